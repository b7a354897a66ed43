/*
 * Lays out a label and an input widget side by side and binds them to a CreateAccountFieldInfo.
 * Every constructor runs setup, which builds the bold label, gets the widget from the subclass's
 * createWidget, places it right of the label and then calls doSetupWidget. setInfo fills the label
 * and hint from the info, and subclasses report edits through onWidgetValueChanged, which writes
 * them back into that info.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldaza.fma.model.views.CreateAccountFieldInfo;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.foylife.R;

public abstract class CreateAccountFieldView<T extends View> extends RelativeLayout
{
    /**
     * Null until setInfo is called; while it is null, widget edits are not recorded anywhere.
     */
    private CreateAccountFieldInfo info;
    protected TextView label;
    protected T widget;

    public CreateAccountFieldView(Context context)
    {
        super(context);
        setup();
    }

    public CreateAccountFieldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public CreateAccountFieldView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Runs inside the constructor chain, so createWidget and doSetupWidget execute before any
     * subclass constructor body or field initializer; overrides may rely only on the context and
     * on label and widget.
     */
    private void setup()
    {
        label = new TextView(getContext());
        int labelId = R.id.label;
        label.setId(labelId);
        final Resources r = getResources();

        // Setup padding
        final int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        // Integer halving: at density 2.0 dp10 is 20 px and dp5 is 10 px; at 1.5 dp10 is 15 and
        // dp5 truncates to 7.
        final int dp5 = dp10 / 2;
        setPadding(dp10, dp5, dp10, dp5);
        
        // Setup the label
        final int labelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, r.getDisplayMetrics());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        lp.setMarginEnd(marginRight);
        label.setLayoutParams(lp);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTypeface(label.getTypeface(), Typeface.BOLD);
        label.setDuplicateParentStateEnabled(true);

        final ColorStateList colors = ContextCompat.getColorStateList(getContext(), R.color.service_label);
        label.setTextColor(colors);
        addView(label);

        // Setup the widget
        widget = createWidget();
        widget.setId(R.id.widget);
        lp = (RelativeLayout.LayoutParams) widget.getLayoutParams();
        // A widget without params gets new ones; any existing params are reused and must be
        // RelativeLayout.LayoutParams, or the cast fails.
        if (lp == null)
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // RIGHT_OF together with ALIGN_PARENT_RIGHT stretches the widget over the space between
        // the label and the right padding.
        lp.addRule(RelativeLayout.RIGHT_OF, labelId);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        widget.setLayoutParams(lp);
        addView(widget);

        doSetupWidget();
    }

    protected abstract void doSetupWidget();

    protected void onWidgetValueChanged(String value)
    {
        if (info != null)
            info.setValue(value);
    }

    public CreateAccountFieldInfo getInfo()
    {
        return info;
    }

    public T getWidget()
    {
        return widget;
    }

    protected abstract T createWidget();

    public abstract void setWidgetValue(String value);

    protected abstract void setWidgetHint(String value);

    public void setFieldViewAsInvalid(boolean invalid)
    {
        // With no background there is nothing to tint and the call does nothing; passing false
        // clears the filter and restores the normal look.
        Drawable background = widget.getBackground();
        if (background != null)
        {
            // The cancelAction color at 60% opacity, painted over the background's own pixels by
            // SRC_ATOP.
            int color = ColorUtils2.withAlpha(ContextCompat.getColor(getContext(), R.color.cancelAction), 0.6f);
            background.setColorFilter(invalid ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) : null);
        }
    }

    public void setInfo(CreateAccountFieldInfo info)
    {
        this.info = info;

        // A null info only detaches the field; the label text and hint stay as they were.
        if (info != null)
        {
            Resources res = getResources();
            if (label != null)
            {
                label.setText(info.getLabel());
            }

            // A hint of 0 means no string resource, so the widget keeps its current hint.
            if (info.getHint() != 0)
            {
                setWidgetHint(res.getString(info.getHint()));
            }
        }
    }

}
