/*
 * Holds a gym's app configuration as a mutable bean: fields are filled through setters, read
 * through getters, and printed by toString for logging. Most getters hand back the stored wrapper
 * unchanged, so a flag that was never set comes back as null. Eight getters instead fold null into
 * false, so their callers never see null. The two sort orders start at PRICE_ASC rather than null.
 * The class implements Serializable, so every object placed in a field, including the list and the
 * array, must itself be serializable for an instance to pass through Java object streams.
 */
package com.weldaza.fma.model;

import androidx.annotation.NonNull;

import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder;
import com.weldaza.fma.model.enums.DefaultScreenEnum;
import com.weldaza.fma.model.enums.GetServicesSortOrder;
import com.weldaza.fma.util.StringUtils;
import com.google.zxing.BarcodeFormat;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every field except the
 * two sort orders starts null, and nothing here checks the ranges or combinations of the values
 * set.
 */
public class GymSettings implements Serializable
{
    /**
     * Kept fixed so that streams written before fields were added still read back. Changing the
     * number makes Java deserialization reject earlier streams with an InvalidClassException.
     */
    private static final long serialVersionUID = 8672111847565588877L;

    /**
     * Boolean wrappers give each flag three states: true, false, and null for never set. Unboxing
     * a null one, as in if (settings.getHideLogin()), throws a NullPointerException, so callers of
     * getters that return the raw field must test for null first.
     */
    private Boolean instructorNameAvailable;
    private Boolean allowMobileSignup;
    private Boolean spaceInClassAvailable;
    private Boolean classDurationAvailable;
    private Boolean recurringReservations;
    /**
     * ZXing barcode format. It stays null unless set, and its getter has no fallback, so callers
     * must handle null before using it.
     */
    private BarcodeFormat barcodeType;
    /**
     * Starts at PRICE_ASC only for instances made with the constructor. Java deserialization
     * restores the value that was written instead of running this initializer, and a setter call
     * with null replaces it.
     */
    private GetServicesSortOrder getServicesSortOrder = GetServicesSortOrder.PRICE_ASC;
    /**
     * Follows the same default rule as getServicesSortOrder above.
     */
    private CatalogFeedItemPackageSortOrder catalogFeedItemPackageSortOrder = CatalogFeedItemPackageSortOrder.PRICE_ASC;
    /**
     * Integer rather than int, so an unset value stays null. Unboxing it into an int throws a
     * NullPointerException.
     */
    private Integer selfCheckinAlarmMin;
    private Integer selfCheckinRadius;
    private String feedbackEmail;
    private Boolean enableWorkshops;
    private Boolean enableAppointments;
    private Boolean enableBuyServicesTab;
    private Boolean enableWhatshotTab;
    private Boolean enableClasses;
    private Boolean enableMyInfoAppointments;
    private Boolean groupAppointmentsPrograms;
    private Boolean sortAppointmentsByDate;
    private Boolean forceWebPayments;
    private Boolean showWorkshopsInClassesTab;
    private Boolean hideUserPhoto;
    private Boolean hideIdCard;
    private Boolean enableLiveEdit;
    private Boolean allowEditProfile;
    private Boolean hideMyWaitlists;
    private Boolean hideMyPurchases;
    private Boolean hideMyAccount;
    private Boolean hideMyAttendance;
    private Boolean enableCreateAccount;
    private Boolean allowWorkshopsSignUp;
    private Boolean perkvilleEnabled;
    private Boolean sendLocationIDOnCheckout;
    private Boolean disableCCPayments;
    private Boolean showQuickPicker;
    private Boolean hideMap;
    /**
     * Null when never set. Like the other Integer fields it has no default and no range check, so
     * any value given to the setter, negative or zero included, is stored as is.
     */
    private Integer appointmentsDaysAhead;
    private Boolean hideWaitlistConfirmInfo;
    private Boolean hideLogin;
    private Boolean hideFacebookLogin;
    private Boolean allowAppointmentsSignUp;
    private Boolean disableMBOTabsAppointments;
    private Boolean disableMBOTabsClasses;
    private Boolean disableMBOTabsWorkshops;
    private Boolean disableMBOTabsManagement;
    private Integer classesDaysAhead;
    private Boolean hideScheduleFilter;
    private Boolean androidEnabled;
    /**
     * Null unless set. getDefaultScreen has no fallback, so choosing a screen when this is null is
     * left to the caller.
     */
    private DefaultScreenEnum defaultScreen;
    private Integer appointmentsDescriptionLines;
    private Boolean hideCanceledClasses;
    private Boolean hideClassRoomInformation;
    private Boolean hideAppointmentLength;
    private Boolean disableForgotPassword;
    private Boolean disableGPSSignIn;
    private Boolean disableAddToCalendar;

