package apple.awt;

import java.awt.image.BufferedImage;

import sun.awt.image.BufImgSurfaceData;
import sun.java2d.SurfaceData;

/**
 * The surface of an offscreen BufferedImage, and the bridge between its pixels and native images.
 */
public class OSXOffScreenSurfaceData extends OSXSurfaceData {
  /** Set while the image's pixels are known not to change, so a native copy may be kept. */
  boolean fImageConstant;

  private OSXOffScreenSurfaceData(BufferedImage image) {
    // The surface type comes from a BufImgSurfaceData for the same image, so the loops match its
    // pixel layout.
    super(image, BufImgSurfaceData.createData(image).getSurfaceType());
  }

  public static SurfaceData createData(BufferedImage image) {
    return new OSXOffScreenSurfaceData(image);
  }

  /** Copies the native image's pixels in, drawn to this image's size. */
  void copyNSImagePixels(long nsImage) {
    int width = fImage.getWidth();
    int height = fImage.getHeight();
    // One ARGB int per pixel. A 4x2 image takes 8. The native side scales its image to this size.
    int[] argb = new int[width * height];
    _copyNSImagePixels(nsImage, argb, width, height);
    // setRGB converts the ARGB values into the image's own colour model.
    fImage.setRGB(0, 0, width, height, argb, 0, width);
  }

  private static native void _copyNSImagePixels(long nsImage, int[] argb, int width, int height);

  /** A new native image holding the image's pixels. */
  public static long makeNSImage(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    // getRGB returns default ARGB whatever the image type, which is the layout the native side
    // takes.
    return _makeNSImage(image.getRGB(0, 0, width, height, null, 0, width), width, height);
  }

  private static native long _makeNSImage(int[] argb, int width, int height);

  void rasterChanged() {
    // Any change ends constancy, and markDirty makes cached copies of the pixels stale.
    fImageConstant = false;
    markDirty();
  }

  void markImageConstant() {
    fImageConstant = true;
  }
}
