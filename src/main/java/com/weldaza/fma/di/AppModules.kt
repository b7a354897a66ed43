/*
 * Declares the string qualifiers that tell named storage bindings apart, and assembles the app's
 * Koin module list, to which callers may append extra modules after the built-in ones.
 */
package com.weldaza.fma.di

import app.videoplayer.di.createVideoPlayerModule
import app.videoplayer.di.videoApiModule
import app.videoplayer.di.videoDomainModule
import app.videoplayer.di.videoPlayerUiModule
import com.weldaza.foylife.R
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

val TOOLTIPS_PREFERENCE: StringQualifier = named("brandedapp.preferences.tooltips")

val APP_PREFERENCES: StringQualifier = named("brandedapp.preferences.shared")

/**
 * Passed to videoApiModule and used again by LoggedInChecker's definition, so both look up the
 * same qualified token storage.
 */
val PASSWORD_TOKEN_STORAGE: StringQualifier = named("bma.user.storage")

/**
 * Returns all Koin modules for dependency injection, followed by [overrideModules].
 */
fun allModules(overrideModules: () -> Array<Module> = { emptyArray() }) = listOf(
    coreModule(),
    splashModule(),
    navigationModule(),
    createVideoPlayerModule(resId = R.string.app_name),
    videoPlayerUiModule(),
    videoApiModule(tokenStorageQualifier = PASSWORD_TOKEN_STORAGE),
    videoDomainModule(),
    videoModule(),
    *overrideModules()
)

/**
 * Builds the core module from the AppModule declaration.
 */
fun coreModule() = module(
    moduleDeclaration = AppModule
)
