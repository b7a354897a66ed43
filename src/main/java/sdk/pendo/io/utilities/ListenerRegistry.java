/*
 * Holds the ChangeListener interface, which declares no methods. The class itself cannot be
 * instantiated.
 */
package sdk.pendo.io.utilities;

public final class ListenerRegistry {
    private ListenerRegistry() {
    }

    public interface ChangeListener {
    }
}
