/*
 * Makes a SectionArrayAdapter whose sections collapse and splits its hooks for subclasses. Binding
 * a row first calls adjustItemHeight, which does nothing here, then bindItem, which by default
 * runs the parent's binding; the item layout likewise goes through getLayoutResId, which defaults
 * to the parent's layout.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A {@link SectionArrayAdapter} whose sections collapse when their header is tapped.
 */
public abstract class CollapsibleAdapter<T> extends SectionArrayAdapter<T> {

    /**
     * Lets subclasses supply getHeader; the parent's format forwards to it.
     */
    public interface HeaderFormatter<T> extends SectionArrayAdapter.HeaderFormatter<T> {
        String getHeader(T item);

        @Override
        default String format(T item) {
            return getHeader(item);
        }
    }

    public CollapsibleAdapter(Context context, @LayoutRes int headerLayoutRes, @IdRes int headerTextId, List<T> items,
                              HeaderFormatter<T> headerFormatter) {
        super(context, headerLayoutRes, headerTextId, items, headerFormatter);
        // Set in the constructor so every instance starts collapsible.
        setCollapsible(true);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return getLayoutResId(viewType);
    }

    /**
     * Subclasses override this rather than getItemLayout; by default it returns the parent's
     * layout.
     */
    protected int getLayoutResId(int viewType) {
        return super.getItemLayout(viewType);
    }

    @Override
    protected void bindViewHolder(int position, RecyclerView.ViewHolder holder, int viewType) {
        // Height is adjusted before binding, so bindItem works on the holder after any height
        // change.
        adjustItemHeight(position, holder);
        bindItem(position, holder, viewType);
    }

    protected void bindItem(int position, RecyclerView.ViewHolder holder, int itemType) {
        super.bindViewHolder(position, holder, itemType);
    }

    /**
     * Subclasses override this to change a row's height before the row is bound.
     */
    protected void adjustItemHeight(int position, RecyclerView.ViewHolder holder) {
    }
}
