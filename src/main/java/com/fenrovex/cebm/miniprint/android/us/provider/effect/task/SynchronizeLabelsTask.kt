/*
 * Reconciles stored labels with a list of label responses through the hooks that BaseSynchronize
 * declares. The responses are converted to LabelEntity before any comparison. The run method
 * builds the latest labels, takes a mutable copy of the database rows, and hands both to
 * synchronizeData. Labels are matched by labelID, grouped by category, and compared on version and
 * priority, and database writes delete the old row before adding the new one. The path helpers
 * convert entities back to labels through LabelsConverter to list thumbnails to fetch and files to
 * remove.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelResponse

class SynchronizeLabelsTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val labels: List<LabelResponse>,
    onComplete: (() -> Unit)? = null
) : BaseSynchronize<LabelEntity>(fileManager, onComplete) {

    /**
     * The latest list is built before the database is read, and toMutableList gives
     * synchronizeData a new list rather than the one getAllLabels returned.
     */
    override fun run() {
        val latestLabels = getLatestData()
        val labelsInDatabase = getDatabaseData().toMutableList()

        synchronizeData(labelsInDatabase, latestLabels)
    }

    override fun getDatabaseData(): List<LabelEntity> = databaseManager.getAllLabels()

    /**
     * The entities are converted again on every call, so each call builds new objects from the
     * same responses.
     */
    override fun getLatestData(): List<LabelEntity> = LabelsConverter.convertToEntities(labels)

    override fun isSameData(data1: LabelEntity, data2: LabelEntity): Boolean {
        // Labels match when their IDs are equal; two null IDs also count as equal under Kotlin ==.
        return data1.labelID == data2.labelID
    }

    override fun isSameCategory(data1: LabelEntity, data2: LabelEntity): Boolean {
        // Matching is by category, not by ID, so two different labels in one category pass this
        // check.
        return data1.category == data2.category
    }

    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {
    }

    /**
     * Each label yields a pair of resized thumbnail URL and resized thumbnail path, in input
     * order.
     */
    override fun getThumbnailNeedToDownload(dataUpdate: List<LabelEntity>): List<Pair<String?, String?>> {
        val result = mutableListOf<Pair<String?, String?>>()
        dataUpdate.forEach {
            val label = LabelsConverter.convertToLabel(it)
            val downloadPath = label.resizeThumbnailUrl
            val savePath = label.resizeThumbnailPath
            result.add(Pair(downloadPath, savePath))
        }
        return result
    }

    /**
     * Each label's downloadPath is paired with its resized thumbnail path.
     */
    override fun getDataConfigNeedToDelete(data: List<LabelEntity>): List<Pair<String?, String?>> {
        val result = mutableListOf<Pair<String?, String?>>()
        data.forEach {
            val label = LabelsConverter.convertToLabel(it)
            val downloadPath = label.downloadPath
            val savePath = label.resizeThumbnailPath
            result.add(Pair(downloadPath, savePath))
        }
        return result
    }

    override fun isVersionWasChanged(databaseVersion: LabelEntity, latestVersion: LabelEntity): Boolean {
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(databasePriority: LabelEntity, latestPriority: LabelEntity): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    override fun updateDatabaseChangedEffects(dataInsert: List<LabelEntity>,
                                              dataUpdate: List<LabelEntity>,
                                              dataDelete: List<LabelEntity>,
                                              databaseData: List<LabelEntity>) {

        // Labels without an ID skip this delete, but they are still added below, because addLabel
        // receives the unfiltered dataUpdate list.
        dataUpdate.filter { it.labelID != null }.forEach {
            databaseManager.deleteLabelById(it.labelID!!)
        }

        dataDelete.filter { it.labelID != null }.forEach {
            // A label that has a category is removed from that category instead of being deleted
            // outright; for category X and label 7 this calls removeLabelInCategory(X, 7).
            if (it.category != null) {
                databaseManager.removeLabelInCategory(it.category!!, it.labelID!!)
            } else {
                databaseManager.deleteLabelById(it.labelID!!)
            }
        }

        // Updates are added before inserts, after the old rows for those updates have been deleted
        // above.
        databaseManager.addLabel(*dataUpdate.toTypedArray())
        databaseManager.addLabel(*dataInsert.toTypedArray())
    }

    override fun updateDatabasePriorityChanged(dataUpdate: List<LabelEntity>) {
        // Labels with a null ID are not deleted first, but they are still passed to addLabel.
        dataUpdate.filter { it.labelID != null }.forEach {
            databaseManager.deleteLabelById(it.labelID!!)
        }
        databaseManager.addLabel(*dataUpdate.toTypedArray())
    }

    /**
     * Collects each label's thumbnailPath and skips nulls, so the result can be shorter than data.
     */
    override fun getBackgroundPathNeedToDelete(data: List<LabelEntity>): List<String> {
        val result = mutableListOf<String>()
        data.forEach {
            val label = LabelsConverter.convertToLabel(it)
            label.thumbnailPath?.let { path ->
                result.add(path)
            }
        }
        return result
    }

}
