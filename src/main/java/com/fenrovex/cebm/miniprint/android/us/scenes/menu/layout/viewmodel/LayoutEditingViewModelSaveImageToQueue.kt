/*
 * Writes encoded print images to the queue folder and registers them with the printer manager as a
 * new first print job. Each element's bytes and the shared origin bytes are saved, failed saves
 * are dropped, and both path lists go to addToFirstPrintingImage. The result reaches complete on
 * the main thread only after every file write has finished.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveImageToQueueCoroutine(
    bitmapSaveToQueues: List<Pair<ByteArray, Int>>,
    layoutEditingViewModel: LayoutEditingViewModel,
    listEffects: String,
    timerRunEffect: Float,
    isPreCut: Boolean,
    photoTrackingID: String,
    splitPrint: Int,
    effectList: String,
    socialType: String,
    layoutID: String,
    labelID: String,
    originBitmapBytes: ByteArray?,
    complete: (PrintImageQueue.Error) -> Unit
) {
    val listPath = mutableListOf<Pair<String, Int>>()
    val listPathOrigin = mutableListOf<String>()
    for (element in bitmapSaveToQueues) {
        val path =
            ImageHelper.saveImageView(
                element.first,
                PhotoPrinterApplication.internalPhotosFolderPathQueue
            )
        // A failed save is skipped, so listPath can be shorter than the input, and each Int stays
        // paired with its own file.
        if (path != null) {
            listPath.add(path to element.second)
        }
        // The origin bytes are written once per element, so three entries give three origin files;
        // a null originBitmapBytes throws here unless the input list is empty.
        val pathOrigin = ImageHelper.saveImageView(
            originBitmapBytes!!,
            PhotoPrinterApplication.internalPhotosFolderOriginPathQueue
        )
        if (pathOrigin != null) {
            listPathOrigin.add(pathOrigin)
        }
    }
    val error =
        layoutEditingViewModel.mPrinterManager.addToFirstPrintingImage(
            listPath,
            listPathOrigin,
            listEffects,
            timerRunEffect,
            isPreCut,
            false,
            photoTrackingID,
            0,
            splitPrint,
            effectList,
            socialType,
            "",
            layoutID,
            labelID
        )

    withContext(Dispatchers.Main) {
        complete.invoke(error)
    }
}
