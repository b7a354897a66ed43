/*
 * Runs a create-account or profile form. It works out which client fields a site requires, loads
 * the data those fields need (liability release, referral types, gender options, countries,
 * provinces), holds each field's value and required flag in the AccountField enum constants, and
 * submits the result. load() resets the enum and starts asynchronous loads. Their callbacks set
 * readiness flags, and checkAllLoaded reports onRequiredFieldsLoaded when every flag is true, or
 * onSubmitFailure when required data is missing. Fields are prefilled from the stored client,
 * validated, and copied back into a client. createAccount then creates a user and, when logged in,
 * submits a client update. Field state lives on enum constants, so every instance shares it, and
 * resetFields is what clears it.
 */
package com.weldaza.fma.domain.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.GenderOption;
import com.weldaza.fma.f.c.params.GetGenderOptionsParam;
import com.weldaza.fma.domain.repository.UserRepository;
import com.weldaza.fma.feature.profile.interactor.GenderOptionsFlow;
import com.weldaza.fma.network.soap.site.LocationsRequest;
import com.weldaza.fma.network.soap.request.UpdateClientRequest;
import com.weldaza.fma.model.AddOrUpdateClientResponse;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientHelper;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.model.views.ValidateField;
import com.weldaza.fma.model.views.createaccount.ValidateBirthDate;
import com.weldaza.fma.model.views.createaccount.ValidateBoolean;
import com.weldaza.fma.model.views.createaccount.ValidateEmptyText;
import com.weldaza.fma.model.views.createaccount.ValidateNull;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.fma.views.widgets.CreateAccountFieldAgreeText;
import com.weldaza.fma.views.widgets.CreateAccountFieldCheckbox;
import com.weldaza.fma.views.widgets.CreateAccountFieldCountry;
import com.weldaza.fma.views.widgets.CreateAccountFieldDate;
import com.weldaza.fma.views.widgets.CreateAccountFieldGenderSpinner;
import com.weldaza.fma.views.widgets.CreateAccountFieldLength50;
import com.weldaza.fma.views.widgets.CreateAccountFieldName;
import com.weldaza.fma.views.widgets.CreateAccountFieldPhoneNumber;
import com.weldaza.fma.views.widgets.CreateAccountFieldPostalCode;
import com.weldaza.fma.views.widgets.CreateAccountFieldProvinceSpinner;
import com.weldaza.fma.views.widgets.CreateAccountFieldSpinner;
import com.weldaza.fma.views.widgets.CreateAccountFieldText;
import com.weldaza.fma.views.widgets.CreateAccountFieldView;
import com.weldaza.foylife.R;
import com.galrelor.domain.LiabilityRelease;
import com.galrelor.domain.User;
import com.galrelor.domain.UserHelper;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.WorldRegionProvince;

import app.api.request.ApiManager;
import app.api.request.DataCache;
import app.session.SessionManager;

import org.koin.java.KoinJavaComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import timber.log.Timber;

/**
 * Results reach the UI only through the three listener interfaces declared here. The
 * AccountCallback is fixed at construction, while the world-region and fields listeners are
 * attached through setters and are null-checked before each use.
 */
public class CreateAccountViewDomain extends BasePresenter2 {
    /**
     * Receives the results of loadCountries and loadProvinces. onCountrySelected is not invoked
     * anywhere in this class.
     */
    public interface WorldRegionListener {
        void onCountrySelected(WorldRegionCountry country);

        void onCountriesLoaded(WorldRegionCountry[] countries, int initialSelection);

        void onProvincesLoaded(WorldRegionProvince[] provinces);

        void onCountryError(Exception e);

        void onProvincesError(Exception e);
    }

    /**
     * onRequiredFieldsLoaded and onSubmitFailure come from the loading gate through
     * notifyCompletion and reportError. onSubmitted and onSubmitError come from createAccount and
     * submitAccount.
     */
    public interface AccountCallback {
        /**
         * Called when presenter has completed loading required fields
         */
        void onRequiredFieldsLoaded(List<AccountField> requiredFields);

        /**
         * Called when account is created and client is updated as a result of createAccount method
         *
         * @param addOrUpdateClientResponse AddOrUpdateClientResponse
         */
        void onSubmitted(AddOrUpdateClientResponse addOrUpdateClientResponse);

        /**
         * Called when loading the required data fails
         */
        void onSubmitFailure(Exception exception);

        /**
         * Called when submitting the account fails
         */
        void onSubmitError(Exception e);
    }

