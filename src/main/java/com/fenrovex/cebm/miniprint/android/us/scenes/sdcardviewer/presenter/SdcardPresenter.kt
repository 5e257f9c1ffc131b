/*
 * Drives the SD card image viewer's preview and rotation for a view reached through the inherited
 * view reference. A preview shows an already cached file if there is one. Otherwise it shows the
 * thumbnail and asks SDCardManager to cache the original, then reports the outcome to the view. A
 * rotation asks RotateSdCardImageUseCase for the next 90-degree orientation step; on success it
 * updates the item, the thumbnail-orientation cache and the origin cache. Errors from both paths
 * go through handleError, which is gated by isSDBrowserError, and each onPreviewImage call clears
 * that flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.presenter

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.ISdcardView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase.RotateSdCardImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import java.io.File

class SdcardPresenter : ISdcardView.Presenter() {

    /**
     * Points at the cached file for the current preview and is replaced by the origin path once
     * caching succeeds.
     */
    private var imageCacheFile: File? = null
    /**
     * Set once a browser-off or printer-disconnect error has been shown, so handleError stays
     * silent until the next preview.
     */
    private var isSDBrowserError = false
    private val rotateImageUseCase = RotateSdCardImageUseCase()

    override fun onPreviewImage(selectedItem: SDCardItem) {
        // Clears the flag so that a new preview can report a disconnect again.
        isSDBrowserError = false
        selectedItem?.let { sdCardItem ->
            val pathCache = PhotoPrinterApplication.cacheHDSDCardFolderPath
            // The cache path is built under the HD cache folder from the item's name and
            // directory.
            imageCacheFile = FileUtils.createPathCacheFile(pathCache, sdCardItem.name, sdCardItem.directory)
            imageCacheFile?.let {
                // A file that is already cached is shown at once, and no loading or fetch happens.
                if (it.exists()) {
                    view?.showImage(it.absolutePath, sdCardItem.orientation)
                } else {
                    // Show the thumbnail first while the original image is being cached
                    val filePath = FileUtils.createThumbFileOnSDCard(sdCardItem.directory, sdCardItem.name)
                    // Without a thumbnail file, the view shows nothing until the original arrives.
                    if (File(filePath).exists()) {
                        view?.showImage(filePath, sdCardItem.orientation)
                    }
                    view?.showLoading()
                    // The callback receives the origin path, which is empty on failure, an error
                    // code and a flag for the browser being off.
                    SDCardManager.getInstance().cacheOriginImage(sdCardItem) { pathOrigin, errCode, isBrowserOff ->
                        view?.hideLoading()
                        if(pathOrigin.isNotEmpty()){
                            imageCacheFile = File(pathOrigin)
                            view?.showImage(pathOrigin, sdCardItem.orientation)
                        }else{
                            // A DISCONNECT only hides loading here and skips handleError, so a
                            // preview never shows the printer-disconnect message.
                            if(errCode == PrinterError.DISCONNECT){
                                return@cacheOriginImage
                            }
                            if(isBrowserOff){
                                handleError(errCode, isBrowserOff)
                            }else{
                                // While the browser is still on, these three codes count as a
                                // failure to load this one image; every other code goes through
                                // handleError.
                                when(errCode){
                                    PrinterError.SD_UNKNOWN_PATH_FILE,
                                    PrinterError.SD_CMD_FAIL,
                                    PrinterError.UNKNOWN_ERROR->{
                                        view?.showLoadImageDetailFail()
                                    }
                                    else->{
                                        handleError(errCode, isBrowserOff)
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    override fun onMultiPrintImage(listSelects: ArrayList<SDCardItem>?) {

    }

    override fun onRotateClick(selectedItem: SDCardItem) {
        view?.showLoading()
        // An item whose stored bit maps to ORIENTATION_90 rotates to ORIENTATION_180, and a
        // missing or unmapped value is treated as ORIENTATION_0, so the result is ORIENTATION_90.
        val nextOrientation = getNextOrientation(getCurrentImageOrientation(selectedItem))
        rotateImageUseCase.rotateImage(selectedItem, nextOrientation) { isSuccess, error, isBrowserOff ->
            if (isSuccess) {
                handleUpdateImageRotationSuccessful(nextOrientation, selectedItem)
                // Runs only after the item and thumbnail cache have been updated, and removes this
                // item's copy under the origin cache folder.
                deleteOriginSDCardCacheFile(selectedItem)
            } else {
                // With the browser on, UNKNOWN_ERROR is shown as a plain rotate failure; a
                // browser-off state or any other error goes to handleError.
                if (isBrowserOff || error != PrinterError.UNKNOWN_ERROR)
                    handleError(error, isBrowserOff)
                else
                    view?.showRotateFail()
            }
        }
    }

    /**
     * Steps 0 → 90 → 180 → 270 and wraps back to 0, so four clicks return to the start.
     */
    private fun getNextOrientation(orientation: ImageOrientation): ImageOrientation {
        val nextOrientation = when (orientation) {
            ImageOrientation.ORIENTATION_0 -> {
                ImageOrientation.ORIENTATION_90
            }
            ImageOrientation.ORIENTATION_90 -> {
                ImageOrientation.ORIENTATION_180
            }
            ImageOrientation.ORIENTATION_180 -> {
                ImageOrientation.ORIENTATION_270
            }
            ImageOrientation.ORIENTATION_270 -> {
                ImageOrientation.ORIENTATION_0
            }
        }
        return nextOrientation
    }

    private fun getCurrentImageOrientation(sdCardItem: SDCardItem?): ImageOrientation {
        val orientation = sdCardItem?.orientation
        // The stored bit value is mapped through SDCardUtils; a null item, null orientation or
        // null mapping all fall back to ORIENTATION_0.
        val orientationEnum = orientation?.let { SDCardUtils.getOrientationFromBit(it) }
        return if (orientationEnum != null) orientationEnum
        else ImageOrientation.ORIENTATION_0
    }

    private fun handleUpdateImageRotationSuccessful(updatedOrientation: ImageOrientation, currentItem: SDCardItem) {
        view?.hideLoading()
        view?.showRotateSuccessful(updatedOrientation)
        // Writing the bit value back into the item makes the next rotate click start from the new
        // orientation.
        updateOrientation(updatedOrientation, currentItem)
        setOrientationImageCacheFile(currentItem)
    }

    private fun updateOrientation(updatedOrientation: ImageOrientation, currentItem: SDCardItem?) {
        when (updatedOrientation) {
            ImageOrientation.ORIENTATION_0 -> {
                currentItem?.orientation = ImageOrientation.ORIENTATION_0.bitValue
            }
            ImageOrientation.ORIENTATION_90 -> {
                currentItem?.orientation = ImageOrientation.ORIENTATION_90.bitValue
            }
            ImageOrientation.ORIENTATION_180 -> {
                currentItem?.orientation = ImageOrientation.ORIENTATION_180.bitValue
            }
            ImageOrientation.ORIENTATION_270 -> {
                currentItem?.orientation = ImageOrientation.ORIENTATION_270.bitValue
            }
        }
    }

    private fun setOrientationImageCacheFile(currentItem: SDCardItem?) {
        val pathCache = PhotoPrinterApplication.cacheThumbnailOrientationSDCardFolderPath
        // A null directory or name becomes an empty string in the path.
        val cachePath = FileUtils.getPathSDCardCacheFile(pathCache, currentItem?.directory
                ?: "", currentItem?.name ?: "")
        // Every call passes ORIENTATION_90's angle, whatever the new orientation is.
        FileUtils.setOrientationImage(cachePath, ImageOrientation.ORIENTATION_90.angle.toInt())
    }

    private fun deleteOriginSDCardCacheFile(sdCardItem: SDCardItem) {
        val pathCache = PhotoPrinterApplication.cacheOriginSDCardFolderPath
        val cacheImageFile = FileUtils.createPathCacheFile(pathCache, sdCardItem.name, sdCardItem.directory)
        if (cacheImageFile.exists()) {
            cacheImageFile.delete()
        }

    }

    /**
     * Always reports true.
     */
    override fun checkingPrinterInfo(): Boolean{
        return true
    }

    // Reports only the first SD browser / printer disconnect until the next preview
    private fun handleError(error: PrinterError, isBrowserOff: Boolean) {
        view?.hideLoading()
        if (!isSDBrowserError) {
            when {
                isBrowserOff -> {
                    isSDBrowserError = true
                    // SD_BROWSER_ACK_OFF reaches the view as a null error, while any other
                    // browser-off error is passed as it is.
                    if (error == PrinterError.SD_BROWSER_ACK_OFF) {
                        view?.showSDCardDisconnect(null)
                    } else {
                        view?.showSDCardDisconnect(error)
                    }
                }
                else -> {
                    when (error) {
                        // Only rotation reaches this branch, because the preview returns before
                        // handleError on DISCONNECT.
                        PrinterError.DISCONNECT -> {
                            isSDBrowserError = true
                            view?.showPrinterDisConnect()
                        }

                        else -> {
                            // Other errors leave the flag unset, so they keep being reported until
                            // a disconnect sets it.
                            view?.onError(error)
                        }
                    }
                }
            }
        }
    }
}
