/*
 * Downloads files from URLs on a shared download thread pool and posts results back through a
 * main-task executor. A single shared instance keeps a set of URLs currently in flight, so
 * single-file and effect downloads skip a URL that is already being fetched. Each such entry is
 * added before the task is submitted and removed in that task's success or error callback. Every
 * download gets its connection from createConnection, while FileDownloadTask, EffectDownloadTask
 * or EffectColorToneDownloadTask does the transfer. The two batch methods count finished items so
 * that completion, and most errors, fire once for the whole batch.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import android.util.ArrayMap
import android.webkit.URLUtil
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Only reachable through getInstance, so every caller shares one in-flight set and one pair of
 * executors.
 */
class FileDownloader private constructor()
    : IFileDownloader {

    private val mDownloadExecutor: ThreadPoolExecutor = DefaultExecutor.getInstance().threadPoolDownload()
    private val mMainUIExecutor: Executor = DefaultExecutor.getInstance().mainTaskExecutor()
    /**
     * URLs whose single or effect download has been submitted and has not yet finished. Every
     * access synchronizes on the set itself, because caller threads and download-thread callbacks
     * both touch it.
     */
    private val mDownloadingFile = HashSet<String>()

    companion object {
        private var sInstance : FileDownloader? = null

        // Lazily creates the instance; @Synchronized makes the null check and construction one
        // step, so two threads cannot each build one.
        @Synchronized fun getInstance() : IFileDownloader {
            if (sInstance == null) {
                sInstance = FileDownloader()
            }
            return sInstance!!
        }
    }

    /**
     * Returns the submitted task's Future, or null without submitting when the URL is already in
     * flight or no connection could be made. In both null cases onTerminateDownload runs directly
     * on the caller's thread; otherwise it is handed to FileDownloadTask.
     */
    override fun downloadFile(stringUrl: String,
                              path: String,
                              progressListener: ((Int) -> Unit)?,
                              completion: (() -> Unit)?,
                              errorCallback: ((CloudAPIError) -> Unit)?,
                              onTerminateDownload: (() -> Unit)?
    ): Future<*>? {
        // A duplicate request is dropped, not queued, and does not receive the first download's
        // callbacks.
        if (synchronized(mDownloadingFile) { mDownloadingFile.contains(stringUrl) }) {
            onTerminateDownload?.invoke()
            return null
        }

        val connection: URLConnection? = createConnection(stringUrl)
        if (connection == null) {
            errorCallback?.invoke(CloudAPIError.DOWNLOAD_FAILED)
            onTerminateDownload?.invoke()
            return null
        }
        // Marked in flight only after a connection exists, so a rejected URL leaves no entry
        // behind.
        synchronized(mDownloadingFile) { mDownloadingFile.add(stringUrl) }
        return mDownloadExecutor.submit(FileDownloadTask(connection, path,
                {
                    // completion is posted to the main-task executor, while the in-flight entry is
                    // removed on the download thread right after posting.
                    completion?.let {
                        mMainUIExecutor.execute {
                            it()
                        }
                    }
                    synchronized(mDownloadingFile) { mDownloadingFile.remove(stringUrl) }
                },
                { error ->
                    errorCallback?.let {
                        mMainUIExecutor.execute {
                            it(error)
                        }
                    }
                    synchronized(mDownloadingFile) { mDownloadingFile.remove(stringUrl) }
                },
                progressListener,
                onTerminateDownload))
    }

    /**
     * Same flow as downloadFile, keyed on effectBase.actualUrl, with EffectDownloadTask doing the
     * transfer and no progress or termination callbacks.
     */
    override fun downloadEffect(effectBase: EffectBase, completion: (() -> Unit)?, errorCallback: ((CloudAPIError) -> Unit)?): Future<*>? {
        if (synchronized(mDownloadingFile) { mDownloadingFile.contains(effectBase.actualUrl) }) {
            return null
        }
        val connection: URLConnection? = createConnection(effectBase.actualUrl)
        if (connection == null) {
            errorCallback?.invoke(CloudAPIError.DOWNLOAD_FAILED)
            return null
        }
        synchronized(mDownloadingFile) { mDownloadingFile.add(effectBase.actualUrl!!) }
        return mDownloadExecutor.submit(EffectDownloadTask(connection, effectBase,
                {
                    completion?.let {
                        mMainUIExecutor.execute {
                            it()
                        }
                    }
                    synchronized(mDownloadingFile) { mDownloadingFile.remove(effectBase.actualUrl!!) }
                },
                { error ->
                    errorCallback?.let {
                        mMainUIExecutor.execute {
                            it(error)
                        }
                    }
                    synchronized(mDownloadingFile) { mDownloadingFile.remove(effectBase.actualUrl!!) }
                }))
    }

    /**
     * Downloads each URL in effectBasePath, pairing it with the effectBase entry at the same
     * index, so effectBase must be at least as long. It bypasses the in-flight set and returns no
     * Future, so callers cannot cancel these tasks.
     */
    override fun downloadEffectColorTone(effectBase: List<String>,
                                         effectBasePath: List<String>,
                                         isTaskSyncColorTone: Boolean,
                                         completion: (() -> Unit)?,
                                         errorCallback: ((CloudAPIError, String) -> Unit)?) {
        // Counts entries visited by the loop; the posted callbacks read it when they run and act
        // only when it equals effectBasePath.size.
        var ref = 0
        effectBasePath.forEachIndexed { index, url ->
            ref++
            val connection: URLConnection? = createConnection(url)
            if (connection == null) {
                errorCallback?.let {
                    mMainUIExecutor.execute {
                        if (ref == effectBasePath.size) {
                            it(CloudAPIError.DOWNLOAD_FAILED, url)
                        }
                    }
                }
            } else {
                mDownloadExecutor.submit(EffectColorToneDownloadTask(connection, effectBase[index], isTaskSyncColorTone,
                        {
                            completion?.let {
                                mMainUIExecutor.execute {
                                    if (ref == effectBasePath.size) {
                                        it()
                                    }
                                }
                            }
                        },
                        {cloudAPIError ->
                            errorCallback?.let { callback ->
                                mMainUIExecutor.execute {
                                    // Connection and memory errors are reported at once, others only for the last file
                                    if (cloudAPIError == CloudAPIError.NO_CONNECTION || cloudAPIError == CloudAPIError.LOW_MEMORY) {
                                        callback(cloudAPIError, url)
                                    } else {
                                        if (ref == effectBasePath.size) {
                                            callback(cloudAPIError, url)
                                        }
                                    }
                                }
                            }
                        }))
            }
        }
    }

    /**
     * Downloads stringUrl[i] into path[i] for each index, without the in-flight set. When the
     * lists differ in size, nothing starts and no callback fires.
     */
    override fun downloadMultiFile(stringUrl: List<String>, path: List<String>, completion: (() -> Unit)?, errorCallback: ((CloudAPIError, String) -> Unit)?) {
        if (stringUrl.size == path.size) {
            // Finished-item counter, bumped on the calling thread for a rejected URL and on
            // download threads for task results. AtomicInteger keeps concurrent increments from
            // being lost.
            val ref = AtomicInteger(0)
            stringUrl.forEachIndexed { index, url ->
                val connection: URLConnection? = createConnection(url)
                if (connection == null) {
                    // The count is captured before posting, so with three files only the result
                    // whose increment returned 3 can fire the final callback.
                    val done = ref.incrementAndGet()
                    errorCallback?.let {
                        mMainUIExecutor.execute {
                            if (done == path.size) {
                                it(CloudAPIError.DOWNLOAD_FAILED, url)
                            }
                        }
                    }
                } else {
                    mDownloadExecutor.submit(FileDownloadTask(connection, path[index],
                            {
                                val done = ref.incrementAndGet()
                                completion?.let {
                                    mMainUIExecutor.execute {
                                        if (done == path.size) {
                                            it()
                                        }
                                    }
                                }
                            },
                            {cloudAPIError ->
                                val done = ref.incrementAndGet()
                                errorCallback?.let { callback ->
                                    mMainUIExecutor.execute {
                                        // NO_CONNECTION and LOW_MEMORY are reported for every file
                                        // that hits them, whatever done is; other errors are
                                        // reported only when this result was counted last.
                                        if (cloudAPIError == CloudAPIError.NO_CONNECTION || cloudAPIError == CloudAPIError.LOW_MEMORY) {
                                            callback(cloudAPIError, url)
                                        } else {
                                            if (done == path.size) {
                                                callback(cloudAPIError, url)
                                            }
                                        }
                                    }
                                }
                            }))
                }
            }
        }
    }

    /**
     * Returns null for a null or invalid URL. Otherwise it opens a connection wrapped by Firebase
     * Performance instrumentation, sets the default read and connect timeouts and adds the
     * authorization headers. openConnection does not connect yet, so network failures surface
     * later inside the task.
     */
    private fun createConnection(stringUrl: String?): URLConnection? {
        stringUrl?.let {
            if (URLUtil.isValidUrl(stringUrl)) {
                val url = URL(stringUrl)
                val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                connection.readTimeout = APIConstant.READ_TIMEOUT_DEFAULT
                connection.connectTimeout = APIConstant.CONNECT_TIMEOUT_DEFAULT
                getHeadersAuthorization().forEach { header ->
                    connection.addRequestProperty(header.key, header.value)
                }
                return connection
            }
        }

        return null
    }

    /**
     * Returns a new empty map, so createConnection adds no headers.
     */
    private fun getHeadersAuthorization(): ArrayMap<String, String> {
        return ArrayMap()
    }
}
