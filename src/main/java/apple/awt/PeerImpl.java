/*
 * Base for peers that wrap a target component, ensuring the subclass teardown runs at most once,
 * even when dispose is called from several threads.
 */
package apple.awt;

import java.awt.Component;

public abstract class PeerImpl {
   public Component fTarget;
   private boolean disposed = false;

   protected abstract void disposeImpl();

   public final void dispose() {
      boolean doDispose = false;
      if (!this.disposed) {
         // only the first caller gets to run disposeImpl
         synchronized(this) {
            // The check is repeated inside the lock so two threads that both passed the outer test
            // cannot both claim disposal.
            if (!this.disposed) {
               doDispose = true;
               this.disposed = true;
            }
         }
      }

      if (doDispose) {
         // Runs outside the lock, so the monitor is not held during subclass teardown.
         this.disposeImpl();
      }

   }

   protected final boolean isDisposed() {
      return this.disposed;
   }

   @Override
   public String toString() {
      // Throws NullPointerException if fTarget was never assigned.
      return this.fTarget.toString();
   }

   public Component getTarget() {
      return this.fTarget;
   }
}
