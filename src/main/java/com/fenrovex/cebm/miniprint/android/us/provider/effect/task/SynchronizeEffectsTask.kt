/*
 * Brings the local database rows for one effect type in line with a list of effect items from the
 * cloud, by supplying the hooks that BaseSynchronize calls. Those hooks read the current rows,
 * convert the cloud items into entities, match records by effect ID, spot version and priority
 * changes, and build the file path pairs for thumbnails and deletions. After inserts, updates and
 * deletes are written, color tone effects get their config files downloaded. The listener
 * registered through setListenDownLoadEffect then runs once every download has reported back, or
 * at once when nothing needs downloading. In kitty mode, old kitty rows are purged and old kitty
 * types are rewritten to the new types before conversion.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.converter.EffectEntityConverter
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.ColorToneEffectConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FrameInfoConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.PatternEffectConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.StickerInfoConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class SynchronizeEffectsTask(private val databaseManager: IDatabaseManager,
                             fileManager: ILocalFileManager,
                             private val effectType: EffectType,
                             private val effects: List<EffectItem>,
                             private val isNewKitty: Boolean = false,
                             onComplete: (() -> Unit)? = null
) : BaseSynchronize<EffectEntity>(fileManager, onComplete) {
    /**
     * Passed through to FileDownloader with each color tone download.
     */
    var isFirstLaunchApp: Boolean = true
    /**
     * Completion listener for the download stage; if it is not set before
     * updateDatabaseChangedEffects runs, the safe call skips it and no completion is signalled.
     */
    private var mListenerDownloader: (() -> Unit)? = null

    /**
     * Lazily created and shared by path derivation and the download step, so both compute
     * actualPath the same way.
     */
    val colorToneEffectConverter: ColorToneEffectConverter by lazy {
        ColorToneEffectConverter()
    }

    override fun getSyncEffectTag(): String {
        return effectType.name
    }

    override fun getDatabaseData(): List<EffectEntity> {
        return databaseManager.listAllEffects(effectType)
    }

    override fun getLatestData(): List<EffectEntity> {
        // The remapping assigns to each EffectItem's effectType, so the caller's items are changed
        // in place, not copied.
        if (isNewKitty){
            // Runs before the remapping, while effects still holds what the cloud sent.
            checkRemoveOldKittyData()
            // Old kitty types are remapped to their new counterparts
            effects.forEach {
                when(it.effectType){
                    EffectType.STICKER_KITTY.type -> it.effectType = EffectType.STICKER_KITTY_NEW.type
                    EffectType.FRAME_KITTY.type -> it.effectType = EffectType.FRAME_KITTY_NEW.type
                }
            }
            return effects.map { EffectEntityConverter.convertFromEffectItem(it) }
        } else{
            return effects.map { EffectEntityConverter.convertFromEffectItem(it) }
        }
    }

    override fun isSameData(data1: EffectEntity, data2: EffectEntity): Boolean {
        // Two entities with null IDs also count as the same.
        return data1.effectID == data2.effectID
    }

    override fun isSameCategory(data1: EffectEntity, data2: EffectEntity): Boolean {
        return data1.categoryID == data2.categoryID
    }

    override fun getThumbnailNeedToDownload(dataUpdate: List<EffectEntity>): List<Pair<String?, String?>> {
        // Each pair is (remote thumbnail URL, local thumbnail path), built by the type-specific
        // converter in convertEffectEntities.
        return dataUpdate.map { convertEffectEntities(it) }.map { Pair(it.thumbnailUrl, it.thumbnailPath) }
    }

    override fun getDataConfigNeedToDelete(data: List<EffectEntity>): List<Pair<String?, String?>> {
        // Each pair is (effect file path, thumbnail path) so both local files of a removed effect
        // can be found.
        return data.map { convertEffectEntities(it) }.map { Pair(it.actualPath, it.thumbnailPath) }
    }

    override fun isVersionWasChanged(databaseVersion: EffectEntity, latestVersion: EffectEntity): Boolean {
        // Any difference counts, so a version reset to 0 after a failed download differs from the
        // cloud version on the next sync.
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(databasePriority: EffectEntity, latestPriority: EffectEntity): Boolean {
        return databasePriority.priority != latestPriority.priority
    }


    override fun updateDatabaseChangedEffects(dataInsert: List<EffectEntity>,
                                              dataUpdate: List<EffectEntity>,
                                              dataDelete: List<EffectEntity>,
                                              databaseData: List<EffectEntity>) {
        val listDataNeedToDownload = mutableListOf<EffectEntity>()
        // Updates are applied as remove then re-add; only updated entries whose own type is
        // COLOR_TONE are queued for download.
        for (effectEntity in dataUpdate) {
            effectEntity.effectID?.let {
                databaseManager.removeEffect(it)
            }
            if (effectEntity.effectType == EffectType.COLOR_TONE.type){
                listDataNeedToDownload.add(effectEntity)
            }
        }
        databaseManager.addEffects(*dataUpdate.toTypedArray())
        // For stickers and frames that have a category, only the effect's entry in that category
        // is removed; other deletes remove the effect outright, and entries with a null ID are
        // skipped.
        for (effectEntity in dataDelete) {
            effectEntity.effectID?.let {
                if (effectEntity.effectType == EffectType.STICKER.type &&
                        effectEntity.categoryID != null) {
                    databaseManager.removeEffectInCategory(categoryID = effectEntity.categoryID!!, effectID = it)
                } else if (effectEntity.effectType == EffectType.FRAME.type &&
                        effectEntity.categoryID != null) {
                    databaseManager.removeEffectInCategory(effectID = it, categoryID = effectEntity.categoryID!!, effectType = EffectType.FRAME.type)
                } else {
                    databaseManager.removeEffect(it)
                }
            }
        }
        // Inserts are queued for download only when this task syncs COLOR_TONE, whatever type the
        // individual entries carry.
        if (effectType == EffectType.COLOR_TONE) {
            listDataNeedToDownload.addAll(dataInsert)
        }
        databaseManager.addEffects(*dataInsert.toTypedArray())
        if (listDataNeedToDownload.isNotEmpty()) {
            // Counts completion callbacks; with 3 queued effects the listener fires on the third
            // call, whether each call came from success or error.
            var lengthCurrentListStored = 0
            val lengthToDownload = listDataNeedToDownload.size
            DebugLog.d("Start download color tone $effectType $lengthToDownload")
            downLoadConfigColorToneEffect(listDataNeedToDownload) {
                lengthCurrentListStored += 1
                DebugLog.d("DownLoad success color tone config $lengthCurrentListStored/$lengthToDownload")
                if (lengthCurrentListStored == lengthToDownload) {
                    mListenerDownloader?.invoke()
                }
            }
        } else {
            // With no color tone work, the listener is signalled right away so the caller is not
            // left waiting.
            mListenerDownloader?.invoke()
        }

    }

    override fun updateDatabasePriorityChanged(dataUpdate: List<EffectEntity>) {
        for (effectEntity in dataUpdate) {
            // Priority changes reuse the remove-then-add pattern to rewrite each row.
            databaseManager.removeEffect(effectEntity.effectID!!)
        }
        databaseManager.addEffects(*dataUpdate.toTypedArray())
    }


    private fun downLoadConfigColorToneEffect(data: List<EffectEntity>, callBackDownLoadFinished: (() -> Unit)) {
        val cloudEffect = mutableListOf<String>()
        val pathFile = mutableListOf<String>()
        for (effect in data) {
            // URLs and target paths are added in the same order, so the URL at index i downloads
            // to the path at index i.
            cloudEffect.add(effect.downloadUrl!!)
            pathFile.add(colorToneEffectConverter.convertFromEntity(effect).actualPath!!)
        }
        downloadEffectColorTone(data, pathFile, cloudEffect, callBackDownLoadFinished)
    }

    private fun downloadEffectColorTone(listData: List<EffectEntity>, pathFile: List<String>, cloudEffect: List<String>, callBackDownLoadFinished: (() -> Unit)) {

        FileDownloader.getInstance().downloadEffectColorTone(pathFile, cloudEffect, isFirstLaunchApp,
            {
                DebugLog.d("Download success")
                callBackDownLoadFinished.invoke()
            },
            { _, path ->
                DebugLog.d("Error " + path)
                // Reset the version so the failed effects are fetched again on the next sync
                listData.forEach {
                    databaseManager.removeEffect(it.effectID!!)
                    it.version = 0
                    databaseManager.addEffects(it)
                }
                callBackDownLoadFinished.invoke()
            })
    }

    /**
     * Stores the listener that updateDatabaseChangedEffects invokes once downloads finish.
     */
    override fun setListenDownLoadEffect(callBackDownLoadFinished: (() -> Unit)) {
        mListenerDownloader = callBackDownLoadFinished
    }


    private fun convertEffectEntities(effectEntity: EffectEntity): EffectBase {
        // Picks the first EffectType whose numeric type equals the entity's; with no match the
        // else branch returns a bare EffectBase, so the derived paths come out null.
        val type = EffectType.values().firstOrNull {
            effectEntity.effectType == it.type
        }
        return when (type) {
            EffectType.COLOR_TONE -> {
                colorToneEffectConverter.convertFromEntity(effectEntity)
            }
            // All sticker variants, including the old and new kitty types, share one converter.
            EffectType.STICKER, EffectType.STICKER_SPECIAL, EffectType.STICKER_KITTY, EffectType.STICKER_KITTY_NEW -> {
                StickerInfoConverter.convertFromEntity(effectEntity)
            }
            EffectType.FRAME, EffectType.FRAME_SPECIAL, EffectType.FRAME_KITTY, EffectType.FRAME_KITTY_NEW -> {
                FrameInfoConverter.convertFromEntity(effectEntity)
            }
            EffectType.PATTERN_BACKGROUND -> {
                PatternEffectConverter.convertFromEntity(effectEntity)
            }
            EffectType.ANIMATED_FRAME ->{
                // Animated frames use the separate animated-frame conversion, unlike the other
                // frame types.
                FrameInfoConverter.convertFromEntityToAnimatedFrame(effectEntity)
            }
            EffectType.STICKER_COLOR -> {
                StickerInfoConverter.convertFromEntity(effectEntity)
            }
            else -> {
                EffectBase()
            }
        }
    }

    private fun checkRemoveOldKittyData(){
        // Old kitty rows are cleared only when the cloud returned items, so an empty response
        // leaves existing data in place.
        if (effectType == EffectType.STICKER_KITTY_NEW && effects.isNotEmpty()){
            databaseManager.removeAllEffectsByType(EffectType.STICKER_KITTY)
        }
        if (effectType == EffectType.FRAME_KITTY_NEW && effects.isNotEmpty()){
            databaseManager.removeAllEffectsByType(EffectType.FRAME_KITTY)
        }
    }

}
