/*
 * Makes CFrame peers for a TestFrame and for Dialogs, drives them through the AWT targets or the
 * peers, and reads the native model back with HostStandIn.state, one key of the model's text at a
 * time. shown() creates the peer, puts the frame at 400,300 at 300x200, shows it and settles the
 * queue. Every window made goes into HostStandIn.WINDOWS, so the @After method can dispose it.
 */
package apple.awt;

import static apple.awt.HostStandIn.DEVICE;
import static apple.awt.HostStandIn.settle;
import static apple.awt.HostStandIn.shown;
import static apple.awt.HostStandIn.state;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

import sun.awt.AWTAccessor;

/** The frame and dialog peer, driven through the frames as the JDK calls it. */
public class FrameTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own frame; the TestFrame
   * constructor already adds it to WINDOWS.
   */
  final HostStandIn.TestFrame frame = new HostStandIn.TestFrame();

  @After
  public void dispose() {
    // Disposes every window in WINDOWS, including the dialogs added by hand, and empties the list,
    // so no window outlives its test.
    HostStandIn.disposeAll();
  }

  @Test
  public void createMakesTheNativeWindowWithTheTitleAndSetsThePeer() {
    // The title is set before the peer exists, so it can only reach the native window when the
    // window is created.
    frame.setTitle("Hello world");
    CFrame peer = CFrame.create(frame);
    assertSame(peer, AWTAccessor.getComponentAccessor().getPeer(frame));
    assertSame(peer, CToolkit.targetToPeer(frame));
    assertEquals("Hello world", state(peer.fModelPtr, "title"));
    assertEquals("0", state(peer.fModelPtr, "visible"));

    Dialog dialog = new Dialog(frame, "A dialog");
    HostStandIn.WINDOWS.add(dialog);
    assertEquals("A dialog", state(CFrame.create(dialog).fModelPtr, "title"));
  }

  @Test
  public void showAndHideReachTheNativeWindowWithItsFlags() throws Exception {
    // Both flags are set before showing, so they must travel in the show call itself.
    frame.setFocusableWindowState(false);
    frame.setAlwaysOnTop(true);
    CFrame peer = shown(frame);
    assertEquals("1", state(peer.fModelPtr, "visible"));
    assertEquals("0", state(peer.fModelPtr, "focusable"));
    assertEquals("1", state(peer.fModelPtr, "onTop"));
    assertEquals("0", state(peer.fModelPtr, "modal"));
    frame.setVisible(false);
    assertEquals("0", state(peer.fModelPtr, "visible"));

    Dialog modeless = new Dialog(frame, "modeless", false);
    HostStandIn.WINDOWS.add(modeless);
    CFrame modelessPeer = CFrame.create(modeless);
    modeless.setVisible(true);
    assertEquals("1", state(modelessPeer.fModelPtr, "visible"));
    assertEquals("0", state(modelessPeer.fModelPtr, "modal"));

    Dialog modal = new Dialog(frame, "modal", true);
    HostStandIn.WINDOWS.add(modal);
    CFrame modalPeer = CFrame.create(modal);
    // The modal dialog is shown through its peer because Dialog.setVisible(true) on a modal dialog
    // blocks the calling thread until the dialog is hidden.
    modalPeer.setVisible(true);
    assertEquals("1", state(modalPeer.fModelPtr, "visible"));
    assertEquals("1", state(modalPeer.fModelPtr, "modal"));
  }

  @Test
  public void titleResizableAndStateReachThePeer() {
    CFrame peer = CFrame.create(frame);
    frame.setTitle("Renamed");
    frame.setResizable(false);
    frame.setState(Frame.ICONIFIED);
    assertEquals("Renamed", state(peer.fModelPtr, "title"));
    assertEquals("0", state(peer.fModelPtr, "resizable"));
    assertEquals(Frame.ICONIFIED, peer.getState());

    Dialog dialog = new Dialog(frame);
    HostStandIn.WINDOWS.add(dialog);
    CFrame dialogPeer = CFrame.create(dialog);
    dialog.setTitle("Dialog title");
    assertEquals("Dialog title", state(dialogPeer.fModelPtr, "title"));
  }

  @Test
  public void boundsReachTheNativeWindowAndSetPaintPendingOnlyOnAResize() throws Exception {
    CFrame peer = shown(frame);
    frame.setLocation(420, 310);
    // A move keeps the 300x200 size from shown(), and because it is not a resize it leaves
    // paintPending false.
    assertEquals("420,310,300,200", state(peer.fModelPtr, "bounds"));
    assertFalse(peer.paintPending);
    assertEquals(new Point(420, 310), frame.getLocationOnScreen());
    boolean[] pendingAfterResize = new boolean[1];
    EventQueue.invokeAndWait(() -> {   // so that the PAINT the resize asks for is not handled yet
      frame.setSize(320, 200);
      pendingAfterResize[0] = peer.paintPending;
    });
    assertTrue(pendingAfterResize[0]);
    assertEquals("420,310,320,200", state(peer.fModelPtr, "bounds"));

    frame.setLayout(null);
    assertEquals(new Dimension(128, 37), frame.getMinimumSize());
  }

  @Test
  public void coloursFontAndEnableReachTheNativeWindow() {
    CFrame peer = CFrame.create(frame);
    frame.setForeground(Color.GREEN);
    frame.setBackground(Color.BLUE);
    frame.setFont(new Font("Dialog", Font.BOLD, 20));
    frame.setEnabled(false);
    // Colours are recorded as eight hex ARGB digits, and fonts as name, style and size, where
    // Font.BOLD is 1.
    assertEquals("ff00ff00", state(peer.fModelPtr, "fg"));
    assertEquals("ff0000ff", state(peer.fModelPtr, "bg"));
    assertEquals("Dialog,1,20", state(peer.fModelPtr, "font"));
    assertEquals("0", state(peer.fModelPtr, "enabled"));
  }

  @Test
  public void colourChangesFollowTheRules() {
    CFrame peer = CFrame.create(frame);
    peer.setForeground(null);
    assertEquals("null after null is no change", "none", state(peer.fModelPtr, "fg"));
    peer.setForeground(Color.RED);
    assertEquals("ffff0000", state(peer.fModelPtr, "fg"));
    // A new Color of the same RGB equals Color.RED, so it is not sent and the cached instance
    // stays Color.RED.
    peer.setForeground(new Color(255, 0, 0));
    assertSame("same RGB is no change", Color.RED, peer.fLastFColor);
    peer.setForeground(Color.BLUE);
    assertEquals("ff0000ff", state(peer.fModelPtr, "fg"));

    SystemColor system = SystemColor.window;
    peer.setBackground(system);
    CColorPaint paint = new CColorPaint(system.getRGB());
    // Color.equals accepts any Color with the same RGB, but CColorPaint.equals accepts only
    // itself. So the paint is still sent and cached after a SystemColor of equal RGB.
    peer.setBackground(paint);
    assertSame("paints compare by identity", paint, peer.fLastBColor);
    peer.setBackground(paint);
    // The plain colour equals the cached paint under Color.equals, so nothing changes.
    peer.setBackground(new Color(paint.getRGB()));
    assertSame("a plain colour after a paint compares by RGB", paint, peer.fLastBColor);
    peer.setBackground(null);
    assertEquals("none", state(peer.fModelPtr, "bg"));
  }

  @Test
  public void iconImageReachesTheNativeWindowAsANativeImage() {
    CFrame peer = CFrame.create(frame);
    frame.setIconImage(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    // The icon key holds the native image's pointer as a number that Long.decode reads; that
    // image's own state gives its size. No icon is recorded as 0.
    long icon = Long.decode(state(peer.fModelPtr, "icon"));
    assertEquals("16x16", state(icon, "size"));
    frame.setIconImage(null);
    assertEquals("0", state(peer.fModelPtr, "icon"));
  }

  @Test
  public void menuBarSendsItsCMenuBarOrNothing() {
    CFrame peer = CFrame.create(frame);
    MenuBar withPeer = new MenuBar();
    CMenuBar menuPeer = new CMenuBar(withPeer);
    frame.setMenuBar(withPeer);
    assertEquals(menuPeer.fModelPtr, (long)Long.decode(state(peer.fModelPtr, "menuBar")));
    // No CMenuBar is registered for this MenuBar, so the frame sends 0.
    frame.setMenuBar(new MenuBar());
    assertEquals("0", state(peer.fModelPtr, "menuBar"));
  }

  @Test
  public void cursorIsSetOnTheWindowUnderThePointer() throws Exception {
    CFrame peer = shown(frame);
    // shown() places the frame where the native side's pointer is, so the cursor type is set on
    // this window's model.
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    assertEquals(String.valueOf(Cursor.HAND_CURSOR), state(peer.fModelPtr, "cursor"));
  }

  @Test
  public void eventsThatAreNotPaintsReachTheNativeSide() throws Exception {
    CFrame peer = shown(frame);
    // Each event dispatched on the frame reaches the native side, which records its id as
    // lastEvent.
    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_OPENED));
    assertEquals(String.valueOf(WindowEvent.WINDOW_OPENED), state(peer.fModelPtr, "lastEvent"));
    frame.dispatchEvent(new ComponentEvent(frame, ComponentEvent.COMPONENT_MOVED));
    assertEquals(String.valueOf(ComponentEvent.COMPONENT_MOVED), state(peer.fModelPtr, "lastEvent"));
  }

  @Test
  public void disposeReleasesTheNativeWindowOnce() {
    int[] disposals = new int[1];
    // Counts disposeImpl calls to check that a second dispose does not release the native window
    // again.
    CFrame peer = new CFrame(frame) {
      protected void disposeImpl() {
        disposals[0]++;
        super.disposeImpl();
      }
    };
    peer.initPeer();
    // Kept because dispose sets fModelPtr to 0, and the released model is still read below.
    long model = peer.fModelPtr;
    frame.dispose();
    // This second dispose goes directly to the peer, after the frame's own dispose has already
    // disposed it.
    peer.dispose();
    assertEquals(1, disposals[0]);
    assertEquals(0, peer.fModelPtr);
    assertNull(CToolkit.targetToPeer(frame));
    assertNull(AWTAccessor.getComponentAccessor().getPeer(frame));
    assertEquals("1", state(model, "disposed"));
  }

  @Test
  public void fullScreenFindsTheFramesPeer() throws Exception {
    CFrame peer = CFrame.create(frame);
    DEVICE.setFullScreenWindow(frame);
    try {
      assertEquals("1", state(0, "fullScreen"));
      // Model 0 is the display. Its surface key records a hex pointer with a two-character prefix,
      // which is stripped before the comparison with the surface's identity hash.
      assertEquals(Integer.toHexString(System.identityHashCode(peer.getSurface())), state(0, "surface").substring(2));
    } finally {
      // In finally, so a failing assertion does not leave the display full screen for later tests.
      DEVICE.setFullScreenWindow(null);
    }
    // Drains the events that the full-screen changes posted before @After disposes the frame.
    settle();
  }
}
