/*
 * Installs TimberKoinLogger, defaulting to INFO, and returns the application for chaining.
 */
package com.weldaza.fma.di

import org.koin.core.KoinApplication
import org.koin.core.logger.Level

fun KoinApplication.timberLogger(level: Level = Level.INFO): KoinApplication {
    return logger(TimberKoinLogger(level))
}
