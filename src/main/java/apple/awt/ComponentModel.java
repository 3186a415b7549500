/*
 * Serves as the peer base that ties an AWT component to a native model pointer, forwarding
 * visibility, bounds, colors, fonts and events to native methods while managing painting and
 * drawing surfaces. initPeer must run before the native setters, since each passes fModelPtr, and
 * it finds its parent by walking up to the nearest ancestor whose peer is also a model. Painting
 * is gated by paintPending and isLayouting: size changes and handlePaint hold back UPDATE events
 * until a PAINT arrives, and endLayout flushes the accumulated repaint area. Drawing goes to a
 * surface cached in fSurfaceData, which starts as a placeholder until a native view exists and is
 * replaced whenever its size no longer matches.
 */
package apple.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.PaintEvent;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;

import sun.awt.RepaintArea;
import sun.font.SunFontManager;
import sun.java2d.InvalidPipeException;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.java2d.loops.SurfaceType;
import sun.java2d.opengl.CGLSurfaceData;
import sun.java2d.pipe.DrawImagePipe;
import sun.java2d.pipe.PixelDrawPipe;
import sun.java2d.pipe.PixelFillPipe;
import sun.java2d.pipe.ShapeDrawPipe;
import sun.java2d.pipe.TextPipe;

/**
 * Subclasses supply initPeer(long), which builds the native model under the given parent pointer.
 */
public abstract class ComponentModel extends CComponent {
  
  static {
    String defaultFontFaceName = SunFontManager.getInstance().getDefaultFontFaceName();
    // The default font is plain style at 13 points. It is used whenever the target has no font
    // of its own.
    sDefaultFont = new Font(defaultFontFaceName, Font.PLAIN, 13);
    // Black on white is the fallback pair getGraphicsForSurface uses for a target with no
    // foreground or background of its own.
    sDefaultFColor = Color.black;
    sDefaultBColor = Color.white;
  }
  
  /* Misc */
  
  protected static final int fRenderer = RuntimeOptions.getCurrentOptions().Renderer;
  /**
   * Shared by every instance and set once in the static block above.
   */
  static Font sDefaultFont;
  static Color sDefaultFColor;
  static Color sDefaultBColor;
  
  /* CComponent implementation */
  
  public ComponentModel(Component target) {
    fTarget = target;
    // The configuration is captured once here, and getGraphicsConfiguration returns this stored
    // value from then on.
    fGraphicsConfiguration = fTarget.getGraphicsConfiguration();
    // paintArea collects the rectangles merged by coalescePaintEvent and is drained when
    // handleEvent paints.
    paintArea = new RepaintArea();
  }
  
  protected void initPeer() {
    // The parent pointer is 0 when no ancestor has a model peer; the result becomes fModelPtr,
    // which every native call below passes.
    fModelPtr = initPeer(findParentModel(fTarget));
  }

  protected abstract long initPeer(long parentModelPtr);
  
  protected void disposeImpl() {
    CToolkit.targetDisposedPeer(fTarget, this);
    long model = fModelPtr;
    // The field is cleared before the native release so that it reads zero, not a released
    // pointer, from then on.
    fModelPtr = 0;
    _disposeImpl(model);
  }
  
  private native void _disposeImpl(long cModelPtr);
  
  static long findParentModel(Component target) {
    Component parentComponent = target.getParent();
    // Walks up the containment chain, skipping ancestors whose peer is absent or not a
    // ComponentModel, and returns the first model's pointer; 0 means none was found.
    while (parentComponent != null) {
      ComponentPeer parentPeer = CToolkit.targetToPeer(parentComponent);
      if (parentPeer instanceof ComponentModel) {
        return ((ComponentModel)parentPeer).fModelPtr;
      }
      parentComponent = parentComponent.getParent();
    }
    return 0;
  }
  
  long getModelPtr() { return fModelPtr; }
  
  /* ComponentPeer implementation */
  
  public final GraphicsConfiguration getGraphicsConfiguration() {
    return fGraphicsConfiguration;
  }

  public final VolatileImage createVolatileImage(int width, int height) {
    return new OSXVolatileImage(fTarget, width, height);
  }
  
  public void setVisible(boolean visible) {
    // Recording the size on show means a following setBounds with the same width and height leaves
    // paintPending false, so the first paint is not held back.
    if (visible) {
      Dimension size = fTarget.getSize();
      oldHeight = size.height;
      oldWidth = size.width;
    }
    _setVisible(fModelPtr, visible);
  }
  
