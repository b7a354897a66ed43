// Stand-in for the MindBody Android SDK (sdk.android.*, no public artifact): the data service
// singleton that owns the Volley RequestQueue (com.weldaza.fma.Application).
package sdk.android.data.core.services.base;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import sdk.android.api.client.core.ApiListener;
import sdk.android.data.core.DataSdk;

public final class MbDataService implements ApiListener {
    private static MbDataService instance;
    private RequestQueue requestQueue;

    private MbDataService() {
    }

    public static synchronized MbDataService getServiceInstance() {
        if (instance == null) {
            instance = new MbDataService();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(DataSdk.getContext());
        }
        return requestQueue;
    }
}
