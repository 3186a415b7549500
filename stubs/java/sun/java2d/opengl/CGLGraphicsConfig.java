/*
 * Stand-in for the host's OpenGL graphics configuration (renderer 3), which this machine lacks:
 * the device's display with plain RGB and ARGB colour models, drawn by the JDK's software loops.
 * Patched into java.desktop, so it uses JDK types only.
 */
package sun.java2d.opengl;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

public class CGLGraphicsConfig extends GraphicsConfiguration {
    private static final ColorModel OPAQUE = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
    private final GraphicsDevice device;

    private CGLGraphicsConfig(GraphicsDevice device) {
        this.device = device;
    }

    public static CGLGraphicsConfig getConfig(GraphicsDevice device) {
        return new CGLGraphicsConfig(device);
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public ColorModel getColorModel() {
        return OPAQUE;
    }

    public ColorModel getColorModel(int transparency) {
        switch (transparency) {
            case Transparency.OPAQUE:
                return OPAQUE;
            case Transparency.BITMASK:
            case Transparency.TRANSLUCENT:
                return ColorModel.getRGBdefault();
            default:
                return null;
        }
    }

    /**
     * This stub always returns the identity transform and ignores the display's scale factor,
     * unlike the macOS JDK, which scales by it.
     */
    public AffineTransform getDefaultTransform() {
        return new AffineTransform();
    }

    public AffineTransform getNormalizingTransform() {
        return new AffineTransform();
    }

    /** The display at its current mode. */
    public Rectangle getBounds() {
        DisplayMode mode = device.getDisplayMode();
        return new Rectangle(0, 0, mode.getWidth(), mode.getHeight());
    }
}
