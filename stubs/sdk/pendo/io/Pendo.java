// Stand-in for the Pendo Android SDK entry point (sdk.pendo.io.Pendo, served only from Pendo's
// own repository): the members util/AnalyticsTracker and sdk/pendo/io/** call. It keeps the
// context, key and the visitor/account ids it was given and sends nothing remote.
package sdk.pendo.io;

import android.content.Context;

import java.util.Map;

public final class Pendo {
    private static Context applicationContext;
    private static String appKey;
    private static String visitorId;
    private static String accountId;

    private Pendo() {
    }

    public static class PendoInitParams {
    }

    public static synchronized void initSDK(Context context, String appKey, PendoInitParams initParams) {
        applicationContext = context.getApplicationContext();
        Pendo.appKey = appKey;
    }

    /**
     * visitorData and accountData are dropped here; the Pendo SDK attaches them to the visitor and
     * account.
     */
    public static synchronized void switchVisitor(String visitorId, String accountId,
                                                  Map<String, ?> visitorData, Map<String, ?> accountData) {
        Pendo.visitorId = visitorId;
        Pendo.accountId = accountId;
    }

    public static synchronized void clearVisitor() {
        visitorId = null;
        accountId = null;
    }

    public static synchronized String getVisitorId() {
        return visitorId;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
