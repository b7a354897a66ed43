/*
 * Three-state wrapper holding a success value, a failure throwable or a loading flag; the
 * factories return the sealed type to help type inference.
 */
package com.weldaza.fma.util2

/**
 * The subclasses bound T to Any, so Success cannot hold null.
 */
sealed class Result<out T : Any?> {
    class Success<T : Any>(val value: T) : Result<T>()
    class Error<T : Any>(val error: Throwable) : Result<T>()
    class Loading<T : Any>(val loading: Boolean) : Result<T>()

    companion object {
        fun <T : Any> success(value: T): Result<T> = Success(value)
        fun <T : Any> error(error: Throwable): Result<T> = Error<T>(error)
        fun <T : Any> loading(loading: Boolean): Result<T> = Loading<T>(loading)
    }
}
