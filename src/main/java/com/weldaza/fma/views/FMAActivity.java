package com.weldaza.fma.views;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldaza.fma.Application;
import com.weldaza.foylife.R;

import timber.log.Timber;

/**
 * The base of the app's activities: access to the application and a fragment stack in
 * {@code R.id.fragment_content}.
 */
public class FMAActivity extends AppCompatActivity {

    public Application getAppComponent() {
        return Application.getInstance();
    }

    public Application getFmaApplication() {
        return getAppComponent();
    }

    /**
     * Shows the fragment, on the back stack when another one is already shown.
     */
    public void pushFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        boolean first = manager.findFragmentById(R.id.fragment_content) == null;
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.fragment_content, fragment, fragment.getClass().getName());
        if (!first) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Goes back one fragment, or closes the activity when none is left.
     */
    public void navigateBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Creates a fragment by class name; null when the class is not in the app.
     */
    @Nullable
    protected Fragment instantiateFragment(String className, @Nullable Bundle args) {
        try {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
            fragment.setArguments(args);
            return fragment;
        } catch (Fragment.InstantiationException e) {
            Timber.e(e, "No fragment %s", className);
            return null;
        }
    }
}
