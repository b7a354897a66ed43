package com.galrelor.android.auth.okhttp.data.remote.network.queue

import okhttp3.OkHttpClient
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Holds back the requests of an OkHttp client while its token is being refreshed.
 */
class RequestQueue : auth.token.storage.RequestQueue {

    private val lock = ReentrantLock()
    private val resumed = lock.newCondition()
    private var paused = false
    private var cleared = 0

    override fun pause() = lock.withLock {
        paused = true
    }

    override fun resume() = lock.withLock {
        paused = false
        resumed.signalAll()
    }

    override fun clear() = lock.withLock {
        cleared++
        resumed.signalAll()
    }

    /**
     * Waits while the queue is paused; a waiting request fails when the queue is cleared.
     */
    @Throws(IOException::class)
    fun await() = lock.withLock {
        val generation = cleared
        while (paused) {
            resumed.await()
            if (cleared != generation) throw IOException("Request cancelled: the token could not be refreshed")
        }
    }
}

fun OkHttpClient.Builder.attachRequestQueue(requestQueue: RequestQueue): OkHttpClient.Builder =
    addInterceptor { chain ->
        requestQueue.await()
        chain.proceed(chain.request())
    }
