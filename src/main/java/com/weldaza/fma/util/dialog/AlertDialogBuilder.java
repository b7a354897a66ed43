/*
 * An AlertDialog.Builder that takes a dialog type, icon, icon colour, header action and button
 * layout through chained setters and applies them only in create(). The header icon and colour
 * fall back to the type's own. A header action swaps the standard title for a custom row holding
 * the title and a share icon. The button layout is applied once the dialog is shown, when its
 * buttons exist.
 */
package com.weldaza.fma.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;

import ui.dialog.DialogBuilder;

/**
 * The app's alert builder: a typed dialog with a FontAwesome header icon, an optional header action
 * and buttons stacked or side by side.
 */
public class AlertDialogBuilder extends DialogBuilder {
    private DialogType type = DialogType.DEFAULT;
    private FontAwesomeIcons icon;
    private int iconColor;
    private DialogAction action;
    private boolean horizontalStyle = true;
    private CharSequence title;

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AlertDialogBuilder setDialogType(DialogType type) {
        this.type = type == null ? DialogType.DEFAULT : type;
        return this;
    }

    public AlertDialogBuilder setIcon(FontAwesomeIcons icon) {
        this.icon = icon;
        return this;
    }

    public AlertDialogBuilder setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public AlertDialogBuilder setAction(DialogAction action) {
        this.action = action;
        return this;
    }

    public AlertDialogBuilder setHorizontalStyle(boolean horizontalStyle) {
        this.horizontalStyle = horizontalStyle;
        return this;
    }

    /**
     * The title is kept because create() must put it into the custom header when an action is set.
     */
    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        this.title = title;
        return super.setTitle(title);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        // Resolves the string and routes through the CharSequence form, so the title is recorded
        // either way.
        return setTitle(getContext().getText(titleId));
    }

    @Override
    public AlertDialog create() {
        Context context = getContext();
        // An icon set explicitly wins over the type's icon. An iconColor of 0 means unset, so the
        // type's colour resource is used, and fully transparent black cannot be chosen.
        FontAwesomeIcons headerIcon = icon != null ? icon : type.icon;
        int color = iconColor != 0 ? iconColor : ContextCompat.getColor(context, type.colorRes);
        if (headerIcon != null) {
            // The icon must be set before super.create(), because the builder applies its settings
            // when the dialog is created. DEFAULT and CUSTOM_DIALOG have no icon unless one is
            // set.
            setIcon(new IconDrawable(context, headerIcon).color(color).sizeDp(32));
        }
        final AlertDialog dialog = super.create();
        if (action != null) {
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER_VERTICAL);
            // The 16 dp padding is converted to pixels: at density 2.0 it is 32 px. There is no
            // bottom padding.
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, 0);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            // Width 0 with weight 1 lets the title take all the space the share icon does not.
            header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            IconTextView share = new IconTextView(context);
            share.setText("{fa-share-alt}");
            share.setTextColor(color);
            share.setTextSize(24);
            // The action receives the dialog itself; this is why dialog is final and created
            // before the header.
            share.setOnClickListener(v -> action.onAction(dialog));
            header.addView(share);
            // The custom header replaces the standard title area, so the title reappears only
            // through titleView.
            dialog.setCustomTitle(header);
        }
        // Buttons are only laid out once the dialog is shown, so the stacking happens in the show
        // listener. It applies only when the positive button exists and sits in a LinearLayout.
        dialog.setOnShowListener(d -> {
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (!horizontalStyle && positive != null && positive.getParent() instanceof LinearLayout) {
                ((LinearLayout) positive.getParent()).setOrientation(LinearLayout.VERTICAL);
            }
        });
        return dialog;
    }
}
