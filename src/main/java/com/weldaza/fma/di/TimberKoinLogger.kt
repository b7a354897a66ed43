/*
 * Forwards Koin's log output to Timber under the "[Koin]" tag, dropping messages below the
 * configured level.
 */
package com.weldaza.fma.di

import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import timber.log.Timber

class TimberKoinLogger(level: Level) : Logger(level) {

    override fun log(level: Level, msg: String) {
        // Level order is DEBUG, INFO, ERROR, NONE, so with INFO, DEBUG messages are dropped while
        // INFO and ERROR pass.
        if(this.level <= level) {
            logToTimber(msg)
        }
    }

    private fun logToTimber(msg: String) {
        when(this.level) {
            Level.DEBUG -> Timber.tag("[Koin]").d(msg)
            Level.INFO -> Timber.tag("[Koin]").i(msg)
            Level.ERROR -> Timber.tag("[Koin]").e(msg)
            Level.NONE -> Unit
        }
    }
}
