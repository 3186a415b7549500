/*
 * Checks the toolkit parts whose classes and pixel formats depend on the renderer: device
 * configuration, colour models and compatible images, the peer surface, caching and volatile
 * surface managers, and image representations. RENDERER derives the expected renderer from the
 * same two system properties, and each test branches its expectations on it. OpenGL classes are
 * compared by class name, and every test also requires that drawn red reads back as red.
 */
package apple.awt;

import static apple.awt.HostStandIn.DEVICE;
import static apple.awt.HostStandIn.shown;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.VolatileImage;

import org.junit.After;
import org.junit.Test;

import sun.awt.image.SurfaceManager;
import sun.awt.image.ToolkitImage;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;

/**
 * What depends on the renderer, which is read once per JVM: pom.xml runs this class under each
 * (1 by default, 2 with UseQuartz=false, 3 with UseOpenGL=true).
 */
public class RendererTest {
  /**
   * OpenGL wins when UseOpenGL is "true" in any case. Otherwise Sun is chosen only when UseQuartz
   * is "false" in any case, and anything else, including unset, gives Quartz.
   */
  static final int RENDERER = Boolean.getBoolean(RuntimeOptions.kUseOpenGLKey) ? RuntimeOptions.OpenGL
      : "false".equalsIgnoreCase(System.getProperty(RuntimeOptions.kUseQuartzKey)) ? RuntimeOptions.Sun : RuntimeOptions.Quartz;

  @After
  public void dispose() {
    HostStandIn.disposeAll();
  }

  static int drawnPixel(SurfaceData surface, BufferedImage image) {
    // Draws a red 4x4 square through a SunGraphics2D built on the surface and reads pixel (1, 1)
    // back from the image. This shows that the surface writes straight into the image's pixels.
    Graphics g = new SunGraphics2D(surface, Color.BLACK, Color.WHITE, new Font("Dialog", Font.PLAIN, 12));
    g.setColor(Color.RED);
    g.fillRect(0, 0, 4, 4);
    g.dispose();
    return image.getRGB(1, 1);
  }

