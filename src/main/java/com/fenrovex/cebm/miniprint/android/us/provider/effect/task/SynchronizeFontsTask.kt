/*
 * Reconciles the stored font list with a latest list of FontEntity items given to the constructor,
 * through the hooks that BaseSynchronize defines. run reads the database fonts and passes them,
 * with the latest list, to synchronizeData. Fonts are matched by id, and a difference in version
 * or priority marks an entry as changed. Changed fonts are written back by deleting each one by id
 * and adding it again.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FontsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity

class SynchronizeFontsTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val fontsLatest: List<FontEntity>,
    onComplete: (() -> Unit)? = null
) : BaseSynchronize<FontEntity>(fileManager, onComplete) {

    override fun run() {
        // The latest list is the constructor argument; the database list is copied into a mutable
        // list before being passed on.
        val latestData = getLatestData()
        synchronizeData(getDatabaseData().toMutableList(), latestData)
    }

    override fun getDatabaseData() = databaseManager.getAllFonts()

    override fun getLatestData() = fontsLatest

    /**
     * Identity is the id alone. For example, id 5 with version 1 and id 5 with version 2 count as
     * the same font, and isVersionWasChanged then reports them as changed.
     */
    override fun isSameData(data1: FontEntity, data2: FontEntity): Boolean {
        return data1.id == data2.id
    }

    override fun isSameCategory(data1: FontEntity, data2: FontEntity): Boolean {
        return isSameData(data1, data2)
    }

    override fun getThumbnailNeedToDownload(dataUpdate: List<FontEntity>): List<Pair<String, String?>> {
        return dataUpdate.map { FontsConverter.convertToFont(it).run { thumbnail to thumbnailPath } }
    }

    /**
     * No listener is registered, so this class never calls the callback.
     */
    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {}

    override fun getDataConfigNeedToDelete(data: List<FontEntity>): List<Pair<String, String?>> {
        return data.map { FontsConverter.convertToFont(it).run { thumbnail to thumbnailPath } }
    }

    override fun isVersionWasChanged(
        databaseVersion: FontEntity,
        latestVersion: FontEntity
    ): Boolean {
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(
        databasePriority: FontEntity,
        latestPriority: FontEntity
    ): Boolean {
        return databasePriority.priority != latestPriority.priority
    }

    override fun updateDatabaseChangedEffects(
        dataInsert: List<FontEntity>,
        dataUpdate: List<FontEntity>,
        dataDelete: List<FontEntity>,
        databaseData: List<FontEntity>
    ) {
        // Entries without an id are skipped here but are still added again below.
        dataUpdate.filter { it.id != null }.forEach { data ->
            databaseManager.deleteFontById(data.id!!)
        }
        dataDelete.filter { it.id != null }.forEach { data ->
            databaseManager.deleteFontById(data.id!!)
        }
        // Updated fonts are added back before new inserts, after their old rows were removed by id
        // above.
        databaseManager.addFont(*dataUpdate.toTypedArray())
        databaseManager.addFont(*dataInsert.toTypedArray())
    }

    /**
     * Fonts whose priority alone differs are replaced the same way: deleted by id, then added
     * back.
     */
    override fun updateDatabasePriorityChanged(dataUpdate: List<FontEntity>) {
        dataUpdate.filter { it.id != null }.forEach {
            databaseManager.deleteFontById(it.id!!)
        }
        databaseManager.addFont(*dataUpdate.toTypedArray())
    }
}
