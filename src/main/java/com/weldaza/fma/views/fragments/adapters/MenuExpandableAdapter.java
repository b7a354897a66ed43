/*
 * Feeds an expandable navigation menu in which each top-level item is a group and its submenu
 * items are its children. Group rows use a layout chosen by item type: the standard menu row for
 * header and section items, a user card for user items, and a logo row for logo items. Every child
 * uses the standard menu row. Item types map to view types by enum ordinal, so the list reuses
 * views only among rows of the same type. Binding fills menu rows with icon, background, colored
 * title and a right-hand arrow or chevron, and fills the user card with name, email, photo and
 * membership-card button.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.weldaza.fma.imaging.ImageLoader;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.views.MenuDrawerItem;
import com.weldaza.fma.model.views.MenuDrawerItemClient;
import com.weldaza.fma.util.StringUtils;
import com.weldaza.fma.views.widgets.TintedLayerDrawable;
import com.weldaza.foylife.R;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.galrelor.domain.User;

import app.session.SessionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference, not copied, so addItems and clear change the list the caller passed in.
     */
    private ArrayList<MenuDrawerItem> menuItems;
    private Context context;

    public MenuExpandableAdapter(Context context, ArrayList<MenuDrawerItem> items) {
        menuItems = items;
        this.context = context;
    }

    /**
     * Header and section items use the header text colors and every other type uses the regular
     * menu row colors. getTextColor and getRowBackground follow the same split.
     */
    private ColorStateList getTextColorList(Context context, MenuDrawerItem item) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.menu_row_text);

        switch (item.getType()) {
            case header:
            case section:
                colorStateList = ContextCompat.getColorStateList(context, R.color.menu_header_row_text);
                break;
        }
        return colorStateList;
    }

    /**
     * Returns a single color rather than a state list and serves as the default tint for drawable
     * icons in bindRow.
     */
    private int getTextColor(Context context, MenuDrawerItem item) {
        int color = ContextCompat.getColor(context, R.color.menuPrimaryText);

        switch (item.getType()) {
            case header:
            case section:
                color = ContextCompat.getColor(context, R.color.menuHeaderLabel);
                break;
        }

        return color;
    }

    /**
     * An item with its own icon color gets a two-entry list in which pressed shows the selected
     * text color and enabled shows the item's color. Without one, the icon follows the title's
     * color list.
     */
    private ColorStateList getIconColorList(Context context, MenuDrawerItem item) {
        ColorStateList colorStateList;
        if (item.getIconColor() != MenuDrawerItem.NO_COLOR) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_enabled}
            };

            int[] colors = new int[]{
                    ContextCompat.getColor(context, R.color.menuSelectedText),
                    item.getIconColor()
            };
            colorStateList = new ColorStateList(states, colors);
        } else {
            colorStateList = getTextColorList(context, item);
        }

        return colorStateList;
    }

    /**
     * Appends without removing duplicates and then redraws the list.
     */
    public void addItems(Collection<MenuDrawerItem> items) {
        menuItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Items without a submenu yield null here, matching the zero count that getChildrenCount
        // reports for them.
        if (menuItems.get(groupPosition).getSubmenu() == null) {
            return null;
        }

        return menuItems.get(groupPosition).getSubmenu().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Casts and dereferences directly, so it must only be asked for positions below
        // getChildrenCount.
        return ((MenuDrawerItem) getChild(groupPosition, childPosition)).getMenuID();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return ((MenuDrawerItem) getChild(groupPosition, childPosition)).getType().ordinal();
    }

    @Override
    public int getChildTypeCount() {
        // The count equals the number of enum constants, so every ordinal returned by getGroupType
        // and getChildType is a valid view type.
        return MenuDrawerItem.MenuDrawerItemType.values().length;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        // Children always use the standard menu row, whatever their type.
        if (convertView == null) {
            MenuRowViewHolder rowViewHolder = new MenuRowViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_row, parent, false);
            rowViewHolder.rightIcon = (IconTextView) convertView.findViewById(R.id.rightIcon);
            rowViewHolder.nameText = (TextView) convertView.findViewById(R.id.menuName);
            rowViewHolder.leftIcon = (IconTextView) convertView.findViewById(R.id.leftIcon);
            convertView.setTag(rowViewHolder);
        }
        // Children are bound with isExpanded false, so a header-type child shows the down arrow.
        bindRow((MenuDrawerItem) getChild(groupPosition, childPosition), isLastChild, false, convertView, parent);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (menuItems.get(groupPosition).getSubmenu() == null) {
            return 0;
        }

        return menuItems.get(groupPosition).getSubmenu().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return menuItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return menuItems.get(groupPosition).getMenuID();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return ((MenuDrawerItem) getGroup(groupPosition)).getType().ordinal();
    }

    @Override
    public int getGroupTypeCount() {
        return MenuDrawerItem.MenuDrawerItemType.values().length;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        // A recycled view can be bound directly because group view types keep reuse within one
        // item type.
        if (convertView == null) {
            convertView = createGroupView(groupPosition, isExpanded, parent);
        }

        MenuDrawerItem menuItem = menuItems.get(groupPosition);
        // Only header, section and user groups are bound. A logo row is shown as inflated, with no
        // holder.
        switch (MenuDrawerItem.MenuDrawerItemType.values()[getGroupType(groupPosition)]) {
            case header:
            case section:
                bindRow(menuItem, false, isExpanded, convertView, parent);
                break;
            case user:
                bindClientView((MenuDrawerItemClient) menuItem, convertView, parent);
                break;
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Reports that IDs from getMenuID are not guaranteed to stay with the same item.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void clear() {
        menuItems.clear();
        notifyDataSetChanged();
    }

    private View createGroupView(int groupPosition, boolean isExpanded, ViewGroup parent) {
        View row = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Each group type gets its own layout and holder, and logo rows get no tag because they
        // are never bound.
        switch (MenuDrawerItem.MenuDrawerItemType.values()[getGroupType(groupPosition)]) {
            case header:
            case section:
                MenuRowViewHolder rowViewHolder = new MenuRowViewHolder();
                row = inflater.inflate(R.layout.menu_row, parent, false);
                rowViewHolder.rightIcon = (IconTextView) row.findViewById(R.id.rightIcon);
                rowViewHolder.nameText = (TextView) row.findViewById(R.id.menuName);
                rowViewHolder.leftIcon = (IconTextView) row.findViewById(R.id.leftIcon);
                row.setTag(rowViewHolder);
                break;
            case user:
                ClientViewHolder clientViewHolder = new ClientViewHolder();
                row = inflater.inflate(R.layout.menu_client, parent, false);
                clientViewHolder.profileImage = (ImageView) row.findViewById(R.id.profile_pic);
                clientViewHolder.nameText = (TextView) row.findViewById(R.id.client_name);
                clientViewHolder.mailText = (TextView) row.findViewById(R.id.client_mail);
                clientViewHolder.memberCardButton = (Button) row.findViewById(R.id.member_card_button);
                row.setTag(clientViewHolder);
                break;
            case logo:
                row = inflater.inflate(R.layout.menu_item_logo, parent, false);
                break;
        }

        return row;
    }

    /**
     * The name and email come from the attached user when present, otherwise from the subscriber
     * client, and are otherwise cleared. Clearing them matters because the view may be recycled
     * from another item.
     */
    private void bindClientView(MenuDrawerItemClient client, final View convertView, ViewGroup parent) {
        ClientViewHolder rowViewHolder = (ClientViewHolder) convertView.getTag();

        User user = client.getUser();
        String profileImageUrl = "";
        if (user != null) {
            rowViewHolder.nameText.setText(String.format("%1$s %2$s", user.getFirstname(), user.getLastname()));
            rowViewHolder.mailText.setText(user.getUsername());
        } else if (client.getSubscriberClient() != null) {
            Client subscriberClient = client.getSubscriberClient();
            rowViewHolder.nameText.setText(String.format("%1$s %2$s", subscriberClient.getFirstName(), subscriberClient.getLastName()));
            rowViewHolder.mailText.setText(subscriberClient.getEmail());
        } else {
            rowViewHolder.nameText.setText("");
            rowViewHolder.mailText.setText("");
        }

        rowViewHolder.profileImage.setVisibility(client.hideUserPhoto() ? View.GONE : View.VISIBLE);

        // default place holder
        loadProfileImage(null, rowViewHolder);

        // When the photo is shown, the URL comes from the session's current user if a user is
        // attached. If that URL is empty, the subscriber client's photo URL is used. If neither
        // applies, only the placeholder load above remains.
        if (!client.hideUserPhoto()) {
            if (user != null) {
                profileImageUrl = SessionManager.getCurrentUser().getProfileImageUrl();
            }

            if (!StringUtils.isEmpty(profileImageUrl)) {
                loadProfileImage(profileImageUrl, rowViewHolder);
            } else if (client.getSubscriberClient() != null) {
                loadProfileImage(client.getSubscriberClient().getPhotoURL(), rowViewHolder);
            }
        }

        rowViewHolder.memberCardButton.setVisibility(client.hideMembershipCard() ? View.GONE : View.VISIBLE);
        // The listener is set on every bind, including when the button is hidden.
        rowViewHolder.memberCardButton.setOnClickListener(client.getMembershipCardOnClickListener());
    }

    /**
     * Loads through the app's image loader, with the menu primary text color as the placeholder.
     */
    private void loadProfileImage(String imageUrl, ClientViewHolder rowViewHolder) {
        ImageLoader.with(context)
                .load(imageUrl)
                .placeholder(context, R.color.menuPrimaryText)
                .into(rowViewHolder.profileImage);
    }

    /**
     * Header and section rows get the header background and all others the regular one.
     */
    private Drawable getRowBackground(Context context, MenuDrawerItem item) {
        Drawable background = ContextCompat.getDrawable(context, R.drawable.menu_row_bg);
        switch (item.getType()) {
            case header:
            case section:
                background = ContextCompat.getDrawable(context, R.drawable.menu_row_header_bg);
                break;
        }
        return background;
    }


    /**
     * The left icon is chosen in order of precedence: a drawable resource ID above 0 first, then a
     * font icon, otherwise the icon is hidden.
     */
    private void bindRow(MenuDrawerItem menuItem, boolean isLastChild, boolean isExpanded,
                         View convertView, ViewGroup parent) {
        Resources resources = context.getResources();
        MenuRowViewHolder rowViewHolder = (MenuRowViewHolder) convertView.getTag();
        FontAwesomeIcons icon = menuItem.getAwesomeIcon();

        if (menuItem.getIconResource() > 0) {
            int iconTintColor = getTextColor(context, menuItem);
            // The primary tint is the item's own icon color if set, else the text color. The
            // secondary tint is always the selected text color and the background tint always the
            // text color. mutate is called only when the item's own color is used.
            TintedLayerDrawable drawable = new TintedLayerDrawable(new Drawable[]{resources.getDrawable(menuItem.getIconResource())});
            if (menuItem.getIconColor() != MenuDrawerItem.NO_COLOR) {
                iconTintColor = menuItem.getIconColor();
                drawable.mutate();
            }
            drawable.setPrimaryTint(iconTintColor);
            drawable.setSecondaryTint(resources.getColor(R.color.menuSelectedText));
            drawable.setBackgroundTint(getTextColor(context, menuItem));

            // The glyph text is cleared because the same view also shows font icons, and a
            // recycled row may still hold one.
            rowViewHolder.leftIcon.setText("");
            rowViewHolder.leftIcon.setBackgroundDrawable(drawable);
            rowViewHolder.leftIcon.setVisibility(View.VISIBLE);
        } else if (icon != null) {
            rowViewHolder.leftIcon.setVisibility(View.VISIBLE);
            // The drawable background is removed so a recycled row's image icon does not show
            // behind the glyph.
            rowViewHolder.leftIcon.setBackgroundDrawable(null);
            rowViewHolder.leftIcon.setTextColor(getIconColorList(context, menuItem));
            // Builds "{<icon key>}", the brace markup that IconTextView draws as the icon glyph.
            rowViewHolder.leftIcon.setText(new StringBuilder().append("{").append(icon.key()).append("}").toString());
        } else {
            rowViewHolder.leftIcon.setVisibility(View.GONE);
        }

        convertView.setBackgroundDrawable(getRowBackground(context, menuItem));

        rowViewHolder.nameText.setText(menuItem.getTitle());
        rowViewHolder.nameText.setTextColor(getTextColorList(context, menuItem));

        // The item's description is set as the row's accessibility text.
        convertView.setContentDescription(menuItem.getMenuItemDescription());

        switch (menuItem.getType()) {
            case header:
                // Header rows show the arrow only when the item can collapse, pointing up when
                // expanded and down when collapsed.
                rowViewHolder.rightIcon.setVisibility(menuItem.canCollapse() ? View.VISIBLE : View.GONE);
                rowViewHolder.rightIcon.setTextColor(getTextColorList(context, menuItem));

                FontAwesomeIcons icon2 = isExpanded ? FontAwesomeIcons.fa_arrow_up :
                        FontAwesomeIcons.fa_arrow_down;

                rowViewHolder.rightIcon.setText(new StringBuilder().append("{").append(icon2
                        .key()).append("}").toString());
                break;
            default:
                // Direction comes from the default locale, not from the view's own layout
                // direction. The chevron points toward the end of the line: right in left-to-right
                // locales and left in right-to-left ones.
                boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
                rowViewHolder.rightIcon.setTextColor(getTextColorList(context, menuItem));
                FontAwesomeIcons rightIcon = isRtl ? FontAwesomeIcons.fa_chevron_left : FontAwesomeIcons.fa_chevron_right;
                rowViewHolder.rightIcon.setText(new StringBuilder().append("{").append(rightIcon
                        .key()).append("}").toString());
                break;
        }
    }

    /**
     * Views of a standard menu row, cached as its tag.
     */
    private class MenuRowViewHolder {
        IconTextView rightIcon;
        IconTextView leftIcon;
        TextView nameText;
    }

    /**
     * Views of the user card row, cached as its tag.
     */
    private class ClientViewHolder {
        ImageView profileImage;
        TextView nameText;
        TextView mailText;
        Button memberCardButton;
    }
}
