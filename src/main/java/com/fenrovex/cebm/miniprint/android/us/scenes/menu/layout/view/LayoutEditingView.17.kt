package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LayoutEditingView :
    Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener, View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback, ColorListAdapter.DefaultColorListListener,
    IBasicEffectCallback, ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback,
    ColorProgressListener, ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null
    internal var listImageLayoutInfo = ArrayList<ImageLayoutInfo>()
    private var duplicateShadowIV: ImageView? = null
    private var imageCopy: GImageView? = null
    private var isCopyState = false
    private var positionDuplicate: Int = 0
    private var selectedStickerView: StickerView? = null
    internal var gpuImageView: GImageView? = null
    private val stickerViewList = ArrayList<View>()
    private val oldStickerViewList = ArrayList<View>()

    /**
     * Inside this class the name OnTouchListener means this nested class, so the interface is
     * written as View.OnTouchListener.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) :
        View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            // A null event is ignored. Returning false leaves the touch unconsumed, so later
            // handlers on the view still receive it.
            if (event != null) callback.callBackOnTouch(
                event, gpuImageView, imageView, detector
            )
            return false
        }
    }

    override fun onColorSelected(position: Int, color: Int) {
        // Position 0 is ignored here.
        if (position > 0) {
            getBinding()?.let { binding ->
                binding.defaultColorView.setSelectPosition(color, false)
                binding.layoutBasicEffectView.onColorSelected(color)
                binding.colorProgressView.setInitialHSLValue(color)
                checkAdditionalStickerState()
                (selectedStickerView?.currentSticker as? TextSticker)?.let {
                    // The text-colour event is only tracked when the new colour differs from the
                    // sticker's current one.
                    if (it.color != color) {
                        trackingEditingManipulateTextAmplitude()
                    }
                }

                binding.viewColorPicker.gone()
            }
        }
    }

    override fun onRainbowColorSelected(position: Int, color: Int) {
        getBinding()?.let { binding ->
            if (binding.viewColorPicker.visibility == View.VISIBLE) {
                binding.viewColorPicker.gone()
                binding.colorProgressView.gone()
                binding.cancelColorPickerView.gone()
                binding.defaultColorView.unSelectItem()
            } else {
                binding.viewColorPicker.visible()
                binding.colorProgressView.visible()
                binding.cancelColorPickerView.visible()
                binding.defaultColorView.setSelectPosition(color, true)
            }
        }
    }

    private fun dimImageForSelected() {
        getBinding()?.let { binding ->
            binding.layoutContainer.gone()
            binding.layoutBasicEffectView.showMenu(
                if ((_layoutLabelInfoEntity?.maxImage ?: 0) > 1) BasicEffectView.Screen.LAYOUT_EDIT_ALL
                else BasicEffectView.Screen.LAYOUT_EDIT_ALL_ONE_IMAGE
            )
            for (i in 0 until binding.rltParentLayout.childCount) {
                var gImageView: GImageView? = null
                // A child is either a GImageView itself or a FrameLayout holding one at index 0.
                // Any other child yields null and is skipped.
                if (binding.rltParentLayout.getChildAt(i) is GImageView)
                    gImageView = binding.rltParentLayout.getChildAt(i) as? GImageView
                else {
                    val frameLayout: FrameLayout? =
                        binding.rltParentLayout.getChildAt(i) as? FrameLayout
                    gImageView = frameLayout?.getChildAt(0) as? GImageView
                }
                gImageView?.let {
                    it.hideBorderView()
                    // Outside copy mode every image except the selected one is dimmed. In copy
                    // mode only the copy source is dimmed.
                    if (!isCopyState) {
                        if (it != this.gpuImageView) {
                            it.showDimView(context)
                        }
                    } else {
                        if (it == this.gpuImageView) {
                            it.showDimView(context)
                        }
                    }
                }
            }
        }
    }

    private fun clearDimImageForSelected() {
        getBinding()?.let { binding ->
            oldStickerViewList.clear()
            oldStickerViewList.addAll(stickerViewList)
            binding.layoutContainer.visible()
            binding.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LAYOUT)
            for (i in 0 until binding.rltParentLayout.childCount) {
                var gImageView: GImageView? = null
                if (binding.rltParentLayout.getChildAt(i) is GImageView)
                    gImageView = binding.rltParentLayout.getChildAt(i) as? GImageView
                else {
                    val frameLayout: FrameLayout? =
                        binding.rltParentLayout.getChildAt(i) as? FrameLayout
                    gImageView = frameLayout?.getChildAt(0) as? GImageView
                }
                gImageView?.hideBorderView()
            }
        }
    }

    private fun selectImageCopy() {
        getBinding()?.let { binding ->
            this.gpuImageView?.let { gImageView ->
                val list = ArrayList<GImageView?>()
                for (i in listImageLayoutInfo) list.add(i.gImageView)
                // This is -1 when the selected view is not in listImageLayoutInfo.
                positionDuplicate = list.indexOf(this.gpuImageView)
                // An empty slot never enters copy state, but the drag shadow below is still built
                // if a bitmap is returned.
                if (!gImageView.isNoImage) {
                    isCopyState = true
                    imageCopy = gImageView
                    gImageView.hideBorderView()
                    imageCopy?.showCopyView(context)
                }
                // With no matching entry, info is null and the rotation below falls back to 0.
                val info = listImageLayoutInfo.firstOrNull { it.gImageView == gImageView }
                val bitmapDragDrop =
                    prepareBitmapDragDrop(info)
                bitmapDragDrop?.let { bitmap ->
                    // Keep the rotation in the range -180..180
                    var rotate = info?.layer?.size?.rotate ?: 0f
                    // Only one turn is subtracted, so 270 becomes -90 and 190 becomes -170.
                    if (rotate > 180f) rotate -= 360f
                    duplicateShadowIV = ImageView(context)
                    // The shadow matches the source image's size before being scaled up to 120%.
                    val layoutParam =
                        RelativeLayout.LayoutParams(gImageView.width, gImageView.height)
                    // The shadow is added to layoutEditRoot, so the image's position is shifted by
                    // layoutEditingRoot's offset.
                    duplicateShadowIV?.x =
                        gImageView.x + binding.layoutEditingRoot.x
                    duplicateShadowIV?.y =
                        gImageView.y + binding.layoutEditingRoot.y
                    duplicateShadowIV?.layoutParams = layoutParam
                    duplicateShadowIV?.setImageBitmap(bitmap)
                    duplicateShadowIV?.rotation = rotate
                    binding.layoutEditRoot.addView(duplicateShadowIV)
                    duplicateShadowIV?.animate()
                        ?.scaleX(1.2f)
                        ?.scaleY(1.2f)
                        ?.setInterpolator(FastOutSlowInInterpolator())
                        ?.listenStartEnd({ binding.layoutEditRoot.isAnimating = true }, {
                            binding.layoutEditRoot.isAnimating = false
                        })

                    // Tapping the shadow cancels the copy selection.
                    duplicateShadowIV?.setOnClickListener { unSelectImageCopy() }
                    // The source is hidden so only the lifted shadow is seen. Invisible rather
                    // than gone keeps its slot in the layout.
                    gImageView.invisible()
                }
            }
        }
        // This runs even when there is no binding or no selected image.
        checkButtonState()
        trackingEditingAmplitude(EventNameFirebase.EDITING_DUPLICATED_IMAGE)
    }

}
