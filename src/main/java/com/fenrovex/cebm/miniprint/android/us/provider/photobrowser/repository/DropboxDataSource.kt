/*
 * Pages the contents of a Dropbox account into Material items for a paged list. Paging asks the
 * Factory for a new data source whenever it needs one, and the Factory publishes that source so
 * callers can invalidate it. The first load lists one folder, or the whole account recursively
 * when no folder id is given. Each later page continues from the cursor the previous page
 * returned. Entries are kept only if they are folders or image files, then sorted by fileType,
 * folders by name and other items newest first.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import android.util.Log
import android.webkit.MimeTypeMap

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.StartOfDayConvertor
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ImageLoaderUtils
import com.dropbox.core.DbxException
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.ListFolderResult

import java.io.File

class DropboxDataSource(private val dbxClient: DbxClientV2,
                        private val parentFolderId: String?,
                        private val isImageOnly: Boolean?) : PageKeyedDataSource<String, Material>() {

    class Factory(private val dbxClient: DbxClientV2, private val parentFolderId: String?, private val isImageOnly: Boolean?) : DataSource.Factory<String, Material>() {

        /**
         * Holds the most recently created source. postValue delivers it asynchronously, so the
         * value can briefly lag behind the source just returned.
         */
        val sourceLiveData = MutableLiveData<DropboxDataSource>()

        override fun create(): DataSource<String, Material> {
            val source = DropboxDataSource(dbxClient, parentFolderId, isImageOnly)
            sourceLiveData.postValue(source)
            return source
        }
    }

    /**
     * Pages are keyed only by forward cursors and the first page passes a null previous key, so
     * there is nothing to load before it.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Material>) = Unit

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Material>) {
        try {
            // With no parent id the listing starts at the root path "" and recurses into every
            // subfolder. The id "root" also maps to "", and any other id is passed as the folder
            // path.
            val listFolderResult =
                if (this.parentFolderId == null) dbxClient.files().listFolderBuilder("").withRecursive(true).start()
                else dbxClient.files().listFolderBuilder(when (this.parentFolderId) {
                    "root" -> ""
                    else -> this.parentFolderId
                }).start()
            // The previous key is null and the next key is the Dropbox cursor, which loadAfter
            // hands back to listFolderContinue.
            callback.onResult(convertToMaterialList(listFolderResult), null, listFolderResult.cursor)
        } catch (e: DbxException) {
            DebugLog.e(Log.getStackTraceString(e))
            // On failure an empty page with no keys is delivered, so paging stops instead of
            // retrying.
            callback.onResult(mutableListOf(), null, null)
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        try {
            val listFolderResult = dbxClient.files().listFolderContinue(params.key)
            callback.onResult(convertToMaterialList(listFolderResult), listFolderResult.cursor)
        } catch (e: DbxException) {
            DebugLog.e(Log.getStackTraceString(e))
            // A null next key ends paging after an error.
            callback.onResult(mutableListOf(), null)
        }
    }

    private fun convertToMaterialList(listFolderResult: ListFolderResult): MutableList<Material> {
        val materialList = mutableListOf<Material>()
        listFolderResult.entries.forEach {
            val dropboxType = SocialPhotoManager.Type.DROPBOX.number
            when (it) {
                is FolderMetadata -> {
                    // Folders are added only when browsing a specific folder and isImageOnly is
                    // not true, where null counts as false. A recursive whole-account listing
                    // therefore yields images only.
                    if (this.parentFolderId != null && isImageOnly != true) materialList.add(Material(dropboxType, Material.FILE_TYPE_FOLDER, it.pathDisplay, it.name, this.parentFolderId, null, null, 0L, null))
                }
                is FileMetadata -> {
                    // The extension is everything after the last dot, lowercased, so "IMG_01.JPG"
                    // gives "jpg". A name without a dot uses the whole name, because lastIndexOf
                    // returns -1 and -1 + 1 is 0.
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.name.substring(it.name.lastIndexOf('.') + 1).lowercase())
                    if (mimeType != null && mimeType.startsWith("image/") && ImageLoaderUtils.isAcceptImage(it.name)) {
                        // Thumbnails are cached by file id. The path is passed on only when that
                        // file already exists, and null otherwise.
                        val path = File(PhotoPrinterApplication.cacheThumbnailFolderPath, "${it.id}.png")
                        materialList.add(Material(dropboxType, Material.FILE_TYPE_IMAGE, it.id, it.name, this.parentFolderId, if (path.exists()) path.absolutePath else null, it.pathDisplay, it.clientModified.time, StartOfDayConvertor().getTimeStartOfDay(it.clientModified.time)))
                    }
                }
            }
        }
        // sort material list
        materialList.sortWith(Comparator { material1, material2 ->
            when {
                // Items sort by ascending fileType first. Ties between folders compare uppercase
                // names, and ties between other items compare createdTime.
                material1.fileType < material2.fileType -> -1
                material1.fileType > material2.fileType -> 1
            // by name
                material1.fileType == Material.FILE_TYPE_FOLDER -> material1.name?.uppercase()?.compareTo(material2.name?.uppercase()!!)!!
            // by time
                else -> when {
                    // Larger timestamps come first, so 2000 sorts before 1000 and the newest image
                    // leads.
                    material2.createdTime < material1.createdTime -> -1
                    material2.createdTime == material1.createdTime -> 0
                    else -> 1
                }
            }
        })

        return materialList
    }
}
