// Stand-in for the MindBody Android SDK (sdk.android.*, no public artifact): the data SDK
// singleton com.weldaza.fma.Application initialises and registers as an API listener.
package sdk.android.data.core;

import android.content.Context;

import sdk.android.api.client.core.ApiListener;

public final class DataSdk {
    private static Context context;
    private static final ApiListener apiListener = new ApiListener() {
    };

    private DataSdk() {
    }

    public static void init(Context context) {
        DataSdk.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static ApiListener getApiListener() {
        return apiListener;
    }
}
