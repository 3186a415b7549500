package apple.awt;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import sun.java2d.SurfaceData;
import sun.java2d.loops.SurfaceType;

/**
 * The surface of a peer's native view: the view's pixels, of the peer's surface size. A new size
 * needs a new surface (getReplacement).
 */
public class CPeerSurfaceData extends OSXSurfaceData {
  final ComponentModel fPeer;

  private CPeerSurfaceData(ComponentModel peer, BufferedImage pixels) {
    super(pixels, SurfaceType.IntRgb);
    fPeer = peer;
  }

  public static SurfaceData createData(ComponentModel peer, Rectangle bounds) {
    // BufferedImage rejects a zero width or height. An empty bounds therefore gives a 1x1 surface.
    return new CPeerSurfaceData(peer, new BufferedImage(Math.max(bounds.width, 1), Math.max(bounds.height, 1), BufferedImage.TYPE_INT_RGB));
  }

  public SurfaceData getReplacement() {
    // Reads the peer's current surface bounds, so after a resize the replacement has the new size.
    return createData(fPeer, fPeer.getSurfaceBounds());
  }

  public GraphicsConfiguration getDeviceConfiguration() {
    return fPeer.getGraphicsConfiguration();
  }

  /** Tells the native view whether it may be drawn while the window is being resized. */
  void canDrawDuringLiveResize(boolean allowed) {
    _canDrawDuringLiveResize(fPeer.fModelPtr, allowed);
  }

  private static native void _canDrawDuringLiveResize(long modelPtr, boolean allowed);

  void disableFlushing() {
    // Flushing belongs to the native window, so it is switched on the peer's containing window.
    fPeer.getCWindowContainer().disableFlushing();
  }

  void enableFlushing() {
    fPeer.getCWindowContainer().enableFlushing();
  }
}
