/*
 * A list row that shows a label, an optional formatted price and an optional subtext. Every
 * constructor runs init, which builds the row from a layout and keeps the three text views, and
 * the setters then write to those kept views. setPricingData formats a BigDecimal price with the
 * studio currency format and passes each value to its setter. A null or empty price or subtext
 * hides that view.
 */
package com.weldaza.fma.views.listrow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldaza.foylife.R;

import app.api.PaymentUtils;

import java.math.BigDecimal;

public class SimplePricingListRowView extends FrameLayout {

    private TextView tv_label;
    private TextView tv_price;
    private TextView tv_subtext;

    public SimplePricingListRowView(Context context) {
        super(context);
        init(context);
    }

    public SimplePricingListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimplePricingListRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public SimplePricingListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with this view as parent and attachToRoot true, so its children are
     * added directly under this FrameLayout; the findViewById lookups below only succeed after
     * that inflation.
     */
    private void init(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.listrow_simple_pricing, this, true);

        tv_label = (TextView) findViewById(R.id.listrow_simple_pricing_label);
        tv_price = (TextView) findViewById(R.id.listrow_simple_pricing_price);
        tv_subtext = (TextView) findViewById(R.id.listrow_simple_pricing_subtext);
    }

    public void setName(String name) {
        tv_label.setText(name);
    }

    public void setPriceText(String price) {
        tv_price.setText(price);
        // GONE, not INVISIBLE, so an empty price takes no space in the row; both null and "" hide
        // it.
        tv_price.setVisibility(TextUtils.isEmpty(price) ? GONE : VISIBLE);
    }

    public void setPricingData(String name, BigDecimal price, String subtext) {
        setName(name);
        // A null price is passed on as null so setPriceText hides the price view instead of
        // formatting it.
        setPriceText(price == null ? null : PaymentUtils.getStudioCurrencyFormat().format(price));
        setSubtext(subtext);
    }

    public void setSubtext(String subtext) {
        tv_subtext.setText(subtext);
        tv_subtext.setVisibility(TextUtils.isEmpty(subtext) ? GONE : VISIBLE);
    }
}
