/*
 * Ignores repeat clicks for one second. onClick runs doOnClick only while the shared flag is set,
 * clears the flag, and posts a runnable that sets it again after the interval.
 */
package com.weldaza.fma.ui

import android.view.View
import java.util.concurrent.TimeUnit

abstract class DebouncingOnClickListener : View.OnClickListener {

    companion object {
        private val debounceInterval = TimeUnit.SECONDS.toMillis(1)
        /**
         * Lives in the companion, so a click on any debounced view blocks every other one too.
         */
        private var clickEnabled: Boolean = true
    }

    override fun onClick(v: View) {
        if (clickEnabled) {
            clickEnabled = false
            v.postDelayed(ReenableClickRunnable, debounceInterval)
            doOnClick(v)
        }
    }

    abstract fun doOnClick(v: View)

    // Allows clicks again once the debounce interval has passed.
    private object ReenableClickRunnable : Runnable {
        override fun run() {
            clickEnabled = true
        }
    }
}
