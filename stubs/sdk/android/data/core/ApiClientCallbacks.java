// Stand-in for the MindBody Android SDK (sdk.android.*, no public artifact): the callbacks
// object com.weldaza.fma.Application hands to ApiClient.init.
package sdk.android.data.core;

public class ApiClientCallbacks {
}
