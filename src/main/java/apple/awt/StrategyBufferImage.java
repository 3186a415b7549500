package apple.awt;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

/**
 * The one buffer of a container's buffer strategy, of the container's size: drawn into like any
 * image, and put on the peer's surface by show().
 */
public class StrategyBufferImage extends BufferedImage {
  final ContainerModel fPeer;

  StrategyBufferImage(ContainerModel peer) {
    // BufferedImage rejects zero sizes, so an empty peer gets a 1x1 buffer.
    super(Math.max(peer.getBounds().width, 1), Math.max(peer.getBounds().height, 1), TYPE_INT_RGB);
    fPeer = peer;
  }

  /** The surface starts at the insets, so the buffer is drawn that far up and left. */
  void show() {
    Insets insets = fPeer.getInsets();
    Graphics g = fPeer.getGraphics();
    try {
      // With a top inset of 22, the buffer lands 22 pixels higher, so its origin meets the
      // window's corner.
      g.drawImage(this, -insets.left, -insets.top, null);
    } finally {
      g.dispose();
    }
    // Called after the draw, so the drawing just put on the surface is no longer pending.
    fPeer.finishLazyDrawing();
  }
}
