/*
 * Downloads a list of Material images again into cache folders, one folder per material.
 * getInstance stores a screen name, a download callback and the material list on the instance it
 * returns. downloadCacheMaterial then walks that list, empties each material's folder under the
 * cache root for its social type, and queues one background download per material into a new temp
 * file in that folder. Each download that finishes calls callbackDownloadImage with the screen
 * name and material, then calls callbackSuccess with true or false. callbackSuccess therefore
 * fires once per material that has a URL, not once for the whole list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.FileDownloader
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.IDownloadImageBrowserPhoto
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import java.io.File
import java.util.ArrayList

class MaterialCacheManger {

    private var callbackDownloadImage: IDownloadImageBrowserPhoto? = null
    private var listMaterialCache: ArrayList<Material>? = null
    private var screenName: String? = null
    /**
     * Does nothing if no list was set. A material whose chosen URL is null is skipped and gets no
     * callback. Old files are deleted on the caller's thread before the download task is queued.
     */
    fun downloadCacheMaterial(callbackSuccess: ((Boolean) -> Unit)) {
        listMaterialCache?.forEach { material ->
            clearOldCacheMaterialBrowser(material)
            // Facebook materials use the full url, and every other social type uses the thumbnail.
            val url =
                if (material.socialType == SocialPhotoManager.Type.FACEBOOK.number) material.url else material.thumbnail
            url?.let { _url ->
                DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
                    // download into a new temp file inside the material's cache folder
                    File(FileUtils.getPathParentFolderCacheBrowserMaterial(material.socialType), material.socialId).mkdirs()
                    // File.createTempFile throws if the directory does not exist, so the mkdirs
                    // call above must run first. The random name part keeps repeated downloads for
                    // the same material from overwriting each other.
                    val destFile = File.createTempFile(
                        "temp_image", ".jpg", File(
                            File(
                                FileUtils.getPathParentFolderCacheBrowserMaterial(material.socialType),
                                material.socialId
                            ).absolutePath
                        )
                    )
                    FileDownloader.getInstance().downloadFile(
                        _url, destFile.absolutePath, null,
                        {
                            callbackDownloadImage?.onDownloadSuccess(screenName, material)
                            callbackSuccess.invoke(true)
                        },
                        {
                            callbackDownloadImage?.onDownloadSuccess(screenName, material)
                            callbackSuccess.invoke(false)
                        }, null
                    )
                }
            }
        }
    }

    /**
     * clear cached files of the material before downloading it again
     */
    private fun clearOldCacheMaterialBrowser(material: Material) {
        // init destination file and delete older image
        val fileDownloadFB = File(FileUtils.getPathParentFolderCacheBrowserMaterial(material.socialType), material.socialId)
        // Only files directly inside the folder are deleted, and the folder itself stays.
        // listFiles returns null on an I/O error, and the let then skips the deletion.
        if (fileDownloadFB.exists()) {
            val arrayFileOld = fileDownloadFB.listFiles()
            arrayFileOld?.let { files ->
                if (files.isNotEmpty()) {
                    files.forEach {
                        it?.delete()
                    }
                }
            }
        }
    }

    companion object {
        private var materialCacheManager: MaterialCacheManger? = null

        fun getInstance(
            screenName: String?,
            callbackDownloadImage: IDownloadImageBrowserPhoto,
            listMaterialCache: ArrayList<Material>
        ): MaterialCacheManger {
            return materialCacheManager?.apply {
                this.screenName = screenName
                this.callbackDownloadImage = callbackDownloadImage
                this.listMaterialCache = listMaterialCache
            } ?: MaterialCacheManger().apply {
                this.screenName = screenName
                this.callbackDownloadImage = callbackDownloadImage
                this.listMaterialCache = listMaterialCache
            }
        }

    }
}