    /**
     * Each constant pairs a label resource, a hint resource, a widget class, a default required
     * flag and a validator. The current value (inside info) and the current required flag are
     * mutable state on the constant itself, so every presenter instance in the process shares
     * them.
     */
    public enum AccountField {
        FirstName(R.string.create_account_label_first_name, R.string.create_account_label_first_name, CreateAccountFieldName.class, true),
        MiddleName(R.string.create_account_label_middle_name, R.string.create_account_label_middle_name, CreateAccountFieldName.class, false),
        LastName(R.string.create_account_label_last_name, R.string.create_account_label_last_name, CreateAccountFieldName.class, true),
        EmailOptIn(R.string.create_account_label_email_optin, R.string.create_account_label_email_optin, CreateAccountFieldCheckbox.class, true, new ValidateNull()),
        HomeLocation(R.string.create_account_label_homelocation, R.string.create_account_label_homelocation, CreateAccountFieldSpinner.class, false),
        Gender(R.string.create_account_label_gender, R.string.create_account_label_gender, CreateAccountFieldGenderSpinner.class, false),
        AddressLine1(R.string.create_account_label_address_line1, R.string.create_account_label_address_line1, CreateAccountFieldText.class, 0x2071, false),
        City(R.string.create_account_label_city, R.string.create_account_label_city, CreateAccountFieldText.class, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, false),
        State(R.string.create_account_label_state, R.string.create_account_label_state, CreateAccountFieldProvinceSpinner.class, false),
        Country(R.string.create_account_label_country, 0, CreateAccountFieldCountry.class, true),
        PostalCode(R.string.create_account_label_postal_code, R.string.create_account_label_postal_code, CreateAccountFieldPostalCode.class, false),
        MobilePhone(R.string.create_account_label_mobile_phone, R.string.create_account_label_mobile_phone, CreateAccountFieldPhoneNumber.class, false),
        HomePhone(R.string.create_account_label_home_phone, R.string.create_account_label_home_phone, CreateAccountFieldPhoneNumber.class, false),
        WorkPhone(R.string.create_account_label_work_phone, R.string.create_account_label_work_phone, CreateAccountFieldPhoneNumber.class, false),
        BirthDate(R.string.create_account_label_birth_date, R.string.create_account_label_birth_date, CreateAccountFieldDate.class, false, new ValidateBirthDate()),
        ReferredBy(R.string.create_account_label_referred_by, R.string.create_account_label_referred_by, CreateAccountFieldSpinner.class, false),
        EmergencyContactInfoName(R.string.create_account_label_emergency_contact_info_name, R.string.create_account_label_emergency_contact_info_name, CreateAccountFieldLength50.class, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, false),
        EmergencyContactInfoRelationship(R.string.create_account_label_emergency_contact_info_relationship, R.string.create_account_label_emergency_contact_info_relationship, CreateAccountFieldLength50.class, false),
        EmergencyContactInfoPhone(R.string.create_account_label_emergency_contact_info_phone, R.string.create_account_label_emergency_contact_info_phone, CreateAccountFieldPhoneNumber.class, false),
        LiabilityRelease(R.string.create_account_label_liability_release, R.string.create_account_label_liability_release, CreateAccountFieldAgreeText.class, false, new ValidateBoolean());

        private CreateAccountFieldInfo info;
        private boolean required;
        /**
         * Snapshot of the constructor argument; resetFields copies it back into required so
         * requirements switched on by an earlier site load do not linger.
         */
        private boolean originalRequiredValue;
        private Class<? extends CreateAccountFieldView<?>> viewTypeClass;
        /**
         * Defaults to ValidateEmptyText in the general constructor; only the five-argument
         * constructor replaces it.
         */
        private ValidateField<CreateAccountFieldInfo> validator;
        private int requiredMessageResource;
        private boolean hideValidation;
        /**
         * -1 means the widget keeps its own input type; only the text-based constructor stores a
         * real value, which createView applies.
         */
        private int inputType = -1;

        /** Text Based Constructor **/
        AccountField(int requiredMessageResource, int hintResource, Class<? extends CreateAccountFieldText> viewType, int inputType, boolean required) {
            // Delegating first runs the general setup, including the default validator, before the
            // input type is recorded.
            this(requiredMessageResource, hintResource, viewType, required);

            this.inputType = inputType;
        }

        AccountField(int requiredMessageResource, int hintResource, Class<? extends CreateAccountFieldView<?>> viewType, boolean required, ValidateField<CreateAccountFieldInfo> validator) {
            // The general constructor assigns ValidateEmptyText, so this assignment must come
            // after the delegation to override it for EmailOptIn, BirthDate and LiabilityRelease.
            this(requiredMessageResource, hintResource, viewType, required);

            this.validator = validator;
        }

