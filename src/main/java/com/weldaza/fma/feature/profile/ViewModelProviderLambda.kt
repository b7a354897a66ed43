/*
 * Resolves a PassInactiveViewModel through Koin when invoked, scoped to the owner's view-model
 * store and passing on the optional qualifier and parameter supplier.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/** Resolves the schedule screen's view model through Koin. */
class ViewModelProviderLambda(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: Function0<DefinitionParameters>?
) : Function0<ViewModel> {

    /**
     * The owner must also be a ViewModelStoreOwner, or this cast throws ClassCastException at
     * invoke time.
     */
    override fun invoke(): ViewModel =
        (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = PassInactiveViewModel::class, parameters = parameters)
}
