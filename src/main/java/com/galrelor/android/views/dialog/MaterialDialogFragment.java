/*
 * Builds a dialog from one fixed layout with an optional header, message, custom content view and
 * up to two buttons, configured through chained setters that return the subclass type T. Setters
 * only store values, and nothing touches the views until onViewCreated runs. It looks the views
 * up, restores any saved state, fills in text and visibility, binds click handlers, attaches the
 * custom view and, if asked, lays the buttons side by side, in that order. Text, flags and styled
 * spans go into the saved-state Bundle and are read back, so a recreated fragment shows the same
 * content. A button with no listener dismisses the dialog after a short delay.
 */
package com.galrelor.android.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.widget.Space;

import com.galrelor.android.views.Dimens;
import com.galrelor.android.views.Ids;
import com.galrelor.android.views.Layouts;
import com.galrelor.android.views.Styles;

import java.util.concurrent.TimeUnit;

/**
 * T is meant to be the concrete subclass, so setters chain without casts at the call site;
 * notifyChanged performs the unchecked cast.
 */
@Deprecated
public class MaterialDialogFragment<T extends MaterialDialogFragment> extends BaseDialogFragment {

    protected static final String TAG = MaterialDialogFragment.class.getSimpleName();

    /**
     * Saved-state keys all carry the class's simple name as a prefix; the four SPAN keys are used
     * inside the nested Bundles built by spannableToBundle, not in the outer state.
     */
    private static final String STATE_TAG = TAG + ".SIS_TAG";
    private static final String STATE_TITLE = TAG + ".SIS_TITLE";
    private static final String STATE_MESSAGE = TAG + ".SIS_MESSAGE";
    private static final String STATE_POSITIVE_TEXT = TAG + ".SIS_POSITIVE_BUTTON_TEXT";
    private static final String STATE_NEGATIVE_TEXT = TAG + ".SIS_NEGATIVE_BUTTON_TEXT";
    private static final String STATE_HORIZONTAL = TAG + ".SIS_HORIZONTAL_STYLE";
    private static final String STATE_CANCEL_OUTSIDE = TAG + ".SIS_CANCEL_ON_TOUCH_OUTSIDE";
    private static final String STATE_VISIBILITY = TAG + ".SIS_VISIBILITY";
    private static final String STATE_SPAN_OBJECTS = TAG + ".SIS_SPAN_OBJECTS";
    private static final String STATE_SPAN_FLAGS = TAG + ".SIS_SPAN_FLAGS";
    private static final String STATE_SPAN_END = TAG + ".SIS_SPAN_END";
    private static final String STATE_SPAN_START = TAG + ".SIS_SPAN_START";
    private static final String STATE_STYLED_TITLE = TAG + ".SIS_SPAN_TITLE";
    private static final String STATE_STYLED_MESSAGE = TAG + ".SIS_SPAN_MESSAGE";
    private static final String STATE_CUSTOM_LAYOUT = TAG + ".SIS_CUSTOM_LAYOUT";

    /**
     * These stay null until onViewCreated assigns them; updateViews, setupCustomView and
     * makeButtonsHorizontal dereference them without checks, so they must run after that lookup.
     */
    protected TextView headerText;
    protected TextView messageText;
    protected FrameLayout contentFrame;
    protected LinearLayout buttonLayout;
    protected TextView positiveButton;
    protected TextView negativeButton;
    protected Space headerSpace;
    protected Space messageSpace;
    protected Space buttonSpace;

    private String tag;

    @Nullable
    private String title;

    /**
     * A resource id of 0 means unset here and for messageRes and both button resources; the plain
     * string wins whenever it is non-empty.
     */
    @StringRes
    private int titleRes;

    /**
     * Shown in place of the plain title when present; only its ParcelableSpan spans survive saved
     * state.
     */
    private SpannableString styledTitle;

    @Nullable
    private String message;

    @StringRes
    private int messageRes;

    private SpannableString styledMessage;

    /**
     * When non-zero, setupCustomView inflates this layout, and the result replaces any view given
     * to setCustomView.
     */
    @LayoutRes
    private int customLayoutRes;

    protected View customView;

    @Nullable
    private String positiveButtonText;

    @StringRes
    private int positiveButtonRes;

    @Nullable
    private String negativeButtonText;

    @StringRes
    private int negativeButtonRes;

    @Nullable
    private OnButtonClickListener positiveListener;

    @Nullable
    private OnButtonClickListener negativeListener;

