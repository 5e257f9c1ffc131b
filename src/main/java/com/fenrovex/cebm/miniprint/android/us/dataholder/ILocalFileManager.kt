/*
 * Defines file-storage operations (moving, removing, saving, unzipping and cloning files, listing
 * custom stickers and resetting local data) together with the folder paths they share. The
 * non-const paths are absolute and are built from the app's filesDir. The const folder paths are
 * relative fragments that begin with a slash, so they must be appended to a root. saveFile,
 * unzipFile and cloneFile hand back their results through callbacks.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import android.content.Context
import android.graphics.Bitmap

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo

import java.io.File
import java.io.IOException

interface ILocalFileManager {
    companion object {
        /**
         * Read from PhotoPrinterApplication.instance when the companion is first initialised, so
         * that instance must be available before any non-const member here is read; every
         * non-const path below depends on it.
         */
        val localRootPath = PhotoPrinterApplication.instance.filesDir.absolutePath

        /**
         * The property's own getter already has the JVM name getLocalRootPath, so this function is
         * renamed for Java to avoid a signature clash.
         */
        @JvmName("localRootPathOf")
        fun getLocalRootPath() = localRootPath

        const val documentCanonFolderPath = "/Canon"
        const val customFrameFolderPath = "/$documentCanonFolderPath/CustomFrame"
        val firmwareDefaultPath = "$localRootPath/firmware/default"
        /**
         * Some absolute paths end with a slash (this one, the v3, download and animation paths)
         * and others do not (firmwareDefaultPath, tmdDefaultPath), so check before appending a
         * file name.
         */
        val firmwareLocalPath = "$localRootPath/firmware/local/"
        val firmware2LocalPath = "$localRootPath/v3/firmware/"
        val tmdDefaultPath = "$localRootPath/tmd"
        val tmd2LocalPath = "$localRootPath/v3/tmd/"
        val firmwareDownloadPath = "$localRootPath/download/firmware/"
        val tmdDownloadPath = "$localRootPath/download/tmd/"
        val animationPath = "$localRootPath/animation/"
        val userGuidePrinterDownloadPath = "$localRootPath/userGuide/userGuidePrinter.pdf"
        val userGuideCameraDownloadPath = "$localRootPath/userGuide/userGuideCamera.pdf"
        val userGuideCameraZV223DownloadPath =
            "$localRootPath/userGuide/userGuideCameraZV223.pdf"
        const val frameFolderPath = "/Effect/Frame"
        const val frameCategoryFolderPath = "/Effect/Frame/Category"
        const val animatedFrameFolderPath = "/Effect/AnimatedFrame"
        const val patternFolderPath = "/Effect/Pattern"

        const val stickerFolderPath = "/Effect/Sticker"
        const val stickerCategoryFolderPath = "/Effect/Sticker/Category"
        const val fontFolderPath = "/Effect/Font"
        const val colorToneFolderPath = "/Effect/ColorTone"
        const val colorStickerFolderPath = "/Effect/ColorSticker"
        const val layoutFolderPath = "/Effect/Layout"
        const val subEffectFolder = "/Effect"
        /**
         * Built from layoutFolderPath, so it resolves to /Effect/Layout/Category.
         */
        const val layoutCategoryFolderPath = "$layoutFolderPath/Category"
        const val layoutFilePath = "/file"
        const val layoutThumbPath = "/thumb"
        const val layoutThumbResizePath = "/thumbResize"

        const val labelFolderPath = "/Effect/Label"
        const val labelCategoryFolderPath = "/Effect/Label/Category"
        const val labelFilePath = "/file"
        const val labelThumbPath = "/thumb"
        const val labelThumbResizePath = "/thumbResize"
        const val labelThumbFilePath = "/thumbFile"

        const val fontFilePath = "/file"
        const val fontThumbPath = "/thumb"

        const val effectThumbnailPath = "/thumb"

        const val printQueueFolderPath = "/PrintQueue"

        const val fiamFilePath = "/fiam_eligible_campaigns_cache_file"

        const val whatsNewFolderPath = "/WhatsNew"

        var CUSTOM_STICKER_PATH = "$localRootPath/$documentCanonFolderPath/CustomSticker"
        const val customFrameThumbFolderPath = "$customFrameFolderPath/Thumb"
    }

    @Throws(IOException::class)
    fun moveFile(fromPath: String, toPath: String): Boolean
    fun removeFile(path: String): Boolean
    fun removeFolder(path: String): Boolean
    fun removeFiles(paths: List<String>)

    @Throws(IOException::class)
    fun saveFile(file: Bitmap, completion: (String, String) -> Unit)

    fun getListCustomSticker(): List<StickerInfo>
    fun getNextCustomStickerIndex(context: Context): Int
    /**
     * Success or failure is reported through completion, together with a Throwable that may be
     * null, instead of a return value.
     */
    fun unzipFile(
        filePath: String,
        destinationPath: String,
        completion: (Boolean, Throwable?) -> Unit
    )

    /**
     * Reset local data
     */
    fun resetData()

    fun cloneFile(inputPath: File, outputPath: File, cloneFileSuccess: (result: Boolean) -> Unit)
}