    /**
     * Held by reference: the setter keeps the caller's list and the getter returns that same list,
     * so changes made through either reference are seen here. The field is null when never set.
     */
    private List<Integer> mboTabsBlacklist;

    private Boolean showClassTypeInDetail;

    private Boolean disableReviewsTab;
    private Boolean hideMembershipProfileInfo;

    /**
     * Held by reference like mboTabsBlacklist, so writing into the returned array changes these
     * settings. toString joins its entries with commas.
     */
    private String[] serviceCategoriesIdsFilter;

    /**
     * Returns the raw field, so the result is null when the flag was never set. The same holds for
     * every getter here that has no explicit null branch.
     */
    public Boolean getAllowAppointmentsSignUp()
    {
        return allowAppointmentsSignUp;
    }

    public Boolean getAllowEditProfile()
    {
        return allowEditProfile;
    }

    public Integer getAppointmentsDaysAhead()
    {
        return appointmentsDaysAhead;
    }

    public Integer getAppointmentsDescriptionLines() {
        return appointmentsDescriptionLines;
    }

    /**
     * Has no fallback. Code that builds a barcode from this must choose what to do when it is
     * null.
     */
    public BarcodeFormat getBarcodeType()
    {
        return barcodeType;
    }

    public CatalogFeedItemPackageSortOrder getCatalogFeedItemPackageSortOrder() {
        return catalogFeedItemPackageSortOrder;
    }

    public Integer getClassesDaysAhead()
    {
        return classesDaysAhead;
    }

    public DefaultScreenEnum getDefaultScreen()
    {
        return defaultScreen;
    }

    public Boolean getDisableAddToCalendar() {
        return disableAddToCalendar;
    }

    public Boolean getDisableCCPayments()
    {
        return disableCCPayments;
    }

    public Boolean getDisableForgotPassword() {
        return disableForgotPassword;
    }

    public Boolean getDisableGPSSignIn() {
        return disableGPSSignIn;
    }

    public Boolean getDisableMBOTabsAppointments()
    {
        return disableMBOTabsAppointments;
    }

    public Boolean getDisableMBOTabsClasses()
    {
        return disableMBOTabsClasses;
    }

    public Boolean getDisableMBOTabsManagement()
    {
        return disableMBOTabsManagement;
    }

    public Boolean getDisableMBOTabsWorkshops()
    {
        return disableMBOTabsWorkshops;
    }

    /**
     * Folds null into false. The null test short-circuits before disableReviewsTab is unboxed, so
     * an unset field reads as false, and only a stored TRUE gives true. The boolean result is
     * boxed back into a Boolean, so it is never null.
     */
    public Boolean getDisableReviewsTab()
    {
        return disableReviewsTab != null && disableReviewsTab;
    }

    public Boolean getEnableAppointments()
    {
        return enableAppointments;
    }

    public Boolean getEnableBuyServicesTab() {
        return enableBuyServicesTab;
    }

    public Boolean getEnableClasses()
    {
        return enableClasses;
    }

    /**
     * Returns the stored value when present and false otherwise. The mixed Boolean and boolean
     * ternary yields a boolean, which is boxed on return, so callers never receive null.
     */
    public Boolean getEnableCreateAccount()
    {
        return enableCreateAccount != null? enableCreateAccount:false;
    }

