/*
 * Shows Service items under upper-cased type-group headers. Each row shows the name, a price in
 * the studio's currency, a struck-through original price when a promo applies, a tax amount, and
 * quantity controls. Row selection is kept by adapter position in a SparseBooleanArray: clicks
 * toggle it, single-choice mode clears it first, and getSelectedServices reads it back. The
 * quantity buttons change the Service object itself, tell the optional listener, and rebind the
 * row, whose colours depend on whether the quantity is above zero.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.Service;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.CurrencyFormatter;
import com.weldaza.fma.views.layouts.CheckableRelativeLayout;
import com.weldaza.foylife.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends SectionArrayAdapter<Service> {

    public interface QuantityChangeListener {
        void onQuantityChanged(Service item);
    }

    /**
     * Keyed by adapter position, not by service, so a mark stays with the position if the list
     * changes. A position that is toggled off keeps an entry holding false.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private final NumberFormat priceFormat;

    /**
     * When false the whole quantity control is GONE; it starts false.
     */
    private boolean showQuantityControls;
    private QuantityChangeListener listener;

    public ServiceAdapter(Context context,
                          PreferenceStore prefs,
                          List<Service> services) {
        super(context,
                R.layout.collapsible_header_row,
                android.R.id.text1,
                services,
                item -> (item.getTypeGroup() != null) ? item.getTypeGroup().toUpperCase() : "");

        // The currency format is fixed at construction from the location settings' studio locale
        // and region-currency flag.
        LocationMBOSettings settings = prefs.getLocationSettings();
        this.priceFormat = CurrencyFormatter.getCurrencyFormat(
                settings.getStudioLocale(),
                settings.getUseRegionCurrency());
    }

    public void toggleSelection(int position) {
        // A missing entry counts as unselected, so the first toggle sets true and the second
        // false. notifyItemChanged rebinds the row so its selected state updates.
        final boolean checked = selectedPositions.get(position, false);
        selectedPositions.put(position, !checked);
        notifyItemChanged(position);
    }

    public List<Service> getSelectedServices() {
        final List<Service> selected = new ArrayList<>();
        final int count = getItemCount();
        // Walks every adapter position and adds only those marked true, so the result is in list
        // order; unmarked positions are never passed to getItem.
        for (int i = 0; i < count; i++) {
            if (selectedPositions.get(i)) {
                final Service service = getItem(i);
                selected.add(service);
            }
        }

        return selected;
    }

    public void clearSelections() {
        selectedPositions.clear();
        // Every row is rebound because any of them may have been shown as selected.
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence getEmptyText() {
        return null;
    }

    @Override
    protected ServiceViewHolder createItemViewHolder(int pos, View itemView) {
        return new ServiceViewHolder(itemView);
    }

    @Override
    protected int getItemLayout(int pos) {
        return R.layout.services_row;
    }

    @Override
    protected void bindViewHolder(int pos, RecyclerView.ViewHolder holder, int viewType) {
        final Service service = getItem(pos);
        final ServiceViewHolder serviceHolder = (ServiceViewHolder)holder;
        serviceHolder.nameText.setText(Html.fromHtml(service.getName()));
        serviceHolder.quantityControl.setVisibility(showQuantityControls ? View.VISIBLE : View.GONE);

        // price with scale of 2
        BigDecimal price = BigDecimal.valueOf(service.getOnlinePrice().doubleValue()).setScale(2, RoundingMode.HALF_EVEN);

        // The original price was rounded half-even to two places, e.g. 12.345 becomes 12.34. With
        // a promo, that price is shown struck out and the promo price replaces it without
        // rescaling; the tax below is computed from whichever price is shown.
        if(service.getAppliedPromo() != null) {
            serviceHolder.originalPriceText.setVisibility(View.VISIBLE);
            serviceHolder.originalPriceText.setText(priceFormat.format(price));
            price = BigDecimal.valueOf(service.getPriceWithPromo().doubleValue());
        } else {
            serviceHolder.originalPriceText.setVisibility(View.GONE);
        }

        serviceHolder.priceText.setText(priceFormat.format(price));

        // A null tax rate counts as zero. compareTo is used because it treats 0 and 0.00 as equal
        // where equals would not.
        final BigDecimal taxRate = (service.getTaxRate() != null)
                ? BigDecimal.valueOf(service.getTaxRate().doubleValue())
                : BigDecimal.ZERO;

        if (taxRate.compareTo(BigDecimal.ZERO) == 0) {
            serviceHolder.taxesText.setVisibility(View.GONE);
        } else {
            serviceHolder.taxesText.setVisibility(View.VISIBLE);
            // The rate is applied as a fraction and rounded half-even to two places, e.g. price
            // 20.00 at rate 0.0825 gives 1.65.
            final BigDecimal taxAmount = price.multiply(taxRate).setScale(2, RoundingMode.HALF_EVEN);
            serviceHolder.taxesText.setText(priceFormat.format(taxAmount));
        }

        // Click listeners are set again on every bind so they capture this row's current service.
        // Rebinding at the holder's adapter position refreshes the quantity text and colours.
        serviceHolder.increaseButton.setOnClickListener(v -> {
            service.setQuantity(service.getQuantity() + 1);
            serviceHolder.rowLayout.setEnabled(true);
            if (listener != null) {
                listener.onQuantityChanged(service);
            }
            notifyItemChanged(serviceHolder.getAdapterPosition());
        });
        serviceHolder.decreaseButton.setOnClickListener(v -> {
            // Decrease never goes below zero; at zero it still sets 0, notifies the listener and
            // rebinds the row.
            if (service.getQuantity() > 0) {
                service.setQuantity(service.getQuantity() - 1);
            } else {
                service.setQuantity(0);
            }

            if (listener != null) {
                listener.onQuantityChanged(service);
            }
            notifyItemChanged(serviceHolder.getAdapterPosition());
        });
        // A quantity above zero gets the service background and the service_label colour state
        // list, with the original price in the cancelAction colour. Otherwise every label uses the
        // normal label colour at 70% alpha.
        if(service.getQuantity() > 0) {
            serviceHolder.rowLayout.setBackgroundResource(R.drawable.service_background);
            final ColorStateList selectedLabelColors = ContextCompat.getColorStateList(
                    getContext(), R.color.service_label);
            serviceHolder.nameText.setTextColor(selectedLabelColors);
            serviceHolder.priceText.setTextColor(selectedLabelColors);
            serviceHolder.originalPriceText.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.cancelAction));
            serviceHolder.taxesText.setTextColor(selectedLabelColors);
            serviceHolder.quantityText.setTextColor(selectedLabelColors);
            serviceHolder.decreaseButton.setTextColor(selectedLabelColors);
        } else {
            final int labelColor = ColorUtils2.withAlpha(
                    ContextCompat.getColor(getContext(), R.color.serviceLabelNormal),
                    0.7f);
            serviceHolder.nameText.setTextColor(labelColor);
            serviceHolder.priceText.setTextColor(labelColor);
            serviceHolder.originalPriceText.setTextColor(labelColor);
            serviceHolder.taxesText.setTextColor(labelColor);
            serviceHolder.quantityText.setTextColor(labelColor);
            serviceHolder.decreaseButton.setTextColor(labelColor);
        }

        serviceHolder.quantityText.setText(String.valueOf(service.getQuantity()));

        // The selected look comes only from the selection map, not from the quantity.
        final boolean checked = selectedPositions.get(pos, false);
        serviceHolder.rowLayout.setSelected(checked);
    }

    private class ServiceViewHolder extends CollapsibleViewHolder {
        CheckableRelativeLayout rowLayout;
        TextView nameText;
        TextView priceText;
        TextView originalPriceText;
        TextView taxesText;
        TextView quantityText;
        ViewGroup quantityControl;
        Button increaseButton;
        Button decreaseButton;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            rowLayout = (CheckableRelativeLayout)itemView.findViewById(R.id.row_bg);
            nameText = (TextView)itemView.findViewById(R.id.name);
            priceText = (TextView)itemView.findViewById(R.id.price);
            originalPriceText = (TextView)itemView.findViewById(R.id.original_price);
            taxesText = (TextView)itemView.findViewById(R.id.taxes);
            quantityText = (TextView)itemView.findViewById(R.id.quantity);
            quantityControl = (ViewGroup)itemView.findViewById(R.id.quantity_control);
            increaseButton = (Button)itemView.findViewById(R.id.quantity_up);
            decreaseButton = (Button)itemView.findViewById(R.id.quantity_down);

            // strike out the original price
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onClick(View view) {
            // Acts only when a listener is set and the position is an item row rather than a
            // header. In single-choice mode, clearing first means clicking the already-selected
            // row leaves it selected: clear sets it false, then the toggle sets it true.
            if (itemClickListener != null && isItemPosition(getAdapterPosition())) {
                if(choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                    clearSelections();
                }
                // The toggle and item lookup use the layout position, while the guard above
                // checked the adapter position.
                final int position = getLayoutPosition();
                toggleSelection(position);
                itemClickListener.onItemClick(getItem(position));
            }
        }
    }

}
