/*
 * Declares the thread pools and executors an implementation must supply; mainTaskExecutor alone
 * may return null.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.threadpool

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

interface IExecutor {
    fun threadPoolDownload(): ThreadPoolExecutor
    fun newSingleThreadExecutor(): Executor
    fun threadPoolApiRequest(): ThreadPoolExecutor
    fun threadPoolSyncRequest(): ThreadPoolExecutor
    fun mainTaskExecutor(): Executor?
}
