/*
 * Builds list rows for contact entries and picks one of three layouts by the entry's type. Button,
 * email and phone entries get an action-button row, logo entries get a logo row, and every other
 * type gets a plain title-and-info row. getView inflates a layout only when no recycled view is
 * given, caches its child views in a holder stored as the view's tag, and then bindItem fills that
 * holder. View type numbers are the type enum's ordinals and getViewTypeCount returns the enum
 * size, so recycled views stay separated by type. For action rows the info text is scanned for
 * social network names to choose an icon and a brand color.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.weldaza.fma.model.views.ContactInfo;
import com.weldaza.fma.util.ButtonStyler;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconButton;

import java.util.List;

public class ContactInfoAdapter extends ArrayAdapter<ContactInfo> {
    /**
     * Used by bindItem to resolve the button color, while getView reads getContext instead.
     */
    private Context context;

    public ContactInfoAdapter(Context context, List<ContactInfo> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    private void initViewHolder(View row) {
        // All three child views are looked up whatever the layout, and any view the inflated
        // layout lacks is stored as null, which is why bindItem checks titleText before using it.
        ContactViewHolder rowViewHolder = new ContactViewHolder();
        rowViewHolder.actionButton = (IconButton) row.findViewById(R.id.button);
        rowViewHolder.infoText = (TextView) row.findViewById(R.id.contact_info);
        rowViewHolder.titleText = (TextView) row.findViewById(R.id.contact_title);
        row.setTag(rowViewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        ContactInfo item = getItem(position);
        if (item == null) {
            // -1 is Android's "ignore" item view type, so rows for null entries are kept out of
            // view recycling.
            return -1;
        }

        return getItem(position).getType().ordinal();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final Context context = getContext();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen only at inflation. A recycled view already has the right layout
            // because the list reuses views only within the same view type.
            int viewType = getItemViewType(position);
            int layoutId = R.layout.contact_row;
            if (viewType == ContactInfo.ContactInfoType.ContactButton.ordinal()
                    || viewType == ContactInfo.ContactInfoType.ContactEmail.ordinal()
                    || viewType == ContactInfo.ContactInfoType.ContactPhone.ordinal()) {
                layoutId = R.layout.contact_extra_row;
            } else if (viewType == ContactInfo.ContactInfoType.ContactLogo.ordinal()) {
                layoutId = R.layout.contact_logo_row;
            }
            convertView = inflater.inflate(layoutId, parent, false);
            initViewHolder(convertView);
        }
        bindItem(position, convertView);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ContactInfo.ContactInfoType.values().length;
    }

    private void bindItem(int position, View row) {
        final ContactInfo contactInfo = getItem(position);
        if (contactInfo == null) {
            return;
        }
        int viewType = getItemViewType(position);
        ContactViewHolder rowViewHolder = (ContactViewHolder) row.getTag();

        // The same three types that getView maps to the extra-row layout, which holds the action
        // button.
        if (viewType == ContactInfo.ContactInfoType.ContactButton.ordinal()
                || viewType == ContactInfo.ContactInfoType.ContactEmail.ordinal()
                || viewType == ContactInfo.ContactInfoType.ContactPhone.ordinal()) {

            CharSequence iconString = null;
            // The defaults are no icon and the generic contact action color. The first network
            // name found in the info text replaces both, so text containing both "facebook" and
            // "twitter" gets the Facebook icon. Matching is a case-sensitive substring test.
            int resourceId = R.color.contactAction;
            String info = contactInfo.getInfo();
            if (info.contains("facebook")) {
                iconString = FontAwesomeIcons.fa_facebook_square.key();
                resourceId = R.color.facebook;
            } else if (info.contains("pinterest")) {
                iconString = FontAwesomeIcons.fa_pinterest_square.key();
                resourceId = R.color.pinterest;
            } else if (info.contains("twitter")) {
                iconString = FontAwesomeIcons.fa_twitter_square.key();
                resourceId = R.color.twitter;
            } else if (info.contains("yelp")) {
                iconString = FontAwesomeIcons.fa_yelp.key();
                resourceId = R.color.yelp;
            } else if (info.contains("foursquare")) {
                iconString = FontAwesomeIcons.fa_foursquare.key();
                resourceId = R.color.forsquare;
            } else if (info.contains("plus.google")) {
                iconString = FontAwesomeIcons.fa_google_plus_square.key();
                resourceId = R.color.googlePlus;
            } else if (info.contains("tumblr")) {
                iconString = FontAwesomeIcons.fa_tumblr_square.key();
                resourceId = R.color.tumblr;
            } else if (info.contains("vimeo")) {
                iconString = FontAwesomeIcons.fa_vimeo_square.key();
                resourceId = R.color.vimeo;
            } else if (info.contains("youtube")) {
                iconString = FontAwesomeIcons.fa_youtube_square.key();
                resourceId = R.color.youtube;
            } else if (info.contains("instagram")) {
                iconString = FontAwesomeIcons.fa_instagram.key();
                resourceId = R.color.instagram;
            } else if (info.contains("linkedin")) {
                iconString = FontAwesomeIcons.fa_linkedin_square.key();
                resourceId = R.color.linkedin;
            } else if (info.contains("weibo")) {
                iconString = FontAwesomeIcons.fa_weibo.key();
                resourceId = R.color.weibo;
            } else if (info.contains("vine")) {
                iconString = FontAwesomeIcons.fa_vine.key();
                resourceId = R.color.vine;
            }

            // With an icon, the text becomes "{<icon key>} <title>", the brace markup that
            // Iconify's IconButton draws as a glyph before the title; otherwise only the title is
            // shown.
            if (iconString != null) {
                rowViewHolder.actionButton.setText(String.format("{%1$s} %2$s",
                        iconString, contactInfo.getTitle()));
            } else {
                rowViewHolder.actionButton.setText(contactInfo.getTitle());
            }

            // The chosen color resource is resolved to a color value and handed to the shared
            // button styling helper.
            ButtonStyler.applyButtonStyle(rowViewHolder.actionButton,
                    ContextCompat.getColor(context, resourceId));

            // The click handler looks up the listener again when clicked and passes it the clicked
            // view and this row's entry.
            if (contactInfo.getActionListener() != null) {
                rowViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactInfo.getActionListener().onContactItemActionClick(v, contactInfo);
                    }
                });
            }
        } else if (viewType == ContactInfo.ContactInfoType.ContactLogo.ordinal()) {
            // Logo rows show the info text. The button is shown only when a listener exists and is
            // otherwise set to GONE, so it takes no space.
            rowViewHolder.infoText.setText(contactInfo.getInfo());
            if (contactInfo.getActionListener() != null) {
                rowViewHolder.actionButton.setVisibility(View.VISIBLE);
                rowViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactInfo.getActionListener().onContactItemActionClick(v, contactInfo);
                    }
                });
            } else {
                rowViewHolder.actionButton.setVisibility(View.GONE);
            }
        } else {
            // All remaining types show info and title, and the title view may be missing from the
            // plain layout.
            rowViewHolder.infoText.setText(contactInfo.getInfo());
            if (rowViewHolder.titleText != null) {
                rowViewHolder.titleText.setText(contactInfo.getTitle());
            }
        }
    }

    /**
     * Caches a row's child views in its tag so later binds skip the lookups.
     */
    private class ContactViewHolder {
        TextView titleText;
        TextView infoText;
        IconButton actionButton;
    }
}