  protected native void _setVisible(long cModelPtr, boolean visible);
  
  public void setEnabled(boolean enabled) {
    _setEnabled(fModelPtr, enabled);
  }
  
  private native void _setEnabled(long cModelPtr, boolean enabled);
  
  boolean isLayouting = false;
  boolean paintPending = false;
  
  int oldWidth = -1;
  int oldHeight = -1;
  
  public void setBounds(int x, int y, int width, int height, int op) {
    // A size change marks a paint as pending, which makes handleEvent skip UPDATE events until a
    // PAINT arrives; e.g. going from 100x50 to 120x50 sets it true and stores 120 as oldWidth,
    // while a pure move leaves it false.
    paintPending = width != oldWidth || height != oldHeight;
    _setBounds(fModelPtr, x, y, width, height);
    if (width != oldWidth || height != oldHeight) {
      oldWidth = width;
      oldHeight = height;
    }
  }
  
  private native void _setBounds(long cModelPtr, int x, int y, int width, int height);
  
  public void updateCursorImmediately() {
    CGlobalCursorManager.getCursorManager().updateCursorImmediately();
  }
  
  public Point getLocationOnScreen() {
    CWindow cWindowContainer = getCWindowContainer();
    Point location = cWindowContainer.getLocationOnScreen();
    // Adds each component's offset within its parent, from the target up to but not including the
    // component whose peer is the window container; e.g. window at (100,50), a panel at (10,20) in
    // it and the target at (5,5) in the panel give (115,75).
    for (Component component = fTarget; CToolkit.targetToPeer(component) != cWindowContainer; component = component.getParent()) {
      Rectangle bounds = component.getBounds();
      location.x += bounds.x;
      location.y += bounds.y;
    }
    return location;
  }
  
  Color fLastFColor = null;

  public void setForeground(Color color) {
    boolean changed = false; 
    // Sends a color to the native side only when it differs from the last one sent: the first
    // non-null color always counts, system and CColorPaint colors are compared by identity, and
    // plain colors by their getRGB value, so a new Color with the same ARGB is not resent; null
    // with nothing sent yet sends nothing.
    if (fLastFColor == null && color != null) {
      changed = true;
    } else if (color instanceof CColorPaint || color instanceof SystemColor) {
      if (fLastFColor != color) {
        changed = true;
      }
    } else if (color instanceof Color) {
      if (fLastFColor.getRGB() != color.getRGB()) {
        changed = true;
      }
    } else {
      if (fLastFColor != color) {
        changed = true;
      }
    }
    if (changed) {
      fLastFColor = color;
      _setForeground(fModelPtr, color);
    }
  }
  
  Color fLastBColor = null;

  public void setBackground(Color color) {
    boolean changed = false;
    // Same change test as setForeground, kept against fLastBColor.
    if (fLastBColor == null && color != null) {
      changed = true;
    } else if (color instanceof CColorPaint || color instanceof SystemColor) {
      if (fLastBColor != color) {
        changed = true;
      } 
    } else if (color instanceof Color) {
      if (fLastBColor.getRGB() != color.getRGB()) {
        changed = true;
      }
    } else {
      if (fLastBColor != color) {
        changed = true;
      } 
    }
    if (changed) {
      fLastBColor = color;
      _setBackground(fModelPtr, color);
    }
  }
  
  private native void _setForeground(long cModelPtr, Color foreground);
  private native void _setBackground(long cModelPtr, Color background);
  
  public void setFont(Font font) {
    _setFont(fModelPtr, font);
  }
  
  private native void _setFont(long cModelPtr, Font font);
  
  public void handleEvent(AWTEvent e) {
    switch(e.getID()) {
      // PAINT clears paintPending and then falls through to the UPDATE handling, so an explicit
      // paint passes the pending check unless a layout is running.
      case PaintEvent.PAINT:
        paintPending = false;
      case PaintEvent.UPDATE:
        if (!isLayouting && !paintPending) {
          try {
            // Window flushing is held off while the whole repaint area is painted, and the finally
            // block commits lazy drawing and re-enables flushing even if painting throws.
            getCWindowContainer().disableFlushing();
            paintArea.paint(fTarget, shouldClearRectBeforePaint());
          } finally {
            finishLazyDrawing();  // to have it committed to the screen
            getCWindowContainer().enableFlushing();
          }
        }
        break;
      default:
        // Every other event id goes to the native model unchanged.
        _handleEvent(fModelPtr, e);
        break;
    }
  }
  
