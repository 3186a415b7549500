package apple.awt;

import sun.awt.image.SunVolatileImage;
import sun.awt.image.VolatileSurfaceManager;
import sun.java2d.SurfaceData;

/**
 * Surface manager of a volatile image: there is no accelerated surface, so the image lives in its
 * backup BufferedImage, which the configuration makes.
 */
public class OSXVolatileSurfaceManager extends VolatileSurfaceManager {
  public OSXVolatileSurfaceManager(SunVolatileImage image, Object context) {
    super(image, context);
  }

  protected boolean isAccelerationEnabled() {
    // Always false, so the image always lives in its backup surface.
    return false;
  }

  protected SurfaceData initAcceleratedSurface() {
    // No accelerated surface exists.
    return null;
  }
}
