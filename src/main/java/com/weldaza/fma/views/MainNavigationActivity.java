/*
 * Runs the app's main screen: a drawer list built from the stored studio tabs, promotion groups
 * and account rows, and one content container whose screens are fragments created from class-name
 * strings. Drawer clicks, launch intents and the default-tab choice all lead into the private
 * showFragment, which either clears the back stack and replaces the root screen or pushes onto the
 * stack. A back-stack listener keeps the toolbar button and the drawer lock in step with the stack
 * depth. Three int result fields are set together by checkout intents, activity results and
 * handleResultCode, survive recreation through the saved state, and are exposed to hosted screens
 * through getters and setters.
 */
package com.weldaza.fma.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.domain.Visibility;
import com.weldaza.fma.feature.profile.ProfileActivity;
import com.weldaza.fma.feature.profile.ProfileTooltipBinder;
import com.weldaza.fma.model.MBOTab;
import com.weldaza.fma.model.PromosGroup;
import com.weldaza.fma.feature.video.VideoMainActivity;
import com.weldaza.fma.model.WapGlobalSettings;
import com.weldaza.fma.model.views.MenuDrawerItem;
import com.weldaza.fma.model.views.MenuDrawerItemClient;
import com.weldaza.fma.model.views.MenuDrawerItemMBOTab;
import com.weldaza.fma.model.views.MenuDrawerItemPromoGroup;
import com.weldaza.fma.navigation.tooltip.viewmodel.NavigationTooltipViewModel;
import com.weldaza.fma.util.PrivacyPolicyPrefs;
import com.weldaza.fma.util.PushNotificationHelper;
import com.weldaza.fma.views.actionbar.ActionBarCustomViewHost;
import com.weldaza.fma.views.fragments.PromosFragment;
import com.weldaza.fma.views.fragments.adapters.MenuExpandableAdapter;
import com.weldaza.fma.views.fragments.dialogs.PrivacyPolicyDialog;
import com.weldaza.foylife.R;

import app.session.SessionManager;
import app.tooltip.ktx.Direction;
import app.tooltip.ktx.TooltipKtKt;
import kotlin.Unit;

import org.koin.androidx.viewmodel.compat.ViewModelCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: a drawer of the studio's schedule tabs, promotions, the member and the app's own
 * screens, and the fragment stack they open. Fragments are opened by class name.
 */
public class MainNavigationActivity extends FMAActionBarActivity implements ActionBarCustomViewHost {
    /**
     * Read as a string naming the fragment class to open as the root screen; all of the intent's
     * extras, this one included, become that fragment's arguments.
     */
    public static final String EXTRA_TAB = "tabIndex";
    /**
     * Request code of the AuthenticationActivity launch in showLogin; onActivityResult compares
     * against it to tell a login result from any other result.
     */
    public static final int REQUEST_LOGIN = 47806;
    /**
     * Extra of a new intent carrying a checkout result code; its presence makes onNewIntent store
     * the code instead of switching screens.
     */
    static final String EXTRA_RESULT = "FRAGMENT_TAG_RESULT";

    /**
     * Fully qualified class names handed to instantiateFragment and also used as the transaction
     * tag; if instantiateFragment returns null for a name, showFragment does nothing, so a renamed
     * fragment class just stops opening.
     */
    static final String SCHEDULE_CLASSES = "com.weldaza.fma.views.fragments.ScheduleClassesFragment";
    static final String SCHEDULE_ENROLLMENTS = "com.weldaza.fma.views.fragments.CurrentTimeFragment";
    static final String SCHEDULE_APPOINTMENTS = "com.weldaza.fma.views.fragments.AppointmentTypesFragment";
    static final String BROWSER = "com.weldaza.fma.views.fragments.BrowserFragment";
    static final String MY_CLASSES = "com.weldaza.fma.views.fragments.MyClassesFragment";
    static final String MY_WAITLISTS = "com.weldaza.fma.views.fragments.MyWaitlistsFragment";
    static final String MY_APPOINTMENTS = "com.weldaza.fma.views.fragments.AppointmentScheduleFragment";
    static final String REVIEWS = "com.weldaza.fma.views.fragments.ReviewsFragment";
    static final String PROMOS = "com.weldaza.fma.views.fragments.PromosFragment";
    static final String NOTIFICATIONS = "com.weldaza.fma.views.fragments.NotificationsFragment";
    static final String BUY = "com.weldaza.fma.views.fragments.POSCategoriesFragment";
    static final String MY_PURCHASES = "com.weldaza.fma.views.fragments.MyPurchasesFragment";
    static final String REWARDS = "com.weldaza.fma.views.fragments.PerkvilleMainFragment";
    static final String MEMBER_CARD = "com.weldaza.fma.views.fragments.MemberCardFragment";
    static final String SETTINGS = "com.weldaza.fma.views.SettingsFragment";
    /**
     * Key under which openTab puts the MBOTab into the fragment's arguments, for every tab type.
     */
    static final String ARG_TAB_DATA = "ScheduleMainAbstract.ARG_TAB_DATA";

