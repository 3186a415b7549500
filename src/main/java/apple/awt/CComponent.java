package apple.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.image.ColorModel;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;

import sun.awt.SunToolkit;
import sun.java2d.pipe.Region;

/**
 * Base of the component peers: what every peer does the same way, and JDK 17 ComponentPeer's
 * methods that have no counterpart in the models.
 */
public abstract class CComponent extends PeerImpl implements ComponentPeer {

  /** The peer of the window that holds the target. */
  CWindow getCWindowContainer() {
    Component c = fTarget;
    // The target must sit inside a Window. Otherwise c becomes null and the loop throws
    // NullPointerException.
    while (!(c instanceof Window)) {
      c = c.getParent();
    }
    // Null when the window has no registered peer.
    return CToolkit.targetToPeer(c);
  }

  /** Posts to the event queue of the target's AppContext, as the toolkit's own events go. */
  void postEvent(AWTEvent e) {
    // Uses the target's AppContext, so the event reaches that context's queue rather than the
    // caller's.
    SunToolkit.postEvent(SunToolkit.targetToAppContext(fTarget), e);
  }

  boolean shouldClearRectBeforePaint() {
    // Every peer asks for its area to be cleared before paint unless a subclass returns false.
    return true;
  }

  public Rectangle getBounds() {
    return fTarget.getBounds();
  }

  public void print(Graphics g) {
    fTarget.print(g);
  }

  public void paint(Graphics g) { fTarget.paint(g); }
  public boolean isObscured() { return false; }
  public boolean canDetermineObscurity() { return false; }
  /**
   * The preferred size is the minimum size.
   */
  public Dimension getPreferredSize() { return getMinimumSize(); }
  public ColorModel getColorModel() { return getGraphicsConfiguration().getColorModel(); }
  public FontMetrics getFontMetrics(Font font) { return fTarget.getToolkit().getFontMetrics(font); }
  /**
   * The peer grants no focus request.
   */
  public boolean requestFocus(Component lightweightChild, boolean temporary, boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) { return false; }
  public boolean isFocusable() { return true; }
  /**
   * Compatible with the peer's configuration, so drawing it onto the peer needs no conversion.
   */
  public Image createImage(int width, int height) { return getGraphicsConfiguration().createCompatibleImage(width, height); }
  public boolean handlesWheelScrolling() { return false; }
  public void reparent(ContainerPeer newContainer) { }
  public boolean isReparentSupported() { return false; }
  public void layout() { }
  public void applyShape(Region shape) { }
  public void setZOrder(ComponentPeer above) { }
  public boolean updateGraphicsData(GraphicsConfiguration gc) { return false; }
}
