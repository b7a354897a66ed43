/*
 * Binds SessionType items into RecyclerView rows through SectionArrayAdapter, supplying each
 * item's upper-cased program name as the label function, collapsible header holders and
 * appointment-row item holders. bindViewHolder fills the name and description from HTML and shows
 * the description only when the line count is nonzero and the text is non-empty. Header holders
 * draw a caret icon that points in the reading direction of the default locale, and they hide it
 * unless the inherited collapsible flag is set.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.model.SessionType;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;
import java.util.Locale;

/**
 * Adapts {@link SessionType}s for use in a RecyclerView.
 */
public class SessionAdapter extends SectionArrayAdapter<SessionType>
        {

    /**
     * Fixed height of each row's description, counted in text lines; zero hides descriptions
     * entirely.
     */
    private int descriptionLines;

    public SessionAdapter(Context context, List<SessionType> sessions,
            int descriptionLines) {
        // The lambda yields the program name upper-cased, or an empty string when the session has
        // none, so no item ever yields null.
        super(context, R.layout.collapsible_header_row, android.R.id.text1, sessions,
                sessionType -> (sessionType.getProgramName() != null)
                        ? sessionType.getProgramName().toUpperCase()
                        : "");

        this.descriptionLines = descriptionLines;
        // Inherited flag, read by SessionHeaderViewHolder when it decides whether its caret icon
        // shows.
        this.collapsible = true;
    }

    @Override
    protected CharSequence getEmptyText() {
        // Returns null rather than any placeholder text for an empty list.
        return null;
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder(View itemView) {
        return new SessionHeaderViewHolder(itemView);
    }

    @Override
    protected int getItemLayout(int pos) {
        return R.layout.appointment_row;
    }

    @Override
    protected SessionViewHolder createItemViewHolder(int pos, View itemView) {
        return new SessionViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(int pos, RecyclerView.ViewHolder holder, int viewType) {
        final SessionType sessionType = getItem(pos);
        final SessionViewHolder sessionViewHolder = (SessionViewHolder)holder;
        // Converts 10dp to pixels for this display, for example 20 px at a density of 2.0, and
        // applies it on all four sides of the row.
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getContext().getResources().getDisplayMetrics());
        sessionViewHolder.rowView.setPadding(padding, padding, padding, padding);
        sessionViewHolder.nameText.setText(Html.fromHtml(sessionType.getName()));
        sessionViewHolder.descriptionText.setText(Html.fromHtml(sessionType.getDescription()));

        // Checks the rendered text rather than the raw string, so a description whose markup
        // renders to nothing also hides the view.
        if (descriptionLines == 0 || TextUtils.isEmpty(sessionViewHolder.descriptionText.getText())) {
        	sessionViewHolder.descriptionText.setVisibility(View.GONE);
        } else {
        	sessionViewHolder.descriptionText.setVisibility(View.VISIBLE);
        	// setLines fixes the height at exactly descriptionLines lines, whatever the length of
        	// the text.
        	sessionViewHolder.descriptionText.setLines(descriptionLines);

        }
    }

    private class SessionViewHolder extends CollapsibleViewHolder {
        View rowView;
        TextView nameText;
        TextView descriptionText;

        public SessionViewHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.row);
            nameText = (TextView)itemView.findViewById(android.R.id.text1);
            descriptionText = (TextView)itemView.findViewById(R.id.appointment_description);
        }
    }

    private class SessionHeaderViewHolder extends HeaderViewHolder {
        IconTextView rightIcon;

        public SessionHeaderViewHolder(View itemView) {
            super(itemView);
            rightIcon = (IconTextView)itemView.findViewById(R.id.rightIcon);
            // Uses the default locale's layout direction, so the caret points left in
            // right-to-left locales and right otherwise.
            boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                    == ViewCompat.LAYOUT_DIRECTION_RTL;
            FontAwesomeIcons expando = isRtl ? FontAwesomeIcons.fa_caret_left : FontAwesomeIcons.fa_caret_right;
            // Iconify renders {key} markup as the matching Font Awesome glyph.
            rightIcon.setText("{"+expando.key() + "}");
            rightIcon.setVisibility(collapsible ? View.VISIBLE : View.GONE);
        }

        /**
         * Hands the caret icon to the superclass as the header's touch view.
         */
        @Override
        protected View getHeaderTouchView() {
            return rightIcon;
        }
    }
}
