/*
 * Shows a compact summary of a contract template: recurring price, payment schedule, total
 * duration, an optional start date, optional renewal text and a tax note. init inflates the
 * layout, caches its text and container views and reads whether the start-date row should appear.
 * setContractTemplate then derives each shown string from the template's billing frequency type,
 * frequency, cycle count, duration days and auto-renew flag, and hides the rows that do not apply.
 */
package com.weldaza.fma.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.foylife.R;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.galrelor.android.util.time.OrdinalIndicator;

import shared.common.core.util.time.DateFormatter;
import app.api.PaymentUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

/**
 * A widget displaying the details of a contract in a mini form.
 */
public class MiniContractSummaryView extends FrameLayout {
    /**
     * Read once from the first attribute of the MiniContractSummaryView styleable; it stays false
     * when the view is created from code without attributes.
     */
    private boolean showStartDate = false;

    private TextView tv_duration;
    private TextView tv_paymentDate;
    private TextView tv_recurringAmount;
    private RelativeLayout parent_startDate;
    private TextView tv_start;
    private RelativeLayout parent_renewingDate;
    private TextView tv_renewing;
    private TextView tv_taxDisclaimer;

    public MiniContractSummaryView(Context context) {
        super(context);
        init(context, null);
    }

    public MiniContractSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MiniContractSummaryView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniContractSummaryView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.view_mini_contract_summary, this, true);
        tv_duration = (TextView) findViewById(R.id.contract_details_duration_value);
        tv_paymentDate = (TextView) findViewById(R.id.contract_details_payment_date_value);
        tv_recurringAmount = (TextView) findViewById(R.id.contract_details_recurring_amount_value);
        parent_startDate = (RelativeLayout) findViewById(R.id.contract_details_parent_start_date);
        tv_start = (TextView) findViewById(R.id.contract_details_start_date_value);
        parent_renewingDate = (RelativeLayout) findViewById(R.id.contract_details_parent_renewing_date);
        tv_renewing = (TextView) findViewById(R.id.contract_details_renewing_date_value);
        tv_taxDisclaimer = (TextView) findViewById(R.id.tax_disclaimer);

        if (attrs != null) {
            final Context themeWrapper = getContext();
            final TypedArray a = themeWrapper.getTheme().obtainStyledAttributes(attrs, R.styleable.MiniContractSummaryView, 0, 0);
            try {
                showStartDate = a.getBoolean(0, false);
            } finally {
                // The TypedArray must be recycled even if reading it throws, hence the finally.
                a.recycle();
            }
        }
    }


    /**
     * Set up the calendar details and settings for the contract.
     *
     * @param calendar contract
     * @param price,       price of the contract
     * @param locale,      locale for date formatting
     */
    public void setContractTemplate(ContractItemMetadataTemplate calendar, BigDecimal price, Locale locale, PaymentConfiguration config) {
        // The template's start date is required here, because it drives the start row, the
        // day-of-month ordinal and the renewal date.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(calendar.getStartDate());
        final DateFormatter formatter = DateFormatter.getDateFormatter(locale);

        parent_startDate.setVisibility(showStartDate ? VISIBLE : GONE);

        if (showStartDate) {
            final String dateStr = formatter.format(startDate);
            tv_start.setText(dateStr);
        }

        // The price uses the currency format from PaymentUtils; the locale argument affects only
        // the date formatting.
        final String priceStr = PaymentUtils.getStudioCurrencyFormat().format(price);
        tv_recurringAmount.setText(priceStr);

        // Missing cycle or frequency counts become 0, which also makes the computed duration 0.
        int billingCycles = calendar.getTotalNumberOfBillingCycles() != null ? calendar.getTotalNumberOfBillingCycles() : 0;
        int billingFrequency = calendar.getBillingFrequency() != null ? calendar.getBillingFrequency() : 0;

        // Total length in the frequency's unit: 12 cycles billed every 1 month give 12 months, and
        // 6 cycles every 2 weeks give 12 weeks.
        int totalAmountOfUnits = billingCycles * billingFrequency;

        String paymentSchedule;
        String billingFrequencyType = calendar.getBillingFrequencyType();
        // A monthly frequency of one is phrased by day of month: a start on the 15th gives
        // of_every_month with the indicator OrdinalIndicator returns for 15. Other counts use
        // plural strings with the count, and weekly or yearly frequencies of 1 get their own
        // singular strings. Any other type, null included, falls through to the run-out text.
        if ("Month".equals(billingFrequencyType) && billingFrequency == 1) {

            final int day = startDate.get(Calendar.DAY_OF_MONTH);
            final String ordinalIndicator = OrdinalIndicator.getOrdinalIndicator(getContext(), day);

            paymentSchedule = getResources().getString(R.string.of_every_month, ordinalIndicator);
        } else if ("Month".equals(billingFrequencyType)) {
            paymentSchedule = getResources().getQuantityString(R.plurals.every_num_months, billingFrequency, billingFrequency);
        } else if ("Week".equals(billingFrequencyType)) {
            if (billingFrequency == 1) {
                paymentSchedule = getResources().getString(R.string.every_num_weeks_one);
            } else {

                paymentSchedule = getResources().getQuantityString(R.plurals.every_num_weeks, billingFrequency, billingFrequency);
            }
        } else if ("Year".equals(billingFrequencyType)) {
            if (billingFrequency == 1) {
                paymentSchedule = getResources().getString(R.string.every_num_years_one);
            } else {
                paymentSchedule = getResources().getQuantityString(R.plurals.every_num_years, billingFrequency, billingFrequency);
            }
        } else {
            paymentSchedule = getResources().getString(R.string.due_until_pricing_options_run_out);
        }

        tv_paymentDate.setText(paymentSchedule);

        String duration = null;
        // Switching on a null String throws, so the null check is needed; an unknown type leaves
        // duration null, which empties the text view.
        if (billingFrequencyType != null) {
            switch (billingFrequencyType) {
                case "Week":
                    duration = getResources().getQuantityString(R.plurals.num_weeks,
                            totalAmountOfUnits,
                            totalAmountOfUnits);
                    break;

                case "Month":
                    duration = getResources().getQuantityString(R.plurals.num_months,
                            totalAmountOfUnits,
                            totalAmountOfUnits);
                    break;

                case "Year":
                    duration = getResources().getQuantityString(R.plurals.num_years,
                            totalAmountOfUnits,
                            totalAmountOfUnits);
                    break;

                // This case counts billing cycles alone, without multiplying by frequency: 4
                // cycles give the duration_contract plural for 4.
                case "WhenThePricingOptionRunsOut":
                    int units = calendar
                            .getTotalNumberOfBillingCycles() != null ? calendar
                            .getTotalNumberOfBillingCycles() : 0;
                    duration = getContext()
                            .getResources()
                            .getQuantityString(R.plurals.duration_contract, units, units);
                    break;
            }
        }
        tv_duration.setText(duration);

        // Null duration days or a null auto-renew flag count as 0 and false, so the renewal row is
        // hidden.
        int durationDays = calendar.getDurationDays() == null ? 0 : calendar.getDurationDays();
        boolean isAutoRenewing = calendar.isAutoRenewing() != null && calendar.isAutoRenewing();
        parent_renewingDate.setVisibility(isAutoRenewing ? VISIBLE : GONE);

        String renewing = null;
        if (isAutoRenewing) {
            // A positive day count gives a concrete renewal date: a durationDays of 30 yields the
            // start date plus 30 days, formatted like the start date.
            if (durationDays > 0) {
                final Calendar renewingDate = Calendar.getInstance();
                renewingDate.setTime(calendar.getStartDate());
                renewingDate.add(Calendar.DAY_OF_MONTH, durationDays);
                renewing = formatter.format(renewingDate);
            } else {
                int units = calendar.getTotalNumberOfBillingCycles() != null ? calendar.getTotalNumberOfBillingCycles() : 0;

                // Zero or one cycle share one fixed string; 2 or more use the plural with the
                // count.
                if (units <= 1) {
                    renewing = getContext().getResources().getString(R.string
                            .renews_until_pricing_options_run_out_one_zero);
                } else {
                    renewing = getContext().getResources().getQuantityString(R.plurals
                                    .num_renews_when_pricing_option_runs_out,
                            units, units);
                }
            }
            // Set only when the row is visible; when not auto-renewing the old text remains but
            // stays hidden.
            tv_renewing.setText(renewing);
        }

        // The disclaimer appears only when a config is given and its prices exclude tax.
        tv_taxDisclaimer.setVisibility((config == null || config.isTaxInclusivePricing()) ? GONE : VISIBLE);
    }
}
