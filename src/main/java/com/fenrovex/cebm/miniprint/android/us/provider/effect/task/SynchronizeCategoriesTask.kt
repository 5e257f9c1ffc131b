/*
 * Synchronizes sticker categories: the stored set comes from the database manager, and the latest
 * set is the list given to the constructor. Two categories are the same one when both categoryID
 * and effectType match, and a differing version or priority marks that category for update.
 * Database changes are done by removing rows by categoryID and then adding the new entities, so an
 * update acts as a replace. File paths for thumbnails and deletions come from the
 * StickerCategoryConverter result for each entity.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.StickerCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.StickerCategoryConverter

class SynchronizeCategoriesTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val categories: List<StickerCategoryEntity>,
    onComplete: (() -> Unit)? = null
) : BaseSynchronize<StickerCategoryEntity>(fileManager, onComplete) {

    override fun getSyncEffectTag(): String {
        return "STICKER_CATEGORY"
    }

    override fun getDatabaseData(): List<StickerCategoryEntity> {
        return databaseManager.getAllStickerCategory()
    }

    override fun getLatestData(): List<StickerCategoryEntity> {
        return categories
    }

    /**
     * Both keys must match; the same categoryID with a different effectType counts as a different
     * category, so the stored one is deleted and the latest one inserted.
     */
    override fun isSameData(data1: StickerCategoryEntity, data2: StickerCategoryEntity): Boolean {
        return data1.categoryID == data2.categoryID && data1.effectType == data2.effectType
    }

    /**
     * Delegates to isSameData, so the base class's combined check reduces to that one test.
     */
    override fun isSameCategory(
        data1: StickerCategoryEntity,
        data2: StickerCategoryEntity
    ): Boolean {
        return isSameData(data1, data2)
    }

    /**
     * Builds one (thumbnailUrl, thumbnailPath) pair per entity; the capacity of 10 is only an
     * initial size, and the list grows as needed.
     */
    override fun getThumbnailNeedToDownload(dataUpdate: List<StickerCategoryEntity>): List<Pair<String?, String?>> {
        val list = ArrayList<Pair<String?, String?>>(10)

        dataUpdate.forEach { data ->
            val result = StickerCategoryConverter.convertFromEntity(data)
            val link = result.thumbnailUrl
            val path = result.thumbnailPath
            list.add(Pair(link, path))
        }

        return list
    }

    /**
     * Only the converted thumbnail path is used, and it is placed on both sides of the pair.
     */
    override fun getDataConfigNeedToDelete(data: List<StickerCategoryEntity>): List<Pair<String?, String?>> {
        val list = ArrayList<Pair<String?, String?>>(10)

        data.forEach { stickerCategoryEntity ->
            val result = StickerCategoryConverter.convertFromEntity(stickerCategoryEntity)
            list.add(Pair(result.thumbnailPath, result.thumbnailPath))
        }

        return list
    }

    override fun isVersionWasChanged(
        databaseVersion: StickerCategoryEntity,
        latestVersion: StickerCategoryEntity
    ): Boolean {
        // != on these values uses equals, so two null versions count as unchanged.
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(
        databasePriority: StickerCategoryEntity,
        latestPriority: StickerCategoryEntity
    ): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    /**
     * categoryID!! throws if an updated or deleted entity has no id.
     */
    override fun updateDatabaseChangedEffects(
        dataInsert: List<StickerCategoryEntity>,
        dataUpdate: List<StickerCategoryEntity>,
        dataDelete: List<StickerCategoryEntity>,
        databaseData: List<StickerCategoryEntity>
    ) {
        // Updated rows are removed by categoryID before being re-added with the latest data; the
        // removals come first so the re-added rows are not removed again.
        dataUpdate.forEach { entity ->
            val categoryID = entity.categoryID!!
            databaseManager.removeStickerCategory(categoryID)
        }

        dataDelete.forEach { entity ->
            val categoryID = entity.categoryID!!
            databaseManager.removeStickerCategory(categoryID)
        }

        // The spread passes each list as varargs; an empty list passes an empty array.
        databaseManager.addStickerCategory(*dataInsert.toTypedArray())
        databaseManager.addStickerCategory(*dataUpdate.toTypedArray())
    }

    /**
     * Uses the same remove-then-add replacement as updateDatabaseChangedEffects.
     */
    override fun updateDatabasePriorityChanged(dataUpdate: List<StickerCategoryEntity>) {
        dataUpdate.forEach { entity ->
            val categoryID = entity.categoryID!!
            databaseManager.removeStickerCategory(categoryID)
        }

        databaseManager.addStickerCategory(*dataUpdate.toTypedArray())
    }

    /**
     * Left empty: categories register no download callback.
     */
    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {
    }

}
