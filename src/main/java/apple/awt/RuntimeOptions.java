package apple.awt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import sun.awt.AppContext;
import sun.security.action.GetPropertyAction;

/*
 * Mac OS X 1.5+ Runtime Options.
 * 
 * The following runtime options are configured through System properties.
 * 
 * To enable an optional graphics pipeline optimization, set the appropriate 
 * runtime property. To disable an optimization, change the value to "false".
 */

public class RuntimeOptions 
	{ 
	/**
	 * Values for Renderer. resetOptions picks one from the UseQuartz and UseOpenGL properties.
	 */
	public static final int Quartz = 1, Sun = 2, OpenGL = 3;
	
	/**
	 * This flag controls rendering with Quartz vs. Sun's non-Quartz rasterizer
     * <br>
     * Key: <code>apple.awt.graphics.UseQuartz</code>
     * <br>
     * Valid values: <code>true</code> to enable Quartz, <code>false</code> to use Sun rasterizer.<br>
     * Default: <code>true</code>
     * 
     * @see java.lang.System#getProperty(String)
	 */
	static final int RendererDefault = Quartz;
	public int Renderer = RendererDefault;
	
	/**
	 * This flag defines the visibility of the resize grow box in all windows.
     * <br>
     * Key: <code>apple.awt.showGrowBox</code>
     * <br>
     * Valid values: <code>true</code>, <code>false</code> <br>
     * Default: <code>true</code>
     * 
     * @see java.lang.System#getProperty(String)
	 */
	static final boolean ShowGrowBoxDefault = true;
	/**
	 * No initializer, so it holds false until resetOptions sets it; the constructor always runs
	 * resetOptions, which gives the default true.
	 */
	public boolean ShowGrowBox;
	
	/**
	 * This flag enables/disables Quartz 2D Extreme (Q2DX).
     * Default: <code>false</code>
	 */
	static final boolean EnableQ2DXDefault = false;
	public boolean EnableQ2DX = EnableQ2DXDefault;
    
	/**
	 * This flag enables/disables deferred update graphics pipeline optimization.
     * When set false will cause all QuartzSurfaceData destinations to be forcibly flushed.
     * Default: <code>false</code>
	 */
	static final boolean EnableDeferredUpdatesDefault = false;
	public boolean EnableDeferredUpdates = EnableDeferredUpdatesDefault;
	
	/**
	 * This flag enables/disables optimization to delay potentially expensive flush calls in AWT.
     * <br>
     * -D<code>apple.awt.graphics.AdjustForJavaDrawing</code>
     * Default: <code>true</code>
	 */
	static final boolean AdjustForJavaDrawingDefault = true;
	public boolean AdjustForJavaDrawing = AdjustForJavaDrawingDefault;
	
	/**
	 * This flag enables/disables optimization to map common shapes into their performance equivalant Graphics primitives.
     * For example, shape of a Rectangle2D.Float will be implemented with Graphics.drawRect().
     * <br>
     * -D<code>apple.awt.graphics.OptimizeShapes</code>
     * Default: <code>true</code>
	 */
	static final boolean OptimizeShapesDefault = true;
	public boolean OptimizeShapes = OptimizeShapesDefault;
	
	/**
	 * This flag enables/disables optimization to delay Graphics primitives to improve Java's performance for rendering those primitives.
	 * <br>
     * -D<code>apple.awt.graphics.EnableLazyDrawing</code>
     * Default: <code>true</code>
     * 
     * @see RuntimeOptions.EnableLazyDrawingQueueSize
	 */
	static final boolean EnableLazyDrawingDefault = true;
	public boolean EnableLazyDrawing = EnableLazyDrawingDefault;
	
	/**
	 * This flag controls the queue size for graphics primitives.  The queue's size controls how long graphics events are deferred.
     * The larger the queue, the improved performance for some primitives, but the less responsive the graphics pipeline. The smaller
     * the queue, the less efficient Lazy Drawing will be.
     * <br>
	 * -D<code>apple.awt.graphics.EnableLazyDrawingQueueSize</code>
     * <br>
     * Valid values: anything greater than or equal to 2. <br>
     * Default: <code>2</code>
     * 
     * @see RuntimeOptions.EnableLazyDrawing
	 */
	public static final int EnableLazyDrawingQueueSizeMin = 2;
	/**
	 * Base for the derived maximum and grow-flush sizes below.
	 */
	public static final int EnableLazyDrawingQueueSizeMultiplier = 5;
	/**
	 * 5^5 = 3125 entries, the upper clamp for the configured queue size.
	 */
	public static final int EnableLazyDrawingQueueSizeMax = (int)Math.pow(EnableLazyDrawingQueueSizeMultiplier, 5);
	/**
	 * 2 * 5^2 = 50 entries.
	 */
	public static final int EnableLazyDrawingQueueSizeGrowFlush = EnableLazyDrawingQueueSizeMin * (int)Math.pow(EnableLazyDrawingQueueSizeMultiplier, 2);
	static final int EnableLazyDrawingQueueSizeDefault = EnableLazyDrawingQueueSizeMin;
	public int EnableLazyDrawingQueueSize = EnableLazyDrawingQueueSizeDefault;
	
	/**
	 * This flag controls the automatic flushing rate for the LazyDrawing graphics queue.  The goal of forced flushing is to ensure
     * LazyDrawing graphics are not delayed indefinitely (to prevent the appearance of a frozen screen) but that the FPS threshold
     * is never exceeded.
     * <br>
     * -D<code>apple.awt.graphics.LazyFlushingFPS</code>
     * <br>
     * Valid values: anything greater than or equal to 1. <br>
     * Default: <code>60</code>
     * 
     * @see RuntimeOptions.EnableLazyDrawing
     * @see RuntimeOptions.EnableLazyDrawingQueueSize
	 */
	static final int LazyFlushingFPSDefault = 60;
	public int LazyFlushingFPS = LazyFlushingFPSDefault;
	public static final int LazyFlushingFPSMin = 1;
	public static final int LazyFlushingFPSMax = Integer.MAX_VALUE;
	
	/**
	 * This flag enables/disables optimization for rendering Java instances of BufferedImage.
     * Default: <code>true</code>
	 */
	static boolean EnableLazyPixelConversion = true;
	static final boolean EnableLazyPixelConversionDefault = true;
	
	/**
	 * This flag controls anti-aliasing of line rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderLine</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderLineDefault = true;
	public boolean RenderLine = RenderLineDefault;
	
	/**
	 * This flag controls anti-aliasing of draw Rectangle rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderDrawRect</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderDrawRectDefault = true;
	public boolean RenderDrawRect = RenderDrawRectDefault;
	
	/**
	 * This flag controls anti-aliasing of fill Rectangle rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderFillRect</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderFillRectDefault = true;
	public boolean RenderFillRect = RenderFillRectDefault;
	
	/**
	 * This flag controls anti-aliasing of draw RoundRectangle rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderDrawRoundRect</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderDrawRoundRectDefault = true;
	public boolean RenderDrawRoundRect = RenderDrawRoundRectDefault;
	
	/**
	 * This flag controls anti-aliasing of fill RoundRectangle rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderFillRoundRect</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderFillRoundRectDefault = true;
	public boolean RenderFillRoundRect = RenderFillRoundRectDefault;
	
	/**
	 * This flag controls anti-aliasing of draw oval rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderDrawOval</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderDrawOvalDefault = true;
	public boolean RenderDrawOval = RenderDrawOvalDefault;
	
	/**
	 * This flag controls anti-aliasing of fill oval rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderFillOval</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderFillOvalDefault = true;
	public boolean RenderFillOval = RenderFillOvalDefault;
	
	/**
	 * This flag controls anti-aliasing of draw Arc rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderDrawArc</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderDrawArcDefault = true;
	public boolean RenderDrawArc = RenderDrawArcDefault;
	
	/**
	 * This flag controls anti-aliasing of fill Arc rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderFillArc</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderFillArcDefault = true;
	public boolean RenderFillArc = RenderFillArcDefault;
	
	/**
	 * This flag controls anti-aliasing of draw Polygon rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderDrawPolygon</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderDrawPolygonDefault = true;
	public boolean RenderDrawPolygon = RenderDrawPolygonDefault;
	
	/**
	 * This flag controls anti-aliasing of fill Polygon rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderFillPolygon</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderFillPolygonDefault = true;
	public boolean RenderFillPolygon = RenderFillPolygonDefault;
	
	/**
	 * This flag controls anti-aliasing of draw Shape rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderDrawShape</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderDrawShapeDefault = true;
	public boolean RenderDrawShape = RenderDrawShapeDefault;
	
	/**
	 * This flag controls anti-aliasing of fill Shape rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderFillShape</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderFillShapeDefault = true;
	public boolean RenderFillShape = RenderFillShapeDefault;
	
	/**
	 * This flag controls anti-aliasing of image rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderImage</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderImageDefault = true;
	public boolean RenderImage = RenderImageDefault;
	
	/**
	 * This flag controls anti-aliasing of string rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderString</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderStringDefault = true;
	public boolean RenderString = RenderStringDefault;
	
	/**
	 * This flag controls anti-aliasing of glyph rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderGlyphs</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderGlyphsDefault = true;
	public boolean RenderGlyphs = RenderGlyphsDefault;
	
	/**
	 * This flag controls anti-aliasing of unicode codepoints rendering.
     * <br>
     * -D<code>apple.awt.graphics.RenderUnicodes</code>
     * Default: <code>true</code>
	 */
	static final boolean RenderUnicodesDefault = true;
	public boolean RenderUnicodes = RenderUnicodesDefault;
	
	/**
	 * This flag controls whether to use CoreText basic layout service for all text.
     * <br>
     * -D<code>apple.awt.AlwaysUseCoreText</code>
     * Default: <code>false</code>
	 */
	static final boolean AlwaysUseCoreTextDefault = false;
	public boolean AlwaysUseCoreText = AlwaysUseCoreTextDefault;
    
	/**
	 * This flag controls whether capture displays if either fullscreen exclusive application window spans across multiple monitors.
     * When false, fullscreen exclusive window will be visible only on primary monitor.
     * <br>
     * -D<code>apple.awt.fullscreencapturealldisplays</code>
     * Default: <code>true</code>
	 */
	static final boolean FullScreenCaptureAllDisplaysDefault = true;
	public boolean FullScreenCaptureAllDisplays = FullScreenCaptureAllDisplaysDefault;
	
	/**
	 * This flag controls whether a fade occurs guring a switch in/out of full screen mode.
     * <br>
     * -D<code>apple.awt.fullscreenusefade</code>
     * Default: <code>false</code>
	 */
	static final boolean FullScreenUseFadeDefault = false;
	public boolean FullScreenUseFade = FullScreenUseFadeDefault;
	
	/**
	 * This flag controls whether the cursor is hidden in fullscreen mode.
     * Default: <code>false</code>
	 */
	static final boolean FullScreenHideCursorDefault = false;
	public boolean FullScreenHideCursor = FullScreenHideCursorDefault;
	
	/**
	 * This flag enables/disables invisible full-screen windows for apps that require full-screen without any of the support the JDK full-screen exclusive API provides.
     * When enabled, "fullscreenhidecursor" and "fullscreenusefade" will still work, but "fullscreencapturealldisplays" will not.
     * Default: <code>false</code>
	 */
	static final boolean FakeFullScreenDefault = false;
	public boolean FakeFullScreen = FakeFullScreenDefault;
	
	/**
	 * <b>apple.awt.antialiasing</b> and <b>com.apple.macosx.AntiAliasedGraphicsOn</b>
	 * <br>
	 * apple.awt.antialiasing may be turned either "on" or "off"
	 * <br>
	 * com.apple.macosx.AntiAliasedGraphicsOn may be turned either true or false.
	 * <br>
	 * apple.awt.antialiasing is superior.
     * Default: <code>"off"/false</code>
	 */
	static final int AntialiasingDefault = 1; // off
	public int Antialiasing = AntialiasingDefault;
	
	/**
	 * <b>apple.awt.textantialiasing</b> and <b>com.apple.macosx.AntiAliasedTextOn</b>
	 * <br>
	 * apple.awt.textantialiasing may be turned either "on" or "off"
	 * <br>
	 * com.apple.macosx.AntiAliasedTextOn may be turned either true or false;
	 * <br>
	 * apple.awt.textantialiasing is superior.
     * Default: not set
	 */
	static final int TextAntialiasingDefault = 0; // default
	/**
	 * 0 means no text key was recognized and the graphics setting was not explicit; 2 and 1 mean
	 * on and off.
	 */
	public int TextAntialiasing = TextAntialiasingDefault;
	
	/**
	 * <b>apple.awt.rendering</b> and <b>apple.awt.graphics.rendering</b>
	 * <br>
	 * apple.awt.rendering may be turned either "quality" or "speed"
	 * <br>
	 * apple.awt.graphics.rendering may be turned either "quality" or "speed";
	 * <br>
	 * apple.awt.rendering is superior.
     * Default: not set
	 */
	static final int RenderingDefault = 0; // default
	public int Rendering = RenderingDefault;
	
	/**
	 * <b>apple.awt.fractionalmetrics</b>
	 * <br>
	 * apple.awt.fractionalmetrics may be turned either "on" or "off";
	 * Default: <code>"off"</code>
	 */
	static final int FractionalMetricsDefault = 1; // off
	public int FractionalMetrics = FractionalMetricsDefault;
	
	/**
	 * <b>apple.awt.interpolation</b>
	 * <br>
	 * apple.awt.interpolation may be turned either "nearestneighbor", "bilinear", or "bicubic";
	 * Default: not set
	 */
	static final int InterpolationDefault = -1; //Not set
	public int Interpolation = InterpolationDefault; 
	
	/**
	 * This flag controls whether a window must be positioned on a usable screen when first created.
     * Default: <code>false</code>
	 */
	static final boolean ForceSafeCreationDefault = false;
	public boolean ForceSafeCreation = ForceSafeCreationDefault;
	
	/**
	 * This flag controls whether a window must be positioned on a usable screen after being moved programmatically.
     * Default: <code>false</code>
	 */
	static final boolean ForceSafeProgrammaticPositioningDefault = false;
	public boolean ForceSafeProgrammaticPositioning = ForceSafeProgrammaticPositioningDefault;
	
	/**
	 * This flag controls whether a window must be positioned on a usable screen after being moved, and the move must originate from the user.
     * Default: <code>false</code>
	 */
	static final boolean ForceSafeUserPositioningDefault = false;
	public boolean ForceSafeUserPositioning = ForceSafeUserPositioningDefault;
	
	
	/**
	 * This property controls the threshold for when a new nested autorelease pool should be created and used in the command queue.
	 * <br>
	 * If the threshold is exceeded when an item is posted, a new autorelease pool is inserted and popped after the item is run.
	 * <br>
     * Default: <code>1000</code>
	 * <br>
     * Limited: <code>0... 100,000</code>
	 */
	static final int AutoreleasePoolThresholdDefault = 1000;
	public int AutoreleasePoolThreshold = AutoreleasePoolThresholdDefault;
	static final int AutoreleasePoolThresholdMin = 0;
	static final int AutoreleasePoolThresholdMax = 100000;
	
	/**
	 * This flag controls whether to use "brushed-metal" textures in the title bar.
     * <br>
     * -D<code>apple.awt.brushMetalLook</code>
     * Default: <code>false</code>
	 */
	static final boolean UseBrushMetalLookDefault = false;
	public boolean UseBrushMetalLook = UseBrushMetalLookDefault;
	
	/**
	 * This flag controls whether to use "rounded-brushed-metal" textures in the title bar.
	 * Only takes effect when UseBrushMetalLook is enabled.
     * <br>
     * -D<code>apple.awt.brushMetalRounded</code>
     * Default: <code>false</code>
	 */
	static final boolean UseBrushMetalRoundedDefault = false;
	public boolean UseBrushMetalRounded = UseBrushMetalRoundedDefault;

	private Vector fPropertyChangeListeners; /* Holds strong references to the listeners. */
	
    //System Properties
    //---------------------------------------------
    public static final String kUseQuartzKey = 							"apple.awt.graphics.UseQuartz";
	public static final String kUseOpenGLKey = 							"apple.awt.graphics.UseOpenGL";
    public static final String kEnableQ2DXKey = 						"apple.awt.graphics.EnableQ2DX";
    public static final String kEnableDeferredUpdatesKey = 				"apple.awt.graphics.EnableDeferredUpdates";
    public static final String kAdjustForJavaDrawingKey = 				"apple.awt.graphics.AdjustForJavaDrawing";
    public static final String kOptimizeShapesKey = 					"apple.awt.graphics.OptimizeShapes";
    public static final String kEnableLazyDrawingKey = 					"apple.awt.graphics.EnableLazyDrawing";
    public static final String kEnableLazyDrawingQueueSizeKey = 		"apple.awt.graphics.EnableLazyDrawingQueueSize";
    public static final String kLazyFlushingFPS = 		"apple.awt.graphics.LazyFlushingFPS";
    
    public static final String kEnableLazyPixelConversionKey = 			"apple.awt.graphics.EnableLazyPixelConversion";
    public static final String kUseTwoImageLazyPixelConversionKey = 	"apple.awt.graphics.UseTwoImageLazyPixelConversion";
    public static final String kUseMPEnabledLazyPixelConversionKey = 	"apple.awt.graphics.UseMPEnabledLazyPixelConversion";
    public static final String kMPLazyPixelConversionThresholdSizeKey = "apple.awt.graphics.MPLazyPixelConversionThresholdSize";
    public static final String kMPLazyPixelConversionExpireTimeKey = 	"apple.awt.graphics.MPLazyPixelConversionExpireTime";
    
    public static final String kRenderLineKey = 						"apple.awt.graphics.RenderLine";
    public static final String kRenderDrawRectKey = 					"apple.awt.graphics.RenderDrawRect";
    public static final String kRenderFillRectKey = 					"apple.awt.graphics.RenderFillRect";
    public static final String kRenderDrawRoundRectKey = 				"apple.awt.graphics.RenderDrawRoundRect";
    public static final String kRenderFillRoundRectKey = 				"apple.awt.graphics.RenderFillRoundRect";
    public static final String kRenderDrawOvalKey = 					"apple.awt.graphics.RenderDrawOval";
    public static final String kRenderFillOvalKey = 					"apple.awt.graphics.RenderFillOval";
    public static final String kRenderDrawArcKey = 						"apple.awt.graphics.RenderDrawArc";
    public static final String kRenderFillArcKey = 						"apple.awt.graphics.RenderFillArc";
    public static final String kRenderDrawPolygonKey = 					"apple.awt.graphics.RenderDrawPolygon";
    public static final String kRenderFillPolygonKey = 					"apple.awt.graphics.RenderFillPolygon";
    public static final String kRenderDrawShapeKey = 					"apple.awt.graphics.RenderDrawShape";
    public static final String kRenderFillShapeKey = 					"apple.awt.graphics.RenderFillShape";
    public static final String kRenderImageKey = 						"apple.awt.graphics.RenderImage";
    public static final String kRenderStringKey = 						"apple.awt.graphics.RenderString";
    public static final String kRenderGlyphsKey = 						"apple.awt.graphics.RenderGlyphs";
    public static final String kRenderUnicodesKey = 					"apple.awt.graphics.RenderUnicodes";
    public static final String kAlwaysUseCoreTextKey =					"apple.awt.AlwaysUseCoreText";
    public static final String kFullScreenCaptureAllDisplaysKey =		"apple.awt.fullscreencapturealldisplays";
    public static final String kFullScreenUseFadeKey =					"apple.awt.fullscreenusefade";
    public static final String kFullScreenHideCursorKey =				"apple.awt.fullscreenhidecursor";
    public static final String kFakeFullScreenKey =						"apple.awt.fakefullscreen";
    public static final String kAntialiasingKey =						"apple.awt.antialiasing";
    public static final String kTextAntialiasingKey =					"apple.awt.textantialiasing";
    public static final String kBrushMetalLookKey =						"apple.awt.brushMetalLook";
    public static final String kBrushMetalRoundedKey =					"apple.awt.brushMetalRounded";
    
    public static final String kForceSafeCreationKey =					"apple.awt.window.position.forceSafeCreation";
    public static final String kForceSafeUserPositionKey = 				"apple.awt.window.position.forceSafeUserPositioning";
    public static final String kForceSafeProgrammaticPositionKey = 		"apple.awt.window.position.forceSafeProgrammaticPositioning";
    
    public static final String kShowGrowBoxKey =						"apple.awt.showGrowBox";



    /**
     * Listeners are held strongly until removed. Adding the same listener twice registers it
     * twice, and each remove drops only its first occurrence.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    	synchronized(fPropertyChangeListeners) {
    		fPropertyChangeListeners.addElement(listener);
    	}
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    	synchronized(fPropertyChangeListeners) {
    		fPropertyChangeListeners.removeElement(listener);
    	}
    }
    
	private void notifyPropertyChanged(PropertyChangeEvent event)
	{
    	// Listeners run while the list's lock is held, so adds and removes from other threads wait
    	// until every listener has been called.
    	synchronized(fPropertyChangeListeners) {
			Enumeration e = fPropertyChangeListeners.elements();
    		while (e.hasMoreElements()) {
    			PropertyChangeListener listener = (PropertyChangeListener)e.nextElement();
    			listener.propertyChange(event);
    		}
    	}
	}

   public static RuntimeOptions getCurrentOptions() {
        AppContext appContext = AppContext.getAppContext();
        RuntimeOptions options;

        // Optimize for the common case, which would be single threaded or 
        // otherwise in the same thread if true MT exists
        MostRecentContextOptionsPair mostRecentPair = RuntimeOptions.fMostRecentContextOptionsPair;
        // The shared pair is read once into a local, so the context check and the returned options
        // always come from the same immutable pair, even if another thread replaces it meanwhile.
        // A pair for another context only sends this call to the map lookup.
        if (mostRecentPair != null && mostRecentPair.fAppContext == appContext) {
        	options = mostRecentPair.fOptions;
        } else {
            // Fall back to a Map lookup.
            // The lookup and the put are one step under the map's lock, so a context gets one
            // options instance even when two threads ask for it first at once.
            synchronized (appContext2OptionsHash) {
                options = (RuntimeOptions)RuntimeOptions.appContext2OptionsHash.get(appContext);
                if (options == null) {
                    options = new RuntimeOptions();
                    appContext2OptionsHash.put(appContext, options);
                }
            }
            // The cached pair holds its AppContext strongly, so while it stays cached that
            // context's entry cannot drop out of the weak map.
            RuntimeOptions.fMostRecentContextOptionsPair = new MostRecentContextOptionsPair(appContext,options);
        }
        return options;
    }
    
    /**
	 * Notifies the registered listeners that the Runtime Options have been updated.
	 */
	public void optionsUpdated() {
		// The fields are public and can be changed directly. This sends the same event that
		// resetOptions sends, with this instance as its source.
		notifyPropertyChanged(new PropertyChangeEvent(this, "apple.awt.RuntimeOptions", null, null));
    }
    
    public RuntimeOptions() {
		/* Init */ {
			// The listener list has to exist before resetOptions runs, because resetOptions ends
			// by notifying through it. At construction time the list is still empty, so that first
			// notification reaches no listener.
			fPropertyChangeListeners = new Vector();
		}

		resetOptions();
	}
	
	/**
	 * Re-reads every option from the system properties, overwriting the fields except where noted
	 * below, then notifies the registered listeners.
	 */
	public void resetOptions() {
		// Property reads and the setProperty call run privileged, so under a security manager the
		// options can be reset regardless of the permissions of the code calling in.
		AccessController.doPrivileged(new PrivilegedAction()
                {
			public Object run()
			{
				//Graphics Renderer
				//---------------------------------------------
				String tempString = System.getProperty(kUseQuartzKey);
				if ("false".equalsIgnoreCase(tempString))
					Renderer = Sun;
				else if ("true".equalsIgnoreCase(tempString))
					Renderer = Quartz;
				else
				{
					Renderer = Quartz;  /* Default to Quartz when not set by user.*/
					// Unset or unrecognized values resolve to Quartz, and the choice is written
					// back, so later reads of the property see an explicit "true". This write
					// happens before the OpenGL check, so the property stays "true" even when
					// OpenGL is chosen below.
					System.setProperty(kUseQuartzKey, Renderer == Quartz ? "true" : "false");
				}
				// OpenGL overrides the UseQuartz choice, including an explicit "false".
				if ("true".equalsIgnoreCase(System.getProperty(kUseOpenGLKey)))
             		Renderer = OpenGL;

				//EnableQ2DX
				tempString = System.getProperty(kEnableQ2DXKey);
				// Boolean keys all follow one rule: only "true" or "false", in any letter case,
				// set the value. Null, empty or any other text gives the field's default.
				EnableQ2DX = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : EnableQ2DXDefault;
				
				//EnableDeferredUpdates
				tempString = System.getProperty(kEnableDeferredUpdatesKey);
				EnableDeferredUpdates = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : EnableDeferredUpdatesDefault;

				//AdjustForJavaDrawing
				tempString = System.getProperty(kAdjustForJavaDrawingKey);
				AdjustForJavaDrawing = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : AdjustForJavaDrawingDefault;
				
				//OptimizeShapes
				tempString = System.getProperty(kOptimizeShapesKey);
				OptimizeShapes = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : OptimizeShapesDefault;

				//EnableLazyDrawing
				tempString = System.getProperty(kEnableLazyDrawingKey);
				EnableLazyDrawing = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : EnableLazyDrawingDefault;
				
				//LazyDrawingQueueSize
				if (EnableLazyDrawing) {
					tempString = System.getProperty(kEnableLazyDrawingQueueSizeKey);
					try {
						EnableLazyDrawingQueueSize = tempString == null ? EnableLazyDrawingQueueSizeDefault :  Integer.valueOf(tempString).intValue();
					} catch (NumberFormatException e) {
						EnableLazyDrawingQueueSize = EnableLazyDrawingQueueSizeDefault;
					}
					// Clamped to [2, 3125] after parsing: "1" becomes 2 and "5000" becomes 3125.
					// An empty or non-numeric value has already fallen back to 2 in the catch
					// above.
					EnableLazyDrawingQueueSize = EnableLazyDrawingQueueSize < EnableLazyDrawingQueueSizeMin ? EnableLazyDrawingQueueSizeMin : EnableLazyDrawingQueueSize;
					EnableLazyDrawingQueueSize = EnableLazyDrawingQueueSize > EnableLazyDrawingQueueSizeMax ? EnableLazyDrawingQueueSizeMax : EnableLazyDrawingQueueSize;
				}
				
				//LazyFlushingFPSDefault
				tempString = System.getProperty(kLazyFlushingFPS);
				try {
					LazyFlushingFPS = tempString == null ? LazyFlushingFPSDefault :  Integer.valueOf(tempString).intValue();
				} catch (NumberFormatException e) {
					LazyFlushingFPS = LazyFlushingFPSDefault;
				}
				// Clamped into [1, Integer.MAX_VALUE]: "0" or "-30" becomes 1, and the upper bound
				// leaves every int unchanged. Unset or unparsable values have already become 60.
				LazyFlushingFPS = LazyFlushingFPS < LazyFlushingFPSMin ? LazyFlushingFPSMin : LazyFlushingFPS;
				LazyFlushingFPS = LazyFlushingFPS > LazyFlushingFPSMax ? LazyFlushingFPSMax : LazyFlushingFPS;
				
				
				//EnableLazyPixelConversion
				tempString = System.getProperty(kEnableLazyPixelConversionKey);
				// EnableLazyPixelConversion is static, so this assignment changes the value seen
				// by every instance and every AppContext; the most recent reset wins.
				EnableLazyPixelConversion = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : EnableLazyPixelConversionDefault;

				//UseTwoImageLazyPixelConversionKey (read but not used)
				tempString = System.getProperty(kUseTwoImageLazyPixelConversionKey);
				
				
				//RenderLine
				tempString = System.getProperty(kRenderLineKey);
				RenderLine = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderLineDefault;
				
				//RenderDrawRect
				tempString = System.getProperty(kRenderDrawRectKey);
				RenderDrawRect = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderDrawRectDefault;
				
				//RenderFillRect
				tempString = System.getProperty(kRenderFillRectKey);
				RenderFillRect = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderFillRectDefault;
				
				//RenderDrawRoundRect
				tempString = System.getProperty(kRenderDrawRoundRectKey);
				RenderDrawRoundRect = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderDrawRoundRectDefault;
				
				//RenderFillRoundRect
				tempString = System.getProperty(kRenderFillRoundRectKey);
				RenderFillRoundRect = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderFillRoundRectDefault;
				
				//RenderDrawOval
				tempString = System.getProperty(kRenderDrawOvalKey);
				RenderDrawOval = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderDrawOvalDefault;
				
				//RenderFillOval
				tempString = System.getProperty(kRenderFillOvalKey);
				RenderFillOval = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderFillOvalDefault;
				
				//RenderDrawArc
				tempString = System.getProperty(kRenderDrawArcKey);
				RenderDrawArc = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderDrawArcDefault;
				
				//RenderFillArc
				tempString = System.getProperty(kRenderFillArcKey);
				RenderFillArc = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderFillArcDefault;
				
				//RenderDrawPolygon
				tempString = System.getProperty(kRenderDrawPolygonKey);
				RenderDrawPolygon = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderDrawPolygonDefault;
				
				//RenderFillPolygon
				tempString = System.getProperty(kRenderFillPolygonKey);
				RenderFillPolygon = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderFillPolygonDefault;
				
				//RenderDrawShape
				tempString = System.getProperty(kRenderDrawShapeKey);
				RenderDrawShape = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderDrawShapeDefault;
				
				//RenderFillShape
				tempString = System.getProperty(kRenderFillShapeKey);
				RenderFillShape = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderFillShapeDefault;
				
				//RenderImage
				tempString = System.getProperty(kRenderImageKey);
				RenderImage = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderImageDefault;
				
				//RenderString
				tempString = System.getProperty(kRenderStringKey);
				RenderString = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderStringDefault;
				
				//RenderGlyphs
				tempString = System.getProperty(kRenderGlyphsKey);
				RenderGlyphs = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderGlyphsDefault;
				
				//RenderUnicodes
				tempString = System.getProperty(kRenderUnicodesKey);
				RenderUnicodes = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : RenderUnicodesDefault;
				
				//AlwaysUseCoreText
				tempString = System.getProperty(kAlwaysUseCoreTextKey);
				AlwaysUseCoreText = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : AlwaysUseCoreTextDefault;
                
				
				//FullScreenCaptureAllDisplays
				tempString = System.getProperty(kFullScreenCaptureAllDisplaysKey);
				FullScreenCaptureAllDisplays = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : FullScreenCaptureAllDisplaysDefault;
                
                //FullScreenUseFade
				tempString = System.getProperty(kFullScreenUseFadeKey);
				FullScreenUseFade = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : FullScreenUseFadeDefault;
                
                //FullScreenHideCursor
				tempString = System.getProperty(kFullScreenHideCursorKey);
				FullScreenHideCursor = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : FullScreenHideCursorDefault;
                
                //FakeFullScreen
				tempString = System.getProperty(kFakeFullScreenKey);
				FakeFullScreen = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : FakeFullScreenDefault;
				
				//Antialiasing (2 = on, 1 = off)
				boolean sunAntialiasingSet = false;
				tempString = System.getProperty(kAntialiasingKey);
				if ("on".equalsIgnoreCase(tempString)) {
					sunAntialiasingSet = true;
					Antialiasing = 2;
				} else if ("off".equalsIgnoreCase(tempString)) {
					sunAntialiasingSet = true;
					Antialiasing = 1;
				} else {
					// The legacy key is read only when apple.awt.antialiasing is absent or holds
					// something other than on or off. Its deprecation notice goes to stderr on
					// every reset that finds it.
					String antialiasedName = "com.apple.macosx.AntiAliasedGraphicsOn";
					tempString = System.getProperty(antialiasedName);
					if ("true".equalsIgnoreCase(tempString)) {
						System.err.println(antialiasedName + " has been deprecated. Please switch to apple.awt.Antialiasing.");
						sunAntialiasingSet = true;
						Antialiasing = 2;
					} else if ("false".equalsIgnoreCase(tempString)) {
						System.err.println(antialiasedName + " has been deprecated. Please switch to apple.awt.Antialiasing.");
						sunAntialiasingSet = true;
						Antialiasing = 1;
					} else {
						Antialiasing = AntialiasingDefault;
					}
				}
				
				//TextAntialiasing (2 = on, 1 = off, 0 = default)
				tempString = System.getProperty(kTextAntialiasingKey);
				if ("on".equalsIgnoreCase(tempString)) {
					TextAntialiasing = 2;
				} else if ("off".equalsIgnoreCase(tempString)) {
					TextAntialiasing = 1;
				} else {
					String antialiasedName = "com.apple.macosx.AntiAliasedTextOn";
					tempString = System.getProperty(antialiasedName);
					if ("true".equalsIgnoreCase(tempString)) {
						System.err.println(antialiasedName + " has been deprecated. Please switch to apple.awt.TextAntialiasing.");
						TextAntialiasing = 2;
					} else if ("false".equalsIgnoreCase(tempString)) {
						System.err.println(antialiasedName + " has been deprecated. Please switch to apple.awt.TextAntialiasing.");
						TextAntialiasing = 1;
					} else {
						// When neither text key is recognized, text antialiasing follows the
						// graphics setting only if that was given explicitly. For example,
						// apple.awt.antialiasing=on with no text key gives 2, =off gives 1, and
						// with neither graphics key set it stays 0. This relies on the graphics
						// block running first.
						TextAntialiasing = !sunAntialiasingSet ? 
										TextAntialiasingDefault : 
											Antialiasing == 2 ? 2 : 
																								1;
					}
				}
				
				//Rendering (2 = quality, 1 = speed)
				tempString = System.getProperty("apple.awt.rendering");
				// The older key is read only when the newer one is absent. If the newer key holds
				// an unrecognized value, the older one is ignored and the default applies.
				if (tempString == null) // Check to see if the older version is set
					tempString = System.getProperty("apple.awt.graphics.rendering");
				Rendering = "quality".equalsIgnoreCase(tempString) ? 2 : "speed".equalsIgnoreCase(tempString) ? 1 : RenderingDefault;
	
				//FractionalMetrics (2 = on, 1 = off)
				tempString = System.getProperty("apple.awt.fractionalmetrics");
				if (tempString == null) // Check to see if the older version is set
					tempString = System.getProperty("apple.awt.FractionalMetrics");
				FractionalMetrics = "on".equalsIgnoreCase(tempString) ? 2 : "off".equalsIgnoreCase(tempString) ? 1 : FractionalMetricsDefault;
	
				//Interpolation (0 = nearest neighbor, 1 = bilinear, 2 = bicubic)
				tempString = System.getProperty("apple.awt.interpolation");
				if (tempString == null) // Check to see if the older version is set
					tempString = System.getProperty("apple.awt.Interpolation");
				Interpolation =  "nearestneighbor".equalsIgnoreCase(tempString) ? 0 : "bilinear".equalsIgnoreCase(tempString) ? 1 : "bicubic".equalsIgnoreCase(tempString) ? 2 : InterpolationDefault;
                
				//Window Brushed Metal Look
				tempString = System.getProperty(kBrushMetalLookKey);
				UseBrushMetalLook = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : UseBrushMetalLookDefault;
				
				//Window Brushed Metal Rounded
				tempString = System.getProperty(kBrushMetalRoundedKey);
				// Rounded metal is forced off unless the brushed metal look is on, so this line
				// must stay after UseBrushMetalLook is read.
				UseBrushMetalRounded = UseBrushMetalLook ? ("true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : UseBrushMetalRoundedDefault) : false;
	
				//ForceSafeCreation
				tempString = System.getProperty(kForceSafeCreationKey);
				ForceSafeCreation = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : ForceSafeCreationDefault;
				
				//ForceSafeProgrammaticPositioning
				tempString = System.getProperty(kForceSafeProgrammaticPositionKey);
				ForceSafeProgrammaticPositioning = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : ForceSafeProgrammaticPositioningDefault;
				
				//ForceSafeUserPositioning
				tempString = System.getProperty(kForceSafeUserPositionKey);
				ForceSafeUserPositioning = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : ForceSafeUserPositioningDefault;
				
				//ShowGrowBox
				tempString = System.getProperty(kShowGrowBoxKey);
				ShowGrowBox = "true".equalsIgnoreCase(tempString) ? true : "false".equalsIgnoreCase(tempString) ? false : ShowGrowBoxDefault;
				
			 
				//AutoreleasePoolThreshold
				String autoreleasePoolThresholdProperty = System.getProperty("apple.awt.AutoreleasePoolThreshold");
				// When the property is unset the field keeps whatever it held before. So unlike
				// the other options, a repeated reset does not restore the default of 1000 here.
				if (autoreleasePoolThresholdProperty != null) {
					try {
						AutoreleasePoolThreshold = Integer.valueOf(autoreleasePoolThresholdProperty).intValue();
						// Clamped to [0, 100000]: "-5" gives 0 and "250000" gives 100000. A
						// non-numeric value gives 1000 through the catch below.
						AutoreleasePoolThreshold = Math.max(AutoreleasePoolThresholdMin, AutoreleasePoolThreshold);
						AutoreleasePoolThreshold = Math.min(AutoreleasePoolThresholdMax, AutoreleasePoolThreshold);
					} catch (NumberFormatException e) {
						AutoreleasePoolThreshold = AutoreleasePoolThresholdDefault;
					}
				}

				// The source is the RuntimeOptions instance, as from optionsUpdated. Old and new
				// values are null in both cases, so a listener has to re-read the fields it needs.
				notifyPropertyChanged(new PropertyChangeEvent(RuntimeOptions.this, "apple.awt.RuntimeOptions", null, null));
				
                return null;
			}
		});

	}
    
	/**
	 * The description line is left out when description is null.
	 */
	private static void printOption(String property, String description, String defaultValue) {
		System.out.println("Property:'" + property + "'");
		if (description != null)
			System.out.println("Description: " + description);
		System.out.println("Default Value : " + defaultValue);
		System.out.println("");
	}
	
	private static void printOption(String property, String defaultValue) {
		printOption(property, null, defaultValue);
	}
	

	/**
	 * Prints each key with its compiled-in default, not the values in effect for any context.
	 */
	public static void main(String[] args) {
		System.out.println("\n\nMac OS X Java 1.5+ Runtime Options : \n");
		
		//Graphics Renderer
		//---------------------------------------------
		printOption(kUseQuartzKey, "Use Quartz for rendering.", "true");
		printOption("apple.awt.graphics.ScrollMode", "Override the scroll model in JViewport. Available choices are: BLIT_SCROLL_MODE, BACKINGSTORE_SCROLL_MODE and SIMPLE_SCROLL_MODE.", "BLIT_SCROLL_MODE");
		
		//Optimizations
		printOption(kEnableQ2DXKey, "Enable Q2DX.", ""+EnableQ2DXDefault);
		printOption(kEnableDeferredUpdatesKey, "Enable Deferred Updates.", ""+EnableDeferredUpdatesDefault);
		printOption(kOptimizeShapesKey, "Use simple graphics primitives for simple shapes (ex. draw(new Rectangle2D.Float(0, 0, 10, 10)) is mapped to drawRect(0, 0, 10, 10)).", ""+OptimizeShapesDefault);
		printOption(kEnableLazyDrawingKey, "Use a queue for graphics primtives (improves graphics performance of rendering simple primtives - lines, rects, arcs, ovals).", ""+EnableLazyDrawingDefault);
		printOption(kEnableLazyDrawingQueueSizeKey, "Controls the size of a queue used by EnableLazyDrawing optimization (in entries, where 1 entry = 4 bytes). One graphics primitive requires ~ 10 entries.", ""+EnableLazyDrawingQueueSizeDefault);
		printOption(kEnableLazyPixelConversionKey, "Optimize pixel conversion for image formats that are not natively supported on Mac OS X (ex. BufferedImage.TYPE_BYTE_INDEXED)", ""+EnableLazyPixelConversionDefault);

		printOption(kRenderLineKey, ""+RenderLineDefault);
		printOption(kRenderDrawRectKey, ""+RenderDrawRectDefault);
		printOption(kRenderFillRectKey, ""+RenderFillRectDefault);
		printOption(kRenderDrawRoundRectKey, ""+RenderDrawRoundRectDefault);
		printOption(kRenderFillRoundRectKey, ""+RenderFillRoundRectDefault);
		printOption(kRenderDrawOvalKey, ""+RenderDrawOvalDefault);
		printOption(kRenderFillOvalKey, ""+RenderFillOvalDefault);
		printOption(kRenderDrawArcKey, ""+RenderDrawArcDefault);
		printOption(kRenderFillArcKey, ""+RenderFillArcDefault);
		printOption(kRenderDrawPolygonKey, ""+RenderDrawPolygonDefault);
		printOption(kRenderFillPolygonKey,""+RenderFillPolygonDefault);
		printOption(kRenderDrawShapeKey, ""+RenderDrawShapeDefault);
		printOption(kRenderFillShapeKey, ""+RenderFillShapeDefault);
		printOption(kRenderImageKey, ""+RenderImageDefault);
		printOption(kRenderStringKey, ""+RenderStringDefault);
		printOption(kRenderGlyphsKey, ""+RenderGlyphsDefault);
		printOption(kRenderUnicodesKey, ""+RenderUnicodesDefault);
        
		printOption(kFullScreenCaptureAllDisplaysKey, "Span full screen across all displays", ""+FullScreenCaptureAllDisplaysDefault);
		printOption(kFullScreenUseFadeKey, "Adds a fade out/in when switching to/from FullScreen", ""+FullScreenUseFadeDefault);
		printOption(kFullScreenHideCursorKey, "Hides the mouse cursor when in full screen mode", ""+FullScreenHideCursorDefault);
		printOption(kFakeFullScreenKey, "Instead of actually having full screen, this places the window full screen behind the title bar, dock, etc. and still uses the other features of full screen", ""+FakeFullScreenDefault);
		printOption(kAntialiasingKey, "Controls whether graphic primitives like line, arc, rectangle, etc. are painted with Antialiasing (may be overriden in Graphics2D hints)", "off");
		printOption(kTextAntialiasingKey, "Controls whether text is painted with Antialiasing (may be overriden in Graphics2D hints)", "off");
 		printOption(kBrushMetalLookKey, "Changes the window pattern to brush metal instead of the Aqua stripes background (does not effect dialogs)", ""+UseBrushMetalLookDefault);
 		printOption(kBrushMetalRoundedKey, "Changes the window to rounded brush metal if present.", ""+UseBrushMetalRoundedDefault);
        
 		printOption(kForceSafeCreationKey, "Ensures all windows are in a usable position on screen when first created", ""+ForceSafeCreationDefault);
 		printOption(kForceSafeProgrammaticPositionKey, "Ensures a window can not be programmatically moved into a position unusable by the user", ""+ForceSafeProgrammaticPositioningDefault);
 		printOption(kForceSafeUserPositionKey, "Ensures a window can not be moved by the user into a position which would Render it unusable by the user", ""+ForceSafeUserPositioningDefault);	
        
 		printOption(kShowGrowBoxKey, "Set the resize grow box in the lower right hand corner of a window as visible or invisible for all windows in application", ""+ShowGrowBoxDefault);
        
 		
		System.out.println("\n\n");
	}

	/**
	 * A non-numeric value throws inside the try, the stack trace is printed, and 0.5 is returned.
	 */
	private static float getCompatibilityTimeout() {
		float timeout = 0.5f;//default value
		try {
			String property = (String)AccessController.doPrivileged(new GetPropertyAction("com.apple.eawt.CocoaComponent.CompatibilityMode.timeout"));
			if (property != null)
				timeout = Float.valueOf(property).floatValue();
		} catch (Throwable t) { t.printStackTrace(); }
		return timeout;
	}
	
	/**
	 * True whenever the property is present, even if its value does not parse. So this can be true
	 * while getCompatibilityTimeout returns 0.5.
	 */
	private static boolean getCompatibilityTimeoutSet() {
		boolean set = false;
		try {
			String property = (String)AccessController.doPrivileged(new GetPropertyAction("com.apple.eawt.CocoaComponent.CompatibilityMode.timeout"));
			set = property == null ? false : true;
		} catch (Throwable t) { t.printStackTrace(); }
		return set;
	}
	
	/**
	 * Exact, case-sensitive match on "always", so a value such as "Always" leaves this false.
	 */
	private static boolean getForcedCompatibilityMode() {
		boolean forcedCompatibility = false;
		try {
			String s = (String)AccessController.doPrivileged(new GetPropertyAction("com.apple.eawt.CocoaComponent.CompatibilityMode"));
			if ("always".equals(s)) {
				forcedCompatibility = true;
			}
		} catch (Throwable t) { t.printStackTrace(); }
		return forcedCompatibility;
	}
	
	/**
	 * Reads the same property as getForcedCompatibilityMode, but compares case-insensitively, and
	 * only "false" turns this off; "always" leaves it true.
	 */
	private static boolean isSWTModeOK() {
		boolean swtOK = true;
		try {
			String property = (String)AccessController.doPrivileged(new GetPropertyAction("com.apple.eawt.CocoaComponent.CompatibilityMode"));
			if ("false".equalsIgnoreCase(property))
				swtOK = false;
		} catch (Throwable t) { t.printStackTrace(); }
		return swtOK;
	}
	
	/**
	 * Both fields are final and set together, so a thread that sees the shared reference sees a
	 * matching context and options.
	 */
	static final class MostRecentContextOptionsPair {
	    final AppContext fAppContext;
	    final RuntimeOptions fOptions;
	    
	    MostRecentContextOptionsPair(AppContext appContext, RuntimeOptions options) {
	    	fAppContext = appContext; 
	    	fOptions = options;
	    }
	}
	
	/**
	 * Not volatile, so a thread may go on seeing an older pair. Because the pair is matched on its
	 * context, that only leads to the map lookup.
	 */
	private static MostRecentContextOptionsPair fMostRecentContextOptionsPair = null;
	/**
	 * Keys are held weakly, so an AppContext that is no longer reachable elsewhere loses its
	 * entry. A later lookup that finds no entry builds fresh options from the system properties as
	 * they stand then.
	 */
	private final static Map appContext2OptionsHash = Collections.synchronizedMap(new WeakHashMap(2));
}
