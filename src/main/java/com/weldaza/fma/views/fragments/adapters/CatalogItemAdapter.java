/*
 * Shows a catalog list whose entries each hold either a single catalog item or a package, and
 * fills one row layout from whichever of the two is present. The constructor builds a currency
 * formatter once from the stored location settings, and bindItem uses it for every price. bindItem
 * checks the container's item first and falls back to its package, then sets name, price, deal,
 * autopay and series views for that kind. Every visibility is set on each bind, so a recycled
 * holder never keeps labels from a row of the other kind. Clicks are forwarded to the base class's
 * itemClickListener only for positions the base class reports as items.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.CurrencyFormatter;
import com.weldaza.foylife.R;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.android.util.api.model.ProgramType;
import com.galrelor.domain.pos.util.CartItemUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class CatalogItemAdapter extends CollapsibleAdapter<CatalogItemOrPackageContainer> {

    private final NumberFormat priceFormat;

    public CatalogItemAdapter(Context context, PreferenceStore preferenceStore, List<CatalogItemOrPackageContainer> data) {
        // The header lambda ignores its argument, so every entry maps to the same uppercased
        // "select pass" label.
        super(context, R.layout.pos_header_row, android.R.id.text1, data, item -> context.getString(R.string.pos_select_pass).toUpperCase());
        LocationMBOSettings mboSettings = preferenceStore.getLocationSettings();
        // Locale and the region-currency flag are read only here, so a settings change after
        // construction does not reach this adapter's prices.
        priceFormat = CurrencyFormatter.getCurrencyFormat(mboSettings.getStudioLocale(), mboSettings.getUseRegionCurrency());
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return getContext().getString(R.string.pos_empty_category);
    }

    @Override
    protected CatalogItemViewHolder createViewHolder(int layoutResId, View itemView) {
        return new CatalogItemViewHolder(itemView);
    }

    @Override
    protected void bindItem(int position, RecyclerView.ViewHolder holder, int itemType) {
        CatalogItemOrPackageContainer catalogContainer = getItem(position);
        CatalogItemViewHolder itemHolder = (CatalogItemViewHolder) holder;

        // A container whose item is null is treated as a package, and getPackage is then expected
        // to be non-null.
        if(catalogContainer.getItem() != null) {
            CatalogItem item = catalogContainer.getItem();
            itemHolder.nameText.setText(Html.fromHtml(item.getName()));
            // Half-even rounding to two decimals: 2.345 becomes 2.34 and 2.355 becomes 2.36,
            // because the dropped 5 goes toward the even neighbour.
            BigDecimal amount = item.getSalePrice().setScale(2, BigDecimal.ROUND_HALF_EVEN);

            if(item.isDeal()) {
                itemHolder.dealLabel.setVisibility(View.VISIBLE);
            } else {
                itemHolder.dealLabel.setVisibility(View.GONE);
            }

            // Items never carry the autopay label, and it is reset here because this holder may
            // last have shown a contract package.
            itemHolder.autopayLabel.setVisibility(View.GONE);
            // Only a strictly positive rounded amount is formatted; zero, a negative price, or
            // 0.004 (which rounds to 0.00) shows the free text.
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                itemHolder.priceText.setText(priceFormat.format(amount));
            } else {
                itemHolder.priceText.setText(R.string.pos_free);
            }

            CatalogItem.SeriesType seriesType = item.getSeriesType();
            ProgramType programType = item.getProgramTypeEnum();
            // Series text appears only for class and enrollment programs, and every other program
            // type hides it.
            if (programType == ProgramType.CLASS || programType == ProgramType.ENROLLMENT) {
                // seriesType must be non-null here, because switching on a null enum throws
                // NullPointerException.
                switch (seriesType) {
                    case Count:
                        itemHolder.seriesCountText.setVisibility(View.VISIBLE);
                        int sessionCount = item.getSessionCount();
                        String seriesText = getContext().getResources()
                                .getQuantityString(R.plurals.plural_pos_series_classes, sessionCount, sessionCount);
                        itemHolder.seriesCountText.setText(seriesText);
                        break;
                    case Time:
                        itemHolder.seriesCountText.setVisibility(View.VISIBLE);
                        itemHolder.seriesCountText.setText(R.string.pos_unlimited_series);
                        break;
                    default:
                        itemHolder.seriesCountText.setVisibility(View.GONE);
                        break;
                }
            } else {
                itemHolder.seriesCountText.setVisibility(View.GONE);
            }
        } else {
            CatalogPackage pkg = catalogContainer.getPackage();
            itemHolder.nameText.setText(pkg.getName());
            BigDecimal price;
            // Contract packages show the autopay price as returned, while other packages show the
            // discount price rounded half-even to two decimals.
            if (pkg.isContract()) {
                price = pkg.getPricing().getAutopayPrice();
            } else {
                price = pkg.getPricing().getDiscountPrice().setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }

            if (price.compareTo(BigDecimal.ZERO) > 0) {
                itemHolder.priceText.setText(priceFormat.format(price));
            } else {
                itemHolder.priceText.setText(R.string.pos_free);
            }
            // Both labels are set on every bind, covering contract and non-contract packages
            // alike.
            itemHolder.autopayLabel.setVisibility(pkg.isContract() ? View.VISIBLE : View.GONE);
            itemHolder.dealLabel.setVisibility(CartItemUtil.isDeal(pkg) ? View.VISIBLE : View.GONE);
            itemHolder.seriesCountText.setVisibility(View.GONE);  // Hide the series text for packages
        }
    }

    @Override
    protected void adjustItemHeight(int position, RecyclerView.ViewHolder holder) {
        // The base adjustment runs first and its height is then replaced by the fixed dimension;
        // requestLayout makes the new height take effect.
        super.adjustItemHeight(position, holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        Resources res = holder.itemView.getContext().getResources();
        lp.height = res.getDimensionPixelSize(R.dimen.fabHeightWithMargin);
        holder.itemView.requestLayout();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.catalog_item_row;
    }

    /**
     * Looks up the row's views once per holder so that bindItem can fill them without searching
     * again.
     */
    private class CatalogItemViewHolder extends CollapsibleAdapter<CatalogItemOrPackageContainer>.CollapsibleViewHolder {

        TextView nameText;
        TextView seriesCountText;
        TextView priceText;
        TextView dealLabel;
        TextView autopayLabel;

        CatalogItemViewHolder(View itemView) {
            super(itemView);

            RelativeLayout rowBackground = itemView.findViewById(R.id.row_bg);
            nameText = itemView.findViewById(R.id.name);
            seriesCountText = itemView.findViewById(R.id.series_count);
            dealLabel = itemView.findViewById(R.id.deal_label);
            autopayLabel = itemView.findViewById(R.id.autopay_label);
            priceText = itemView.findViewById(R.id.price);
        }

        @Override
        public void onClick(View view) {
            // Header positions fail isItem and produce no callback.
            if (itemClickListener != null && isItem(getAdapterPosition())) {
                CatalogItemOrPackageContainer clickedItem = getItem(getLayoutPosition());
                itemClickListener.onItemClick(clickedItem);
            }
        }
    }
}
