/*
 * Picks the surface manager that backs an image, reading the renderer setting once at class load
 * so every later call uses the same backend.
 */
package apple.awt;

import java.awt.image.BufferedImage;

import sun.awt.image.SunVolatileImage;
import sun.awt.image.SurfaceManager;
import sun.awt.image.VolatileSurfaceManager;
import sun.java2d.opengl.CGLCachingSurfaceManager;

public class OSXSurfaceManagerFactory {
    protected final static int fRenderer = RuntimeOptions.getCurrentOptions().Renderer;

    public static SurfaceManager createCachingManager(BufferedImage image) {
        // An OpenGL renderer gets the CGL caching manager, and any other value falls back to the
        // OSX one.
        switch (fRenderer) {
            case RuntimeOptions.OpenGL:
               return new CGLCachingSurfaceManager(image);
            default:
               return new OSXCachingSurfaceManager(image);
        }
    }

    public static VolatileSurfaceManager createVolatileManager(SunVolatileImage image, Object context) {
        return new OSXVolatileSurfaceManager(image, context);
    }
}
