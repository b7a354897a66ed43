/*
 * Lets a signed-in user review and change their account details on a form built from the fields
 * CreateAccountViewDomain reports, then sends the changes back through that domain. onCreate wires
 * the domain and a LoginPresenter to this fragment. loadContent starts loading countries and then
 * either reloads the client through the presenter or loads the fields at once.
 * onRequiredFieldsLoaded fills a Client from saved state, preferences or the session user and
 * builds one view per field, while country, province and gender data arrive through separate
 * callbacks. Field values live on the AccountField enum constants, which the domain fills from the
 * client and copies back into it. Submission passes through a confirm dialog and validation, and
 * its outcome returns in onSubmitted or the failure callbacks.
 */
package com.weldaza.fma.views.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.data.SiteContact;
import com.weldaza.fma.domain.view.CreateAccountViewDomain;
import com.weldaza.fma.domain.view.CreateAccountViewDomain.AccountCallback;
import com.weldaza.fma.domain.view.CreateAccountViewDomain.AccountField;
import com.weldaza.fma.domain.view.CreateAccountViewDomain.FieldsListener;
import com.weldaza.fma.domain.view.CreateAccountViewDomain.WorldRegionListener;
import com.weldaza.fma.domain.view.LoginPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.domain.GenderOption;
import com.weldaza.fma.model.AddOrUpdateClientResponse;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.model.views.createaccount.ValidateBirthDate;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.DialogFragmentHelper;
import com.weldaza.fma.views.LiabilitySignatureActivity;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.widgets.CreateAccountFieldAgreeText;
import com.weldaza.fma.views.widgets.CreateAccountFieldCountry;
import com.weldaza.fma.views.widgets.CreateAccountFieldDate;
import com.weldaza.fma.views.widgets.CreateAccountFieldGenderSpinner;
import com.weldaza.fma.views.widgets.CreateAccountFieldProvinceSpinner;
import com.weldaza.fma.views.widgets.CreateAccountFieldSpinner;
import com.weldaza.fma.views.widgets.CreateAccountFieldView;
import com.weldaza.foylife.R;
import com.galrelor.domain.EngageUser;
import com.galrelor.domain.User;
import com.galrelor.domain.UserHelper;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.WorldRegionProvince;
import app.session.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import timber.log.Timber;

/**
 * Acts as the domain's account callback, world region listener and fields listener, so the
 * domain's load and submit results arrive in the overriding methods below.
 */