    /**
     * Uses the same null-to-false rule. Here both branches are Boolean, so nothing is unboxed, and
     * a stored value is returned as the same object.
     */
    public Boolean getEnableLiveEdit()
    {
        return (enableLiveEdit == null) ? Boolean.FALSE : enableLiveEdit;
    }

    public Boolean getEnableMyInfoAppointments() {
        return enableMyInfoAppointments;
    }

    public Boolean getEnableWhatshotTab() {
        return enableWhatshotTab;
    }

    public Boolean getEnableWorkshops()
    {
        return enableWorkshops;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public Boolean getForceWebPayments()
    {
        return forceWebPayments;
    }

    /**
     * Returns PRICE_ASC unless a setter call or deserialization replaced it. It is null only if
     * null was stored.
     */
    public GetServicesSortOrder getGetServicesSortOrder() {
        return getServicesSortOrder;
    }

    public Boolean getGroupAppointmentsPrograms()
    {
        return groupAppointmentsPrograms;
    }

    public Boolean getHideAppointmentLength() {
        return hideAppointmentLength;
    }

    public Boolean getHideCanceledClasses() {
        return hideCanceledClasses;
    }

    public Boolean getHideClassRoomInformation() {
        return hideClassRoomInformation;
    }

    public Boolean getHideFacebookLogin()
    {
        return hideFacebookLogin;
    }

    public Boolean getHideIdCard()
    {
        return hideIdCard;
    }

    public Boolean getHideLogin()
    {
        return hideLogin;
    }

    /**
     * An unset hideMap reads as false, so this is true only after hideMap was set to TRUE.
     */
    public Boolean getHideMap()
    {
        return hideMap != null? hideMap:false;
    }

    public Boolean getHideMembershipProfileInfo()
    {
        return hideMembershipProfileInfo;
    }

    public Boolean getHideMyAccount()
    {
        return hideMyAccount;
    }

    public Boolean getHideMyAttendance()
    {
        return hideMyAttendance;
    }

    public Boolean getHideMyPurchases()
    {
        return hideMyPurchases;
    }

    public Boolean getHideMyWaitlists()
    {
        return hideMyWaitlists;
    }

    public Boolean getHideScheduleFilter() {
        return hideScheduleFilter;
    }

    public Boolean getHideUserPhoto()
    {
        return hideUserPhoto;
    }

    public Boolean getHideWaitlistConfirmInfo()
    {
        return hideWaitlistConfirmInfo;
    }

    /**
     * May be null. Callers iterating it must check first, and anything they add or remove alters
     * the list these settings hold.
     */
    public List<Integer> getMboTabsBlacklist()
    {
        return mboTabsBlacklist;
    }

    public Integer getSelfCheckinAlarmMin() {
        return selfCheckinAlarmMin;
    }

    public Integer getSelfCheckinRadius() {
        return selfCheckinRadius;
    }

    public Boolean getSendLocationIDOnCheckout()
    {
        // An unset value reads as false, so callers may unbox the result without a null check.
        return sendLocationIDOnCheckout != null? sendLocationIDOnCheckout:false;
    }

    /**
     * Returns the stored array itself, which may be null.
     */
    public String[] getServiceCategoriesIdsFilter() {
        return serviceCategoriesIdsFilter;
    }

    public Boolean getShowClassTypeInDetail()
    {
        return showClassTypeInDetail;
    }

    public Boolean getShowQuickPicker() {
        return showQuickPicker;
    }

    public Boolean getShowWorkshopsInClassesTab() {
        return showWorkshopsInClassesTab;
    }

    public Boolean getSortAppointmentsByDate()
    {
        return sortAppointmentsByDate;
    }

    /**
     * Despite the is prefix, this returns a Boolean wrapper, which is null when the flag was never
     * set. isClassDurationAvailable, isRecurringReservations and isSpaceInClassAvailable behave
     * the same way.
     */
    public Boolean isAllowMobileSignup()
    {
        return allowMobileSignup;
    }

    public Boolean isAllowWorkshopsSignUp()
    {
        return allowWorkshopsSignUp;
    }

    /**
     * Returns a primitive that is true only when the field holds TRUE. Both null and FALSE give
     * false, because Boolean.TRUE.equals also yields false for null.
     */
    public boolean isAndroidEnabled()
    {
        return androidEnabled != null && Boolean.TRUE.equals(androidEnabled);
    }

    public Boolean isClassDurationAvailable()
    {
        return classDurationAvailable;
    }

    /**
     * Returns a primitive. The null test guards the unboxing of the field, so an unset value reads
     * as false instead of throwing.
     */
    public boolean isInstructorNameAvailable()
    {
        return instructorNameAvailable != null && instructorNameAvailable;
    }

    @NonNull
    public Boolean isPerkvilleEnabled()
    {
        return perkvilleEnabled != null ? perkvilleEnabled : false;
    }

    public Boolean isRecurringReservations()
    {
        return recurringReservations;
    }

    public Boolean isSpaceInClassAvailable()
    {
        return spaceInClassAvailable;
    }

    public void setAllowAppointmentsSignUp(Boolean allowAppointmentsSignUp)
    {
        this.allowAppointmentsSignUp = allowAppointmentsSignUp;
    }

    public void setAllowEditProfile(Boolean allowEditProfile)
    {
        this.allowEditProfile = allowEditProfile;
    }

    public void setAllowMobileSignup(Boolean allowMobileSignup)
    {
        this.allowMobileSignup = allowMobileSignup;
    }

    public void setAllowWorkshopsSignUp(Boolean allowWorkshopsSignUp)
    {
        this.allowWorkshopsSignUp = allowWorkshopsSignUp;
    }

    /**
     * Null is accepted and reads back through isAndroidEnabled as false.
     */
    public void setAndroidEnabled(Boolean androidEnabled)
    {
        this.androidEnabled = androidEnabled;
    }

    public void setAppointmentsDaysAhead(Integer appointmentsDaysAhead)
    {
        this.appointmentsDaysAhead = appointmentsDaysAhead;
    }

    public void setAppointmentsDescriptionLines(Integer appointmentsDescriptionLines) {
        this.appointmentsDescriptionLines = appointmentsDescriptionLines;
    }

    public void setBarcodeType(BarcodeFormat barcodeType)
    {
        this.barcodeType = barcodeType;
    }

    public void setCatalogFeedItemPackageSortOrder(CatalogFeedItemPackageSortOrder catalogFeedItemPackageSortOrder) {
        this.catalogFeedItemPackageSortOrder = catalogFeedItemPackageSortOrder;
    }

    public void setClassDurationAvailable(Boolean classDurationAvailable)
    {
        this.classDurationAvailable = classDurationAvailable;
    }

    public void setClassesDaysAhead(Integer classesDaysAhead)
    {
        this.classesDaysAhead = classesDaysAhead;
    }

    public void setDefaultScreen(DefaultScreenEnum defaultScreen)
    {
        this.defaultScreen = defaultScreen;
    }

    public void setDisableAddToCalendar(Boolean disableAddToCalendar) {
        this.disableAddToCalendar = disableAddToCalendar;
    }

    public void setDisableCCPayments(Boolean disableCCPayments)
    {
        this.disableCCPayments = disableCCPayments;
    }

    public void setDisableForgotPassword(Boolean disableForgotPassword) {
        this.disableForgotPassword = disableForgotPassword;
    }

    public void setDisableGPSSignIn(Boolean disableGPSSignIn) {
        this.disableGPSSignIn = disableGPSSignIn;
    }

    public void setDisableMBOTabsAppointments(Boolean disableMBOTabsAppointments)
    {
        this.disableMBOTabsAppointments = disableMBOTabsAppointments;
    }

    public void setDisableMBOTabsClasses(Boolean disableMBOTabsClasses)
    {
        this.disableMBOTabsClasses = disableMBOTabsClasses;
    }

    public void setDisableMBOTabsManagement(Boolean disableMBOTabsManagement)
    {
        this.disableMBOTabsManagement = disableMBOTabsManagement;
    }

    public void setDisableMBOTabsWorkshops(Boolean disableMBOTabsWorkshops)
    {
        this.disableMBOTabsWorkshops = disableMBOTabsWorkshops;
    }

    /**
     * Passing null is allowed, and getDisableReviewsTab then reports false.
     */
    public void setDisableReviewsTab(Boolean disableReviewsTab)
    {
        this.disableReviewsTab = disableReviewsTab;
    }

    public void setEnableAppointments(Boolean enableAppointments)
    {
        this.enableAppointments = enableAppointments;
    }

    public void setEnableBuyServicesTab(Boolean enableBuyServicesTab) {
        this.enableBuyServicesTab = enableBuyServicesTab;
    }

    public void setEnableClasses(Boolean enableClasses)
    {
        this.enableClasses = enableClasses;
    }

    public void setEnableCreateAccount(Boolean enableCreateAccount)
    {
        this.enableCreateAccount = enableCreateAccount;
    }

    public void setEnableLiveEdit(Boolean enableLiveEdit)
    {
        this.enableLiveEdit = enableLiveEdit;
    }

    public void setEnableMyInfoAppointments(Boolean enableMyInfoAppointments) {
        this.enableMyInfoAppointments = enableMyInfoAppointments;
    }

    public void setEnableWhatshotTab(Boolean enableWhatshotTab) {
        this.enableWhatshotTab = enableWhatshotTab;
    }

    public void setEnableWorkshops(Boolean enableWorkshops)
    {
        this.enableWorkshops = enableWorkshops;
    }

    public void setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
    }

