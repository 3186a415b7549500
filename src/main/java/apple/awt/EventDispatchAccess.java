/*
 * Pairs a subclass-supplied condition check with a native event-pumping wait.
 */
package apple.awt;

public abstract class EventDispatchAccess {
    public abstract boolean evaluate();

    public native void pumpEventsAndWait();
}
