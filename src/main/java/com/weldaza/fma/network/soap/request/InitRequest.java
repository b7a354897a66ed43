package com.weldaza.fma.network.soap.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.weldaza.fma.api.gym.ApiUrls;
import com.weldaza.fma.model.WapGlobalSettings;
import com.weldaza.fma.network.soap.WapRequest;

/**
 * The start-up check: is the app enabled for the site (the kill switch), must or may this version be updated, and the
 * site's global settings.
 */
public class InitRequest extends WapRequest<InitRequest.Result> {

    public InitRequest(String siteId, String appVersion, long versionCode,
                       Response.Listener<Result> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.checkUserPath(siteId, appVersion, versionCode), Result.class, listener, errorListener);
    }

    /**
     * The fields have no setters; they are read only through the getters below.
     */
    public static class Result {
        /**
         * Java's default of false stands unless the reply sets it.
         */
        private boolean enabled;
        private String versionState;
        private WapGlobalSettings settings;

        public boolean isApiUserEnabled() {
            return enabled;
        }

        /** A deprecated version: the user is asked to update and may go on. */
        public boolean isDeprecated() {
            // An exact, case-sensitive match. No state, or any other value, counts as neither
            // deprecated nor obsolete.
            return "deprecated".equals(versionState);
        }

        /** An obsolete version: the app only offers the update. */
        public boolean isObsolete() {
            return "obsolete".equals(versionState);
        }

        public WapGlobalSettings getGlobalSettings() {
            return settings;
        }
    }
}