    public void setForceWebPayments(Boolean forceWebPayments)
    {
        this.forceWebPayments = forceWebPayments;
    }

    /**
     * Has no null check. Passing null drops the PRICE_ASC default, and getGetServicesSortOrder
     * then returns null.
     */
    public void setGetServicesSortOrder(GetServicesSortOrder getServicesSortOrder) {
        this.getServicesSortOrder = getServicesSortOrder;
    }

    public void setGroupAppointmentsPrograms(Boolean groupAppointmentsPrograms)
    {
        this.groupAppointmentsPrograms = groupAppointmentsPrograms;
    }

    public void setHideAppointmentLength(Boolean hideAppointmentLength) {
        this.hideAppointmentLength = hideAppointmentLength;
    }

    public void setHideCanceledClasses(Boolean hideCanceledClasses) {
        this.hideCanceledClasses = hideCanceledClasses;
    }

    public void setHideClassRoomInformation(Boolean hideClassRoomInformation) {
        this.hideClassRoomInformation = hideClassRoomInformation;
    }

    public void setHideFacebookLogin(Boolean hideFacebookLogin)
    {
        this.hideFacebookLogin = hideFacebookLogin;
    }

    public void setHideIdCard(Boolean hideIdCard)
    {
        this.hideIdCard = hideIdCard;
    }

