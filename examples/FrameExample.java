import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import apple.awt.CFrame;
import apple.awt.CGraphicsDevice;
import sun.awt.AWTAccessor;
import sun.awt.SunToolkit;

/**
 * Does the host's part (the screen device, a Frame on its configuration, the peer), then uses the
 * frame as an application would and prints what came back.
 * Start: xvfb-run -a ./run examples/FrameExample.java (HOST_STANDIN_LOG=1 shows the native calls).
 */
public class FrameExample {
    public static void main(String[] args) throws Exception {
        // The frame is built on this device's default configuration, so its peer draws for device
        // 0.
        CGraphicsDevice device = new CGraphicsDevice(0);
        Frame frame = new Frame("Example", device.getDefaultConfiguration()) {
            public void paint(Graphics g) {
                g.setColor(Color.RED);
                g.fillRect(10, 10, 100, 50);
            }
        };
        // The line below prints whether the frame's own peer is the one create returned.
        CFrame peer = CFrame.create(frame);
        System.out.println("peer: " + peer.getClass().getName() + ", the frame's own: " + (AWTAccessor.getComponentAccessor().getPeer(frame) == peer));

        frame.setBounds(100, 100, 320, 200);
        frame.setVisible(true);
        // The surface is read only after settle, so paint() has run and the pixels hold the red
        // rectangle.
        settle();
        System.out.println("shown at " + peer.getLocationOnScreen() + ", " + describe(peer));

        frame.setLocation(150, 120);
        frame.setBackground(Color.BLUE);
        frame.repaint();
        settle();
        System.out.println("moved to " + peer.getLocationOnScreen() + ", " + describe(peer));

        frame.dispose();
        System.out.println("disposed, the frame's peer: " + AWTAccessor.getComponentAccessor().getPeer(frame));
        // Exits explicitly instead of waiting for AWT to shut its event thread down.
        System.exit(0);
    }

    /** Lets the event thread handle what the calls above posted, paint events (of low priority) too. */
    static void settle() throws Exception {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        boolean pending;
        do {
            SunToolkit.flushPendingEvents();
            // Peeked before the empty task runs. Paint events rank below that task, so one round
            // may leave them queued, and the loop repeats until a round began with an empty queue.
            pending = queue.peekEvent() != null;
            EventQueue.invokeAndWait(() -> { });
        } while (pending);
    }

    /** The peer's surface: its size, a pixel that paint() drew and one of the background. */
    static String describe(CFrame peer) {
        BufferedImage pixels = (BufferedImage)peer.getSurfaceData().getDestination();
        // (15, 15) lies inside the filled rectangle (10..109 by 10..59). (200, 150) lies outside
        // it, so it shows the background.
        return String.format("surface %dx%d, painted pixel %08x, background pixel %08x",
                pixels.getWidth(), pixels.getHeight(), pixels.getRGB(15, 15), pixels.getRGB(200, 150));
    }
}
