/*
 * Runs a two-step sign-up screen driven by CreateAccountPresenter. In the email-check step only
 * the email is editable, and the next button asks the presenter to check the address. The
 * presenter answers through the CreateAccountView callbacks: for a known address it offers a
 * dialog that opens another fragment, and for an unknown one it switches to the create-account
 * step. That step shows the name, password and country fields and locks the email. Submitting it
 * calls createAccount, and success shows an activation dialog whose result can finish the
 * activity. The current step lives in the presenter and is saved and restored through it with the
 * fragment's state.
 */
package com.weldaza.fma.views.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import app.api.ApiErrorParser;

import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.domain.view.CreateAccountPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.error.RequestException;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.LocalizedPasswordValidator;
import com.weldaza.fma.util.Navigator;
import com.weldaza.fma.util.TextInputHelper;
import com.weldaza.fma.views.AuthenticationActivity;
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment;
import com.weldaza.foylife.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.apiModels.ErrorCodeResponse;

import java.util.Locale;

public class CreateAccountFragment extends com.weldaza.fma.views.fragments.BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, CreateAccountPresenter.CreateAccountView, ActionDialogFragment.ConfirmationDialogListener {
    /**
     * Shows and dismisses the loading dialog around each presenter request, and every presenter
     * callback below dismisses it first.
     */
    private DialogHelper dialogHelper2;

    private Toolbar toolbar;
    private TextInputLayout emailContainer;
    private TextInputEditText emailField;
    private TextInputLayout firstNameContainer;
    private TextInputEditText firstNameField;
    private TextInputLayout lastNameContainer;
    private TextInputEditText lastNameField;
    private TextInputLayout passwordContainer;
    private TextInputEditText passwordField;
    private TextInputLayout passwordConfirmationContainer;
    private TextInputEditText verifyPasswordField;
    private View createAccountFields;
    private Spinner countrySpinner;
    private Button nextButton;

    private CreateAccountPresenter presenter;

    /**
     * Calls TextInputHelper.clearErrorState on every container and field pair before validation,
     * so errors from an earlier attempt do not linger on fields that now pass.
     */
    private void linkErrorLayouts() {
        TextInputHelper.clearErrorState(emailContainer, emailField);
        TextInputHelper.clearErrorState(passwordContainer, passwordField);
        TextInputHelper.clearErrorState(passwordConfirmationContainer, verifyPasswordField);
        TextInputHelper.clearErrorState(firstNameContainer, firstNameField);
        TextInputHelper.clearErrorState(lastNameContainer, lastNameField);
    }

    /**
     * Matches the views to the presenter's step. The email field's enabled flag also acts as the
     * step marker that validateForm reads, so the two must change together.
     */
    private void updateFieldVisibility() {
        switch (presenter.getStep()) {
            case CREATE_ACCOUNT:
                createAccountFields.setVisibility(View.VISIBLE);
                emailField.setEnabled(false);
                break;
            case EMAIL_CHECK:
                createAccountFields.setVisibility(View.GONE);
                emailField.setEnabled(true);
                break;
        }
    }

    /**
     * Validates only the fields of the current step, chosen by whether the email field is enabled,
     * and marks each failing container. All checks run instead of stopping at the first failure,
     * so every bad field shows its error at once. Returns true only when nothing failed.
     */
    private boolean validateForm() {
        linkErrorLayouts();
        boolean hasErrors = false;

        if (emailField.isEnabled()) {
            if (TextUtils.isEmpty(emailField.getText())) {
                emailContainer.setError(getString(R.string.generic_validation_error));
                hasErrors = true;
            } else {
                // A non-empty address still goes through the presenter's format check, which has
                // its own message.
                if (!presenter.isEmailValid(emailField.getText().toString())) {
                    emailContainer.setError(getString(R.string.create_account_email_validation_error));
                    hasErrors = true;
                }
            }
        } else {
            // A RequestException from the validator is shown on the confirmation field only. Any
            // other exception puts its message on both password fields.
            try {
                LocalizedPasswordValidator.validatePassword(getContext(), passwordField.getText().toString(), verifyPasswordField.getText().toString());
            } catch (RequestException e) {
                passwordConfirmationContainer.setError(e.getMessage());
                hasErrors = true;
            } catch (Exception e) {
                passwordContainer.setError(e.getMessage());
                passwordConfirmationContainer.setError(e.getMessage());
                hasErrors = true;
            }

            if (TextUtils.isEmpty(firstNameField.getText())) {
                firstNameContainer.setError(getString(R.string.generic_validation_error));
                hasErrors = true;
            }
            if (TextUtils.isEmpty(lastNameField.getText())) {
                lastNameContainer.setError(getString(R.string.generic_validation_error));
                hasErrors = true;
            }
        }

        return !(hasErrors);
    }

