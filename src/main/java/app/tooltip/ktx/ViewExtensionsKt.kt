/*
 * View helpers that give a view an id, detach it from its parent, and search up the parent chain
 * for a given id.
 */
package app.tooltip.ktx

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat

internal fun View.assignIdAndGet(): Int {
    // Keeps an existing id above View.NO_ID; otherwise generates one, stores it on the view and
    // returns it.
    return id.takeIf { it > View.NO_ID } ?: ViewCompat.generateViewId().also { id = it }
}

internal fun View.removeSelf() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * Checks this view first and then each ancestor; returns null once a parent is not a ViewGroup.
 */
internal fun View.findParentById(@IdRes id: Int): ViewGroup? {
    return when {
        this.id == id -> this as ViewGroup
        else -> (parent as? ViewGroup)?.findParentById(id)
    }
}
