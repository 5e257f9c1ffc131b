/*
 * Serves the "what's new" screen by reading frames, stickers and trademark text from the database
 * and fetching effect files from the cloud. Database reads run on `ioDispatcher`, which defaults
 * to `Dispatchers.IO`. A download request first checks whether the effect's main file is already
 * on disk. If it is not, the request fetches any missing thumbnail, refreshes an expired download
 * URL through `UpdateExpiredEffectTask`, and then downloads with `FileDownloader`. Results reach
 * the caller only through the `dataCb` callbacks as (effect, isDownloaded, error).
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.UpdateExpiredEffectTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectUtils
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FrameInfoConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.StickerInfoConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class WhatsNewEffectRepository(private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) :
    IWhatsNewEffectRepository {

    /**
     * The `DatabaseManager` singleton is looked up on first use, not when the repository is built.
     */
    private val databaseManager: DatabaseManager by lazy {
        DatabaseManager.getInstance()
    }

    override suspend fun getFramesWhatsNew(id: Int, effectType: EffectType, orientation: FrameOrientation): List<FrameInfo> {
        return withContext(ioDispatcher) {
            return@withContext databaseManager.getFramesWhatsNew(id, effectType, orientation).map {
                // The requested `id` goes to the converter along with each entity, so every
                // `FrameInfo` it returns is tagged with that id.
                FrameInfoConverter.convertFromEntity(it, id)
            }
        }
    }

    override suspend fun getStickersWhatsNew(id: Int, effectType: EffectType): Flow<List<StickerInfo>> {
        // `flowOn` moves the upstream database flow and this mapping onto `ioDispatcher`, while
        // the collector keeps its own context.
        return databaseManager.getStickersWhatsNew(id, effectType).map {
            it.map { sticker -> StickerInfoConverter.convertFromEntity(sticker) }
        }.flowOn(ioDispatcher)
    }

    override suspend fun downloadSticker(sticker: StickerInfo, dataCb: (effect: StickerInfo, isDownloaded: Boolean, error: Any?) -> Unit) {
        withContext(ioDispatcher) {
            downloadEffectWithCheckExpired(sticker) { effect, isDownloaded, error ->
                if (effect is StickerInfo)
                    dataCb.invoke(effect, isDownloaded, error)
            }
        }
    }

    override suspend fun downloadFrame(frame: FrameInfo, dataCb: (effect: FrameInfo, isDownloaded: Boolean, error: Any?) -> Unit) {
        withContext(ioDispatcher) {
            downloadEffectWithCheckExpired(frame) { effect, isDownloaded, error ->
                if (effect is FrameInfo)
                    dataCb.invoke(effect, isDownloaded, error)
            }
        }
    }

    private fun downloadEffectWithCheckExpired(
            cloudEffect: EffectBase,
            dataCb: (effect: EffectBase?, isDownloaded: Boolean, error: Any?) -> Unit
    ) {
        // A main file that already exists counts as downloaded, and no network call is made for
        // it.
        if (FileUtils.exists(cloudEffect.actualPath)) {
            if (cloudEffect is ColorToneEffect) {
                if (!FileUtils.exists(cloudEffect.thumbnailPath)) {
                    // This passes `dataCb` itself, so a `ColorToneEffect` can be reported twice:
                    // once right away below, and again with true when its thumbnail download
                    // completes.
                    checkAndDownloadThumbAgain(cloudEffect, dataCb)
                }
            }
            dataCb(cloudEffect, true, null)
            return
        }

        // The missing thumbnail is fetched without reporting through dataCb, so only the main
        // file download reports the result.
        checkAndDownloadThumbAgain(cloudEffect) { _, _, _ -> }

        // An expired download URL is refreshed from the cloud before downloading
        if (EffectUtils.isEffectExpired(cloudEffect.actualUrl)) {
            // If refreshing the URL fails, the callback gets isDownloaded = false and the task's
            // error.
            updateEffectAfterExpired(cloudEffect) { effect, isDownloaded, error ->
                dataCb(effect, isDownloaded, error)
            }
        } else {
            downloadCloudEffect(cloudEffect, dataCb)
        }
    }

    /**
     * The callback runs only when the download completes, always with true. Nothing is reported
     * when the URL or path is null, the file already exists, or the download fails.
     */
    private fun checkAndDownloadThumbAgain(effect: EffectBase, isDownloaded: (effect: EffectBase?, isDownloaded: Boolean, error: Any?) -> Unit) {
        val thumbnailUrl = effect.thumbnailUrl
        val thumbnailPath = effect.thumbnailPath
        if (thumbnailUrl != null && thumbnailPath != null && !FileUtils.exists(thumbnailPath)) {
            FileDownloader.getInstance()
                .downloadFile(thumbnailUrl, thumbnailPath, completion = {
                    isDownloaded.invoke(effect, true, null)
                })
        }
    }

    private fun updateEffectAfterExpired(
            expiredEffect: EffectBase,
            dataCb: (effect: EffectBase, isDownloaded: Boolean, error: Any?) -> Unit
    ) {
        // On success the effect's `actualUrl` is overwritten with the new `downloadUrl` before
        // downloading, so the caller's object holds the refreshed URL.
        UpdateExpiredEffectTask(expiredEffect.getIdentifier(), {
            expiredEffect.actualUrl = it.downloadUrl
            downloadCloudEffect(expiredEffect) { effect, isDownloaded, error ->
                dataCb(effect, isDownloaded, error)
            }
        }, {
            dataCb(expiredEffect, false, it)
        }).request()
    }

    private fun downloadCloudEffect(
            cloudEffect: EffectBase,
            dataCb: (effect: EffectBase, isDownloaded: Boolean, error: Any?) -> Unit
    ) {
        val actualUrl = cloudEffect.actualUrl
        val actualPath = cloudEffect.actualPath
        // If either the URL or the path is null, no download starts and `dataCb` is never called.
        if (actualUrl != null && actualPath != null) {
            FileDownloader.getInstance()
                .downloadFile(actualUrl, actualPath, completion = {
                    dataCb(cloudEffect, true, null)
                }, errorCallback = {
                    dataCb(cloudEffect, false, it)
                })
        }
    }

    override suspend fun getTrademarkByCategoryId(categoryId: Int): String? {
        // May return null, which the declared `String?` allows, for example when the category has
        // no trademark.
        return withContext(ioDispatcher) {
            databaseManager.getTrademarkByCategoryId(categoryId)
        }
    }
}
