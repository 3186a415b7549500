package apple.awt;

import java.awt.Component;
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
}
