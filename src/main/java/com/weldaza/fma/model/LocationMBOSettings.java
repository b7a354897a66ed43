/*
 * Holds a location's settings as received: feature switches, locale and country codes, time
 * offsets and appointment options. Most fields have only a setter and are kept for serialization
 * and toString. Only a few reach callers through getters: the locale and country strings, the
 * currency value and two flags. The static getLocale turns the raw locale string into a
 * java.util.Locale, so callers pass getStudioLocale() to it.
 */
package com.weldaza.fma.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * The MINDBODY settings of the studio's location (FunctionDataXml row).
 */
public class LocationMBOSettings implements Serializable {
    /**
     * Fixed so that stored serialized settings still load; changing it makes reading older copies
     * fail.
     */
    private static final long serialVersionUID = 2976412240183318412L;

    /**
     * Boolean fields are boxed, so a setting that was never sent stays null instead of false; only
     * the boolean getters fold null into false.
     */
    private Boolean autoEmail;
    private Boolean useResources;
    private Boolean useResourcesAppt;
    private String studioLocale;
    /**
     * The time offsets stay strings as received; nothing here parses them into numbers.
     */
    private String timeZoneOffset;
    private String timeZoneOffsetMin;
    private String displayTimeOffset;
    private Boolean useOnlineStore;
    private Boolean useClientPhotos;
    private String studioCountryCode;
    private String locationCountryCode;
    /**
     * An Integer, unlike the Boolean switches, so it can hold values other than on and off;
     * nothing here interprets them.
     */
    private Integer useRegionCurrency;
    private Boolean apptVariableEndTime;
    private Boolean apptDirectConfirm;
    private Boolean apptRequireResource;
    private Boolean apptEnableSmartBooking;
    private Boolean apptStartByBookTime;
    private Boolean showFullTrnName;
    private Boolean showLiability;
    private Boolean allowSignup;
    private Boolean useStates;
    /**
     * useClientPhotos1 and useOnlineStore1 are separate fields from useClientPhotos and
     * useOnlineStore, each with its own setter; no code here links their values.
     */
    private Boolean useClientPhotos1;
    private Boolean useOnlineStore1;
    private Boolean enableOnlineStore;
    private Boolean enableFacebookLogin;
    private Boolean subsInRed;

    /**
     * @param studioLocale a locale such as "en_US" or "en-US"
     * @return the locale, or null when none is given
     */
    public static Locale getLocale(String studioLocale) {
        // TextUtils.isEmpty covers both null and "", so either gives null rather than an empty
        // Locale.
        if (TextUtils.isEmpty(studioLocale)) {
            return null;
        }
        // Splits on either underscore or hyphen and uses at most the first two parts: "en_US"
        // gives Locale("en", "US"), "fr" gives Locale("fr"), and "en_US_POSIX" drops "POSIX".
        String[] parts = studioLocale.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * Returns the raw string; use getLocale to turn it into a Locale.
     */
    public String getStudioLocale() {
        return studioLocale;
    }

    public String getStudioCountryCode() {
        return studioCountryCode;
    }

    public String getLocationCountryCode() {
        return locationCountryCode;
    }

    public Integer getUseRegionCurrency() {
        return useRegionCurrency;
    }

    public boolean getApptDirectConfirm() {
        // Boolean.TRUE.equals maps both null and false to false, so callers never unbox a null.
        return Boolean.TRUE.equals(apptDirectConfirm);
    }

    public boolean getSubsInRed() {
        // Same folding as getApptDirectConfirm: an unset value reads as false.
        return Boolean.TRUE.equals(subsInRed);
    }

    public void setAutoEmail(Boolean autoEmail) {
        this.autoEmail = autoEmail;
    }

    public void setUseResources(Boolean useResources) {
        this.useResources = useResources;
    }

    public void setUseResourcesAppt(Boolean useResourcesAppt) {
        this.useResourcesAppt = useResourcesAppt;
    }

    public void setStudioLocale(String studioLocale) {
        this.studioLocale = studioLocale;
    }

    public void setTimeZoneOffset(String timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public void setTimeZoneOffsetMin(String timeZoneOffsetMin) {
        this.timeZoneOffsetMin = timeZoneOffsetMin;
    }

    public void setDisplayTimeOffset(String displayTimeOffset) {
        this.displayTimeOffset = displayTimeOffset;
    }

    public void setUseOnlineStore(Boolean useOnlineStore) {
        this.useOnlineStore = useOnlineStore;
    }

    public void setUseClientPhotos(Boolean useClientPhotos) {
        this.useClientPhotos = useClientPhotos;
    }

    public void setStudioCountryCode(String studioCountryCode) {
        this.studioCountryCode = studioCountryCode;
    }

    public void setLocationCountryCode(String locationCountryCode) {
        this.locationCountryCode = locationCountryCode;
    }

    public void setUseRegionCurrency(Integer useRegionCurrency) {
        this.useRegionCurrency = useRegionCurrency;
    }

    public void setApptVariableEndTime(Boolean apptVariableEndTime) {
        this.apptVariableEndTime = apptVariableEndTime;
    }

    public void setApptDirectConfirm(Boolean apptDirectConfirm) {
        this.apptDirectConfirm = apptDirectConfirm;
    }

    public void setApptRequireResource(Boolean apptRequireResource) {
        this.apptRequireResource = apptRequireResource;
    }

    public void setApptEnableSmartBooking(Boolean apptEnableSmartBooking) {
        this.apptEnableSmartBooking = apptEnableSmartBooking;
    }

    public void setApptStartByBookTime(Boolean apptStartByBookTime) {
        this.apptStartByBookTime = apptStartByBookTime;
    }

    public void setShowFullTrnName(Boolean showFullTrnName) {
        this.showFullTrnName = showFullTrnName;
    }

    public void setShowLiability(Boolean showLiability) {
        this.showLiability = showLiability;
    }

    public void setAllowSignup(Boolean allowSignup) {
        this.allowSignup = allowSignup;
    }

    public void setUseStates(Boolean useStates) {
        this.useStates = useStates;
    }

    public void setUseClientPhotos1(Boolean useClientPhotos1) {
        this.useClientPhotos1 = useClientPhotos1;
    }

    public void setUseOnlineStore1(Boolean useOnlineStore1) {
        this.useOnlineStore1 = useOnlineStore1;
    }

    public void setEnableOnlineStore(Boolean enableOnlineStore) {
        this.enableOnlineStore = enableOnlineStore;
    }

    public void setEnableFacebookLogin(Boolean enableFacebookLogin) {
        this.enableFacebookLogin = enableFacebookLogin;
    }

    public void setSubsInRed(Boolean subsInRed) {
        this.subsInRed = subsInRed;
    }

    @Override
    public String toString() {
        // Prints only the fields that have getters; the other switches are left out.
        return "LocationMBOSettings [studioLocale=" + studioLocale + ", studioCountryCode=" + studioCountryCode
                + ", locationCountryCode=" + locationCountryCode + ", useRegionCurrency=" + useRegionCurrency
                + ", apptDirectConfirm=" + apptDirectConfirm + ", subsInRed=" + subsInRed + "]";
    }
}
