/*
 * Declares the download operations that FileDownloader implements. Single-file and effect
 * downloads return a Future, or null when nothing was started, while the two batch forms return
 * nothing and report only through callbacks. Every callback defaults to null, so callers pass only
 * the ones they need.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import java.util.concurrent.Future

interface IFileDownloader {
    fun downloadFile(stringUrl: String,
                     path: String,
                     progressListener: ((Int) -> Unit)? = null,
                     completion: (() -> Unit)? = null,
                     errorCallback: ((CloudAPIError) -> Unit)? = null,
                     onTerminateDownload: (() -> Unit)? = null): Future<*>?

    fun downloadEffect(effectBase: EffectBase,
                       completion: (() -> Unit)? = null,
                       errorCallback: ((CloudAPIError) -> Unit)? = null): Future<*>?

    fun downloadEffectColorTone(effectBase: List<String>,
                                effectBasePath: List<String>,
                                isTaskSyncColorTone: Boolean,
                                completion: (() -> Unit)? = null,
                                errorCallback: ((CloudAPIError, String) -> Unit)? = null)

    /**
     * stringUrl and path are matched by index and must be the same length, or nothing is
     * downloaded.
     */
    fun downloadMultiFile(stringUrl: List<String>,
                          path: List<String>,
                          completion: (() -> Unit)? = null,
                          errorCallback: ((CloudAPIError, String) -> Unit)? = null)
}