    @Override
    public void onEmailAvailable() {
        // The address is already known, so a checkable dialog is offered. Only its positive button
        // opens the fragment built by Navigator.createTabFragment with the typed email.
        dialogHelper2.dismissProgressDialog();

        DialogHelper.showCheckableDialog(getActivity(), (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ((AuthenticationActivity) getActivity()).openFragment(Navigator.createTabFragment(emailField.getText().toString()));
            }
        }, false);
    }

    @Override
    public void onEmailNotFound() {
        dialogHelper2.dismissProgressDialog();

        // The address is unknown, so the presenter moves to the create-account step.
        // updateFieldVisibility then shows the extra fields and disables the email, which makes
        // validateForm check those fields instead.
        presenter.setStep(CreateAccountPresenter.CreateAccountStep.CREATE_ACCOUNT);

        updateFieldVisibility();
    }

    @Override
    public void onAccountCreated() {
        dialogHelper2.dismissProgressDialog();

        // The account was created, so the activation-sent dialog is shown for the typed email
        // along with this fragment's tag. onDialogResult decides whether the activity finishes.
        DialogHelper.showActivationSent(getFragmentManager(), getContext(), emailField.getText().toString(), getTag());
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            // Validation runs before the step switch, so invalid input in either step only shows
            // field errors and sends no request.
            boolean valid = validateForm();

            switch (presenter.getStep()) {
                case CREATE_ACCOUNT:
                    if (valid) {
                        dialogHelper2.showLoadingDialog();

                        // The site id comes from the stored contact. Every text value is trimmed,
                        // including the password, and a spinner with no selection sends an empty
                        // country name.
                        String siteId = Application.requireInstance().getCredentialsManager().getContact().getSiteid();
                        String email = emailField.getText().toString().trim();
                        String firstName = firstNameField.getText().toString().trim();
                        String lastName = lastNameField.getText().toString().trim();
                        String password = passwordField.getText().toString().trim();
                        WorldRegionCountry country = (WorldRegionCountry) countrySpinner.getSelectedItem();
                        String countryName = country != null ? country.getName() : "";

                        presenter.createAccount(siteId, firstName, lastName, email, password, "", countryName);
                    }
                    break;
                case EMAIL_CHECK:
                    if (valid) {
                        dialogHelper2.showLoadingDialog();

                        // In the email-check step only the trimmed address is sent.
                        String email = emailField.getText().toString().trim();
                        presenter.checkEmail(email);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_connect_account, container, false);

        toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.create_account);

        // In right-to-left locales the back icon becomes a right-pointing chevron, so it still
        // points toward the start edge.
        boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        IconDrawable iconDrawable = new IconDrawable(getContext(), rtl ? FontAwesomeIcons.fa_chevron_right : FontAwesomeIcons.fa_chevron_left).colorRes(R.color.navigationBarItems).actionBarSize();
        toolbar.setNavigationIcon(iconDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AuthenticationActivity) getActivity()).navigateBack();
            }
        });

        emailContainer = v.findViewById(R.id.container_email);
        emailField = v.findViewById(R.id.email);
        IconDrawable email_iconDrawable = new IconDrawable(getContext(), FontAwesomeIcons.fa_envelope_o).colorRes(R.color.menuPrimaryText).sizeDp(24);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(emailField, email_iconDrawable, null, null, null);

        firstNameContainer = v.findViewById(R.id.container_first_name);
        firstNameField = v.findViewById(R.id.first_name);
        IconDrawable fname_iconDrawable = new IconDrawable(getContext(), FontAwesomeIcons.fa_user).colorRes(R.color.menuPrimaryText).sizeDp(24);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(firstNameField, fname_iconDrawable, null, null, null);


        lastNameContainer = v.findViewById(R.id.container_last_name);
        lastNameField = v.findViewById(R.id.last_name);

        createAccountFields = v.findViewById(R.id.create_account_fields);

        countrySpinner = v.findViewById(R.id.country);

        passwordContainer = v.findViewById(R.id.container_password);
        verifyPasswordField = v.findViewById(R.id.verify_password);
        passwordConfirmationContainer = v.findViewById(R.id.container_password_confirmation);
        passwordField = v.findViewById(R.id.password);

        // One lock drawable instance is set on both password fields.
        IconDrawable lock_iconDrawable = new IconDrawable(getContext(), FontAwesomeIcons.fa_lock).colorRes(R.color.menuPrimaryText).sizeDp(24);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(passwordField, lock_iconDrawable, null, null, null);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(verifyPasswordField, lock_iconDrawable, null, null, null);


        nextButton = v.findViewById(R.id.button_next);
        ButtonStyler.applyButtonStyle(nextButton, ContextCompat.getColor(getContext(), R.color.successAction));
        nextButton.setOnClickListener(this);

        lastNameField.setOnEditorActionListener(this);

        dialogHelper2 = new DialogHelper(getActivity());

        // The presenter starts in the email-check step. The saved bundle is handed to it
        // afterward, so any step it restores from that bundle replaces the default.
        presenter = new CreateAccountPresenter(this);
        presenter.setStep(CreateAccountPresenter.CreateAccountStep.EMAIL_CHECK);
        if (savedInstanceState != null) {
            presenter.onCreate(savedInstanceState);
        }

        //set 0.70 alpha for hint
        firstNameField.setHintTextColor(ColorUtils2.withAlpha(firstNameField.getTextColors().getDefaultColor(), 0.70f));
        lastNameField.setHintTextColor(ColorUtils2.withAlpha(lastNameField.getTextColors().getDefaultColor(), 0.70f));
        return v;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts only on the Done action from the email field when it holds text, and forwards it as
        // a click on the next button. If that button is disabled, null is passed, which onClick
        // ignores. Returning false lets the default editor handling continue.
        if (v == emailField && actionId == EditorInfo.IME_ACTION_DONE) {
            if (emailField.getText().length() > 0) {
                Button button = null;
                if (nextButton.isEnabled()) {
                    button = nextButton;
                }
                onClick(button);
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.onResume();

            // Countries are requested only while the spinner has no adapter, so returning to the
            // screen keeps the loaded list and its selection.
            if (countrySpinner.getAdapter() == null) {
                presenter.loadCountries();
            }
        }

        // Reapplies the step's visibility on every resume, including after state was restored.
        updateFieldVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            // Lets the presenter write into the same bundle that onCreateView later passes to
            // presenter.onCreate.
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCountriesLoaded(WorldRegionCountry[] countries, int selectedIndex) {
        dialogHelper2.dismissProgressDialog();

        // The selected row uses the app's own layout and the dropdown rows use the platform
        // default. selectedIndex comes from the presenter.
        ArrayAdapter<WorldRegionCountry> countryArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.create_account_spinner_selected_row, countries);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);
        countrySpinner.setSelection(selectedIndex);
    }

    @Override
    public void onEmailError(Exception exception) {
        dialogHelper2.dismissProgressDialog();

        // Only a VolleyError is parsed for the server's message. If parsing yields no response,
        // the ApiException carries a null message. Any other exception is shown as a network
        // error.
        if (exception instanceof VolleyError) {
            ErrorCodeResponse errorCodeResponse = ApiErrorParser.parseErrorCodeResponse((VolleyError) exception);
            String errorText = errorCodeResponse != null ? errorCodeResponse.Message : null;
            dialogHelper2.showError(new ApiException(errorText));
        } else {
            dialogHelper2.showNetworkError();
        }
    }

    @Override
    public void onError(Exception exception) {
        dialogHelper2.dismissProgressDialog();

        // Every other request failure is shown as a network error, whatever the exception.
        dialogHelper2.showNetworkError();
    }

    @Override
    public void onDialogResult(ActionDialogFragment dialog, String tag, int which) {
        // Finishes the activity with RESULT_OK only for the resend-activation-success tag together
        // with a which value of 1. Any other dialog result leaves the screen open.
        if ("DIALOG_TAG_RESEND_ACTIVATION_SUCCESS".equals(tag) && which == 1) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
