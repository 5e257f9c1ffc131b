/*
 * Commands for the main photo editing screen, extending BasePrintingView: rendering, extra menus,
 * stickers and brush strokes, flips and rotation, frame ordering, canvas drawing and save results.
 * Most members are one-way calls; only enableStickerView returns something, a StickerView that may
 * be null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap

import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

interface IPhotoEditingView: BasePrintingView {
    fun requestRenderEffect()
    /**
     * verticalMenuItems defaults to null, which matches the nullable list that
     * handleAdditionVerticalMenuAction accepts.
     */
    fun showAdditionalMenu(
        type: ControlEffectType?,
        horizontalMenuItems: List<ControlEffect>,
        verticalMenuItems: List<ControlEffect>? = null
    )

    fun selectDropDownFrameColorMenu()

    fun handleAdditionHorizontalMenuAction(horizontalMenuItems: List<ControlEffect>)
    fun handleAdditionVerticalMenuAction(verticalMenuItems: List<ControlEffect>?)

    fun enableSplitFrameView(enable: Boolean)

    /**
     * A save result reaches the view through this method with a callback, or through
     * onSaveImageFail.
     */
    fun showSaveImageSuccessfullyDialog(callbackSuccess: () -> Unit)

    fun onSaveImageFail()

    fun enableStickerView(enable: Boolean): StickerView?

    fun bringToFrontSelectedSticker()

    fun undoSelectedSticker()

    fun undoBrush()
    fun deleteBrush()

    fun bringToFrontBrushSticker()
    fun sendToBackBrushSticker()

    fun didFlipVerticalView()

    fun didFlipHorizontalView()

    fun didRotate90View()

    fun trackingDrawMoveToTopAmplitude()

    fun sendToBackFrame()

    fun bringToFrontFrame()

    fun addBrushSticker(brushItem: BrushItem)

    /**
     * Brush color, size, hardness and offset all default to zero, so enableCanvasView(false) needs
     * only the flag.
     */
    fun enableCanvasView(enable: Boolean, brushColor: Int = 0, brushSize: Float = 0f,
                         brushHardness: Float = 0f, brushOffset: Int = 0)

    fun onEditImageSuccess(bitmap: Bitmap?)

    fun onApplyEffect(section: ControlEffectType?)

    fun onDiscardEffect(section: ControlEffectType?)

    fun selectRatioFrameColor(section: ControlEffectType)
}
