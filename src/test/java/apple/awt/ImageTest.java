/*
 * Builds CImages from BufferedImages, toolkit images, native image pointers and icon names or
 * numbers, and checks their sizes, their pixels and the native image's recorded state.
 */
package apple.awt;

import static apple.awt.HostStandIn.state;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/** CImage and its native images. */
public class ImageTest {
  /**
   * Row 0 is red and row 1 is blue, so a pixel's colour shows which row it came from, even after
   * scaling.
   */
  static BufferedImage twoColours() {
    BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 4; x++) {
      image.setRGB(x, 0, Color.RED.getRGB());
      image.setRGB(x, 1, Color.BLUE.getRGB());
    }
    return image;
  }

  @Test
  public void createImageFromABufferedImageHoldsItsPixelsAndANativeImage() {
    CImage image = CImage.createImage(twoColours());
    assertEquals(4, image.getWidth());
    // (3, 1) is the last pixel of the blue row.
    assertEquals(Color.BLUE.getRGB(), image.getRGB(3, 1));
    assertEquals("4x2", state(image.getNSImage(), "size"));
  }

  @Test
  public void createImageWaitsForAToolkitImageAndIsAtLeastOnePixel() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(twoColours(), "png", png);
    // A toolkit image made from PNG bytes decodes asynchronously, so a width of 4 right away shows
    // that createImage waited for it.
    Image loading = Toolkit.getDefaultToolkit().createImage(png.toByteArray());
    CImage image = CImage.createImage(loading);
    assertEquals(4, image.getWidth());
    assertEquals(Color.RED.getRGB(), image.getRGB(0, 0));

    CImage broken = CImage.createImage(Toolkit.getDefaultToolkit().createImage(new byte[] { 1, 2, 3 }));
    // Bytes that do not decode still give a 1x1 image.
    assertEquals(1, broken.getWidth());
    assertEquals(1, broken.getHeight());
    assertNull(CImage.createImage((Image)null));
  }

  @Test
  public void nativeImagesAreCopiedInAtTheRequestedSize() {
    long nsImage = OSXOffScreenSurfaceData.makeNSImage(twoColours());
    // Scaling 4x2 to 8x4 doubles each pixel, so (7, 1) comes from the red row and (0, 3) from the
    // blue row. The native image passed in is kept as is.
    CImage scaled = CImage.createImage(nsImage, 8, 4);
    assertEquals(8, scaled.getWidth());
    assertEquals(Color.RED.getRGB(), scaled.getRGB(7, 1));
    assertEquals(Color.BLUE.getRGB(), scaled.getRGB(0, 3));
    assertEquals(nsImage, scaled.getNSImage());

    CImage same = new CImage(OSXOffScreenSurfaceData.makeNSImage(twoColours()));
    // Without a size, the native image's own 4x2 is used.
    assertEquals(2, same.getHeight());
    assertEquals(Color.BLUE.getRGB(), same.getRGB(2, 1));
    assertEquals(4, CImage.createImage(OSXOffScreenSurfaceData.makeNSImage(twoColours())).getWidth());
  }

  @Test
  public void iconsAreBlankPlaceholders() {
    CImage named = CImage.createImage("NSComputer");
    assertEquals(32, named.getWidth());
    // Icons are 32x32 by default with fully transparent pixels; a given width and height replace
    // that size.
    assertEquals(0, named.getRGB(16, 16));
    assertEquals(32, CImage.createImage(3).getHeight());
    assertEquals(16, CImage.createImage("NSComputer", 16, 8).getWidth());
    assertEquals(8, CImage.createImage(3, 16, 8).getHeight());
  }

  @Test
  public void theNativeImageIsReleasedOnce() {
    CImage image = CImage.createImage(twoColours());
    long nsImage = image.getNSImage();
    image.dispose();
    // Two disposes and a finalize must release the native image only once and leave the pointer at
    // 0.
    image.dispose();
    image.finalize();
    assertEquals(0, image.getNSImage());
    assertEquals("1", state(nsImage, "released"));
  }
}
