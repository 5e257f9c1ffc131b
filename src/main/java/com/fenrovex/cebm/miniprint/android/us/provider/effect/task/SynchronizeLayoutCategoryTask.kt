/*
 * Reconciles the layout categories stored in the database with a list of categories passed in, by
 * filling in the hooks of BaseSynchronize. Categories are matched by categoryID, and a match whose
 * version or priority differs counts as changed. Changed rows are written back by removing each
 * one by ID and then adding the new entity. Thumbnail URL and path pairs are read through
 * LayoutCategoryConverter.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity

class SynchronizeLayoutCategoryTask(private val databaseManager: IDatabaseManager,
                                    fileManager: ILocalFileManager,
                                    private val categories: List<LayoutCategoryEntity>,
                                    onComplete: (() -> Unit)? = null)
    : BaseSynchronize<LayoutCategoryEntity>(fileManager = fileManager, onComplete = onComplete) {
    override fun getSyncEffectTag(): String {
        return "LAYOUT_CATEGORY"
    }
    override fun getDatabaseData(): List<LayoutCategoryEntity> {
        return databaseManager.getAllLayoutCategory()
    }

    /**
     * The latest data is the constructor's list as given; no conversion or copying happens here.
     */
    override fun getLatestData(): List<LayoutCategoryEntity> {
        return categories
    }

    override fun isSameData(data1: LayoutCategoryEntity, data2: LayoutCategoryEntity): Boolean {
        return data1.categoryID == data2.categoryID
    }

    /**
     * Two categories count as the same category exactly when their IDs match, the same test as
     * isSameData.
     */
    override fun isSameCategory(data1: LayoutCategoryEntity, data2: LayoutCategoryEntity): Boolean {
        return isSameData(data1, data2)
    }

    /**
     * Each entity is converted to its model form to read the remote thumbnail URL and the local
     * thumbnail path; the result keeps the input order and length, and either side of a pair may
     * be null.
     */
    override fun getThumbnailNeedToDownload(dataUpdate: List<LayoutCategoryEntity>): List<Pair<String?, String?>> {
        return dataUpdate.map {
            val layoutCategory = LayoutCategoryConverter.convertToLayoutCategory(it)
            return@map layoutCategory.thumbnail to layoutCategory.thumbnailPath
        }
    }

    override fun getDataConfigNeedToDelete(data: List<LayoutCategoryEntity>): List<Pair<String?, String?>> {
        return data.map {
            val background = LayoutCategoryConverter.convertToLayoutCategory(it)
            return@map background.thumbnailPath to background.thumbnailPath
        }
    }

    /**
     * Any inequality counts as a change, so a lower version also triggers an update; two null
     * versions compare equal.
     */
    override fun isVersionWasChanged(databaseVersion: LayoutCategoryEntity, latestVersion: LayoutCategoryEntity): Boolean {
        return  databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(databasePriority: LayoutCategoryEntity, latestPriority: LayoutCategoryEntity): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    /**
     * Updated rows are replaced rather than edited in place: each is removed by ID and then added
     * again along with the inserts. A null categoryID in dataUpdate or dataDelete throws
     * NullPointerException before any add runs. databaseData is not read here.
     */
    override fun updateDatabaseChangedEffects(
        dataInsert: List<LayoutCategoryEntity>,
        dataUpdate: List<LayoutCategoryEntity>,
        dataDelete: List<LayoutCategoryEntity>,
        databaseData: List<LayoutCategoryEntity>
    ) {
        dataUpdate.forEach {
            databaseManager.removeLayoutCategoryById(it.categoryID!!)
        }

        dataDelete.forEach {
            databaseManager.removeLayoutCategoryById(it.categoryID!!)
        }

        // Adds run only after all removals, so an updated category is re-added after its old row
        // is gone.
        databaseManager.addLayoutCategory(*dataInsert.toTypedArray())
        databaseManager.addLayoutCategory(*dataUpdate.toTypedArray())
    }

    /**
     * Priority changes use the same remove-then-add replacement as updateDatabaseChangedEffects; a
     * null categoryID throws before anything is re-added.
     */
    override fun updateDatabasePriorityChanged(dataUpdate: List<LayoutCategoryEntity>) {
        dataUpdate.forEach {
            databaseManager.removeLayoutCategoryById(it.categoryID!!)
        }
        databaseManager.addLayoutCategory(*dataUpdate.toTypedArray())
    }

    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {

    }
}
