/*
 * Callback contract for a collage editing screen, serializable and extending BasePrintingView: a
 * caller pushes cell data and load failures to it, forwards touch and drag events from image
 * views, opens effect menus and applies or discards effects, drives brush and sticker editing and
 * transforms, and reports bitmap capture and save outcomes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.graphics.Bitmap
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View

import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView

import java.io.Serializable

interface ICollageEditingView : Serializable, BasePrintingView {
    /**
     * tempId defaults to null and isScalable to true, so a caller that passes only the cell list
     * gets those values.
     */
    fun callbackData(lImageInfos: ArrayList<CollageSelectionViewData>, tempId: Int? = null, isScalable: Boolean = true)
    fun onLoadImageFailed()
    fun showAdditionalMenu(type: ControlEffectType?, horizontalMenuItems: List<ControlEffect>, verticalMenuItems: List<ControlEffect>? = null)
    fun callBackOnTouch(motionEvent: MotionEvent, gpuImageView: GImageView)
    fun callBackOnDragListener(dragEvent: DragEvent, view: View?)
    fun selectImage(gpuImageView: GImageView)
    fun onApplyEffect(section: ControlEffectType?)
    fun onDiscardEffect(section: ControlEffectType?)
    /**
     * Both capture outcomes carry isSave, so the implementation can tell which kind of request the
     * result answers.
     */
    fun getBitmapSuccess(bitmap: Bitmap, isSave: Boolean)
    fun getBitmapFail(isSave: Boolean)
    fun requestRenderEffect()
    /**
     * Brush settings default to zero, so a call that disables the canvas can pass only the flag.
     */
    fun enableCanvasView(enable: Boolean, brushColor: Int = 0, brushSize: Float = 0f, brushHardness: Float = 0f, brushOffset: Int = 0)
    fun addBrushSticker(brushItem: BrushItem)
    fun undoSelectedSticker()
    fun deleteSelectedSticker()
    fun undoBrush()
    fun deleteBrush()
    fun deleteTextArc()
    fun bringToFrontBrushSticker()
    fun sendToBackBrushSticker()
    fun isFilterImage(): Boolean
    fun checkButtonState()
    fun trackingDrawMoveToTopAmplitude()
    fun didRotate90View()
    fun didFlipHorizontalView()
    fun didFlipVerticalView()
    /**
     * cbSaveSuccess is optional and defaults to null.
     */
    fun saveImageSuccess(isNeedExit: Boolean, cbSaveSuccess: (() -> Unit)? = null)
    fun saveImageFail()
    fun bringToFrontSelectedSticker()
}