    /**
     * Null is stored as given, and getHideLogin then returns null, unlike the eight getters that
     * fold null into false.
     */
    public void setHideLogin(Boolean hideLogin)
    {
        this.hideLogin = hideLogin;
    }

    public void setHideMap(Boolean hideMap)
    {
        this.hideMap = hideMap;
    }

    public void setHideMembershipProfileInfo(Boolean hideMembershipProfileInfo)
    {
        this.hideMembershipProfileInfo = hideMembershipProfileInfo;
    }

    public void setHideMyAccount(Boolean hideMyAccount)
    {
        this.hideMyAccount = hideMyAccount;
    }

    public void setHideMyAttendance(Boolean hideMyAttendance)
    {
        this.hideMyAttendance = hideMyAttendance;
    }

    public void setHideMyPurchases(Boolean hideMyPurchases)
    {
        this.hideMyPurchases = hideMyPurchases;
    }

    public void setHideMyWaitlists(Boolean hideMyWaitlists)
    {
        this.hideMyWaitlists = hideMyWaitlists;
    }

    public void setHideScheduleFilter(Boolean hideScheduleFilter) {
        this.hideScheduleFilter = hideScheduleFilter;
    }

    public void setHideUserPhoto(Boolean hideUserPhoto)
    {
        this.hideUserPhoto = hideUserPhoto;
    }

