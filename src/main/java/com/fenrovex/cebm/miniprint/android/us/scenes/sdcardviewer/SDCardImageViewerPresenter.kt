/*
 * Drives the viewer screen for one image on the printer's SD card. It shows a cached HD copy or a
 * thumbnail, fetches the HD original when it is missing, and runs download, print, delete and
 * rotate requests through use cases, reporting each result to the view. The item stored by
 * onScreenLaunch is shared by all later actions, so that call has to come first. Each failure goes
 * through handleError, which uses isSDBrowserError so that the first header or disconnect error
 * latches and later errors are dropped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer

import android.os.Handler
import android.os.Looper
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.usecase.MultiDownloadImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase.DeleteImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase.PrintSdCardImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.usecase.RotateSdCardImageUseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import java.io.File

class SDCardImageViewerPresenter : SDCardImageViewerContract.Presenter() {
    private val printSdCardImageUseCase = PrintSdCardImageUseCase()
    private val deleteImageUseCase = DeleteImageUseCase()
    /**
     * Set by handleError when a header error or printer disconnect is shown, and cleared only in
     * onScreenLaunch. While it is true, handleError only hides loading.
     */
    var isSDBrowserError = false
    private var sdCardItem: SDCardItem? = null
    private val rotateImageUseCase = RotateSdCardImageUseCase()
    private var downloadImages: MultiDownloadImageUseCase? = null
    /**
     * Starts as the expected path of the HD cache copy, and is replaced by the path that
     * cacheOriginImage returns on success.
     */
    private var imageCacheFile: File? = null

    /**
     * A null item leaves the screen empty; only the error flag is reset and the stored item is
     * cleared.
     */
    override fun onScreenLaunch(sdCardItem: SDCardItem?) {
        isSDBrowserError = false
        this.sdCardItem = sdCardItem
        sdCardItem?.run {
            // check exist file origin from sdcard
            imageCacheFile = FileUtils.createPathCacheFile(PhotoPrinterApplication.cacheHDSDCardFolderPath, name, directory)
            imageCacheFile?.also { originFile ->
                if (originFile.exists()) {
                    getView()?.showImage(originFile.absolutePath, orientation)
                } else {
                    // Step 1: if thumbnail already downloaded, show it while
                    // fetching HD origin in background
                    val thumbPath = FileUtils.createThumbFileOnSDCard(directory, name)
                    // The thumbnail, if already on disk, is shown at once, and the HD image
                    // replaces it when the fetch completes.
                    if (File(thumbPath).exists()) {
                        getView()?.showImage(thumbPath, orientation)
                    }

                    // Step 2: fetch HD origin image from the SD card
                    getView()?.showLoading()
                    // Loading is hidden first in every outcome. An empty path means the fetch
                    // failed.
                    SDCardManager.getInstance().cacheOriginImage(sdCardItem) { pathOrigin, error, headersError ->
                        getView()?.hideLoading()
                        if (pathOrigin.isNotEmpty()) {
                            imageCacheFile = File(pathOrigin)
                            getView()?.showImage(pathOrigin, sdCardItem.orientation)
                        } else {
                            // otherwise, show error
                            if (error == PrinterError.DISCONNECT) return@cacheOriginImage
                            if (!headersError) {
                                // Without a header error, these three codes show the generic load
                                // failure. Any other code goes to handleError.
                                if (error == PrinterError.SD_UNKNOWN_PATH_FILE || error == PrinterError.SD_CMD_FAIL || error == PrinterError.UNKNOWN_ERROR) {
                                    getView()?.showLoadImageDetailFail()
                                } else handleError(error, headersError)
                            } else handleError(error, headersError)
                        }
                    }
                }
            }
        }
    }

    override fun onDownloadClick() {
        sdCardItem?.let { photoItem ->
            getView()?.showLoading()
            // A new use case is made for each click and kept so onGoBackground can cancel it.
            // callbackItem sets it back to null.
            downloadImages = MultiDownloadImageUseCase(SDCardManager.getInstance(), PrinterService.instance)
            downloadImages?.downloadImages(arrayListOf(photoItem),
                    onOutOfStorage = {
                        getView()?.showLowStoragePrintingDialog()
                    },
                    callback = { _, _, _ -> },
                    callbackItem = { isAllSuccessful, _, error, headersError ->
                        getView()?.hideLoading()
                        downloadImages = null
                        if (isAllSuccessful) {
                            getView()?.showSaveImageSuccessful()
                        } else {
                            // Only a plain UNKNOWN_ERROR with no header error gets the save-fail
                            // message. Header errors and specific codes go through handleError.
                            if (headersError || error != PrinterError.UNKNOWN_ERROR) {
                                handleError(error, headersError)
                            } else getView()?.showSaveImageFail()
                        }
                    })
        }
    }

    /**
     * If a download is in progress, the disconnect screen with NO_ERROR waits for the cancel
     * callback. Otherwise it is shown at once.
     */
    override fun onGoBackground() {
        if (downloadImages != null) {
            getView()?.showLoading()
            downloadImages?.cancelDownload {
                getView()?.showSDCardDisconnect(PrinterError.NO_ERROR)
            }
        } else getView()?.showSDCardDisconnect(PrinterError.NO_ERROR)
    }


    override fun onPrintClick() {
        sdCardItem?.let { photoItem ->
            getView()?.showLoading()
            printSdCardImageUseCase.requestPrint(photoItem) { isSuccess, error, headersError ->
                if (isSuccess) {
                    // The success screen appears 3000 ms later on the main thread. This path does
                    // not call hideLoading.
                    Handler(Looper.getMainLooper()).postDelayed({ // we wait 3 seconds before show complete
                        getView()?.showPrintSuccessful()
                    }, 3000)
                } else {
                    // Same split as download: a non-header UNKNOWN_ERROR shows print failure, and
                    // anything else goes to handleError.
                    if (headersError || error != PrinterError.UNKNOWN_ERROR) {
                        handleError(error, headersError)
                    } else getView()?.showPrintFail()
                }
            }
        }
    }

    override fun onDeleteClick() {
        sdCardItem?.let { photoItem ->
            getView()?.showLoading()
            deleteImageUseCase.deleteFileSDCard(photoItem) { isSuccess, error, headersError ->
                getView()?.hideLoading()
                if (isSuccess) {
                    // The deleted item is passed back so the view can act on that item.
                    getView()?.showDeleteSuccessful(photoItem)
                } else {
                    if (headersError || error != PrinterError.UNKNOWN_ERROR) {
                        handleError(error, headersError)
                    } else getView()?.showDeleteFail()
                }
            }
        }
    }

    override fun onRotateClick() {
        getView()?.showLoading()
        sdCardItem?.let { item ->
            val nextOrientation = getNextOrientation(getCurrentImageOrientation())
            rotateImageUseCase.rotateImage(item, nextOrientation) { isSuccess, error, headersError ->
                if (isSuccess) {
                    // This updates the in-memory item and the thumbnail orientation file before
                    // the cached original is removed.
                    handleUpdateImageRotationSuccessful(nextOrientation)
                    deleteOriginSDCardCacheFile(item) // after rotate, need to download again original image to cache folder
                } else {
                    if (headersError || error != PrinterError.UNKNOWN_ERROR) {
                        handleError(error, headersError)
                    } else getView()?.showRotateFail()
                }
            }
        }
    }

    /**
     * Uses cacheOriginSDCardFolderPath, a different folder constant from the HD cache folder
     * checked in onScreenLaunch. A missing file is skipped.
     */
    internal fun deleteOriginSDCardCacheFile(sdCardItem: SDCardItem) {
        sdCardItem.run {
            val originFile = FileUtils.createPathCacheFile(PhotoPrinterApplication.cacheOriginSDCardFolderPath, name, directory)
            if (originFile.exists()) {
                originFile.delete()
            }
        }
    }

    /**
     * Steps one quarter turn clockwise through the four values, wrapping from 270 back to 0.
     */
    private fun getNextOrientation(orientation: ImageOrientation) = when (orientation) {
        ImageOrientation.ORIENTATION_0 -> ImageOrientation.ORIENTATION_90
        ImageOrientation.ORIENTATION_90 -> ImageOrientation.ORIENTATION_180
        ImageOrientation.ORIENTATION_180 -> ImageOrientation.ORIENTATION_270
        ImageOrientation.ORIENTATION_270 -> ImageOrientation.ORIENTATION_0
    }


    /**
     * Loading is hidden even when the error is suppressed. A header error or DISCONNECT latches
     * isSDBrowserError. Other non-header errors go to onError each time and do not latch.
     */
    internal fun handleError(error: PrinterError, headersError: Boolean) {
        getView()?.hideLoading()
        if (isSDBrowserError) return
        if (headersError) {
            isSDBrowserError = true
            if (error == PrinterError.SD_BROWSER_ACK_OFF) {
                // An SD_BROWSER_ACK_OFF header error reaches the view as a null error, while other
                // header errors pass their code.
                getView()?.showSDCardDisconnect(null)
            } else {
                getView()?.showSDCardDisconnect(error)
            }
        } else {
            when (error) {
                PrinterError.DISCONNECT -> {
                    isSDBrowserError = true
                    getView()?.showPrinterDisConnect()
                }
                else -> {
                    getView()?.onError(error)
                }
            }
        }
    }

    /**
     * Order: the view hears of the rotation first, then the item's orientation bits change, then
     * the thumbnail orientation file is written.
     */
    internal fun handleUpdateImageRotationSuccessful(orientation: ImageOrientation) {
        getView()?.hideLoading()
        getView()?.showRotateSuccessful(orientation)
        updateOrientation(orientation)
        setOrientationImageCacheFile()
    }

    private fun setOrientationImageCacheFile() {
        val folder = PhotoPrinterApplication.cacheThumbnailOrientationSDCardFolderPath
        // With no item, empty directory and name strings are passed to build the path.
        val directory = sdCardItem?.directory ?: ""
        val fileName = sdCardItem?.name ?: ""
        val pathFile = FileUtils.getPathSDCardCacheFile(folder, directory, fileName)
        // The angle of ORIENTATION_90 is passed on every call, whatever the new orientation is.
        FileUtils.setOrientationImage(pathFile, ImageOrientation.ORIENTATION_90.angle.toInt())
    }

    private fun getCurrentImageOrientation(): ImageOrientation {
        sdCardItem?.let {
            // getOrientationFromBit may return null for bits it does not map, and those fall back
            // to ORIENTATION_0.
            return SDCardUtils.getOrientationFromBit(it.orientation) ?: ImageOrientation.ORIENTATION_0
        }
        return ImageOrientation.ORIENTATION_0
    }

    /**
     * Stores the bitValue of the new orientation in the item, so the next
     * getCurrentImageOrientation reads it back. Nothing changes when the item is null.
     */
    private fun updateOrientation(updatedOrientation: ImageOrientation) {
        when (updatedOrientation) {
            ImageOrientation.ORIENTATION_90 -> sdCardItem?.orientation = ImageOrientation.ORIENTATION_90.bitValue
            ImageOrientation.ORIENTATION_180 -> sdCardItem?.orientation = ImageOrientation.ORIENTATION_180.bitValue
            ImageOrientation.ORIENTATION_270 -> sdCardItem?.orientation = ImageOrientation.ORIENTATION_270.bitValue
            ImageOrientation.ORIENTATION_0 -> sdCardItem?.orientation = ImageOrientation.ORIENTATION_0.bitValue
        }
    }

    /**
     * Always returns true, with no check made.
     */
    override fun checkingPrinterInfo(): Boolean {
        return true // we do nothing for sd card
    }
}
