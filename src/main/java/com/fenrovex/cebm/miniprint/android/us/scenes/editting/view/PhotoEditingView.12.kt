package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushItem
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class PhotoEditingView : BaseFragment<FragmentPhotoEditingBinding>(), IPhotoEditingView,
    IBasicEffectCallback, IBrushSettingViewCallback, View.OnClickListener, BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener, ISaveBeforeReceiveImage, ITouchEventCallback,
    ControlProgressCallback, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener, IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver, ColorProgressListener {

    var mLongPressInProgress = false
    private var mLongPressDetector: GestureDetector? = null
    private var pairCurrentPhotoFlip: Pair<Boolean, Boolean>? = null
    private var isMultiMode = false
    private var isDiscardFrame = false
    private var currentMode = PhotoEditScaleMode.COVER
    private var currentSectionBrushEdit: ControlEffectType? = null
    private var currentIndexFrame: Int? = null
    private var mOldIndexFrame: Int? = null
    private var mIsDeleteAllBrush = false
    private var mIsDoubleTab = false
    private var colorSticker: ColorStickerView? = null
    private var mCanvasView: CanvasView? = null
    private var mCurrentEffect = EffectCombine()
    /**
     * Order follows drawing order: index 0 is the bottom, the last entry is the top.
     */
    private val mStickerViewList = ArrayList<View>()
    private var mSelectedStickerView: StickerView? = null
    private var shouldConfirmBackPress = false

    @SuppressLint("ClickableViewAccessibility", "NonConstantResourceId")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        CommonUtil.setLastClickTime()
        // Without a binding the event is still reported as consumed.
        return binding?.let { binding ->
            when (view.id) {
                R.id.canvasView -> {
                    (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)
                        ?.let {
                            if (binding.brushFragment.isVisible) {
                                it.removeSelf(false)
                                currentSectionBrushEdit = null
                            }
                        }
                    // mCanvasView must be set whenever canvasView is touched. Its result is
                    // ignored and the event is always consumed.
                    mCanvasView?.onTouchEvent(event)!!
                    return true
                }
                else -> {
                    val currentSection = binding.basicEffectsMenu.currentSection
                    if (currentSection == ControlEffectType.FRAME) {
                        binding.basicEffectsMenu.hideLayoutListFrame()
                    }
                    if (currentSection == ControlEffectType.DRAW_EDIT) {
                        (childFragmentManager.findFragmentById(R.id.brush_fragment) as? BrushSettingView)
                            ?.let {
                                if (binding.brushFragment.isVisible) {
                                    it.removeSelf(false)
                                    if (it.isHidden) {
                                        currentSectionBrushEdit = null
                                    }
                                }
                            }
                    }
                    // While the horizontal menu is open in the TEXT section, only the long-press
                    // detector gets the event.
                    if (currentSection == ControlEffectType.TEXT && binding.viewAdditionHorizontalMenu.isVisible) {
                        mLongPressDetector?.onTouchEvent(event)
                        return true
                    }

                    // In other sections an open horizontal menu leaves the event unconsumed.
                    if (binding.viewAdditionHorizontalMenu.isVisible) {
                        return false
                    }

                    // This reads the long-press state before the detector sees this event, so it
                    // reflects earlier events of the gesture.
                    if (event.action == MotionEvent.ACTION_UP && !mLongPressInProgress) {
                        handleShowColorPickerFrame()
                    }
                    mLongPressDetector?.onTouchEvent(event)
                    if (!mLongPressInProgress) {
                        binding.ivPhotoEditing.onTouchView(event)
                    }
                    // A drag or zoom in multi mode counts as an edit: reset becomes active and
                    // back press needs confirmation.
                    if (event.action == MotionEvent.ACTION_MOVE && (binding.ivPhotoEditing.isMove || binding.ivPhotoEditing.isZoom) && isMultiMode
                    ) {
                        binding.btnReset.enable()
                        binding.btnReset.alpha = 1f
                        shouldConfirmBackPress = true
                        showToolTip()
                    }
                    // Releasing a long press undoes showOriginal: the current effect, stickers and
                    // flip come back.
                    if (event.action == MotionEvent.ACTION_UP && mLongPressInProgress) {
                        mLongPressInProgress = false
                        updateLayoutMenu(mCurrentEffect, true)
                        updateFlipPhoto(false)
                    }
                    // Any drag outside a double tap marks the layout as FREEFORM, so the next
                    // double tap returns to COVER.
                    if (event.action == MotionEvent.ACTION_MOVE && !mIsDoubleTab) {
                        currentMode = PhotoEditScaleMode.FREEFORM
                    }

                    // A double tap toggles the scale: COVER goes to CONTAIN, and both CONTAIN and
                    // FREEFORM go back to COVER.
                    if (event.action == MotionEvent.ACTION_UP && mIsDoubleTab) {
                        val lastBitmap = binding.ivPhotoEditing.bitmap
                        if (currentMode == PhotoEditScaleMode.COVER) {
                            binding.ivPhotoEditing.scaleType = GImage.ScaleType.CENTER_INSIDE
                            // Fit the image inside the container by taking the smaller ratio. For
                            // example, a 1000x800 container and a 500x500 display give ratios 2.0
                            // and 1.6, so the zoom is 1.6.
                            val ratioWidth =
                                binding.photoContainer.width / binding.ivPhotoEditing.gpuImage.renderer.imageDisplayWidth.toFloat()
                            val ratioHeight =
                                binding.photoContainer.height / binding.ivPhotoEditing.gpuImage.renderer.imageDisplayHeight.toFloat()
                            val zoomRatio: Float = if ((ratioWidth > ratioHeight)) {
                                ratioHeight
                            } else {
                                ratioWidth
                            }
                            updateInfoViewDoubleTap(binding.ivPhotoEditing, lastBitmap!!, zoomRatio)
                            currentMode = PhotoEditScaleMode.CONTAIN
                        } else {
                            binding.ivPhotoEditing.scaleType = GImage.ScaleType.CENTER_CROP
                            updateInfoViewDoubleTap(binding.ivPhotoEditing, lastBitmap!!)
                            currentMode = PhotoEditScaleMode.COVER
                        }
                        mIsDoubleTab = false
                    }
                    true
                }
            }
        } ?: true
    }

    private fun updateInfoViewDoubleTap(
        gpuImageView: GImageView,
        bitmap: Bitmap,
        currentRatio: Float? = null
    ) {
        // In multi mode a scale change enables reset and makes back press ask for confirmation.
        if (isMultiMode) {
            binding?.let { binding ->
                binding.btnReset.enable()
                binding.btnReset.alpha = 1f
            }
            shouldConfirmBackPress = true
            showToolTip()
        }
        // The view stays invisible from setting the new bitmap until the renderer's visible-image
        // callback fires.
        gpuImageView.invisible()
        gpuImageView.setImageBitmapDoubleTap(bitmap)

        gpuImageView.gpuImage.renderer.setListenerVisibleImage {
            gpuImageView.visible()
        }
    }

    private fun showOriginal() {
        updateLayoutMenu(EffectCombine(), false)
        updateFlipPhoto(true)
    }

    private fun updateFlipPhoto(isShowOrigin: Boolean) {
        binding?.let { binding ->
            if (isShowOrigin) {
                binding.ivPhotoEditing.gpuImage.setRotationImage(Rotation.NORMAL, false, false)
            } else {
                // pairCurrentPhotoFlip must be set before the flip is restored.
                binding.ivPhotoEditing.gpuImage.setRotationImage(
                    Rotation.NORMAL, pairCurrentPhotoFlip!!.first, pairCurrentPhotoFlip!!.second
                )
            }
        }

    }

    private fun updateLayoutMenu(mEffectCombine: EffectCombine, isShown: Boolean) {
        binding?.let { binding ->
            binding.basicEffectsMenu.setCombineEffect(mEffectCombine)
            binding.basicEffectsMenu.refreshFilterEffect()

            // INVISIBLE rather than GONE keeps the sticker views' layout while they are hidden.
            val visibilitySticker = when (isShown) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
            mStickerViewList.forEach {
                it.visibility = visibilitySticker
            }
            mSplitFrameView.visibility = visibilitySticker
            binding.viewControlProgress.visibility = visibilitySticker

            val frameSticker = mSelectedStickerView?.existsFrameSticker() ?: false
            if (binding.basicEffectsMenu.currentSection == ControlEffectType.FRAME && frameSticker) {
                binding.viewAdditionHorizontalMenu.visibility = visibilitySticker
            }
            // With no section or with DRAW_EDIT, the progress control stays hidden whatever
            // isShown says.
            if (binding.basicEffectsMenu.currentSection == null
                || binding.basicEffectsMenu.currentSection == ControlEffectType.DRAW_EDIT
            ) {
                binding.viewControlProgress.visibility = View.INVISIBLE
            }
        }
    }

    override fun enableStickerView(enable: Boolean): StickerView? {
        return if (enable) {
            val context = context
            val stickerView = StickerView(
                context, binding?.photoContainer?.width ?: 0, binding?.photoContainer?.height ?: 0
            )
            stickerView.setStickerOperationListener(this)
            binding?.let { binding ->
                if (currentIndexFrame != null && !isDiscardFrame) {
                    mStickerViewList.add(
                        currentIndexFrame!!,
                        stickerView
                    )
                    binding.photoContainer.addView(
                        stickerView, currentIndexFrame!!
                    )
                } else if (mOldIndexFrame != null && isDiscardFrame) {
                    mStickerViewList.add(mOldIndexFrame!!, stickerView)
                    binding.photoContainer.addView(stickerView, mOldIndexFrame!!)
                } else {
                    mStickerViewList.add(stickerView)
                    binding.photoContainer.addView(stickerView)
                }
            }
            stickerView
        } else {
            // Disabling only releases the selected sticker view. It stays in the container and the
            // list.
            mSelectedStickerView?.setEnabled(false)
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            null
        }
    }

    /**
     * Returns the lowest index holding a color sticker view or a sticker view with a frame
     * sticker, or null if there is none.
     */
    private fun getIndexFrame(): Int? {
        mStickerViewList.forEachIndexed { index, view ->
            when (view) {
                is ColorStickerView -> {
                    return index
                }
                is StickerView -> {
                    if (view.existsFrameSticker()) {
                        return index
                    }
                }
            }
        }
        return null
    }

    override fun addBrushSticker(brushItem: BrushItem) {
        val brushSticker = BrushSticker(
            mSelectedStickerView, brushItem
        )
        mSelectedStickerView?.addBrush(brushSticker)
    }

    override fun undoBrush() {
        // Walks from the top down. It undoes on the first non-empty canvas and stops. Empty
        // canvases above it, other than mCanvasView, are taken out of the container.
        for (index in (mStickerViewList.size - 1) downTo 0) {
            val view = mStickerViewList[index]
            if (view is CanvasView) {
                if (!view.isEmpty) {
                    view.unDo()
                    break
                } else {
                    if (view.isEmpty && view != mCanvasView) {
                        binding?.photoContainer?.let { container ->
                            container.removeView(view)
                        }
                    }
                }
            }
        }

    }

    /**
     * mCanvasView is cleared but stays in the container. Every other canvas view is removed and
     * cleared.
     */
    override fun deleteBrush() {
        val size = mStickerViewList.size
        mCanvasView?.clearBrush()
        for (index in (size - 1) downTo 0) {
            val view = mStickerViewList[index]
            if (view is CanvasView) {
                if (view != mCanvasView) {
                    binding?.photoContainer?.let { container ->
                        container.removeView(view)
                    }
                }
                view.clearBrush()
            }
        }
        bringToFrontBrushSticker()
        mIsDeleteAllBrush = true
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.EDITING_DELETE_DRAW, paramDrawAmplitudeTracking
        )
    }

    /**
     * No reordering happens while the frame is being moved. A selected sticker is raised instead
     * of the frame.
     */
    override fun bringToFrontFrame() {
        if (colorSticker?.isMovingFrame == true) {
            return
        }
        if (mSelectedStickerView != null) {
            bringToFrontSelectedSticker()
            return
        }
        // The color frame is raised second, so it ends up above the frame sticker.
        bringToFrontSticker(getFrameSticker())
        bringToFrontSticker(getFrameColorSticker())
        checkAdditionalFrameState()
    }

    override fun sendToBackFrame() {
        if (colorSticker?.isMovingFrame == true) {
            return
        }
        // The color frame is handled second, so it ends up below the frame sticker.
        handleFrameSendToBack(getFrameSticker())
        handleFrameSendToBack(getFrameColorSticker())
        checkAdditionalFrameState()
    }

    /**
     * The frame is expected to be the container's last child. That child is removed and the frame
     * is re-added at index 0, and the list mirrors this so index 0 is the bottom.
     */
    private fun handleFrameSendToBack(stickerView: View?) {
        stickerView?.let {
            binding?.photoContainer?.let { container ->
                container.removeViewAt(container.childCount - 1)
                container.addView(it, 0)
                mStickerViewList.remove(it)
                mStickerViewList.add(0, it)
            }
        }
    }

    override fun bringToFrontSelectedSticker() {
        bringToFrontSticker(mSelectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    /**
     * Re-adding without an index appends the view as the last child, which is the top of the
     * drawing order. The list is reordered the same way.
     */
    private fun bringToFrontSticker(stickerView: View?) {
        if (stickerView != null) {
            binding?.photoContainer?.let { container ->
                container.removeView(stickerView)
                container.addView(stickerView)
            }
            mStickerViewList.remove(stickerView)
            mStickerViewList.add(stickerView)
            trackingEditingAmplitude(EventNameFirebase.EDITING_MOVE_TO_TOP_STICKER)
        }
    }

    override fun onSendToBackSticker(sticker: Sticker) {
        handleSendToBackSticker(mSelectedStickerView)
        checkAdditionalStickerState()
        checkStateIconSelectedView()
    }

    private fun handleSendToBackSticker(stickerView: View?) {
        if (stickerView == null) {
            return
        }

        // The second check below adds the view at the bottom only once it has no parent. If the
        // parent is not a ViewGroup, nothing moves and nothing is tracked.
        if (stickerView.parent != null) {
            (stickerView.parent as? ViewGroup)?.removeView(stickerView)
        }

        if (stickerView.parent == null) {
            binding?.photoContainer?.let { container ->
                container.addView(stickerView, 0)
            }
            mStickerViewList.remove(stickerView)
            mStickerViewList.add(0, stickerView)
            trackingEditingAmplitude(EventNameFirebase.EDITING_MOVE_TO_BOTTOM_STICKER)
        }
    }

}
