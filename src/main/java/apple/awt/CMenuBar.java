package apple.awt;

import java.awt.MenuBar;

/**
 * Peer of a MenuBar: the native menu bar model that a frame shows (CFrame.setMenuBar).
 */
public class CMenuBar {
  long fModelPtr;

  /** Asks the native side for a menu bar and registers this peer for the target. */
  public CMenuBar(MenuBar target) {
    // The native model exists before the peer is registered, so CFrame.setMenuBar never finds it
    // without one.
    fModelPtr = _create();
    CToolkit.targetCreatedPeer(target, this);
  }

  private static native long _create();
}
