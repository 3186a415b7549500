package apple.awt;

import java.awt.image.BufferedImage;

import sun.awt.image.SurfaceManager;
import sun.java2d.SurfaceData;

/**
 * Surface manager of a BufferedImage under renderers 1 and 2: its primary surface is an
 * OSXOffScreenSurfaceData on the image's pixels.
 */
public class OSXCachingSurfaceManager extends SurfaceManager {
  final BufferedImage fImage;
  SurfaceData fPrimary;

  public OSXCachingSurfaceManager(BufferedImage image) {
    fImage = image;
  }

  /**
   * Synchronized so that concurrent first calls make only one surface.
   */
  public synchronized SurfaceData getPrimarySurfaceData() {
    if (fPrimary == null) {
      fPrimary = OSXOffScreenSurfaceData.createData(fImage);
    }
    return fPrimary;
  }

  public SurfaceData restoreContents() {
    // The pixels live in the image, so nothing is ever lost, and the same surface is returned.
    return getPrimarySurfaceData();
  }
}