    /**
     * Bundle keys that carry the three result fields across activity recreation.
     */
    private static final String SAVED_PENDING_RESULT = "MainNavigationActivity.SAVED_PENDING_RESULT";
    private static final String SAVED_CHECKOUT_RESULT = "MainNavigationActivity.SAVED_CHECKOUT_RESULT";
    private static final String SAVED_PENDING_ACTION = "MainNavigationActivity.SAVED_PENDING_ACTION";

    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private MenuExpandableAdapter menuAdapter;
    private TextView menuButton;
    private View badge;
    private ViewGroup customNavigationContainer;
    private View customNavigationView;
    private NavigationTooltipViewModel navigationTooltip;

    /**
     * Start at 0 until a result arrives. Every write in this class sets all three to the same
     * code; only the setters below let a hosted screen change one on its own.
     */
    private int pendingResultCode;
    private int checkoutResult;
    private int pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        customNavigationContainer = findViewById(R.id.actionbar_navigation);
        badge = findViewById(R.id.ic_badge);
        menuButton = findViewById(R.id.ic_menu);
        // The same button is back while any screen is pushed and the drawer opener at a root
        // screen, matching the icon chosen in updateNavigation.
        menuButton.setOnClickListener(v -> {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                navigateBack();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        drawerList = findViewById(R.id.menu_drawer);
        menuAdapter = new MenuExpandableAdapter(this, new ArrayList<>());
        drawerList.setAdapter(menuAdapter);
        // The listener's return value decides the click: true consumes it so the list does not
        // toggle the group, false lets the list expand or collapse it.
        drawerList.setOnGroupClickListener((parent, v, groupPosition, id) ->
                onMenuItemSelected((MenuDrawerItem) menuAdapter.getGroup(groupPosition)));
        drawerList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) ->
                onMenuItemSelected((MenuDrawerItem) menuAdapter.getChild(groupPosition, childPosition)));