    public void setHideWaitlistConfirmInfo(Boolean hideWaitlistConfirmInfo)
    {
        this.hideWaitlistConfirmInfo = hideWaitlistConfirmInfo;
    }

    public void setInstructorNameAvailable(Boolean instructorNameAvailable)
    {
        this.instructorNameAvailable = instructorNameAvailable;
    }

    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setMboTabsBlacklist(List<Integer> mboTabsBlacklist)
    {
        this.mboTabsBlacklist = mboTabsBlacklist;
    }

    /**
     * Null is allowed here because isPerkvilleEnabled turns it into false.
     */
    public void setPerkvilleEnabled(Boolean perkvilleEnabled)
    {
        this.perkvilleEnabled = perkvilleEnabled;
    }

    public void setRecurringReservations(Boolean recurringReservations)
    {
        this.recurringReservations = recurringReservations;
    }

    public void setSelfCheckinAlarmMin(Integer selfCheckinAlarmMin) {
        this.selfCheckinAlarmMin = selfCheckinAlarmMin;
    }

    public void setSelfCheckinRadius(Integer selfCheckinRadius) {
        this.selfCheckinRadius = selfCheckinRadius;
    }

    public void setSendLocationIDOnCheckout(Boolean sendLocationIDOnCheckout)
    {
        this.sendLocationIDOnCheckout = sendLocationIDOnCheckout;
    }

    /**
     * Keeps the caller's array object, not a copy.
     */
    public void setServiceCategoriesIdsFilter(String[] serviceCategoriesIdsFilter) {
        this.serviceCategoriesIdsFilter = serviceCategoriesIdsFilter;
    }

    public void setShowClassTypeInDetail(Boolean showClassTypeInDetail)
    {
        this.showClassTypeInDetail = showClassTypeInDetail;
    }

    public void setShowQuickPicker(Boolean showQuickPicker) {
        this.showQuickPicker = showQuickPicker;
    }

    public void setShowWorkshopsInClassesTab(Boolean showWorkshopsInClassesTab) {
        this.showWorkshopsInClassesTab = showWorkshopsInClassesTab;
    }

    public void setSortAppointmentsByDate(Boolean sortAppointmentsByDate)
    {
        this.sortAppointmentsByDate = sortAppointmentsByDate;
    }

    public void setSpaceInClassAvailable(Boolean spaceInClassAvailable)
    {
        this.spaceInClassAvailable = spaceInClassAvailable;
    }

