/*
 * Exercises painting through the CFrame peer of a HostStandIn.TestFrame. The tests cover which
 * surface the peer hands out before and after the frame is shown, how paints are counted and held
 * back during layout, and when a resize replaces the surface. They also cover how buffer
 * strategies and printing reach a surface, how nested validation is counted, and which children a
 * restack passes on. Most tests start from shown(frame), after which the assertions expect exactly
 * one paint. Native flags are read as strings such as "0" and "1" through state(pointer, key),
 * taken either from the live model pointer or from the copy the frame captured during paint.
 */
package apple.awt;

import static apple.awt.HostStandIn.settle;
import static apple.awt.HostStandIn.shown;
import static apple.awt.HostStandIn.state;
import static org.junit.Assert.*;

import java.awt.BufferCapabilities;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.ImageCapabilities;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.PaintEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

import sun.awt.AWTAccessor;
import sun.awt.NullComponentPeer;
import sun.java2d.SurfaceData;

/** Painting through the container peer: surfaces, the paint cycle, buffers, printing, validation. */
public class PaintTest {
  /**
   * JUnit builds a new test instance per method, so each test gets its own frame. The assertions
   * read its paints counter, nativeStateInPaint and paintedSurface.
   */
  final HostStandIn.TestFrame frame = new HostStandIn.TestFrame();

  @After
  public void dispose() {
    // Runs after every test so that no window, peer or surface from one test shows up in the
    // counts of the next.
    HostStandIn.disposeAll();
  }

  /**
   * Casts the surface's destination to a BufferedImage and returns the ARGB value at (x, y). It
   * throws ClassCastException for any other destination, and getRGB throws for coordinates outside
   * the image.
   */
  static int pixel(SurfaceData surface, int x, int y) {
    return ((BufferedImage)surface.getDestination()).getRGB(x, y);
  }

  @Test
  public void placeholderSurfaceUntilTheNativeViewExists() throws Exception {
    // The peer exists before the frame is visible, so there is no native view yet and the peer
    // must hand out a temporary surface that can still be drawn on without throwing.
    CFrame peer = CFrame.create(frame);
    frame.setBounds(400, 300, 300, 200);
    assertTrue(peer.getSurface() instanceof ComponentModel.TemporarySurfaceData);
    peer.getGraphics().fillRect(0, 0, 10, 10);
    frame.setVisible(true);
    settle();
    // Once shown and settled, the real peer surface replaces it, placed at the origin with the
    // 300x200 size given to setBounds.
    assertTrue(peer.getSurface() instanceof CPeerSurfaceData);
    assertEquals(new Rectangle(0, 0, 300, 200), peer.getSurface().getBounds());
  }

  @Test
  public void showingPaintsTheTargetIntoTheSurfaceWithFlushingOff() throws Exception {
    CFrame peer = shown(frame);
    assertEquals(1, frame.paints);
    assertEquals(Color.RED.getRGB(), pixel(peer.getSurface(), 15, 15));
    // nativeStateInPaint is captured inside paint. So "1" there and "0" on the live model
    // afterwards shows that flushing is switched off only for the duration of the paint.
    assertEquals("flushing is off while painting", "1", state(frame.nativeStateInPaint, "flushingOff"));
    assertEquals("0", state(peer.fModelPtr, "flushingOff"));
    assertFalse(((OSXSurfaceData)peer.getSurface()).isLazyDrawingPending());
    // repaint goes through the event queue, so settle must run before the count can rise to 2.
    frame.repaint();
    settle();
    assertEquals(2, frame.paints);
  }

