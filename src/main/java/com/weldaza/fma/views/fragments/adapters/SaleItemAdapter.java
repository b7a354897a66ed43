/*
 * Binds purchase line items to rows and groups them under upper-cased month-and-year headers taken
 * from each item's sale date. Money is shown with a currency format built once in the constructor
 * from the stored location settings. Every bind reuses that format along with the two day
 * formatters. Each view holder looks up its row views once and gives the date block its own
 * recolored copy of the row background.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.config.AppConstants;
import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.SaleItem;
import com.weldaza.fma.util.ColorUtils2;
import com.weldaza.fma.util.CurrencyFormatter;
import com.weldaza.foylife.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter whose items are SaleItems, shown with the profile_mypurchases_row layout.
 */
public class SaleItemAdapter extends CollapsibleAdapter<SaleItem> {
    /**
     * Day-of-week abbreviation and two-digit day of month for the date block; no locale is passed,
     * so the default locale decides the day names.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("EEE");
    private final DateFormat dateFormat = new SimpleDateFormat("dd");
    private final NumberFormat currencyFormat;
    
    public SaleItemAdapter(Context context, PreferenceStore preferences, List<SaleItem> items) {
        super(context, 
        
            R.layout.collapsible_header_row, android.R.id.text1, items, 
            
            new HeaderFormatter<SaleItem>() {
                // Full month name plus four-digit year, upper-cased afterwards, so every item from
                // the same month yields identical header text.
                private DateFormat monthFormat = 
                        new SimpleDateFormat("MMMM yyyy");
        
                // Prepare section header data
                @Override
                public String getHeader(SaleItem item) {
                    // An item with no sale, or a sale with no date, gets an empty header instead
                    // of failing.
                    return item.getSale() != null && 
                           item.getSale().getSaleDate() != null ? 
                        monthFormat.format(item.getSale().getSaleDate()).toUpperCase() : "";
                }
            });
        
        // The settings must be present here; the studio locale and the regional-currency flag
        // decide symbol and grouping for every amount this adapter shows.
        LocationMBOSettings settings = preferences.getLocationSettings();
        this.currencyFormat = CurrencyFormatter.getCurrencyFormat(
                settings.getStudioLocale(), settings.getUseRegionCurrency());
    }

    @Override
    protected SaleItemViewHolder createViewHolder(int viewType, View view) {
        return new SaleItemViewHolder(view);
    }

    @Override
    protected void bindViewHolder(int position, 
            RecyclerView.ViewHolder holder, int viewType) {
        
        SaleItem item = getItem(position);
        SaleItemViewHolder viewHolder = (SaleItemViewHolder) holder;
        
        viewHolder.nameView.setText(item.getDescription());

        // The total is the amount actually paid, shown apart from the unit price and tax lines
        // below.
        viewHolder.priceTotalView.setText(
                currencyFormat.format(item.getAmountPaid()));

        viewHolder.priceView.setText(
                currencyFormat.format(item.getPrice()));
        
        viewHolder.taxView.setText(
                currencyFormat.format(item.getTax()));
        // Only a strictly positive tax shows the row, so 0.00 hides it; visibility is set on every
        // bind so a recycled row never keeps the previous item's state.
        viewHolder.taxRow.setVisibility(
                item.getTax().floatValue() > 0 ? View.VISIBLE : View.GONE);
        
        viewHolder.quantityView.setText(
                String.valueOf(item.getQuantity()));
        // Quantity 1 (or less) hides the row; 2 or more shows it.
        viewHolder.quantityRow.setVisibility(
                item.getQuantity() > 1 ? View.VISIBLE : View.GONE);
        
        // Uses the sale's date-time rather than the sale date used for headers; with neither, both
        // day fields are blanked so recycled rows show no stale day.
        Date date = item.getSale() != null ? item.getSale().getSaleDateTime() : null;
        viewHolder.dayNameView.setText(date != null ? dayFormat.format(date) : "");
        viewHolder.dateView.setText(date != null ? dateFormat.format(date) : "");

        // Starts empty so a row without location data clears text left by its previous item.
        String locationName = "";
        // If Item has Sale with available loaction data
        if (item.getSale() != null && item.getSale().getLocation() != null) {
            locationName = item.getSale().getLocation().getName();
        }
        
        viewHolder.locationView.setText(locationName);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.profile_mypurchases_row;
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return null;
    }
    
    /**
     * Holds the row's views, found once per inflated row so binding does no lookups.
     */
    private class SaleItemViewHolder extends CollapsibleAdapter<SaleItem>.CollapsibleViewHolder {
        TextView priceTotalView;
        TextView dayNameView;
        TextView dateView;
        TextView nameView;
        TextView taxView;
        TableRow taxRow;
        TextView priceView;
        TextView quantityView;
        TableRow quantityRow;
        TextView locationView;
        
        public SaleItemViewHolder(View view) {
            super(view);
            priceTotalView = (TextView) view.findViewById(R.id.item_price_total);
            dayNameView = (TextView) view.findViewById(R.id.item_day_name);
            nameView = (TextView) view.findViewById(R.id.item_name);
            dateView = (TextView) view.findViewById(R.id.item_date);
            taxView = (TextView) view.findViewById(R.id.item_tax);
            taxRow = (TableRow) view.findViewById(R.id.item_row_tax);
            priceView = (TextView) view.findViewById(R.id.item_price);
            quantityView = (TextView) view.findViewById(R.id.item_qty);
            quantityRow = (TableRow) view.findViewById(R.id.item_row_qty);
            locationView = (TextView) view.findViewById(R.id.item_location);

            final Context context = SaleItemAdapter.this.getContext();
            final Resources res = context.getResources();

            View dateLayout = view.findViewById(R.id.row_date_layout);
            // Drawables from the same resource share state, so the mutate calls below are what
            // keep the recoloring limited to this row.
            StateListDrawable bg = 
                    (StateListDrawable) ContextCompat.getDrawable(context, R.drawable.row_left_bg);
            
            dateLayout.setBackgroundDrawable(bg);
            
            // Update border and background with colors
            int[] currentState = bg.getState();
            
            // Forcing the enabled state selects the normal-state child, so getCurrent returns the
            // layer list to recolor; other states keep their resource colors.
            bg.setState(new int[] { android.R.attr.state_enabled }); // normal state
            LayerDrawable border = (LayerDrawable) bg.getCurrent().mutate();
            GradientDrawable normalBorder = 
                    (GradientDrawable) border.findDrawableByLayerId(R.id.border).mutate();
            GradientDrawable normalBg = 
                    (GradientDrawable) border.findDrawableByLayerId(R.id.background).mutate();

            int color = ContextCompat.getColor(context, android.R.color.black);
            // Both colors shade black; the border uses 1 - 0.8 × SHADE_FACTOR and the fill 1 -
            // SHADE_FACTOR, so for any positive factor the border's argument is nearer 1 than the
            // fill's and the two differ.
            int borderColor = ColorUtils2.shade(color, 1-0.80f*AppConstants.SHADE_FACTOR);
            int backgroundColor = ColorUtils2.shade(color, 1-AppConstants.SHADE_FACTOR);
            
            // Draws a dashed stroke: the width is cut to whole pixels, while dash length and gap
            // stay float pixels.
            normalBorder.setStroke((int) res.getDimension(R.dimen.schedule_time_border_width), 
                    borderColor, 
                    res.getDimension(R.dimen.schedule_time_border_dash_width), 
                    res.getDimension(R.dimen.schedule_time_border_dash_gap));
            normalBg.setColor(backgroundColor);

            // Reset state
            bg.setState(currentState);
        }
    }
}
