package apple.awt;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;

import sun.awt.GlobalCursorManager;

/**
 * The one cursor manager: the JDK's GlobalCursorManager with its hooks on the native side (the
 * pointer, the window under it, the window's cursor).
 */
public class CGlobalCursorManager extends GlobalCursorManager {
  /**
   * The only instance, made when the class loads.
   */
  private static final CGlobalCursorManager sManager = new CGlobalCursorManager();

  public static CGlobalCursorManager getCursorManager() {
    return sManager;
  }

  /** Sets the cursor on the native window that holds comp. */
  protected void setCursor(Component comp, Cursor cursor, boolean useCache) {
    Component window = comp;
    // Same walk as CComponent: comp must lie inside a Window, or the loop throws
    // NullPointerException.
    while (!(window instanceof Window)) {
      window = window.getParent();
    }
    CWindow peer = CToolkit.targetToPeer(window);
    // A window with no registered peer gets no cursor. useCache is ignored.
    if (peer != null) {
      _setCursor(peer.fModelPtr, cursor.getType());
    }
  }

  private static native void _setCursor(long modelPtr, int cursorType);

  protected native void getCursorPos(Point p);

  protected Point getLocationOnScreen(Component comp) {
    return comp.getLocationOnScreen();
  }

  /** The target of the visible window under the pointer, or null. */
  protected Component findHeavyweightUnderCursor(boolean useCache) {
    // The native side returns the peer itself, or null.
    CWindow peer = (CWindow)_findWindowUnderCursor();
    return peer != null ? peer.fTarget : null;
  }

  private static native Object _findWindowUnderCursor();
}
