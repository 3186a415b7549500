/*
 * Stand-in for the host's OpenGL surface of a peer's view (renderer 3), which this machine lacks:
 * an RGB image of the surface's size, drawn by the JDK's software loops. Patched into
 * java.desktop, so it uses JDK types only.
 */
package sun.java2d.opengl;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.peer.ComponentPeer;
import java.awt.peer.WindowPeer;

import sun.awt.image.BufImgSurfaceData;
import sun.awt.image.IntegerComponentRaster;
import sun.java2d.SurfaceData;
import sun.java2d.loops.SurfaceType;

public class CGLSurfaceData extends BufImgSurfaceData {
    private final ComponentPeer peer;

    private CGLSurfaceData(ComponentPeer peer, BufferedImage image) {
        super(image.getRaster().getDataBuffer(), image, SurfaceType.IntRgb, 1, 1);
        this.peer = peer;
        IntegerComponentRaster r = (IntegerComponentRaster) image.getRaster();
        initRaster(r.getDataStorage(), r.getDataOffset(0) * 4, 0, r.getWidth(), r.getHeight(),
                   r.getPixelStride() * 4, r.getScanlineStride() * 4, null);
        initSolidLoops();
    }

    /** The surface of the peer's view in the window; a new size needs a new one. */
    public static SurfaceData createData(ComponentPeer peer, WindowPeer window, Rectangle bounds) {
        return new CGLSurfaceData(peer, new BufferedImage(Math.max(bounds.width, 1),
                Math.max(bounds.height, 1), BufferedImage.TYPE_INT_RGB));
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return peer.getGraphicsConfiguration();
    }
}
