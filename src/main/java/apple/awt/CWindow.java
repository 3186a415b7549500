/*
 * Peer of a top-level window on ContainerModel: initPeer makes a native window model carrying
 * getTitle() and registers this peer with CToolkit, which also sets the target's own peer. Showing
 * goes through the five-argument _setVisible, which runs the inherited visibility rules and then
 * passes the focusable, modal and always-on-top flags to the native window. Title and resizability
 * go straight to the model at fModelPtr, while the window state is only kept in fState.
 */
package apple.awt;

import java.awt.BufferCapabilities;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.peer.DialogPeer;
import java.util.List;

/**
 * Peer of a top-level window: the native window model, made with the target's title. It serves
 * Frame and Dialog targets alike (see CFrame).
 */
public abstract class CWindow extends ContainerModel implements DialogPeer {
  /**
   * Frame state last given to setState; getState returns it, and nothing here sends it to the
   * native model.
   */
  int fState;

  CWindow(Component target) {
    super(target);
  }

  /**
   * The parent's model pointer goes straight to the native window. Registration happens here, so
   * targetToPeer finds this peer as soon as the window model exists.
   */
  protected long initPeer(long parentModelPtr) {
    long modelPtr = _create(parentModelPtr, getTitle());
    CToolkit.targetCreatedPeer(fTarget, this);
    return modelPtr;
  }

  private native long _create(long parentModelPtr, String title);

  protected abstract String getTitle();

  public abstract void setIconImage(Image image);

  /**
   * Shows or hides the window: ContainerModel's and ComponentModel's rules first, then the native
   * window with the window's own flags.
   */
  void _setVisible(long modelPtr, boolean visible, boolean focusable, boolean modal, boolean alwaysOnTop) {
    // The inherited rules run before the native call, so the native window changes last.
    super.setVisible(visible);
    _setWindowVisible(modelPtr, visible, focusable, modal, alwaysOnTop);
  }

  /** A window is shown natively by _setWindowVisible, with its flags. */
  protected void _setVisible(long modelPtr, boolean visible) { }

  private native void _setWindowVisible(long modelPtr, boolean visible, boolean focusable, boolean modal, boolean alwaysOnTop);

  /**
   * Unlike CComponent's version, there is no parent walk or registry lookup: a window is its own
   * container, so CPeerSurfaceData's flushing calls reach this window's model.
   */
  CWindow getCWindowContainer() {
    return this;
  }

  /** A window's location is its place on the screen. */
  public Point getLocationOnScreen() {
    return fTarget.getLocation();
  }

  void disableFlushing() {
    _setFlushing(fModelPtr, false);
  }

  void enableFlushing() {
    _setFlushing(fModelPtr, true);
  }

  private native void _setFlushing(long modelPtr, boolean enable);

  public long getData() {
    return fModelPtr;
  }

  public void setTitle(String title) {
    _setTitle(fModelPtr, title);
  }

  private native void _setTitle(long modelPtr, String title);

  public void setResizable(boolean resizable) {
    _setResizable(fModelPtr, resizable);
  }

  private native void _setResizable(long modelPtr, boolean resizable);

  public void updateIconImages() {
    List<Image> icons = ((Window)fTarget).getIconImages();
    // Only the first icon is used; an empty list clears the icon by passing null.
    setIconImage(icons.isEmpty() ? null : icons.get(0));
  }

  public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) { flip(flipAction); }
  /**
   * SET_BOUNDS makes setBounds apply both the location and the size.
   */
  public void setBoundsPrivate(int x, int y, int width, int height) { setBounds(x, y, width, height, SET_BOUNDS); }
  public Rectangle getBoundsPrivate() { return getBounds(); }
  public void setState(int state) { fState = state; }
  public int getState() { return fState; }
  public void setMaximizedBounds(Rectangle bounds) { }
  public void emulateActivation(boolean activate) { }
  public void toFront() { }
  public void toBack() { }
  public void updateAlwaysOnTopState() { }
  public void updateFocusableWindowState() { }
  public void setModalBlocked(Dialog blocker, boolean blocked) { }
  public void updateMinimumSize() { }
  public void setOpacity(float opacity) { }
  public void setOpaque(boolean isOpaque) { }
  public void updateWindow() { }
  public void repositionSecurityWarning() { }
  public void blockWindows(List<Window> windows) { }
}
