/*
 * Supplies the graphics configuration for one CGraphicsDevice, choosing color models and
 * compatible image types from the renderer fixed once, at class load, by RuntimeOptions. With the
 * Quartz renderer, the default images and color models are translucent with premultiplied alpha;
 * with any other renderer, the defaults are opaque, and translucent requests get non-premultiplied
 * alpha. The three color models are built once in a static block and shared by every instance. The
 * ID string, buffer capabilities and image capabilities are made on first request and cached per
 * instance, while bounds come from native code on each call.
 */
package apple.awt;

import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.VolatileImage;
import java.awt.image.WritableRaster;

import sun.awt.image.OffScreenImage;

/**
 * These are the graphics configurations for OS X.
 * 
 */
public class
CGraphicsConfig extends GraphicsConfiguration
{
	// load AWT.
	static {
		// Loads the native library in the class initializer, before any native method here, such
		// as _getIDString or getBoundsForDisplay, can be called.
		jdk.internal.loader.BootLoader.loadLibrary(
				"awt");
	}
	
	/**
	 * Stays null until the first getIDString call fills it from native code.
	 */
	private String
	cachedStringID = null;
	
	/**
	 * Premultiplied ARGB model, returned for TRANSLUCENT and BITMASK requests when the renderer is
	 * Quartz.
	 */
	static ColorModel
	sDefaultColorModelWithAlphaPre;
	/**
	 * Non-premultiplied ARGB model, returned for TRANSLUCENT and BITMASK requests under any
	 * renderer other than Quartz.
	 */
	static ColorModel
	sDefaultColorModelWithAlpha;
	/**
	 * 24-bit RGB model without alpha, returned for every OPAQUE request.
	 */
	static ColorModel
	sDefaultColorModelNoAlpha;

	//////////////////////////////////////////////////////////////////////////

	static final int
	Renderer = RuntimeOptions.getCurrentOptions().Renderer;

	/********************************************************************************************/
	/*																							*/
	/*	initialize CGraphicsConfig class variables												*/
	/*																							*/
	static {
		// Alpha sits in the top byte, red in bits 16-23, green in bits 8-15 and blue in bits 0-7
		// of an int pixel. With premultiplication, half-opaque pure red is 0x80800000; in the
		// non-premultiplied model built next, the same colour is 0x80FF0000.
		sDefaultColorModelWithAlphaPre = new DirectColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), 32,
				0xff << 16, 0xff << 8, 0xff, 0xff << 24, true,
				DataBuffer.TYPE_INT);
		sDefaultColorModelWithAlpha = new DirectColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), 32,
				0xff << 16, 0xff << 8, 0xff, 0xff << 24, false,
				DataBuffer.TYPE_INT);
		// An alpha mask of 0 gives this model no alpha channel, so every pixel is treated as fully
		// opaque.
		sDefaultColorModelNoAlpha = new DirectColorModel(24,
				0xff << 16, 0xff << 8, 0xff, 0);
	}

	/********************************************************************************************/
	/*																							*/
	/*	variables																				*/
	/*																							*/
	BufferCapabilities
	bufferCaps;
	ImageCapabilities
	imageCaps;
	/**
	 * Set once by the constructor and returned unchanged by getDevice.
	 */
	CGraphicsDevice
	device;

	/********************************************************************************************/
	/*																							*/
	/*	create a new CGraphicsConfig with the device specified.									*/
	/*																							*/
	public
	CGraphicsConfig(CGraphicsDevice i_Device)
	{
		device = i_Device;
	}

	/********************************************************************************************/
	/*																							*/
	/*	get the graphics device back														    */
	/*																							*/
	public GraphicsDevice
	getDevice()
	{
		return device;
	}

	/********************************************************************************************/
	/*																							*/
	/*	get the id string associated with the graphics device; fetched once and cached.			*/
	/*																							*/
	public String
	getIDString()
	{
		// The native lookup runs only while the cache is null, so a null result from native code
		// is fetched again on the next call.
		if (cachedStringID == null) {
			cachedStringID = _getIDString();
		}
		return cachedStringID;
	}

	native String
	_getIDString();

	/********************************************************************************************/
	/*																							*/
	/*	create a volatile image whose transparency depends on the renderer in use.				*/
	/*																							*/
	public VolatileImage
	createCompatibleVolatileImage(
			int i_Width,
			int i_Height)
	{
		// The transparency chosen here matches getColorModel(), so a default volatile image agrees
		// with the default color model.
		if (Renderer == RuntimeOptions.Quartz)
			return createCompatibleVolatileImage(i_Width, i_Height,
					java.awt.Transparency.TRANSLUCENT);
		else
			return createCompatibleVolatileImage(i_Width, i_Height,
					java.awt.Transparency.OPAQUE);
	}

	/********************************************************************************************/
	/*																							*/
	/*	create a volatile image.																*/
	/*																							*/
	public VolatileImage
	createCompatibleVolatileImage(
			int i_Width,
			int i_Height,
			int i_Type)
	{
		// The transparency value is passed through unchecked; OSXVolatileImage receives whatever
		// the caller gave.
		return new OSXVolatileImage(this, i_Width, i_Height, i_Type);
	}

	/********************************************************************************************/
	/*																							*/
	/*	create a compatible off screen image													*/
	/*																							*/
	public BufferedImage
	createCompatibleImage(
			int i_Width,
			int i_Height)
	{
		if (Renderer == RuntimeOptions.Quartz)
			return createCompatibleImage(i_Width, i_Height,
					java.awt.Transparency.TRANSLUCENT);
		else
			return createCompatibleImage(i_Width, i_Height,
					java.awt.Transparency.OPAQUE);
	}

	/********************************************************************************************/
	/*																							*/
	/*	create a compatible off screen image													*/
	/*																							*/
	public BufferedImage
	createCompatibleImage(
			int i_Width,
			int i_Height,
			int i_Transparency)
	{
		// Maps transparency to a BufferedImage type. OPAQUE gives TYPE_INT_RGB; the alpha cases
		// give premultiplied ARGB under Quartz and plain ARGB otherwise.
		switch (i_Transparency) {
		case java.awt.Transparency.OPAQUE:
			return new BufferedImage(i_Width, i_Height,
					BufferedImage.TYPE_INT_RGB);
		// BITMASK falls through to the TRANSLUCENT path, so it gets a full 8-bit alpha channel
		// rather than 1-bit transparency.
		case java.awt.Transparency.BITMASK:
		case java.awt.Transparency.TRANSLUCENT:
			if (Renderer == RuntimeOptions.Quartz)
				return new BufferedImage(i_Width, i_Height,
						BufferedImage.TYPE_INT_ARGB_PRE);
			else
				return new BufferedImage(i_Width, i_Height,
						BufferedImage.TYPE_INT_ARGB);
		// Any other value throws. getColorModel(int) returns null for the same input instead.
		default:
			throw new IllegalArgumentException("Unknown transparency type "
					+ i_Transparency);
		}
	}

	/********************************************************************************************/
	/*																							*/
	/*	create a compatible accelerated image													*/
	/*																							*/
	/*	the type of image we want depends on the renderer we're using: renderer 1 gets a		*/
	/*	translucent image, other renderers get a completely opaque image.						*/
	/*																							*/
	public Image
	createAcceleratedImage(
			Component i_Comp, int i_Width,
			int i_Height)
	{
		ColorModel cm;
		if (Renderer == RuntimeOptions.Quartz) {
			cm = getColorModel(java.awt.Transparency.TRANSLUCENT);
		} else {
			cm = getColorModel(java.awt.Transparency.OPAQUE);
		}
		// The raster is built from the chosen model, so its pixel layout and the premultiplied
		// flag passed to OffScreenImage agree with that model.
		WritableRaster raster = cm.createCompatibleWritableRaster(i_Width,
				i_Height);
		return new OffScreenImage(i_Comp, cm, raster,
				cm.isAlphaPremultiplied());
	}

	/********************************************************************************************/
	/*																							*/
	/*	get the default color model																*/
	/*																							*/
	public ColorModel
	getColorModel()
	{
		if (Renderer == RuntimeOptions.Quartz) {
			return getColorModel(java.awt.Transparency.TRANSLUCENT);
		} else {
			return getColorModel(java.awt.Transparency.OPAQUE);
		}
	}

	public ColorModel
	getColorModel(int i_Transparency)
	{
		// Compares against the three Transparency constants in turn; an unrecognised value falls
		// to the final branch and yields null.
		if (i_Transparency == java.awt.Transparency.OPAQUE) {
			return sDefaultColorModelNoAlpha;
		} else if (i_Transparency == java.awt.Transparency.TRANSLUCENT) {
			if (Renderer == RuntimeOptions.Quartz) {
				return sDefaultColorModelWithAlphaPre;
			} else {
				return sDefaultColorModelWithAlpha;
			}
		} else if (i_Transparency == java.awt.Transparency.BITMASK) {
			if (Renderer == RuntimeOptions.Quartz) {
				return sDefaultColorModelWithAlphaPre;
			} else {
				return sDefaultColorModelWithAlpha;
			}
		} else {
			return null;
		}
	}

	/********************************************************************************************/
	/*																							*/
	/*	get transforms (these return simple identity transforms):								*/
	/*																							*/
	public AffineTransform
	getDefaultTransform()
	{
		// A new identity transform is made on each call, so a caller that changes the returned
		// transform does not affect later callers.
		return new AffineTransform();
	}

	public AffineTransform
	getNormalizingTransform()
	{
		// Also identity, so user-space units are not rescaled by this configuration.
		return new AffineTransform();
	}

	/********************************************************************************************/
	/*																							*/
	/*	get the bounds of this configuration													*/
	/*																							*/
	private native Rectangle
	getBoundsForDisplay();

	public Rectangle
	getBounds()
	{
		// Not cached: every call asks native code again, so the result follows later display
		// changes.
		return getBoundsForDisplay();
	}

	/********************************************************************************************/
	/*																							*/
	/*	get the buffer capabilities (multi-buffered, page flipping, no full screen needed).		*/
	/*																							*/
	public BufferCapabilities
	getBufferCapabilities()
	{
		if (bufferCaps == null) {
			// Made once per instance. Front and back buffers share one non-accelerated
			// ImageCapabilities, and FlipContents.PRIOR is passed as the flip behaviour.
			bufferCaps = new BufferCapabilities(getImageCapabilities(),
					getImageCapabilities(), BufferCapabilities.FlipContents.PRIOR) {
				// The anonymous subclass overrides these three queries to report multi-buffering
				// and page flipping as available, with full-screen mode not required.
				public boolean
				isMultiBufferAvailable()
				{
					return true;
				}

				public boolean
				isFullScreenRequired()
				{
					return false;
				}

				public boolean
				isPageFlipping()
				{
					return true;
				}
			};
		}
		return bufferCaps;
	}

	/********************************************************************************************/
	/*																							*/
	/*	get the image capabilities (not accelerated).											*/
	/*																							*/
	public ImageCapabilities
	getImageCapabilities()
	{
		if (imageCaps == null) {
			// Passing false reports images from this configuration as not accelerated.
			imageCaps = new ImageCapabilities(false);
		}
		return imageCaps;
	}
}
