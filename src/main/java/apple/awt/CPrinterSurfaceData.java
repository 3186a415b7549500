package apple.awt;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import sun.java2d.loops.SurfaceType;

/**
 * The surface of a native printing context: a page of the configuration's size.
 */
public class CPrinterSurfaceData extends OSXSurfaceData {
  final long fPrintingContext;

  public CPrinterSurfaceData(GraphicsConfiguration gc, long printingContext) {
    // The page takes the configuration's bounds with no lower limit. A zero-sized configuration
    // throws IllegalArgumentException.
    super(new BufferedImage(gc.getBounds().width, gc.getBounds().height, BufferedImage.TYPE_INT_RGB), SurfaceType.IntRgb);
    fPrintingContext = printingContext;
  }
}
