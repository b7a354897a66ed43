/*
 * Holds app-wide constants; most are read once from ConfigurationServiceProvider when this class
 * is first loaded, so later configuration changes are not picked up.
 */
package com.weldaza.fma.config;

import app.config.data.ConfigurationServiceProvider;

public class AppConstants {

    /**
     * Empty array, so this filter excludes no keywords.
     */
    public static final String[] EXCLUDE_SERVICE_KEYWORD_FILTER = new String[0];
    public static final String FLURRY_API_KEY = ConfigurationServiceProvider.Companion.getApiKey();
    public static final String FAQ_URL = ConfigurationServiceProvider.Companion.getFaqUrl();
    public static final String APP_NAME = ConfigurationServiceProvider.Companion.getAppId();
    public static final float SHADE_FACTOR = ConfigurationServiceProvider.Companion.getScoreThreshold();
    /**
     * Unlike the other fields this one is not final, so code can reassign it at runtime.
     */
    public static String OWNER_ID = ConfigurationServiceProvider.Companion.getOwnerId();
    public static final String SITE_ID = "5730";
    public static final String SUPPORT_URI = "mailto:support@faq.example";
}
