package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPhotoEditingBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.presenter.PhotoEditingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import dagger.hilt.android.AndroidEntryPoint
import jp.co.cyberagent.android.gpuimage.Rotation

@AndroidEntryPoint
class PhotoEditingView: BaseFragment<FragmentPhotoEditingBinding>(),
    IPhotoEditingView,
    IBasicEffectCallback,
    IBrushSettingViewCallback,
    View.OnClickListener,
    BaseStickerView.OnStickerOperationListener,
    View.OnTouchListener,
    ISaveBeforeReceiveImage,
    ITouchEventCallback,
    ControlProgressCallback,
    StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor,
    ColorListAdapter.DefaultColorListListener,
    IBasicMenuCustomStickerCallback,
    HelloKittyMode.KittyDeviceConnectedStateObserver,
    ColorProgressListener {

    private val mStickerViewList: ArrayList<View> = arrayListOf()
    private var mLastColorSticker:ColorStickerView? = null
    private val mPresenter: PhotoEditingPresenter = PhotoEditingPresenter()

    private var fonts = ArrayList<Font>()
    private var fontsDefault = ArrayList<FontDefault>()

    private var mOldIndexFrame: Int? = null
    private var currentIndexFrame:Int? = null
    private var colorSticker:ColorStickerView? = null
    private var mSelectedStickerView: StickerView? = null
    private var isDiscardFrame = false
    private var currentSectionFrameRatio: ControlEffectType = ControlEffectType.FRAME_FREE
    private var whatsNewSticker: StickerInfo? = null

    override fun didAddFrame(frame: Drawable, isReset: Boolean, isKittyFrame: Boolean, isSpecialFrame: Boolean) {
        var frameSticker = getFrameSticker()
        val curColorSticker = getColorSticker()
        if(curColorSticker != null) {
            // The color sticker's position is saved before removal so a later special frame can be
            // put back at the same stacking position.
            currentIndexFrame = getIndexFrame()
            mStickerViewList.remove(curColorSticker)
            binding?.photoContainer?.removeView(curColorSticker)
        }
        if (isDiscardFrame && frameSticker != null) {
            mStickerViewList.remove(frameSticker)
            binding?.photoContainer?.removeView(frameSticker)
            frameSticker = null
        }
        binding?.run {
            if(frameSticker == null) {
                frameSticker = enableStickerView(true)
            }
            // Deferred with post so photoContainer has its measured width and height when the
            // frame is sized.
            frameSticker?.post {
                // The frame must be a BitmapDrawable; any other Drawable type makes this cast
                // throw.
                var frameScaleDrawable = frame as BitmapDrawable
                val bitmap = frameScaleDrawable.bitmap
                // Only a frame wider than the container is rescaled, to the container's exact
                // width and height, so the aspect ratio can change. A narrower frame is used at
                // its own size.
                if(bitmap.width > photoContainer.width) {
                    val imagePhotoEditing = Bitmap.createScaledBitmap(
                        bitmap,
                        photoContainer.width,
                        photoContainer.height,
                        false
                    )
                    frameScaleDrawable = BitmapDrawable(resources, imagePhotoEditing)
                }
                val currentFrameSticker = frameSticker
                currentFrameSticker?.setFrame(
                    FrameSticker(
                        currentFrameSticker,
                        frameScaleDrawable,
                        photoContainer.width,
                        photoContainer.height,
                        isKittyFrame, isSpecialFrame
                    )
                )
                getInfoStickerOld()
            }
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            if (isReset) {
                showHideViewControl(true)
            } else {
                mPresenter.showAdditionalMenu(ControlEffectType.FRAME)
            }
        }
    }


    override fun disAddSpecialFrame(type: Int) {
        val frameSticker = getFrameSticker()
        binding?.run {
            if (frameSticker != null) {
                // The frame's index is kept so the color sticker can take its place in the
                // stacking order.
                currentIndexFrame = getIndexFrame()
                photoContainer.removeView(frameSticker)
                mStickerViewList.remove(frameSticker)
            } else {
                currentIndexFrame = null
            }
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            colorSticker = getFrameColorSticker()
            // check previous exist frame
            val frameColorSticker = getFrameColorSticker()
            if (isDiscardFrame && frameColorSticker != null) {
                mStickerViewList.remove(frameColorSticker)
                photoContainer.removeView(frameColorSticker)
                colorSticker = null
            }
            if(colorSticker == null) {
                // The one ColorStickerView held in mLastColorSticker is reused, so its state
                // carries over between special frames.
                if (mLastColorSticker != null) {
                    colorSticker = mLastColorSticker
                } else {
                    colorSticker = ColorStickerView(context)
                    mLastColorSticker =colorSticker
                }

                if (currentIndexFrame != null && !isDiscardFrame) {
                    // The same index is used in mStickerViewList and photoContainer, so both must
                    // hold the sticker views in the same order. The index comes from the old frame
                    // when it is kept, or from mOldIndexFrame when it is discarded; otherwise the
                    // view goes on top.
                    mStickerViewList.add(currentIndexFrame!!, colorSticker!!)
                    photoContainer.addView(colorSticker, currentIndexFrame!!)
                } else if (mOldIndexFrame != null && isDiscardFrame) {
                    mStickerViewList.add(mOldIndexFrame!!, colorSticker!!)
                    photoContainer.addView(colorSticker, mOldIndexFrame!!)
                } else {
                    mStickerViewList.add(colorSticker!!)
                    photoContainer.addView(colorSticker)
                }
            }
            // -1 opens the frame color menu with controls shown; any other type hides the color
            // picker and restores the normal controls.
            if(type == -1){
                this@PhotoEditingView.colorSticker?.setIsFrameScreen(true)
                this@PhotoEditingView.colorSticker?.showControls()
                if(this@PhotoEditingView.colorSticker?.isFrameScreen() == true){
                    showColorFrameVerticalMenu(true)
                } else {
                    mPresenter.showAdditionalMenu(ControlEffectType.FRAME)
                }
            } else {
                this@PhotoEditingView.colorSticker?.hideColorPicker()
                showHideViewControl(true)
            }
            // While the color sticker reports an interaction in progress, the color list and the
            // effects menu ignore selections.
            this@PhotoEditingView.colorSticker?.setPreventInteractMenuListener { preventInteractMenu ->
                defaultColorView.setPreventSelectColor(preventInteractMenu)
                basicEffectsMenu.setPreventSelectItem(preventInteractMenu)
            }
        }
    }

    override fun showColorFrameVerticalMenu(isFrameColorMenu: Boolean) {
        if (isFrameColorMenu) {
            mPresenter.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
        } else {
            binding?.run {
                // Outside the frame color menu, only the bring-front and send-to-back items stay
                // visible.
                viewAdditionVerticalMenu.allItems?.forEach {
                    var typeTag = (it.imageView.tag as? ControlEffect)?.type
                    if (typeTag != ControlEffectType.BRING_FRONT && typeTag != ControlEffectType.SEND_TO_BACK) {
                        it.gone()
                    }
                }
            }
            checkAdditionalFrameState()
        }
    }

    override fun didFrameSelected() {
        getFrameColorSticker()?.run {
            setIsFrameScreen(true)
            showControls()
            mSelectedStickerView?.unSelectSticker()
            mSelectedStickerView = null
            mPresenter.showAdditionalMenu(ControlEffectType.FRAME_COLOR)
            showHideViewControl(false)
        }
        // Runs even when no frame color sticker exists; it acts on whatever colorSticker currently
        // holds.
        colorSticker?.setOldFrameRatio(currentSectionFrameRatio)
    }

    override fun didAddSticker(
        stickerID: Int?,
        categoryID: Int?,
        actualPath: String?,
        stickerDrawable: Drawable?,
        isCustomSticker: Boolean,
        isKittySticker: Boolean,
        isDuplicate: Boolean,
        isSpecialSticker: Boolean,
        color: Int,
        colorSticker: String?
    ) {
        hideColorProgressView()
        // Without a path, or for a duplicate, the drawable passed in is used instead of the file.
        val drawable = if (actualPath != null && !isDuplicate) Drawable.createFromPath(actualPath) else stickerDrawable
        binding?.run {
            // Nothing is added unless a section is open or a what's-new sticker is pending.
            if (basicEffectsMenu.getCurrentSection() == null && whatsNewSticker == null) return
            getMStickerCategoryView().dismiss()
            if (basicEffectsMenu.getCurrentSection() == ControlEffectType.STICKER_CATEGORY || whatsNewSticker != null){
                val currentStickerView = enableStickerView(true)
                // Custom stickers get an ID from the MD5 of their path. When that is null or not a
                // decimal Int, the current time cut to its low 32 bits is used, so such IDs are
                // not guaranteed unique.
                var tempStickerID = actualPath?.let { FileUtils.getMD5(it)?.toIntOrNull() }
                if (tempStickerID == null) {
                    tempStickerID = System.currentTimeMillis().toInt()
                }
                // The elvis binds to the else branch only, so a non-custom sticker with a null ID
                // gets 0.
                currentStickerView?.stickerID = if (isCustomSticker) tempStickerID else stickerID ?: 0
                if (categoryID != null) {
                    currentStickerView?.stickerCategoryID = categoryID
                }
                if (actualPath != null) {
                    currentStickerView?.stickerPath = actualPath
                }
                currentStickerView?.stickerType = StickerView.TypeSticker.STICKER
                // Only custom stickers are built with the color argument.
                val newSticker = if (isCustomSticker) {
                    ImageSticker(drawable, currentStickerView, isCustomSticker, isKittySticker, isSpecialSticker, color)
                } else ImageSticker(drawable, currentStickerView, isCustomSticker, isKittySticker, isSpecialSticker)
                currentStickerView?.addSticker(newSticker, isDuplicate)
                mPresenter.showAdditionalMenu(if (isCustomSticker) ControlEffectType.CUSTOM_STICKER else ControlEffectType.STICKER)
                if(isCustomSticker){
                    setUpSeekbarProgress(currentStickerView, newSticker)
                }
            }
        }
    }

    private fun setUpSeekbarProgress(stickerView: StickerView?, stickerImage: ImageSticker) {
        binding?.seekBar?.run {
            // The listener is detached before resetting the bar to 100, so the reset doesn't
            // change the new sticker's alpha.
            setOnRealProgressListener(null)
            setRealProgress(100f)
            setOnRealProgressListener {
                stickerView?.setAlphaCurrentSticker(it)
            }
            setChangeProgressListener {
                // The alpha is saved only when the listener reports false, not on every progress
                // step.
                if (!it) {
                    stickerView?.saveAlphaStateCurrentSticker(stickerView.getCurrentSticker<ImageSticker>().getAlpha())
                }
            }
        }
    }

    override fun didRotate90View() {
        binding?.controlProgressView?.handleRotate90View()
        binding?.basicEffectsMenu?.showPreviewValueProgress()
    }

    override fun didFlipVerticalView() {
        handleFlipPhotoEditingView(isFlipVertical = true)
    }

    override fun didFlipHorizontalView() {
        handleFlipPhotoEditingView(isFlipHorizontal = true)
    }

    private fun handleFlipPhotoEditingView(isFlipHorizontal: Boolean = false, isFlipVertical: Boolean = false) {
        binding?.run {
            // Only the requested axis is toggled. The other keeps its current state, since
            // setRotationImage sets both at once and resets rotation to NORMAL.
            val isNewFlipH = if (isFlipHorizontal) {
                ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally.not()
            } else {
                ivPhotoEditing.gpuImage.renderer.isFlippedHorizontally
            }

            val isNewFlipV = if (isFlipVertical) {
                ivPhotoEditing.gpuImage.renderer.isFlippedVertically.not()
            } else {
                ivPhotoEditing.gpuImage.renderer.isFlippedVertically
            }
            ivPhotoEditing.gpuImage?.setRotationImage(Rotation.NORMAL, isNewFlipH, isNewFlipV)
            basicEffectsMenu.deselectCurrentEffect()
        }
    }

    override fun didAddText(isEnterBottomBar: Boolean) {
        binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
        showComposeTextSticker(true, "", fonts, fontsDefault, isEnterBottomBar = isEnterBottomBar)
    }

    override fun didAddTextFontDefault(fonts: ArrayList<FontDefault>, isEnterBottomBar: Boolean){
        // Kept so later didAddText calls open the composer with these default fonts.
        fontsDefault = fonts
        binding?.basicEffectsMenu?.setCurrentSection(ControlEffectType.TEXT_COMPOSE)
        showComposeTextSticker(true, "", this.fonts, fontsDefault, isEnterBottomBar = isEnterBottomBar)
    }
}
