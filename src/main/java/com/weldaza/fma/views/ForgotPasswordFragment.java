/*
 * Collects an email address for a password reset and hands it to LoginPresenter, which answers
 * through the LoginListener callbacks. Views are bound in onCreateView, then styled and wired to
 * the click listener in onViewCreated. The presenter is created on the first onResume, reattached
 * on later resumes and detached in onPause, so it only reports while the fragment is in the
 * foreground. Each submit opens a loading dialog that onPasswordResetRequested, onError or onPause
 * dismisses.
 */
package com.weldaza.fma.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.LoginPresenter;
import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.views.fragments.BaseFragment;
import com.weldaza.foylife.R;
import com.google.android.material.textfield.TextInputEditText;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

/**
 * Forgot password fragment for users that are locked out of their account
 */
public class ForgotPasswordFragment extends BaseFragment implements LoginPresenter.LoginListener {
    // views
    private Button nextButton;
    private EditText emailInput;

    // Presenter
    private LoginPresenter accountPresenter;

    private static boolean isBlank(String string) {
        // Trimming makes whitespace-only input blank too, so "   " counts the same as "" or null.
        return string == null || "".equals(string.trim());
    }

    private static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    private void setupClickListener() {
        // One listener compares the clicked view by identity, so only nextButton triggers a
        // submit.
        View.OnClickListener onClickListener = view -> {
            if (view == nextButton) {
                submitEmail();
            }
        };

        // Assign click listener to buttons
        nextButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onPasswordResetRequested() {
        getDialogHelper().dismissProgressDialog();
        String message = getString(R.string.forgot_password_success);
        // Navigation back happens only after the user dismisses the success dialog, and the host
        // activity must be an FMAActivity for the cast.
        getDialogHelper().showMessage(message, (dialog, which) -> ((FMAActivity) getActivity()).navigateBack());
    }

    @Override
    public void onError(Exception e) {
        getDialogHelper().dismissProgressDialog();
        // ApiException carries a message that is shown directly; any other exception is reported
        // as a generic network failure.
        if (e instanceof ApiException) {
            getDialogHelper().showError(e);
        } else {
            getDialogHelper().showNetworkError();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        nextButton = (Button) view.findViewById(R.id.next);

        emailInput = (TextInputEditText) view.findViewById(R.id.user_email);

        // The envelope icon is placed at the start side, so it moves to the right in right-to-left
        // layouts.
        final IconDrawable drawable = new IconDrawable(getContext(), FontAwesomeIcons.fa_envelope_o)
                .colorRes(R.color.menuPrimaryText)
                .sizeDp(24);

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(emailInput, drawable,
                null, null, null);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // No null check is needed because onResume always runs before onPause and creates the
        // presenter there.
        accountPresenter.onDetach();
        getDialogHelper().dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (accountPresenter != null) {
            accountPresenter.onAttach();
        } else {
            // The first resume builds the presenter with this fragment as listener; later resumes
            // reuse it.
            accountPresenter = new LoginPresenter(PreferenceStore.getInstance(getContext()), this, null);
        }
        accountPresenter.setListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so nextButton and emailInput are already bound
        // here.
        int primaryColor = ContextCompat.getColor(getContext(), R.color.successAction);
        ButtonStyler.applyButtonStyle(nextButton, primaryColor);

        // Dim the hint color relative to the text color
        int currentColor = emailInput.getTextColors().getDefaultColor();
        // The hint keeps the text color at 70% alpha, so it stays readable in light and dark
        // themes.
        int newHintColor = ColorUtils2.withAlpha(currentColor, 0.7f);
        emailInput.setHintTextColor(newHintColor);

        setupClickListener();
    }

    protected void submitEmail() {
        String email = emailInput.getText().toString();
        if (isNotBlank(email)) {
            getDialogHelper().showLoadingDialog();
            accountPresenter.loadClient(email, true);
        } else {
            // Blank input is wrapped in an ApiException so showError displays the localized
            // message instead of the network error text.
            getDialogHelper().showError(new ApiException(getString(R.string.forgot_password_invalid_email)));
        }

    }
}
