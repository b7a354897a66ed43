/*
 * Obtains the ProfileViewModel from Koin on each invoke, passing along the optional qualifier and
 * parameter factory.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the profile view model for [owner] through Koin.
 */
class ProfileViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // The cast throws ClassCastException when owner is not also a ViewModelStoreOwner;
        // activities and fragments are both.
        return (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = ProfileViewModel::class, parameters = parameters)
    }
}
