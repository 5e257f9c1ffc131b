/*
 * Reconciles the stored label categories with a list supplied at construction, by filling in the
 * hooks that BaseSynchronize declares. The hooks cover reading the database rows and the latest
 * list, matching by categoryID, and comparing version and priority. They also build thumbnail path
 * pairs and write the database. Categories are matched only on categoryID, so the same-category
 * check reuses that test. Each database change removes a row by ID and then re-adds it, so a
 * changed category replaces its stored row rather than being edited in place.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelCategoryEntity

class SynchronizeLabelCategoryTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val categories: List<LabelCategoryEntity>,
    onComplete: (() -> Unit)? = null
) : BaseSynchronize<LabelCategoryEntity>(fileManager, onComplete) {

    override fun getSyncEffectTag(): String = "LABEL_CATEGORY"

    override fun getDatabaseData(): List<LabelCategoryEntity> = databaseManager.getAllLabelCategory()

    /**
     * The list given to the constructor is returned as it is, with no conversion, unlike the
     * labels task, which converts responses on each call.
     */
    override fun getLatestData(): List<LabelCategoryEntity> = categories

    override fun isSameData(data1: LabelCategoryEntity, data2: LabelCategoryEntity): Boolean {
        // Two categories are the same item when their IDs are equal; because Kotlin == on
        // nullables treats null == null as true, two null IDs also match.
        return data1.categoryID == data2.categoryID
    }

    override fun isSameCategory(data1: LabelCategoryEntity, data2: LabelCategoryEntity): Boolean {
        return isSameData(data1, data2)
    }

    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {
    }

    /**
     * Each entry becomes a pair of remote thumbnail and local thumbnail path, in input order; null
     * fields stay null in the pair.
     */
    override fun getThumbnailNeedToDownload(dataUpdate: List<LabelCategoryEntity>): List<Pair<String?, String?>> {
        val result = mutableListOf<Pair<String?, String?>>()
        dataUpdate.forEach {
            val labelCategory = LabelCategoryConverter.convertToLabelCategory(it)
            val downloadPath = labelCategory.thumbnail
            val savePath = labelCategory.thumbnailPath
            result.add(Pair(downloadPath, savePath))
        }
        return result
    }

    override fun getDataConfigNeedToDelete(data: List<LabelCategoryEntity>): List<Pair<String?, String?>> {
        val result = mutableListOf<Pair<String?, String?>>()
        data.forEach {
            val labelCategory = LabelCategoryConverter.convertToLabelCategory(it)
            val downloadPath = labelCategory.thumbnailPath
            val savePath = labelCategory.thumbnailPath
            result.add(Pair(downloadPath, savePath))
        }
        return result
    }

    override fun isVersionWasChanged(databaseVersion: LabelCategoryEntity,
                                     latestVersion: LabelCategoryEntity): Boolean {
        // Any difference counts, up or down: stored version 3 against latest version 2 is still
        // reported as a change.
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(databasePriority: LabelCategoryEntity,
                                      latestPriority: LabelCategoryEntity): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    /**
     * Updated rows are removed before the re-add below, so each changed category is written anew
     * instead of sitting next to its old row.
     */
    override fun updateDatabaseChangedEffects(dataInsert: List<LabelCategoryEntity>,
                                              dataUpdate: List<LabelCategoryEntity>,
                                              dataDelete: List<LabelCategoryEntity>,
                                              databaseData: List<LabelCategoryEntity>) {
        dataUpdate.forEach {
            // categoryID must be non-null here; a null ID throws at the !! and stops the rest of
            // the batch.
            databaseManager.removeLabelCategoryById(it.categoryID!!)
        }

        dataDelete.forEach {
            databaseManager.removeLabelCategoryById(it.categoryID!!)
        }

        // The spread operator passes each list as the vararg argument; inserts and updates are
        // added in two separate calls.
        databaseManager.addLabelCategory(*dataInsert.toTypedArray())
        databaseManager.addLabelCategory(*dataUpdate.toTypedArray())
    }

    /**
     * Uses the same remove-then-add pattern for entries passed in as priority changes, with the
     * same non-null categoryID requirement.
     */
    override fun updateDatabasePriorityChanged(dataUpdate: List<LabelCategoryEntity>) {
        dataUpdate.forEach {
            databaseManager.removeLabelCategoryById(it.categoryID!!)
        }
        databaseManager.addLabelCategory(*dataUpdate.toTypedArray())
    }
}
