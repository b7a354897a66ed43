/*
 * Lists the stored gyms so the member can pick one; picking saves that gym's id and restarts the
 * app from its launch activity. Starring a gym changes the gym object inside the list shared with
 * the adapter and then writes that whole list back to the preference store.
 */
package com.weldaza.fma.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.data.PreferenceStore;
import com.weldaza.fma.model.Gym;
import com.weldaza.fma.views.fragments.adapters.GymPickerAdapter;
import com.weldaza.foylife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the member pick the studio the app works with, then starts again from the splash screen.
 */
public class InitLocationActivity extends AppCompatActivity implements GymPickerAdapter.GymPickerListener {
    private PreferenceStore gymStore;
    private ArrayList<Gym> gyms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_location);
        gymStore = PreferenceStore.getInstance(this);
        List<Gym> stored = gymStore.getGyms();
        // A copy of the stored list, or an empty list when none is stored, so the adapter never
        // receives null.
        gyms = stored != null ? new ArrayList<>(stored) : new ArrayList<>();
        RecyclerView list = findViewById(R.id.gym_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new GymPickerAdapter(this, gyms, this));
    }

    @Override
    public void onGymSelected(Gym gym) {
        gymStore.setGymId(gym.getId());
        // The package's own launch intent, with clear-top and new-task, so the app starts again
        // from its entry screen and reads the newly saved gym id.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGymFavoriteChanged(GymPickerAdapter adapter, int position, boolean favorite) {
        // The item is changed in place; this reaches storage because the adapter was given this
        // same gyms list, which setGyms then saves.
        adapter.getItem(position).setFavorite(favorite);
        gymStore.setGyms(gyms);
    }
}
