/*
 * Groups items into named sections and shows them in a RecyclerView as a flat run of rows. Each
 * section contributes a header row followed by its items, and an optional loading row and footer
 * can follow. Two ordered maps hold the data: sections keeps every item under the name the
 * HeaderFormatter gives it, and filteredSections is the displayed copy that applyFilter rebuilds
 * from it. That rebuild empties collapsed sections and passes the rest through filterItems.
 * getItemCount, getItem and getItemViewType all walk filteredSections in insertion order to turn a
 * position into a header name, an item or the loading marker. Without a formatter every item lands
 * under NULL_HEADER and the rows are items only, so mutators call applyFilter before notifying.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A generic RecyclerView adapter that groups its items under section headers.
 */

public abstract class SectionArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, BooleanCallback {

    /**
     * Static, so all adapter instances synchronize on this one object.
     */
    private static Object LOCK = new Object();
    protected OnItemClickListener<T> itemClickListener;
    protected int headerOffset = 0;
    protected boolean collapsible = false;
    protected int choiceMode;
    private boolean headersEnabled = true;

    /**
     * Row types returned by getItemViewType; only TYPE_ITEM rows go to the subclass hooks
     * getItemLayout and createViewHolder.
     */
    private static final int TYPE_EMPTY_FOOTER = -54;
    private static final int TYPE_ITEM = -59;
    private static final int TYPE_HEADER = -55;
    private static final int TYPE_LOADING = -56;

    /**
     * Reserved keys in filteredSections: one marks the loading row, the other holds all items when
     * no formatter is set. addItem refuses a formatter result of NULL_HEADER so the two modes
     * cannot mix through it.
     */
    private static final String LOADING_MORE_HEADER = "LOADING_MORE_HEADER";
    private static final String NULL_HEADER = "NULL_HEADER";

    /**
     * Names of collapsed sections; they count only while collapsible is true.
     */
    private List<String> collapsedSections = new ArrayList<>();

