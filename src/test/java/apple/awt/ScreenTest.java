/*
 * Checks CGraphicsDevice and CGraphicsConfig against the native display reached through
 * HostStandIn. The tests cover device answers, display-change listeners, display mode refusals and
 * changes, entering and leaving full screen (including fake full screen and the permission check),
 * renderer-independent configuration answers, the two font configurations' defaults, and
 * EventDispatchAccess pumping. Most tests share DEVICE, and the display counters read with
 * state(0, key) persist across tests, so tests record a count before acting and compare
 * differences. leaveFullScreen runs after each test so the next one starts windowed with no
 * windows left over.
 */
package apple.awt;

import static apple.awt.HostStandIn.DEVICE;
import static apple.awt.HostStandIn.settle;
import static apple.awt.HostStandIn.state;
import static org.junit.Assert.*;

import java.awt.AWTPermission;
import java.awt.BufferCapabilities;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;

import sun.java2d.SunGraphicsEnvironment;

/** The screen device and its configuration on the native display, fonts, and the event pump. */
public class ScreenTest {
  /**
   * The mode the native display reports normally and is restored to after a mode change.
   */
  static final DisplayMode NORMAL = new DisplayMode(1024, 768, 32, 60);

  @After
  public void leaveFullScreen() throws Exception {
    DEVICE.setFullScreenWindow(null);
    HostStandIn.disposeAll();
    settle();
  }

  static int count(String key) {
    // Pointer 0 addresses display-level counters rather than a window's model.
    return Integer.parseInt(state(0, key));
  }

  @Test
  public void deviceAnswersFromTheNativeDisplay() {
    assertEquals(GraphicsDevice.TYPE_RASTER_SCREEN, DEVICE.getType());
    assertEquals("Display 0", DEVICE.getIDstring());
    assertEquals(1, DEVICE.getNSScreen());
    assertEquals(72, DEVICE.getScreenResolution());
    assertEquals(new Insets(22, 0, 0, 0), DEVICE.getScreenInsets());
    assertEquals(NORMAL, DEVICE.getDisplayMode());
    assertEquals(4, DEVICE.getDisplayModes().length);
  }

  @Test
  public void displayChangedMakesTheConfigurationsAgainAndTellsTheListeners() {
    // A private device, so that replacing its configuration cannot disturb tests that use DEVICE.
    // The configuration is cached until displayChanged.
    CGraphicsDevice device = new CGraphicsDevice(0);
    Object config = device.getDefaultConfiguration();
    assertSame(config, device.getDefaultConfiguration());
    int[] told = new int[2];
    sun.awt.DisplayChangedListener kept = new sun.awt.DisplayChangedListener() {
      public void displayChanged() { told[0]++; }
      public void paletteChanged() { }
    };
    sun.awt.DisplayChangedListener removed = new sun.awt.DisplayChangedListener() {
      public void displayChanged() { told[1]++; }
      public void paletteChanged() { }
    };
    device.addDisplayChangedListener(kept);
    device.addDisplayChangedListener(removed);
    device.removeDisplayChangedListener(removed);
    // displayChanged builds a new configuration and notifies only listeners still registered: kept
    // counts 1 and removed counts 0.
    device.displayChanged();
    assertNotSame(config, device.getDefaultConfiguration());
    assertArrayEquals(new int[] { 1, 0 }, told);
  }

  @Test
  public void setDisplayModeRefusesWithAReason() throws Exception {
    // A null mode returns without throwing, whereas a real mode outside full screen is refused.
    DEVICE.setDisplayMode(null);
    assertRefused(NORMAL, "Cannot change DisplayMode when not in Full Screen");
    HostStandIn.TestFrame frame = new HostStandIn.TestFrame();
    CFrame.create(frame);
    DEVICE.setFullScreenWindow(frame);
    // In full screen, an 8-bit depth and an unlisted 333x333 size are refused with their own
    // reasons.
    assertRefused(new DisplayMode(640, 480, 8, 60), "Full Screen doesn't support 8- bit DisplayMode");
    assertRefused(new DisplayMode(333, 333, 32, 60), "Unable to change DisplayMode");
    try {
      // A listed mode reaches the native side as "800x600x32@60" and resizes the full-screen frame
      // to fill it. finally restores NORMAL for later tests.
      DEVICE.setDisplayMode(new DisplayMode(800, 600, 32, 60));
      assertEquals("800x600x32@60", state(0, "mode"));
      assertEquals(new Rectangle(0, 0, 800, 600), frame.getBounds());
    } finally {
      DEVICE.setDisplayMode(NORMAL);
    }
  }

