/*
 * Shows perks in a collapsible list grouped under "redeeming" and "earning" headers, and keeps a
 * per-position selection in a SparseBooleanArray. With choiceMode set to 1, a click clears every
 * selection before toggling the clicked row, so clicks leave at most one perk selected. bindItem
 * reads that array to mark rows selected, and getSelectedPerk scans it in position order to return
 * the first selected perk, or null.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.model.Perk;
import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.util.List;

public class PerkAdapter extends CollapsibleAdapter<Perk> {

    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public PerkAdapter(Context context, List<Perk> data) {
        // Redeem is tested before earn, so a perk flagged as both gets the redeeming header, and
        // one flagged as neither gets an empty header string.
        super(context, R.layout.collapsible_header_row, android.R.id.text1, data, perk -> {
            if (perk.isRedeem()) {
                return context.getString(R.string.pkv_redeeming_perks).toUpperCase();
            } else {
                if (perk.isEarn()) {
                    return context.getString(R.string.pkv_earning_perks).toUpperCase();
                }
                return "";
            }
        });

        // The click handler reads this value to switch to single-choice behaviour.
        choiceMode = 1;
    }

    public void toggleSelection(int pos) {
        // Positions that were never touched read as false, so the first toggle selects them.
        final boolean isChecked = selectedPositions.get(pos, false);
        selectedPositions.put(pos, !isChecked);
        // Only this row is rebound, which is where bindItem applies the new selected state.
        notifyItemChanged(pos);
    }

    public Perk getSelectedPerk() {
        List<Perk> perks = new ArrayList<>();
        // The loop stops at the first selected position, so the list never holds more than one
        // perk; it returns null when nothing is selected or the adapter is empty.
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedPositions.get(i)) {
                perks.add(getItem(i));
                break;
            }
        }

        return perks.size() > 0 ? perks.get(0) : null;
    }

    public void clearSelection() {
        selectedPositions.clear();
        // Every row is rebound, because any number of positions may have been selected before the
        // clear.
        notifyDataSetChanged();
    }

    @Override
    protected PerkViewHolder createViewHolder(int layoutResId, View itemView) {
        return new PerkViewHolder(itemView);
    }

    @Override
    protected void bindItem(int position, RecyclerView.ViewHolder holder, int itemType) {
        Perk item = getItem(position);
        PerkViewHolder itemHolder = (PerkViewHolder) holder;

        itemHolder.perkName.setText(Html.fromHtml(item.getTitle()));

        String perkPointsText;
        // Earn is checked first: 50 points shows "+50" for earning, "-50" for redeeming, and "50"
        // for neither.
        int perkPoints = item.getPoints();
        if (item.isEarn()) {
            perkPointsText = "+" + perkPoints;
        } else if (item.isRedeem()) {
            perkPointsText = "-" + perkPoints;
        } else {
            perkPointsText = "" + perkPoints;
        }

        itemHolder.perkPoints.setText(getContext().getString(R.string.pkv_perks_pts, perkPointsText));

        // The selected state is applied on every bind, since a recycled row view may carry another
        // position's state.
        itemHolder.itemView.setSelected(selectedPositions.get(position));
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.perk_row;
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return null;
    }

    private class PerkViewHolder extends CollapsibleAdapter<Perk>.CollapsibleViewHolder {

        TextView perkName;
        TextView perkPoints;

        public PerkViewHolder(View itemView) {
            super(itemView);
            perkName = itemView.findViewById(R.id.perk_name);
            perkPoints = itemView.findViewById(R.id.perk_points);
        }

        @Override
        public void onClick(View view) {
            int clickedPosition = getAdapterPosition();
            if (itemClickListener != null && isItem(clickedPosition)) {
                // Single choice mode: only one perk stays selected
                if (choiceMode == 1) {
                    // Clearing before the toggle means clicking the already-selected row leaves it
                    // selected: it is reset to false, then toggled back to true.
                    clearSelection();
                }

                toggleSelection(clickedPosition);
                itemClickListener.onItemClick(getItem(clickedPosition));
            }
        }
    }
}
