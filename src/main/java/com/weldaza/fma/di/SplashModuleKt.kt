/*
 * Registers splash dependencies with Koin: one shared ProcessOwnerId, injected into each
 * OwnerIdViewModel that Koin creates.
 */
package com.weldaza.fma.di

import com.weldaza.fma.splash.viewmodel.OwnerIdViewModel
import com.weldaza.fma.feature.splash.domain.interactor.ProcessOwnerId
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

fun splashModule(): Module = module {
    single { ProcessOwnerId() }
    viewModel { OwnerIdViewModel(get()) }
}
