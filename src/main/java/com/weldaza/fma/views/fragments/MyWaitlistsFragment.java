/*
 * Reuses the class list screen, only setting menuId to the waitlists entry after base creation.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;

import com.weldaza.foylife.R;

public class MyWaitlistsFragment extends MyClassesFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuId = R.id.menu_waitlists;
    }

}