    /**
     * Receives item clicks and decides whether a header click is handled by the listener.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        /**
         * Returning true leaves a header click to the listener, so the adapter does not toggle
         * that section.
         */
        default boolean isHeaderEnabled(String header) {
            return false;
        }
    }

    public interface HeaderFormatter<T> {
        String format(T item);
    }

    /**
     * Names the section of an item.
     */
    public interface Sectionizer<T> extends HeaderFormatter<T> {
        /**
         * The returned name is used directly as the map key and as the header title.
         */
        String getSectionText(T item);

        @Override
        default String format(T item) {
            return getSectionText(item);
        }
    }

    private @LayoutRes
    int itemLayoutRes;
    private @IdRes
    int sectionTitleId;
    private @LayoutRes
    int loadingLayoutRes;
    private @IdRes
    int loadingProgressId;
    private Context context;
    private Map<String, ArrayList<T>> filteredSections;
    private Map<String, ArrayList<T>> sections;
    private HeaderFormatter<T> headerFormatter;
    /**
     * Top padding put on every header except the one at position 0.
     */
    private int headerPaddingPx = 0;
    /**
     * Position where the loading row was inserted; onResult sets it and resets it to 0.
     */
    private int loadingMorePosition = 0;
    /**
     * When true, one extra row at the very end is the empty footer, counted after all sections.
     */
    private boolean showFooter = false;

    /**
     * Uses the platform's one-line list item for headers and its text1 view as the title.
     */
    public SectionArrayAdapter(Context context, List<T> objects, HeaderFormatter<T> sectionFormatter) {
        this(context, android.R.layout.simple_list_item_1, android.R.id.text1, objects, sectionFormatter);
    }

    public SectionArrayAdapter(Context context, @LayoutRes int itemLayoutRes, int sectionTitleId, List<T> objects, HeaderFormatter<T> sectionFormatter) {
        this(context, itemLayoutRes, sectionTitleId, R.layout.listview_footer_loading, R.id.pull_to_refresh_progress, objects, sectionFormatter);
    }

    public SectionArrayAdapter(Context context, @LayoutRes int itemLayoutRes, int sectionTitleId, @LayoutRes int loadingLayoutRes, @IdRes int loadingProgressId,
                               List<T> objects, HeaderFormatter<T> sectionFormatter) {
        this.itemLayoutRes = itemLayoutRes;
        this.sectionTitleId = sectionTitleId;
        this.loadingLayoutRes = loadingLayoutRes;
        this.loadingProgressId = loadingProgressId;
        this.context = context;
        this.filteredSections = new LinkedHashMap<>();
        this.sections = new LinkedHashMap<>();
        this.headerFormatter = sectionFormatter;
        // 10 dp converted to pixels with the display density, e.g. 30 px at density 3.
        headerPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // Groups the initial items before the first applyFilter so that filteredSections starts
        // populated; a null list leaves the adapter empty.
        addAllInternal(objects, false);
        applyFilter();
    }


    protected Set<String> getSectionNames() {
        return sections.keySet();
    }


    /**
     * Rebuilds filteredSections from sections on every call. With no filter and no collapsing, the
     * displayed lists are the same ArrayList objects as those in sections. Collapsed sections get
     * a fresh empty list but keep their header. The loading marker is not in sections, so a
     * rebuild drops it from the displayed map.
     */
    protected void applyFilter() {
        synchronized (LOCK) {
            if (getFilter() == null) {
                filteredSections.clear();

                if (collapsible) {
                    for (String section : sections.keySet()) {
                        ArrayList<T> items = null;
                        if (isCollapsed(section)) {
                            items = new ArrayList<>();
                        } else {
                            items = sections.get(section);
                        }

                        filteredSections.put(section, items);
                    }
                } else {
                    filteredSections.putAll(sections);
                }
            } else {
                filteredSections.clear();
                for (String section : sections.keySet()) {
                    ArrayList<T> items = null;

                    if (isCollapsed(section)) {
                        items = new ArrayList<>();
                    } else {
                        // Each visible section is passed through filterItems, which by default
                        // returns the list itself.
                        items = filterItems(sections.get(section));
                    }

                    filteredSections.put(section, items);
                }
            }
        }
    }

    /**
     * Collapsing has no effect unless collapsible is set.
     */
    protected boolean isCollapsed(String section) {
        return collapsible && collapsedSections.contains(section);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    protected ArrayList<T> filterItems(ArrayList<T> items) {
        return items;
    }

    /**
     * Item clicks consult this before reaching the listener; by default every position is enabled.
     */
    public boolean isSelectable(int position) {
        return isItemEnabled(position);
    }

    public boolean isItemEnabled(int position) {
        return true;
    }

    protected int getItemLayoutRes() {
        return itemLayoutRes;
    }

    /**
     * Maps a row position to a header name (a String cast to T), an item, or the loading marker.
     * With A = [a1, a2] and B = [b1], the rows are A, a1, a2, B, b1. For position 4, A is skipped
     * with itemCount 2, B's header sits at 1 + 2 = 3, and b1 is found at index 4 - (2 + 2) = 0.
     */
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        Object obj = null;
        if (filteredSections.containsKey(NULL_HEADER)) {
            // In the headerless mode the loading row follows the last item, at an index equal to
            // the item count.
            if (filteredSections.containsKey(LOADING_MORE_HEADER) && position == filteredSections.get(NULL_HEADER).size()) {
                obj = LOADING_MORE_HEADER;
            } else {
                obj = filteredSections.get(NULL_HEADER).get(position);
            }
        } else {
            int sectionCount = 0;
            int itemCount = 0;
            for (String section : filteredSections.keySet()) {
                if (position == sectionCount + itemCount) {
                    obj = section; // this is a header
                    break;
                }
                sectionCount++;
                ArrayList<T> itemList = filteredSections.get(section);
                // True when the target lies past this section's items; their count is then added
                // and the walk moves on to the next header.
                if (itemList.size() < position - (itemCount + sectionCount) + 1) {
                    itemCount += itemList.size();
                } else {
                    obj = itemList.get(position - (itemCount + sectionCount));
                    break;
                }
            }
        }
        return (T) obj;
    }

    protected boolean isItemPosition(int position) {
        return isItem(position);
    }

    /**
     * Excludes headers, the loading row, the footer and any position outside 0 to getItemCount() -
     * 1.
     */
    protected boolean isItem(int position) {
        return position >= 0 && position < getItemCount() && getItemViewType(position) != TYPE_HEADER
                && getItemViewType(position) != TYPE_LOADING && getItemViewType(position) != TYPE_EMPTY_FOOTER;
    }

    /**
     * Reads the unfiltered sections, so collapsed or filtered-out items still count. The last
     * non-empty section in insertion order supplies its final element, and null is returned when
     * every section is empty.
     */
    public T getLastItem() {
        String lastSection = null;
        for (String section : sections.keySet()) {
            if (!sections.get(section).isEmpty()) {
                lastSection = section;
            }
        }

        if (lastSection == null) {
            return null;
        }

        List<T> items = sections.get(lastSection);
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }


    /**
     * Counts from filteredSections. In headerless mode this is the items plus one for a loading
     * row. Otherwise it is one header per key, including the loading marker with its empty list,
     * plus that key's items; sections of 3 and 2 items give 7, or 8 with a footer.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;

        if (!filteredSections.isEmpty()) {
            if (filteredSections.containsKey(NULL_HEADER)) {
                itemCount += filteredSections.get(NULL_HEADER).size();
                itemCount += filteredSections.containsKey(LOADING_MORE_HEADER) ? 1 : 0;
            } else {
                for (String key : filteredSections.keySet()) {
                    itemCount++; // header
                    ArrayList<T> items = filteredSections.get(key);
                    itemCount += items.size();
                }
            }
        }
        // footer is not a section
        itemCount += showFooter ? 1 : 0;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first because getItem has no position for it.
        if (position == getItemCount() - 1 && showFooter) {
            return TYPE_EMPTY_FOOTER;
        }

        Object item = getItem(position);
        // Any String from getItem is treated as a map key, so it becomes either the loading row or
        // a header.
        if (item instanceof String) {
            if (item.equals(LOADING_MORE_HEADER)) {
                return TYPE_LOADING;
            } else {
                return TYPE_HEADER;
            }
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_EMPTY_FOOTER) {
            bindEmptyFooter(position, holder);
        } else if (viewType == TYPE_HEADER) {
            bindHeader(position, holder);
        } else if (viewType == TYPE_LOADING) {
            bindLoadingMore(position, holder);
        } else {
            bindViewHolder(position, holder, viewType);
        }
    }

    /**
     * Adds empty sections ahead of their items, upper-cased with the default locale, and keeps any
     * that already exist. addItem uses the formatter's text as given, so items join these sections
     * only when that text is also upper case.
     */
    public void addSections(String[] sections) {
        for (String section : sections) {
            String key = section.toUpperCase(Locale.getDefault());
            if (!this.sections.containsKey(key)) {
                ArrayList<T> items = new ArrayList<>();
                this.sections.put(key, items);
            }
        }

        applyFilter();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (viewType == TYPE_EMPTY_FOOTER) {
            int layoutId = getEmptyFooterLayoutRes();
            View view = inflater.inflate(layoutId, parent, false);

            holder = createEmptyFooterViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            // Headers reuse the item layout given to the constructor rather than a separate header
            // layout.
            int layoutId = getItemLayoutRes();
            View view = inflater.inflate(layoutId, parent, false);

            holder = createHeaderViewHolder(view);
        } else if (viewType == TYPE_LOADING) {
            int layoutId = getLoadingLayoutRes();
            View view = inflater.inflate(layoutId, parent, false);

            holder = createLoadingViewHolder(view);
        } else {
            // Item rows need getItemLayout or getItemResource overridden, because the default
            // throws for every view type.
            int layoutId = getItemLayout(viewType);
            View view = inflater.inflate(layoutId, parent, false);
            holder = createViewHolder(viewType, view);
        }
        return holder;
    }

    protected int getItemLayout(int viewType) {
        return getItemResource(viewType);
    }

    protected int getItemResource(int viewType) {
        throw new IllegalStateException("No item layout for view type " + viewType);
    }

    protected int getSectionTitleId() {
        return sectionTitleId;
    }

    public int getLoadingProgressId() {
        return loadingProgressId;
    }

    public int getLoadingLayoutRes() {
        return loadingLayoutRes;
    }

    public Context getContext() {
        return context;
    }

    protected RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
        return createItemViewHolder(viewType, view);
    }

    protected RecyclerView.ViewHolder createItemViewHolder(int viewType, View view) {
        return new SectionItemViewHolder(view);
    }

    protected void bindViewHolder(int position, RecyclerView.ViewHolder holder, int viewType) {
        bindItemView(position, holder, viewType);
    }

    protected void bindItemView(int position, RecyclerView.ViewHolder holder, int viewType) {
    }

    /**
     * A chain of hooks ending in getEmptySectionText, which returns null by default and so keeps
     * the empty subtitle hidden.
     */
    protected CharSequence getEmptyMessage() {
        return getEmptyText();
    }

    protected CharSequence getEmptyText() {
        return getEmptySectionText();
    }

    protected String getEmptySectionText() {
        return null;
    }

    @LayoutRes
    protected int getEmptyFooterLayoutRes() {
        return R.layout.view_empty_footer;
    }


    /**
     * The header is hidden for the NULL_HEADER key or when headers are disabled. Otherwise it
     * shows the title, turns the indicator to match the collapsed state, and shows the empty
     * subtitle for a section with no displayed items.
     */
    protected void bindHeader(int position, RecyclerView.ViewHolder holder) {
        String item = (String) getItem(position);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        if (NULL_HEADER.equals(item) || !headersEnabled) {
            headerViewHolder.itemView.setVisibility(View.GONE);
        } else {
            headerViewHolder.itemView.setVisibility(View.VISIBLE);
            boolean isCollapsed = isCollapsed(item);
            headerViewHolder.setRotated(isCollapsed);
            headerViewHolder.itemView.setPadding(0, position == 0 ? 0 : headerPaddingPx, 0, 0);
            headerViewHolder.titleView.setText(item);
            headerViewHolder.updateSubtitle(filteredSections.get(item).isEmpty(), isCollapsed);
        }
    }

    protected void bindEmptyFooter(int position, RecyclerView.ViewHolder holder) {
    }

    private void bindLoadingMore(int position, RecyclerView.ViewHolder holder) {

    }

    protected RecyclerView.ViewHolder createEmptyFooterViewHolder(View view) {
        return new EmptyFooterViewHolder(view);
    }

    protected HeaderViewHolder createHeaderViewHolder(View view) {
        return createSectionHeaderViewHolder(view);
    }

    protected SectionHeaderViewHolder createSectionHeaderViewHolder(View view) {
        return new SectionHeaderViewHolder(view);
    }

    private RecyclerView.ViewHolder createLoadingViewHolder(View view) {
        return new LoadingViewHolder(view);
    }

    /**
     * Returns the displayed list, which is empty while the section is collapsed.
     */
    protected ArrayList<T> getSection(String section) {
        return filteredSections.get(section);
    }

    /**
     * Clears under the lock and rebuilds the displayed map, leaving both maps empty.
     */
    public void clear() {
        synchronized (LOCK) {
            sections.clear();
            applyFilter();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the items one by one, then filters and notifies once for the whole batch.
     */
    private void addAllInternal(Collection<T> objects, boolean unique) {

        if (objects == null) {
            return;
        }

        for (T o : objects) {
            addItem(o, unique);
        }

        applyFilter();
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> objects) {
        addAllInternal(objects, false);
    }

    public void addItems(Collection<T> objects) {
        addAll(objects);
    }

    private void addInternal(T object) {
        addItem(object, false);
    }


    public void addAll(Collection<T> objects, boolean unique) {
        addAllInternal(objects, unique);
    }

    /**
     * Each single addition refilters and refreshes the whole list.
     */
    public void add(T object) {
        addInternal(object);
        applyFilter();
        notifyDataSetChanged();
    }

    /**
     * Collapses all sections if collapsible.
     */
    public void collapseAll() {
        // The set is replaced by the current section names, so sections created later start
        // expanded.
        collapsedSections.clear();
        collapsedSections.addAll(getSectionNames());
        applyFilter();
        notifyDataSetChanged();
    }

    /**
     * Removes the item at a row position from the displayed lists, which by default are the same
     * objects held in sections, and returns it. A header position returns null, and in headerless
     * mode the removed item is not returned. No notify call is sent, so the caller must send one.
     */
    public T removeItem(int position) {
        T result = null;
        if (filteredSections.containsKey(NULL_HEADER)) {
            filteredSections.get(NULL_HEADER).remove(position);

        } else {
            int sectionCount = 0;
            int itemCount = 0;
            for (String section : filteredSections.keySet()) {
                if (position == sectionCount + itemCount) {
                    break; // this is a header
                }
                sectionCount++;
                ArrayList<T> itemList = filteredSections.get(section);
                if (itemList.size() < position - (itemCount + sectionCount) + 1) {
                    itemCount += itemList.size();
                } else {
                    result = itemList.remove(position - (itemCount + sectionCount));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Puts the item under the formatter's section name, creating that section at the end of the
     * insertion order on first use. With unique set, an item already in that section, compared by
     * equals, is skipped.
     */
    private void addItem(T object, boolean unique) {
        synchronized (LOCK) {
            String section;
            if (headerFormatter == null) {
                section = NULL_HEADER;
            } else {
                section = headerFormatter.format(object);

                if (NULL_HEADER.equals(section)) {
                    throw new RuntimeException("Section name cannot be '" + NULL_HEADER + "'");
                }
            }

            ArrayList<T> sectionList = sections.get(section);
            if (sectionList == null) {
                sectionList = new ArrayList<>();
                sections.put(section, sectionList);
            }

            if (!unique || !sectionList.contains(object)) {
                sectionList.add(object);
            }
        }
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }


    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        setItemClickListener(itemClickListener);
    }

    public void setSelectionMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Headers stay in the row count when disabled; bindHeader only hides them.
     */
    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;
        notifyDataSetChanged();
    }

    /**
     * Called with true to add the loading row and with false to remove it, and each branch acts
     * only on a change. The row goes just before any footer: with 7 rows and no footer it is
     * inserted at 7, and after removal getItemCount() returns 7 again, its former index.
     */
    @Override
    public void onResult(boolean result) {
        if (result) {
            if (!filteredSections.containsKey(LOADING_MORE_HEADER)) {
                loadingMorePosition = getItemCount() - (showFooter ? 1 : 0);
                filteredSections.put(LOADING_MORE_HEADER, new ArrayList<T>());
                notifyItemInserted(loadingMorePosition);
            }
        } else {
            if (filteredSections.containsKey(LOADING_MORE_HEADER)) {
                filteredSections.remove(LOADING_MORE_HEADER);
                notifyItemRemoved(getItemCount() - (showFooter ? 1 : 0));
                loadingMorePosition = 0;
            }
        }
    }

    private class EmptyFooterViewHolder extends RecyclerView.ViewHolder {

        public EmptyFooterViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Makes the whole row clickable and forwards clicks on selectable rows to the item listener.
     */
    public class CollapsibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CollapsibleViewHolder(View view) {
            super(view);

            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(this);
        }

        /**
         * The layout position is resolved through getItem, so a click delivers the item currently
         * drawn at that row.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null && isSelectable(getLayoutPosition())) {
                itemClickListener.onItemClick((T) getItem(getLayoutPosition()));
            }
        }


    }

    public class SectionItemViewHolder extends CollapsibleViewHolder {

        public SectionItemViewHolder(View view) {
            super(view);
        }
    }

    public class SectionHeaderViewHolder extends HeaderViewHolder {

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The indicator comes from getIconView, which returns null by default, so headers show no
         * rotation until a subclass supplies an icon.
         */
        @Override
        protected View getIndicatorView() {
            return getIconView();
        }

        protected View getIconView() {
            return null;
        }
    }

    protected class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar loadingProgress = itemView.findViewById(getLoadingProgressId());
        }
    }

    /**
     * Finds the title by the configured id and an optional subtitle by android.R.id.text2.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;

        public HeaderViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(getSectionTitleId());
            subtitleView = itemView.findViewById(android.R.id.text2);

            // A subclass may narrow the touch target; otherwise the whole header takes clicks.
            View touchView = getHeaderTouchView();
            (touchView != null ? touchView : itemView).setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // The section key is read back from the title text, so the displayed title
                    // must equal the map key.
                    String section = titleView.getText().toString();
                    if (!itemClickListener.isHeaderEnabled(section)) {
                        if (collapsible) {
                            // The size is taken from the unfiltered section before toggling. The
                            // rows after the header are then removed or inserted as one range that
                            // starts right after it.
                            int numberOfElements = sections.get(section).size();
                            boolean collapsed = toggleSection(titleView.getText().toString());
                            applyFilter();

                            int position = getAdapterPosition();
                            if (collapsed) {
                                notifyItemRangeRemoved(position + 1, numberOfElements);
                            } else {
                                notifyItemRangeInserted(position + 1, numberOfElements);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Returns true when the section has just been collapsed. The indicator ends at 0 degrees
         * for a collapsed section and at 90 for an expanded one, matching what setRotated applies
         * in bindHeader.
         */
        private boolean toggleSection(String section) {
            boolean collapsed = false;

            View indicatorView = getIndicatorView();
            // expanding
            if (isCollapsed(section)) {
                collapsedSections.remove(section);
                animateToCollapsed(indicatorView);
            } else {
                collapsedSections.add(section);
                animateToExpanded(indicatorView);
                collapsed = true;
            }

            return collapsed;
        }


        public void setRotated(boolean rotated) {
            View view = getIndicatorView();
            if (view != null) {
                view.setRotation(rotated ? getExpandedRotation() : getCollapsedRotation());
                view.setVisibility(View.VISIBLE);
            }
        }

        protected View getIndicatorView() {
            return null;
        }

        protected View getHeaderTouchView() {
            return null;
        }

        public int getExpandedRotation() {
            return 0;
        }

        public int getCollapsedRotation() {
            return 90;
        }


        public void animateToExpanded(View view) {
            if (view != null) {
                view.animate()
                        .setDuration(150)
                        .rotation(getExpandedRotation());
            }
        }

        public void animateToCollapsed(View view) {
            if (view != null) {
                view.animate()
                        .setDuration(150)
                        .rotation(getCollapsedRotation());
            }
        }

        /**
         * The subtitle is visible only for an empty, expanded section with a non-null message; its
         * text is set in every case.
         */
        public void updateSubtitle(boolean empty, boolean collapsed) {
            if (subtitleView != null) {
                subtitleView.setVisibility(empty && getEmptyMessage() != null && !collapsed ? View.VISIBLE : View.GONE);
                subtitleView.setText(getEmptyMessage());
            }
        }
    }

}
