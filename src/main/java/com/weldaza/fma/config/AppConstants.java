package com.weldaza.fma.config;

import app.config.data.ConfigurationServiceProvider;

public class AppConstants {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final String STRING_VALUE_B = ConfigurationServiceProvider.getStringValueB();
    public static final String STRING_VALUE_C = ConfigurationServiceProvider.getStringValueC();
    public static final String STRING_VALUE_D = ConfigurationServiceProvider.getStringValueD();
    public static final float FLOAT_VALUE_E = ConfigurationServiceProvider.getFloatValueE();
    public static String configValue = ConfigurationServiceProvider.getConfigValue();
}
