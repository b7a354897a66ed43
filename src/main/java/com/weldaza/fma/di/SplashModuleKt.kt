package com.weldaza.fma.di

import com.weldaza.fma.splash.viewmodel.OwnerIdViewModel
import com.weldaza.fma.splash.domain.interactor.OwnerIdUpdater
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

fun splashModule(): Module = module {
    single { OwnerIdUpdater() }
    viewModel { OwnerIdViewModel(get()) }
}
