package com.weldaza.fma.views.fragments.adapters.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.views.fragments.adapters.loaders.DataLoader;

public interface LoaderCallback {

    /**
     * Called when a new adapter is created and ready for use.
     *
     * @param loader The loader that created it.
     * @param adapter The adapter that the loader created.
     */
    void onAdapterReady(DataLoader<?> loader, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter);

    /**
     * Called when an error occurred loading the adapter.
     *
     * @param loader The loader that had the error.
     * @param errorMessage A message explaining the error.
     */
    void onLoadError(DataLoader<?> loader, String errorMessage);
}