  @Test
  public void paintingWaitsWhileLayouting() throws Exception {
    CFrame peer = shown(frame);
    PaintEvent update = new PaintEvent(frame, PaintEvent.UPDATE, new Rectangle(0, 0, 50, 50));
    int[] paintsWhileLayouting = new int[1];
    // All steps run in one event-thread task. The UPDATE is coalesced and handled between
    // beginLayout and endLayout, yet paints stays at 1 there; the deferred paint only runs after
    // settle drains what endLayout queued.
    EventQueue.invokeAndWait(() -> {
      peer.beginLayout();
      peer.coalescePaintEvent(update);
      peer.handleEvent(update);
      paintsWhileLayouting[0] = frame.paints;
      peer.endLayout();
    });
    settle();
    assertEquals(1, paintsWhileLayouting[0]);
    assertEquals("endLayout posts the paint that is due", 2, frame.paints);
  }

  @Test
  public void onlyANewSizeReplacesTheSurfaceAndIsPaintedAgain() throws Exception {
    CFrame peer = shown(frame);
    SurfaceData surface = peer.getSurface();
    // A move keeps the very same surface object. A new size (250x150) brings a new surface with
    // matching bounds, and the red at (15, 15) shows the target was painted into it.
    frame.setLocation(380, 290);
    settle();
    assertSame(surface, peer.getSurface());
    assertEquals("a move asks for no paint", 1, frame.paints);
    frame.setSize(250, 150);
    settle();
    assertNotSame(surface, peer.getSurface());
    assertEquals(new Rectangle(0, 0, 250, 150), peer.getSurface().getBounds());
    assertEquals(2, frame.paints);
    assertEquals(Color.RED.getRGB(), pixel(peer.getSurface(), 15, 15));
    frame.repaint();
    settle();
    assertEquals(3, frame.paints);
  }

  @Test
  public void synchronousPaintRunsOnTheEventThreadWithLiveResizeDrawing() throws Exception {
    CFrame peer = shown(frame);
    // true asks for a synchronous paint, so the count is already 2 with no settle. Live-resize
    // drawing and flushing-off are both "1" during the paint and "0" once it returns.
    peer.handlePaint(true, 0, 0, 300, 200);
    assertEquals(2, frame.paints);
    assertFalse(peer.paintPending);
    assertEquals("1", state(frame.nativeStateInPaint, "liveResize"));
    assertEquals("1", state(frame.nativeStateInPaint, "flushingOff"));
    assertEquals("0", state(peer.fModelPtr, "liveResize"));
    assertEquals("0", state(peer.fModelPtr, "flushingOff"));
  }

  @Test
  public void hidingClearsLazyDrawing() throws Exception {
    CFrame peer = shown(frame);
    // Drawing through the peer's graphics outside a paint leaves lazy drawing pending.
    // setVisible(false) clears it at once, with no settle.
    peer.getGraphics().fillRect(0, 0, 10, 10);
    assertTrue(((OSXSurfaceData)peer.getSurface()).isLazyDrawingPending());
    frame.setVisible(false);
    assertFalse(((OSXSurfaceData)peer.getSurface()).isLazyDrawingPending());
  }

  @Test
  public void bufferStrategyShowsWhatWasDrawnOnTheWindowsSurface() throws Exception {
    CFrame peer = shown(frame);
    // With two buffers, drawing goes to the back buffer, so the window surface at (55, 55) is not
    // green until show copies the buffer across.
    frame.createBufferStrategy(2);
    BufferStrategy strategy = frame.getBufferStrategy();
    Graphics g = strategy.getDrawGraphics();
    g.setColor(Color.GREEN);
    g.fillRect(50, 50, 20, 20);
    g.dispose();
    assertNotEquals(Color.GREEN.getRGB(), pixel(peer.getSurface(), 55, 55));
    strategy.show();
    assertEquals(Color.GREEN.getRGB(), pixel(peer.getSurface(), 55, 55));
  }

  @Test
  public void createBuffersTakesAtLeastOneBuffer() throws Exception {
    CFrame peer = CFrame.create(frame);
    BufferCapabilities caps = new BufferCapabilities(new ImageCapabilities(false), new ImageCapabilities(false), null);
    // Zero buffers is rejected. One buffer keeps the existing image, while three replaces it;
    // destroyBuffers then drops the image entirely.
    assertThrows(IllegalStateException.class, () -> peer.createBuffers(0, caps));
    peer.createBuffers(2, caps);
    StrategyBufferImage first = peer.fStrategyBufferImage;
    peer.createBuffers(1, caps);
    assertSame("one buffer keeps the image", first, peer.getBackBuffer());
    peer.createBuffers(3, caps);
    assertNotSame(first, peer.getBackBuffer());
    peer.destroyBuffers();
    assertNull(peer.fStrategyBufferImage);
  }

