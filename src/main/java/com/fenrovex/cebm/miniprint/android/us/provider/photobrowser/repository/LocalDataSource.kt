/*
 * Builds the list of local images, or of image folders, that a paged photo browser shows as one
 * single page. The init block opens MediaStore cursors for images and thumbnails, and on Android
 * 10 or newer a third cursor for folder rows. loadInitial reads these cursors through the helper
 * methods, closes all three and hands the whole list to the paging callback. Below Android 10,
 * images are found by walking storage directories into the shared mapMaterial list instead.
 * dataRootDirs, refreshed when loading starts, holds the app data folders that scans skip. Factory
 * makes a new source on each create().
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.StartOfDayConvertor
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ImageLoaderUtils
import com.fenrovex.cebm.miniprint.android.us.utils.StorageUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SystemUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import java.io.File

/**
 * Local data source
 * - Browse Local Images/Folders
 */
class LocalDataSource(
    contentResolver: ContentResolver,
    private val fetchType: FetchType,
    private val screenMode: Int?,
    private val isGrantedPermission: Boolean?
) : PageKeyedDataSource<String, Material>() {
    /**
     * Holds one "<storage root>/Android/data" path per storage. checkFolderDataApp treats any path
     * with one of these as a prefix as app data. The list is empty until refreshRootDirs runs, so
     * nothing is excluded before loadInitial.
     */
    private var dataRootDirs: MutableList<String> = mutableListOf()

    /**
     * Turns each image's millisecond time into the value passed as the Material's type argument.
     */
    private val calendarUtil = StartOfDayConvertor()
    /**
     * Holds every image row, newest DATE_MODIFIED first. It stays null when permission was not
     * granted. getMediaStoreMaterialList reads it, and loadInitial closes it.
     */
    private var cursor: Cursor? = null

    /**
     * Each row pairs an image id with a thumbnail file path. The second loop of
     * getMediaStoreMaterialList uses these rows to fill Material.thumbnail.
     */
    private var thumbnailCursor: Cursor? = null

    /**
     * Opened only on Android 10 or newer, with columns that depend on fetchType.
     * getLocalFolderListAboveAndroid10 walks it for bucket names and ids.
     */
    private var folderCursor: Cursor? = null

    /**
     * Pairs of parent folder path and image file, appended by getListMaterials. Nothing clears
     * this list, so each walk adds to what earlier walks on this instance found.
     */
    private var mapMaterial= arrayListOf<Pair<String?, File>>()

    enum class FetchType {
        FILES, FOLDERS
    }

    /**
     * Queries run once per instance and the cursors are closed after the initial load. Only
     * IllegalStateException is caught here; any other exception from query() reaches whoever
     * constructs the source.
     */
    init {
        try {
            if (isGrantedPermission == true) {
                val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // DATE_MODIFIED is part of the projection because getMediaStoreMaterialList turns
                // it into the created time.
                cursor = contentResolver.query(
                    baseUri,
                    arrayOf(
                        BaseColumns._ID, MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.DATA
                    ),
                    null,
                    null,
                    "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
                )

                thumbnailCursor = contentResolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, arrayOf(
                        MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA
                    ),
                    null,
                    null,
                    null
                )

                // Below Android 10 folderCursor stays null, and both the folder and file listings
                // scan the file system instead.
                if (SystemUtils.isAndroid10OrNewer()) {
                    val projections = when (fetchType) {
                        FetchType.FOLDERS -> {
                            arrayOf(
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.DATA
                            )
                        }
                        FetchType.FILES -> {
                            arrayOf(
                                BaseColumns._ID, MediaStore.Images.Media.TITLE,
                                MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.DATA
                            )
                        }
                    }

                    // With a null selection for FOLDERS, every image row comes back, so a bucket
                    // repeats once per image. The folder builder removes the repeats by display
                    // name.
                    val selection = when (fetchType) {
                        FetchType.FOLDERS -> null
                        FetchType.FILES -> "${MediaStore.Images.Media.BUCKET_ID}=?"
                    }

                    folderCursor = contentResolver.query(
                        baseUri,
                        projections,
                        selection,
                        null,
                        null
                    )
                }
            } else {
                // The exception is logged, not thrown. All cursors stay null, so on Android 10 or
                // newer FILES lists only files from the in-app folder and FOLDERS comes back
                // empty.
                val exception = IllegalStateException("Permission to access local album not granted")
                FirebaseHelper.log(exception)
            }
        } catch (e: IllegalStateException) {
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
        }
    }

    /**
     * Rebuilds dataRootDirs from the current storages: a storage rooted at R adds R/Android/data.
     * Clearing first keeps repeated calls from stacking duplicates.
     */
    fun refreshRootDirs() {
        dataRootDirs.clear()
        StorageUtils.getStorages(PhotoPrinterApplication.instance).forEach {
            dataRootDirs.add("${it.absolutePath}/Android/data")
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, Material>
    ) {
        // This must run before any scan, because checkFolderDataApp reads dataRootDirs.
        refreshRootDirs()

        val materials = arrayListOf<Material>()
        when (fetchType) {
            FetchType.FOLDERS -> {
                materials.addAll(getLocalFolderList())
            }
            FetchType.FILES -> {
                if (SystemUtils.isAndroid10OrNewer()) {
                    // In-app files come first, then MediaStore rows. The sort below orders both by
                    // time.
                    materials.addAll(getInAppMaterialList())
                    materials.addAll(getMediaStoreMaterialList())
                } else {
                    // The first storage's socialId is used as a directory path. Both walks fill
                    // mapMaterial, which getLocalAllPhotos then converts.
                    if (FileUtils.existSDCard()) {
                        FileUtils.getAllStorage().firstOrNull()?.let { storage ->
                            storage.socialId?.let {
                                getListMaterials(File(it))
                            }
                        }
                    }
                    getListMaterials(Environment.getExternalStorageDirectory())
                    materials.addAll(getLocalAllPhotos())
                }
                // Both sources give times in milliseconds, so they sort together. Kotlin's sort is
                // stable, so items with equal times keep their insertion order.
                materials.sortByDescending { it.createdTime }
            }
        }

        // Screen modes that offer the pre-cut sticker entry
        if (fetchType == FetchType.FILES && (screenMode == 3 || screenMode == 11 || screenMode == 13)) {
            // Inserted after sorting, so for these screen modes the sticker entry always sits at
            // index 0.
            materials.add(
                0,
                Material(
                    fileType = Material.FILE_TYPE_PRECUT_STICKER,
                    socialId = "PreCut Sticker"
                )
            )
        }

        // The cursors are closed once the list is built. Fresh rows from the provider need a new
        // instance from Factory.create.
        cursor?.close()
        thumbnailCursor?.close()
        folderCursor?.close()

        // Null previous and next keys tell the paging library there are no more pages, so this one
        // call delivers everything.
        callback.onResult(materials, null, null)
    }

    /**
     * Returns an empty list when either cursor is null. Rows with an empty path are logged and
     * skipped. Rows that ImageLoaderUtils rejects are dropped, and rows that throw while being
     * read are logged and dropped. Thumbnail paths are then attached by matching IMAGE_ID against
     * socialId.
     */
    private fun getMediaStoreMaterialList(): List<Material> {
        val cursor = cursor ?: return listOf()
        val thumbnailCursor = thumbnailCursor ?: return listOf()

        val materials = mutableListOf<Material>()

        val socialType = SocialPhotoManager.Type.LOCAL.number


        cursor.run {

            if (moveToFirst()) {
                do {
                    val sourcePath = getString(getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                    // In a do-while, continue jumps to the while condition, so moveToNext still
                    // moves past this row.
                    if(sourcePath.isNullOrEmpty()){
                        val exception = IllegalStateException("Image path is null or empty")
                        FirebaseHelper.log(exception)
                        DebugLog.e("Image path is null or empty")
                        continue
                    }
                    try {
                        val isAccept = ImageLoaderUtils.isAcceptImage(sourcePath);
                        if(isAccept){
                            val id = getLong(getColumnIndexOrThrow(BaseColumns._ID))
                            val title = getString(getColumnIndexOrThrow(MediaStore.Images.Media.TITLE))
                            val parentId = getString(getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                            val lastDate = getString(getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED))

                            // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds,
                            // so a stored 25 becomes 25000.
                            val createdTime = lastDate.toLong() * 1000
                            var uri: String = sourcePath

                            // This method is only called on Android 10 or newer, so the uri
                            // becomes the images content URI with the row id appended, in place of
                            // the file path.
                            if (SystemUtils.isAndroid10OrNewer()) {
                                uri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    id
                                ).toString()
                            }

                            // socialId is the MediaStore row id as text, and the thumbnail pass
                            // compares IMAGE_ID with it.
                            val socialId = id.toString()
                            val type = calendarUtil.getTimeStartOfDay(createdTime)

                            // The same uri fills both thumbnail and uri. The thumbnail loop below
                            // may replace the thumbnail with a thumbnail file path.
                            materials.add(
                                Material(
                                    socialType,
                                    Material.FILE_TYPE_IMAGE,
                                    socialId,
                                    title,
                                    parentId,
                                    uri,
                                    uri,
                                    createdTime,
                                    type
                                )
                            )
                        }
                    }catch (e:Exception){
                        FirebaseHelper.log(e)
                        DebugLog.e("Error getting list images: ${e.message}")
                    }

                } while (moveToNext())
            }
        }

        // The image_id column and row stepping are taken from the thumbnail cursor
        if (thumbnailCursor.moveToFirst()) {
            do {
                // Despite its name, socialId holds a column index here. A negative index means the
                // column is missing, and the loop stops.
                val socialId = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)
                if (socialId < 0) break

                val mediaId = thumbnailCursor.getString(socialId)
                val path = thumbnailCursor.getString(thumbnailCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA))
                // This runs a linear search for each thumbnail row, and only the first Material
                // with a matching id gets the path.
                materials.firstOrNull { it.socialId == mediaId }?.thumbnail = path

            } while (thumbnailCursor.moveToNext())
        }
        return materials
    }

    /**
     * Picks the MediaStore-based builder on Android 10 or newer and the file-walk builder
     * otherwise.
     */
    private fun getLocalFolderList(): Collection<Material> {
        return if (SystemUtils.isAndroid10OrNewer()) getLocalFolderListAboveAndroid10() else getLocalFolderListBelowAndroid10()
    }

    /**
     * Loads all images from both sources and groups them by parentId, then walks folderCursor. A
     * bucket becomes a folder only if it has photos and is not under an app data root. The folder
     * named canonFolderName goes straight into folders. All other folders wait in filteredFolders
     * and are added by name after an All Photos entry.
     */
    private fun getLocalFolderListAboveAndroid10(): Collection<Material> {

        val canonFilesDir = FileUtils.getCanonFolder(true)
        val canonFolderName = canonFilesDir.name
        val socialType = SocialPhotoManager.Type.LOCAL.number

        val allPhotosList = arrayListOf<Material>()
        allPhotosList.addAll(getInAppMaterialList())
        allPhotosList.addAll(getMediaStoreMaterialList())

        val photosByParentId = allPhotosList.groupBy { it.parentId }

        val filteredFolders = HashMap<String, Material>()
        val folders = mutableListOf<Material>()

        folderCursor?.let { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                    // file is the image's parent directory. Its lastModified becomes the folder's
                    // time, and checkFolderDataApp tests its path.
                    val file = File(filePath.substringBeforeLast("/"))


                    // The cursor has one row per image, so this check keeps the canonFolderName
                    // folder from being added more than once.
                    val existsCanonFolder = folders.firstOrNull { it.name == canonFolderName } != null
                    
                    val photos = photosByParentId[bucketId] ?: emptyList()
                    val numPhotos = photos.size

                    // Display name is the key for removing repeats, so two buckets with the same
                    // name yield one folder and the first row seen wins. groupBy keeps list order,
                    // so for a MediaStore bucket the first photo is its most recently modified
                    // image.
                    if (displayName != null && !filteredFolders.containsKey(displayName) && !checkFolderDataApp(file) && numPhotos > 0) {
                        val thumbnail = photos.firstOrNull()?.thumbnail

                        if (displayName != canonFolderName) {

                            filteredFolders[displayName] = Material(
                                socialType,
                                Material.FILE_TYPE_FOLDER,
                                bucketId,
                                displayName,
                                null,
                                thumbnail,
                                null,
                                file.lastModified(),
                                null,
                                Material.FOLDER_LOCAL
                            )
                        } else if (!existsCanonFolder) {
                            // This folder skips filteredFolders and goes into folders directly, so
                            // it ends up right after All Photos once that entry is inserted at
                            // index 0.
                            folders.add(
                                Material(
                                    socialType, Material.FILE_TYPE_FOLDER, bucketId,
                                    displayName,
                                    null,
                                    thumbnail,
                                    null,
                                    file.lastModified(),
                                    null,
                                    Material.FOLDER_LOCAL
                                )
                            )
                        }
                    }

                } while (cursor.moveToNext())
            }
        } ?: FirebaseHelper.log(IllegalStateException("folderCursor is null"))

        val folderNames = arrayListOf<String>()
        folderNames.addAll(filteredFolders.keys)
        // Case-insensitive order, so "camera" sorts before "Screenshots".
        folderNames.sortWith(String.CASE_INSENSITIVE_ORDER)

        val filteredFoldersValue = filteredFolders.values
        // When only the canonFolderName folder was found, or nothing at all, the list is returned
        // with no All Photos entry.
        if (filteredFoldersValue.isEmpty()) {
            return folders
        }

        // All Photos uses fixed text for both id and name, and time 0. Its thumbnail is the first
        // in-app file's thumbnail if there is one, otherwise the newest MediaStore image's.
        val allPhotos =
            Material(
                socialType,
                Material.FILE_TYPE_FOLDER,
                "All Photos", "All Photos",
                null,
                allPhotosList.firstOrNull()?.thumbnail,
                null,
                0L,
                null,
                Material.FOLDER_LOCAL
            )
        // The final order is All Photos, then the canonFolderName folder if present, then the
        // other folders by name.
        folders.add(element = allPhotos, index = 0)

        for (folder in folderNames) {
            filteredFolders[folder]?.let { folders.add(it) }
        }
        return folders
    }


    /**
     * Folders below Android 10 come from a file walk. The collected images are converted, sorted
     * newest first and grouped by parent path. Each parent becomes one folder whose id is the full
     * path and whose name is the last path segment.
     */
    private fun getLocalFolderListBelowAndroid10(): Collection<Material> {
        val result = arrayListOf<Material>()
        val socialType = SocialPhotoManager.Type.LOCAL.number

        if (FileUtils.existSDCard()) {

            FileUtils.getAllStorage().firstOrNull()?.let { storage ->
                storage.socialId?.let {
                    getListMaterials(File(it))
                }
            }

        }
        getListMaterials(Environment.getExternalStorageDirectory())

        val folderMaterials = arrayListOf<Material>()
        result.addAll(getLocalAllPhotos())
        result.sortByDescending { it.createdTime }

        // Build one folder entry per parent folder
        val photosByParentId = result.groupBy { it.parentId }

        photosByParentId.forEach { (folder, photos) ->
            val folderName = folder.toString().substringAfterLast("/")
            // A groupBy group is never empty, and after the sort its first item is the newest
            // image in that folder.
            val thumbnail = photos[0].thumbnail
            val file = File("$folder")

            folderMaterials.add(
                Material(
                    socialType,
                    Material.FILE_TYPE_FOLDER,
                    folder.toString(),
                    folderName,
                    null,
                    thumbnail,
                    null,
                    file.lastModified(),
                    null,
                    Material.FOLDER_LOCAL
                )
            )
        }
        // result is reused from here on to hold the ordered folder list.
        result.clear()
        // With two folders of the same name, the map keeps the last path seen. Each lookup by that
        // name then takes the next folder of that name not yet added.
        val folders = HashMap<String, String?>()
        // Despite its name, this list keeps one entry per folder, duplicate names included, so
        // each folder of the same name gets its own turn below.
        val uniqueFolders = mutableListOf<String>()

        folderMaterials.forEach {
            folders[it.name] = it.socialId
            uniqueFolders.add(it.name)
        }

        uniqueFolders.sortWith(String.CASE_INSENSITIVE_ORDER)

        uniqueFolders.forEach { folderName ->
            folderMaterials.find { it.name == folderName && result.none { r -> r.socialId == it.socialId } }
                ?.let {
                    result.add(it)
                }
        }

        // An empty result means no folder was built, so no All Photos entry is added.
        if (result.isEmpty()) {
            return result
        } else {
            result.add(
                0, element = Material(
                    socialType,
                    Material.FILE_TYPE_FOLDER,
                    "All Photos", "All Photos",
                    null,
                    null,
                    null,
                    0L,
                    null,
                    Material.FOLDER_LOCAL
                )
            )

            // Move the Canon folder right after All Photos
            val canonPath = FileUtils.getCanonFolder(true).absolutePath
            // The match is by full path, because these folders use their parent path as socialId.
            // If nothing matches, the order stays as it is.
            result.find { it.socialId == canonPath }?.let {
                result.remove(it)
                result.add(1, it)
            }

        }
        return result
    }

    /**
     * Walks parentFolder recursively and appends each accepted image to mapMaterial with its
     * parent path. A folder with a .nomedia file is skipped along with everything under it. Hidden
     * folders and app data folders are not entered; they fall to the else branch like files.
     */
    private fun getListMaterials(parentFolder: File) {

        val path = "$parentFolder/.nomedia"
        if (File(path).exists()) return

        parentFolder.listFiles()?.forEach {
            if (it.isDirectory && !it.isHidden && !checkFolderDataApp(it)) {
                getListMaterials(it)
            } else {
                // The extension is the text after the last dot, lowercased. "IMG.JPG" gives "jpg",
                // which maps to image/jpeg. A name with no dot uses the whole name, so "README"
                // gives no type.
                val extension = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(it.name.substring(it.name.lastIndexOf(".") + 1).lowercase())

                if (extension != null && extension.startsWith("image/")&&ImageLoaderUtils.isAcceptImage(it.name)) {
                    mapMaterial.add(Pair(it.parent,it))
                }
            }
        }

        mapMaterial.groupBy {
            it.first
        }
    }


    /**
     * Converts each collected pair, using the parent path as parentId. convertToMaterial repeats
     * the same image checks, so pairs that pass them are kept.
     */
    private fun getLocalAllPhotos(): ArrayList<Material> {
        val list = arrayListOf<Material>()
        mapMaterial.forEach{
            val path = it.first
            val material= convertToMaterial(dataSourceType = SocialPhotoManager.Type.LOCAL.number,parentFolderId = path,it.second)
            material?.let {m->
                list.add(m)
            }
        }
        return list
    }

    /**
     * Lists only regular files directly inside the in-app photos folder, not its subfolders, and
     * gives each accepted image that folder's absolute path as parentId. When listFiles returns
     * null, the result is an empty list.
     */
    private fun getInAppMaterialList(): Collection<Material> {
        val list = arrayListOf<Material>()
        val socialType = SocialPhotoManager.Type.LOCAL.number
        val file = File(PhotoPrinterApplication.getInternalPhotosFolderPathCanon())
        val inAppMaterialSourcePaths = file.listFiles()
        inAppMaterialSourcePaths?.let {
            for (sourcePath in it) {
                if (sourcePath.isFile) {
                    val path = file.absolutePath.toString()
                    val material= convertToMaterial(dataSourceType = socialType,parentFolderId = path,sourcePath)
                    material?.let {m->
                        list.add(m)
                    }
                }
            }
        }

        return list
    }

    /**
     * Returns null for files whose extension maps to no image MIME type or that ImageLoaderUtils
     * rejects. For accepted files, the absolute path serves as id, thumbnail and uri, and
     * lastModified in milliseconds serves as the created time.
     */
    private fun convertToMaterial(dataSourceType:Int, parentFolderId:String?, file: File):Material?{
        val extension = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(file.name.substring(file.name.lastIndexOf(".") + 1).lowercase())
        val name=file.name
        if (extension != null && extension.startsWith("image/")&& ImageLoaderUtils.isAcceptImage(name)) {
            val createdTime = file.lastModified()
            val socialId = file.absolutePath
            val title = file.name
            val thumbnail = file.absolutePath
            val uri = file.absolutePath
            val type = calendarUtil.getTimeStartOfDay(createdTime)
            return Material(
                dataSourceType,
                Material.FILE_TYPE_IMAGE,
                socialId,
                title,
                parentFolderId,
                thumbnail,
                uri,
                createdTime,
                type,
            )
        }
        return null
    }

    /**
     * Left empty: loadInitial passes a null previous key, so there is no earlier page.
     */
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, Material>
    ) {

    }

    /**
     * Left empty: loadInitial passes a null next key, so there is no later page.
     */
    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, Material>
    ) {

    }

    /**
     * A plain prefix test on the absolute path, so R/Android/data and everything inside it count
     * as app data.
     */
    private fun checkFolderDataApp(file: File): Boolean {
        for (device in dataRootDirs) {
            if (file.absolutePath.startsWith(device)) {
                return true
            }
        }
        return false
    }

    /**
     * Each create() builds a new source, which runs the queries again, and posts it to
     * sourceLiveData so observers can reach the current instance. postValue delivers on the main
     * thread, so observers may only see the source after create has returned.
     */
    class Factory(
        private val contentResolver: ContentResolver,
        private val fetchType: FetchType,
        private val screenMode: Int?,
        private val isGrantedPermission: Boolean?
    ) : DataSource.Factory<String, Material>() {
        val sourceLiveData = MutableLiveData<LocalDataSource>()
        override fun create(): PageKeyedDataSource<String, Material> {
            val source = LocalDataSource(contentResolver, fetchType,screenMode,isGrantedPermission)
            sourceLiveData.postValue(source)
            return source
        }
    }
}
