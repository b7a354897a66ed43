/*
 * Builds the app's screens in one place. Each static method either starts an activity, returns an
 * Intent for the caller to launch, or creates a fragment whose inputs go into an argument Bundle
 * under fixed string keys. Convenience methods delegate to a fuller variant, filling in null or
 * false defaults for class detail, appointment detail and main navigation. The string keys are the
 * only link to the receiving screens, so renaming one on either side loses that value.
 */
package com.weldaza.fma.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.PKVEntity;
import com.weldaza.fma.model.Perk;
import com.weldaza.fma.model.ScheduleItem;
import com.weldaza.fma.model.SessionType;
import com.weldaza.fma.model.Visit;
import com.weldaza.fma.views.AuthenticationActivity;
import com.weldaza.fma.views.BrowserActivity;
import com.weldaza.fma.views.InitLocationActivity;
import com.weldaza.fma.views.MainNavigationActivity;
import com.weldaza.fma.views.POSServicesActivity;
import com.weldaza.fma.views.SplashActivity;
import com.weldaza.fma.views.UpdateProfileActivity;
import com.weldaza.fma.views.fragments.ProfileUpdateMyInfoFragment;
import com.weldaza.fma.views.fragments.PerkRedeemFragment;
import com.weldaza.fma.views.fragments.PerkvilleVouchersFragment;
import com.weldaza.fma.views.fragments.MemberCardFragment;
import com.weldaza.fma.views.fragments.UpdateCreditCardFragment;
import com.weldaza.fma.views.fragments.CreateAccountFragment;
import com.weldaza.fma.views.fragments.AppointmentDetailFragment;
import com.weldaza.fma.views.fragments.ScheduleAppointmentItemsFragment;
import com.weldaza.fma.views.fragments.ScheduleClassDetailFragment;
import com.weldaza.fma.views.fragments.ClassSignupFragment;
import com.weldaza.fma.views.fragments.ClassScheduleEnrollmentFragment;
import com.weldaza.fma.views.fragments.PerkvilleInviteFragment;
import com.weldaza.fma.views.fragments.PerkvillePerksFragment;
import com.weldaza.fma.views.fragments.StaffInfoFragment;
import com.weldaza.fma.views.ForgotPasswordFragment;
import com.weldaza.fma.views.LoginFragment;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Staff;

import java.util.ArrayList;

/**
 * A navigation class that creates the Fragments displayed by the app and starts its activities.
 */
public class Navigator {

    /**
     * Starts an explicit intent for the given class, with no extras and no flags.
     */
    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the activity's onActivityResult tagged with requestCode.
     */
    public static void startUpdateProfileForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, UpdateProfileActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The default screen is the tab fragment with no tab selected, which createTabFragment turns
     * into LoginFragment.newInstance(null).
     */
    public static Fragment createDefaultFragment() {
        return createTabFragment(null);
    }

    public static Fragment createSecondaryFragment() {
        return new PerkvilleVouchersFragment();
    }

    public static Fragment createTertiaryFragment() {
        return new MemberCardFragment();
    }

    public static Fragment createQuaternaryFragment() {
        return new UpdateCreditCardFragment();
    }

    public static Fragment createMyInfoFragment() {
        return ProfileUpdateMyInfoFragment.newInstance(false);
    }

    public static void startAuthenticationForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AuthenticationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMainNavigationTab(Context context, String tab) {
        // A fresh Bundle means only the "tabIndex" extra is sent.
        startMainNavigationWithArgs(context, tab, new Bundle());
    }