    private boolean horizontalStyle;

    private boolean cancelOnTouchOutside;

    /**
     * Applied to contentFrame when a custom view exists; the default 0 equals View.VISIBLE.
     */
    protected int visibility;

    public T setMessageRes(@StringRes int messageRes) {
        this.messageRes = messageRes;
        return notifyChanged();
    }

    public T setTag(String tag) {
        this.tag = tag;
        return notifyChanged();
    }

    public T setMessage(String message) {
        this.message = message;
        return notifyChanged();
    }

    public T setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        return notifyChanged();
    }

    /**
     * Used as the default action for a button that has no listener.
     */
    public void dismissDelayed() {
        dismissAfter(TimeUnit.MILLISECONDS, 96);
    }

    /**
     * Each text is resolved from the explicit string first, then from the resource id when that
     * string is null or empty. After the header and message are set, the shown text is read back
     * into title and message, so saved state holds the resolved plain form. For example, with
     * title null and titleRes set, title becomes the resource's string. Button texts resolved from
     * resources are written back into their fields directly.
     */
    private void updateViews() {

        CharSequence titleText = title;
        if (TextUtils.isEmpty(titleText) && titleRes != 0) {
            titleText = getString(titleRes);
        }
        headerText.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        headerText.setText(styledTitle != null ? styledTitle : titleText);
        String recoveredTitle = headerText.getText().toString();
        title = TextUtils.isEmpty(recoveredTitle) ? null : recoveredTitle;

        CharSequence messageText = message;
        if (TextUtils.isEmpty(messageText) && messageRes != 0) {
            messageText = getString(messageRes);
        }
        this.messageText.setVisibility(messageText == null ? View.GONE : View.VISIBLE);
        // The gap above the message is shown only when both the header and the message are
        // visible.
        headerSpace.setVisibility(
                this.messageText.getVisibility() == View.VISIBLE && headerText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        this.messageText.setText(styledMessage != null ? styledMessage : messageText);
        String recoveredMessage = this.messageText.getText().toString();
        message = TextUtils.isEmpty(recoveredMessage) ? null : recoveredMessage;

        if (TextUtils.isEmpty(positiveButtonText) && positiveButtonRes != 0) {
            positiveButtonText = getString(positiveButtonRes);
        }
        positiveButton.setVisibility(positiveButtonText == null ? View.GONE : View.VISIBLE);
        positiveButton.setText(positiveButtonText);

        if (TextUtils.isEmpty(negativeButtonText) && negativeButtonRes != 0) {
            negativeButtonText = getString(negativeButtonRes);
        }
        negativeButton.setVisibility(negativeButtonText == null ? View.GONE : View.VISIBLE);
        negativeButton.setText(negativeButtonText);


        // The gap between the buttons needs both buttons visible; the whole button row hides only
        // when neither is visible.
        buttonSpace.setVisibility(positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

    }

    /**
     * The null checks let the listener setters be called before the view exists, and onViewCreated
     * binds again later. The handlers read the listener fields at click time.
     */
    private void bindButtonListeners() {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        // Passes this fragment as T, so the listener can reconfigure or dismiss it
                        // itself.
                        positiveListener.onButtonClick(notifyChanged(), v);
                    } else {
                        dismissDelayed();
                    }
                }
            });
        }

        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onButtonClick(notifyChanged(), v);
                    } else {
                        dismissDelayed();
                    }
                }
            });
        }
    }

    /**
     * Attaches the custom view under contentFrame and sets the content gap to match the frame's
     * visibility.
     */
    private void setupCustomView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (customLayoutRes != 0) {
            customView = inflater.inflate(customLayoutRes, contentFrame, false);
        }

        // Example: with a custom view and visibility left at 0 the frame shows; with no custom
        // view it is hidden whatever visibility holds.
        contentFrame.setVisibility(customView == null ? View.GONE : visibility);

        if (customView != null) {
            // A view already inside contentFrame is left alone, so a repeat call does not add it
            // twice. A view held by another parent is detached first, because addView rejects a
            // child that already has a parent.
            if (customView.getParent() == null || contentFrame != customView.getParent()) {
                if (customView.getParent() != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();
                // A view built in code may have no layout params; it then gets full width and
                // content height.
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }

                customView.setLayoutParams(layoutParams);
                contentFrame.addView(customView);
            }
        }

        messageSpace.setVisibility(contentFrame.getVisibility());
    }

    protected T setCustomView(View view) {
        customView = view;
        return notifyChanged();
    }

    /**
     * Reverses buttonLayout's children: each pass removes the child at i and appends it, so [A, B,
     * C] stays [A, B, C] at i=2, becomes [A, C, B] at i=1 and [C, B, A] at i=0. The spacer then
     * gets a fixed width from a dimension, and both buttons shrink to their content and are
     * centred. The casts assume the buttons carry LinearLayout params.
     */
    private T makeButtonsHorizontal() {
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = buttonLayout.getChildCount() - 1; i >= 0; i--) {
            View child = buttonLayout.getChildAt(i);
            buttonLayout.removeViewAt(i);
            buttonLayout.addView(child);
        }
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(Dimens.material_dialog_button_space),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonSpace.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        positiveButton.setLayoutParams(layoutParams);
        positiveButton.setGravity(Gravity.CENTER);
        layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        negativeButton.setLayoutParams(layoutParams);
        negativeButton.setGravity(Gravity.CENTER);
        buttonLayout.invalidate();
        return notifyChanged();
    }

    /**
     * Every setter returns through here; the cast is unchecked, so T must match the object's
     * actual class.
     */
    public T notifyChanged() {
        return (T) this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog, so the dialog created there picks it up.
        setStyle(STYLE_NO_TITLE, Styles.MBMaterialDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's inflater and does not attach the view to container.
        return LayoutInflater.from(getActivity()).inflate(Layouts.fragment_material_dialog, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Resource ids are not saved; updateViews has already copied their resolved text into the
        // string fields. Empty strings are skipped and come back as null from getString.
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TAG, tag);

        if (!TextUtils.isEmpty(title)) {
            outState.putString(STATE_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            outState.putString(STATE_MESSAGE, message);
        }
        if (!TextUtils.isEmpty(positiveButtonText)) {
            outState.putString(STATE_POSITIVE_TEXT, positiveButtonText);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            outState.putString(STATE_NEGATIVE_TEXT, negativeButtonText);
        }
        outState.putBoolean(STATE_HORIZONTAL, horizontalStyle);
        outState.putInt(STATE_VISIBILITY, visibility);
        outState.putBoolean(STATE_CANCEL_OUTSIDE, cancelOnTouchOutside);
        outState.putInt(STATE_CUSTOM_LAYOUT, customLayoutRes);
        // Styled text is saved as span data only; its characters come from the saved title or
        // message.
        if (styledTitle != null) {
            outState.putBundle(STATE_STYLED_TITLE, spannableToBundle(styledTitle));
        }
        if (styledMessage != null) {
            outState.putBundle(STATE_STYLED_MESSAGE, spannableToBundle(styledMessage));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NO_TITLE, Styles.MBMaterialDialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageText = view.findViewById(Ids.text_message);
        headerText = view.findViewById(Ids.text_header);
        contentFrame = view.findViewById(Ids.content);

        buttonLayout = view.findViewById(Ids.layout_buttons);
        positiveButton = view.findViewById(Ids.button_positive);
        negativeButton = view.findViewById(Ids.button_negative);

        headerSpace = view.findViewById(Ids.header_space);
        messageSpace = view.findViewById(Ids.message_space);
        buttonSpace = view.findViewById(Ids.button_space);

        // This must come after the lookups and before updateViews so restored text is what gets
        // shown; setupCustomView also reads the visibility restored here.
        restoreState(savedInstanceState);

        updateViews();
        bindButtonListeners();
        setupCustomView();
        // Runs last, after visibilities and the button texts are already set.
        if (horizontalStyle) {
            makeButtonsHorizontal();
        }
    }

    /**
     * Also serves as the fragment tag in showDialog.
     */
    public String getDialogTag() {
        return tag;
    }

    @Nullable
    private Bundle spannableToBundle(SpannableString src) {
        Bundle bundle = null;
        if (src != null) {
            bundle = new Bundle();
            ParcelableSpan[] spanObjects = src.getSpans(0, src.length(), ParcelableSpan.class);
            int[] spanStarts = new int[spanObjects.length];
            int[] spanEnds = new int[spanObjects.length];
            int[] spanFlags = new int[spanObjects.length];
            int index = 0;
            for (ParcelableSpan span : spanObjects) {
                spanStarts[index] = src.getSpanStart(span);
                spanEnds[index] = src.getSpanEnd(span);
                spanFlags[index] = src.getSpanFlags(span);
                index++;
            }
            bundle.putParcelableArray(STATE_SPAN_OBJECTS, spanObjects);
            bundle.putIntArray(STATE_SPAN_START, spanStarts);
            bundle.putIntArray(STATE_SPAN_END, spanEnds);
            bundle.putIntArray(STATE_SPAN_FLAGS, spanFlags);
        }
        return bundle;
    }

    public T setCustomLayoutRes(@LayoutRes int customLayoutRes) {
        this.customLayoutRes = customLayoutRes;
        return notifyChanged();
    }

    public T setNegativeButtonRes(@StringRes int negativeButtonRes) {
        this.negativeButtonRes = negativeButtonRes;
        return notifyChanged();
    }

    public T setPositiveButtonRes(@StringRes int positiveButtonRes) {
        this.positiveButtonRes = positiveButtonRes;
        return notifyChanged();
    }

    public T setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return notifyChanged();
    }

    /**
     * Rebinds the click handlers; before the view exists the buttons are null, and binding is left
     * to onViewCreated.
     */
    public void setPositiveListener(@Nullable OnButtonClickListener positiveListener) {
        this.positiveListener = positiveListener;
        bindButtonListeners();
    }

    public T setHorizontalStyle(boolean horizontalStyle) {
        this.horizontalStyle = horizontalStyle;
        return notifyChanged();
    }

    @Nullable
    private SpannableString bundleToSpannable(Bundle bundle, String cached) {
        SpannableString dest = null;
        if (bundle != null) {
            dest = new SpannableString(cached);
            ParcelableSpan[] spanObjects = (ParcelableSpan[]) bundle.getParcelableArray(STATE_SPAN_OBJECTS);
            if (spanObjects == null) {
                spanObjects = new ParcelableSpan[]{};
            }

            int[] spanStarts = bundle.getIntArray(STATE_SPAN_START);
            if (spanStarts == null) {
                spanStarts = new int[]{};
            }

            int[] spanEnds = bundle.getIntArray(STATE_SPAN_END);
            if (spanEnds == null) {
                spanEnds = new int[]{};
            }

            int[] spanFlags = bundle.getIntArray(STATE_SPAN_FLAGS);
            if (spanFlags == null) {
                spanFlags = new int[]{};
            }

            for (int i = 0; i < spanObjects.length; i++) {
                dest.setSpan(spanObjects[i], spanStarts[i], spanEnds[i], spanFlags[i]);
            }
        }
        return dest;
    }

    @CallSuper
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString(STATE_TAG);
            title = savedInstanceState.getString(STATE_TITLE);
            if (savedInstanceState.containsKey(STATE_STYLED_TITLE)) {
                styledTitle = bundleToSpannable(savedInstanceState.getBundle(STATE_STYLED_TITLE), title);
            }
            message = savedInstanceState.getString(STATE_MESSAGE);
            if (savedInstanceState.containsKey(STATE_STYLED_MESSAGE)) {
                styledMessage = bundleToSpannable(savedInstanceState.getBundle(STATE_STYLED_MESSAGE), message);
            }
            positiveButtonText = savedInstanceState.getString(STATE_POSITIVE_TEXT);
            negativeButtonText = savedInstanceState.getString(STATE_NEGATIVE_TEXT);
            horizontalStyle = savedInstanceState.getBoolean(STATE_HORIZONTAL);
            visibility = savedInstanceState.getInt(STATE_VISIBILITY);
            cancelOnTouchOutside = savedInstanceState.getBoolean(STATE_CANCEL_OUTSIDE);
            customLayoutRes = savedInstanceState.getInt(STATE_CUSTOM_LAYOUT);
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Uses the tag from setTag, which is null if it was never set.
        super.show(fragmentManager, getDialogTag());
    }

    public void dismissAfter(TimeUnit timeUnit, long delay) {
        // The Handler is local and the runnable is not kept, so a posted dismissal cannot be
        // cancelled once it is scheduled.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, timeUnit.toMillis(delay));
    }

    /**
     * Same as setPositiveListener: the click handlers are rebound right away, or later in
     * onViewCreated if the buttons do not exist yet.
     */
    public void setNegativeListener(@Nullable OnButtonClickListener negativeListener) {
        this.negativeListener = negativeListener;
        bindButtonListeners();
    }

    /**
     * T lets the callback receive the concrete dialog type that notifyChanged returns.
     */
    public interface OnButtonClickListener<T extends MaterialDialogFragment> {
        void onButtonClick(T dialog, View view);
    }
}
