/*
 * Login screen that validates the email and password fields, hands credentials or a Facebook login
 * to a LoginPresenter, and reacts to the presenter's callbacks with dialogs, field errors or by
 * finishing the host activity. The presenter is created in onCreate, attached with this fragment
 * as listener in onResume and detached in onPause, so callbacks reach the UI only while the
 * fragment is resumed. The loginAttempt counter is shared by the login button, the username
 * watcher and several callbacks. It limits how many email logins are sent before the user is
 * offered a password reset instead.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.session.SessionManager
import app.api.request.ApiManager
import com.android.volley.Response
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.domain.view.LoginPresenter
import com.weldaza.fma.error.ApiException
import com.weldaza.fma.error.LoginErrorException
import com.weldaza.fma.model.Client
import com.weldaza.fma.model.GymSettings
import com.weldaza.fma.util.ButtonStyler
import com.weldaza.fma.util.DialogHelper
import com.weldaza.fma.util.Navigator
import com.weldaza.fma.util.StringUtils
import com.weldaza.fma.views.fragments.FMAFragment
import com.weldaza.fma.views.fragments.dialogs.ActionDialogFragment
import com.weldaza.fma.views.fragments.dialogs.PasswordDialogFragment
import com.weldaza.foylife.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons
import com.joanzapata.iconify.widget.IconButton
import com.galrelor.domain.EngageUser
import com.galrelor.domain.Token
import com.galrelor.domain.User

/**
 * Implements both presenter callback interfaces plus the action dialog listener, so every outcome
 * of login, sign-up, conversion and Facebook linking lands in one of the methods below.
 */
