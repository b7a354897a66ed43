package com.weldaza.fma.splash.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.splash.domain.interactor.ProcessOwnerId

class OwnerIdViewModel(
        private val processOwnerId: ProcessOwnerId) : ViewModel() {

    // Bundle extras can be any type, so each value is passed on in its string form
    fun updateFromBundle(bundleArgs: Bundle) {
        val map = mutableMapOf<String, String>()
        bundleArgs.keySet().forEach {
            map[it] = "${bundleArgs[it]}"
        }
        processOwnerId(map)
    }
}
