package apple.awt;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.awt.SunToolkit;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;

/** The native stand-in's view of its models (stubs/host/host.c), and what the tests share. */
class HostStandIn {
  /** A model's state as "key=value ..." text; 0 is the display. */
  static native String describe(long modelPtr);

  /** One value of a model's state. */
  static String state(long modelPtr, String key) {
    return state(describe(modelPtr), key);
  }

  static String state(String text, String key) {
    // The value runs lazily up to the next " key=" or the end, so it may contain spaces, as in a
    // title of "Hello world".
    Matcher m = Pattern.compile("\\b" + key + "=(.*?)(?= \\w+=|$)").matcher(text);
    if (!m.find()) {
      // A missing key fails the test and shows the whole state text.
      throw new AssertionError("no " + key + " in " + text);
    }
    return m.group(1);
  }

  /**
   * Shared by every test, so all frames use device 0's configuration.
   */
  static final CGraphicsDevice DEVICE = new CGraphicsDevice(0);
  /**
   * Every window a test makes goes here, so that disposeAll reaches it.
   */
  static final List<Window> WINDOWS = new ArrayList<>();

  /** A frame on the device's configuration that paints a red square at (10, 10, 20, 20). */
  static class TestFrame extends Frame {
    volatile int paints;
    volatile String nativeStateInPaint;
    volatile SurfaceData paintedSurface;

    TestFrame() {
      super("Test", DEVICE.getDefaultConfiguration());
      WINDOWS.add(this);
    }

    public void paint(Graphics g) {
      CFrame peer = CToolkit.targetToPeer(this);
      // Records the native state as it was during paint, for tests to compare.
      nativeStateInPaint = describe(peer.fModelPtr);
      // Records the surface that paint drew on.
      paintedSurface = ((SunGraphics2D)g).getSurfaceData();
      g.setColor(Color.RED);
      g.fillRect(10, 10, 20, 20);
      paints++;
    }
  }

  /** Made, placed where the stand-in's pointer is (the display's centre), shown and painted. */
  static CFrame shown(TestFrame frame) throws Exception {
    CFrame peer = CFrame.create(frame);
    frame.setBounds(400, 300, 300, 200);
    frame.setVisible(true);
    settle();
    return peer;
  }

  /** Lets the event thread handle what was posted, paint events (of low priority) too. */
  static void settle() throws Exception {
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    boolean pending;
    do {
      SunToolkit.flushPendingEvents();
      // Peeked before the empty task runs. Low-priority paint events can outlast one round, so the
      // loop repeats until a round began with an empty queue.
      pending = queue.peekEvent() != null;
      EventQueue.invokeAndWait(() -> { });
    } while (pending);
  }

  static void disposeAll() {
    for (Window w : WINDOWS) {
      w.dispose();
    }
    // Cleared after disposing, so the next test starts with an empty list.
    WINDOWS.clear();
  }
}
