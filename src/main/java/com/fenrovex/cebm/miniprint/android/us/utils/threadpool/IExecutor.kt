package com.fenrovex.cebm.miniprint.android.us.utils.threadpool

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

interface IExecutor {
    fun threadPoolDownload(): ThreadPoolExecutor
    fun newSingleThreadExecutor(): Executor
    fun threadPoolApiRequest(): ThreadPoolExecutor
    fun threadPoolSyncRequest(): ThreadPoolExecutor
    /**
     * Runs each task on the main thread.
     */
    fun mainTaskExecutor(): Executor
}
