package com.weldaza.fma;

public final class BuildConfig {
    /** The backend's base address; the system property foylife.backend overrides it. */
    public static final String BACKEND_URL = System.getProperty("foylife.backend", "http://localhost:8642/");
    public static final String FLAVOR = "foylife";
    public static final boolean IS_PROD = true;
    public static final boolean IS_INTEGRATION = false;
    public static final String VIRTUAL_WELLNESS_API_URL = BACKEND_URL + "vw/";
    public static final String VIRTUAL_WELLNESS_API_INT_URL = BACKEND_URL + "vw/";
}