  private native void _handleEvent(long cModelPtr, AWTEvent e);
  
  public boolean isPaintPending() {
    // True only while a layout is running and a size change or handlePaint has marked a paint as
    // pending.
    return paintPending && isLayouting;
  }
  
  public void beginLayout() {
    isLayouting = true;
  }
  
  public void endLayout() {
    // Regions coalesced during the layout are flushed with an empty-rectangle PAINT, which
    // handleEvent handles by clearing paintPending and painting paintArea; nothing is posted if
    // the area is empty, a paint is pending or the target ignores repaint.
    if (!paintArea.isEmpty() && !paintPending && !fTarget.getIgnoreRepaint()) {
      postEvent(new PaintEvent(fTarget, PaintEvent.PAINT, new Rectangle()));
    }
    isLayouting = false;
  }
  
  public final void coalescePaintEvent(PaintEvent e) {
    // Merges the event's rectangle into paintArea under its own id; the painting itself happens
    // later in handleEvent.
    paintArea.add(e.getUpdateRect(), e.getID());
  }
  
  // paints synchronously when requested, otherwise posts a paint event
  void handlePaint(boolean isUpdate, int x, int y, int width, int height) {
    if (!fTarget.getIgnoreRepaint()) {
      // paintPending stays set while a synchronous paint runs, and in the posted case until
      // handleEvent receives the PAINT, so UPDATE events in between are skipped.
      paintPending = true;
      if (isUpdate) {
        try {
          // Blocks until doCocoaPaint has run for the target; an interrupt restores the thread's
          // interrupt flag, a failure inside the paint is rethrown unchecked with its cause, and
          // paintPending is cleared either way.
          CToolkit.invokeAndWait(doCocoaPaint, fTarget);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
          throw new RuntimeException(e.getCause());
        } finally {
          paintPending = false;
        }
      } else {
        postEvent(new PaintEvent(fTarget, PaintEvent.PAINT, new Rectangle(x, y, width, height)));
      }
    }
  }
  
  // disable surface data flushing while actual drawing is performed
  final Runnable doCocoaPaint = new Runnable() {
    public void run() {
      SurfaceData sd = getSurface();
      // Painting happens only on a CPeerSurfaceData; with the placeholder or an OpenGL surface the
      // run does nothing.
      if (sd != null && sd instanceof CPeerSurfaceData) {
        CPeerSurfaceData sdd = (CPeerSurfaceData)sd;
        // Live-resize drawing and flushing are switched only for the duration of the paint, and
        // the finally block restores both in reverse order.
        sdd.canDrawDuringLiveResize(true);
        sdd.disableFlushing();
        try {
          fTarget.paint(getGraphics());
        } finally {
          sdd.enableFlushing();
          sdd.canDrawDuringLiveResize(false);
        }
      }
    }
  };
  
  long fPrintingContext;
  
