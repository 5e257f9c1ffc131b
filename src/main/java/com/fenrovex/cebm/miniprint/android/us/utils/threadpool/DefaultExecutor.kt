/*
 * Hands out shared executors: fixed pools of three threads for downloads, four for API requests
 * and two for sync requests, a new one-thread pool on each call, and one that posts tasks to the
 * main looper. A single instance is created lazily on first access and then reused.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.threadpool

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DefaultExecutor private constructor() : IExecutor {
    private val download = newPool(3)
    private val apiRequest = newPool(4)
    private val syncRequest = newPool(2)
    private val mainThread = Executor { command -> Handler(Looper.getMainLooper()).post(command) }

    override fun threadPoolDownload(): ThreadPoolExecutor = download

    // One thread that ends once idle (newPool), so a caller that drops the executor leaks no thread.
    override fun newSingleThreadExecutor(): Executor = newPool(1)

    override fun threadPoolApiRequest(): ThreadPoolExecutor = apiRequest

    override fun threadPoolSyncRequest(): ThreadPoolExecutor = syncRequest

    override fun mainTaskExecutor(): Executor = mainThread

    companion object {
        @get:JvmName("instance")
        val instance: DefaultExecutor by lazy { DefaultExecutor() }

        @JvmStatic
        fun getInstance(): DefaultExecutor = instance

        /**
         * Core and maximum size are equal and the queue is unbounded, so extra tasks wait in line
         * instead of adding threads or being rejected; with core timeout on, a pool left idle for
         * 30 seconds holds no threads.
         */
        private fun newPool(size: Int) =
            ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
                allowCoreThreadTimeOut(true)
            }
    }
}
