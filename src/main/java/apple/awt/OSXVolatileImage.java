package apple.awt;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;

import sun.awt.image.SunVolatileImage;
import sun.awt.image.VolatileSurfaceManager;

/**
 * A volatile image whose surface manager comes from OSXSurfaceManagerFactory.
 */
public class OSXVolatileImage extends SunVolatileImage {
  public OSXVolatileImage(CGraphicsConfig gc, int width, int height, int transparency) {
    super(gc, width, height, transparency, null);
  }

  public OSXVolatileImage(Component component, int width, int height) {
    super(component, width, height);
  }

  protected VolatileSurfaceManager createSurfaceManager(Object context, ImageCapabilities caps) {
    return OSXSurfaceManagerFactory.createVolatileManager(this, context);
  }

  /** A component's peer draws with its defaults where the component has no colours or font. */
  public Graphics2D createGraphics() {
    // comp is null for the configuration constructor. Then no peer is found and the default
    // graphics is used.
    Object peer = CToolkit.targetToPeer(comp);
    if (peer instanceof ComponentModel) {
      // Draws into the image's own primary surface, with the peer's defaults.
      return (Graphics2D)((ComponentModel)peer).getGraphicsForSurface(volSurfaceManager.getPrimarySurfaceData());
    }
    return super.createGraphics();
  }
}