        /** General Constructor **/
        AccountField(int requiredMessageResource, int hintResource, Class<? extends CreateAccountFieldView<?>> viewType, boolean required) {
            this.required = required;
            this.originalRequiredValue = required;
            this.viewTypeClass = viewType;
            info = new CreateAccountFieldInfo();
            // The label receives requiredMessageResource and the hint receives hintResource;
            // Country passes 0 as its hint.
            info.setHint(hintResource);
            info.setLabel(requiredMessageResource);
            // The parameter name is the constant's name, for example "FirstName", and
            // submitAccount uses it as the key in the request map.
            info.setParameterName(name());
            validator = new ValidateEmptyText();
            this.requiredMessageResource = requiredMessageResource;
        }

        public CreateAccountFieldInfo getInfo() {
            return this.info;
        }

        /**
         * Gets whether the account field was originally marked as required
         * @return original required value
         */
        public boolean isOriginallyRequired() {
            return this.originalRequiredValue;
        }

        /**
         * Changes only the current requirement; the original value stays as it was for
         * resetFields.
         */
        public void setRequired(boolean required) {
            this.required = required;
        }

        public int getRequiredMessageResource() {
            return requiredMessageResource;
        }

        public boolean isHideValidation() {
            return hideValidation;
        }

        public boolean isRequired() {
            return required;
        }

        /**
         * Runs the validator on this field's info whatever the required flag says; callers such as
         * allFieldsValid choose which fields to check.
         */
        public boolean isValid() {
            return validator.validate(info);
        }

