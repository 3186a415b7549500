/*
 * Extends the toolkit image representation so that, under the Quartz renderer, each decoded image
 * also gets an off-screen surface that is told how its pixels change. Pixels delivered before the
 * image has been drawn mark the surface as constant, and pixels delivered after any draw mark its
 * raster as changed. Each drawToBufImage overload records that a draw happened before delegating,
 * and with any other renderer the class behaves like its superclass.
 */
package apple.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

import sun.awt.image.ImageRepresentation;
import sun.awt.image.ToolkitImage;

public class OSXImageRepresentation extends ImageRepresentation {
    protected static final int fRenderer = RuntimeOptions.getCurrentOptions().Renderer;
    
    /**
     * Set only under Quartz, by createImage; the setPixels overloads use it under the same
     * condition.
     */
    OSXOffScreenSurfaceData offsd = null;
    /**
     * Set by the first draw and never cleared in this class, so later pixel updates always report
     * a raster change.
     */
    boolean imageDrawn = false;
    
    public OSXImageRepresentation(ToolkitImage image,ColorModel colorModel,boolean isProducer) {
        super(image,colorModel,isProducer);
    }
    
    //TODO future: (should I be concerned) discard our temp bufferedimage on image flush()
    protected BufferedImage createImage(ColorModel cm, WritableRaster rasterImg, boolean isAlphaPre, Hashtable h) {
        BufferedImage bi = super.createImage(cm,rasterImg,isAlphaPre,h);
        if (fRenderer == RuntimeOptions.Quartz) {
            // Wraps the freshly created image in an off-screen surface so later pixel updates can
            // be reported to it.
            offsd = (OSXOffScreenSurfaceData)OSXOffScreenSurfaceData.createData(bi);
        }
        return bi;
    }
    
    
    public void setPixels(int srcX, int srcY, int srcW, int srcH, ColorModel srcModel,byte srcPix[], int srcOff, int srcScan) {
        super.setPixels(srcX,srcY,srcW,srcH,srcModel,srcPix,srcOff,srcScan);
        if (fRenderer == RuntimeOptions.Quartz) {
            // Pixels arriving before the first draw keep the image marked constant; once drawn,
            // each update flags the raster as changed.
            if (imageDrawn) {
                offsd.rasterChanged();
            } else {
                offsd.markImageConstant();
            }
        }
    }

    public void setPixels(int srcX, int srcY, int srcW, int srcH, ColorModel srcModel, int srcPix[], int srcOff, int srcScan) {
        super.setPixels(srcX,srcY,srcW,srcH,srcModel,srcPix,srcOff,srcScan);
        if (fRenderer == RuntimeOptions.Quartz) {
            // Same rule as the byte overload.
            if (imageDrawn) {
                offsd.rasterChanged();
            } else {
                offsd.markImageConstant();
            }
        }
    }
    
    public boolean drawToBufImage(Graphics g, ToolkitImage img, int dx, int dy,
            Color bgColor, ImageObserver io) {
        if (fRenderer == RuntimeOptions.Quartz) {
            // Recorded before delegating, so any later setPixels reports a raster change.
            imageDrawn = true;
        }
        return super.drawToBufImage(g,img,dx,dy,bgColor,io);
    }
    
    public boolean drawToBufImage(Graphics g, ToolkitImage img, int dx, int dy,
            int width, int height, Color bgColor, ImageObserver io) {
        if (fRenderer == RuntimeOptions.Quartz) {
            imageDrawn = true;
        }
        return super.drawToBufImage(g,img,dx,dy,width,height,bgColor,io);
    }
    
    public boolean drawToBufImage(Graphics g, ToolkitImage img, int dx, int dy,
            int width, int height, int sx, int sy, int sw, int sh,
            Color bgColor, ImageObserver io) {
        if (fRenderer == RuntimeOptions.Quartz) {
            imageDrawn = true;
        }
        return super.drawToBufImage(g,img,dx,dy,width,height,sx,sy,sw,sh,bgColor,io);
    }
    
    public boolean drawToBufImage(final Graphics g, final ToolkitImage img,
            final AffineTransform xform,final ImageObserver io) {
        if (fRenderer == RuntimeOptions.Quartz) {
            imageDrawn = true;
        }
        return super.drawToBufImage(g,img,xform,io);
    }
}
