package apple.awt;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import sun.awt.image.BufImgSurfaceData;
import sun.awt.image.ByteComponentRaster;
import sun.awt.image.IntegerComponentRaster;
import sun.java2d.StateTracker;
import sun.java2d.loops.SurfaceType;

/**
 * Base of the surfaces: the JDK's software loops draw into the pixels of a BufferedImage (int or
 * byte rasters). They draw at once, so lazy drawing is the drawing done since it was last finished
 * or cleared, as the surface's state tracker tells.
 */
public class OSXSurfaceData extends BufImgSurfaceData {
  final BufferedImage fImage;
  /**
   * ALWAYS_CURRENT is always current, so nothing counts as pending before finish or clear.
   */
  StateTracker fLazyDrawingDone = StateTracker.ALWAYS_CURRENT;

  OSXSurfaceData(BufferedImage image, SurfaceType type) {
    // Scale 1 by 1.
    super(image.getRaster().getDataBuffer(), image, type, 1, 1);
    fImage = image;
    WritableRaster raster = image.getRaster();
    IndexColorModel icm = image.getColorModel() instanceof IndexColorModel ? (IndexColorModel)image.getColorModel() : null;
    if (raster instanceof IntegerComponentRaster) {
      IntegerComponentRaster r = (IntegerComponentRaster)raster;
      // Integer raster offsets and strides count ints, and initRaster wants bytes. A scanline
      // stride of 320 ints becomes 1280.
      initRaster(r.getDataStorage(), r.getDataOffset(0) * 4, 0, r.getWidth(), r.getHeight(), r.getPixelStride() * 4, r.getScanlineStride() * 4, icm);
    } else {
      // Any raster that is not integer must be a ByteComponentRaster, or the cast throws
      // ClassCastException.
      ByteComponentRaster r = (ByteComponentRaster)raster;
      initRaster(r.getDataStorage(), r.getDataOffset(0), 0, r.getWidth(), r.getHeight(), r.getPixelStride(), r.getScanlineStride(), icm);
    }
    // Set up only after the raster is known.
    initSolidLoops();
  }

  /** True while something drawn has not been finished or cleared. */
  boolean isLazyDrawingPending() {
    return !fLazyDrawingDone.isCurrent();
  }

  public void finishLazyDrawing() {
    // Takes the current tracker, so later drawing makes it stale and marks drawing pending.
    fLazyDrawingDone = getStateTracker();
  }

  public void clearLazyDrawing() {
    fLazyDrawingDone = getStateTracker();
  }
}