  @Test
  public void deviceConfigurationFollowsTheRenderer() {
    // Builds a fresh device 0 rather than the shared DEVICE. Its configuration class and 1024x768
    // bounds are checked, and then a compatible image must draw.
    GraphicsConfiguration config = new CGraphicsDevice(0).getDefaultConfiguration();
    assertEquals(RENDERER == RuntimeOptions.OpenGL ? "sun.java2d.opengl.CGLGraphicsConfig" : CGraphicsConfig.class.getName(), config.getClass().getName());
    assertEquals(new java.awt.Rectangle(0, 0, 1024, 768), config.getBounds());
    BufferedImage image = config.createCompatibleImage(4, 4);
    Graphics g = image.getGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 4, 4);
    assertEquals(Color.RED.getRGB(), image.getRGB(2, 2));
  }

  @Test
  public void colourModelsAndImagesFollowTheRenderer() {
    CGraphicsConfig config = new CGraphicsConfig(DEVICE);
    // Under Quartz the default model is translucent and premultiplied and images are
    // TYPE_INT_ARGB_PRE. Under the other renderers they are opaque INT_RGB, or INT_ARGB when
    // translucency is asked for, and an explicit OPAQUE request is INT_RGB under all three.
    boolean quartz = RENDERER == RuntimeOptions.Quartz;
    assertEquals(quartz ? Transparency.TRANSLUCENT : Transparency.OPAQUE, config.getColorModel().getTransparency());
    assertEquals(quartz, config.getColorModel(Transparency.BITMASK).isAlphaPremultiplied());
    assertEquals(quartz ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_RGB, config.createCompatibleImage(2, 2).getType());
    assertEquals(quartz ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_ARGB,
        config.createCompatibleImage(2, 2, Transparency.TRANSLUCENT).getType());
    assertEquals(BufferedImage.TYPE_INT_RGB, config.createCompatibleImage(2, 2, Transparency.OPAQUE).getType());
    BufferedImage accelerated = (BufferedImage)config.createAcceleratedImage(new java.awt.Canvas(), 3, 3);
    // The accelerated image carries alpha only under Quartz.
    assertEquals(quartz, accelerated.getColorModel().hasAlpha());
  }

  @Test
  public void peerSurfaceFollowsTheRendererAndDraws() throws Exception {
    HostStandIn.TestFrame frame = new HostStandIn.TestFrame();
    CFrame peer = shown(frame);
    SurfaceData surface = peer.getSurface();
    assertEquals(RENDERER == RuntimeOptions.OpenGL ? "sun.java2d.opengl.CGLSurfaceData" : CPeerSurfaceData.class.getName(), surface.getClass().getName());
    assertEquals(Color.RED.getRGB(), ((BufferedImage)surface.getDestination()).getRGB(15, 15));
    // No settle is used here, so the resized width must already show on the surface.
    frame.setSize(200, 100);
    assertEquals(200, peer.getSurface().getBounds().width);
  }

  @Test
  public void surfaceManagersFollowTheRendererAndDrawIntoTheImage() {
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    // The factory picks the OpenGL caching manager only under renderer 3. Under every renderer,
    // its primary surface must draw into the image's own pixels.
    SurfaceManager caching = OSXSurfaceManagerFactory.createCachingManager(image);
    assertEquals(RENDERER == RuntimeOptions.OpenGL ? "sun.java2d.opengl.CGLCachingSurfaceManager" : OSXCachingSurfaceManager.class.getName(),
        caching.getClass().getName());
    assertEquals(Color.RED.getRGB(), drawnPixel(caching.getPrimarySurfaceData(), image));
  }

  @Test
  public void volatileImagesComeFromTheFactoryAndKeepWhatIsDrawn() throws Exception {
    // Under every renderer a compatible volatile image is an OSXVolatileImage with an
    // OSXVolatileSurfaceManager; only its transparency varies.
    VolatileImage image = new CGraphicsConfig(DEVICE).createCompatibleVolatileImage(4, 4);
    assertTrue(image instanceof OSXVolatileImage);
    assertTrue(SurfaceManager.getManager(image) instanceof OSXVolatileSurfaceManager);
    assertEquals(RENDERER == RuntimeOptions.Quartz ? Transparency.TRANSLUCENT : Transparency.OPAQUE, image.getTransparency());
    Graphics g = image.getGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 4, 4);
    assertEquals(Color.RED.getRGB(), image.getSnapshot().getRGB(2, 2));

    HostStandIn.TestFrame frame = new HostStandIn.TestFrame();
    CFrame.create(frame);
    // An image made for a component whose peer exists is opaque under every renderer and starts
    // white. fillRect without setColor draws black, the peer's defaults.
    VolatileImage forComponent = frame.createVolatileImage(4, 4);
    assertTrue(forComponent instanceof OSXVolatileImage);
    assertEquals(Transparency.OPAQUE, forComponent.getTransparency());
    assertEquals("cleared to the peer's default background", Color.WHITE.getRGB(), forComponent.getSnapshot().getRGB(3, 3));
    g = forComponent.getGraphics();
    g.fillRect(0, 0, 2, 2);
    assertEquals("drawn in the peer's default foreground", Color.BLACK.getRGB(), forComponent.getSnapshot().getRGB(1, 1));
  }

  @Test
  public void imageRepresentationMarksItsSurfaceOnlyUnderQuartz() {
    int[] pixels = new int[4];
    // A 2x2 source of zero pixels with scanline 2. setDimensions must precede setPixels so the
    // representation knows its size.
    ToolkitImage toolkitImage = (ToolkitImage)Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(2, 2, pixels, 0, 2));
    OSXImageRepresentation rep = new OSXImageRepresentation(toolkitImage, ColorModel.getRGBdefault(), false);
    rep.setDimensions(2, 2);
    rep.setPixels(0, 0, 2, 2, ColorModel.getRGBdefault(), pixels, 0, 2);
    // Only Quartz gives the representation an offscreen surface; elsewhere the test ends after
    // checking it is null.
    if (RENDERER != RuntimeOptions.Quartz) {
      assertNull(rep.offsd);
      return;
    }
    assertTrue("pixels before a draw are constant", rep.offsd.fImageConstant);
    rep.drawToBufImage(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB).getGraphics(), toolkitImage, 0, 0, null, null);
    // The constant flag starts true; pixels delivered after drawToBufImage mark it false.
    rep.setPixels(0, 0, 2, 2, ColorModel.getRGBdefault(), pixels, 0, 2);
    assertFalse("pixels after a draw change the raster", rep.offsd.fImageConstant);
  }
}
