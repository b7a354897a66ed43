/*
 * Adapter that exposes at most one row, representing the loading or error state of other content.
 * Callers push states through setLoadingState, which compares whether the old and new state show a
 * row to pick an insert, remove or change notification before storing the new state.
 * onBindViewHolder then renders whatever state is stored.
 */
package com.weldaza.fma.loading.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.ViewIdentifiers
import com.weldaza.fma.ui.onDebounceClickDo
import com.weldaza.foylife.R

/**
 * This class implements a loading item within the adapter.
 *
 * @param retry an optional function that represents the option to retry the last operation that resulted in
 *          an error. Leaving this parameter null will cause the Loading item to fail silently when an error occurs.
 */
class LoadingStateAdapter(private val retry: (()->Unit)? = null) : RecyclerView.Adapter<LoadingStateAdapter.LoadingStateViewHolder>() {
    /**
     * Starts as Done, so the adapter begins with zero items.
     */
    private var loadingState : LoadingState = LoadingState.Done

    override fun getItemCount() = if (hasVisibleItem(loadingState)) 1 else 0

    fun setLoadingState(newState: LoadingState) {
        // Equal states are ignored; Error compares its throwable, so re-sending the same throwable
        // instance does nothing.
        if (loadingState != newState) {
            val hadVisibleItem = hasVisibleItem(loadingState)
            val hasVisibleItem = hasVisibleItem(newState)
            // Example: Loading to Done removes row 0, Done to Error inserts it, and Loading to
            // Error changes it in place.
            if (hadVisibleItem && !hasVisibleItem) {
                notifyItemRemoved(0)
            } else if (hasVisibleItem && !hadVisibleItem) {
                notifyItemInserted(0)
            } else if (hadVisibleItem && hasVisibleItem) {
                notifyItemChanged(0)
            }
            loadingState = newState
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadingStateViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.loading_state_item, parent, false)
        return LoadingStateViewHolder(layout)
    }

    override fun onBindViewHolder(holder: LoadingStateViewHolder, position: Int) {
        holder.bind(loadingState)
    }

    /**
     * Single rule for whether the row exists, shared by the item count and setLoadingState.
     */
    private fun hasVisibleItem(state: LoadingState) = state is LoadingState.Loading || state is LoadingState.Error

    inner class LoadingStateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(loadState: LoadingState)  {
            // Clicking the row calls retry if one was supplied; otherwise the click does nothing.
            itemView.onDebounceClickDo { this@LoadingStateAdapter.retry?.invoke() }
            // With no retry, an Error row shows neither message nor spinner, so it fails silently.
            itemView.findViewById<TextView>(ViewIdentifiers.errorMessage).visibility = when {
                loadState is LoadingState.Error && this@LoadingStateAdapter.retry != null -> View.VISIBLE
                else -> View.GONE
            }
            itemView.findViewById<ProgressBar>(ViewIdentifiers.loadingIcon).visibility = when(loadState) {
                is LoadingState.Loading -> View.VISIBLE
                else -> View.GONE
            }
        }
    }
}
