/*
 * Bundles file and storage helpers for the photo printing app: reading and writing JSON, saving
 * bitmaps as JPEG on a background thread with results posted to the main executor, building and
 * clearing cache folders under roots held by PhotoPrinterApplication, and naming files in the
 * folder from getCanonFolder. Audio takes two steps: convert16bitTo8bit turns 16-bit little-endian
 * PCM into 8-bit values in 0..255, then writeHeader overwrites the start of that output with a
 * header. Browser materials map to per-source subfolders of cacheMaterialBrowserFolderPath.
 * createFolderCacheBrowserMaterials creates those subfolders, generatePathMaterial reads them and
 * the clear methods empty them. No state is kept between calls apart from constants and the temp
 * folder path fixed at first use.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper.Companion.convertToJpeg444
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.sql.Timestamp
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

object FileUtils {

    private const val MD5 = "MD5"
    /**
     * Minimum free bytes required per image by isStorageAvailable, which scales it by the image
     * count.
     */
    private const val MIN_AVAILABLE_STORAGE = 5000000L
    const val THUMB_CACHE_FOLDER = "thumb"
    const val PREFIX_FOLDER = "/"
    const val HTTP_URL_PREFIX = "http"
    const val CONTENT_URI_PREFIX = "content://"
    const val CANON_FOLDER = "/Canon"
    const val CANON_FOLDER_NAME = "Canon"
    const val IMAGE_INSTANT_PRINT_SUFFIX_NAME = "Image.jpg"
    /**
     * Evaluated once, when FileUtils is first touched, so
     * PhotoPrinterApplication.internalPhotosFolderPathCanon must already hold its final value by
     * then; later changes are not seen.
     */
    private val TEMP_FOLDER_PATH =
        PhotoPrinterApplication.internalPhotosFolderPathCanon + "/Temp"

    /**
     * A null path counts as missing rather than throwing; notExists inverts this, so null gives
     * true there.
     */
    fun exists(path: String?): Boolean {
        if (path == null) {
            return false
        }
        val file = File(path)
        return file.exists()
    }

    fun notExists(path: String?): Boolean {
        return !exists(path)
    }

    object ImageType {
        const val MULTI = "Multi"
        const val PHOTO = "Photo"
        const val COLLAGE = "Collage"
        const val LABEL = "Label"
        const val LAYOUT = "Layout"
        const val PRE_CUT = "PreCut"
    }

    /**
     * Opens the file and hands parsing to the stream overload, which closes the stream itself. Any
     * IO or JSON error is logged and yields null, so null covers both a missing file and malformed
     * content.
     */
    fun readJsonFile(path: String): JSONObject? {
        var jsonData: JSONObject?
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(File(path))
            jsonData = readJsonFile(inputStream)
            inputStream.close()
            return jsonData
        } catch (e: IOException) {
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
        } catch (e: JSONException) {
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
        }
        inputStream?.close()

        return null
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8 before parsing.
     * The stream passed in is closed in finally on success or failure, so callers must not reuse
     * it.
     */
    fun readJsonFile(fileInputStream: InputStream): JSONObject? {
        var jsonData: JSONObject?
        try {
            val size = fileInputStream.available()
            val buffer = ByteArray(size)
            fileInputStream.read(buffer)
            val json = String(buffer, Charsets.UTF_8)
            jsonData = JSONObject(json)
            return jsonData
        } catch (e: IOException) {
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
        } catch (e: JSONException) {
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
        } finally {
            fileInputStream.close()
        }

        return null
    }

    /**
     * Save captured bitmap to external folder
     */

    fun saveImage(bitmap: Bitmap, path: String, completion: (File?) -> Unit) {

        // Each call starts a new single-thread executor, so the save runs off the caller's thread
        // and the result arrives only through completion.
        val executor = DefaultExecutor.instance
        executor.newSingleThreadExecutor().execute {

            // Save image to external folder
            val file =
                try {
                    // createTempFile inserts a unique random part between prefix and suffix, so
                    // repeated saves into one folder don't overwrite each other. It throws
                    // IOException when path is not an existing writable directory, which ends in a
                    // null completion.
                    File.createTempFile(
                        "temp_image",
                        ".jpg",
                        File(path)
                    )
                } catch (e: IOException) {
                    FirebaseHelper.log(e)
                    null
                }

            if (file != null && file.exists()) {
                try {
                    // OutOfMemoryError is caught alongside IOException because large bitmaps can
                    // exhaust memory while encoding; its log entry records the bitmap size.
                    val byteArray = ImageHelper.convertToJpeg444(bitmap)
                    val stream = FileOutputStream(file)
                    stream.use { it.write(byteArray) }
                    // completion is always posted to the main executor. It gets the file on
                    // success, or null when encoding runs out of memory or the temp file can't
                    // be created or written.
                    executor.mainTaskExecutor().execute {
                        completion.invoke(file)
                    }
                } catch (e: OutOfMemoryError) {
                    FirebaseHelper.log(Exception("OOM: Bitmap size: ${bitmap.width}x${bitmap.height}", e))
                    executor.mainTaskExecutor().execute {
                        completion.invoke(null)
                    }
                } catch (e: IOException) {
                    FirebaseHelper.log(e)
                    executor.mainTaskExecutor().execute {
                        completion.invoke(null)
                    }
                }
            } else {
                executor.mainTaskExecutor().execute { completion.invoke(null) }
            }
        }
    }

    /**
     * Save captured bitmap to gallery
     */
    fun saveExternalImage(bitmap: Bitmap): String? {
        // The name is java.sql.Timestamp text in yyyy-mm-dd hh:mm:ss.fffffffff form followed by
        // Image.jpg, so it contains spaces and colons.
        val date = Date()
        val fileName = Timestamp(date.time).toString() + IMAGE_INSTANT_PRINT_SUFFIX_NAME
        // The ImageHelper call is chosen by OS version; on Android 10 and newer the target is
        // passed as a relative folder, DIRECTORY_DCIM plus CANON_FOLDER.
        return if (SystemUtils.isAndroid10OrNewer()) {
            ImageHelper.saveImageAboveAndroid10OnCamera(
                bitmap,
                fileName,
                Environment.DIRECTORY_DCIM + CANON_FOLDER
            )
        } else {
            ImageHelper.saveImageBelowAndroid10OnCamera(bitmap, fileName)
        }
    }

    /**
     * Only the folder is created; the returned File does not exist until something writes to it.
     * Its name follows the same timestamp pattern as saveExternalImage.
     */
    fun createTempCaptureFile(): File {
        val folder = File(TEMP_FOLDER_PATH)
        folder.mkdirs()
        val date = Date()
        return File(folder.absolutePath + File.separator + Timestamp(date.time).toString() + IMAGE_INSTANT_PRINT_SUFFIX_NAME)
    }

    /**
     * Deletes the direct children and then the folder. File.delete removes only an empty
     * directory, so a child that is itself a non-empty folder keeps the temp folder in place.
     */
    fun deleteTempFolder() {
        val folder = File(TEMP_FOLDER_PATH)
        if (folder.exists()) {
            folder.listFiles()!!.forEach {
                if (it.exists()) it.delete()
            }
            folder.delete()
        }
    }

    /**
     * A null path is only logged. A missing file raises nothing, since File.delete returns false
     * instead of throwing.
     */
    fun deleteFile(path: String?) {
        DebugLog.d("Path $path")
        path?.let {
            try {
                val file = File(it)
                file.delete()
            } catch (e: Exception) {
                DebugLog.e(e.message!!)
            }
        }
    }

    /**
     * An SD card counts as present whenever StorageUtils reports more than one storage root.
     */
    fun existSDCard(): Boolean {
        val storages = StorageUtils.getStorages(PhotoPrinterApplication.instance)
        return storages.size > 1
    }

    /**
     * Each storage root other than the default external storage becomes a folder Material, tagged
     * with the LOCAL source number and named after its folder, but only if it exists on disk. With
     * only the default storage the list is empty.
     */
    fun getAllStorage(): List<Material> {
        val number = SocialPhotoManager.Type.LOCAL.number
        val materials = mutableListOf<Material>()
        val defaultStorage = Environment.getExternalStorageDirectory()
        val storages = StorageUtils.getStorages(PhotoPrinterApplication.instance)
        storages.forEach { file ->
            if (defaultStorage.absolutePath != file.path) {
                val (type, name) = if (defaultStorage.absolutePath == file.path) {
                    Pair(Material.FOLDER_LOCAL, SocialPhotoManager.Type.LOCAL.title)
                } else {
                    Pair(Material.FOLDER_SDCARD, file.name)
                }

                if (file.exists()) {
                    materials.add(
                        Material(
                            number, Material.FILE_TYPE_FOLDER, file.absolutePath, name, createdTime = file.lastModified(), folderType = type
                        )
                    )
                }
            }
        }

        return materials
    }

    /**
     * Free space on the data partition must exceed numberOfImage times 5,000,000 bytes; 3 images
     * need more than 15,000,000. Int times Long yields a Long, so large counts don't overflow.
     */
    fun isStorageAvailable(numberOfImage: Int = 1): Boolean {
        val fs = StatFs(Environment.getDataDirectory().toString())
        val blockSize = fs.blockSizeLong
        val availableBlocks = fs.availableBlocksLong
        return availableBlocks * blockSize > numberOfImage * MIN_AVAILABLE_STORAGE // 5 MB
    }
    /**
     * Returns CANON_FOLDER under the public DCIM directory, creating it unless skipCreate is true;
     * with skipCreate the returned folder may not exist.
     */
    fun getCanonFolder(skipCreate: Boolean = false): File {
        val canonFolder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + CANON_FOLDER)
        if (!skipCreate) {
            if (!canonFolder.exists()) {
                canonFolder.mkdirs()
            }
        }
        return canonFolder
    }

    //To create path file for audio message
    private const val CHANNEL_AUDIO = 1
    private const val AUDIO_RECORDER_FOLDER = "Data/AudioPlutoA"
    private const val SAMPLE_RATE_AUDIO = 16000
    private const val MODE_RANDOM_ACCESS_FILE = "rw"
    /**
     * Magnitude of the most negative 16-bit sample, used to scale samples into the range -1.0 to
     * just under 1.0.
     */
    private const val MAX_AMPLITUDE_AUDIO = 32768

    /**
     * mkdir makes one level only, so if the Data parent is missing the folder isn't made, canWrite
     * is false and the path falls back to the external cache directory. For msg the result ends in
     * Data/AudioPlutoA/msg.wav, or in msg.wav in that fallback. No file is created.
     */
    fun createPathFile(nameFileAudio: String, context: Context?): String {
        val ctx = context ?: PhotoPrinterApplication.instance.applicationContext
        val folder = File(ctx.externalCacheDir, AUDIO_RECORDER_FOLDER)
        if (!folder.exists()) {
            folder.mkdir()
        }
        var tempFile = folder
        if (!folder.canWrite()) {
            tempFile = File(ctx.externalCacheDir?.path ?: "")
        }
        return (File("${tempFile.absolutePath}/${nameFileAudio}.wav").toString())
    }

    /**
     * Reads the whole file as little-endian shorts and maps each to one byte as (s / 32768 + 1) /
     * 2 * 255, truncated: 0 gives 127, -32768 gives 0, 32767 gives 254. An odd trailing byte is
     * dropped by the short view. Output is appended, so bytes already in file8BitFile stay ahead
     * of the samples.
     */
    fun convert16bitTo8bit(file16BitFile: File, file8BitFile: File) {
        val iData = ByteArray(file16BitFile.length().toInt())
        val fis16BitPCM = FileInputStream(file16BitFile)
        val dataInputStream = DataInputStream(fis16BitPCM)
        dataInputStream.use { it.read(iData) }
        val iShorts = ByteBuffer.wrap(iData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val remaining = iShorts.remaining()
        val out: ShortArray = ShortArray(remaining)
        // Bulk get copies every remaining short into out.
        iShorts[out]
        val res = ByteArray(remaining)
        for (i in 0 until remaining) {
            res[i] = (((((out[i].toDouble() / MAX_AMPLITUDE_AUDIO) + 1) / 2) * 255.0).toInt().toByte())
        }
        val dataOutputStream = DataOutputStream(FileOutputStream(file8BitFile, true))
        dataOutputStream.use { it.write(res) }
    }

    /**
     * Overwrites the first bytes of outFile in place rather than inserting, so the file must
     * already start with space set aside. dataSize is the whole current length and fileSize adds
     * 36. Sizes go low byte first: 70000 bytes gives 0x70, 0x11, 0x01, 0x00. Failures are logged,
     * not rethrown; a failed size read leaves dataSize at 0.
     */
    fun writeHeader(outFile: File, numSamples: Int) {
        var dataSize = 0L

        try {
            val fis = FileInputStream(outFile)
            val fc = fis.channel
            dataSize = fc.size()
            fis.close()
        } catch (e: IOException) {
            e.printStackTrace()
            FirebaseHelper.log(e)
        }
        val fileSize = 36 + dataSize

        // Sample rate and byte rate are both SAMPLE_RATE_AUDIO because each mono 8-bit sample
        // takes one byte; block align is 1 * CHANNEL_AUDIO.
        val headerBit = byteArrayOf(82, 73, 70, 70, (fileSize and 0xFF).toByte(), (fileSize shr 8 and 0xFF).toByte(),
            (fileSize shr 16 and 0xFF).toByte(), (fileSize shr 24 and 0xFF).toByte(),
            87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0,
            CHANNEL_AUDIO.toByte(), 0, (SAMPLE_RATE_AUDIO and 0xFF).toByte(), (SAMPLE_RATE_AUDIO shr 8 and 0xFF).toByte(),
            (SAMPLE_RATE_AUDIO shr 16 and 0xFF).toByte(), (SAMPLE_RATE_AUDIO shr 24 and 0xFF).toByte(),
            /*Byte rate*/ (SAMPLE_RATE_AUDIO and 0xFF).toByte(), (SAMPLE_RATE_AUDIO shr 8 and 0xFF).toByte(),
            (SAMPLE_RATE_AUDIO shr 16 and 0xFF).toByte(), (SAMPLE_RATE_AUDIO shr 24 and 0xFF).toByte(),
            (1 * CHANNEL_AUDIO).toByte(), 0,
            /*Bits per sample*/ 8, 0, 100, 97, 116, 97, (dataSize and 0xFF).toByte(), (dataSize shr 8 and 0xFF).toByte(),
            (dataSize shr 16 and 0xFF).toByte(), (dataSize shr 24 and 0xFF).toByte())
        try {
            // Mode rw opens without truncating, so samples after the header stay intact.
            val raFile = RandomAccessFile(outFile, MODE_RANDOM_ACCESS_FILE)
            raFile.seek(0)
            raFile.write(headerBit)
            raFile.close()
        } catch (e: IOException) {
            e.printStackTrace()
            FirebaseHelper.log(e)
        }
    }

    /**
     * Create a temporary file in SDCard's folder
     */
    fun createThumbFileOnSDCard(directory: String, nameImage: String): String {
        // Creates the folder but returns only a path string; the file itself is not created.
        val cacheFolderPath = "${PhotoPrinterApplication.cacheThumbnailSDCardFolderPath}/${directory}"
        val cacheFolder = File(cacheFolderPath)
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs()
        }
        return "${cacheFolder.absolutePath}/$nameImage"
    }

    /**
     * Function to create a file in SDCard folder, duplicate name will add "(1)" to its name
     */
    fun createOriginFileOnSDCard(nameImage: String): File {
        // The extension is stripped and .jpg always used, so IMG.png gives IMG.jpg, then
        // IMG(1).jpg, IMG(2).jpg while earlier names exist. A name with no dot gives index -1 and
        // substring throws. getCanonFolder runs on each step and creates the folder if needed.
        val index = nameImage.lastIndexOf(".")
        val name = nameImage.substring(0, index)
        var mfile = File(getCanonFolder(), "$name.jpg")
        var index1 = 0
        while (mfile.exists()) {
            index1++
            mfile = File(getCanonFolder(), "$name($index1).jpg")
        }
        return mfile
    }

    /**
     * Function to delete a cache folder and everything in it
     */
    fun deleteCacheDirectory(directoryPath: String) {
        // Deletes depth first, children before their parent, because File.delete removes only
        // empty directories. An empty path does nothing; a plain file path deletes just that file.
        if (directoryPath.isNotEmpty()) {
            val mDirectoryPath = File(directoryPath)
            if (mDirectoryPath.isDirectory) {
                val listPFile = mDirectoryPath.list()
                listPFile!!.forEach {
                    val path = "$directoryPath/$it"
                    deleteCacheDirectory(path)
                }
                mDirectoryPath.delete()
            } else {
                mDirectoryPath.delete()
            }
        }
    }

    /**
     * Create a cache folder
     */
    fun createPathCacheFile(rootName: String, nameImage: String, directory: String): File {
        // Joins rootName and directory, creates that folder and returns the file inside it without
        // creating the file.
        val cacheFolderPath = "$rootName/${directory}"
        val cacheFolder = File(cacheFolderPath)
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs()
        }
        return File("${cacheFolder.absolutePath}/$nameImage")
    }

    /**
     * Save bytes to a file and, for an origin photo, scan it to show in Gallery
     */
    fun saveFile(resBytes: ByteArray, pathFile: String, isOrigin: Boolean) {
        // Overwrites any existing file, and IO errors propagate to the caller. Only origin photos
        // go to the media scanner so they appear in the gallery; thumbnails and cache files are
        // not scanned.
        val file = FileOutputStream(pathFile)
        file.write(resBytes)
        file.close()
        if (isOrigin) {
            MediaScannerConnection.scanFile(PhotoPrinterApplication.instance, arrayOf(pathFile), null,
                null)
        }
    }

    /**
     * Rewrites the file in place with rotated pixels re-encoded by ImageHelper.convertToJpeg444. A
     * missing path does nothing.
     */
    fun setOrientationImage(path: String, rotation: Int) {
        if (File(path).exists()) {
            // The bitmap is decoded before the file is deleted, because the bitmap is the only
            // copy kept. If decoding fails, the original file is left untouched.
            val bitmap = getBitmap(path, rotation) ?: return
            deleteFile(path)
            val file = File(path)
            val fileOutputStream = BufferedOutputStream(FileOutputStream(file))
            bitmap?.let { fileOutputStream.write(ImageHelper.convertToJpeg444(it)) }
            fileOutputStream.close()
        }
    }

    /**
     * The EXIF tag wins over the rotation argument: a 90 tag rotates 90 even if rotation is 180.
     * Only a tag other than 90, 180 or 270 lets rotation apply, so NORMAL with rotation 180 turns
     * 180. Undecodable files give null. Filtering smooths the rotated pixels.
     */
    private fun getBitmap(path: String, rotation: Int): Bitmap? {
        val originBitmap = BitmapFactory.decodeFile(path)
        val exifInterface = ExifInterface(path)
        val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val rotationAngle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> rotation
        }
        val matrix = Matrix()
        matrix.postRotate(rotationAngle.toFloat())
        originBitmap?.let {
            return Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
        }
        return null
    }

    /**
     * Create a path to cache folder that contains thumbnail of a photo
     * @return path name include both file path and name
     */
    fun getPathSDCardCacheFile(rootName: String, directory: String, imageName: String): String {
        // Same path shape as createPathCacheFile, but nothing on disk is created, so the folder
        // may not exist.
        val cacheFolderPath = "$rootName/${directory}"
        val cacheFolder = File(cacheFolderPath).absolutePath
        return "${cacheFolder}/${imageName}"
    }

    /**
     * Copy a file in SDCard folder
     * @param callback: update UI after copy is done
     */
    fun copyFile(src: File, des: File, callback: () -> Unit) {
        // Runs on a new single-thread executor so the copy doesn't block the caller; the scan
        // makes the copy visible in the gallery.
        val executor = DefaultExecutor.instance
        executor.newSingleThreadExecutor().execute {
            try {
                // copyTo does not overwrite, so an existing des throws an IOException. That
                // exception is logged, and callback is still called. The callback runs on the main
                // executor after the copy and media scan, or after a failed copy.
                src.copyTo(des)
                MediaScannerConnection.scanFile(PhotoPrinterApplication.instance, arrayOf(des.absolutePath), null,
                    null)
                executor.mainTaskExecutor().execute {
                    callback.invoke()
                }
            } catch (e: IOException) {
                DebugLog.e("Exception $e")
                FirebaseHelper.log(e)
                executor.mainTaskExecutor().execute {
                    callback.invoke()
                }
            }
        }
    }

    /**
     * Create a path for a rotated thumbnail in SDCard's cache folder
     */
    fun createThumbOrientationFileOnSDCard(directory: String, nameImage: String): String {
        // Like createThumbFileOnSDCard but under the orientation thumbnail root, keeping rotated
        // thumbnails apart from plain ones.
        val thumbnailOrientationFolderPath = PhotoPrinterApplication.cacheThumbnailOrientationSDCardFolderPath
        val cacheFolderPath = "$thumbnailOrientationFolderPath/${directory}"
        val cacheFolder = File(cacheFolderPath)
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs()
        }
        return "${cacheFolder.absolutePath}/$nameImage"
    }

    /**
     * Clear all cache thumbnails, cached operation HD photos
     */
    fun clearSDCardCacheFile() {
        // Each root is removed with its contents, so later writers must recreate the folders, as
        // the create helpers here do with mkdirs.
        deleteCacheDirectory(PhotoPrinterApplication.cacheThumbnailSDCardFolderPath)
        deleteCacheDirectory(PhotoPrinterApplication.cacheThumbnailOrientationSDCardFolderPath)
        deleteCacheDirectory(PhotoPrinterApplication.cacheOriginSDCardFolderPath)
        deleteCacheDirectory(PhotoPrinterApplication.cacheHDSDCardFolderPath)
    }

    /**
     * Calculate MD5 from a file and covert into hex string
     */
    fun getMD5ChecksumOfFile(path: String): String {
        // Each digest byte becomes two lowercase hex digits, giving 32 characters for MD5;
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        val sb = StringBuilder()
        for (i in calculateMD5OfFile(path)) {
            sb.append(String.format(Locale.ENGLISH,"%02x", i))
        }
        return sb.toString()
    }

    /**
     * Streams the file in 8192-byte chunks so large photos are hashed without loading them whole.
     * A missing file throws FileNotFoundException to the caller.
     */
    private fun calculateMD5OfFile(path: String): ByteArray {
        val fis = FileInputStream(path)
        val digest = MessageDigest.getInstance("MD5")

        val buffer = ByteArray(8192)
        var read: Int
        fis.use {
            do {
                read = fis.read(buffer, 0, buffer.size)
                if (read > 0)
                    digest.update(buffer, 0, read)
            } while (read > 0)
        }
        return digest.digest()
    }

    // region Browser photo
    fun generatePathMaterial(material: Material): String? {
        // Social materials prefer a downloaded copy, the first file listed in their cache folder.
        // Without one, GOOGLE_PHOTO items use the thumbnail and other sources the url; non-social
        // materials use the url. listFiles order is not defined, so with several cached files the
        // pick is arbitrary.
        if (SocialPhotoManager.instance.isSocialBrowserMaterial(material)) {
            // Return cache path if exists, otherwise return url
            val cachePath = SocialPhotoManager.instance.getPathFileCacheBrowserPhoto(material.socialType, material.socialId)
            cachePath?.let {
                val listFiles = File(it.absolutePath).listFiles()
                if (!listFiles.isNullOrEmpty()) {
                    return listFiles.first().absolutePath
                } else {
                    return if (material.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                        material.thumbnail
                    } else {
                        material.url
                    }
                }
            }
            return if (material.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                material.thumbnail
            } else {
                material.url
            }
        }
        return material.url
    }

    fun checkFileExist(material: Material, context: Context): Boolean {
        // Checks run in order: an http thumbnail counts as present without any network check; a
        // url that isn't a content URI is treated as a file path; otherwise the url is resolved
        // through MediaStore's DATA column. Null url and thumbnail give false.
        var isExists = false
        if (material.url == null && material.thumbnail == null) return isExists

        if (!material.thumbnail.isNullOrEmpty() && material.thumbnail!!.startsWith(HTTP_URL_PREFIX)) {
            isExists = true
        } else if (material.url != null && !material.url!!.startsWith(CONTENT_URI_PREFIX)) {
            isExists = try {
                File(material.url!!).exists()
            } catch (ex: Exception) {
                false
            }
        } else {
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            // A null cursor or empty result leaves isExists false; the cursor is closed after
            // reading the first row.
            val cursor: Cursor? = context.contentResolver.query(Uri.parse(material.url), filePathColumn, null, null, null)
            cursor?.run {
                if (moveToFirst()) {
                    val columnIndex: Int = getColumnIndex(filePathColumn[0])
                    val imagePath: String? = if (columnIndex >= 0) getString(columnIndex) else null
                    isExists = imagePath != null && File(imagePath).exists()
                }
                close()
            }
        }
        return isExists
    }

    /**
     * Empties the folder but keeps it. A folder named Browser is skipped entirely, as is a path
     * that is not a directory.
     */
    fun deleteAllFilesInFolder(pathFolder: String) {
        val file = File(pathFolder)
        if (file.isDirectory && file.name != "Browser") {
            file.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    /**
     * Deletes everything under the browser cache root but keeps the root, which
     * createFolderCacheBrowserMaterials needs because it creates only one level below it.
     */
    fun clearBrowserPhotoCacheFolder() {
        val directory = File(PhotoPrinterApplication.cacheMaterialBrowserFolderPath)
        val files = directory.listFiles()
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                file.deleteRecursively()
            }
        }
    }

    /**
     * Hashes the bytes of the path string itself, not the file contents, appending each byte
     * through Integer.toHexString. A missing MD5 algorithm is logged and falls back to an empty
     * string.
     */
    fun getMD5(path: String): String {
        try {
            val MD5 = "MD5"

            val md = MessageDigest.getInstance(MD5)
            md.update(path.toByteArray())
            val messageDigest = md.digest()
            val hexString = StringBuffer()
            for (messageByte in messageDigest) {
                hexString.append(Integer.toHexString(0xFF and messageByte.toInt()))
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            DebugLog.e("$e");
        }
        return ""
    }

    /**
     * Joins the path hash with the current time as Timestamp text, so the same path gets a new ID
     * on each call.
     */
    fun getPhotoTrackingID(path: String): String {
        val date = Date().time
        val timestamp = Timestamp(date)
        return "${getMD5(path)}_$timestamp"
    }

    /**
     *
     * Create cache folder for Browser Social Material
     *
     * @param socialType: [SocialPhotoManager.Type]
     * @param childFolder: if don't have a child folder, can pass is null
     * @return path in cache folder.
     *
     */
    fun createFolderCacheBrowserMaterials(socialType: Int, childFolder: String?): String {
        // Unknown types return an empty string before anything is created. mkdir makes one level,
        // so cacheMaterialBrowserFolderPath must already exist. A null childFolder resolves to the
        // parent itself, so nothing extra is made. The parent path is returned, not the child.
        val parentFolder: File?
        when (socialType) {
            SocialPhotoManager.Type.FACEBOOK.number -> {
                parentFolder =
                    File(PhotoPrinterApplication.cacheMaterialBrowserFolderPath, SocialPhotoManager.Type.FACEBOOK.title)
            }
            SocialPhotoManager.Type.INSTAGRAM.number -> {
                parentFolder =
                    File(PhotoPrinterApplication.cacheMaterialBrowserFolderPath, SocialPhotoManager.Type.INSTAGRAM.title)
            }
            SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                parentFolder =
                    File(PhotoPrinterApplication.cacheMaterialBrowserFolderPath, SocialPhotoManager.Type.GOOGLE_PHOTO.title)
            }
            else -> return ""
        }

        if (!parentFolder.exists()) {
            parentFolder.mkdir()
        }

        val childFolderFile = File(parentFolder.absolutePath, childFolder ?: "");
        if (!childFolderFile.exists()) {
            childFolderFile.mkdir()
        }

        return parentFolder.absolutePath;
    }

    fun saveDataJsonToFile(data: String, file: File) {
        // The bytes are encoded once so their count can be compared with the written length
        // afterwards.
        val bytes = data.toByteArray(Charsets.UTF_8)
        val inputStream: InputStream = ByteArrayInputStream(bytes)
        val fos: FileOutputStream = FileOutputStream(file)
        copyStream(inputStream, fos)
        // A write that failed part way leaves no truncated file behind.
        if (file.length() != bytes.size.toLong()) {
            file.delete()
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers hand
     * over ownership of both.
     */
    fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        try {
            val buffer = ByteArray(1024) // Adjust if you want
            var bytesRead: Int
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            // Both streams are closed after the copy, and also on an exception. On an exception
            // the error is logged and the caller gets no signal.
            outputStream.close()
            inputStream.close()
        } catch (e: java.lang.Exception) {
            FirebaseHelper.log(e)
            e.printStackTrace()
            runCatching { outputStream.close() }
            runCatching { inputStream.close() }
        }
    }

    /**
     * Builds the same parent path shape as createFolderCacheBrowserMaterials without creating
     * anything. Unknown types map to the LOCAL title instead of failing.
     */
    fun getPathParentFolderCacheBrowserMaterial(materialType: Int) : String {
        val folderName = when(materialType) {
            SocialPhotoManager.Type.FACEBOOK.number -> {
                SocialPhotoManager.Type.FACEBOOK.title
            }
            SocialPhotoManager.Type.GOOGLE_PHOTO.number -> {
                SocialPhotoManager.Type.GOOGLE_PHOTO.title
            }
            SocialPhotoManager.Type.INSTAGRAM.number -> {
                SocialPhotoManager.Type.INSTAGRAM.title
            }
            else -> {
                SocialPhotoManager.Type.LOCAL.title
            }
        }
        return String.format("%s/%s", PhotoPrinterApplication.cacheMaterialBrowserFolderPath, folderName)
    }
    // endregion
}