public class ProfileUpdateMyInfoFragment extends LoginRequiredFragment
        implements AccountCallback, WorldRegionListener, FieldsListener {
    /**
     * Only the key's presence is checked in onCreateView, not its value. newInstance adds it only
     * for subscribers, so a fragment without arguments shows no header and hides the skip button.
     */
    public static final String ARG_SHOW_SUBSCRIBER_HEADER = "ARG_SHOW_SUBSCRIBER_HEADER";

    /**
     * Holds the Client, with the current field values copied in, across recreation. onViewCreated
     * reads it back so that loadContent skips the reload through the presenter.
     */
    private static final String SAVED_MODIFIED_CLIENT = "SAVED_MODIFIED_CLIENT";

    private static final String SUCCESS_DIALOG_TAG = "SUCCESS_DIALOG_TAG";

    /**
     * Request code for the signature screen, used by onActivityResult to recognise that screen's
     * result.
     */
    private static final int REQUEST_CODE_LIABILITY_SIGNATURE = 900;

    /**
     * Parent of every form row. Index 0 holds the subscriber header when there is one, followed by
     * header rows and field views in the order they are added.
     */
    private ViewGroup fieldContainer;
    private CreateAccountViewDomain accountDomain;
    private View subscriberHeader;
    /**
     * Set when the matching field view is created; each populate method returns early while its
     * view is still null.
     */
    private CreateAccountFieldProvinceSpinner provinceSpinner;
    private CreateAccountFieldCountry countrySpinner;
    private CreateAccountFieldGenderSpinner genderSpinner;
    /**
     * Web view inside the liability agreement widget, kept so it can follow the fragment's pause,
     * resume and view destruction.
     */
    private WebView agreementWebView;
    /**
     * Becomes true when a State field view is built. From then on, a country change fetches
     * provinces instead of reusing the current array.
     */
    private boolean stateFieldPresent = false;
    /**
     * Working copy of the user's data. It is either restored from saved state or built in
     * onRequiredFieldsLoaded while it is still null.
     */
    private Client client;
    private List<GenderOption> genders;
    private WorldRegionCountry selectedCountry;
    private WorldRegionCountry[] countries;
    /**
     * Default index from onCountriesLoaded; the country at this position supplies the fallback
     * spinner value.
     */
    private int selectedCountryIndex;
    private WorldRegionProvince[] provinces;
    private LoginPresenter loginPresenter;

    public static ProfileUpdateMyInfoFragment newInstance(boolean isSubscriber) {
        ProfileUpdateMyInfoFragment fragment = new ProfileUpdateMyInfoFragment();

        if (isSubscriber) {
            Bundle args = new Bundle();
            args.putBoolean(ARG_SHOW_SUBSCRIBER_HEADER, true);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Keeps only the ten listed fields. Every other field is removed from the list and has its
     * required flag cleared. Since AccountField is an enum, that flag lives on the shared
     * constant, so later checks also see the dropped field as optional.
     */
    private void removeUnrequiredFields(List<AccountField> fields) {
        Iterator<AccountField> iterator = fields.iterator();
        while (iterator.hasNext()) {
            AccountField field = iterator.next();
            switch (field) {
                case FirstName:
                case LastName:
                case Gender:
                case AddressLine1:
                case City:
                case Country:
                case State:
                case BirthDate:
                case EmailOptIn:
                case MobilePhone:
                    break;
                default:
                    field.setRequired(false);
                    iterator.remove();
                    break;
            }
        }
    }

    /**
     * Set by a successful signature result and consumed by applyPendingLiability, so the release
     * survives until a client exists.
     */
    private boolean liabilityPending;

    /**
     * Marks the client as having accepted the liability release, then clears the flag. While the
     * client is null nothing happens and the flag waits for the next call.
     */
    private void applyPendingLiability() {
        if (this.liabilityPending && client != null) {
            client.setLiabilityRelease(true);
            liabilityPending = false;
        }
    }

    /**
     * Clears every row and re-adds the subscriber header, so repeated loads start from the same
     * base instead of stacking duplicate rows.
     */
    private void resetHeader() {
        fieldContainer.removeAllViews();
        if (subscriberHeader != null) {
            fieldContainer.addView(subscriberHeader);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_account, container, false);
        fieldContainer = v.findViewById(R.id.field_container);

        final Button skipButton = v.findViewById(R.id.skip);

        // The header text is formatted with the selected gym's name. The skip button only goes
        // back, leaving the form unsubmitted.
        if (getArguments() != null && getArguments().containsKey(ARG_SHOW_SUBSCRIBER_HEADER)) {
            subscriberHeader = inflater.inflate(R.layout.update_info_subscriber_header, fieldContainer, false);
            TextView textView = subscriberHeader.findViewById(R.id.header);
            textView.setText(getString(R.string.update_profile_subscriber_text, getApp().getSelectedGym().getName()));
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v1 -> getActivity().onBackPressed());
        } else {
            skipButton.setVisibility(View.GONE);
            subscriberHeader = null;
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Releases the agreement web view before the view hierarchy is torn down.
        if (agreementWebView != null) {
            agreementWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pauses the agreement page while the fragment is hidden; onResume reverses both calls in
        // the opposite order.
        if (agreementWebView != null) {
            agreementWebView.pauseTimers();
            agreementWebView.onPause();
        }

        super.onPause();
        // Dismisses any loading dialog and asks the domain to cancel its requests while the
        // fragment is paused.
        getDialogHelper().dismissProgressDialog();
        accountDomain.cancelRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agreementWebView != null) {
            agreementWebView.onResume();
            agreementWebView.resumeTimers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Form values are copied into the client first, so the parcel carries unsaved edits and
        // not just the data first loaded.
        accountDomain.copyFieldsTo(client);
        outState.putParcelable(SAVED_MODIFIED_CLIENT, client);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnUpdate = view.findViewById(R.id.create_account);
        btnUpdate.setText(R.string.profile_updatemyinfo_update_account);
        // Reuses the create-account button with update wording and the success colour.
        ButtonStyler.applyButtonStyle(btnUpdate, ContextCompat.getColor(view.getContext(), R.color.successAction));

        btnUpdate.setOnClickListener(v -> confirmAndSubmit());

        // A restored client makes loadContent call accountDomain.load directly.
        if (savedInstanceState != null) {
            client = savedInstanceState.getParcelable(SAVED_MODIFIED_CLIENT);
        }
    }

    @Override
    protected void loadContent() {
        // The loading dialog stays up until a fields, countries or error callback dismisses it.
        getDialogHelper().showLoadingDialog();
        resetHeader();

        // Countries load alongside the fields, and onCountriesLoaded fills the spinner whenever it
        // arrives.
        accountDomain.loadCountries();
        // With no client yet, the presenter reloads first, and only onClientResult goes on to load
        // the fields; the other callbacks have empty bodies.
        if (client == null) {
            loginPresenter.reloadIfAllowed(false, true, new LoginPresenter.LoginCallbacks() {
                @Override
                public void onConvertRequired(String userId, String email, EngageUser core) {

                }

                @Override
                public void onAccountCreated(String userId, String token, EngageUser core) {

                }

                @Override
                public void onEmailCheckNeeded(String domain) {
                }

                @Override
                public void onFacebookLinkRequired(String fbToken) {

                }

                @Override
                public void onLoginNeeded(String first, String second) {

                }

                @Override
                public void onUserResult(User user, Exception e) {

                }

                @Override
                public void onClientResult(Client client, Exception e) {
                    // The reloaded client and any error are ignored here. The fields load either
                    // way, and onRequiredFieldsLoaded later builds the client from preferences or
                    // the session user.
                    accountDomain.load();
                }

                @Override
                public void onNoSession() {

                }

                @Override
                public void onSyncStarted() {

                }

                @Override
                public void onLoginStarted() {

                }

                @Override
                public void onAlreadyLinked(Exception ex) {

                }

                @Override
                public void onConversionNeeded(User user, String tmpFBToken) {

                }
            });
        } else {
            accountDomain.load();
        }
    }

    /**
     * Hides the keyboard and asks for confirmation. Only the positive button runs validation and
     * submission; any other choice does nothing.
     */
    protected void confirmAndSubmit() {
        hideKeyboard();
        String title = getString(R.string.profile_updatemyinfo_update_account);
        String message = getString(R.string.profile_updatemyinfo_confirmation_message);
        getDialogHelper().showConfirmDialog(title, message, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // When any field fails, each view tagged with an AccountField is marked and the
                // messages of invalid fields are joined one per line. For example, invalid
                // FirstName and City give two messages, each followed by a newline, inside one
                // error string.
                if (!accountDomain.allFieldsValid()) {
                    StringBuilder invalidFields = new StringBuilder();
                    for (int i = 0; i < fieldContainer.getChildCount(); i++) {
                        View view = fieldContainer.getChildAt(i);
                        Object tag = view.getTag();
                        if (tag instanceof AccountField) {
                            AccountField field = (AccountField) tag;
                            if (view instanceof CreateAccountFieldView) {
                                // Invalid styling is skipped for fields flagged to hide
                                // validation, but their message is still added below.
                                boolean showAsInvalid = !field.isValid() && !field.isHideValidation();
                                ((CreateAccountFieldView) view).setFieldViewAsInvalid(showAsInvalid);
                            }

                            if (!field.isValid()) {
                                invalidFields.append(getString(field.getRequiredMessageResource()))
                                        .append("\n");
                            }
                        }
                    }
                    ApiException ex = new ApiException(getString(R.string.create_account_invalid_fields, invalidFields.toString()));
                    getDialogHelper().showError(ex);
                } else if (AccountField.BirthDate.isRequired() && !ValidateBirthDate.validateAge(AccountField.BirthDate.getInfo())) {
                    // Age is checked only after every field passes, and only when the birth date
                    // is required.
                    ApiException ex = new ApiException(getString(R.string.create_account_birthday_validation_error));
                    getDialogHelper().showError(ex);
                } else {
                    submitCreateAccount();
                }
            }
        });
    }

    /**
     * The result comes back through onSubmitted, onSubmitFailure or onSubmitError, each of which
     * dismisses this loading dialog.
     */
    private void submitCreateAccount() {
        getDialogHelper().showLoadingDialog();
        accountDomain.createAccount(countries);
    }

    @Override
    public void onSubmitFailure(Exception ex) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showError(ex);
    }

    @Override
    public void onSubmitError(Exception e) {
        // Both failure paths share the same dismissal and error dialog.
        onSubmitFailure(e);
    }

    /**
     * Called from onCountriesLoaded and when the Country view is built. The guard turns the first
     * call into a no-op, so the list is filled by whichever happens second.
     */
    private void populateCountries() {
        if (countrySpinner == null || countries == null) return;
        List<CreateAccountFieldSpinner.SpinnerItem> spinnerItems = new ArrayList<>();
        int i = 0;
        String defaultCountry = "";

        for (WorldRegionCountry country : countries) {
            CreateAccountFieldSpinner.SpinnerItem item = new CreateAccountFieldSpinner.SpinnerItem();
            item.setName(country.getName());
            item.setCode(country.getCode());
            spinnerItems.add(item);

            // The name at the default index becomes the fallback; for example, index 2 picks the
            // third country. An index outside the array leaves no fallback.
            if (i == selectedCountryIndex) {
                defaultCountry = country.getName();
            }

            i++;
        }
        countrySpinner.setItems(spinnerItems);

        countrySpinner.setCountries(countries);

        // previous country
        String country = AccountField.Country.getInfo().getValue();
        // A value already in the Country field wins over the default and is set with
        // setWidgetValueOrName. The fallback name is set with setWidgetValue.
        if (country != null && !country.isEmpty()) {
            countrySpinner.setWidgetValueOrName(country);
        } else if (!defaultCountry.isEmpty()) {
            countrySpinner.setWidgetValue(defaultCountry);
        }

        // The listener is attached only after the items and value are in place.
        countrySpinner.setOnCountryChangedListener(this);
    }

    private void populateGenders() {
        // Needs both the gender view and the options from onFieldsLoaded, which can arrive in
        // either order.
        if (genderSpinner == null || genders == null) return;
        genderSpinner.setUpGenders(genders);
        // Gender becomes required only when there is a real choice, so a single option leaves it
        // optional. With an empty list the widget is set to an empty string.
        AccountField.Gender.setRequired(genders.size() > 1);
        genderSpinner.setWidgetValue(!genders.isEmpty() ? AccountField.Gender.getInfo().getValue() : "");
    }

    private void populateProvinces() {
        if (provinceSpinner == null || provinces == null) return;
        provinceSpinner.setUpProvinces(provinces);

        // Same rule as for gender: a one-entry or empty province array makes State optional, and
        // an empty array clears the widget value.
        AccountField.State.setRequired(provinces.length > 1);
        provinceSpinner.setWidgetValue((provinces.length > 0) ? AccountField.State.getInfo().getValue() : "");
    }

    @Override
    public void onRequiredFieldsLoaded(List<AccountField> requiredFields) {
        // A client already restored or built earlier is kept. If preferences hold no client but a
        // session user exists, the client is derived from that user and the field list is trimmed
        // to the core fields. Otherwise a new Client is given whatever preferences hold.
        if (client == null) {
            PreferenceStore prefs = getApp().getCredentialsManager();
            if (prefs.getClient() == null && SessionManager.getCurrentUser() != null) {
                client = UserHelper.clientFromUser(SessionManager.getCurrentUser(), client);
                removeUnrequiredFields(requiredFields);
            } else {
                client = new Client();
                client.setClient(prefs.getClient());
            }
        }
        // The pending release is applied before fillFieldsFrom, so the fields are filled from a
        // client that already carries it.
        applyPendingLiability();
        accountDomain.fillFieldsFrom(client);

        // Rebuilding starts from the header alone, so this callback can run again without
        // duplicating rows.
        resetHeader();

        for (AccountField field : requiredFields) {
            View view = field.createView(getActivity());
            // Fields whose createView returns null get no row at all.
            if (view == null) continue;

            if (field.equals(AccountField.ReferredBy)) {
                CreateAccountFieldSpinner spinner = (CreateAccountFieldSpinner) view;
                // Referral and home-location spinners take their choices from data the domain
                // already holds, then their previous value. Each location's numeric id becomes its
                // text code.
                spinner.setStringItems(accountDomain.getReferralTypes());
                spinner.setWidgetValue(AccountField.ReferredBy.getInfo().getValue());
            } else if (field.equals(AccountField.HomeLocation)) {
                CreateAccountFieldSpinner spinner = (CreateAccountFieldSpinner) view;
                List<CreateAccountFieldSpinner.SpinnerItem> spinnerItems = new ArrayList<>();

                for (Location location : accountDomain.getLocations()) {
                    CreateAccountFieldSpinner.SpinnerItem item = new CreateAccountFieldSpinner.SpinnerItem();
                    item.setName(location.getName());
                    item.setCode(String.valueOf(location.getId()));
                    spinnerItems.add(item);
                }
                spinner.setItems(spinnerItems);
                spinner.setWidgetValue(AccountField.HomeLocation.getInfo().getValue());
            } else if (field.equals(AccountField.BirthDate)) {
                // The picker defaults to the current date. A stored value such as 1990-05-17 moves
                // it to that day, while an unparsable value is only logged and today's date is
                // kept.
                Calendar calendar = Calendar.getInstance();
                final String DATE_FORMAT = "yyyy-MM-dd";
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                try {
                    calendar.setTime(dateFormat.parse(AccountField.BirthDate.getInfo().getValue()));
                } catch (ParseException e) {
                    Timber.e("Failed to parse birthdate");
                }

                CreateAccountFieldDate dateField = (CreateAccountFieldDate) view;
                dateField.setDialogHelper(getDialogHelper());
                dateField.setDefaultDate(calendar);
                dateField.updateDialogListener();

            } else if (field.equals(AccountField.EmergencyContactInfoName)) {
                // Adds a header row just above the emergency contact name field; the field view
                // itself is added after this chain.
                View rowView = getActivity().getLayoutInflater().inflate(R.layout.collapsible_header_row, fieldContainer, false);
                TextView textView = rowView.findViewById(android.R.id.text1);
                textView.setText(R.string.create_account_label_emergency_contact_info_header);
                fieldContainer.addView(rowView);

            } else if (field.equals(AccountField.LiabilityRelease)) {
                // Adds a section header before the agreement widget and keeps the widget's web
                // view for lifecycle calls.
                View rowView = getActivity().getLayoutInflater().inflate(R.layout.collapsible_header_row, fieldContainer, false);
                TextView textView = rowView.findViewById(android.R.id.text1);
                textView.setText(R.string.create_account_label_liability_release);
                fieldContainer.addView(rowView);

                // The site contact is read once here. Its site id, held as text, is converted with
                // Integer.valueOf only when the signature button is clicked.
                final SiteContact siteContact = PreferenceStore.getInstance(getContext()).getContact();

                CreateAccountFieldAgreeText agreeText = (CreateAccountFieldAgreeText) view;
                agreementWebView = agreeText.getWebView();
                agreeText.setAgreementText(accountDomain.getLiabilityRelease().getText());
                // The signature screen receives the release and the site id, and its result
                // arrives in onActivityResult under REQUEST_CODE_LIABILITY_SIGNATURE.
                agreeText.setSignatureOnClickListener(v1 -> {
                    Intent intent = new Intent(getContext(), LiabilitySignatureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_BUNDLE_LIABILITY_RELEASE",
                            accountDomain.getLiabilityRelease());
                    bundle.putInt("KEY_BUNDLE_SITEID",
                            Integer.valueOf(siteContact.getSiteid()));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_LIABILITY_SIGNATURE);
                });
            } else if (field.equals(AccountField.State)) {
                // Recording that a State field exists changes how onCountrySelected handles a
                // country change.
                stateFieldPresent = true;
                provinceSpinner = (CreateAccountFieldProvinceSpinner) view;
                populateProvinces();
            } else if (field.equals(AccountField.Country)) {
                countrySpinner = (CreateAccountFieldCountry) view;
                populateCountries();
            } else if (field.equals(AccountField.Gender)) {
                genderSpinner = (CreateAccountFieldGenderSpinner) view;
                populateGenders();
            }

            // Every created view, including those that received a header row, is appended after
            // the special handling.
            fieldContainer.addView(view);
        }

        // Walks the rows from the end down to index 1 and gives the Done action to the first text
        // widget found, so the last text input's keyboard offers Done. Index 0 is not examined.
        for (int i = fieldContainer.getChildCount() - 1; i > 0; i--) {
            View view = fieldContainer.getChildAt(i);
            if (view instanceof CreateAccountFieldView) {
                CreateAccountFieldView fieldView = (CreateAccountFieldView) view;
                View widget = fieldView.getWidget();
                if (widget instanceof TextView) {
                    ((TextView) widget).setImeOptions(EditorInfo.IME_ACTION_DONE);
                    break;
                }
            }
        }

        // Dismisses the loading dialog shown in loadContent.
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onCountriesLoaded(WorldRegionCountry[] countries, int defaultIndex) {
        // The data is stored first so that a Country view built later can populate from it.
        this.countries = countries;
        this.selectedCountryIndex = defaultIndex;
        populateCountries();
    }

    @Override
    public void onCountryError(Exception ex) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    @Override
    public void onFieldsError(Exception e) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    public void onRequiredFieldsError(Exception e) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    @Override
    public void onFieldsLoaded(List<GenderOption> optionList) {
        // Stores the gender options, fills the spinner if its view already exists, and ends the
        // loading dialog.
        genders = optionList;
        populateGenders();
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onCountrySelected(WorldRegionCountry country) {
        // With a State field, provinces for the new country are fetched and handling continues in
        // onProvincesLoaded. Without one, the domain is told at once, using the current provinces
        // array (which may still be null) and the client's stored state.
        this.selectedCountry = country;
        if (stateFieldPresent) {
            getDialogHelper().showLoadingDialog();
            accountDomain.loadProvinces(country);
        } else {
            String userState = client != null ? client.getState() : null;
            accountDomain.onProvinceSelected(selectedCountry, provinces, userState);
        }
    }

    @Override
    public void onProvincesError(Exception ex) {
        getDialogHelper().dismissProgressDialog();
        getDialogHelper().showNetworkError();
    }

    @Override
    public void onProvincesLoaded(WorldRegionProvince[] provinces) {
        // Provinces are stored and passed to the domain with the chosen country and the client's
        // state before the spinner is filled.
        this.provinces = provinces;
        String userState = client != null ? client.getState() : null;
        accountDomain.onProvinceSelected(selectedCountry, provinces, userState);
        populateProvinces();
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onSubmitted(AddOrUpdateClientResponse response) {
        getDialogHelper().dismissProgressDialog();
        // On success with an attached activity, the success dialog's callback either passes a
        // result code to MainNavigationActivity or sets a result on the host activity and finishes
        // it. A detached fragment shows nothing. On failure, the response's message is wrapped in
        // the update error text.
        if (response.isSuccess()) {

            FragmentActivity activity = getActivity();

            if (activity == null) {
                return;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            DialogFragmentHelper.createSuccessDialog(
                    fragmentManager, SUCCESS_DIALOG_TAG, dialog -> {
                        Activity parent = getActivity();
                        if (parent instanceof MainNavigationActivity) {
                            ((MainNavigationActivity) parent).handleResultCode(4095);
                        } else if (parent != null) {
                            parent.setResult(45232);
                            parent.finish();
                        }
                    }).show(fragmentManager, SUCCESS_DIALOG_TAG);
        } else {
            String errorMessage = getString(response.getHumanizedMessageResource());
            ApiException ex = new ApiException(getString(R.string.profile_updatemyinfo_error_updating, errorMessage));
            getDialogHelper().showError(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A signature result only sets a flag, and the client gets the release at the next
        // onRequiredFieldsLoaded. Result codes other than OK and CANCELED leave the flag
        // unchanged.
        if (requestCode == REQUEST_CODE_LIABILITY_SIGNATURE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    liabilityPending = true;
                    break;

                case Activity.RESULT_CANCELED:
                    liabilityPending = false;
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The domain and presenter are created here, before onPause, onSaveInstanceState and
        // loadContent use them. This fragment is registered in all three domain listener roles.
        super.onCreate(savedInstanceState);
        PreferenceStore store = getApp().getCredentialsManager();
        accountDomain = new CreateAccountViewDomain(store, this);
        accountDomain.setWorldRegionListener(this);
        accountDomain.setFieldsListener(this);
        loginPresenter = new LoginPresenter(store, this, null);
    }
}
