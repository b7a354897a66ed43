/*
 * Edits the logged-in client's stored payment card. loadContent has two paths. Normally it fills
 * the form with the cached client's name and address and fetches the client again to show the
 * stored card summary. After a state restore it refills the form from the card that
 * onSaveInstanceState captured. Expiry is picked with a date picker and kept as a two-digit month
 * and a year, which are set only for a month that is not already over. validateAndSubmit checks
 * the fields, and submitUpdate sends an UpdateClientRequest carrying the form's card. A success
 * dialog then refills the form and updates whichever activity hosts the fragment.
 */
package com.weldaza.fma.views.fragments;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.weldaza.fma.error.ApiException;
import com.weldaza.fma.network.soap.request.UpdateClientRequest;
import com.weldaza.fma.network.soap.tasks.ClientFetchTask;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.ClientCreditCard;
import com.weldaza.fma.util.DialogFragmentHelper;
import com.weldaza.fma.util.ViewUtils;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.fma.views.AddPaymentCardActivity;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment;
import com.weldaza.foylife.R;
import payment.sdk.android.core.util.card.AmountUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UpdateCreditCardFragment extends LoginRequiredFragment {
    private TextView storedCardInfo;
    private EditText cardNumber;
    private EditText cardholderName;
    private EditText expirationDate;
    private EditText billingAddress;
    private EditText city;
    private EditText postalCode;
    /**
     * Form snapshot from the last onSaveInstanceState. When it is non-null, loadContent restores
     * it instead of fetching the client.
     */
    private ClientCreditCard savedCard;
    /**
     * Expiry as it is submitted: the month as two digits and the year as a decimal string. Both
     * stay null until setExpiration accepts a date.
     */
    private String expMonth;
    private String expYear;
    /**
     * Last day of the chosen expiry month, which is also the date the picker opens on. It is
     * created on the first click if no date has been set.
     */
    private Calendar expirationCalendar;
    private UpdateClientRequest updateRequest;
    private ClientFetchTask clientRequest;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy", Locale.getDefault());

    private void retrieveClient() {
        // Any pending fetch is cancelled and replaced, so only the newest response updates the
        // card summary.
        if (clientRequest != null) {
            clientRequest.cancel();
        }
        clientRequest = new ClientFetchTask(
                error -> {
                    // On error the summary shows the no-card text before the error dialog.
                    showStoredCard(null);
                    clientRequest = null;
                    getDialogHelper().hideProgressDialog();
                    getDialogHelper().showError(error);
                },
                response -> {
                    getDialogHelper().hideProgressDialog();
                    ClientCreditCard card = null;
                    clientRequest = null;
                    // A successful response refreshes the cached client in the preference store. A
                    // failed response, or one with no client, shows the no-card text.
                    if (response.isSuccess()) {
                        getApp().getPreferenceStore().setClient(response.getClient());
                        card = response.getClient() == null ? null : response.getClient().getClientCreditCard();
                    }
                    showStoredCard(card);
                },
                true, false);

        // The progress dialog is shown before execute and hidden by either callback.
        getDialogHelper().showProgressDialog(R.string.checkout_retrieving_user_info);
        clientRequest.execute();
    }

    /**
     * Creates a client credit card from the user input
     * This occurs when saving state, as well as when submitting the update
     */
    private ClientCreditCard readCardForm() {
        ClientCreditCard card = new ClientCreditCard();
        // The month and year come from the last accepted picker date, not from the text in the
        // field.
        card.setExpMonth(expMonth);
        card.setExpYear(expYear);
        // The whole entered number, with spaces removed, goes into the last-four field.
        // fillCardForm writes that field back into cardNumber, so the number survives a
        // saved-state round trip.
        card.setLastFour(cardNumber.getText().toString().replace(" ", ""));

        card.setCardHolder(cardholderName.getText().toString());
        card.setAddress(billingAddress.getText().toString());
        card.setCity(city.getText().toString());
        card.setPostalCode(postalCode.getText().toString());
        return card;
    }

    private void fillFormFromClient() {
        // The cached client supplies only the name and address. The card fields are left null, so
        // fillCardForm falls back to next month's expiry.
        fillCardForm(cardFromClient(getApp().getPreferenceStore().getClient()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored here so that loadContent can prefer the saved form over a fresh fetch.
            savedCard = savedInstanceState.getParcelable("SAVED_UPDATED_CC");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_update_cc, container, false);

        storedCardInfo = (TextView) root.findViewById(R.id.stored_cc_info);
        Button update = (Button) root.findViewById(R.id.update);
        cardNumber = (EditText) root.findViewById(R.id.card_number);
        cardholderName = (EditText) root.findViewById(R.id.cardholder_name);
        expirationDate = (EditText) root.findViewById(R.id.expiration_date);
        billingAddress = (EditText) root.findViewById(R.id.billing_address);
        city = (EditText) root.findViewById(R.id.city);
        postalCode = (EditText) root.findViewById(R.id.postal_code);

        // The stored card info text follows the default language direction
        storedCardInfo.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        // The card number is formatted while typed, and readCardForm and validation strip its
        // spaces again.
        ViewUtils.setCardNumberFormat(cardNumber);
        // Set the Credit Card field to always be LTR
        ViewCompat.setLayoutDirection(cardNumber, ViewCompat.LAYOUT_DIRECTION_LTR);

        // make the expiration date field non-focusable
        expirationDate.setFocusable(false);

        update.setOnClickListener(view -> validateAndSubmit());

        // Creating the calendar on demand makes the picker open on today when no expiry has been
        // set yet.
        expirationDate.setOnClickListener(v -> {
            if (expirationCalendar == null) {
                expirationCalendar = Calendar.getInstance();
            }
            getDialogHelper().showDatePickerWithCalendar(R.string.checkout_hint_cc_expiration, expirationCalendar,
                    dateSetListener);
        });

        // Reconnect an already shown expiration date picker to the listener
        DialogFragment oldDialog = getDialogHelper().getCurrentDialog();
        // dateSetListener is a field of this instance, so a recreated fragment must attach its own
        // listener to a picker dialog that is already showing.
        if (oldDialog != null) {
            if (oldDialog instanceof DatePickerFragment) {
                ((DatePickerFragment) oldDialog).setOnDateSetListener(dateSetListener);
            }
        }

        ButtonStyler.applyButtonStyle(update, ContextCompat.getColor(getContext(), R.color.successAction));

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both requests are cancelled and cleared, and the progress dialog is hidden, when the
        // fragment pauses.
        if (clientRequest != null) {
            clientRequest.cancel();
            clientRequest = null;
        }
        if (updateRequest != null) {
            updateRequest.cancel();
            updateRequest = null;
        }
        getDialogHelper().hideProgressDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The form is read after super and also kept in savedCard, so a later loadContent on this
        // same instance restores it.
        savedCard = readCardForm();
        outState.putParcelable("SAVED_UPDATED_CC", savedCard);
    }

    @Override
    public void loadContent() {
        // With no saved form, the cached name and address are shown at once and the stored card is
        // fetched afterwards.
        if (savedCard == null) {
            fillFormFromClient();
            retrieveClient();
        } else {
            // These functions make use of the information in the client
            // If the savedCard is filled, the actual client contents haven't changed yet
            Client client = getApp().getPreferenceStore().getClient();
            // The saved form is restored as entered, and the summary uses the cached client's card
            // without a new fetch.
            fillCardForm(savedCard);
            showStoredCard(client.getClientCreditCard());
        }
    }

    /**
     * Sets up the date picker listener, the expiration date will be of the form {@code MM/yyyy}
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener =
            (view, year, monthOfYear, dayOfMonth) -> setExpiration(dayOfMonth, monthOfYear, year);

    /**
     * Submit an request to update the client's credit card information
     */
    public void submitUpdate() {
        // Any earlier update is cancelled first. Only the card is sent: the Client carries just
        // the id and the form's card, and the field map names ClientCreditCard as the field to
        // update.
        getDialogHelper().showProgressDialog();
        if (updateRequest != null) {
            updateRequest.cancel();
        }
        Client client = new Client();
        client.setId(getApp().getPreferenceStore().getClientId());
        client.setClientCreditCard(readCardForm());
        Map<String, String> updateFields = new HashMap<>();
        updateFields.put("ClientCreditCard", "");
        updateRequest = new UpdateClientRequest(client, updateFields,
                error -> {
                    updateRequest = null;
                    getDialogHelper().hideProgressDialog();
                    getDialogHelper().showError(error);
                },
                response -> {
                    getDialogHelper().hideProgressDialog();
                    if (response.isSuccess()) {
                        DialogFragmentHelper
                                .createSuccessDialog(getActivity().getSupportFragmentManager(),
                                        "SUCCESS_DIALOG_TAG", dialog -> {
                                            // Update was successful, so the form should be reset with the new data
                                            fillFormFromClient();
                                            // This runs when the success dialog's callback fires.
                                            // Inside MainNavigationActivity the menu is refreshed.
                                            // Any other host is cast to AddPaymentCardActivity and
                                            // finished with the submitted card.
                                            if (getActivity() instanceof MainNavigationActivity) {
                                                ((MainNavigationActivity) getActivity()).refreshMenu(4095);
                                            } else {
                                                // a checkout's new card (AddPaymentCardActivity): back to the checkout
                                                ((AddPaymentCardActivity) getActivity()).finishWithCard(client.getClientCreditCard());
                                            }
                                        })
                                .show(getActivity().getSupportFragmentManager(), "SUCCESS_DIALOG_TAG");
                    } else {
                        // The first message on the returned client decides the text. A message
                        // containing required becomes the missing-fields message, and anything
                        // else keeps the humanized response message. Either one is then wrapped in
                        // the updating-error string.
                        String error = getString(response.getHumanizedMessageResource());
                        String message;

                        // Interpret error message and replace with cardrequired message
                        if (response.getClient() != null && response.getClient().getMessages() != null
                                && !response.getClient().getMessages().isEmpty()
                                && !TextUtils.isEmpty(response.getClient().getMessages().get(0))
                                && response.getClient().getMessages().get(0).contains("required")) {
                            message = getString(R.string.profile_missing_required_fields);
                        } else {
                            message = error;
                        }

                        ApiException e = new ApiException(
                                getString(R.string.profile_updatemyinfo_error_updating, message));
                        getDialogHelper().showError(e);
                    }
                    // Also cleared after the success path, so onPause does not cancel a request
                    // that has finished.
                    updateRequest = null;
                });
        updateRequest.execute();
    }

    /**
     * Validates the form
     * Dismisses the keyboard
     * If the form has partial data, displays an error message
     * If the form is filled correctly, this starts the process of updating the credit card
     */
    protected void validateAndSubmit() {
        hideKeyboard();
        StringBuilder errorMessages = new StringBuilder();

        // The cardholder, empty-number and invalid-number checks form an else-if chain, so at most
        // one of them is reported. The expiry check is separate, so at most two lines appear. For
        // example, a blank name and a blank expiry give the cardholder error, a newline, then the
        // expiry error.
        if (cardholderName.getText().toString().replace(" ", "").length() == 0) {
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
            }
            errorMessages.append(getString(R.string.profile_update_cc_card_holder_error));
        } else if (cardNumber.getText().toString().replace(" ", "").length() == 0) {
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
            }
            errorMessages.append(getString(R.string.profile_update_cc_card_error));
        } else if (!AmountUtils.isValidCardNumber(cardNumber.getText().toString().replace(" ", ""))) {
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
            }
            errorMessages.append(getString(R.string.checkout_cc_number_invalid));
        }

        // Only emptiness is checked here. The field is set only by setExpiration, and only for a
        // date that is not in the past.
        if (expirationDate.getText().toString().trim().length() == 0) {
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
            }
            errorMessages.append(getString(R.string.dialog_expiration_date_invalid));
        }

        if (errorMessages.length() > 0) {
            ApiException exception = new ApiException(errorMessages.toString());
            getDialogHelper().showError(exception);
        } else {
            submitUpdate();
        }
    }

    private static Calendar lastDayOfMonth(int month, int year) {
        // The month is 0-based, as Calendar expects. For example, month 1 of a leap year ends on
        // day 29.
        Calendar calendar = new GregorianCalendar(year, month, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    private void fillCardForm(ClientCreditCard card) {
        // Null card fields from cardFromClient leave the matching text fields empty.
        cardholderName.setText(card.getCardHolder());
        billingAddress.setText(card.getAddress());
        city.setText(card.getCity());
        postalCode.setText(card.getPostalCode());
        cardNumber.setText(card.getLastFour());

        int month, year;
        try {
            // The stored month is 1-based, so 1 is subtracted for Calendar. A null or non-numeric
            // value throws NumberFormatException and falls back to next month. In December, MONTH
            // is 11, and adding 1 gives 12, which the code rolls over to month 0 of the next year.
            month = Integer.parseInt(card.getExpMonth()) - 1;
            year = Integer.parseInt(card.getExpYear());
        } catch (NumberFormatException e) {
            // If the expiration month or year is incorrect, default to next month
            Calendar today = Calendar.getInstance();
            month = today.get(Calendar.MONTH) + 1;
            year = today.get(Calendar.YEAR);
            // roll over the year rather than an invalid month
            if (month > 11) {
                month = 0;
                year++;
            }
        }
        // Day 1 is passed, but setExpiration ignores the day and uses the month's last day.
        setExpiration(1, month, year);
    }

    /**
     * @param monthOfYear 0-indexed month
     */
    private void setExpiration(int dayOfMonth, int monthOfYear, int year) {
        // Comparing the month's last day with now means the current month is still accepted. An
        // earlier month shows an alert and leaves the field, expMonth and expYear unchanged.
        // expirationCalendar is still replaced, so the picker reopens on the rejected month.
        expirationCalendar = lastDayOfMonth(monthOfYear, year);
        // The expiration date must not be in the past
        if (expirationCalendar.before(Calendar.getInstance())) {
            getDialogHelper().showAlert(android.R.string.dialog_alert_title, R.string.dialog_expiration_date_invalid);
        } else {
            String date = dateFormat.format(expirationCalendar.getTime());
            expirationDate.setText(date);
            // monthOfYear is 0-based, so 2 becomes "03". Locale.US keeps the digits ASCII.
            expMonth = String.format(Locale.US, "%02d", monthOfYear + 1);
            expYear = Integer.toString(year);
        }
    }

    /**
     * Populates the stored card info text
     */
    protected void showStoredCard(ClientCreditCard card) {
        // A summary is shown only when a card exists and hasValidFields passes. It is the name
        // line, a newline, then the type, last four digits and expiry, with the card-type icon at
        // the end side.
        if (card != null && card.hasValidFields()) {
            String nameFmt = getString(R.string.stored_cc_info_name_on_card, card.getCardHolder());
            String cardFmt = getString(R.string.stored_cc_info, card.getCardType(),
                    card.getLastFour(), card.getExpMonth(), card.getExpYear());
            storedCardInfo.setText(nameFmt + "\n" + cardFmt);

            Drawable cardTypeIcon = AmountUtils.getCardTypeIcon(card.getCardType());
            ViewUtils.setCompoundDrawable(storedCardInfo, cardTypeIcon, Gravity.END);
        } else {
            storedCardInfo.setText(R.string.profile_update_cc_no_card);
        }
    }

    /**
     * Builds a credit card prefilled with the client's profile info
     * and without any card details
     */
    private ClientCreditCard cardFromClient(Client client) {
        ClientCreditCard creditCard = new ClientCreditCard();

        // The cardholder is the first and last name joined by one space. The card details are set
        // to null so the form starts without any stored card data.
        creditCard.setCardHolder(String.format("%1$s %2$s", client.getFirstName(),
                client.getLastName()));
        creditCard.setAddress(client.getAddressLine1());
        creditCard.setCity(client.getCity());
        creditCard.setPostalCode(client.getPostalCode());
        creditCard.setCardType(null);
        creditCard.setLastFour(null);
        creditCard.setExpMonth(null);
        creditCard.setExpYear(null);
        return creditCard;
    }
}
