/*
 * Extends the component peer for containers, adding insets-aware surface bounds, nested validation
 * brackets, restacking of native child views and a single image used for buffer strategies.
 * Validation calls must be paired, because only the outermost begin and its matching end reach the
 * native model. Front and back buffer are the same StrategyBufferImage, created lazily with two
 * buffers when first asked for, and flip only shows it.
 */
package apple.awt;

import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.peer.ContainerPeer;
import java.util.Vector;

import sun.awt.SunGraphicsCallback;

public abstract class ContainerModel extends ComponentModel implements ContainerPeer {

  /* CComponent implementation */

  ContainerModel(Component target) {
    super(target);
  }

  protected void initPeer() {
    super.initPeer();
  }

  void initContainer() {
    // A negative view pointer makes getViewPtr query the native side again on its next call.
    fNSView = -1;
  }

  protected void disposeImpl() {
    super.disposeImpl();
  }
    
  public Rectangle getBounds() {
    return fTarget.getBounds();
  }

  public void print(Graphics g) {
    if (fTarget instanceof Container) {
      // Paints the container itself through the superclass, then prints its children, lightweight
      // and heavyweight, through the shared callback.
      super.print(g);
      SunGraphicsCallback.PrintHeavyweightComponentsCallback.getInstance()
          .runComponents(((Container)fTarget).getComponents(), g,
                         SunGraphicsCallback.LIGHTWEIGHTS | SunGraphicsCallback.HEAVYWEIGHTS);
    } else {
      fTarget.print(g);
    }
  }
  
  /* ComponentModel implementation */

  public ContainerModel(Container target) {
    super(target);
  }
  
  protected Rectangle getSurfaceBounds() {
    Rectangle bounds = getBounds();
    // The surface starts at the left and top insets and is shortened by the same amounts; e.g.
    // bounds 300x200 with left 10 and top 22 give a surface at (10,22) sized 290x178.
    return new Rectangle(getInsets().left, getInsets().top,
                         bounds.width - getInsets().left,
                         bounds.height - getInsets().top);
  }

  /**
   * Zero insets by default; getInsets returns this same object each time.
   */
  Insets fInsets = new Insets(0,0,0,0);

  public Insets getInsets() {
    return fInsets;
  }

  private int isValidating = 0;

  public void beginValidate() {
    // Nested calls are counted: two begins then two ends produce one native begin and one native
    // end.
    if (isValidating == 0) {
      _beginValidate(fModelPtr);
    }
    isValidating++;
  }

  private native void _beginValidate(long cModelPtr);

  public void endValidate() {
    isValidating--;
    if (isValidating == 0) {
      _endValidate(fModelPtr);
    }
  }

  private native void _endValidate(long cModelPtr);
  
  public void cancelPendingPaint(int x, int y, int w, int h) {
  }

  public boolean isRestackSupported() {
    return true;
  }
  
  public void restack() {
    Vector subComponents = new Vector();
    restack((Container)fTarget, subComponents);
    // The native restack runs only when at least one heavyweight peer was found, with peers in
    // child order.
    if (subComponents.size() > 0) _restack(fModelPtr, subComponents.toArray());
  }

  // collects the peers of heavyweight children, descending into lightweight containers
  private void restack(Container target, Vector v) {
    for (int i = 0; i < target.getComponentCount(); i++) {
      Component c = target.getComponent(i);
      // Heavyweight children with a peer are added, and lightweight containers are descended into
      // so heavyweights nested inside them are collected in order.
      if (!c.isLightweight() && CToolkit.targetToPeer(c) != null) {
        v.add(CToolkit.targetToPeer(c));
      }
      if (c.isLightweight() && c instanceof Container) {
        restack((Container)c, v);
      }
    }
  }
  
  private native void _restack(long cModelPtr, Object[] peers);
  
  public Insets insets() {
    return getInsets();
  }
  
  StrategyBufferImage fStrategyBufferImage = null;
  // ensure we clear the lazy state of our surface data on hide
  @Override public void setVisible(boolean visible) {
    // On hide, pending lazy drawing is cleared before the native view is hidden; calling
    // getSurface here creates or replaces the surface if needed.
    if (!visible && getSurface() instanceof OSXSurfaceData) {
      ((OSXSurfaceData)getSurface()).clearLazyDrawing();
    }
    super.setVisible(visible);
  }
  
  public synchronized void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException {
    // Fewer than one buffer is rejected, exactly one keeps whatever buffer image exists, and more
    // than one replaces it with a new image whatever the count or capabilities.
    if (numBuffers < 1) {
      throw new IllegalStateException("Can not create less than 1 buffer");
    }
    else if (numBuffers > 1) {
      destroyBuffers();
      fStrategyBufferImage = new StrategyBufferImage(this);
    }
  }
  
  public synchronized void destroyBuffers() {
    fStrategyBufferImage = null;
  }
  
  public Image getFrontBuffer() {
    if (fStrategyBufferImage == null) {
      try {
        // Lazily sets up a two-buffer strategy; an AWTException is only printed with a stack
        // trace, and the return is then whatever image exists.
        createBuffers(2, null);
      } catch (AWTException e) {
        System.err.println(e);
        Thread.dumpStack();
      }
    }
    return fStrategyBufferImage;
  }
  
  public Image getBackBuffer() {
    // Back and front buffers are the same image.
    return getFrontBuffer();
  }
  
  public synchronized void flip(BufferCapabilities.FlipContents flipAction) {
    fStrategyBufferImage.show();
  }
  
}
