package apple.awt;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

/**************************************************************************************************************/
/*																											  */
/*	This class provides a bridge between NSImages and BufferedImages.										  */
/*																											  */
public class CImage extends BufferedImage {
	static {
		// Loads the native awt library needed for the native NSImage methods below.
		jdk.internal.loader.BootLoader.loadLibrary(
				"awt");
	}
	/**
	 * Native NSImage pointer owned by this object; 0 means none. It is released on replacement,
	 * dispose or finalize.
	 */
	long fNSImage = 0;

	/**************************************************************************************************************/
	/*																											  */
	/*	create an empty CImage of the given size and type.														  */
	/*																											  */
	public CImage(int i_Width, int i_Height, int i_Format) {
		super(i_Width, i_Height, i_Format);
	}
	/**************************************************************************************************************/
	/*																											  */
	/*	create a CImage based on the NSImage object passed in.													  */
	/*																											  */
	public static CImage createImage(long i_NSImage) {
		return createImage(i_NSImage, width(i_NSImage), height(i_NSImage));
	}
	public static CImage createImage(long i_NSImage, int width, int height) {
		// The image is always premultiplied ARGB and takes ownership of i_NSImage; pixels are
		// copied only when not headless, so a headless image stays blank.
		CImage result = new CImage(width, height, TYPE_INT_ARGB_PRE);
		result.setNSImage(i_NSImage);
		if (!GraphicsEnvironment.isHeadless()) {
			OSXOffScreenSurfaceData sData = (OSXOffScreenSurfaceData) OSXOffScreenSurfaceData
					.createData(result);
			sData.copyNSImagePixels(i_NSImage);
		}
		return result;
	}
	/**************************************************************************************************************/
	/*																											  */
	/*	create a CImage sized to and holding the pixels of the NSImage passed in.								  */
	/*																											  */
	public CImage(long i_NSImage) {
		super(width(i_NSImage), height(i_NSImage), TYPE_INT_ARGB_PRE);
		setNSImage(i_NSImage);

		// Unlike createImage, the surface data is created even when headless; only the pixel copy
		// is skipped.
		OSXOffScreenSurfaceData sData = (OSXOffScreenSurfaceData) OSXOffScreenSurfaceData
				.createData(this);
		if (!GraphicsEnvironment.isHeadless()) {
			sData.copyNSImagePixels(i_NSImage);
		}
	}
	/**************************************************************************************************************/
	/*																											  */
	/*	create an image from the icon with the name as specified by the icon grabber.							  */
	/*																											  */
	private static native long icon(String i_Name);
	public static CImage createImage(String i_Name) {
		return createImage(icon(i_Name));
	}
	public static CImage createImage(String i_Name, int width, int height) {
		return createImage(icon(i_Name), width, height);
	}
	private static native long imageFromIconSelector(int i_IconIdx);
	public static CImage createImage(int i_IconIdx) {
		return createImage(imageFromIconSelector(i_IconIdx));
	}
	public static CImage createImage(int i_IconIdx, int i_Width, int i_Height) {
		return createImage(imageFromIconSelector(i_IconIdx), i_Width, i_Height);
	}
	/**************************************************************************************************************/
	/*																											  */
	/*	create a CImage from an arbitrary image by drawing it into an off screen buffer, waiting for			  */
	/*	non-buffered images to load first.																		  */
	/*																											  */
	public static CImage createImage(Image i_Image) {
		CImage result = null;
		if (i_Image != null) {
			Canvas observer = new Canvas();

			// Images that are not already buffered may still be loading, so this waits until they
			// are fully loaded before reading their size.
			if (!(i_Image instanceof BufferedImage)) {
				MediaTracker tracker = new MediaTracker(observer);
				tracker.addImage(i_Image, 0);
				try {
					tracker.waitForAll();
				} catch (InterruptedException ex) {
					System.err.println("ImageTracker interrupted.");
					Thread.dumpStack();
					// When interrupted, this returns null without restoring the thread's interrupt
					// status.
					return null;
				}
			}
			// Clamped to at least 1, since an unloaded or failed image reports -1 and
			// BufferedImage rejects sizes below 1.
			int w = Math.max(i_Image.getWidth(observer), 1);
			int h = Math.max(i_Image.getHeight(observer), 1);
			result = new CImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics2D gr = result.createGraphics();
			gr.drawImage(i_Image, 0, 0, w, h, null);
			gr.dispose();

			// create the nsimage object, this will cause a release when this
			// object is garbage collected.
			result.setNSImage();
		}
		return result;
	}

	/**************************************************************************************************************/
	/*																											  */
	/*	get the width and height of the given nsimage															  */
	/*																											  */
	private static native int width(long i_NSImage);

	private static native int height(long i_NSImage);

	/**************************************************************************************************************/
	/*																											  */
	/*	set the pointer to the NSImage object associated.														  */
	/*																											  */
	private synchronized void setNSImage(long i_NSImage) {
		// Releases any previous NSImage so replacing it does not leak the native object.
		if (fNSImage != 0) {
			_release(fNSImage);
		}
		fNSImage = i_NSImage;
	}

	private void setNSImage() {
		setNSImage(makeNSImage(this));
	}

	private long makeNSImage(BufferedImage i_Image) {
		return OSXOffScreenSurfaceData.makeNSImage(i_Image);
	}

	/**************************************************************************************************************/
	/*																											  */
	/*	retrieve the pointer to the NSImage object associated with this image.									  */
	/*																											  */
	public long getNSImage() {
		return fNSImage;
	}
	private native void _release(long i_NSImage);
	/**************************************************************************************************************/
	/*																											  */
	/*	release the associated NSImage																			  */
	/*																											  */
	public synchronized void dispose() {
		// Safe to call more than once: the pointer is zeroed, so finalize after an explicit
		// dispose does not release it twice.
		if (fNSImage != 0) {
			_release(fNSImage);
			fNSImage = 0;
		}
	}
	protected void finalize() {
		dispose();
	}
}
