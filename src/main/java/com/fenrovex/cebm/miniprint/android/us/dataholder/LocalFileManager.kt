/*
 * Handles app files on local storage: deleting files and folder trees, moving and cloning files,
 * unzipping through ZipManager, saving bitmaps into MediaStore, and numbering custom sticker PNGs.
 * removeFile and removeFolder call each other, so deleting a tree alternates between the two.
 * Results come back either as Boolean returns or through completion callbacks, and unzipFile's
 * callback runs only when ZipManager's listener fires. The companion object creates one shared
 * instance on first use.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager.Companion.CUSTOM_STICKER_PATH
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager.Companion.localRootPath
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.ZipManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.UUID

/**
 *  Local File Manager
 * */

class LocalFileManager : ILocalFileManager {

    /**
     * Returns false for a missing path. For a non-empty directory it deletes each child, then the
     * directory, and returns true whatever those deletes returned. Empty directories and plain
     * files fall through to File.delete's own result.
     */
    override fun removeFolder(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) {
            DebugLog.e("File is not exists")
            return false
        } else if (file.isDirectory && file.listFiles() != null && !file.listFiles()!!.isNullOrEmpty()) {
            file.listFiles()?.forEach { child ->
                if (child.isDirectory) {
                    // Subdirectories are emptied through removeFile first, because File.delete
                    // cannot remove a non-empty directory; plain children are removed by the
                    // delete below.
                    removeFile(child.absolutePath)
                }
                child.delete()
            }
            file.delete()
            return true
        }
        return file.delete()
    }

    /**
     * Plain files are deleted directly, directories are handed to removeFolder, and a missing path
     * returns false.
     */
    override fun removeFile(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) {
            return false
        } else if (!file.isDirectory) {
            return file.delete()
        }
        return removeFolder(path)
    }

    /** Remove multiple files/folders (if any)
     * @param paths file path list
     */
    override fun removeFiles(paths: List<String>) {
        paths.forEach {
            removeFile(it)
        }
    }

    /**
     * Moves by copying bytes into the destination and deleting the source only after the whole
     * copy succeeds. toPath is the target file only if it already exists as a file; otherwise it
     * is created as a directory and the source keeps its name inside it, so moving /a/b.png to /c
     * gives /c/b.png. Returns false on a missing source or a copy error; an error opening the
     * output closes the input and is rethrown.
     */
    override fun moveFile(fromPath: String, toPath: String): Boolean {
        val newFile: File
        val fromFile = File(fromPath)
        if (!fromFile.exists()) {
            DebugLog.e("File is not exists")
            return false
        }
        val fileOrDirectionFormat = File(toPath)
        if (fileOrDirectionFormat.isFile) {
            fileOrDirectionFormat.parentFile.mkdirs()
            newFile = fileOrDirectionFormat
        } else {
            fileOrDirectionFormat.mkdirs()
            newFile = File(toPath + "/" + fromFile.name)
        }
        val from = FileInputStream(fromFile)
        val to = try {
            FileOutputStream(newFile)
        } catch (ex: Exception) {
            from.close()
            throw ex
        }
        var result = true
        try {
            val buf = ByteArray(1024)
            var bytesRead = from.read(buf)
            while (bytesRead != -1) {
                to.write(buf, 0, bytesRead)
                bytesRead = from.read(buf)
            }
            // The input is closed before the source is deleted so the file is not still open; the
            // finally block closes it again.
            from.close()
            fromFile.delete()
        } catch (ex: Exception) {
            DebugLog.e(ex.toString())
            result = false
        } finally {
            from.close()
            to.close()
        }
        return result
    }

    /**
     * Exec un zip file
     */
    override fun unzipFile(
        filePath: String,
        destinationPath: String,
        completion: (Boolean, Throwable?) -> Unit
    ) {
        // Only the success and error events reach completion, as (true, null) or (false,
        // throwable); the start and completed events are ignored.
        ZipManager.getInstance()
            .unzip(File(filePath), destinationPath, object : ZipManager.ProgressZipListener {
                override fun onCompletedZipProgress() {
                }

                override fun onStartedZipProgress() {
                }

                override fun onZippedSuccessfully() {
                    completion.invoke(true, null)
                }

                override fun onErrorZip(throwable: Throwable) {
                    completion.invoke(false, throwable)
                }

            }).start()
    }

    /**
     * Writes the bitmap as lossless PNG into a new file, registers it with MediaStore, then asks
     * for its mini thumbnail. completion receives the file path plus the thumbnail's DATA path, or
     * the content URI string when no thumbnail row is found. Exceptions are logged and completion
     * is not called.
     */
    override fun saveFile(file: Bitmap, completion: (pathSave: String, uriSave: String) -> Unit) {
        val outFile = getOutputImageFile()
        val imageOutput = FileOutputStream(outFile)
        try {
            file.compress(Bitmap.CompressFormat.PNG, 100, imageOutput)
            val uriSave = MediaStore.Images.Media.insertImage(
                PhotoPrinterApplication.instance.contentResolver,
                outFile.absolutePath,
                outFile.name,
                ""
            )

            // The media id is the last segment of the returned URI, so ".../media/42" gives 42.
            val id = (uriSave.split(File.separator).last().toLong())

            val cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                PhotoPrinterApplication.instance.contentResolver,
                id,
                MediaStore.Images.Thumbnails.MINI_KIND,
                arrayOf(MediaStore.Images.Media.DATA)
            )
            try {
                if (cursor != null && cursor.moveToFirst()) {

                    val path =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    completion.invoke(outFile.absolutePath, path)
                } else {
                    completion.invoke(outFile.absolutePath, uriSave)
                }
            } finally {
                cursor?.close()
            }

        } catch (ex: Exception) {
            DebugLog.e(ex.toString())
        } finally {
            imageOutput.close()
        }
    }

    /**
     * Create a copy of file
     */
    override fun cloneFile(
        inputPath: File,
        outputPath: File,
        cloneFileSuccess: (success: Boolean) -> Unit
    ) {
        // Copies the whole input by channel transfer starting at position 0 and reports the result
        // only through the callback: false when the input is missing or any step throws.
        var outChannel: FileChannel? = null
        var inChannel: FileChannel? = null
        try {
            if (!inputPath.exists()) {
                cloneFileSuccess.invoke(false)
                return
            }
            inChannel = FileInputStream(inputPath).channel
            outChannel = FileOutputStream(outputPath).channel
            outChannel.transferFrom(inChannel, 0, inChannel.size())

            inChannel?.close()
            outChannel?.close()
            cloneFileSuccess.invoke(true)
        } catch (e: Exception) {
            DebugLog.e("Error " + e.message)
            cloneFileSuccess.invoke(false)
            e.printStackTrace()
        } finally {
            inChannel?.close()
            outChannel?.close()
        }
    }

    /**
     * Clears the Effect folder under localRootPath.
     */
    override fun resetData() {
        removeFolder("$localRootPath/Effect")
    }

    /**
     * Create a file for saving an image
     * */
    private fun getOutputImageFile(): File {
        // Each call makes a unique random name in a "Canon" folder at the external storage root;
        // the folder is created before the separator and file name are appended.
        val uuid = UUID.randomUUID().toString()
        val dirPath = StringBuilder(Environment.getExternalStorageDirectory().absolutePath)
            .append("/Canon").apply { File(this.toString()).mkdirs() }
            .append(File.separator)
            .append(uuid)
            .append(".jpg")

        return File(dirPath.toString())
    }

    /**
     * Starts from the sticker count saved in shared preferences. If that is 0, it scans the
     * sticker folder for numeric PNG names and takes the largest number. It then steps past any
     * number whose file already exists. Example: count 0 with 1.png and 3.png present gives max 3;
     * 4.png is free, so it returns 4. With a count of 2 where 3.png exists, the index moves to 3
     * and the method returns 4.
     */
    override fun getNextCustomStickerIndex(context: Context): Int {
        var index = SharedPreferenceCommon.getCustomStickerCount(context)
        index = if (index == 0) {

            val directory = File(CUSTOM_STICKER_PATH)
            if (directory.exists() && directory.isDirectory) {
                val files = directory.list { _, name ->
                    name.matches(Regex("^[0-9]+.png"))
                }
                val max = files.map {
                    // Drops the last four characters (".png") before parsing the number.
                    it.substring(0, it.length - 4).toInt()
                }.sorted()
                if (max.isNotEmpty()) {
                    max.last()
                } else
                    0
            } else
                0
        } else
            index
        var path = "$CUSTOM_STICKER_PATH/${index + 1}.png"
        while (File(path).exists()) {
            path = "$CUSTOM_STICKER_PATH/${(++index) + 1}.png"
        }
        return index + 1
    }

    /**
     * Wraps each PNG in the sticker folder as a StickerInfo and flags it as an outline when its
     * name contains "_outline_sticker". The list is sorted by the file's leading number, largest
     * first, and is empty when the folder is missing.
     */
    override fun getListCustomSticker(): List<StickerInfo> {
        val directory = File(CUSTOM_STICKER_PATH)
        if(directory.exists() && directory.isDirectory) {
            val files = directory.listFiles { _, name ->
                name.contains(".png")
            }
            val listCustomSticker = files.map { path ->
                val sticker = StickerInfo()
                sticker.createCustomSticker(
                    path.name,
                    path.absolutePath
                ).apply { this.isCustomStickerOutline = path.name.contains("_outline_sticker") }
            }
            return listCustomSticker.sortedByDescending {
                // The number is read differently for each name form: "5_outline_sticker.png" uses
                // the text before the marker (5), colour-mode names use the text before the first
                // underscore, and other names use the text before the last dot.
                when {
                    it.name.orEmpty()
                        .contains("_outline_sticker") -> it.name.orEmpty().substringBefore(
                        "_outline_sticker"
                    ).toInt()
                    it.name.orEmpty().contains(CustomStickerCameraView.CaptureMode.COLOR_MODE.value) -> it.name.orEmpty().substringBefore("_").toInt()
                    else -> it.name.orEmpty().substringBeforeLast(".").toInt()
                }
            }
        } else
            return listOf()
    }

    /**
     * Lazily creates the shared instance on the first getInstance call and returns that same
     * object afterwards.
     */
    companion object {
        private var sInstance: ILocalFileManager? = null

        fun getInstance(): ILocalFileManager {
            if (sInstance == null) {
                sInstance = LocalFileManager()
            }

            return sInstance!!
        }

        /**
         * Exposed to Java as instance(); it delegates to getInstance.
         */
        @get:JvmName("instance")
        val instance: ILocalFileManager get() = getInstance()
    }
}
