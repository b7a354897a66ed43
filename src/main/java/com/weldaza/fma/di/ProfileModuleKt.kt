/*
 * Gathers the profile feature's Koin definitions into one module. Each definition object is
 * registered with single, so Koin builds its product once and hands the same instance to every
 * later lookup. Constructor arguments are resolved by type when a product is first requested, so
 * the order of the lines below does not decide the order of construction.
 */
package com.weldaza.fma.di

import com.weldaza.fma.core.data.remote.AppointmentService
import com.weldaza.fma.core.data.remote.ClassService
import com.weldaza.fma.core.data.remote.ReviewsService
import org.koin.core.module.Module
import org.koin.dsl.module

typealias FMAAppointmentService = AppointmentService

typealias FMAClassService = ClassService

typealias FMAReviewsService = ReviewsService

fun createProfileModule(): Module = module {
    single(definition = ProfileTabDefinition())
    single(definition = ProfileInteractorDefinition())
    single(definition = ProfilePresenterDefinition())
    single(definition = ClassesRepositoryDefinition())
    single(definition = ProfileViewModelDefinition())
    single(definition = ProfileSettingsDefinition())
    single(definition = ProfileControllerDefinition())
    single(definition = ProfileRepositoryDefinition())
    single(definition = ProfileMapperDefinition())
    single(definition = ProfileDataDefinition())
    single(definition = ProfileStateDefinition())

    // These definitions fetch DAOs from a BmaDatabase, which must be resolvable in the same scope
    // when any of them is first requested.
    single(definition = CacheProviderDefinition())
    single(definition = CacheDaoDefinition())
    single(definition = DatabaseCacheDefinition())
    single(definition = CacheTableDefinition())
    single(definition = ProfileCacheDefinition())
    single(definition = ApiClientDefinition())
}
