package com.weldaza.fma.feature.profile

import androidx.lifecycle.Observer

/**
 * Observer that ignores every change.
 */
internal class NoOpObserver<T> : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // no-op
    }

    companion object {
        val instance = NoOpObserver<Any>()
    }
}