  @Test
  public void printingUpdatesTheTargetIntoThePrintersSurface() throws Exception {
    CFrame peer = shown(frame);
    // The context value passed in, 42, must end up on the printer surface the frame painted into,
    // and that surface must hold the target's red.
    peer.handlePrinting(42, 0, 0, 300, 200);
    CPrinterSurfaceData page = (CPrinterSurfaceData)frame.paintedSurface;
    assertEquals(42, page.fPrintingContext);
    assertEquals(Color.RED.getRGB(), pixel(page, 15, 15));

    BufferedImage printed = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    // Printing into an ordinary image's Graphics must also produce the target's content.
    frame.printAll(printed.getGraphics());
    assertEquals(Color.RED.getRGB(), printed.getRGB(15, 15));
  }

  @Test
  public void onlyTheOutermostValidationReachesTheNativeSide() throws Exception {
    CFrame peer = shown(frame);
    // shown has already validated an unknown number of times, so the count is taken first and only
    // the difference is checked.
    int validates = Integer.parseInt(state(peer.fModelPtr, "validates"));
    peer.beginValidate();
    peer.beginValidate();
    assertEquals("1", state(peer.fModelPtr, "validating"));
    peer.endValidate();
    // The inner endValidate leaves validating at "1"; only the outermost pair reaches the native
    // side. Adding invalidate/validate makes two native validations in all: validates + 2.
    assertEquals("1", state(peer.fModelPtr, "validating"));
    peer.endValidate();
    assertEquals("0", state(peer.fModelPtr, "validating"));
    frame.invalidate();
    frame.validate();
    assertEquals(String.valueOf(validates + 2), state(peer.fModelPtr, "validates"));
  }

  @Test
  public void restackHandsOverTheHeavyweightChildrensPeers() throws Exception {
    Container lightweight = new Container();
    Canvas inside = new Canvas();
    Canvas direct = new Canvas();
    lightweight.add(inside);
    frame.add(lightweight);
    frame.add(direct);
    frame.add(new Canvas());
    // Both canvases get hidden peers, while the third canvas gets none. The restacked count of 2
    // covers inside, reached through its lightweight parent, and direct.
    for (Canvas canvas : new Canvas[] { inside, direct }) {
      canvas.setVisible(false);
      CToolkit.targetCreatedPeer(canvas, new CFrame(canvas));
    }
    // A NullComponentPeer marks the container lightweight, so its heavyweight child has to be
    // found through it.
    AWTAccessor.getComponentAccessor().setPeer(lightweight, new NullComponentPeer());
    CFrame peer = CFrame.create(frame);
    peer.restack();
    assertEquals("1", state(peer.fModelPtr, "restacks"));
    assertEquals("2", state(peer.fModelPtr, "restacked"));

    HostStandIn.TestFrame empty = new HostStandIn.TestFrame();
    CFrame emptyPeer = CFrame.create(empty);
    // A frame with no children causes no native restack call at all.
    emptyPeer.restack();
    assertEquals("0", state(emptyPeer.fModelPtr, "restacks"));
  }

  @Test
  public void surfaceBoundsStartAtTheInsets() {
    CFrame peer = CFrame.create(frame);
    frame.setBounds(0, 0, 200, 100);
    // The insets are set directly. Surface bounds start at (left 4, top 22) and shrink to
    // 200-4=196 by 100-22=78.
    peer.fInsets = new Insets(22, 4, 0, 0);
    assertEquals(new Rectangle(4, 22, 196, 78), peer.getSurfaceBounds());
  }
}
