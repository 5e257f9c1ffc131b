/*
 * Reconciles stored layouts with a list of layout responses, which are converted to LayoutEntity
 * objects through LayoutsConverter. Layouts are matched by layoutID and grouped by their category
 * field, and a match whose version or priority differs counts as changed. run passes the converted
 * responses and a mutable copy of the database rows straight into synchronizeData. A deleted
 * layout that has a category is only removed from that category, while an updated layout is
 * replaced by deleting it by ID and adding it again.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse

class SynchronizeLayoutsTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val layouts: List<LayoutResponse>,
    onComplete: (() -> Unit)? = null
) : BaseSynchronize<LayoutEntity>(fileManager = fileManager, onComplete = onComplete) {
    /**
     * Converts the responses first, then reads the database; the database list is copied with
     * toMutableList before it is handed on.
     */
    override fun run() {
        synchronizeData(
            latestData = getLatestData(),
            databaseData = getDatabaseData().toMutableList()
        )
    }

    override fun getDatabaseData(): List<LayoutEntity> {
        return databaseManager.getAllLayouts()
    }

    /**
     * Conversion runs on every call, so each call builds new entities from the same responses.
     */
    override fun getLatestData(): List<LayoutEntity> {
        return LayoutsConverter.convertToEntities(layouts)
    }

    override fun isSameData(data1: LayoutEntity, data2: LayoutEntity): Boolean {
        return data1.layoutID == data2.layoutID
    }

    /**
     * Layouts are grouped by plain equality of the category value, so two null categories count as
     * the same.
     */
    override fun isSameCategory(data1: LayoutEntity, data2: LayoutEntity): Boolean {
        return data1.category == data2.category
    }

    /**
     * For each updated layout, pairs the resized thumbnail URL with its local path, in input
     * order.
     */
    override fun getThumbnailNeedToDownload(dataUpdate: List<LayoutEntity>): List<Pair<String?, String?>> {
        return dataUpdate.map {
            val layout = LayoutsConverter.convertToLayout(it)
            layout.resizeThumbnailUrl to layout.resizeThumbnailPath
        }
    }

    /**
     * Pairs the downloaded file path with the resized thumbnail path for each layout; either may
     * be null.
     */
    override fun getDataConfigNeedToDelete(data: List<LayoutEntity>): List<Pair<String?, String?>> {
        return data.map {
            val layout = LayoutsConverter.convertToLayout(it)
            layout.downloadPath to layout.resizeThumbnailPath
        }
    }

    /**
     * Returns the thumbnailPath of each layout, one entry per input, and any entry may be null.
     */
    override fun getBackgroundPathNeedToDelete(data: List<LayoutEntity>): List<String?> {
        return data.map {
            val layoutResponse = LayoutsConverter.convertToLayout(it)
            layoutResponse.thumbnailPath
        }
    }

    override fun isVersionWasChanged(databaseVersion: LayoutEntity, latestVersion: LayoutEntity): Boolean {
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(databasePriority: LayoutEntity, latestPriority: LayoutEntity): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    /**
     * Rows in dataUpdate with a null layoutID are skipped by the delete step but are still passed
     * to addLayout below. databaseData is not read.
     */
    override fun updateDatabaseChangedEffects(
        dataInsert: List<LayoutEntity>,
        dataUpdate: List<LayoutEntity>,
        dataDelete: List<LayoutEntity>,
        databaseData: List<LayoutEntity>
    ) {
        dataUpdate.filter { it.layoutID != null }.forEach {
            databaseManager.deleteLayoutById(it.layoutID!!)
        }

        // Entries without a layoutID are ignored. One with a category is only unlinked through
        // removeLayoutInCategory, and deleteLayoutById runs when the category is null, or when
        // that call's result is null as the elvis operator sees it.
        dataDelete.forEach {
            it.layoutID?.let { layoutID ->
                it.category?.let { category ->
                    databaseManager.removeLayoutInCategory(category, layoutID)
                } ?: kotlin.run {
                    databaseManager.deleteLayoutById(layoutID)
                }
            }
        }


        // Updates are re-added after every delete step, then the inserts; an empty list passes an
        // empty vararg.
        databaseManager.addLayout(*dataUpdate.toTypedArray())
        databaseManager.addLayout(*dataInsert.toTypedArray())
    }

    /**
     * Same replace-by-ID as for version changes: rows with a null layoutID are not deleted first
     * but are still added.
     */
    override fun updateDatabasePriorityChanged(dataUpdate: List<LayoutEntity>) {
        dataUpdate.filter { it.layoutID != null }.forEach {
            databaseManager.deleteLayoutById(it.layoutID!!)
        }
        databaseManager.addLayout(*dataUpdate.toTypedArray())
    }

    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {

    }
}
