package apple.awt;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import sun.awt.AWTAccessor;
import sun.awt.SunToolkit;

/**
 * The toolkit's registry of peers by target, and running work on the event thread.
 */
public class CToolkit {
  /**
   * Keyed by the target's equals and hashCode, and guarded by its own lock.
   */
  private static final Map<Object, Object> sPeers = new HashMap<>();

  /** The peer registered for the target, or null. */
  @SuppressWarnings("unchecked")
  public static <T> T targetToPeer(Object target) {
    synchronized (sPeers) {
      return (T)sPeers.get(target);
    }
  }

  /** Registers the peer; a Component's own peer is set too, as Component.addNotify does. */
  public static void targetCreatedPeer(Object target, Object peer) {
    synchronized (sPeers) {
      // Replaces any peer registered earlier for the same target.
      sPeers.put(target, peer);
    }
    if (target instanceof Component && peer instanceof ComponentPeer) {
      // The component's peer is set outside the lock.
      AWTAccessor.getComponentAccessor().setPeer((Component)target, (ComponentPeer)peer);
    }
  }

  public static void targetDisposedPeer(Object target, Object peer) {
    synchronized (sPeers) {
      // Removes only while the target still maps to this peer, so disposing an old peer leaves a
      // newer one registered.
      sPeers.remove(target, peer);
    }
  }

  /** Runs r on the target's event thread and waits; on the event thread it runs at once. */
  public static void invokeAndWait(Runnable r, Component target) throws InterruptedException, InvocationTargetException {
    if (EventQueue.isDispatchThread()) {
      // Waiting on the event thread from itself would deadlock, so the task runs in place.
      r.run();
    } else {
      SunToolkit.executeOnEDTAndWait(target, r);
    }
  }
}
