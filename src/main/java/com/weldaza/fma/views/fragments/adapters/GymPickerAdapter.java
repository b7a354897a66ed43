/*
 * Binds a list of Gym objects to RecyclerView rows that show studio and state, with a star
 * checkbox for the favourite flag. Each view holder keeps the Gym it currently shows, so a row tap
 * reports that gym through the click listener set once in the holder's constructor. Star changes
 * are reported with the bound position. A suppression flag stops checkbox changes made during
 * binding from being reported as user actions.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.model.Gym;
import com.weldaza.fma.util.IconDrawables;
import com.weldaza.foylife.R;

import java.util.ArrayList;

public class GymPickerAdapter extends RecyclerView.Adapter<GymPickerAdapter.GymViewHolder> {
    
    private final Context context;
    private final ArrayList<Gym> gyms;
    /**
     * True only while onBindViewHolder runs, because setChecked on a recycled checkbox would
     * otherwise fire the listener left from its previous binding.
     */
    private boolean suppressCallback;
    private GymPickerListener listener;
    
    public GymPickerAdapter(Context context, ArrayList<Gym> gyms, GymPickerListener listener) {
        this.context = context;
        // The caller's list is held directly, not copied.
        this.gyms = gyms;
        this.listener = listener;
    }

    public Gym getItem(int position) {
        return gyms.get(position);
    }

    @Override
    public int getItemCount() {
        return gyms.size();
    }

    @Override
    public void onBindViewHolder(final GymViewHolder holder, final int position) {
        
        suppressCallback = true;
        final Gym gym = getItem(position);
        // Updated on every bind so the click listener created in the constructor reports the gym
        // now shown, not the first one bound to this holder.
        holder.gym = gym;
        
        holder.titleView.setText(gym.getStudio());
        holder.subtitleView.setText(gym.getState());
        holder.starBox.setChecked(gym.isFavorite());
        // The position is captured at bind time, and replacing the listener on each bind keeps a
        // recycled checkbox from reporting a stale row.
        holder.starBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!suppressCallback && listener != null) {
                listener.onGymFavoriteChanged(this, position, isChecked);
            }
        });
        
        suppressCallback = false;
    }

    @Override
    public GymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) 
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_quick_picker_item, parent, false);
        return new GymViewHolder(view);
    }
    
    public class GymViewHolder extends RecyclerView.ViewHolder {
        Gym gym;
        TextView titleView;
        TextView subtitleView;
        CheckBox starBox;
        
        public GymViewHolder(View itemView) {
            super(itemView);
            
            titleView = (TextView) itemView.findViewById(R.id.pickerTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.pickerSubtitle);
            starBox = (CheckBox) itemView.findViewById(R.id.pickerStar);
            
            starBox.setBackground(
                    IconDrawables.createStarDrawable(starBox.getContext(), 
                            R.dimen.quickPickerStarIconSize));
                    
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGymSelected(gym);
                }
            });
        }
    }
    
    public interface GymPickerListener {
        public void onGymSelected(Gym gym);
        public void onGymFavoriteChanged(GymPickerAdapter adapter, int position, boolean favorite);
    }
}
