/*
 * Builds the HTTP User-Agent string from the app name, version fields, Android release, system
 * locale and device name, and caches it after the first call.
 */
package com.weldaza.fma.util;

import android.os.Build;

import com.weldaza.fma.Application;
import com.weldaza.fma.config.AppConstants;

import java.util.Locale;

public class UserAgent {
    public static String userAgent;

    static {
        System.getProperty("line.separator");
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Maker "abc" with model "abc 5" gives "Abc 5", while model
        // "Z5" gives "Abc Z5".
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            // Built once and kept in the public field, so a later locale change shows only after
            // the field is reset to null. The build number is formatted with Locale.US so its
            // digits stay ASCII.
            userAgent =
                    String.format("%s/%s (Linux; Android %s; %s; %s) Mobile Engage",
                            AppConstants.APP_NAME,
                            String.format(Locale.US, "%1$s Build %2$d",
                                    Application.versionName, Application.versionCode),
                            Build.VERSION.RELEASE,
                            Application.systemLocale,
                            getDeviceName());
        }
        return userAgent;
    }
}
