/*
 * Runs the point-of-sale checkout screen, which creates or loads a cart, lets the user apply a
 * promo code, gift cards, account credit and a card, and then submits payment. Control starts in
 * onResume: registerListeners hooks this activity to the presenter, and resumeCheckout either asks
 * for the billing configuration or redraws from cached state. onBillingConfigLoaded then loads or
 * creates the cart, and onCartLoaded decides whether to pay at once, submit a contract or show the
 * UI. checkoutState carries the cart, the saved payment methods, the configuration and the
 * per-method allocation that every row and total reads. The uploadsOngoing flag stops resume from
 * reloading while a submission is in flight, and a successful checkout ends in onCartStateReady,
 * which returns to main navigation.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;
import androidx.preference.PreferenceManager;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.view.PosCatalogPresenter;
import com.weldaza.fma.feature.profile.interactor.PurgePasses;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.DialogFragmentHelper;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.KeyboardUtil;
import com.weldaza.fma.util.PosCartState;
import com.weldaza.fma.util.PosConsumptionMap;
import com.weldaza.fma.util.RequestTracker;
import com.weldaza.fma.util.TintedDrawableCache;
import com.weldaza.fma.views.fragments.dialogs.InputDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.SelfDismissDialog;
import com.weldaza.fma.views.widgets.BookAndBuyHeader;
import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.fma.views.widgets.SuccessButton;
import com.weldaza.fma.views.widgets.custom.TotalsRowView;
import com.weldaza.foylife.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem;
import com.galrelor.android.api.sales.model.pos.cart.CartItem;
import com.galrelor.android.api.sales.model.pos.cart.CartItemDiscount;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.android.util.JsonParser;
import com.galrelor.android.views.dialog.MaterialDialogFragment;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.dataModels.GiftCard;
import com.galrelor.domain.pos.util.CartItemUtil;

import payment.sdk.android.core.util.card.AmountUtils;
import app.session.SessionManager;
import app.api.request.DataCache;
import app.api.PaymentUtils;

import org.koin.java.KoinJavaComponent;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;

/**
 * Receives the cart, billing, cart-state and payment callbacks from PosCatalogPresenter, and the
 * request callbacks passed to PaymentUtils.submitPayments, and maps each of them to a UI change or
 * to the next step of the load chain.
 */
