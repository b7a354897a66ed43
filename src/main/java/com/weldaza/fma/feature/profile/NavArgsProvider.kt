package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Supplies the fragment's arguments, failing when none are set.
 */
class NavArgsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        // Throws rather than returning an empty Bundle, so missing navigation arguments fail on
        // first read.
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
