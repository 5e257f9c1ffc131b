/*
 * Reconciles stored frame categories with a latest list given to the constructor, through the
 * hooks that BaseSynchronize defines. run is not overridden here, and "FRAME_CATEGORY" is supplied
 * as the sync tag. Categories are matched on categoryID together with effectType, and a difference
 * in version or priority flags a change. Changed rows are written back by removing them by
 * categoryID and adding them again. The thumbnail pairs used for download and deletion come from
 * converting each entity with FrameCategoryConverter.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FrameCategoryConverter

class SynchronizeFrameTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val categories: List<FrameCategoryEntity>,
    onComplete: (() -> Unit)? = null
) : BaseSynchronize<FrameCategoryEntity>(fileManager, onComplete) {

    override fun getSyncEffectTag(): String =
        "FRAME_CATEGORY"

    override fun getDatabaseData() = databaseManager.getAllFrameCategory()

    override fun getLatestData() = categories

    /**
     * Both fields must match. For example, categoryID "a" with effectType 1 and categoryID "a"
     * with effectType 2 are treated as two different categories.
     */
    override fun isSameData(data1: FrameCategoryEntity, data2: FrameCategoryEntity): Boolean {
        return data1.categoryID == data2.categoryID
                && data1.effectType == data2.effectType
    }

    override fun isSameCategory(
        data1: FrameCategoryEntity, data2: FrameCategoryEntity
    ): Boolean {
        return isSameData(data1, data2)
    }

    /**
     * Each pair holds the converted model's thumbnailUrl and thumbnailPath, and either of them may
     * be null.
     */
    override fun getThumbnailNeedToDownload(
        dataUpdate: List<FrameCategoryEntity>
    ): List<Pair<String?, String?>> {
        return dataUpdate.map {
            FrameCategoryConverter.convertFromEntity(it).run {
                thumbnailUrl to thumbnailPath
            }
        }
    }

    override fun getDataConfigNeedToDelete(
        data: List<FrameCategoryEntity>
    ): List<Pair<String?, String?>> {
        return data.map {
            FrameCategoryConverter.convertFromEntity(it).run {
                thumbnailPath to thumbnailPath
            }
        }
    }

    /**
     * No listener is registered, so this class never calls the callback.
     */
    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {}

    override fun isVersionWasChanged(
        databaseVersion: FrameCategoryEntity,
        latestVersion: FrameCategoryEntity,
    ): Boolean {
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(
        databasePriority: FrameCategoryEntity,
        latestPriority: FrameCategoryEntity
    ): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    /**
     * Every entity in dataUpdate and dataDelete needs a non-null categoryID. Otherwise the !!
     * throws NullPointerException before any row is added.
     */
    override fun updateDatabaseChangedEffects(
        dataInsert: List<FrameCategoryEntity>,
        dataUpdate: List<FrameCategoryEntity>,
        dataDelete: List<FrameCategoryEntity>,
        databaseData: List<FrameCategoryEntity>
    ) {
        dataUpdate.forEach { data ->
            databaseManager.removeFrameCategoryById(data.categoryID!!)
        }

        dataDelete.forEach { data ->
            databaseManager.removeFrameCategoryById(data.categoryID!!)
        }

        // New categories are added first and updated ones afterwards, once their old rows have
        // been removed above.
        databaseManager.addFrameCategory(*dataInsert.toTypedArray())
        databaseManager.addFrameCategory(*dataUpdate.toTypedArray())
    }

    /**
     * Categories whose priority changed are replaced the same way: removed by categoryID, then
     * added back with the latest values.
     */
    override fun updateDatabasePriorityChanged(dataUpdate: List<FrameCategoryEntity>) {
        dataUpdate.forEach {
            databaseManager.removeFrameCategoryById(it.categoryID!!)
        }

        databaseManager.addFrameCategory(*dataUpdate.toTypedArray())
    }
}
