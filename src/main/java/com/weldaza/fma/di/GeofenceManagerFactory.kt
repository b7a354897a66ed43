/*
 * Koin factory function that builds a GeofenceManager from the scope's Android context.
 */
package com.weldaza.fma.di

import com.weldaza.fma.geofence.GeofenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Definition parameters are ignored.
 */
val GeofenceManagerFactory: (Scope, DefinitionParameters) -> GeofenceManager = { it, _ ->
    GeofenceManager.getInstance(it.androidContext())
}
