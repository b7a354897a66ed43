/*
 * Builds the relative paths for the gym and rewards endpoints. Each static method formats its
 * arguments into a fixed template. The rewards request classes then prefix the result with the
 * current environment's base URL.
 */
package com.weldaza.fma.api.gym;

import java.util.Locale;

public class ApiUrls {
    /**
     * A null Locale makes String.format apply no localization, so %1$s simply inserts the site id;
     * for example, "s1" gives "/api2/all_gym/s1".
     */
    public static String allGymsPath(String siteId) {
        return String.format((Locale) null, "/api2/all_gym/%1$s", siteId);
    }

    public static String balancePath(String authToken) {
        // The argument becomes the last path segment, and the balance request passes its client id
        // here.
        return String.format(Locale.US, "/perkvilleApi/balance/%1$s", authToken);
    }

    public static String perksPath(String authToken) {
        return String.format(Locale.US, "/perkvilleApi/perks/%1$s", authToken);
    }

    public static String gymPath(String siteId) {
        return String.format((Locale) null, "/api2/gym/%1$s", siteId);
    }

    public static String addClientPath(String authToken) {
        return String.format(Locale.US, "/perkvilleApi/addClient/%1$s", authToken);
    }

    public static String vouchersPath(String authToken) {
        return String.format(Locale.US, "/perkvilleApi/vouchers/%1$s", authToken);
    }

    public static String invitePath(String clientId) {
        return String.format(Locale.US, "/perkvilleApi/invite/%1$s", clientId);
    }

    public static String redeemPath(String clientId) {
        return String.format(Locale.US, "/perkvilleApi/redeem/%1$s", clientId);
    }

    public static String checkUserPath(String siteId, String appVersion, long build) {
        // %3$d prints build as a plain decimal, so site "s1", appVersion "a" and build 42 give
        // "/api2/check_user/s1?appVersion=a&build=42".
        return String.format((Locale) null, "/api2/check_user/%1$s?appVersion=%2$s&build=%3$d", siteId, appVersion, build);
    }

    public static String promosPath(String siteId, long studioId) {
        return String.format((Locale) null, "/api2/promos/%1$s/%2$d", siteId, studioId);
    }

    public static String androidMessagesPath(String studioId, String deviceId, int page) {
        // The query is built in the order gymid, deviceid, then page. With page 0 or below, page
        // is left out: ("7", "d1", 0) gives "/api2/getAndroidMessages?gymid=7&deviceid=d1", while
        // page 3 adds "&page=3".
        StringBuilder sb = new StringBuilder();
        sb.append("gymid=").append(studioId);
        sb.append("&deviceid=").append(deviceId);
        if (page > 0) {
            sb.append("&page=").append(page);
        }
        return String.format(Locale.US, "%1$s?%2$s", "/api2/getAndroidMessages", sb.toString());
    }

    public static String registerDevicePath() {
        return "/gcm/registerDevice";
    }

    public static String unregisterDevicePath() {
        return "/gcm/unRegisterDevice";
    }
}
