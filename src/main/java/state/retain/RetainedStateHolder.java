package state.retain;

import java.util.Map;

/**
 * A screen whose state is kept across a configuration change.
 */
public interface RetainedStateHolder {
    Map<String, Object> getRetainedState();

    /**
     * Takes a map in the form getRetainedState returns.
     */
    void restoreRetainedState(Map<String, Object> state);
}