  void handlePrinting(long printingContext, int x, int y, int width, int height) {
    // The context is handed over through this field because doCocoaPrinting takes no arguments, so
    // it must be set before invokeAndWait runs it.
    fPrintingContext = printingContext;
    try {
      CToolkit.invokeAndWait(doCocoaPrinting, fTarget);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }

  final Runnable doCocoaPrinting = new Runnable() {
    public void run() {
      // update receives a graphics built on a printer surface for the stored context rather than
      // on the component's screen surface.
      fTarget.update(getCocoaPrintingGraphics(fPrintingContext));
    }
  };

  /* ComponentModel implementation */
  protected RepaintArea paintArea;
  protected GraphicsConfiguration fGraphicsConfiguration;
  /**
   * Native model pointer: 0 before initPeer and after disposeImpl.
   */
  protected long fModelPtr;

  public void finishLazyDrawing() {
    // A no-op unless the cached surface is an OSXSurfaceData.
    if (fSurfaceData instanceof OSXSurfaceData) {
      ((OSXSurfaceData)fSurfaceData).finishLazyDrawing();
    }
  }
  
  // for a frame the surface bounds differs from the component bounds
  protected Rectangle getSurfaceBounds() {
    // The origin is 0,0 and the size matches the peer's bounds; getSurface compares only width and
    // height against the cached surface.
    Rectangle bounds = getBounds();
    return new Rectangle(0, 0, bounds.width, bounds.height);
  }
  
  long fNSView;
  
  public long getViewPtr() {
    // Zero or below means no view has been obtained yet, so the native side is asked again on each
    // call until it returns a positive pointer, which is then cached.
    if (fNSView <= 0) {
      fNSView = _getViewPtr(fModelPtr);
    }
    return fNSView;
  }
  
  private native long _getViewPtr(long cModelPtr);  // NSView
  
  public synchronized Graphics getGraphicsForSurface(SurfaceData data) {
    Font font = fTarget.getFont();
    Color foregroundColor = fTarget.getForeground();
    Color backgroundColor = fTarget.getBackground();
    // Takes the target's font and colors, falling back to sDefaultFont, black and white where the
    // target has none.
    return new SunGraphics2D(data, (foregroundColor != null) ? foregroundColor : sDefaultFColor,(backgroundColor != null) ? backgroundColor : sDefaultBColor, (font != null) ? font : sDefaultFont);
  }
  
  SurfaceData createSurfaceData() {
    SurfaceData data = null;
    // Quartz and Sun both draw through a CPeerSurfaceData, OpenGL builds a surface tied to the
    // window container, and any other renderer value yields null.
    switch (fRenderer) {
      case RuntimeOptions.Quartz:
      case RuntimeOptions.Sun:
        data = CPeerSurfaceData.createData(this, getSurfaceBounds());
        break;
      case RuntimeOptions.OpenGL:
        data = CGLSurfaceData.createData(this, getCWindowContainer(), getSurfaceBounds());
        break;
      default:
        break;
    }
    return data;
  }
  
  public long getData() {
    // Native data comes from the enclosing window container, not from this model.
    return getCWindowContainer().getData();
  }
  
  public synchronized Graphics getGraphics() {
    return getGraphicsForSurface(getSurface());
  }
  
  public synchronized SurfaceData getSurfaceData() {
    return getSurface();
  }
    
  protected SurfaceData fSurfaceData;
  
  public synchronized SurfaceData getSurface() {
    
    // verify cache up-front
    if (fSurfaceData == null) {
      // without a native view, use a placeholder surface until one exists
      if (getViewPtr() > 0) {
        fSurfaceData = createSurfaceData();
      } else {
        fSurfaceData = new TemporarySurfaceData(this);
      }
    } else {
      Rectangle bounds = getSurfaceBounds();
      Rectangle sdBounds = fSurfaceData.getBounds();
      // A size mismatch replaces the cached surface, e.g. a 200x100 surface while the component is
      // now 220x100: Quartz and Sun ask the old surface for a replacement, OpenGL creates a new
      // one, and any other renderer drops the cache to null. As the placeholder reports an empty
      // rectangle, a non-empty component triggers this on every call until a real surface is in
      // place.
      if (bounds.width != sdBounds.width || bounds.height != sdBounds.height) {
        switch (fRenderer) {
          case RuntimeOptions.Quartz:
          case RuntimeOptions.Sun:
            fSurfaceData = fSurfaceData.getReplacement();
            break;
          case RuntimeOptions.OpenGL:
            fSurfaceData = createSurfaceData();
            break;
          default:
            fSurfaceData = null;
            break;
        }
      }
    }
    
    return fSurfaceData;
    
  }
  
  public synchronized Graphics getCocoaPrintingGraphics(long printingContext) {
    return getGraphicsForSurface(getCocoaPrintingSurface(printingContext));
  }
  
  public synchronized SurfaceData getCocoaPrintingSurface(long printingContext) {
    // A new printer surface is built on each call; nothing is cached.
    return new CPrinterSurfaceData(getGraphicsConfiguration(), printingContext);
  }
  
  // Pipes of the placeholder surface: they draw nothing and throw InvalidPipeException
  // once the native view exists, so the graphics revalidates against the real surface.
  
  class TempPipe implements
    PixelDrawPipe, PixelFillPipe, ShapeDrawPipe,
    TextPipe, DrawImagePipe
  {
    private ComponentModel model;
    public TempPipe(ComponentModel m) { model = m; }
    
    void validate() {
      // The view check runs on every call, so a graphics created before the view existed switches
      // to real drawing on its first call after the view appears.
      if (model.getViewPtr() > 0) {
        throw new InvalidPipeException();
      }
    }
    
    public void drawLine(SunGraphics2D sg, int x1, int y1, int x2, int y2) { validate(); }
    public void drawRect(SunGraphics2D sg, int x, int y, int width, int height) { validate(); }
    public void fillRect(SunGraphics2D sg, int x, int y, int width, int height) { validate(); }
    public void drawRoundRect(SunGraphics2D sg, int x, int y, int width, int height, int arcWidth, int arcHeight) { validate(); }
    public void fillRoundRect(SunGraphics2D sg, int x, int y, int width, int height, int arcWidth, int arcHeight) { validate(); }
    public void drawOval(SunGraphics2D sg, int x, int y, int width, int height) { validate(); }
    public void fillOval(SunGraphics2D sg, int x, int y, int width, int height) { validate(); }
    public void drawArc(SunGraphics2D sg, int x, int y, int width, int height, int startAngle, int arcAngle) { validate(); }
    public void fillArc(SunGraphics2D sg, int x, int y, int width, int height, int startAngle, int arcAngle) { validate(); }
    public void drawPolyline(SunGraphics2D sg, int[] xPoints, int[] yPoints, int nPoints) { validate(); }
    public void drawPolygon(SunGraphics2D sg, int[] xPoints, int[] yPoints, int nPoints) { validate(); }
    public void fillPolygon(SunGraphics2D sg, int[] xPoints, int[] yPoints, int nPoints) { validate(); }
    public void draw(SunGraphics2D sg, Shape s) { validate(); }
    public void fill(SunGraphics2D sg, Shape s) { validate(); }
    
    public void drawString(SunGraphics2D sg, String s, double x, double y) { validate(); }
    public void drawGlyphVector(SunGraphics2D sg, GlyphVector g, float x, float y) { validate(); }
    public void drawChars(SunGraphics2D sg, char[] data, int offset, int length, int x, int y) { validate(); }
    public void drawBytes(SunGraphics2D sg, byte[] data, int offset, int length, int x, int y) { validate(); }
    
    /**
     * Every image call returns false after the same view check.
     */
    public boolean copyImage(SunGraphics2D sg, Image img, int x, int y, Color bgColor, ImageObserver io) { validate(); return false; }
    public boolean copyImage(SunGraphics2D sg, Image img, int dx, int dy, int sx1, int sy1, int sx2, int sy2, Color bgColor,ImageObserver io) { validate(); return false; }
    public boolean scaleImage(SunGraphics2D sg, Image img, int x, int y, int width, int height, Color bgColor, ImageObserver io) { validate(); return false; }
    public boolean scaleImage(SunGraphics2D sg, Image img, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, Color bgColor, ImageObserver io) { validate(); return false; }
    public boolean transformImage(SunGraphics2D sg, Image img, AffineTransform xform, ImageObserver io) { validate(); return false; }
    public void transformImage(SunGraphics2D sg, BufferedImage img, BufferedImageOp op, int x, int y) { validate(); }
  }
  
  /**
   * Placeholder surface: it routes all drawing to TempPipe, reports empty bounds and converts
   * pixels by identity.
   */
  class TemporarySurfaceData extends SurfaceData {
    private ComponentModel model;
    
    private TemporarySurfaceData(ComponentModel m) {
      // Any surface type with the default ARGB color model.
      super(SurfaceType.Any, ColorModel.getRGBdefault());
      model = m;
    }
    
    public void invalidate() { }
    public SurfaceData getReplacement() {
      // Once a native view exists the replacement is a real surface from createSurfaceData; until
      // then the placeholder replaces itself.
      return (model.getViewPtr() > 0) ? createSurfaceData() : this;
    }

    public void validatePipe(SunGraphics2D sg) {
      // Every pipe slot of the graphics gets the same fresh TempPipe bound to the owning model.
      TempPipe pipe = new TempPipe(model);
      sg.drawpipe = pipe;
      sg.fillpipe = pipe;
      sg.shapepipe = pipe;
      sg.textpipe = pipe;
      sg.imagepipe = pipe;
    }

    public void lock() throws InvalidPipeException { }
    public void unlock() { }
    public GraphicsConfiguration getDeviceConfiguration() { return null; }
    public Raster getRaster(int x, int y, int w, int h) {
      throw new InternalError("obsolete interface used");
    }
    public boolean useTightBBoxes() { return false; }
    public int pixelFor(int rgb) { return rgb; }
    public int rgbFor(int pixel) { return pixel; }
    /**
     * An empty rectangle never matches a non-empty component size, which keeps getSurface asking
     * for a replacement.
     */
    public Rectangle getBounds() { return new Rectangle(); }
    public Object getDestination() { return model.fTarget; }
    protected void checkCustomComposite() { }
    /**
     * Reports success without copying anything.
     */
    public boolean copyArea(SunGraphics2D sg, int x, int y, int w, int h,
                            int dx, int dy) { return true; }
  }
    
}
