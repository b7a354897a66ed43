// Stand-in for the MindBody Android SDK (sdk.android.*, no public artifact): what
// com.weldaza.fma.Application calls. A listener that ApiListeners registers.
package sdk.android.api.client.core;

public interface ApiListener {
}