        // the onboarding tooltip, shown on opening the drawer until the member dismisses it
        navigationTooltip = ViewModelCompat.getViewModel(this, NavigationTooltipViewModel.class);
        // Observed with the activity as lifecycle owner, so updates stop after it is destroyed;
        // only a SHOW status acts, other values are ignored.
        navigationTooltip.getStatus().observe(this, status -> {
            if (status == Visibility.SHOW) {
                showNavigationTooltip();
            }
        });
        // Each opening of the drawer asks the view model to re-evaluate, which may emit SHOW and
        // so reach showNavigationTooltip.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                navigationTooltip.refreshTooltipStatus();
            }
        });

        // Registered before any transaction so every later change of the stack depth updates the
        // button, lock and badge.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateNavigation);
        refreshNavigationMenu();

        // Only on a fresh start is a screen chosen; after recreation the fragment manager restores
        // the fragments itself, and choosing again would replace the restored screen, so only the
        // result fields are read back.
        if (savedInstanceState == null) {
            showTabFromIntent(getIntent());
            // Shown only on a fresh start; on recreation the dialog fragment, if still showing, is
            // restored by the fragment manager.
            if (!PrivacyPolicyPrefs.isPrivacyPolicyDismissed(this)) {
                new PrivacyPolicyDialog().show(getSupportFragmentManager(), PrivacyPolicyDialog.class.getName());
            }
        } else {
            pendingResultCode = savedInstanceState.getInt(SAVED_PENDING_RESULT);
            checkoutResult = savedInstanceState.getInt(SAVED_CHECKOUT_RESULT);
            pendingAction = savedInstanceState.getInt(SAVED_PENDING_ACTION);
        }
        // The back-stack listener fires only on later changes, so the button and lock are set here
        // once for the initial or restored stack.
        updateNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this newest one.
        setIntent(intent);
        // A result intent leaves the current screen in place; any other intent picks a root screen
        // as at launch.
        if (intent.hasExtra(EXTRA_RESULT)) {
            // back from a checkout: the screen below takes the result when it resumes
            pendingResultCode = intent.getIntExtra(EXTRA_RESULT, 0);
            checkoutResult = pendingResultCode;
            pendingAction = pendingResultCode;
        } else {
            showTabFromIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bubble flag may have changed while another screen was in front, so it is read again
        // on every return.
        refreshNotificationBadge();
        // a log-out in a screen opened from here (the profile) leaves a guest's drawer
        SessionManager.setLogoutCallback(result -> {
            PreferenceStore.getInstance(this).setClient(null);
            refreshNavigationMenu();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a result that arrived before the screen below could read it is still there
        // after rotation or process death.
        outState.putInt(SAVED_PENDING_RESULT, pendingResultCode);
        outState.putInt(SAVED_CHECKOUT_RESULT, checkoutResult);
        outState.putInt(SAVED_PENDING_ACTION, pendingAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login pops the screen on top if one is pushed, otherwise falls
        // back to the default root screen.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                onUserLoggedIn();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                showDefaultTab();
            }
        } else {
            // Any other request's result code, e.g. RESULT_OK (-1) or RESULT_CANCELED (0), is
            // stored for the hosted screens to read.
            pendingResultCode = resultCode;
            checkoutResult = resultCode;
            pendingAction = resultCode;
        }
    }

    private void showTabFromIntent(Intent intent) {
        String tab = intent.getStringExtra(EXTRA_TAB);
        if (tab == null) {
            showDefaultTab();
        } else {
            showFragment(tab, intent.getExtras(), false);
        }
    }

    private void showDefaultTab() {
        // Picks the tab with the lowest sort order; with no stored tabs, My Classes becomes the
        // root screen.
        List<MBOTab> tabs = getMboTabs();
        if (tabs.isEmpty()) {
            showFragment(MY_CLASSES, null, false);
        } else {
            openTab(tabs.get(0));
        }
    }

    private List<MBOTab> getMboTabs() {
        // Copied so sorting does not reorder the store's list. Sorted ascending by sort order,
        // e.g. 3, 1, 2 becomes 1, 2, 3; Collections.sort is stable, so equal orders keep their
        // stored sequence.
        List<MBOTab> tabs = new ArrayList<>(PreferenceStore.getInstance(this).getMboTabs());
        Collections.sort(tabs, (a, b) -> Integer.compare(a.getSortOrder(), b.getSortOrder()));
        return tabs;
    }

    /**
     * Shows the schedule of the tab (a web page for a link tab) as the root screen.
     */
    void openTab(MBOTab tab) {
        Bundle args = new Bundle();
        String fragmentName;
        // Reservation, enrollment and appointment tabs get their schedule fragments; any other
        // type, link included, opens the browser fragment with the tab's data as the address.
        switch (tab.getTabType()) {
            case reservation:
                fragmentName = SCHEDULE_CLASSES;
                break;
            case enrollment:
                fragmentName = SCHEDULE_ENROLLMENTS;
                break;
            case appointment:
                fragmentName = SCHEDULE_APPOINTMENTS;
                break;
            default:
                String url = tab.getData() == null ? "" : tab.getData();
                args.putString(BrowserActivity.EXTRA_URL, url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
                fragmentName = BROWSER;
                break;
        }
        args.putSerializable(ARG_TAB_DATA, tab);
        showFragment(fragmentName, args, false);
        // The name may hold HTML, so tags and entities are resolved to plain text, e.g. "Yoga
        // &amp; Pilates" becomes "Yoga & Pilates"; a null name gives an empty title.
        setTitle(tab.getName() == null ? "" : Html.fromHtml(tab.getName()).toString());
    }

    /**
     * Returns whether the click is consumed. Tab and promotion items are recognised by type, the
     * account rows by their menu ID, which createRow sets to the title string resource.
     */
    private boolean onMenuItemSelected(MenuDrawerItem item) {
        if (item instanceof MenuDrawerItemMBOTab) {
            openTab(((MenuDrawerItemMBOTab) item).getScheduleTabInfo());
        } else if (item instanceof MenuDrawerItemPromoGroup) {
            Bundle args = new Bundle();
            args.putSerializable(PromosFragment.ARG_GROUP, ((MenuDrawerItemPromoGroup) item).getPromosGroup());
            showFragment(PROMOS, args, false);
        } else if (item.getMenuID() == R.string.b3_menu_my_classes) {
            showFragment(MY_CLASSES, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_my_waitlists) {
            showFragment(MY_WAITLISTS, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_my_appointments) {
            showFragment(MY_APPOINTMENTS, null, false);
        } else if (item.getMenuID() == R.string.review_fragment_title) {
            showFragment(REVIEWS, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_buy) {
            showFragment(BUY, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_my_purchases) {
            showFragment(MY_PURCHASES, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_rewards) {
            showFragment(REWARDS, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_notifications) {
            showFragment(NOTIFICATIONS, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_settings) {
            showFragment(SETTINGS, null, false);
        } else if (item.getMenuID() == R.string.b3_menu_video) {
            // Video opens a separate activity but still falls through to set the title and close
            // the drawer below.
            startActivity(new Intent(this, VideoMainActivity.class));
        } else if (item instanceof MenuDrawerItemClient) {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        } else {
            // a section header stays open unless it may collapse
            return item.getSubmenu() != null && !item.canCollapse();
        }
        // openTab has already set the tab's own name as title.
        if (!(item instanceof MenuDrawerItemMBOTab)) {
            setTitle(item.getTitle());
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Rebuilds the drawer: logo, member, the studio's schedule tabs and links, its promotions and the
     * member's own screens.
     */
    public void refreshNavigationMenu() {
        // Items are added in drawer order: logo, member row (only when logged in), schedule
        // header, link tabs, promotion groups, account header.
        PreferenceStore store = PreferenceStore.getInstance(this);
        List<MenuDrawerItem> items = new ArrayList<>();

        MenuDrawerItem logo = new MenuDrawerItem();
        logo.setType(MenuDrawerItem.MenuDrawerItemType.logo);
        items.add(logo);

        if (store.isLoggedIn()) {
            MenuDrawerItemClient client = new MenuDrawerItemClient();
            client.setSubscriberClient(store.getClient());
            client.setMembershipCardOnClickListener(v -> {
                drawerLayout.closeDrawer(GravityCompat.START);
                showFragment(MEMBER_CARD, null, true);
            });
            items.add(client);
        }

        List<MenuDrawerItem> schedules = new ArrayList<>();
        List<MenuDrawerItem> links = new ArrayList<>();
        for (MBOTab tab : getMboTabs()) {
            MenuDrawerItemMBOTab item = new MenuDrawerItemMBOTab();
            item.setScheduleTabInfo(tab);
            (tab.getTabType() == MBOTab.MBOTabType.link ? links : schedules).add(item);
        }
        if (!schedules.isEmpty()) {
            items.add(createHeader(R.string.b3_menu_schedule, schedules));
        }
        items.addAll(links);

        if (store.getGymInfo() != null && store.getGymInfo().getPromosGroups() != null) {
            for (PromosGroup group : store.getGymInfo().getPromosGroups()) {
                MenuDrawerItemPromoGroup item = new MenuDrawerItemPromoGroup();
                item.setPromosGroup(group);
                items.add(item);
            }
        }

        List<MenuDrawerItem> account = new ArrayList<>();
        account.add(createRow(R.string.b3_menu_my_classes, R.drawable.ic_my_classes));
        // Waitlists and purchases are hidden only when their flag is exactly TRUE, so missing
        // settings or a null flag show them; appointments show only when their flag is exactly
        // TRUE.
        if (store.getGymSettings() == null || !Boolean.TRUE.equals(store.getGymSettings().getHideMyWaitlists())) {
            account.add(createRow(R.string.b3_menu_my_waitlists, 0));
        }
        if (store.getGymSettings() != null && Boolean.TRUE.equals(store.getGymSettings().getEnableMyInfoAppointments())) {
            account.add(createRow(R.string.b3_menu_my_appointments, 0));
        }
        account.add(createRow(R.string.b3_menu_buy, 0));
        if (store.getGymSettings() == null || !Boolean.TRUE.equals(store.getGymSettings().getHideMyPurchases())) {
            account.add(createRow(R.string.b3_menu_my_purchases, 0));
        }
        if (store.isReviewsTabEnabled()) {
            account.add(createRow(R.string.review_fragment_title, 0));
        }
        account.add(createRow(R.string.b3_menu_rewards, 0));
        account.add(createRow(R.string.b3_menu_notifications, 0));
        account.add(createRow(R.string.b3_menu_settings, 0));
        WapGlobalSettings settings = store.getGlobalSettings();
        // The video row shows only when a video tab value exists and differs from the disabled
        // constant.
        if (settings != null && settings.getVideoTab() != null && !WapGlobalSettings.VIDEO_TAB_DISABLED_VALUE.equals(settings.getVideoTab())) {
            account.add(createRow(R.string.b3_menu_video, 0));
        }
        items.add(createHeader(R.string.b3_menu_account, account));

        // Clearing first means repeated rebuilds, such as after login or logout, do not duplicate
        // items.
        menuAdapter.clear();
        menuAdapter.addItems(items);
        // Every group with rows is expanded, so the schedule and account headers start open after
        // each rebuild.
        for (int i = 0; i < menuAdapter.getGroupCount(); i++) {
            if (menuAdapter.getChildrenCount(i) > 0) {
                drawerList.expandGroup(i);
            }
        }
    }

    /**
     * Points at the member's row, which opens the profile. Dismissing the tooltip marks it seen.
     */
    private void showNavigationTooltip() {
        // The name view is looked up inside the drawer list; when it is not there, for instance
        // with no member row laid out, nothing is shown and nothing is consumed, so the next
        // opening can try again.
        View name = drawerList.findViewById(R.id.client_name);
        if (name == null) {
            return;
        }
        // Anchored at the name's parent row, above it. Kotlin lambdas that return Unit must return
        // Unit.INSTANCE when written in Java.
        TooltipKtKt.createTooltip(drawerLayout, "MainNavigationActivity.TOOLTIP", (View) name.getParent(), Direction.TOP,
                R.layout.tooltip_profile, null, null, builder -> {
                    builder.configurePopupService(host -> {
                        host.setDismissAction(() -> {
                            // The tooltip is consumed only on dismissal, so it keeps appearing on
                            // drawer openings until the member dismisses it.
                            navigationTooltip.consumeTooltip();
                            return Unit.INSTANCE;
                        });
                        host.setDismissible(true);
                        return Unit.INSTANCE;
                    });
                    builder.bindView(ProfileTooltipBinder.Companion.getInstance());
                    return Unit.INSTANCE;
                }).show();
    }

    private MenuDrawerItem createHeader(int titleRes, List<MenuDrawerItem> rows) {
        MenuDrawerItem header = createRow(titleRes, 0);
        header.setType(MenuDrawerItem.MenuDrawerItemType.header);
        header.setSubmenu(rows);
        return header;
    }

    /**
     * The title resource doubles as the menu ID that onMenuItemSelected compares, so two rows with
     * the same title could not be told apart.
     */
    private MenuDrawerItem createRow(int titleRes, int iconRes) {
        MenuDrawerItem item = new MenuDrawerItem();
        item.setMenuID(titleRes);
        item.setTitle(getString(titleRes));
        item.setMenuItemDescription(getString(titleRes));
        item.setIconResource(iconRes);
        return item;
    }

    public void refreshMenu(int resultCode) {
        handleResultCode(resultCode);
    }

    /**
     * A screen inside this activity finished with a result (e.g. the profile was completed): keeps it
     * for the screen below, refreshes the drawer and goes back to that screen.
     */
    public void handleResultCode(int resultCode) {
        // All three fields get the code before the drawer is rebuilt and the stack steps back, so
        // the screen below finds it when it resumes; if the drawer is open, navigateBack only
        // closes it.
        pendingResultCode = resultCode;
        checkoutResult = resultCode;
        pendingAction = resultCode;
        refreshNavigationMenu();
        navigateBack();
    }

    public void refreshNotificationBadge() {
        badge.setVisibility(PushNotificationHelper.isBubbleEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * The toolbar button: back inside a stack, the drawer at a root screen.
     */
    public void updateNavigation() {
        // Nested means at least one pushed entry; the drawer is then locked closed so it cannot be
        // swiped open over a pushed screen.
        boolean nested = getSupportFragmentManager().getBackStackEntryCount() > 0;
        menuButton.setText(nested ? "{fa-arrow-left}" : "{fa-bars}");
        drawerLayout.setDrawerLockMode(nested ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        refreshNotificationBadge();
    }

    public void showLogin() {
        // The outcome arrives in onActivityResult under REQUEST_LOGIN.
        startActivityForResult(new Intent(this, AuthenticationActivity.class), REQUEST_LOGIN);
    }

    public void onUserLoggedIn() {
        refreshNavigationMenu();
    }

    public void onLoggedIn() {
        onUserLoggedIn();
    }

    public void navigateTo(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * Closes the drawer, then pushes the fragment onto the back stack, which through the listener
     * switches the button to back.
     */
    public void showFragment(Fragment fragment) {
        drawerLayout.closeDrawer(GravityCompat.START);
        pushFragment(fragment);
    }

    /**
     * Shows the fragment of that class as the root screen.
     */
    public void showFragmentByName(String className) {
        showFragment(className, null, false);
    }

    public void showTab(String className) {
        showFragmentByName(className);
    }

    public void navigateToMyClasses() {
        showFragmentByName(MY_CLASSES);
    }

    /**
     * With onStack the fragment is pushed; otherwise the stack is emptied and the fragment
     * replaces the root, tagged with its class name.
     */
    private void showFragment(String className, @Nullable Bundle args, boolean onStack) {
        Fragment fragment = instantiateFragment(className, args);
        if (fragment == null) {
            return;
        }
        if (onStack) {
            showFragment(fragment);
        } else {
            // popBackStackImmediate runs synchronously, so the replace below commits on an already
            // empty stack instead of under stale entries.
            clearBackStack();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, fragment, className)
                    .commit();
        }
    }

    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void navigateBack() {
        // Back first closes an open drawer; only with the drawer closed does the base class step
        // back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.navigateBack();
        }
    }

    // Custom navigation: the screen's own buttons in the toolbar

    public void setCustomNavigationLayout(int layoutRes) {
        // Inflated with the container for its layout parameters but not attached;
        // setActionBarCustomView attaches it.
        setActionBarCustomView(LayoutInflater.from(this).inflate(layoutRes, customNavigationContainer, false));
    }

    public void setCustomNavigation(int layoutRes) {
        setCustomNavigationLayout(layoutRes);
    }

    public View getCustomNavigationView() {
        return customNavigationView;
    }

    public void showCustomNavigation() {
        customNavigationContainer.setVisibility(View.VISIBLE);
    }

    public void hideCustomNavigation() {
        customNavigationContainer.setVisibility(View.GONE);
    }

    /** Takes the screen's buttons out of the toolbar, keeping them for {@link #restoreCustomNavigation()}. */
    public void removeCustomNavigation() {
        // Only the views are removed; customNavigationView keeps its reference, which
        // restoreCustomNavigation needs.
        customNavigationContainer.removeAllViews();
    }

    public void restoreCustomNavigation() {
        // Re-added only when detached, since addView throws IllegalStateException for a view that
        // already has a parent.
        if (customNavigationView != null && customNavigationView.getParent() == null) {
            customNavigationContainer.addView(customNavigationView);
        }
        showCustomNavigation();
    }

    public void clearCustomNavigation() {
        // Passing null also forgets the stored view, so a later restore has nothing to re-add.
        setActionBarCustomView(null);
    }

    public void resetCustomNavigation() {
        clearCustomNavigation();
        showCustomNavigation();
    }

    @Override
    public void setCustomViewResource(int viewResourceId) {
        setCustomNavigationLayout(viewResourceId);
    }

    @Override
    public View getCustomView() {
        return customNavigationView;
    }

    @Override
    public void setActionBarCustomView(View view) {
        // The previous view is removed first, so the container holds at most the one view set
        // here.
        customNavigationContainer.removeAllViews();
        customNavigationView = view;
        if (view != null) {
            customNavigationContainer.addView(view);
        }
    }

    // Results handed between the screens of this activity

    public int getPendingResultCode() {
        // Nothing in this class resets these values, so a code stays until a setter or a new
        // result overwrites it.
        return pendingResultCode;
    }

    public void setPendingResultCode(int pendingResultCode) {
        this.pendingResultCode = pendingResultCode;
    }

    public int getCheckoutResult() {
        return checkoutResult;
    }

    public void setCheckoutResult(int checkoutResult) {
        this.checkoutResult = checkoutResult;
    }

    public int getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }
}
