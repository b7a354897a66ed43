/*
 * Koin definition that resolves ClassApi from the scope and wraps it in a new ClassServiceImpl
 * each time it runs.
 */
package com.weldaza.fma.di

import app.api.request.ClassApi
import com.weldaza.fma.service.remote.ClassServiceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ComponentBFactory: Scope.(DefinitionParameters) -> ClassServiceImpl = {
    val classApi: ClassApi = get()
    ClassServiceImpl(classApi)
}
