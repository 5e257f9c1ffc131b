/*
 * Turns an edited photo and its sticker views into one bitmap through
 * BitmapUtils.mergeStickerIntoBitmap, then saves it to the image store, stores it as a custom
 * frame in the database, passes it to a share callback or returns it for preview. Save, share and
 * preview can rotate the merged bitmap by -90 degrees and then recycle the unrotated copy. The
 * presenter also picks horizontal and vertical menu data for the selected ControlEffectType
 * section and sends menu clicks to the matching view methods. Sync state comes from the shared
 * SynchronizeEffectManager instance held in a field.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.CustomFrame
import com.fenrovex.cebm.miniprint.android.us.provider.common.ImageStoreProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.ISynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeEffectManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.data.AdditionalMenuData
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType.*
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IPhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

class PhotoEditingPresenter : BasePrintingPresenter<IPhotoEditingView>() {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so startEditPhoto
     * runs before mSynchronizeEffectManager below is assigned.
     */
    init {
        startEditPhoto()
    }

    private val mSynchronizeEffectManager: ISynchronizeEffectManager =
        SynchronizeEffectManager.getInstance()

    /**
     * Overrides the base check so that it reports success in every case.
     */
    override fun checkingPrinterInfo(): Boolean = true

    /**
     * Merges the stickers into the image, rotates the result if asked and saves it with argument
     * 1. On success the main thread cancels the merge task, hides loading and shows a dialog whose
     * callback runs complete. On failure only onSaveImageFail is called.
     */
    fun saveImage(
        image: Bitmap,
        stickerViews: List<View>,
        imageRotate: Boolean,
        complete: (() -> Unit)? = null
    ) {
        BitmapUtils.mergeStickerIntoBitmap(image, stickerViews) {
            val rotationImage = if (imageRotate) {
                val matrix = Matrix()
                // A -90 degree rotation turns the image counter-clockwise and swaps its sides, so
                // a 400x300 merged bitmap becomes 300x400.
                matrix.postRotate(-90f)
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
            } else {
                it
            }
            // The merged bitmap is recycled only when rotation made a new bitmap. Without
            // rotation, rotationImage is the same object and must stay usable for saving.
            if (rotationImage != it) it.recycle()
            if (ImageStoreProvider.getInstance().saveImage(
                    rotationImage,
                    1
                ).result
            ) {
                // View calls go through the main task executor, so they run on the main thread
                // whatever thread delivers the merge callback.
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    BitmapUtils.cancelAsyncTaskMergeBitmap()
                    view?.run {
                        hideLoading()
                        showSaveImageSuccessfullyDialog {
                            complete?.invoke()
                        }
                    }
                }
            } else {
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    view?.run {
                        onSaveImageFail()
                    }
                }
            }
        }
    }

    fun createCustomFrame(
        image: Bitmap,
        stickers: List<View> = arrayListOf(),
        col: Int = 1,
        row: Int = 1,
        listEffects: String = "",
        complete: ((String?) -> Unit)? = null
    ) {
        // Storage is checked for col * row units, so a 2x3 layout asks for 6 and the 1x1 default
        // asks for 1. If storage is short, the method returns before loading is shown or anything
        // is merged.
        if (!FileUtils.isStorageAvailable(col * row)) {
            view?.hideLoading()
            view?.showLowStoragePrintingDialog()
            return
        }
        val database = DatabaseManager.getInstance()
        // The region code is read later, inside the conversion callback, from this helper.
        var cabonLocationHelper =
            CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
        view?.showLoading()
        BitmapUtils.mergeStickerIntoBitmap(image, stickers, true, {
            // Each name makes its own currentTimeMillis call, so the frame and thumbnail
            // timestamps can differ.
            val tempFileName = "CustomFrame" + System.currentTimeMillis() + ".png"
            val thumbTempFileName = "ThumbCustomFrame" + System.currentTimeMillis() + ".png"
            BitmapUtils.BitmapToCustomFrame(it, tempFileName, thumbTempFileName
            ) { _pathResult ->
                view?.hideLoading()
                // The frame gets id 0, and the second element of the path pair is passed before
                // the first.
                val customFrame =
                    CustomFrame(
                        0,
                        _pathResult.second,
                        _pathResult.first,
                        cabonLocationHelper.region.code
                    )
                // complete gets actualPath only when the database insert succeeds. If the insert
                // fails, no callback runs.
                if (database.addFrameCustom(customFrame)) {
                    complete?.invoke(customFrame.actualPath)
                }
            }.execute()
        })
    }


    fun shareImage(
        imageBitmap: Bitmap,
        stickerViews: List<View>,
        imageRotate: Boolean = false,
        callBack: (Bitmap?) -> Unit
    ) {
        // The catch only covers exceptions thrown while mergeStickerIntoBitmap is being called,
        // and reports them to callBack as null.
        try {
            BitmapUtils.mergeStickerIntoBitmap(imageBitmap, stickerViews) { bitmap ->
                val rotationImage = if (imageRotate) {
                    val matrix = Matrix()
                    matrix.postRotate(-90f)
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                } else {
                    bitmap
                }
                if (rotationImage != bitmap) bitmap.recycle()
                // Unlike saveImage, the result goes straight to callBack on whatever thread runs
                // the merge callback.
                callBack.invoke(rotationImage)

            }
        } catch (ex: Exception) {
            callBack.invoke(null)
        }
    }


    fun showAdditionalMenu(section: ControlEffectType?) {
        // Null and unlisted sections fall back to the default horizontal items, so this value is
        // never left unset.
        val additionalHorizontalMenu = when (section) {
            ADJUST -> AdditionalMenuData.adjustAdditionHorizontalMenuItems
            FRAME -> AdditionalMenuData.frameAdditionHorizontalMenuItems
            FRAME_COLOR -> AdditionalMenuData.frameColorAdditionHorizontalMenuItems
            STICKER -> {
                AdditionalMenuData.stickerAdditionHorizontalMenuItems
            }
            TEXT -> AdditionalMenuData.textAdditionHorizontalMenuItems
            CUSTOM_STICKER -> AdditionalMenuData.customStickerAdditionHorizontalMenuItems
            DRAW_EDIT -> AdditionalMenuData.brushAdditionHorizontalMenuItems
            FILTERS -> AdditionalMenuData.filterAdditionHorizontalMenuItems
            ROTATE_MENU -> AdditionalMenuData.rotateAdditionHorizontalMenuItems
            else -> {
                AdditionalMenuData.defaultAdditionHorizontalMenuItems
            }
        }

        // Only FRAME, FRAME_COLOR, DRAW_EDIT and ROTATE_MENU have vertical items. Every other
        // section passes null to the view.
        val additionVerticalMenu = when (section) {
            FRAME -> AdditionalMenuData.frameBringToFontAdditionVerticalMenuItems
            FRAME_COLOR -> AdditionalMenuData.frameColorBringToFontAdditionVerticalMenuItems
            DRAW_EDIT -> AdditionalMenuData.brushAdditionalVerticalMenuItems
            ROTATE_MENU -> AdditionalMenuData.rotateAdditionalVerticalMenuItems
            else -> {
                null
            }
        }

        view?.showAdditionalMenu(section, additionalHorizontalMenu, additionVerticalMenu)
    }


    fun clickAdditionalMenu(section: ControlEffectType?, type: ControlEffectType) {
        when (type) {
            // UNDO undoes the brush in DRAW_EDIT and the selected sticker in every other section,
            // including null.
            ControlEffectType.UNDO -> {
                if (section == DRAW_EDIT) {
                    view?.undoBrush()
                } else {
                    view?.undoSelectedSticker()
                }
            }

            // DELETE does something only in DRAW_EDIT and is ignored elsewhere.
            ControlEffectType.DELETE -> {
                if (section == DRAW_EDIT) {
                    view?.deleteBrush()
                }
            }

            ControlEffectType.BRING_FRONT -> {
                if (section == FRAME) {
                    view?.bringToFrontFrame()
                } else if (section == DRAW_EDIT) {
                    view?.bringToFrontBrushSticker()
                    // Only the draw section also tracks the bring-to-top action; FRAME just
                    // reorders.
                    view?.trackingDrawMoveToTopAmplitude()
                }
            }

            // All five ratio types are passed to the view as they are, whatever the section.
            ControlEffectType.FRAME_FREE, ControlEffectType.FRAME_1_1, ControlEffectType.FRAME_3_5, ControlEffectType.FRAME_3_4, ControlEffectType.FRAME_2_3 -> {
                view?.selectRatioFrameColor(type)
            }

            ControlEffectType.FRAME_COLOR_DROPDOWN -> {
                view?.selectDropDownFrameColorMenu()
            }
            // SEND_TO_BACK, like BRING_FRONT, works only for FRAME and DRAW_EDIT.
            ControlEffectType.SEND_TO_BACK -> {
                if (section == FRAME) {
                    view?.sendToBackFrame()
                } else if (section == DRAW_EDIT) {
                    view?.sendToBackBrushSticker()
                }
            }

            ControlEffectType.ROTATE_90 -> {
                view?.didRotate90View()
            }

            ControlEffectType.FLIP_VERTICAL -> {
                view?.didFlipVerticalView()
            }

            ControlEffectType.FLIP_HORIZONTAL -> {
                view?.didFlipHorizontalView()
            }

            ControlEffectType.UN_TICK -> {
                view?.onDiscardEffect(section)
            }

            ControlEffectType.TICK -> {
                view?.onApplyEffect(section)
            }

            else -> {

            }
        }
    }

    fun startCheckSynchronizeEffectStatus() {
        // The blocking indicator reflects whether a sync task is already running when the screen
        // checks.
        if (mSynchronizeEffectManager.isSynchronizeTaskRunning()) view?.showSynchronizeLoadingPrevent(
            true
        )
        else view?.showSynchronizeLoadingPrevent(false)

        // The manager is told the editing screen is active before the completion callback is
        // registered, and that callback clears the indicator.
        mSynchronizeEffectManager.setFlagOnEditingScreen(true)
        mSynchronizeEffectManager.checkSynchronizeEffectCompletely {
            view?.showSynchronizeLoadingPrevent(false)
        }
    }

    fun startSynchronizeAgainWhenExit() {
        // Hands control back to the manager when editing ends.
        mSynchronizeEffectManager.checkSynchronizeOnExitEditingMode()
    }

    /**
     * Does the same merge and rotation as saveImage but saves nothing. If complete is null, the
     * merged bitmap is dropped without being recycled.
     */
    fun saveBitmapToPreview(
        image: Bitmap,
        stickerViews: List<View>,
        imageRotate: Boolean,
        complete: ((Bitmap) -> Unit)? = null
    ) {

        BitmapUtils.mergeStickerIntoBitmap(image, stickerViews) {
            val rotationImage = if (imageRotate) {
                val matrix = Matrix()
                matrix.postRotate(-90f)
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
            } else {
                it
            }
            if (rotationImage != it) it.recycle()
            complete?.invoke(rotationImage)
        }
    }
}
