/*
 * Abstract supplier of API client headers, client id and client secret for the sales API.
 */
package com.galrelor.android.api.sales.params;

import java.util.Map;

public abstract class MBSalesAccessParams {

    public abstract Map<String, String> getApiClientHeaders();

    public abstract String getClientId();

    public abstract String getClientSecret();
}