    public static Fragment createClassSignupFragment(ClassTypeObject cls) {
        Fragment fragment = new ClassSignupFragment();
        Bundle args = new Bundle();
        args.putParcelable("ScheduleClassSignupFragment.ARG_CLASS", cls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Launching through the fragment routes the result to the fragment's own onActivityResult
     * rather than the host's. getActivity() is used as the context, so the fragment has to be
     * attached when this is called.
     */
    public static void startAuthenticationForFragmentResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AuthenticationActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startMainNavigationWithArgs(Context context, String tab, Bundle args) {
        // This writes into the caller's Bundle and replaces any existing "tabIndex" value.
        args.putString("tabIndex", tab);

        Intent intent = new Intent();
        intent.setClass(context, MainNavigationActivity.class);
        // CLEAR_TOP finishes any activities stacked above an existing MainNavigationActivity in
        // the task. NEW_TASK lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    public static Fragment createPerksFragment(ArrayList<Perk> perks) {
        return PerkvillePerksFragment.newInstance(perks);
    }

    public static Fragment createForgotPasswordFragment() {
        return new ForgotPasswordFragment();
    }

    public static void startSplashActivity(Context context) {
        startActivity(context, SplashActivity.class);
    }

    /**
     * Only builds the intent; the caller decides when to launch it.
     */
    public static Intent createBrowserIntent(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("BrowserActivity.EXTRA_URL", url);

        return intent;
    }

    public static void startInitLocationActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InitLocationActivity.class);
        // Uses the same flags as main navigation, so the location screen becomes the top of its
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Fragment createClassDetailFragment(ClassTypeObject cls) {
        // Plain detail view with auto-booking off; the autoBook flag is stored either way.
        return createClassDetailFragmentWithAutoBook(cls, false);
    }

    public static Fragment createClassDetailFragmentWithAutoBook(ClassTypeObject cls, boolean autoBook) {
        Fragment fragment = new ScheduleClassDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("ScheduleClassDetail.ARGS_CLASS", cls);
        args.putBoolean("ScheduleClassDetail.ARGS_AUTO_BOOK", autoBook);
        fragment.setArguments(args);

        return fragment;
    }

    public static Intent createPosServicesIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, POSServicesActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public static Fragment createStaffInfoFragment(Staff staffInfo) {
        Fragment fragment = new StaffInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("ScheduleStaffInfo.ARGS_STAFF_DATA", staffInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When schedule is null neither key is written, so the fragment gets an empty Bundle and
     * autoBook is dropped.
     */
    public static Fragment createEnrollmentDetailFragment(ClassSchedule schedule, boolean autoBook) {
        Fragment fragment = new ClassScheduleEnrollmentFragment();
        Bundle args = new Bundle();

        if (schedule != null) {
            args.putBoolean("ScheduleEnrollmentDetail.ARG_AUTO_SIGN_UP", autoBook);
            args.putParcelable("ScheduleEnrollmentDetail.ARG_ENROLLMENT", schedule);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment createAppointmentItemsFragment(SessionType sessionType) {
        Fragment fragment = new ScheduleAppointmentItemsFragment();
        Bundle args = new Bundle();
        // The session type goes in as Serializable, not Parcelable, so it must be read back with
        // the matching getter.
        args.putSerializable("ScheduleAppointmentItemsFragment.ARGS_SESSION_TYPE", sessionType);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment createAppointmentDetailFragment(ScheduleItem scheduleItem) {
        return createAppointmentDetailFragmentFull(scheduleItem, null, null);
    }

    public static Fragment createAppointmentDetailFragmentWithVisit(ScheduleItem scheduleItem, Visit visit) {
        return createAppointmentDetailFragmentFull(scheduleItem, visit, null);
    }

    /**
     * Each input is optional and stored only when non-null, so the fragment can tell a missing
     * value from a present one. For example, the WithVisit variant passes a null appointment,
     * leaving two keys in the Bundle.
     */
    public static Fragment createAppointmentDetailFragmentFull(ScheduleItem scheduleItem, Visit visit, Appointment appt) {
        Fragment fragment = new AppointmentDetailFragment();
        Bundle args = new Bundle();

        if (scheduleItem != null) {
            args.putSerializable("ScheduleAppointmentDetailFragment.ARGS_SCHEDULE_ITEM", scheduleItem);
        }
        if (visit != null) {
            args.putSerializable("ScheduleAppointmentDetailFragment.ARGS_VISIT_ITEM", visit);
        }
        if (appt != null) {
            args.putSerializable("ScheduleAppointmentDetailFragment.ARGS_APPOINTMENT", appt);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the list straight to the invite fragment's own factory.
     */
    public static Fragment createPerksListFragment(ArrayList<Perk> perks) {
        return PerkvilleInviteFragment.newInstance(perks);
    }

    /**
     * Passes both the perk list and the entity to redeem into the redeem fragment's factory.
     */
    public static Fragment createPerkEntityFragment(ArrayList<Perk> perks, PKVEntity desiredEntity) {
        return PerkRedeemFragment.newInstance(perks, desiredEntity);
    }

    public static Fragment createCreateAccountFragment() {
        return new CreateAccountFragment();
    }

    /**
     * A null tab is allowed and is what the default fragment uses.
     */
    public static Fragment createTabFragment(@Nullable String tab) {
        return LoginFragment.newInstance(tab);
    }
}