public class POSCheckoutActivity extends FMAActionBarActivity implements PosCatalogPresenter.CartListener,
        PosCatalogPresenter.BillingListener,
        PosCatalogPresenter.CartStateListener,
        PosCatalogPresenter.PaymentListener,
        RequestTracker.RequestCallback
{

    private static final String TAG = POSCheckoutActivity.class.getSimpleName();
    /**
     * Bundle key for the uploadsOngoing flag. Because TAG is the simple class name, the key is
     * "POSCheckoutActivity.SAVED_INSTANCE_UPLOADS_ONGOING". Only onSaveInstanceState writes it, so
     * restoring from the launch intent always yields false.
     */
    private static final String SAVED_INSTANCE_UPLOADS_ONGOING_KEY = TAG + ".SAVED_INSTANCE_UPLOADS_ONGOING";

    /**
     * Builds a launch intent for buying one catalog service. The item travels as JSON under
     * ARG_SERVICE, and restoreState parses it back, so the key strings here must match the ones
     * read there and in onSaveInstanceState.
     */
    public static Intent newIntentForService(Context context, CatalogItem catalogService,
                                             ClassTypeObject classType, @Nullable Appointment appointment,
                                             @Nullable ClassSchedule enrollment) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_SERVICE", JsonParser.toJson(catalogService));
        putBookingExtras(intent, classType, appointment, enrollment);
        return intent;
    }

    /**
     * Same as the service variant, but the package is sent under ARG_PACKAGE.
     * onBillingConfigLoaded later hands it to presenter.addToCart.
     */
    public static Intent newIntentForPackage(Context context, CatalogPackage catalogPackage,
                                             ClassTypeObject classType, @Nullable Appointment appointment,
                                             @Nullable ClassSchedule enrollment) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_PACKAGE", JsonParser.toJson(catalogPackage));
        putBookingExtras(intent, classType, appointment, enrollment);
        return intent;
    }

    /**
     * Sends only a product id. No catalog object is available here, so getItemName takes the
     * display name from the first item of the loaded cart.
     */
    public static Intent newIntent(Context context, Long catalogServiceId, ClassTypeObject classType,
                                   @Nullable Appointment appointment, @Nullable ClassSchedule enrollment) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_PRODUCT_ID", catalogServiceId);
        putBookingExtras(intent, classType, appointment, enrollment);
        return intent;
    }

    /**
     * Opens checkout for a contract and adds no booking extras. As a result hasBookingItem is
     * false and the header stays hidden. The non-null cartPackage makes ownsPresenter false and
     * sends onBillingConfigLoaded straight to loadCart.
     */
    public static Intent newIntentForContract(Context context, CartPackage contract) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_CONTRACT", JsonParser.toJson(contract));
        return intent;
    }

    /**
     * The Parcelable casts select the putExtra(String, Parcelable) overload, so a null appointment
     * or enrollment is stored as a null extra rather than failing to compile. The method returns
     * the same intent it was given.
     */
    private static Intent putBookingExtras(@NonNull Intent intent, ClassTypeObject classType,
                                           @Nullable Appointment appointment,
                                           @Nullable ClassSchedule enrollment) {
        intent.putExtra("ShoppingCart.ARG_CLASS", classType);
        intent.putExtra("ShoppingCart.ARG_APPOINTMENT", (Parcelable) appointment);
        intent.putExtra("ShoppingCart.ARG_ENROLLMENT", (Parcelable) enrollment);
        return intent;
    }

    /**
     * Read only in onPaymentMethodReady, to stamp the site id on a saved gift card.
     */
    private PreferenceStore settings;
    /**
     * The same instance survives configuration changes through
     * onRetainCustomNonConfigurationInstance, so a cart in progress is not rebuilt on rotation.
     */
    private PosCatalogPresenter presenter;

    private CatalogItem service;
    /**
     * Stays null unless ARG_PRODUCT_ID was present. It is package-private, unlike the other item
     * fields.
     */
    Long productId;
    private CatalogPackage catalogPackage;
    /**
     * Filled first from the intent or saved state, then replaced in onCartLoaded with the contract
     * package found in the loaded cart.
     */
    private CartPackage cartPackage;
    private ClassTypeObject classObject;
    private Appointment appointment;
    private ClassSchedule enrollment;

    private DialogHelper dialogHelper;
    private Locale locale;

    /**
     * When true, onDestroy abandons the cart. onSaveInstanceState clears it, so a recreation keeps
     * the cart for the retained presenter.
     */
    private boolean ownsPresenter;
    /**
     * Set only when checkout is tapped with a booking item, and run by onCartStateReady after a
     * successful checkout.
     */
    private Runnable pendingAction;
    /**
     * Set when any submission starts and cleared in refreshUi. While it is true, resumeCheckout
     * neither reloads nor redraws.
     */
    private boolean uploadsOngoing;

    private View rootView;
    /**
     * The shared source for all rows and totals. Its contents are replaced wholesale when the
     * payment selection screen returns.
     */
    private PosCartState checkoutState;

    // dialogs
    private InputDialogFragment promoCodeDialog;
    private InputDialogFragment giftCardDialog;
    private MaterialDialogFragment errorDialog;
    private MaterialDialogFragment accountCreditDialog;
    private MaterialDialogFragment giftCardConfirmDialog;
    private MaterialDialogFragment todaysTotalDialog;
    private MaterialDialogFragment addCardDialog;
    private SelfDismissDialog cardAddedDialog;

    // error dialogs
    private MaterialDialogFragment cartFailureDialog;
    private MaterialDialogFragment checkoutFailureDialog;

    // views
    private BookAndBuyHeader bookAndBuyHeader;

    private TextView newPaymentMethodText;
    private TextView paymentMethodText;
    private View buyMessage;

    private TextView addPromoCodeText;
    private TextView addGiftCardText;
    private TextView cartText;
    private SuccessButton checkoutButton;
    private MiniContractSummaryView contractSummaryView;
    private TotalsRowView totalsRow;
    private TintedDrawableCache drawableProvider;
    /**
     * Resolved lazily through Koin. onCartStateReady invokes it with a null Unit once checkout
     * succeeds.
     */
    private Lazy<PurgePasses> profileViewModel = KoinJavaComponent.inject(PurgePasses.class);

    // Applied views
    private TextView changePaymentMethodText;
    private RelativeLayout appliedPromoCodeLayout;
    private RelativeLayout appliedGiftCardLayout;
    private TextView appliedPromoCodeText;
    private TextView appliedPromoCodeAmount;
    private TextView appliedGiftCardText;
    private TextView appliedGiftCardAmount;
    private View paymentMethodLayout;
    private RelativeLayout appliedAccountBalanceLayout;
    private TextView appliedAccountBalanceText;
    private TextView appliedAccountBalanceAmount;

    private NumberFormat currencyFormat;
    private SharedPreferences preferences;

    /**
     * Binds the account credit row. If the allocation already contains the account method, the row
     * shows the amount allocated to it. Otherwise it shows the whole account balance as available.
     * For example, a 20.00 balance that is not yet applied shows as an available balance with the
     * add icon, while a zero balance that is not applied hides the row through bindAmountRow.
     */
    private void setupAccountCredit() {
        final PaymentMethod accountMethod = PaymentUtils.findAccountMethod(checkoutState.getPaymentMethods());
        boolean hasCartAccountMethod = PaymentUtils.findAccountMethod(checkoutState.getConsumptionMap().getPaymentMethods()) != null;
        BigDecimal initialAmount = BigDecimal.ZERO;
        if (accountMethod != null) {
          initialAmount = accountMethod.getBalance();
        }
        // With credit already in the allocation, the allocated amount is shown; otherwise the full
        // balance is shown, which is 0 when the user has no account method.
        BigDecimal appliedAmount = hasCartAccountMethod ? checkoutState.getConsumptionMap().getAmount(accountMethod) : initialAmount;
        bindAmountRow(appliedAccountBalanceLayout, appliedAccountBalanceText, appliedAccountBalanceAmount, R.string.account_credit_label, appliedAmount, hasCartAccountMethod);
        // Rebuilds the confirmation dialog on every refresh, so the click handler below always
        // shows an instance wired to this activity.
        showAccountCreditConfirmation();
        // The handler re-reads the allocation at click time instead of capturing
        // hasCartAccountMethod, because the allocation can change between binding and the tap.
        // When credit is not yet allocated, the user confirms first. When it is,
        // applyAccountCredit runs straight away and resubmits.
        appliedAccountBalanceLayout.setOnClickListener(view -> {
            boolean hasCartAccountBalance = PaymentUtils.findAccountMethod(checkoutState.getConsumptionMap().getPaymentMethods()) != null;
            PaymentMethod accountMethod1 = PaymentUtils.findAccountMethod(checkoutState.getPaymentMethods());
            if (!hasCartAccountBalance) {
                showAccountCreditConfirmation();
                accountCreditDialog.showDialog(getSupportFragmentManager());
            } else {
                applyAccountCredit();
            }
        });
    }

    /**
     * Despite its name, this method only creates and stores the dialog; callers show it.
     * Confirming dismisses the dialog and then allocates the account balance and submits.
     */
    private void showAccountCreditConfirmation() {
        accountCreditDialog = DialogFragmentHelper.createConfirmDialog(getSupportFragmentManager(),
                "ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG",
                R.string.message_account_credit_usage,
                (dialog, view) -> {
                    dialog.dismiss();
                    applyAccountCredit();
                });
    }

    /**
     * The boolean tells the dialog helper whether a contract is being bought. The positive button
     * opens the add-card screen with request code 444, whose result is handled in
     * onActivityResult.
     */
    private void setupAddCardDialog() {
        addCardDialog = DialogFragmentHelper.createAddCardDialog(getSupportFragmentManager(), cartPackage != null, "ADD_A_CARD_DIALOG_TAG");
        addCardDialog.setPositiveListener((dialog, v) -> {
            Intent addPaymentCardIntent = AddPaymentCardActivity.newIntent(POSCheckoutActivity.this, checkoutState.getPaymentConfiguration(), false);
            startActivityForResult(addPaymentCardIntent, 444);
            dialog.dismiss();
        });
    }

    /**
     * Requires checkoutState to already hold a loaded cart.
     */
    private BigDecimal getCartTotal() {
        return checkoutState.getCart().getTotals().getTotal();
    }

    /**
     * Runs from onCreate before any cart exists and again from refreshUi. A null item name leaves
     * the current text unchanged, and the summary is shown only for contracts.
     */
    private void updateContractSummary() {
        String itemName = getItemName();
        if (itemName != null) {
            cartText.setText(itemName);
        }
        contractSummaryView.setVisibility(cartPackage != null ? View.VISIBLE : View.GONE);
        if (cartPackage != null) {
            contractSummaryView.setContractTemplate(cartPackage.getCatalogPackage().getContractTemplate(),
                    cartPackage.getPricing().getAutopayPrice(),
                    locale,
                    checkoutState.getPaymentConfiguration());
        }
    }

    /**
     * True only for a contract whose autopay price is strictly positive. updatePaymentMethodViews
     * uses it so that a contract with nothing due today still asks for a card.
     */
    private boolean hasAutopayPrice() {
        return cartPackage != null && cartPackage.getPricing().getAutopayPrice().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Positive remaining balance only. A zero or negative remainder counts as nothing due.
     */
    private boolean hasAmountDue() {
        return getRemainingBalance().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Reuses the fragment the manager already holds under the tag, for example after recreation,
     * and builds it only when none exists. The retry listener is attached in both cases, so it
     * always calls this activity's presenter.
     */
    private void setupCartFailureDialog() {
        cartFailureDialog = (MaterialDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("CART_FAILURE_DIALOG_TAG");
        if (cartFailureDialog == null) {
            cartFailureDialog = new MaterialDialogFragment();
            cartFailureDialog.setMessageRes(R.string.generic_messsage_cart_error);
            cartFailureDialog.setNegativeButtonRes(android.R.string.cancel);
            cartFailureDialog.setPositiveButtonRes(R.string.try_again);
            cartFailureDialog.setHorizontalStyle(true);
            cartFailureDialog.setTag("CART_FAILURE_DIALOG_TAG");
        }
        cartFailureDialog.setPositiveListener((dialog, view) -> {
            // Retry restarts the whole load chain from the billing configuration, which leads back
            // to onBillingConfigLoaded and onCartLoaded.
            dialog.dismiss();
            dialogHelper.showLoadingDialog();
            presenter.loadBillingConfiguration();
        });
    }

    /**
     * Has no listener. Its OK button only dismisses the dialog, and the user stays on the checkout
     * screen.
     */
    private void setupCheckoutFailureDialog() {
        checkoutFailureDialog = (MaterialDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG");
        if (checkoutFailureDialog == null) {
            checkoutFailureDialog = new MaterialDialogFragment();
            checkoutFailureDialog.setPositiveButtonRes(android.R.string.ok);
            checkoutFailureDialog.setTitleRes(R.string.error_checkout_failed_title);
            checkoutFailureDialog.setMessageRes(R.string.error_checkout_failed_message);
            checkoutFailureDialog.setTag("CHECKOUT_FAILURE_DIALOG_TAG");
        }
    }

    private void setupFailureDialogs() {
        setupCartFailureDialog();
        setupCheckoutFailureDialog();
    }

    /**
     * True when any of the three booking objects came in with the intent or saved state. It
     * controls both the header and whether a successful checkout goes through pendingAction.
     */
    private boolean hasBookingItem() {
        return classObject != null || appointment != null || enrollment != null;
    }

    /**
     * Binds the gift card row. When gift cards are already in the allocation, the amount comes
     * from the cart's applied gift card total. Otherwise it is the sum of all saved gift card
     * balances, shown as available.
     */
    private void setupGiftCard() {
        boolean hasGiftCard = !PaymentUtils.getGiftCards(checkoutState.getConsumptionMap().getPaymentMethods()).isEmpty();
        Cart cart = checkoutState.getCart();
        BigDecimal giftCardCreditTotal = hasGiftCard ? cart.getTotalAppliedGiftCardBalance() :
                PaymentUtils.sumBalancesByType(checkoutState.getPaymentMethods(), "GiftCard");
        bindAmountRow(appliedGiftCardLayout, appliedGiftCardText, appliedGiftCardAmount, R.string.gift_card_label, giftCardCreditTotal, hasGiftCard);
        setupGiftCardConfirmation();
        // If cards are already applied, or the available credit exceeds what is left to pay, the
        // cards are applied without asking. For example, 50.00 available against 30.00 remaining
        // applies at once, while 20.00 against 30.00 first shows the confirmation.
        appliedGiftCardLayout.setOnClickListener(v -> {
            boolean hasGiftCards = !PaymentUtils.getGiftCards(checkoutState.getConsumptionMap().getPaymentMethods()).isEmpty();
            BigDecimal availableGiftCardCredit = PaymentUtils
                    .sumBalancesByType(checkoutState.getPaymentMethods(), "GiftCard");
            if (hasGiftCards || availableGiftCardCredit.compareTo(getRemainingBalance()) > 0) {
                applyGiftCard();
                return;
            }
            setupGiftCardConfirmation();
            giftCardConfirmDialog.showDialog(getSupportFragmentManager());
        });
    }

    /**
     * Builds the confirmation only; setupGiftCard and its click handler decide when to show it.
     * Confirming allocates gift cards and submits.
     */
    private void setupGiftCardConfirmation() {
        giftCardConfirmDialog = DialogFragmentHelper.createConfirmDialog(getSupportFragmentManager(),
                "GIFT_CARD_CONFIRMATION_DIALOG_TAG",
                R.string.message_gift_card_usage,
                (dialog, view) -> {
                    dialog.dismiss();
                    applyGiftCard();
                });
    }

    /**
     * onCreate calls this only when hasBookingItem is true, so the header ends up visible there.
     * When more than one booking object is present, the class wins over the appointment, and the
     * appointment over the enrollment.
     */
    private void setupItemHeader() {
        bookAndBuyHeader.setVisibility(hasBookingItem() ? View.VISIBLE : View.GONE);
        bookAndBuyHeader.inflate();
        if (classObject != null) {
            bookAndBuyHeader.initWithClass(classObject);
        } else if (appointment != null) {
            bookAndBuyHeader.initWithAppointment(appointment);
        } else if (enrollment != null) {
            bookAndBuyHeader.initWithEnrollment(enrollment);
        }
    }

    /**
     * Reads the code from the promotion item's "PromoCode" property. When a code exists, the
     * applied row shows the code and the summed discount; otherwise only the add link is visible.
     */
    private void updatePromoCodeRow() {
        CartDiscountItem promoItem = PaymentUtils.getPromotionCodeItem(checkoutState.getCart());
        String promoCode = promoItem != null ? (String) promoItem.getCatalogDiscountItem().getProperties().get("PromoCode") : null;
        boolean hasPromoCode = promoCode != null;
        appliedPromoCodeLayout.setVisibility(hasPromoCode ? View.VISIBLE : View.GONE);
        addPromoCodeText.setVisibility(!hasPromoCode ? View.VISIBLE : View.GONE);
        if (hasPromoCode) {
            // This is the sum of per-item discounts tied to the promotion item, not the cart's
            // overall discount total.
            BigDecimal total = getDiscountTotal();
            appliedPromoCodeAmount.setText(getString(R.string.applied_amount_format, currencyFormat.format(total)));
            String addText = getString(R.string.applied);
            CharSequence promoString = DialogFragmentHelper.buildPromoText(this, promoCode,  addText, 12, true, R.color.serviceLabelNormal);
            appliedPromoCodeText.setText(promoString);
        }
    }

    /**
     * Guards against a null helper after onDestroy and against stacking a second progress dialog
     * on top of one already showing.
     */
    private void showLoadingIfNeeded() {
        if (dialogHelper != null && !dialogHelper.isProgressDialogShowing()) {
            dialogHelper.showLoadingDialog();
        }
    }

    /**
     * The payment error text is derived from the current allocation, but it is set only when a new
     * fragment is built. An instance found by tag keeps the message it was created with.
     */
    private void showErrorDialog() {
        String paymentErrorMessage = PaymentUtils.getPaymentErrorMessage(this, checkoutState.getConsumptionMap());
        errorDialog = (MaterialDialogFragment) getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG");
        if (errorDialog == null) {
            errorDialog = new MaterialDialogFragment();
            errorDialog.setMessage(paymentErrorMessage);
            errorDialog.setPositiveButtonRes(android.R.string.ok);
            errorDialog.setTag("ERROR_DIALOG_TAG");
        }
        errorDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Runs on every resume, so presenter callbacks reach this activity again after onPause has
     * called presenter.onCleared.
     */
    private void registerListeners() {
        presenter.setCartListener(this);
        presenter.setBillingListener(this);
        presenter.setCartStateListener(this);
        presenter.setPaymentListener(this);
    }

    private BigDecimal getRemainingBalance() {
        // Cart total minus the credit-card amounts recorded in the cart. For example, a total of
        // 100.00 with 60.00 on cards leaves 40.00.
        return getCartTotal().subtract(PaymentUtils.sumCartBalancesByType(checkoutState.getCart(), "CreditCard", true));
    }

    /**
     * Auto-selects the card last saved under the contract payment preference key. This happens
     * only when something is still owed, nothing has been allocated yet and the card still exists
     * among the saved methods.
     */
    private boolean tryApplyLastUsedCard() {
        String lastUsedCard = preferences.getString(getString(R.string.last_used_contract_payment_method), null);
        PaymentMethod lastUsedPaymentMethod = PaymentUtils.findCreditCard(checkoutState.getPaymentConfiguration(), checkoutState.getPaymentMethods(), lastUsedCard);
        boolean applied = false;
        if (getRemainingBalance().compareTo(BigDecimal.ZERO) > 0 && checkoutState.getConsumptionMap().isEmpty() && lastUsedPaymentMethod != null) {
            // Starts a fresh allocation sized to the cart total and puts the entire total on that
            // card. For example, a 45.00 cart becomes one entry of 45.00 on the remembered card.
            checkoutState.setConsumptionMap(new PosConsumptionMap(getCartTotal()));
            checkoutState.getConsumptionMap().setAmount(lastUsedPaymentMethod, getCartTotal());
            applied = true;
        }
        return applied;
    }

    /**
     * PaymentUtils spreads the account balance across the allocation, and checkoutCart submits
     * right away; the UI is not redrawn first.
     */
    private void applyAccountCredit() {
        PaymentUtils.allocateAccountBalance(checkoutState.getPaymentMethods(), checkoutState.getConsumptionMap());
        checkoutCart();
    }

    /**
     * Mirrors applyAccountCredit for gift cards: the cards are allocated and then submitted
     * immediately.
     */
    private void applyGiftCard() {
        PaymentUtils.allocateGiftCards(checkoutState.getPaymentMethods(), checkoutState.getConsumptionMap());
        checkoutCart();
    }

    /**
     * Called when a load ends without an automatic submission. Clearing uploadsOngoing first lets
     * later resumes redraw. The add-card dialog is rebuilt last so its contract flag reflects the
     * cartPackage that onCartLoaded may have replaced.
     */
    private void refreshUi() {
        uploadsOngoing = false;
        dialogHelper.dismissProgressDialog();
        updatePromoCodeRow();
        setupGiftCard();
        setupAccountCredit();
        updateContractSummary();
        updatePaymentMethodViews();
        updateTotals();
        setupAddCardDialog();
    }

    /**
     * Gives a contract that has no autopay card the last used card, but only when the cart has
     * autopay items. onCartLoaded treats a true return as the signal to submit the contract.
     */
    private boolean restoreContractPaymentMethod() {
        String lastContractPaymentCardId = preferences.getString(getString(R.string.last_used_contract_payment_method), null);
        PaymentMethod lastContractPaymentMethod = PaymentUtils.findCreditCard(checkoutState.getPaymentConfiguration(), checkoutState.getPaymentMethods(), lastContractPaymentCardId);
        boolean applied = false;
        if (cartPackage != null && lastContractPaymentMethod != null && cartPackage.getContractPaymentMethod() == null && PaymentUtils.hasAutoPayItems(checkoutState.getCart())) {
            cartPackage.setContractPaymentMethod(lastContractPaymentMethod);
            applied = true;
            // Writes the chosen card's identifier back under the same key, so the next checkout
            // can find it again.
            preferences.edit().putString(getString(R.string.last_used_contract_payment_method), cartPackage.getContractPaymentMethod().getUniqueIdentifier()).apply();
        }
        return applied;
    }

    /**
     * Sets the initial add icon on the row label. bindAmountRow later swaps the icon to match the
     * applied state.
     */
    private void bindAccountBalanceViews() {
        appliedAccountBalanceLayout = (RelativeLayout) findViewById(R.id.layout_applied_account_balance);
        appliedAccountBalanceAmount = (TextView) findViewById(R.id.text_applied_account_balance_amount);
        appliedAccountBalanceText = (TextView) findViewById(R.id.text_applied_account_balance);

        // Make drawable
        final Drawable addDrawable = drawableProvider.getDrawableForColorRes(this,
                R.drawable.ic_mb_add_24dp_green, R.color.successAction);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                appliedAccountBalanceText, addDrawable, null, null, null
        );
    }


    /**
     * Reuses a restored dialog found by tag when there is one. The positive listener is set on
     * every call so it targets this activity's presenter.
     */
    private void setupGiftCardViews() {
        giftCardDialog = (InputDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("GIFT_CARD_DIALOG_TAG");
        if (giftCardDialog == null) {
            giftCardDialog = new InputDialogFragment();
            giftCardDialog.setHintRes(R.string.gift_card_hint);
            giftCardDialog.setTitleRes(R.string.gift_card_label);
            giftCardDialog.setMessageRes(R.string.gift_card_message);
            giftCardDialog.setPositiveButtonRes(R.string.redeem);
            giftCardDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            giftCardDialog.setTag("GIFT_CARD_DIALOG_TAG");
        }

        MaterialDialogFragment.OnButtonClickListener<InputDialogFragment> listener = (inputDialog, view) -> {
            String code = inputDialog.getInputText();
            // Empty input sends nothing to the presenter and shows no loader, but the dialog still
            // clears and closes.
            if (!TextUtils.isEmpty(code)) {
                showLoadingIfNeeded();
                presenter.addContractItem(code);
            }
            // Clearing the text makes the next opening start empty, which matters because the
            // fragment may be reused.
            inputDialog.setText(null);
            inputDialog.dismiss();
        };
        giftCardDialog.setPositiveListener(listener);

        addGiftCardText = (TextView) findViewById(R.id.text_add_gc);

        // Make drawable
        final Drawable addDrawable = drawableProvider.getDrawableForColorRes(this,
                R.drawable.ic_mb_add_24dp_green, R.color.successAction);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                addGiftCardText, addDrawable, null, null, null
        );

        addGiftCardText.setOnClickListener(view -> giftCardDialog.showDialog(getSupportFragmentManager()));

        appliedGiftCardLayout = (RelativeLayout)findViewById(R.id.layout_applied_gift_card);
        appliedGiftCardAmount = (TextView)findViewById(R.id.text_applied_gift_card_amount);
        appliedGiftCardText = (TextView)findViewById(R.id.text_applied_gift_card);
    }

    /**
     * Same pattern as the gift card views. A non-empty promo code goes to presenter.addItemToCart,
     * and tapping the applied row removes that discount.
     */
    private void setupPromoCodeViews() {
        promoCodeDialog = (InputDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("PROMO_CODE_DIALOG_TAG");
        if (promoCodeDialog == null) {
            promoCodeDialog = new InputDialogFragment();
            promoCodeDialog.setHintRes(R.string.promo_code_hint);
            promoCodeDialog.setTitleRes(R.string.promo_code_title);
            promoCodeDialog.setInputType(InputType.TYPE_CLASS_TEXT);
            promoCodeDialog.setMessageRes(R.string.promo_code_message);
            promoCodeDialog.setPositiveButtonRes(R.string.redeem);
            promoCodeDialog.setTag("PROMO_CODE_DIALOG_TAG");
        }

        MaterialDialogFragment.OnButtonClickListener<InputDialogFragment> listener = (inputDialog, view) -> {
            // Hides the soft keyboard before dismissing the dialog so it does not stay on screen
            // over the checkout page.
            KeyboardUtil.hideKeyboard(view.getContext(), view);
            String code = inputDialog.getInputText();
            if (!TextUtils.isEmpty(code)) {
                showLoadingIfNeeded();
                presenter.addItemToCart(code);
            }
            inputDialog.setText(null);
            inputDialog.dismiss();
        };
        promoCodeDialog.setPositiveListener(listener);

        addPromoCodeText = (TextView) findViewById(R.id.text_add_promo_code);

        // Make drawable
        final Drawable addDrawable = drawableProvider.getDrawableForColorRes(this,
                R.drawable.ic_mb_add_24dp_green, R.color.successAction);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                addPromoCodeText, addDrawable, null, null, null
        );


        addPromoCodeText.setOnClickListener(view -> promoCodeDialog.showDialog(getSupportFragmentManager()));

        appliedPromoCodeLayout = (RelativeLayout)findViewById(R.id.layout_applied_promo_code);
        appliedPromoCodeAmount = (TextView)findViewById(R.id.text_applied_promo_code_amount);
        appliedPromoCodeText = (TextView)findViewById(R.id.text_applied_promo_code);

        // Make drawable
        final Drawable removeDrawable = drawableProvider.getDrawableForColorRes(this,
                R.drawable.ic_mb_remove_24dp_grey, R.color.successAction);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                appliedPromoCodeText, removeDrawable, null, null, null
        );

        // Removes whatever promotion item is in the cart at tap time, not the one that was present
        // when the row was bound.
        appliedPromoCodeLayout.setOnClickListener(view -> {
            showLoadingIfNeeded();
            presenter.removeDiscount(PaymentUtils.getPromotionCodeItem(checkoutState.getCart()));
        });
    }

    /**
     * The up indicator is replaced with a white close icon. Tapping it ends up in
     * onOptionsItemSelected, which finishes the activity.
     */
    private void setupToolbar() {
        Toolbar checkoutToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(checkoutToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // Make drawable
            final Drawable closeDrawable = drawableProvider.getDrawableForColorRes(this,
                    R.drawable.ic_close_white_24dp, android.R.color.white);
            getSupportActionBar().setHomeAsUpIndicator(closeDrawable);

            getSupportActionBar().setTitle(R.string.checkout_title);
        }
    }

    /**
     * Decides what a resume does. While a submission is pending, nothing is reloaded; the loader
     * is shown unless the card-added dialog is on screen, so that dialog is not covered. Without a
     * cart, the billing configuration is fetched; with one, the screen is redrawn from cached
     * state.
     */
    private void resumeCheckout() {
        if (uploadsOngoing) {
            if (cardAddedDialog != null && !cardAddedDialog.isAdded()) {
                showLoadingIfNeeded();
            }
            // don't initialize anything if an upload is ongoing
            return;
        }
        if (checkoutState.getCart() == null) {
            showLoadingIfNeeded();
            presenter.loadBillingConfiguration();
        } else {
            refreshUi();
        }
    }

    /**
     * Chooses the label in order: contract, then service, then package, then the first cart item
     * when the screen was opened by product id. It returns null if none of these apply or the cart
     * is still empty.
     */
    private String getItemName() {
        String name = null;
        if (cartPackage != null) {
            name = cartPackage.getCatalogPackage().getName();
        } else if (service != null) {
            name = service.getName();
        } else if (catalogPackage != null) {
            name = catalogPackage.getName();
        } else if (productId != null && checkoutState.getCart() != null &&
                checkoutState.getCart().getItems().length > 0) {
            name = checkoutState.getCart().getItems()[0].getItem().getName();
        }
        return name;
    }

    /**
     * Adds up only the item discounts whose cart discount item id matches the promotion item. For
     * example, item discounts of 5.00 and 3.00 from the code, plus 2.00 from another discount,
     * give 8.00. It returns zero when no promotion is applied.
     */
    private BigDecimal getDiscountTotal() {
        CartDiscountItem discountItem = PaymentUtils.getPromotionCodeItem(checkoutState.getCart());
        BigDecimal discountTotal = BigDecimal.ZERO;
        if (discountItem != null) {
            for (CartItem item : checkoutState.getCart().getItems()) {
                for (CartItemDiscount itemDiscount : item.getPricing().getDiscounts()) {
                    if (itemDiscount.getCartDiscountItemId().equals(discountItem.getId())) {
                        discountTotal = discountTotal.add(itemDiscount.getAmount());
                    }
                }
            }
        }
        return discountTotal;
    }

    private BigDecimal getSubtotal() {
        return checkoutState.getCart().getTotals().getSub();
    }

    /**
     * Other status codes leave the tap without any effect. In the valid case, a booking purchase
     * stores the return-to-main step to run after onCartStateReady.
     */
    protected void onCheckoutClicked() {
        // 0: valid, 1: invalid, 4 and 6: a card is required
        switch (PaymentUtils.getPaymentStatusCode(checkoutState.getCart())) {
            case 0:
                showLoadingIfNeeded();
                if (hasBookingItem()) {
                    pendingAction = () -> returnToMain("FRAGMENT_TAG_RESULT", 555);
                }
                presenter.submitCheckout();
                break;
            case 1:
                showErrorDialog();
                break;
            case 4:
            case 6:
                // Rebuilt before showing so the dialog's contract flag matches the current
                // cartPackage.
                setupAddCardDialog();
                addCardDialog.showDialog(getSupportFragmentManager());
                break;
        }
    }

    /**
     * Switches between the "add payment method" link and the selected-card row. The link shows
     * when no card is allocated and no contract autopay card is set, but money is due now or on
     * autopay. The card row shows in the opposite case. If nothing is due at all, both stay
     * hidden.
     */
    public void updatePaymentMethodViews() {
        List<PaymentMethod> paymentMethods = checkoutState.getConsumptionMap().getCreditCardMethods();
        boolean cartHasAmountDue = hasAmountDue() || hasAutopayPrice();
        PaymentMethod autopayMethod = cartPackage != null ? cartPackage.getContractPaymentMethod() : null;
        boolean hasAutoPayMethod = !paymentMethods.isEmpty() || autopayMethod != null;
        newPaymentMethodText.setVisibility(!hasAutoPayMethod && cartHasAmountDue ? View.VISIBLE : View.GONE);
        // On tap, the link goes to the selection screen (request 0) when saved cards exist;
        // otherwise it goes straight to adding a card (request 444).
        newPaymentMethodText.setOnClickListener(v -> {
            List<PaymentMethod> cards = PaymentUtils.filterMethodsByType(checkoutState.getPaymentMethods(),
                    "CreditCard");
            if (!cards.isEmpty()) {
                Intent selectIntent = POSSelectPaymentsActivity.newIntent(POSCheckoutActivity.this, checkoutState);
                startActivityForResult(selectIntent, 0);
            } else {
                Intent addPaymentCardIntent = AddPaymentCardActivity.newIntent(POSCheckoutActivity.this, checkoutState.getPaymentConfiguration(), false);
                startActivityForResult(addPaymentCardIntent, 444);
            }
        });
        paymentMethodLayout.setVisibility(hasAutoPayMethod && cartHasAmountDue ? View.VISIBLE : View.GONE);
        // A contract's autopay card takes priority in the row. Otherwise the first credit card in
        // the allocation is shown, with its type icon and last four digits.
        if (autopayMethod != null) {
            int cardType = PaymentUtils.getCardTypeCode(autopayMethod);
            final Drawable cardIcon = PaymentUtils.getCardIcon(cardType, this);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    paymentMethodText, cardIcon, null, null, null
            );
            paymentMethodText.setText(getString(R.string.pos_card_format, autopayMethod.getCardLastFour()));
        } else if (hasAutoPayMethod && cartHasAmountDue) {
            for (PaymentMethod method : paymentMethods) {
                if (method.isCreditCard()) {
                    int cardType = PaymentUtils.getCardTypeCode(method);
                    final Drawable cardIcon = PaymentUtils.getCardIcon(cardType, this);
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            paymentMethodText, cardIcon, null, null, null
                    );
                    paymentMethodText.setText(getString(R.string.pos_card_format, method.getCardLastFour()));
                    break;
                }
            }
        }
        // Rebound on every refresh; the change action always opens the selection screen with
        // request code 0.
        changePaymentMethodText.setOnClickListener(v -> {
            Intent selectIntent = POSSelectPaymentsActivity.newIntent(POSCheckoutActivity.this, checkoutState);
            startActivityForResult(selectIntent, 0);
        });
    }

    /**
     * The variable named total actually holds the subtotal. The account figure is whatever the
     * allocation holds for the account method, or zero if there is none.
     */
    public void updateTotals() {
        BigDecimal amountDue = getRemainingBalance();
        BigDecimal total = getSubtotal();
        BigDecimal tax = checkoutState.getCart().getTotals().getTax();
        BigDecimal discount = checkoutState.getCart().getTotals().getDiscount();
        PaymentMethod accountMethod = PaymentUtils.findAccountMethod(checkoutState.getPaymentMethods());
        BigDecimal accountBalance = checkoutState.getConsumptionMap().getAmount(accountMethod) != null ? checkoutState.getConsumptionMap().getAmount(accountMethod) : BigDecimal.ZERO;
        totalsRow.setTotals(amountDue, total, tax, discount, accountBalance, checkoutState.getCart()
                .getTotalAppliedGiftCardBalance(), checkoutState.getPaymentConfiguration());
        boolean hasOneTimeItems = cartPackage != null && CartItemUtil.hasOneTimeItems(checkoutState.getCart(), cartPackage);
        totalsRow.setInfoIcon(hasOneTimeItems);
        // The buy message appears only while the remaining balance is strictly positive.
        boolean isButtonVisible = amountDue.compareTo(BigDecimal.ZERO) > 0;
        buyMessage.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
        // Only contracts get the today's-total explanation. The prorate message is chosen when the
        // fragment is first built and is kept on a reused instance.
        if (cartPackage != null) {
            todaysTotalDialog = (MaterialDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("TODAYS_TOTAL_DIALOG_TAG");
            if (todaysTotalDialog == null) {
                todaysTotalDialog = new MaterialDialogFragment();
                todaysTotalDialog.setTag("TODAYS_TOTAL_DIALOG_TAG");
                todaysTotalDialog.setMessageRes(PaymentUtils.getProrateMessageResId(checkoutState.getCart()));
                todaysTotalDialog.setPositiveButtonRes(android.R.string.ok);
            }
            totalsRow.getTodaysTotalLabel().setOnClickListener(v -> {
                todaysTotalDialog.showDialog(getSupportFragmentManager());
            });
        }
    }

    /**
     * Sends the allocated amounts straight through PaymentUtils instead of the presenter. The site
     * id is parsed from the current contact with Integer.valueOf, which throws on a non-numeric
     * value. Completion and failure reach this activity through its RequestCallback methods:
     * onComplete reloads the cart and onError shows the cart failure dialog.
     */
    protected void checkoutCart() {
        uploadsOngoing = true;
        showLoadingIfNeeded();
        int siteId = Integer.valueOf(Application.requireInstance().getCredentialsManager().getContact().getSiteid());
        PaymentUtils.submitPayments(checkoutState.getCart(), checkoutState.getConsumptionMap().getAmounts(), siteId, new POSCheckoutCallback(this));
    }

    /**
     * Submits the cart and its allocation through the presenter. Like checkoutCart, it sets
     * uploadsOngoing so a resume during the request does not reload the screen.
     */
    protected void submitCart() {
        uploadsOngoing = true;
        showLoadingIfNeeded();
        presenter.checkout(checkoutState.getCart(), checkoutState.getConsumptionMap().getAmounts());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the payment selection screen. Its returned bundle replaces the whole
        // checkout state, and that state is then submitted directly.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            checkoutState = new PosCartState(data.getExtras().getBundle(POSSelectPaymentsActivity.EXTRA_CART_STATE));
            submitCart();
        }

        // If we've added a card, add it to the cached copy
        else if (requestCode == 444 && resultCode == RESULT_OK) {
            // The new card becomes a saved method and takes the full allocation. For a contract
            // with autopay items, it also becomes the contract card.
            PaymentMethod paymentMethod = JsonParser.fromJson(data.getStringExtra("ADD_CARD_EXTRA"), PaymentMethod.class);
            if (paymentMethod != null) {
                checkoutState.addPaymentMethod(paymentMethod);
                checkoutState.getConsumptionMap().allocateFull(paymentMethod);
                if (cartPackage != null && PaymentUtils.hasAutoPayItems(checkoutState.getCart())) {
                    cartPackage.setContractPaymentMethod(paymentMethod);
                }
                // Setting uploadsOngoing before showing the dialog means the onResume that follows
                // this result skips reloading. The dialog's dismiss callback from onCreate then
                // submits the cart.
                uploadsOngoing = true;
                cardAddedDialog.show(getSupportFragmentManager(), "CARD_ADDED_DIALOG_TAG");
            }
        }
    }

    /**
     * Order matters here. Intent extras are read before saved state so that saved values win, and
     * cartPackage must be known before ownsPresenter is computed. The header field is bound only
     * for booking purchases and stays null otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_checkout);

        checkoutState = PosCartState.restore(savedInstanceState);
        currencyFormat = PaymentUtils.getStudioCurrencyFormat();
        locale = LocationMBOSettings.getLocale(PreferenceStore.getInstance(this).getStudioLocale());
        settings = PreferenceStore.getInstance(this);
        dialogHelper = new DialogHelper(this);
        drawableProvider = new TintedDrawableCache();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            restoreState(arguments);
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // The presenter is owned only when no contract was passed in
        ownsPresenter = cartPackage == null;
        // A presenter retained from before a configuration change is reused; a new one is created
        // only on first launch.
        presenter = (PosCatalogPresenter) getLastCustomNonConfigurationInstance();
        if (presenter == null) {
            presenter = new PosCatalogPresenter();
        }

        rootView = findViewById(android.R.id.content);

        if (hasBookingItem()) {
            bookAndBuyHeader = (BookAndBuyHeader) findViewById(R.id.view_item_header_info);
            setupItemHeader();
        }

        setupToolbar();

        cartText = (TextView) findViewById(R.id.text_cart);
        contractSummaryView = (MiniContractSummaryView) findViewById(R.id.view_contract_details_summary);
        // At this point there is no cart, so only names from the intent or saved state can appear.
        updateContractSummary();

        setupPromoCodeViews();
        setupGiftCardViews();
        bindAccountBalanceViews();

        newPaymentMethodText = (TextView) findViewById(R.id.text_new_payment_method);
        paymentMethodLayout = findViewById(R.id.layout_payment_method);
        paymentMethodText = (TextView) findViewById(R.id.text_payment_method);
        changePaymentMethodText = (TextView) findViewById(R.id.text_change_payment_method);
        totalsRow = (TotalsRowView) findViewById(R.id.view_totals_row);

        buyMessage = findViewById(R.id.text_buy_message);
        checkoutButton = (SuccessButton) findViewById(R.id.button_checkout);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onCheckoutClicked();
            }
        });

        // Dismissing the card-added dialog is what submits the cart after a new card is added in
        // onActivityResult.
        cardAddedDialog = DialogFragmentHelper.createCardAddedDialog(getSupportFragmentManager(), "CARD_ADDED_DIALOG_TAG", dialogInterface -> {
            submitCart();
        });

        setupFailureDialogs();
    }

    /**
     * The cart is abandoned only when this activity still owns the presenter. After
     * onSaveInstanceState, ownership is dropped, so a recreated activity can keep using the same
     * cart. Nulling dialogHelper makes showLoadingIfNeeded do nothing afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownsPresenter) {
            presenter.abandonCart();
        }
        dialogHelper = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaches the presenter and hides the loader while paused. resumeCheckout shows it again when
     * the activity comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.onCleared();
        dialogHelper.dismissProgressDialog();
    }

    @Override
    public void onResume() {
        // Listeners must be registered before resumeCheckout so the responses to any load it
        // starts reach this activity.
        super.onResume();
        registerListeners();
        resumeCheckout();
    }

    /**
     * Hands the presenter to the next instance, which reads it in onCreate through
     * getLastCustomNonConfigurationInstance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return presenter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the launch intent so restoreState can read either bundle.
        outState.putString("ShoppingCart.ARG_SERVICE", JsonParser.toJson(service));
        // putLong needs a primitive, so a null id is not written at all; restoreState checks
        // containsKey before reading it.
        if (productId != null) {
            outState.putLong("ShoppingCart.ARG_PRODUCT_ID", productId);
        }
        outState.putString("ShoppingCart.ARG_PACKAGE", JsonParser.toJson(catalogPackage));
        outState.putString("ShoppingCart.ARG_CONTRACT", JsonParser.toJson(cartPackage));
        outState.putParcelable("ShoppingCart.ARG_CLASS", classObject);
        outState.putParcelable("ShoppingCart.ARG_APPOINTMENT", appointment);
        outState.putParcelable("ShoppingCart.ARG_ENROLLMENT", enrollment);
        outState.putBundle(PosCartState.POS_CACHE_KEY, checkoutState.saveState());
        outState.putBoolean(SAVED_INSTANCE_UPLOADS_ONGOING_KEY, uploadsOngoing);

        // Dropping ownership here keeps onDestroy from abandoning a cart that the retained
        // presenter will carry into the recreated activity.
        ownsPresenter = false;
    }

    /**
     * Called from onCartLoaded when a remembered card was put on the contract. It marks a
     * submission in flight and asks the presenter to remove the contract package from the cart.
     */
    protected void submitContract() {
        uploadsOngoing = true;
        showLoadingIfNeeded();
        presenter.removePackage(cartPackage);
    }

    /**
     * A recognised error shows a snackbar, and checkout stays disabled while it is visible. An
     * unrecognised error, where the resource id is 0, falls back to a generic toast.
     */
    @Override
    public void onAddItemError(Exception e) {
        dialogHelper.dismissProgressDialog();
        int errorMessageId = PaymentUtils.getErrorMessageResId(e);
        if (errorMessageId != 0) {
            Snackbar snackbar = Snackbar.make(rootView, errorMessageId, Snackbar.LENGTH_SHORT);
            snackbar.addCallback(snackbarCallback);
            snackbar.show();
        } else {
            Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both billing and cart failures offer a retry that reloads the billing configuration.
     */
    @Override
    public void onBillingError(Exception e) {
        dialogHelper.dismissProgressDialog();
        cartFailureDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onCartError(Exception e) {
        dialogHelper.dismissProgressDialog();
        cartFailureDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Looks up or builds the dialog before showing it, because the fragment manager may hold a
     * restored instance.
     */
    @Override
    public void onCartStateError(Exception e) {
        dialogHelper.dismissProgressDialog();
        setupCheckoutFailureDialog();
        checkoutFailureDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Every cart change reloads the whole cart, which runs the decision logic in onCartLoaded
     * again.
     */
    @Override
    public void onCartUpdated() {
        showLoadingIfNeeded();
        presenter.loadCart();
    }

    /**
     * Records whether account credit was part of the payment, refreshes passes through the
     * injected interactor, and then leaves the screen. It uses the stored booking action when
     * there is one and goes straight to main otherwise.
     */
    @Override
    public void onCartStateReady() {
        Map<String, String> analyticsSet = new HashMap<>();
        analyticsSet.put("clientID", String.valueOf(SessionManager.getCurrentUser().getId()));
        analyticsSet.put("UseAccountBalance", String.valueOf(PaymentUtils.findAccountMethod(checkoutState.getConsumptionMap().getPaymentMethods()) != null));
        AnalyticsTracker.getInstance().trackEventWithProperties("CheckoutShoppingCartWithClient", analyticsSet);
        dialogHelper.dismissProgressDialog();
        profileViewModel.getValue().invoke((Unit) null);

        if (pendingAction != null) {
            pendingAction.run();
        } else {
            // just return to the main page
            returnToMain("FRAGMENT_TAG_RESULT", 555);
        }
    }

    /**
     * Treated the same as a cart update: the cart is reloaded.
     */
    public void onRefreshRequested(Boolean forced) {
        onCartUpdated();
    }

    /**
     * Request failures reuse the cart failure path, which offers a retry from billing.
     */
    @Override
    public void onError(VolleyError error) {
        onCartError(error);
    }

    /**
     * A completed request reloads the cart, which runs onCartLoaded again.
     */
    @Override
    public void onComplete() {
        onCartUpdated();
    }

    @Override
    public void onBillingConfigLoaded(PaymentConfiguration config) {
        checkoutState.setPaymentConfiguration(config);
        // Assumes the configuration's method list is an ArrayList; any other list type would make
        // this cast throw.
        checkoutState.setPaymentMethods((ArrayList<PaymentMethod>) config.getPaymentMethods());
        // An existing cart, or a contract, only needs reloading. Otherwise the service, product id
        // or package from the intent is added to start a new cart.
        if (checkoutState.getCart() != null || cartPackage != null) {
            presenter.loadCart();
        } else {
            presenter.addToCart(service, productId, catalogPackage, this);
        }
    }

    /**
     * Each load starts from a fresh allocation built from the cart and re-reads the contract
     * package. This means a plain load can go straight to payment submission without the checkout
     * button being tapped.
     */
    @Override
    public void onCartLoaded(Cart cart) {
        checkoutState.setCart(cart);
        checkoutState.setConsumptionMap(new PosConsumptionMap(cart));
        cartPackage = PaymentUtils.getContractPackage(checkoutState.getCart());
        // Despite the variable's name, this is true when the remembered credit card was put on the
        // full total.
        boolean hasAppliedCash = tryApplyLastUsedCard();
        boolean hasBalanceDue = restoreContractPaymentMethod();
        // Payment counts as covered when PaymentUtils reports no balance due, or when the
        // remembered card took the total. In either case the allocation is rebalanced and
        // submitted at once. Otherwise a restored contract card leads to submitContract, and
        // anything else just redraws the screen.
        boolean paymentIsAccounted = !PaymentUtils.hasBalanceDue(checkoutState.getCart()) || hasAppliedCash;
        if (paymentIsAccounted) {
            checkoutState.getConsumptionMap().rebalance();
            checkoutCart();
        } else if (hasBalanceDue) {
            submitContract();
        } else {
            refreshUi();
        }
    }

    /**
     * Handles a redeemed gift card. Cards not bought as consumer cards, and cards with a zero or
     * negative balance, are rejected with a snackbar and never stored.
     */
    @Override
    public void onPaymentMethodReady(PaymentMethod method, String giftCardNumber) {
        // If we added a non consumer gift card, show an error
        if (PaymentUtils.isNotConsumerPurchased(method)) {
            dialogHelper.dismissProgressDialog();
            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.error_not_consumer_mode_gift_card_message),
                    Snackbar.LENGTH_SHORT);
            snackbar.addCallback(snackbarCallback);
            snackbar.show();
            return;
        }
        // If we added a zero balance gift card, show an error
        if (method.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
            dialogHelper.dismissProgressDialog();
            Snackbar snackbar = Snackbar.make(rootView, getString(R.string.gift_card_no_money_left_error_message),
                    Snackbar.LENGTH_SHORT);
            snackbar.addCallback(snackbarCallback);
            snackbar.show();
            return;
        }

        // Builds a local gift card record labelled with its formatted balance, for example "25.00
        // Gift Card" in the studio currency. It is saved before the method is added to the
        // checkout state, so it is saved even when that add returns false.
        GiftCard card = new GiftCard();
        String giftCardName = currencyFormat.format(method.getBalance()) + " "
                + getString(R.string.gift_card);

        card.setName(giftCardName);
        card.setNumber(giftCardNumber);
        card.setAmount(AmountUtils.toAmount(method.getBalance()));
        card.setBalance(AmountUtils.toAmount(method.getBalance()));
        card.setSiteID(settings.getSiteId());
        card.setBusinessName(getFmaApplication().getSelectedGym().getName());
        card.setUserId(SessionManager.getCurrentUser().getId());

        DataCache.getInstance().saveGiftCard(card);
        // Apply the gift card balance and refresh
        if (checkoutState.addPaymentMethod(method)) {
            applyGiftCard();
        } else {
            dialogHelper.dismissProgressDialog();
        }
    }

    /**
     * The row is visible when the amount is positive or already applied. An applied row shows the
     * "applied" label, a grey remove icon and the amount. An unapplied row shows the balance in
     * the label and a green add icon. For example, 25.00 not applied shows a balance of 25.00 with
     * no amount column, while 0 not applied hides the row.
     */
    private void bindAmountRow(View containerView, TextView nameView, TextView amountView, @StringRes int nameResId, BigDecimal amount,
                               boolean isApplied) {
        boolean isVisible = amount.compareTo(BigDecimal.ZERO) > 0;
        String amountString = currencyFormat.format(amount);
        containerView.setVisibility(isVisible || isApplied ? View.VISIBLE : View.GONE);
        String name = getString(nameResId);
        String str = getString(R.string.applied);
        CharSequence promoTextInfo = DialogFragmentHelper.buildPromoText(this, name, isApplied ? str : getString(R.string.balance, amountString), getResources().getDimensionPixelSize(R.dimen.subtext_font_size), false, R.color.serviceLabelNormal);
        nameView.setText(promoTextInfo);

        int iconResId = isApplied ? R.drawable.ic_mb_remove_24dp_grey : R.drawable.ic_mb_add_24dp_green;
        int colorResId = isApplied ? R.color.serviceLabelNormal : R.color.successAction;

        final Drawable icon = drawableProvider.getDrawableForColorRes(this,
                iconResId, colorResId);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                nameView, icon, null, null, null
        );

        amountView.setVisibility(isApplied ? View.VISIBLE : View.GONE);
        amountView.setText(getString(R.string.applied_amount_format, amountString));
    }

    /**
     * Shared by every snackbar on this screen. It keeps the checkout button disabled while a
     * message is visible and enables it again when the message is dismissed.
     */
    private Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            checkoutButton.setEnabled(true);
        }

        @Override
        public void onShown(Snackbar snackbar) {
            super.onShown(snackbar);
            checkoutButton.setEnabled(false);
        }
    };

    /**
     * A server 404 is shown as an invalid gift card number. Other server errors only dismiss the
     * loader, and non-server errors show a generic toast.
     */
    @Override
    public void onPaymentError(Exception exception) {
        dialogHelper.dismissProgressDialog();
        if (exception instanceof ServerError) {
            ServerError error = (ServerError) exception;
            if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                String errorMessage = getString(R.string.error_invalid_gift_card_number);
                Snackbar snackbar = Snackbar.make(rootView, errorMessage,
                        Snackbar.LENGTH_SHORT);
                snackbar.addCallback(snackbarCallback);
                snackbar.show();
            }

        } else {
            Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once on the intent extras and again on saved state, so later values overwrite earlier
     * ones. productId is assigned only when its key is present, which keeps the intent's id if the
     * saved bundle lacks one.
     */
    private void restoreState(@NonNull Bundle args) {
        service = (CatalogItem) JsonParser.fromJson(args.getString("ShoppingCart.ARG_SERVICE"),
                new TypeToken<CatalogItem>(){}.getType());
        if (args.containsKey("ShoppingCart.ARG_PRODUCT_ID")) {
            productId = args.getLong("ShoppingCart.ARG_PRODUCT_ID");
        }

        catalogPackage = (CatalogPackage) JsonParser.fromJson(args.getString("ShoppingCart.ARG_PACKAGE"),
                new TypeToken<CatalogPackage>(){}.getType());
        cartPackage = (CartPackage) JsonParser.fromJson(args.getString("ShoppingCart.ARG_CONTRACT"),
                new TypeToken<CartPackage>(){}.getType());
        classObject = (ClassTypeObject) args.getParcelable("ShoppingCart.ARG_CLASS");
        appointment = (Appointment) args.getParcelable("ShoppingCart.ARG_APPOINTMENT");
        enrollment = (ClassSchedule) args.getParcelable("ShoppingCart.ARG_ENROLLMENT");
        uploadsOngoing = args.getBoolean(SAVED_INSTANCE_UPLOADS_ONGOING_KEY, false);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front and removes this
     * screen and any others above it. The 555 extra and result code tell the main screen and any
     * caller waiting for a result how checkout ended.
     */
    private void returnToMain(String nameExtraTag, int fragId) {
        Intent mainClearIntent = new Intent(this, MainNavigationActivity.class);
        if (nameExtraTag != null) {
            mainClearIntent.putExtra(nameExtraTag, fragId);
        }
        mainClearIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(555);
        startActivity(mainClearIntent);
        finish();
    }
}
