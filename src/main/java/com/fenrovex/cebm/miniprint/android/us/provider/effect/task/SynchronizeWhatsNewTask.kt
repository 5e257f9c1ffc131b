/*
 * Fills in the What's New banner hooks of BaseSynchronize. The given banner list is the latest
 * data and the database holds the stored banners. Banners are matched by id, count as changed when
 * their version differs, and count as reordered when their order differs. Image files are
 * described as (image_url, actualPath) pairs built through WhatsNewConverter, for both download
 * and deletion. Database writes replace a row by deleting it by id and then adding it again.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.task

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.WhatsNewConverter
import java.io.File
import kotlin.Pair

/**
 * fileManager and onComplete are only passed on to BaseSynchronize; whatsNewList is returned
 * unchanged as the latest data.
 */
class SynchronizeWhatsNewTask(
    private val databaseManager: IDatabaseManager,
    fileManager: ILocalFileManager,
    private val whatsNewList: List<WhatsNewEntity>,
    onComplete: (()-> Unit)? = null
): BaseSynchronize<WhatsNewEntity>(fileManager, onComplete) {
    override fun getLatestData(): List<WhatsNewEntity> {
        return whatsNewList
    }

    override fun setListenDownLoadEffect(callBackDownLoadFinished: () -> Unit) {
        // No download listener is used for What's New banners
    }

    override fun getDatabaseData(): List<WhatsNewEntity> {
        return databaseManager.getAllWhatsNewBanner()
    }

    override fun isSameData(data1: WhatsNewEntity, data2: WhatsNewEntity): Boolean {
        //WhatsNew with same id mean same data
        return data1.id == data2.id
    }

    override fun isSameCategory(data1: WhatsNewEntity, data2: WhatsNewEntity): Boolean {
        //Whats new does not have category
        //We will check same data
        return isSameData(data1, data2)
    }

    /**
     * Each pair is (image_url, actualPath) from the converted model: the banner image and where it is stored.
     */
    override fun getThumbnailNeedToDownload(dataUpdate: List<WhatsNewEntity>): List<Pair<String?, String?>> {
        // Each entity is converted first, and only its image_url and actualPath are kept; an empty
        // list gives an empty list.
        return dataUpdate.map { WhatsNewConverter.convertFromEntity(it) }.map {
            Pair(it.image_url, it.actualPath)
        }
    }

    /**
     * Same (image_url, actualPath) pairs as for downloading, so deletion targets the same entries.
     */
    override fun getDataConfigNeedToDelete(data: List<WhatsNewEntity>): List<Pair<String?, String?>> {
        return data.map { WhatsNewConverter.convertFromEntity(it) }.map {
            Pair(it.image_url, it.actualPath)
        }
    }

    /**
     * Any difference counts, not only an increase: stored version 3 against latest version 2 also
     * returns true.
     */
    override fun isVersionWasChanged(databaseVersion: WhatsNewEntity, latestVersion: WhatsNewEntity): Boolean {
        return databaseVersion.version != latestVersion.version
    }

    override fun isPriorityWasChanged(databasePriority: WhatsNewEntity, latestPriority: WhatsNewEntity): Boolean {
        // Any change of order counts, in either direction, so moving a banner from 2 to 1 or from
        // 1 to 2 both return true.
        return databasePriority.order != latestPriority.order
    }

    override fun updateDatabaseChangedEffects(dataInsert: List<WhatsNewEntity>, dataUpdate: List<WhatsNewEntity>, dataDelete: List<WhatsNewEntity>, databaseData: List<WhatsNewEntity>) {
        // Updated banners are deleted by id here and added again after the deletions, so each one
        // is stored again as a fresh row; a null id is passed as -1.
        dataUpdate.forEach { databaseManager.deleteWhatsNewBannerById(it.id ?: -1) }
        dataDelete.forEach {
            databaseManager.deleteWhatsNewBannerById(it.id ?: -1)

            // For each removed banner, every per-region path the converter returns is deleted from
            // disk if it exists; a null actualPath becomes an empty path before the existence
            // check.
            WhatsNewConverter.convertFromEntityToListByRegion(it).forEach { effectInfo ->
                val file = File(effectInfo.actualPath ?: "")
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        // Both adds spread the lists into varargs after all deletions have run; an empty list adds
        // nothing.
        databaseManager.addWhatsNewBanner(*dataInsert.toTypedArray())
        databaseManager.addWhatsNewBanner(*dataUpdate.toTypedArray())
    }

    override fun updateDatabasePriorityChanged(dataUpdate: List<WhatsNewEntity>) {
        // A change of order alone touches no files: the rows are deleted by id and added back
        // carrying their new order.
        dataUpdate.forEach { databaseManager.deleteWhatsNewBannerById(it.id ?: -1) }
        databaseManager.addWhatsNewBanner(*dataUpdate.toTypedArray())
    }
}