  static void assertRefused(DisplayMode mode, String reason) {
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> DEVICE.setDisplayMode(mode));
    // Every refusal message is "Invalid DisplayMode: " followed by the reason.
    assertEquals("Invalid DisplayMode: " + reason, e.getMessage());
  }

  @Test
  public void fullScreenWithTheSameAnotherAndNoWindow() throws Exception {
    HostStandIn.TestFrame first = new HostStandIn.TestFrame();
    HostStandIn.TestFrame second = new HostStandIn.TestFrame();
    CFrame firstPeer = CFrame.create(first);
    CFrame.create(second);
    int enters = count("enters");
    int exits = count("exits");
    // Entering full screen shows the frame and sizes it to 1024x768. The native side receives the
    // peer's surface, whose identity hash in hex must match the recorded value after its first two
    // characters.
    DEVICE.setFullScreenWindow(first);
    assertTrue(first.isVisible());
    assertEquals(new Rectangle(0, 0, 1024, 768), first.getBounds());
    assertEquals(Integer.toHexString(System.identityHashCode(firstPeer.getSurface())), state(0, "surface").substring(2));
    // Asking again for the window already in full screen does not enter again. Switching to
    // another window exits once and enters once.
    DEVICE.setFullScreenWindow(first);
    assertEquals(enters + 1, count("enters"));
    DEVICE.setFullScreenWindow(second);
    assertEquals(enters + 2, count("enters"));
    assertEquals(exits + 1, count("exits"));
    second.createBufferStrategy(2);
    // Leaving full screen destroys the second window's strategy buffers and clears the native
    // fullScreen flag.
    DEVICE.setFullScreenWindow(null);
    assertNull(((CFrame)CToolkit.targetToPeer(second)).fStrategyBufferImage);
    assertEquals("0", state(0, "fullScreen"));
  }

  @Test
  public void fakeFullScreenLeavesTheNativeDisplayAlone() {
    HostStandIn.TestFrame frame = new HostStandIn.TestFrame();
    CFrame.create(frame);
    int enters = count("enters");
    System.setProperty(RuntimeOptions.kFakeFullScreenKey, "true");
    // resetOptions makes the shared options pick up the fake full-screen property. The window then
    // counts as full screen while the native enter counter is unchanged.
    RuntimeOptions.getCurrentOptions().resetOptions();
    try {
      DEVICE.setFullScreenWindow(frame);
      assertSame(frame, DEVICE.getFullScreenWindow());
      assertEquals(enters, count("enters"));
    } finally {
      DEVICE.setFullScreenWindow(null);
      System.clearProperty(RuntimeOptions.kFakeFullScreenKey);
      // Clears the property and re-reads it so the fake mode does not leak into other tests.
      RuntimeOptions.getCurrentOptions().resetOptions();
    }
  }

  @Test
  @SuppressWarnings("removal")
  public void enteringFullScreenChecksThePermissionBeforeAnythingChanges() {
    HostStandIn.TestFrame frame = new HostStandIn.TestFrame();
    HostStandIn.TestFrame old = new HostStandIn.TestFrame();
    CFrame.create(frame);
    CFrame.create(old);
    DEVICE.setFullScreenWindow(old);
    int exits = count("exits");
    // Refuses only fullScreenExclusive. The old window must stay full screen with no exit
    // recorded, so the permission check comes before anything is torn down.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
        if (p.equals(new AWTPermission("fullScreenExclusive"))) {
          throw new SecurityException("refused");
        }
      }
    });
    try {
      assertThrows(SecurityException.class, () -> DEVICE.setFullScreenWindow(frame));
      assertSame(old, DEVICE.getFullScreenWindow());
      assertEquals(exits, count("exits"));
    } finally {
      System.setSecurityManager(null);
    }
  }

  @Test
  public void configurationAnswersWhatDoesNotDependOnTheRenderer() {
    CGraphicsConfig config = new CGraphicsConfig(DEVICE);
    // An unknown transparency 42 yields a null colour model, but asking for an image with it
    // throws.
    assertNull(config.getColorModel(42));
    assertThrows(IllegalArgumentException.class, () -> config.createCompatibleImage(1, 1, 42));
    assertEquals(new Rectangle(0, 0, 1024, 768), config.getBounds());
    // The ID string and buffer capabilities are cached objects, while each call for the
    // normalizing transform returns a new one.
    assertSame(config.getIDString(), config.getIDString());
    BufferCapabilities caps = config.getBufferCapabilities();
    assertSame(caps, config.getBufferCapabilities());
    assertTrue(caps.isMultiBufferAvailable() && caps.isPageFlipping() && !caps.isFullScreenRequired());
    assertFalse(config.getImageCapabilities().isAccelerated());
    assertTrue(config.getDefaultTransform().isIdentity());
    assertNotSame(config.getNormalizingTransform(), config.getNormalizingTransform());
  }

  @Test
  public void fontConfigurationsAnswerWithTheirDefaults() {
    SunGraphicsEnvironment environment = (SunGraphicsEnvironment)GraphicsEnvironment.getLocalGraphicsEnvironment();
    CFontConfiguration.Quartz quartz = new CFontConfiguration.Quartz(environment);
    CFontConfiguration.Other other = new CFontConfiguration.Other(environment);
    assertEquals(0, quartz.getNumberCoreFonts());
    assertEquals(0, other.get2DCompositeFontInfo().length);
    // Both font configurations share the same composite info array, platform font names and UTF-8
    // default charset, whatever charset name is asked for.
    assertSame(quartz.get2DCompositeFontInfo(), other.get2DCompositeFontInfo());
    assertSame(quartz.getPlatformFontNames(), other.getPlatformFontNames());
    assertEquals("", quartz.mapFileName("Serif"));
    assertEquals("fallback", other.getFallbackFamilyName("Serif", "fallback"));
    assertEquals("default", quartz.getEncoding("Serif", "latin"));
    assertSame(StandardCharsets.UTF_8, quartz.getDefaultFontCharset("latin"));
    assertSame(quartz.getDefaultFontCharset("latin"), other.getDefaultFontCharset("greek"));
    // Component font names map back to the same string.
    assertEquals("Lucida", other.getFaceNameFromComponentFontName("Lucida"));
    assertEquals("Lucida", quartz.getFileNameFromComponentFontName("Lucida"));
    assertEquals("Lucida", other.getPlatformNameFromComponentFontName("Lucida"));
  }

  @Test
  public void pumpEventsAndWaitReturnsOnceEvaluateIsTrue() {
    int[] calls = new int[1];
    new EventDispatchAccess() {
      public boolean evaluate() {
        // Returns true on the third call. pumpEventsAndWait must stop polling then, so exactly
        // three calls are counted.
        return ++calls[0] == 3;
      }
    }.pumpEventsAndWait();
    assertEquals(3, calls[0]);
  }
}