        /**
         * Builds the field's widget by reflection and seeds it with the value held in info; the
         * caller adds the returned view, which may be null.
         */
        public View createView(Context context) {
            String value = info.getValue();

            CreateAccountFieldView<?> view = null;
            if (viewTypeClass != null) {
                try {
                    // Requires a public constructor that takes only a Context. Any reflection
                    // failure is printed and leaves view null, so the method returns null.
                    view = viewTypeClass.getConstructor(new Class[]{Context.class}).newInstance(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(view != null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                view.setInfo(info);
                if (view instanceof CreateAccountFieldText) {
                    // Applied only to text widgets and only when the text-based constructor set an
                    // input type.
                    if (inputType >= 0) {
                        ((CreateAccountFieldText) view).setInputType(inputType);
                    }
                }
                // Tagging the view with its enum constant lets code holding only the view find the
                // field it edits.
                view.setTag(this);
                // The value captured before construction is pushed into the widget after setInfo.
                view.setWidgetValue(value);
            }
            return view;
        }
    }

    /**
     * Receives the gender option list, or its failure, from loadProfileFields.
     */
    public interface FieldsListener {
        void onFieldsLoaded(List<GenderOption> values);
        void onFieldsError(Exception error);
    }

    /**
     * Resolved from Koin only on the first getValue call, which happens in createAccount's success
     * callback.
     */
    private Lazy<UserRepository> sessionService;

    private PreferenceStore dataStore;

    private AccountCallback callback;
    private WorldRegionListener worldRegionListener;
    private FieldsListener fieldsListener;

    /**
     * Records whether the site's required-field list contained State. loadProvinces can switch
     * State's requirement off, and createAccount restores it from this flag.
     */
    private boolean stateRequired = false;
    /**
     * Readiness gate: allLoaded needs all six flags true. countriesPending is true when no country
     * load is in flight; resetFields sets it true, loadCountries sets it false on start and true
     * again on success.
     */
    private boolean requiredFieldsReady = false;
    private boolean requiredFieldsFetched = false;
    private boolean liabilityLoaded = false;
    private boolean countriesPending = false;
    private boolean initialized = false;
    private boolean profileFieldsLoaded = false;

    /**
     * Kept so cancelRequests and repeated submissions can cancel an in-flight request.
     */
    private UpdateClientRequest submitRequest;
    private Request<Void> createAccountRequest;
    private LocationsRequest loadRequest;

    /**
     * Lazily injected flow source for gender options, resolved when loadProfileFields first runs.
     */
    private Lazy<GenderOptionsFlow> profileFieldsService;

    private LiabilityRelease liabilityRelease;

    /**
     * Filled by loadReferralTypes and cleared on its failure; getReferralTypes hands out this same
     * list instance.
     */
    private List<String> referralTypes = new ArrayList<>();
    private List<Location> locations = new ArrayList<>();

    public CreateAccountViewDomain(PreferenceStore store, AccountCallback callback) {
        sessionService = KoinJavaComponent.inject(UserRepository.class);
        profileFieldsService = KoinJavaComponent.inject(GenderOptionsFlow.class);
        this.dataStore = store;
        this.callback = callback;
        // Resets the shared enum state so values and requirements left by another instance do not
        // carry over.
        resetFields();
    }

    /**
     * Runs once the gate opens. It fails when ReferredBy is required but no referral types
     * arrived, or when no liability release is held; otherwise it reports the currently required
     * fields.
     */
    private void notifyCompletion() {
        if ((AccountField.ReferredBy.isRequired() && referralTypes.isEmpty()) ||
                liabilityRelease == null) {
            // A null exception makes reportError build a generic network-error exception.
            reportError(null);
        } else {
            callback.onRequiredFieldsLoaded(getRequiredFields());
        }
    }

    /**
     * Synchronized on the presenter. Once every flag is true, each later call, for example a
     * second successful loadCountries, reports completion again.
     */
    private synchronized void checkAllLoaded() {
        if(allLoaded()) {
            notifyCompletion();
        }
    }

    private synchronized boolean allLoaded() {
        return requiredFieldsReady && requiredFieldsFetched && liabilityLoaded && countriesPending && initialized && profileFieldsLoaded;
    }

    private List<AccountField> getRequiredFields() {
        List<AccountField> result = new ArrayList<AccountField>();
        // values() follows declaration order, so the result lists required fields in enum order,
        // starting with FirstName and LastName when both are required.
        for (AccountField accountField : AccountField.values()) {
            if (accountField.isRequired()) {
                result.add(accountField);
            }
        }
        return result;
    }

    /**
     * Fetches the site's liability release through DataCache, keyed by the stored site id.
     */
    private void loadLiabilityRelease() {
        Integer siteID = dataStore.getSiteId();
        DataCache.getInstance().getLiabilityRelease(siteID, release -> {
            liabilityRelease = release;
            // Can only switch the requirement on; resetFields restores the declared default of
            // false before the next load.
            if (release.isRequireInConsumerMode()) {
                AccountField.LiabilityRelease.setRequired(true);
            }
            liabilityLoaded = true;
            checkAllLoaded();
        }, error -> {
            // On failure liabilityLoaded stays false, so the gate cannot open from this load.
            liabilityRelease = null;
            reportError(error);
        });

    }

    /**
     * Fetches the site's required client field names and switches on the matching enum constants.
     * Names must match exactly, and any name not listed here is ignored.
     */
    private void loadRequiredFields() {
        Integer siteID = dataStore.getSiteId();
        DataCache.getInstance().getRequiredClientFields(siteID, getRequiredClientFieldsResponse -> {
            boolean foundReferralRequired = false;
            boolean foundGenderRequired = false;
            List<String> fields = getRequiredClientFieldsResponse.getRequiredClientFields();
            for (String field : fields) {
                if ("AddressLine1".equals(field)) {
                    AccountField.AddressLine1.setRequired(true);
                } else if ("State".equals(field)) {
                    stateRequired = true;
                    AccountField.State.setRequired(true);
                } else if ("City".equals(field)) {
                    AccountField.City.setRequired(true);
                } else if ("PostalCode".equals(field)) {
                    AccountField.PostalCode.setRequired(true);
                } else if ("HomePhone".equals(field)) {
                    AccountField.HomePhone.setRequired(true);
                } else if ("MiddleName".equals(field)) {
                    AccountField.MiddleName.setRequired(true);
                } else if ("BirthDate".equals(field)) {
                    AccountField.BirthDate.setRequired(true);
                } else if ("MobilePhone".equals(field)) {
                    AccountField.MobilePhone.setRequired(true);
                } else if ("WorkPhone".equals(field)) {
                    AccountField.WorkPhone.setRequired(true);
                } else if ("EmergContact".equals(field)) {
                    AccountField.EmergencyContactInfoName.setRequired(true);
                    AccountField.EmergencyContactInfoPhone.setRequired(true);
                    AccountField.EmergencyContactInfoRelationship.setRequired(true);
                } else if ("IsMale".equals(field)) {
                    foundGenderRequired = true;
                    AccountField.Gender.setRequired(true);
                    // Starts the gender-options load, which resets profileFieldsLoaded to false
                    // until its continuation runs.
                    loadProfileFields();
                } else if("ReferredBy".equals(field)) {
                    foundReferralRequired = true;
                    AccountField.ReferredBy.setRequired(true);
                    // Starts the referral-type load, whose success sets requiredFieldsReady.
                    loadReferralTypes();
                }
            }
            // Without ReferredBy nothing else would set requiredFieldsReady, so it is set here;
            // the same holds for profileFieldsLoaded without IsMale.
            if(!foundReferralRequired) {
                requiredFieldsReady = true;
            }
            if(!foundGenderRequired) {
                profileFieldsLoaded = true;
            }
            // Set after the loop so the gate also waits for any loads the loop started.
            requiredFieldsFetched = true;

            checkAllLoaded();

        } , error -> reportError(error));
    }

    /**
     * Called by load() before the asynchronous loads begin; resetFields has just cleared the other
     * flags, so this check cannot open the gate yet.
     */
    private void markInitialized() {
        initialized = true;
        checkAllLoaded();
    }

    private void loadReferralTypes() {
        Integer siteID = dataStore.getSiteId();
        DataCache.getInstance().getReferralTypes(siteID, getClientReferralTypesResponse -> {
            referralTypes.clear();
            referralTypes.addAll(getClientReferralTypesResponse.getClientReferralTypes());
            // Only the first success after a reset flips the flag and rechecks the gate; later
            // successes just refresh the list.
            if(!requiredFieldsReady) {
                requiredFieldsReady = true;
                checkAllLoaded();
            }
        }, error -> {
            // Clearing on failure ensures notifyCompletion would also see no referral types, but
            // reportError already reports the failure here.
            referralTypes.clear();
            reportError(error);
        });
    }

    /**
     * Clears the gate flags and the shared enum state. countriesPending starts true, so the gate
     * waits for countries only while loadCountries is running.
     */
    private void resetFields() {
        requiredFieldsReady = false;
        countriesPending = true;
        initialized = false;
        liabilityLoaded = false;
        requiredFieldsFetched = false;
        profileFieldsLoaded = false;
        for(AccountField field : AccountField.values()) {
            if(AccountField.EmailOptIn.equals(field)) {
                // EmailOptIn starts as "false" and every other field starts as ""; fillFieldsFrom
                // treats both values as unfilled.
                field.info.setValue("false");
            } else {
                field.info.setValue("");
            }
            field.setRequired(field.isOriginallyRequired());
        }

    }

    /**
     * Each request is nulled after cancelling, so repeated calls do nothing more.
     */
    public void cancelRequests() {
        if(loadRequest != null) {
            loadRequest.cancel();
            loadRequest = null;
        }

        if(submitRequest != null) {
            submitRequest.cancel();
            submitRequest = null;
        }

        if(createAccountRequest != null) {
            createAccountRequest.cancel();
            createAccountRequest = null;
        }
    }

    /**
     * Order matters: resetFields clears the flags before markInitialized sets its own, and both
     * run before any load callback can set a flag.
     */
    public void load() {
        resetFields();

        markInitialized();

        loadLiabilityRelease();

        loadRequiredFields();
    }

    public List<Location> getLocations() {
        return locations;
    }

    public LiabilityRelease getLiabilityRelease() {
        return liabilityRelease;
    }

    public List<String> getReferralTypes() {
        return referralTypes;
    }

    /**
     * Fills any empty fields from the stored client and current user before validating, so calling
     * this also changes field values.
     */
    public boolean isValid() {
        loadClientIntoFields();

        return allFieldsValid();
    }

    public boolean isLocationReady() {
        // Returns true when billing info is complete or a valid card is stored.
        return !dataStore.hasMissingBillingInfo() || dataStore.hasValidCreditCard();
    }

    /**
     * Loads countries and works out which one to preselect. While the request is in flight, the
     * gate stays closed.
     */
    public void loadCountries() {
        countriesPending = false;
        DataCache.getInstance().getCountries(worldRegionCountries -> {
            LocationMBOSettings mboSettings = dataStore.getLocationSettings();
            int preselectedIndex = 0;
            if (mboSettings != null) {
                // Preselection falls back in order: the location's country code, then the studio's
                // country code, then the device locale's country.
                String currentCountry = dataStore.getLocationSettings().getLocationCountryCode();
                String defaultCountry = dataStore.getLocationSettings().getStudioCountryCode();
                boolean found = false;

                if (currentCountry == null || currentCountry.isEmpty()) {
                    if (defaultCountry != null && !defaultCountry.isEmpty()) {
                        currentCountry = defaultCountry;
                    } else {
                        currentCountry = Locale.getDefault().getCountry();
                    }
                }

                int index = 0;
                // An empty code, which the locale can return, skips the search, so index 0 is
                // chosen.
                if (!currentCountry.isEmpty()) {
                    for (WorldRegionCountry country : worldRegionCountries) {
                        if (currentCountry.equals(country.getCode())) {
                            found = true;
                            break;
                        }

                        index++;
                    }
                }

                // Example: for codes [US, CA, GB] and current code "CA", the loop stops at index
                // 1. A code with no match gives 0 rather than the list size.
                preselectedIndex = found ? index : 0;
            }

            // Sized to the list so toArray fills this array rather than allocating another.
            WorldRegionCountry[] countries = new WorldRegionCountry[worldRegionCountries.size()];
            if (worldRegionListener != null) {
                worldRegionListener.onCountriesLoaded(worldRegionCountries.toArray(countries), preselectedIndex);
            }
            countriesPending = true;
            checkAllLoaded();
        }, error -> {
            if (worldRegionListener != null) {
                worldRegionListener.onCountryError(error);
            }
        });
    }

    /**
     * Requests gender options as a Kotlin Flow and takes its first emission by passing a
     * hand-built Continuation to FlowKt.first from Java.
     */
    public void loadProfileFields() {
        profileFieldsLoaded = false;
        kotlinx.coroutines.flow.FlowKt.first(
                profileFieldsService.getValue().invoke(new GetGenderOptionsParam(false,true, true))
                , new Continuation<List<GenderOption>>() {
                @Override
                public CoroutineContext getContext() {
                    // Returning the main dispatcher as the context makes the coroutine machinery
                    // resume this continuation on the main thread.
                    MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                    kotlin.coroutines.EmptyCoroutineContext.INSTANCE.plus(mainDispatcher);
                    return mainDispatcher;
                }

                @Override
                public void resumeWith(Object item) {
                    // A failed Kotlin Result arrives as Result.Failure; its throwable is turned
                    // into an Exception for onFieldsError, and a non-Exception throwable is
                    // wrapped.
                    if (item instanceof kotlin.Result.Failure) {
                        Throwable t = ((kotlin.Result.Failure) item).exception;
                        item = t instanceof Exception ? t : new Exception(t);
                    }
                    if (fieldsListener != null) {
                        if (item instanceof List) {
                            fieldsListener.onFieldsLoaded((List<GenderOption>) item);
                        } else if (item instanceof Exception) {
                            fieldsListener.onFieldsError((Exception) item);
                        }
                    }
                    // The flag is set after success, after failure, and when no listener is
                    // attached, so gender loading never blocks the gate.
                    profileFieldsLoaded = true;
                    checkAllLoaded();
                }
        });
    }

    public void loadClientIntoFields() {
        // Uses the stored client when there is one, or a blank Client otherwise, merges the
        // current user into it through ClientHelper, and then prefills the fields.
        Client client = dataStore.getClient();
        if (client == null) {
            client = new Client();
        }
        ClientHelper.updateClient(client, SessionManager.getCurrentUser());
        fillFieldsFrom(client);
    }

    public boolean allFieldsValid() {
        boolean allValid = true;

        for (AccountField accountField : getRequiredFields()) {
            // The non-short-circuit & runs every required field's validator even after one has
            // failed.
            allValid = accountField.isValid() & allValid;
        }

        return allValid;
    }

    public void fillFieldsFrom(Client client) {
        if (client == null) { return; }

        for (AccountField field : AccountField.values()) {
            // Only fields that are empty or hold "false" are filled. Example: FirstName "Ann"
            // keeps its value, while EmailOptIn still at its reset value "false" takes the
            // client's value.
            if (!(TextUtils.isEmpty(field.getInfo().getValue()) || field.getInfo().getValue().equals("false"))) {
                continue;
            }

            switch (field) {
                case EmailOptIn:
                    // A null source value leaves EmailOptIn, Gender and BirthDate unchanged; plain
                    // assignments such as FirstName copy a null straight into the field.
                    if (client.getEmailOptIn() != null) {
                        field.getInfo().setValue(client.getEmailOptIn().toLowerCase());
                    }
                    break;
                case FirstName:
                    field.getInfo().setValue(client.getFirstName());
                    break;
                case MiddleName:
                    field.getInfo().setValue(client.getMiddleName());
                    break;
                case LastName:
                    field.getInfo().setValue(client.getLastName());
                    break;
                case Gender:
                    if (client.getGender() != null) {
                        field.getInfo().setValue(client.getGender().toLowerCase());
                    }
                    break;
                case AddressLine1:
                    field.getInfo().setValue(client.getAddressLine1());
                    break;
                case Country:
                    field.getInfo().setValue(client.getCountry());
                    break;
                case City:
                    field.getInfo().setValue(client.getCity());
                    break;
                case State:
                    field.getInfo().setValue(client.getState());
                    break;
                case PostalCode:
                    field.getInfo().setValue(client.getPostalCode());
                    break;
                case MobilePhone:
                    field.getInfo().setValue(client.getMobilePhone());
                    break;
                case HomePhone:
                    field.getInfo().setValue(client.getHomePhone());
                    break;
                case WorkPhone:
                    field.getInfo().setValue(client.getWorkPhone());
                    break;
                case BirthDate: {
                    if (client.getBirthDate() != null) {
                        // Dates are stored as yyyy-MM-dd text in Locale.US; copyFieldsTo parses
                        // back with the same pattern.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String birthday = format.format(client.getBirthDate());
                        field.getInfo().setValue(birthday);
                    }
                    break;
                }
                case ReferredBy:
                    field.getInfo().setValue(client.getReferredBy());
                    break;
                case EmergencyContactInfoName:
                    field.getInfo().setValue(client.getEmergencyContactInfoName());
                    break;
                case EmergencyContactInfoRelationship:
                    field.getInfo().setValue(client.getEmergencyContactInfoRelationship());
                    break;
                case EmergencyContactInfoPhone:
                    field.getInfo().setValue(client.getEmergencyContactInfoPhone());
                    break;
                case HomeLocation:
                    Integer itemValue;
                    if (client.getHomeLocation() != null) {
                        itemValue = client.getHomeLocation().getId();
                    } else {
                        itemValue = null;
                    }

                    // The home location is held as its id in decimal text, or null when the client
                    // has none.
                    field.getInfo().setValue(itemValue != null ? String.valueOf(itemValue) : null);
                    break;
                case LiabilityRelease:
                    // Defaults to "false" when the client has no release flag; otherwise holds
                    // Boolean.toString of the flag, "true" or "false".
                    String releaseState = "false";
                    if (client.getLiabilityRelease() != null) {
                        releaseState = client.getLiabilityRelease().toString();
                    }
                    field.getInfo().setValue(releaseState);
                    break;
            }
        }
    }

    /**
     * Copies the entered field values into the given client
     *
     * @return Returns the updated client, or null when the given client is null
     */
    public Client copyFieldsTo(Client client) {
        if (client == null) { return null; }

        for (AccountField field : AccountField.values()) {
            // When the site requires State and the field is null, the client's state becomes "";
            // the null check below then skips the field.
            if (stateRequired && field.equals(AccountField.State) && field.getInfo().getValue() == null) {
                client.setState("");
            }
            // Null or empty fields are skipped, so the client keeps its existing values for them.
            if (field.getInfo().getValue() == null || "".equals(field.getInfo().getValue())) {
                continue;
            }

            switch (field) {
                case EmailOptIn:
                    client.setEmailOptIn(field.getInfo().getValue());
                    break;
                case FirstName:
                    client.setFirstName(field.getInfo().getValue());
                    break;
                case MiddleName:
                    client.setMiddleName(field.getInfo().getValue());
                    break;
                case LastName:
                    client.setLastName(field.getInfo().getValue());
                    break;
                case Gender:
                    client.setGender(field.getInfo().getValue());
                    break;
                case AddressLine1:
                    client.setAddressLine1(field.getInfo().getValue());
                    break;
                case Country:
                    client.setCountry(field.getInfo().getValue());
                    break;
                case City:
                    client.setCity(field.getInfo().getValue());
                    break;
                case State:
                    client.setState(field.getInfo().getValue());
                    break;
                case PostalCode:
                    client.setPostalCode(field.getInfo().getValue());
                    break;
                case MobilePhone:
                    client.setMobilePhone(field.getInfo().getValue());
                    break;
                case HomePhone:
                    client.setHomePhone(field.getInfo().getValue());
                    break;
                case WorkPhone:
                    client.setWorkPhone(field.getInfo().getValue());
                    break;
                case BirthDate:
                    try {
                        // Parses the yyyy-MM-dd text written by fillFieldsFrom; a parse failure is
                        // only logged and the client keeps its previous birth date.
                        client.setBirthDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(field.getInfo().getValue()));
                    } catch (ParseException e) {
                        Timber.e("Failed to parse birthdate");
                    }
                    break;
                case ReferredBy:
                    client.setReferredBy(field.getInfo().getValue());
                    break;
                case EmergencyContactInfoName:
                    client.setEmergencyContactInfoName(field.getInfo().getValue());
                    break;
                case EmergencyContactInfoRelationship:
                    client.setEmergencyContactInfoRelationship(field.getInfo().getValue());
                    break;
                case EmergencyContactInfoPhone:
                    client.setEmergencyContactInfoPhone(field.getInfo().getValue());
                    break;
                case HomeLocation:
                    Location location = new Location();
                    // The value must be a decimal integer string; anything else makes
                    // Integer.valueOf throw NumberFormatException out of this method.
                    location.setId(Integer.valueOf(field.getInfo().getValue()));
                    client.setHomeLocation(location);
                    break;
                case LiabilityRelease:
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text stores false.
                    client.setLiabilityRelease(Boolean.valueOf(field.getInfo().getValue()));
                    break;
            }
        }

        return client;
    }

    private void reportError(Exception e) {
        // Pending requests are cancelled before the failure is reported.
        cancelRequests();

        if (callback != null) {
            if (e == null) {
                e = new Exception(Application.requireInstance().getString(R.string.network_operation_error));
            }

            callback.onSubmitFailure(e);
        }
    }

    public void setWorldRegionListener(WorldRegionListener worldRegionListener) {
        this.worldRegionListener = worldRegionListener;
    }

    public void setFieldsListener(FieldsListener fieldsListener) {
        this.fieldsListener = fieldsListener;
    }

    /**
     * Clears the selected state when it is not one of the given country's provinces
     *
     * @param country Currently selected country
     */
    public void onProvinceSelected(WorldRegionCountry country, WorldRegionProvince[] provinces, String currentState) {
        // Works on the stored client without creating one; when none is stored the method returns
        // without clearing anything.
        Client client = dataStore.getClient();
        if (client == null) {
            return;
        }

        // An empty current state falls back to the state on the stored client.
        if(TextUtils.isEmpty(currentState)) {
            currentState = client.getState();
        }

        boolean selectionFound = false;
        // The list counts only when its first province belongs to the given country. Example:
        // provinces for CA with state "ON" keep the selection, while "NY", or a list left over
        // from another country, clears it.
        if (provinces != null && provinces.length > 0 && provinces[0].getCountryCode().equals(country.getCode())) {
            for (WorldRegionProvince province : provinces) {
                if (province.getCode().equals(currentState) &&
                        province.getCountryCode().equals(country.getCode())) {
                    selectionFound = true;
                }
            }
        }

        if (!selectionFound) {
            for (AccountField field : AccountField.values()) {
                if (field == AccountField.State) {
                    // Clears both the stored client's state and the State field's value.
                    dataStore.getClient().setState("");
                    field.info.setValue("");
                }
            }
        }
    }


    public void loadProvinces(WorldRegionCountry country) {
        // A null or empty province list switches off State's requirement; createAccount later
        // restores it from stateRequired.
        DataCache.getInstance().getProvinces(country, provinces -> {
            if (provinces == null || provinces.isEmpty()) {
                AccountField.State.setRequired(false); //If there are no provinces or states then we won't need to require them.
            }

            if (worldRegionListener != null) {
                WorldRegionProvince[] provincesArray = new WorldRegionProvince[provinces.size()];
                worldRegionListener.onProvincesLoaded(provinces.toArray(provincesArray));
            }
        }, error -> {
            if (worldRegionListener != null) {
                worldRegionListener.onProvincesError(error);
            }
        });
    }

    /**
     * Sends a client update containing only the required fields' values, keyed by enum name, for
     * example {"FirstName": "Ann"}.
     */
    private void submitAccount(boolean createAccount) {
        if (submitRequest != null) {
            submitRequest.cancel();
        }

        Map<String, String> fields = new HashMap<>();
        for (AccountField accountField : getRequiredFields()) {
            CreateAccountFieldInfo info = accountField.getInfo();
            fields.put(info.getParameterName(), info.getValue());
        }

        Client client = new Client();
        String clientId = null;
        // An update carries the stored client's id; a create leaves the id null.
        if (!createAccount) {
            clientId = dataStore.getClient().getId();
        }
        client.setId(clientId);
        // Both callbacks clear submitRequest before notifying. The response callback stores the
        // returned client only when the response reports success, but calls onSubmitted in either
        // case.
        submitRequest = new UpdateClientRequest(client, fields, error -> {
            submitRequest = null;
            if (callback != null) {
                callback.onSubmitError(error);
            }
        }, response -> {
            Client c = response.getClient();
            if (response.isSuccess()) {
                dataStore.setClient(c);
            }
            submitRequest = null;
            if (callback != null) {
                callback.onSubmitted(response);
            }
        });
        submitRequest.execute();
    }

    /**
     * Builds a user from the entered fields and creates the account. countries must be non-null
     * whenever that user has a country code.
     */
    public void createAccount(WorldRegionCountry[] countries) {
        if (createAccountRequest != null) {
            createAccountRequest.cancel();
        }

        Client client = dataStore.getClient();
        if (client == null) {
            client = new Client();
        }
        // Copies the entered values into the stored client, or into a blank Client when none is
        // stored.
        client = copyFieldsTo(client);

        User user = UserHelper.userFromClient(client, SessionManager.getCurrentUser());
        // Set country name from worldregion data
        if (!StringUtils.isEmpty(user.getCountry())) {
            for (WorldRegionCountry country : countries) {
                if (user.getCountry().equalsIgnoreCase(country.getCode())) {
                    user.setCountry(country.getName());
                    break;
                }
            }
        }

        // Restores State's requirement in case loadProvinces switched it off for a country without
        // provinces.
        AccountField.State.setRequired(stateRequired); //If the original state was required, then make it required again.

        // Create user (account)
        createAccountRequest = ApiManager.getInstance().getUserApi().createUser(user, response -> {
            // Before the created user becomes the current session user, the repository's
            // deleteUser is called.
            sessionService.getValue().deleteUser();
            SessionManager.setCurrentUser(user);

            // Create/update client (studio profile)
            if (dataStore.isLoggedIn()) {
                submitAccount(false);
            } else {
                if (callback != null) {
                    AddOrUpdateClientResponse clientResponse = new AddOrUpdateClientResponse();
                    clientResponse.setStatus("Success");
                    callback.onSubmitted(clientResponse);
                }
            }
        },
        error -> {
            if (callback != null) {
                callback.onSubmitError(error);
            }
        });
    }
}