open class LoginFragment : FMAFragment(), LoginPresenter.LoginCallbacks,
    LoginPresenter.LoginListener,
    ActionDialogFragment.ConfirmationDialogListener {
    /**
     * Created once per fragment instance in onCreate and released in onDestroy; nullable, so every
     * use goes through a safe call.
     */
    private var mValidateDomain: LoginPresenter? = null
    /**
     * Counts email logins sent since the last reset; -1 means none yet, and onLoginButtonClick
     * stops sending once it reaches 2.
     */
    private var loginAttempt = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retry is enabled here; onEmailCheckNeeded is the only place in this class that turns it
        // off again.
        mValidateDomain = LoginPresenter(app.credentialsManager, this, this).apply {
            setAllowRetry(true)
            onCreate(savedInstanceState)
        }
        loginAttempt = -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mValidateDomain?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Detaching while paused keeps presenter callbacks from touching a view the user cannot
        // see; the progress dialog is dismissed so it is not left stranded over the next screen.
        mValidateDomain?.onDetach()
        dialogHelper.dismissProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        mValidateDomain?.onAttach()
        // The listener is set again on every resume, which ties the presenter back to this
        // instance after onPause detached it.
        mValidateDomain?.setListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mValidateDomain?.onSaveInstanceState(outState)
    }

    /**
     * Marks the email layout with an error and throws, so the caller stops before the password is
     * checked or a request is sent.
     */
    @Throws(ApiException::class)
    private fun validateUsername(username: String?) {
        if (isBlank(username)) {
            (requireView().findViewById<View>(ViewIdentifiers.emailInputLayout) as TextInputLayout).error =
                getString(
                    R.string.dialog_invalid_username_message
                )
            throw ApiException(getString(R.string.dialog_invalid_username_message))
        }
    }

    @Throws(ApiException::class)
    private fun validatePassword(password: String?) {
        // Uses isBlank, so a password made only of spaces or control characters fails, even though
        // the password itself is never trimmed.
        if (isBlank(password)) {
            (requireView().findViewById<View>(ViewIdentifiers.passwordInputLayout) as TextInputLayout)
                .error =
                getString(R.string.dialog_invalid_password_message)
            throw ApiException(getString(R.string.dialog_invalid_password_message))
        }
    }

    /**
     * Exposes the presenter to code in the same module; may be null before onCreate.
     */
    internal fun getValidateDomain() = mValidateDomain

    /**
     * Proceeds without a user: on a successful token fetch it clears the current user and stores
     * the new access token, and on failure it hides the loader and shows the Volley error.
     */
    internal fun continueAsAnonymous() {
        dialogHelper.showLoadingDialog()
        val api = ApiManager.getInstance().getTokenApi()
        api.fetchToken(
            Response.Listener<Token> { token ->
                SessionManager.setCurrentUser(null)
                SessionManager.setAccessToken(token)
                dialogHelper.dismissProgressDialog()
            },
            Response.ErrorListener { error ->
                dialogHelper.dismissProgressDialog()
                dialogHelper.showError(error)
            }
        )
    }

    /**
     * One shared listener tells the three buttons apart by comparing the clicked view's identity
     * with a fresh lookup of each id.
     */
    private fun createButtonsListener() {
        val listener =
            View.OnClickListener { click: View? ->
                if (click === requireView().findViewById<View>(ViewIdentifiers.forgotPassword)) {
                    (activity as? FMAActivity)?.pushFragment(Navigator.createForgotPasswordFragment())
                } else if (click === requireView().findViewById<View>(ViewIdentifiers.login)) {
                    onLoginButtonClick()
                } else if (click === requireView().findViewById<View>(ViewIdentifiers.facebookLogin)) {
                    onFacebookButtonClick()
                }
            }
        (requireView().findViewById<View>(ViewIdentifiers.facebookLogin) as IconButton)
            .setOnClickListener(
                listener
            )
        (requireView().findViewById<View>(ViewIdentifiers.forgotPassword) as Button).setOnClickListener(
            listener
        )
        (requireView().findViewById<View>(ViewIdentifiers.login) as Button).setOnClickListener(
            listener
        )
    }

    /**
     * The result comes back through the presenter callbacks below, not as a return value.
     */
    private fun onFacebookButtonClick() {
        mValidateDomain?.loginWithFacebook()
    }

    /**
     * Only the username is trimmed; the password is sent exactly as typed.
     */
    private fun onLoginButtonClick() {
        val username =
            (requireView().findViewById<View>(ViewIdentifiers.username) as TextInputEditText).text.toString()
                .trim()
        val password =
            (requireView().findViewById<View>(ViewIdentifiers.password) as TextInputEditText).text.toString()
        // Starting from -1, three clicks that pass validation send logins as the counter goes 0,
        // 1, 2; the fourth click finds 2 and shows the reset dialog instead. Clicks that fail
        // validation do not count.
        if (loginAttempt < 2) {
            // Each field's error is cleared only after that field passes, so an invalid username
            // leaves any old password error in place.
            try {
                validateUsername(username)
                (requireView().findViewById<View>(ViewIdentifiers.emailInputLayout) as TextInputLayout).error =
                    null

                validatePassword(password)
                (requireView().findViewById<View>(ViewIdentifiers.passwordInputLayout) as TextInputLayout).error =
                    null

                // The counter rises before the request is sent, so a failed or pending attempt
                // still counts.
                loginAttempt++
                mValidateDomain?.loginWithEmail(username, password)
            } catch (e: ApiException) {
            }
        } else {
            // The negative slot holds "No" and the positive slot "Yes"; the third button is left
            // out.
            val dialogButtonLabels = DialogHelper.buildButtonArray(
                getString(android.R.string.no),
                getString(android.R.string.yes),
                null
            )
            dialogHelper.showDefaultDialog(
                getString(R.string.dialog_account_create_new_password_title),
                getString(
                    R.string.dialog_account_create_new_password_message,
                    username
                ),
                dialogButtonLabels
            ) { dialog, which ->
                loginAttempt = -1
                dialog.dismiss()
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialogHelper.showLoadingDialog()
                    // Only "Yes" starts the reset flow; it is answered through
                    // onPasswordResetRequested or the error callbacks.
                    mValidateDomain?.loadClient(username, false)
                }
            }
        }
    }

    /**
     * Called when the reset request succeeds; the counter goes back to -1 along with the success
     * message.
     */
    override fun onPasswordResetRequested() {
        dialogHelper.dismissProgressDialog()
        dialogHelper.showMessage(getString(R.string.forgot_password_success), null)
        loginAttempt = -1
    }

    override fun onNoSession() {
        // Routed through onClientResult so it gets the same handling as a failed login: an
        // ApiException is not a LoginErrorException, so it appears as an error dialog.
        onClientResult(null, ApiException(getString(R.string.dialog_invalid_login_message)))
    }

    override fun onError(error: Exception) {
        dialogHelper.dismissProgressDialog()
        // Any other exception type is treated as a network failure and its message is not shown.
        if (error is ApiException) {
            dialogHelper.showError(error)
        } else {
            dialogHelper.showNetworkError()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments exist only when newInstance got a non-empty email, so the username field is
        // left alone otherwise.
        if (arguments != null) {
            (requireView().findViewById<View>(ViewIdentifiers.username) as TextInputEditText).setText(
                requireArguments().getString(
                    ARG_PRE_POPULATED_EMAIL
                )
            )
        }

        val context = view.context
        val preferences = app.credentialsManager
        val info: GymSettings? = preferences.getGymInfo()?.settings

        // Without gym settings both flags default to false, so the Facebook and forgot-password
        // buttons stay visible.
        val hideFacebookLogin = if (info != null) info.hideFacebookLogin else false
        val disableForgotPassword = if (info != null) info.disableForgotPassword else false

        ButtonStyler.applyButtonStyle(
            requireView().findViewById<View>(ViewIdentifiers.login) as Button,
            ContextCompat.getColor(context, R.color.successAction)
        )
        ButtonStyler.applyButtonStyle(
            requireView().findViewById<View>(ViewIdentifiers.facebookLogin) as IconButton,
            ContextCompat.getColor(context, R.color.facebook)
        )
        ButtonStyler.applyButtonStyle(
            requireView().findViewById<View>(ViewIdentifiers.forgotPassword) as Button,
            ContextCompat.getColor(context, R.color.neutralAction)
        )

        (requireView().findViewById<View>(ViewIdentifiers.forgotPassword) as Button).visibility =
            if (disableForgotPassword) View.GONE else View.VISIBLE

        var button = requireView().findViewById<View>(ViewIdentifiers.facebookLogin) as IconButton
        // Prepends an Iconify icon token in braces so the icon is drawn before the existing label.
        button.text =
            "{${FontAwesomeIcons.fa_facebook.key()}}  ${button.text}"
        button.visibility = if (hideFacebookLogin) View.GONE else View.VISIBLE

        // Runs after the button styling and visibility above, on the same views.
        createButtonsListener()

        val icon = IconDrawable(activity, FontAwesomeIcons.fa_envelope_o)
            .colorRes(R.color.menuPrimaryText)
            .sizeDp(18)
        (requireView().findViewById<View>(ViewIdentifiers.username) as TextInputEditText)
            .setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        (requireView().findViewById<View>(ViewIdentifiers.username) as TextInputEditText)
            .addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Any edit to the username resets the counter, so a new email starts with
                    // fresh attempts before the reset dialog appears.
                    override fun afterTextChanged(s: Editable?) {
                        loginAttempt = -1
                    }
                })

        val lockIcon = IconDrawable(activity, FontAwesomeIcons.fa_lock)
            .colorRes(R.color.menuPrimaryText)
            .sizeDp(18)
        (requireView().findViewById<View>(ViewIdentifiers.password) as TextInputEditText)
            .setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null)
        (requireView().findViewById<View>(ViewIdentifiers.password) as TextInputEditText)
            .setOnEditorActionListener { textView: TextView?, i: Int, keyEvent: KeyEvent? ->
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onLoginButtonClick()
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs.
                false
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the presenter can handle results of activities it started.
        mValidateDomain?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAccountCreated(username: String, password: String, model: EngageUser) {
        // The callback can arrive after the fragment has left its activity; without this guard the
        // dialog calls would fail.
        if (isDetached || !isAdded) {
            return
        }

        dialogHelper.dismissProgressDialog()
        // The confirm dialog's listener keeps the credentials and user model so that flow can
        // continue after the user answers.
        DialogHelper.showConfirmFragment(
            activity,
            ConversionPromptListener(this, username, password, model)
        )
    }

    override fun onEmailCheckNeeded(email: String?) {
        if (isAdded) {
            dialogHelper.dismissProgressDialog()
            // A null email shows the "account already exists" dialog; otherwise the checkable
            // dialog is shown. Either way retry is then turned off.
            if (email == null) {
                dialogHelper.showDialogByResId(
                    R.string.dialog_account_already_exists_username_title,
                    R.string.dialog_account_already_exists_username_message
                )
            } else {
                DialogHelper.showCheckableDialog(activity, null, true)
            }
            mValidateDomain?.setAllowRetry(false)
        }
    }

    override fun onClientResult(mboClient: Client?, exception: Exception?) {
        dialogHelper.dismissProgressDialog()
        // Success sets RESULT_OK and finishes the host activity. If the activity is already gone
        // and there is no exception, only the loader is dismissed.
        if (exception == null && activity != null) {
            activity?.let {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        } else if (exception != null) {
            // Login errors show inline under the password field; other failures open an error
            // dialog.
            if (exception is LoginErrorException) {
                (requireView().findViewById<View>(ViewIdentifiers.passwordInputLayout) as TextInputLayout).error =
                    exception.message
            } else {
                dialogHelper.showError(exception)
            }
        }
    }

    override fun onLoginStarted() {
        dialogHelper.showLoadingDialog()
    }

    override fun onSyncStarted() {
        dialogHelper.showLoadingDialog()
    }

    override fun onAlreadyLinked(exception: Exception) {
        dialogHelper.dismissProgressDialog()
        dialogHelper.showErrorWithTitle(getString(R.string.account_create_from_facebook_title), exception)
    }

    /**
     * After the user acknowledges the created username, the presenter logs in again with that
     * username and the same password.
     */
    override fun onConversionNeeded(user: User, password: String) {
        if (isAdded) {
            dialogHelper.showDialogWithListener(
                getString(R.string.conversion_success_title),
                getString(
                    R.string.conversion_username_created_email,
                    user.username
                )
            ) { _: DialogInterface?, _: Int ->
                mValidateDomain?.loginWithEmail(user.username, password)
            }
        }
    }

    /**
     * The only button is Continue, and it falls back to anonymous access instead of returning to
     * the form.
     */
    override fun onLoginNeeded(username: String, password: String) {
        dialogHelper.dismissProgressDialog()
        if (isAdded) {
            val dialogButtonLabels =
                DialogHelper.buildButtonArray(getString(R.string.button_continue), null, null)
            dialogHelper.showDefaultDialog(
                getString(R.string.username_email_address_donotexist_title),
                getString(R.string.username_email_address_donotexist),
                dialogButtonLabels
            ) { _: DialogInterface?, _: Int ->
                continueAsAnonymous()
            }
        }
    }

    /**
     * On success the loader stays up and the presenter reloads; failures are shown the same way as
     * in onClientResult.
     */
    override fun onUserResult(user: User?, exception: Exception?) {
        if (exception != null) {
            dialogHelper.dismissProgressDialog()
            if (exception is LoginErrorException) {
                (requireView().findViewById<View>(ViewIdentifiers.passwordInputLayout) as TextInputLayout).error =
                    exception.message
            } else {
                dialogHelper.showError(exception)
            }
        } else {
            mValidateDomain?.reload()
        }
    }

    override fun onFacebookLinkRequired(facebookToken: String) {
        dialogHelper.dismissProgressDialog()
        // The tag passed here is the one onDialogButtonClicked checks when the dialog reports its
        // button.
        DialogHelper.showFacebookAccountDialog(
            parentFragmentManager,
            tag,
            "DIALOG_TAG_FACEBOOK_SIGN_UP",
            facebookToken
        )
    }

    /**
     * Unlike onAccountCreated, the loader is hidden before the isAdded check, so it is dismissed
     * even when the fragment is gone.
     */
    override fun onConvertRequired(username: String, password: String, model: EngageUser) {
        dialogHelper.dismissProgressDialog()
        if (!isAdded) {
            return
        }
        val dialog = PasswordDialogFragment()
        dialog.setListener(
            PasswordDialogFragment.Listener { dialogFragment, which ->
                when (which) {
                    // Only the positive button converts the account; the new password is written
                    // into the model and also passed on to convertToConnect.
                    DialogInterface.BUTTON_POSITIVE -> {
                        val newPassword =
                            (dialogFragment as PasswordDialogFragment).password.toString()
                        dialogHelper.showLoadingDialog()
                        model.password = newPassword
                        mValidateDomain?.convertToConnect(username, newPassword, model)
                        dialogFragment.dismiss()
                    }

                    // Negative and any other button just close the dialog without changing the
                    // model.
                    DialogInterface.BUTTON_NEGATIVE -> dialogFragment.dismiss()
                    else -> dialogFragment.dismiss()
                }
            })
        dialog.show(parentFragmentManager, "UpdatePasswordFragmentDialog")
    }

    override fun onDialogButtonClicked(dialog: ActionDialogFragment, dialogTag: String?, which: Int) {
        // Acts only when the tag matches the Facebook sign-up dialog and the button code is 3;
        // every other combination is ignored.
        if ("DIALOG_TAG_FACEBOOK_SIGN_UP" == dialogTag && which == 3) {
            dialogHelper.showLoadingDialog()
            val token = dialog.facebookId
            mValidateDomain?.signUpWithFacebook(token)
        }
    }

    /**
     * Returns true for null, empty, or text made only of characters at or below a space, which
     * covers spaces and control characters.
     */
    private fun isBlank(string: String?): Boolean {
        if (null == string) {
            return true
        } else {
            var startIndex = 0
            var endIndex = string.length - 1
            var startOfStringFound = false

            //Loops through string to find start and end of text
            while (startIndex <= endIndex) {
                // Moves forward from the start until it finds the first visible character, then
                // moves backward from the end.
                val index = (if (!startOfStringFound) startIndex else endIndex)
                // For "  " the start moves past the end (startIndex 2, endIndex 1), so the slice
                // is empty and the result is true; for " a " both ends stop on 'a', the slice is
                // "a" and the result is false.
                val match = string[index] <= ' '
                if (!startOfStringFound) {
                    if (!match) {
                        startOfStringFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    endIndex--
                }
            }

            //Returns true if nothing but whitespace remains
            return "" == string.subSequence(startIndex, endIndex + 1).toString()
        }
    }

    companion object {
        private const val ARG_PRE_POPULATED_EMAIL = "LoginFragment.ARG_PRE_POPULATED_EMAIL"

        @JvmStatic
        fun newInstance(email: String?): LoginFragment {
            val f = LoginFragment()
            // An empty or null email leaves arguments unset, which onViewCreated reads as nothing
            // to pre-fill.
            if (!StringUtils.isEmpty(email)) {
                val args = Bundle()
                args.putString(ARG_PRE_POPULATED_EMAIL, email)
                f.arguments = args
            }
            return f
        }
    }
}
