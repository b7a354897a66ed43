/*
 * Shows service categories as rows in a sectioned RecyclerView list, each row bound to the
 * category's name. Every item is given the same header text, the uppercased categories string, and
 * all rows share one layout and one holder type.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.foylife.R;
import com.galrelor.domain.ServiceCategory;

import java.util.List;

public class CategoryHeaderAdapter extends SectionArrayAdapter<ServiceCategory> {

    public CategoryHeaderAdapter(Context context, List<ServiceCategory> items) {
        // The section function ignores its item and returns the same string for every category, so
        // every item reports identical header text.
        super(context, R.layout.pos_header_row, android.R.id.text1, items, item -> context.getString(R.string.pos_categories).toUpperCase());
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(int itemType, View itemView) {
        return new CategoryViewHolder(itemView);
    }

    @Override
    protected int getItemLayout(int itemType) {
        return R.layout.pos_category_row;
    }

    @Override
    protected CharSequence getEmptyMessage() {
        // Null means this adapter supplies no empty-list message text.
        return null;
    }

    @Override
    protected void bindViewHolder(int index, RecyclerView.ViewHolder viewHolder, int itemType) {
        // The cast holds because createViewHolder only ever builds CategoryViewHolder instances.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        ServiceCategory item = getItem(index);
        categoryViewHolder.nameView.setText(item.getName());
    }

    private class CategoryViewHolder extends CollapsibleViewHolder {
        private TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder so that binding does not search the row
            // again.
            nameView = itemView.findViewById(R.id.name);
        }
    }

}
