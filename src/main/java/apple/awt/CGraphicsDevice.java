/*
 * Represents one screen, identified by its index, and lazily builds its single graphics
 * configuration for the renderer chosen at class load. It relays display changes to registered
 * listeners after dropping the cached configuration. setFullScreenWindow checks permission, takes
 * the old window out of full screen, records the new window through the superclass, then puts the
 * new window's peer surface into full screen; the FakeFullScreen option skips the native steps.
 * Display modes can be changed only while a full-screen window is set; a successful change resizes
 * that window to the new mode. Native methods supply display modes, resolution, insets and the
 * NSScreen handle.
 */
package apple.awt;

import java.awt.AWTPermission;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Window;

import sun.awt.DisplayChangedListener;
import sun.awt.SunDisplayChanger;
import sun.java2d.SurfaceData;
import sun.java2d.opengl.CGLGraphicsConfig;

/**
 * This class abstracts the Mac OS X Graphics Device Manager
 * 
 */
public class
CGraphicsDevice extends GraphicsDevice implements DisplayChangedListener
{
	/****************************************************************************************************************/
	/*																												*/
	/*	variables regarding this device.																			*/
	/*																												*/
	static final int
	fRenderer = RuntimeOptions.getCurrentOptions().Renderer;
	/**
	 * Holds the listeners added through addDisplayChangedListener; displayChanged notifies them.
	 */
	private SunDisplayChanger
	topLevels = new SunDisplayChanger();
	/**
	 * Shared by all devices and created the first time a security manager is present during a
	 * permission check.
	 */
	private static AWTPermission
	fullScreenExclusivePermission;
	/**
	 * Cached single-entry configuration array, null until getConfigurations builds it and cleared
	 * again by displayChanged.
	 */
	GraphicsConfiguration[]
	configs;
	int
	screenIndex;
	int
	displayID;
	int
	fadeToken;

	/****************************************************************************************************************/
	/*																												*/
	/*	create a device for this screen index																		*/
	/*																												*/
	public
	CGraphicsDevice(
			int i_Screen)
	{
		screenIndex = i_Screen;
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	get the type of screen this is.																				*/
	/*																												*/
	public int
	getType()
	{
		return GraphicsDevice.TYPE_RASTER_SCREEN;
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	get the id string associated with this device																*/
	/*																												*/
	public String
	getIDstring()
	{
		return ((CGraphicsConfig)getDefaultConfiguration()).getIDString();
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	get the configurations we support; built lazily for the current renderer.									*/
	/*																												*/
	public GraphicsConfiguration[]
	getConfigurations()
	{
		// Reading the field into a local means this call returns the array it read or built, even
		// if displayChanged clears the field meanwhile.
		GraphicsConfiguration[] configs = this.configs;
		if (configs == null) {
			configs = new GraphicsConfiguration[1];
			// Quartz and Sun both get a CGraphicsConfig, and OpenGL gets one from
			// CGLGraphicsConfig. Any other renderer value stores null, which
			// getDefaultConfiguration then returns.
			switch (fRenderer) {
			case RuntimeOptions.Quartz:
				configs[0] = new CGraphicsConfig(this);
				break;
			case RuntimeOptions.Sun:
				configs[0] = new CGraphicsConfig(this);
				break;
			case RuntimeOptions.OpenGL:
				configs[0] = CGLGraphicsConfig.getConfig(this);
				break;
			default:
				configs[0] = null;
				break;
			}
			// The array is stored only after its entry is filled, so other callers reading the
			// field never see an empty slot.
			this.configs = configs;
		}
		return configs;
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	get the default config..																					*/
	/*																												*/
	public GraphicsConfiguration
	getDefaultConfiguration()
	{
		// The array built by getConfigurations has exactly one entry, so the default is that
		// entry.
		return getConfigurations()[0];
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	give back the screen index																					*/
	/*																												*/
	public int
	getScreen()
	{
		return screenIndex;
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	respond to display changes: drop cached configurations and notify listeners.								*/
	/*																												*/
	public void
	displayChanged()
	{
		// Clearing the cache before notifying makes any listener that queries configurations get a
		// freshly built array.
		configs = null;
		topLevels.notifyListeners();
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	no special actions on a palette change																		*/
	/*																												*/
	public void
	paletteChanged()
	{
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	add a display change listener																				*/
	/*																												*/
	public void
	addDisplayChangedListener(
			DisplayChangedListener i_Listener)
	{
		topLevels.add(i_Listener);
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	remove a display change listener																			*/
	/*																												*/
	public void
	removeDisplayChangedListener(
			DisplayChangedListener i_Listener)
	{
		topLevels.remove(i_Listener);
	}

	public boolean
	isOffscreenAccelerationEnabled()
	{
		// Returns true regardless of renderer or configuration.
		return true;
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	display mode changes and full screen are supported.															*/
	/*																												*/
	public boolean
	isDisplayChangeSupported()
	{
		return true;
	}

	public boolean
	isFullScreenSupported()
	{
		return true;
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	full screen window info																						*/
	/*																												*/
	public void
	setFullScreenWindow(
			Window i_Window)
	{
		Window old = getFullScreenWindow();
		// Setting the window that is already full screen, including null when none is set, changes
		// nothing.
		if (old == i_Window)
			return;

		// The permission is checked only when a window is entering full screen, and before anything
		// changes: on SecurityException the old window stays full screen.
		if (i_Window != null)
			checkFullScreenPermission();
		// The old window's peer leaves full screen, and its buffers are destroyed, before the
		// superclass records the new window.
		if (old != null) {
			exitFullScreen((CWindow)CToolkit.targetToPeer(old));
		}
		super.setFullScreenWindow(i_Window);
		if (i_Window != null) {
			enterFullScreen((CWindow)CToolkit.targetToPeer(i_Window));
		}
	}

	void
	fullScreenWindowDisposed(
			CWindow i_Window)
	{
		// Used when a full-screen window is disposed: the record is cleared first and the native
		// exit follows, with no permission check.
		super.setFullScreenWindow(null);
		exitFullScreen(i_Window);
	}

	private void
	checkFullScreenPermission()
	{
		// With no security manager installed, no check is made.
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			if (fullScreenExclusivePermission == null) {
				fullScreenExclusivePermission = new AWTPermission(
						"fullScreenExclusive");
			}
			sm.checkPermission(fullScreenExclusivePermission);
		}
	}

	private void
	enterFullScreen(
			CWindow i_Window)
	{
		// With FakeFullScreen set, only the superclass record changes and no native full-screen
		// call is made.
		if (!RuntimeOptions.getCurrentOptions().FakeFullScreen) {
			enterFullScreen(i_Window.getSurface());
		}
	}

	private void
	exitFullScreen(
			CWindow i_Window)
	{
		if (!RuntimeOptions.getCurrentOptions().FakeFullScreen) {
			// A null peer is skipped. Buffers are destroyed before the surface leaves full screen.
			if (i_Window != null) {
				i_Window.destroyBuffers();
				exitFullScreen(i_Window.getSurface());
			}
		}
	}

	/****************************************************************************************************************/
	/*																												*/
	/*	display mode info																							*/
	/*																												*/
	public void
	setDisplayMode(
			DisplayMode i_DM)
	{
		// A null mode does nothing and throws nothing. A mode requested without a full-screen
		// window, or an 8-bit mode, produces an error message. Only a non-8-bit mode set while a
		// full-screen window exists reaches the native call.
		boolean doit = false;

		String err = null;
		if (i_DM != null) {
			if (getFullScreenWindow() != null) {
				if (i_DM.getBitDepth() == 8) {
					err = "Full Screen doesn't support 8- bit DisplayMode";
				} else {
					doit = true;
				}
			} else {
				err = "Cannot change DisplayMode when not in Full Screen";
			}
		}
		if (doit) {
			// If native code rejects the mode, the call throws. On success, a 1024x768 mode, for
			// example, resizes the full-screen window to 0,0,1024,768.
			if (!_setDisplayMode(i_DM)) {
				err = "Unable to change DisplayMode";
			} else {
				getFullScreenWindow().setBounds(0, 0, i_DM.getWidth(),
						i_DM.getHeight());
			}
		}
		// Every failure path above ends here as an IllegalArgumentException carrying the collected
		// message.
		if (err != null) {
			throw new IllegalArgumentException("Invalid DisplayMode: " + err);
		}
	}

	private native boolean
	_setDisplayMode(
			DisplayMode i_DM);

	public native DisplayMode
	getDisplayMode();

	public native DisplayMode[]
	getDisplayModes();

	/****************************************************************************************************************/
	/*																												*/
	/*	other misc. stuff																							*/
	/*																												*/
	
	/** Get associated NSScreen
	 */
	native long
	getNSScreen();
	
	native int
	getScreenResolution();
	
	native Insets
	getScreenInsets();

	/**
	 * Takes the surface data of a window peer, as obtained by the private enterFullScreen and
	 * exitFullScreen wrappers above.
	 */
	public native void
	enterFullScreen(
			SurfaceData i_SData);
	
	public native void
	exitFullScreen(
			SurfaceData i_SData);
}
