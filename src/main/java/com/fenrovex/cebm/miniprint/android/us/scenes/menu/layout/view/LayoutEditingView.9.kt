package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Matrix
import android.graphics.PointF
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.DragShadow
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.CustomStickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.model.StickerEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList

@AndroidEntryPoint
class LayoutEditingView : BaseEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener,
    View.OnTouchListener,
    ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener,
    ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback,
    ILayoutEditingView,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    LoginCallback,
    ColorProgressListener,
    ISaveBeforeReceiveImage,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    IBasicMenuCustomStickerCallback {

    private lateinit var _detector: GestureDetector
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    private var colorFilterSticker: Int = 0
    private var currentRotation: Double = 0.0
    private var disableClickSticker = false
    private var dragShadow: DragShadow? = null
    internal var gpuImageView: GImageView? = null
    private var isCopyState = false
    private var isLongClick = false
    private var selectedStickerView: StickerView? = null
    private var stickerIsFlipHorizontal = false
    private var stickerMatrix: Matrix? = null
    private var textStickerCopy: TextSticker? = null
    private var latestPoint: PointF? = null
    private val stickerViewList = arrayListOf<View>()
    internal var listImageLayoutInfo = arrayListOf<ImageLayoutInfo>()
    private var alphaFilerSicker = 100f
    private lateinit var eventSource: EventSource
    private var currentX = 0f
    private var currentY = 0f
    private var currentZoom = 0f

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                callback.callBackOnTouch(event, gpuImageView, imageView, detector)
            }
            // Always false so the view still gets the event itself, which keeps its own long click
            // detection working.
            return false
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // isShowApplyEffect() is true whenever btnBackLayout is not visible, so in that state the
        // long click is consumed without starting a drag.
        if (isShowApplyEffect()) return true
        else {
            // Elvis binds tighter than <=, so this reads (maxImage ?: 0) <= 1: with no layout info
            // or a layout of one image or fewer, no drag is started.
            if (_layoutLabelInfoEntity?.maxImage ?: 0 <= 1) return true
            view?.let {
                isLongClick = true
                gpuImageView?.let { gImageView ->
                    if (gImageView.isZoom.not() && gImageView.isMove.not() && isCopyState == false) {
                        val imageLayoutInfo =
                            listImageLayoutInfo.firstOrNull { it.gImageView == gImageView }
                        imageLayoutInfo?.let {
                            val bitmapDragDrop = prepareBitmapDragDrop(it)
                            bitmapDragDrop?.let {
                                val dragShadow = DragShadow(
                                    view,
                                    bitmapDragDrop,
                                    true,
                                    imageLayoutInfo.layer.size?.rotate
                                )
                                this.dragShadow = dragShadow
                                // latestPoint is the last recorded touch position and may still be
                                // null here.
                                dragShadow.touchPointF = latestPoint
                                // startDragAndDrop exists from API 24 (N); older devices fall back
                                // to startDrag.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    view.startDragAndDrop(
                                        null, dragShadow,
                                        view, 0
                                    )
                                } else {
                                    view.startDrag(null, dragShadow, view, 0)
                                }
                                it.recycle()
                            }
                        }
                    } else return false
                }
            } ?: return true
        }
        return true
    }

    override fun didLayoutSelected() {
        showHideMenu(false)
    }

    private fun isShowApplyEffect(): Boolean {
        val isShowApplyMode = binding?.btnBackLayout?.visibility == View.VISIBLE
        return !isShowApplyMode
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Route touches to the gesture detector while the text collage menu is shown
        binding?.let {
            // Touches go to the gesture detector and are consumed only while the addition menu
            // shows the TEXT_COLLAGE section; any other state returns false so the view handles
            // them.
            if (it.viewAdditionHorizontalMenuLayout.visibility == View.VISIBLE && it.layoutBasicEffectView.getCurrentSection() == ControlEffectType.TEXT_COLLAGE) {
                _detector.onTouchEvent(event)
                return true
            }
        }
        return false
    }

    private fun bringToFrontSticker(layer: View?) {
        layer?.let {
            // Removing and re-adding puts the view last among the children, so it draws on top;
            // the list is reordered the same way to keep both in step.
            binding?.layoutContainer?.removeView(layer)
            binding?.layoutContainer?.addView(layer)
            stickerViewList.remove(layer)
            stickerViewList.add(layer)
        }
    }

    override fun onSendToBackSticker(sticker: Sticker?) {
        if (disableClickSticker) return
        handleSendToBackSticker(selectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView(sticker)
    }

    private fun handleSendToBackSticker(layer: View?) {
        // Re-add the sticker view right above the first child of the container
        layer?.let {
            if (layer.parent != null) {
                (layer.parent as? ViewGroup)?.removeView(layer)
            }
            // Checked again because the cast above fails quietly when the parent is not a
            // ViewGroup; in that case the view is left where it is.
            if (layer.parent == null) {
                // Index 1 keeps the container's first child underneath every sticker, and the list
                // insert mirrors it. The container needs at least one child and the list at least
                // one item after the removal, or these inserts throw.
                binding?.layoutContainer?.addView(layer, 1)
                stickerViewList.remove(layer)
                stickerViewList.add(1, layer)
            }
        }
    }

    override fun onDuplicateSticker(sticker: Sticker?) {
        if (disableClickSticker) return
        // create copy sticker
        selectedStickerView?.let {
            val oldSticker = selectedStickerView?.currentSticker
            // Matrix and flip state are saved in fields before didAddSticker runs, so the copy
            // starts from the original's transform.
            stickerMatrix = oldSticker?.matrix
            stickerIsFlipHorizontal = oldSticker?.isFlippedHorizontally ?: false
            // save filterfor sticker
            if (sticker?.isCustomSticker() == true) {
                colorFilterSticker = oldSticker?.colorFilter ?: 0
                // Colour filter and alpha are saved only for custom stickers; alpha falls back to
                // 255, full opacity on the 0..255 scale used in tracking.
                alphaFilerSicker = oldSticker?.alpha ?: 255.toFloat()
            }
            when (sticker) {
                is ImageSticker -> {
                    didAddSticker(
                        sticker.stickerID,
                        sticker.stickerCategoryID,
                        oldSticker?.stickerPath,
                        sticker.drawable, sticker.isCustomSticker(),
                        sticker.isKittySticker(), isCurrentSticker = true,
                        colorFilter = sticker.colorFilter
                    )
                    // Custom stickers are tracked by the MD5 of their file and their type, other
                    // stickers by sticker and category ID.
                    if (EditingUtils.isCustomSticker(sticker)) {
                        val md5 = FileUtils.getMD5(sticker.stickerPath)
                        val stickerType = EditingUtils.getCustomStickerType(sticker.stickerPath).value
                        trackingEditingCustomStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_CUSTOM_STICKER, CustomStickerEffect(md5, stickerType))
                    } else {
                        trackingEditingStickerAmplitude(EventNameFirebase.EDITING_DUPLICATE_STICKER, StickerEffect(sticker.stickerID, sticker.stickerCategoryID))
                    }
                }
                is TextSticker -> {
                    handleComposeTextStickerCompletely(
                        true,
                        sticker.text,
                        sticker.currentAlignment
                    )
                }
            }
        }
    }

    fun onStickerShowAlignmentLine(isShowHorizontalLine: Boolean, isShowVerticalLine: Boolean) {
        binding?.let {
            // No alignment lines are shown while a text copy is pending.
            if (textStickerCopy != null) return
            if (selectedStickerView?.currentSticker is TextSticker) {
                showListDefaultColorPicker()
                showTextFontsList()
            }
            if (isShowHorizontalLine) {
                it.photoAlignmentHorizontal.visible()
            } else {
                it.photoAlignmentHorizontal.gone()
            }
            if (isShowVerticalLine) {
                it.photoAlignmentVertical.visible()
            } else {
                it.photoAlignmentVertical.gone()
            }
            // With nothing selected both lines stay hidden, whatever the flags say.
            if (selectedStickerView == null) {
                it.photoAlignmentHorizontal.gone()
                it.photoAlignmentVertical.gone()
            }
        }
    }

    // Check nếu đã chọn text sticker thì tạo ra action copy.
    override fun onClickCopySticker(sticker: Sticker?) {
        if (disableClickSticker) return
        // The selected sticker must be a TextSticker here, or this cast throws ClassCastException.
        textStickerCopy = selectedStickerView?.currentSticker as TextSticker
        // condition sticker copy is text Sticker.
        if (sticker is TextSticker) {
            // Copy mode is turned on only for the other text sticker views, not the one being
            // copied, while dragging is turned off for every sticker view below.
            val dstList = stickerViewList.filter {
                if (it is StickerView)
                    it.let {
                        it.getSticker(it.stickerID) is TextSticker && textStickerCopy?.isSameSticker(
                            it.getSticker(it.stickerID) as TextSticker
                        ) == false
                    } else
                    false
            }
            dstList.forEach {
                if (it is StickerView) {
                    it.setModeCopy(true)
                    it.setIsNotDragSticker(true)
                }
            }
            stickerViewList.forEach {
                if (it is StickerView) it.setIsNotDragSticker(true)
            }
            // unselect current seticker view
            selectedStickerView?.unSelectStickerWhenTapOutSite()
            hideListDefaultColorPicker()
            binding?.viewColorPicker?.gone()
            hideTextFontsList()
            binding?.layoutBasicEffectView?.invisible()
        }
        // These steps run for any sticker type, not only text stickers.
        selectedStickerView?.mIsShowBorder = false
        binding?.layoutBasicEffectView?.setCurrentSection(ControlEffectType.COPY_TEXT)
        showAdditionalMenu(ControlEffectType.COPY_TEXT)
        checkAdditionalStickerState()
    }

    fun trackingEditingManipulateStickerAmplitude(
        sticker: Sticker?,
        currentX: Float,
        currentY: Float,
        currentZoom: Float,
        currentRotation: Double
    ) {
        // A null sticker logs nothing and leaves the stored position, zoom and rotation unchanged.
        if (sticker == null) return
        val list = arrayListOf<Pair<String, Any>>()
        // eventSource is lateinit and must be set before this runs, or reading it throws.
        list.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource.value))
        list.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, getCompositePhotoTrackingID()))
        // toInt() truncates toward zero, so 12.9 is logged as 12 and -0.5 as 0.
        list.add(Pair(EventParamFirebase.X.value, currentX.toInt()))
        list.add(Pair(EventParamFirebase.Y.value, currentY.toInt()))
        list.add(Pair(EventParamFirebase.ZOOM.value, currentZoom.toInt()))
        list.add(Pair(EventParamFirebase.ROTATION_ANGLE.value, currentRotation.toInt()))
        list.add(Pair(EventParamFirebase.FLIPPED.value, sticker.isFlippedHorizontally))
        // Fill values are sent only for custom stickers, e.g. alpha 128f gives 128 * 100 / 255 =
        // 50.19, logged as 50.
        if (EditingUtils.isCustomSticker(sticker)) {
            // opacity is reported as a percentage of the 0..255 alpha
            list.add(Pair(EventParamFirebase.FILL_OPACITY.value, (sticker.alpha * 100 / 255).toInt()))
            list.add(
                Pair(
                    EventParamFirebase.FILL_COLOR.value,
                    EditingUtils.convertToHexStringColor(sticker.colorFilter)
                )
            )
        }
        // The last reported values are kept in fields.
        this.currentX = currentX
        this.currentY = currentY
        this.currentZoom = currentZoom
        this.currentRotation = currentRotation
        getFirebaseTrackingManager().logInteraction(EventNameFirebase.EDITING_MANIPULATE_STICKER, list)
    }
}
