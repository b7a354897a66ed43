// Stand-in for the MindBody Android SDK (sdk.android.*, no public artifact): the registry of
// API listeners that com.weldaza.fma.Application registers with.
package sdk.android.api.client.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApiListeners {
    private static final List<ApiListener> listeners = new CopyOnWriteArrayList<>();

    private ApiListeners() {
    }

    public static void register(ApiListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
