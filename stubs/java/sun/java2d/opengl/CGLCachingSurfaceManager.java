/*
 * Stand-in for the host's OpenGL surface manager of a BufferedImage (renderer 3), which this
 * machine lacks: its primary surface is the JDK's software surface on the image's pixels.
 * Patched into java.desktop, so it uses JDK types only.
 */
package sun.java2d.opengl;

import java.awt.image.BufferedImage;

import sun.awt.image.BufImgSurfaceData;
import sun.awt.image.SurfaceManager;
import sun.java2d.SurfaceData;

public class CGLCachingSurfaceManager extends SurfaceManager {
    private final BufferedImage image;
    private SurfaceData primary;

    public CGLCachingSurfaceManager(BufferedImage image) {
        this.image = image;
    }

    public synchronized SurfaceData getPrimarySurfaceData() {
        if (primary == null) {
            primary = BufImgSurfaceData.createData(image);
        }
        return primary;
    }

    public SurfaceData restoreContents() {
        return getPrimarySurfaceData();
    }
}
