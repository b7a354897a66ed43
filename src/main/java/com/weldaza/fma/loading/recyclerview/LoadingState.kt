/*
 * Models loading progress as ongoing, finished, or failed with its cause.
 */
package com.weldaza.fma.loading.recyclerview

sealed class LoadingState {
    object Loading : LoadingState()
    object Done : LoadingState()
    data class Error(val error: Throwable) : LoadingState()
}
