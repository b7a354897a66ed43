package com.weldaza.fma.views.fragments.dialogs;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.views.widgets.custom.MBLinearLayoutCompat;
import com.weldaza.foylife.R;
import com.galrelor.android.views.dialog.MaterialDialogFragment;
import com.galrelor.android.views.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that shows a list of strings as tappable single-line rows and reports the tapped row's
 * index and text to the listener.
 */
public final class SelectionListFragment extends MaterialDialogFragment {

    private static final String KEY_ITEMS = "items";

    /**
     * The listener is not saved with the instance state, so it has to be set again after
     * recreation.
     */
    private ItemSelectionListener listener;
    private List<String> items;
    private MBLinearLayoutCompat contentLayout;

    /**
     * Creates a row item for the selection list
     *
     * @param name the name of the item
     * @return the row element
     */
    private View createItemView(String name) {
        final int paddingLeftAndRight = ViewUtils.dpToPx(getContext(), 16);
        final int paddingTopAndBottom = ViewUtils.dpToPx(getContext(), 8);
        final TextView textView = new TextView(getContext());
        final LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textView.setText(name);
        // The dimension is already in pixels, so the unit is PX. Using SP here would scale the
        // size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.header_font_size));
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryAction));
        textView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
        textView.setLayoutParams(layoutParams);
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_light_gray_selector));

        return textView;
    }

    /**
     * Sets the item options
     *
     * @param items the items to select from
     */
    public SelectionListFragment setItems(List<String> items) {
        this.items = items;
        return this;
    }

    /**
     * Standard fragment lifecycle override
     *
     * @param inflater           the layout inflater
     * @param container          the root layout, if any
     * @param savedInstanceState the state to recover from, if any
     * @return the root element
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup.MarginLayoutParams layoutParams;

        contentLayout = new MBLinearLayoutCompat(getContext());
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp top margin needs MarginLayoutParams.
        layoutParams.setMargins(0, ViewUtils.dpToPx(getContext(), 8), 0, 0);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        // This draws a divider above the first row, between rows and below the last row.
        contentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        contentLayout.setLayoutParams(layoutParams);

        // The list layout is handed to the base dialog as its custom view before the base class
        // builds the root view.
        super.setCustomView(contentLayout);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Populates the layout with items
     *
     * @param view               the view to setup under
     * @param savedInstanceState the state to recover from, if any
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index matches the items list because rows are added in item order and are
                // the only children. The dividers are drawn by the layout, not added as views.
                final int position = contentLayout.indexOfChild(view);
                // With no listener set, a tap is ignored.
                if (listener != null) {
                    listener.onItemSelected(SelectionListFragment.this, position, items.get(position));
                }
            }
        };

        // Items set through setItems take priority. Saved state is used only when the fragment was
        // recreated without them. One of the two must supply a list, because the loop below
        // iterates it directly.
        if (items == null && savedInstanceState != null) {
            items = savedInstanceState.getStringArrayList(KEY_ITEMS);
        }

        for (final String item : items) {
            final View child = createItemView(item);
            child.setOnClickListener(clickListener);
            contentLayout.addView(child);
        }
    }

    /**
     * Stores the item options so they survive recreation
     *
     * @param outState the state to save into
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (items != null) {
            // Copied because putStringArrayList accepts only an ArrayList, while setItems takes
            // any List.
            outState.putStringArrayList(KEY_ITEMS, new ArrayList<>(items));
        }
    }

    /**
     * Need to register as a listener to receive item selections
     *
     * @param listener the callback for the item selection event
     */
    public void setOnItemSelectedListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Unsupported in this context; the layout resource is ignored
     *
     * @param layoutRes id of the custom fragment layout
     * @return the current fragment
     */
    @Override
    public MaterialDialogFragment setCustomLayoutRes(@LayoutRes int layoutRes) {
        // This delegates to a no-op, so a layout resource never replaces the generated list.
        return setLayoutRes(layoutRes);
    }

    /**
     * A no-op
     *
     * @param layoutRes id of the custom fragment layout
     * @return the dialog instance itself for chaining
     */
    public SelectionListFragment setLayoutRes(@LayoutRes int layoutRes) {
        return this;
    }

    /**
     * A callback interface for receiving notification that an item has been selected
     */
    public interface ItemSelectionListener {

        /**
         * Item selection event handler
         *
         * @param fragment the fragment issuing the notification
         * @param position the index of the selected index
         * @param item     the item name itself
         */
        void onItemSelected(SelectionListFragment fragment, int position, String item);
    }
}
