// Stand-in for the MindBody Android SDK (sdk.android.*, no public artifact): the API client
// that com.weldaza.fma.Application initialises with the app context and the Volley queue.
package sdk.android.api.client.core;

import android.content.Context;

import com.android.volley.RequestQueue;

import sdk.android.data.core.ApiClientCallbacks;

public final class ApiClient {
    private static Context context;
    private static RequestQueue requestQueue;
    private static ApiClientCallbacks callbacks;

    private ApiClient() {
    }

    public static void init(Context context, RequestQueue requestQueue, ApiClientCallbacks callbacks) {
        ApiClient.context = context.getApplicationContext();
        ApiClient.requestQueue = requestQueue;
        ApiClient.callbacks = callbacks;
    }
}