    @Override
    public String toString()
    {
        // Reads the raw fields rather than the getters, so an unset flag prints as null even where
        // its getter reports false. For example, an unset hideMap prints hideMap=null while
        // getHideMap() returns false.
        StringBuilder builder = new StringBuilder();
        // Some labels differ from the field names: instructorNameAvailable prints as
        // instructorName, allowMobileSignup as allowSignup, spaceInClassAvailable as
        // showSpaceAvailableInClass, and classDurationAvailable as showClassDuration. A field
        // appears in the output only if it is appended in this chain.
        builder.append("GymSettings [instructorName= ")
                .append(instructorNameAvailable)
                .append(", allowSignup=")
                .append(allowMobileSignup)
                .append(", showSpaceAvailableInClass=")
                .append(spaceInClassAvailable)
                .append(", showClassDuration=")
                .append(classDurationAvailable)
                .append(", recurringReservations=")
                .append(recurringReservations)
                .append(", barcodeType=")
                .append(barcodeType)
                .append(", getServicesSortOrder=")
                .append(getServicesSortOrder)
                .append(", catalogFeedItemPackageSortOrder=")
                .append(catalogFeedItemPackageSortOrder)
                .append(", feedbackEmail=")
                .append(feedbackEmail)
                .append(", showClassDuration=")
                .append(classDurationAvailable)
                .append(", recurringReservations=")
                .append(recurringReservations)
                .append(", appointmentsDescriptionLines=")
                .append(appointmentsDescriptionLines)
                .append(", enableWorkshops=")
                .append(enableWorkshops)
                .append(", enableAppointments=")
                .append(enableAppointments)
                .append(", enableClasses=")
                .append(enableClasses)
                .append(", enableMyInfoAppointments=")
                .append(enableMyInfoAppointments)
                .append(", groupAppointmentsPrograms=")
                .append(groupAppointmentsPrograms)
                .append(", sortAppointmentsByDate=")
                .append(sortAppointmentsByDate)
                .append(", enableBuyServicesTab=")
                .append(enableBuyServicesTab)
                .append(", enableWhatshotTab=")
                .append(enableWhatshotTab)
                .append(", forceWebPayments=")
                .append(forceWebPayments)
                .append(", showWorkshopsInClassesTab=")
                .append(showWorkshopsInClassesTab)
                .append(", hideUserPhoto=")
                .append(hideUserPhoto)
                .append(", hideIdCard=")
                .append(hideIdCard)
                .append(", allowEditProfile=")
                .append(allowEditProfile)
                .append(", hideMyWaitlists=")
                .append(hideMyWaitlists)
                .append(", hideMyPurchases=")
                .append(hideMyPurchases)
                .append(", hideMyAccount=")
                .append(hideMyAccount)
                .append(", hideMyAttendance=")
                .append(hideMyAttendance)
                .append(", enableCreateAccount=")
                .append(enableCreateAccount)
                .append(", allowWorkshopsSignUp=")
                .append(allowWorkshopsSignUp)
                .append(", perkvilleEnabled=")
                .append(perkvilleEnabled)
                .append(", sendLocationIDOnCheckout=")
                .append(sendLocationIDOnCheckout)
                .append(", disableCCPayments=")
                .append(disableCCPayments)
                .append(", showQuickPicker=")
                .append(showQuickPicker)
                .append(", hideMap=")
                .append(hideMap)
                .append(", appointmentsDaysAhead=")
                .append(appointmentsDaysAhead)
                .append(", hideWaitlistConfirmInfo=")
                .append(hideWaitlistConfirmInfo)
                .append(", hideLogin=")
                .append(hideLogin)
                .append(", hideFacebookLogin=")
                .append(hideFacebookLogin)
                .append(", allowAppointmentsSignUp=")
                .append(allowAppointmentsSignUp)
                .append(", disableMBOTabsClasses=")
                .append(disableMBOTabsClasses)
                .append(", disableMBOTabsAppointments=")
                .append(disableMBOTabsAppointments)
                .append(", disableMBOTabsWorkshops=")
                .append(disableMBOTabsWorkshops)
                .append(", classesDaysAhead=")
                .append(classesDaysAhead)
                .append(", disableMBOTabsManagement=")
                .append(disableMBOTabsManagement)
                .append(", hideScheduleFilter=")
                .append(hideScheduleFilter)
                .append(", enableLiveEdit=")
                .append(enableLiveEdit)
                .append(", defaultScreen=")
                .append(defaultScreen)
                .append(", hideCanceledClasses=")
                .append(hideCanceledClasses)
                .append(", hideClassRoomInformation=")
                .append(hideClassRoomInformation)
                .append(", hideAppointmentLength=")
                .append(hideAppointmentLength)
                .append(", mboTabsBlacklist=")
                .append(mboTabsBlacklist)
                .append(", selfCheckinAlarmMin=")
                .append(selfCheckinAlarmMin)
                .append(", selfCheckinRadius=")
                .append(selfCheckinRadius)
                .append(", hideMembershipProfileInfo=")
                .append(hideMembershipProfileInfo)
                .append(", showClassTypeInDetail=")
                .append(showClassTypeInDetail)
                .append(", disableReviewsTab=")
                .append(disableReviewsTab)
                .append(", serviceCategoriesIdsFilter=[")
                .append(StringUtils.join(serviceCategoriesIdsFilter, ","))
                .append("] ]");
        // The text ends with "] ]": the first bracket closes the category filter list and the
        // second closes the whole GymSettings block.
        return builder.toString();
    }

}
