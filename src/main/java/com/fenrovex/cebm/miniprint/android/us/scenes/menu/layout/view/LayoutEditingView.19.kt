package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.ShareUtils
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.ui.listenStartEnd
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import kotlin.math.cos
import kotlin.math.sin

@AndroidEntryPoint
class LayoutEditingView : BaseFragment<FragmentLayoutEdittingViewBinding>(),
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

    private var deleteImage: ImageView? = null
    private var duplicateShadowIV: ImageView? = null

    private var gpuImageView: GImageView? = null

    private var imageCopy: GImageView? = null

    private val stickerViewList: ArrayList<View> = ArrayList()
    private val stickerCategoryViewDelegate = lazy { StickerCategoryView(this) }
    private var isCopy: Boolean = false
    private var isCopyState = false
    private var currentSection: ControlEffectType? = null

    private var isSaveImage: Boolean = false
    private var shouldConfirmBackPress: Boolean = false
    private var isNeedExit: Boolean = false

    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        /**
         * Returns false so the event is not consumed and the view's other touch handling still
         * runs.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event?.let { callback.callBackOnTouch(event, gpuImageView, imageView, detector) }
            return false
        }

    }

    /**
     * Adds the view to the layout as INVISIBLE so it can render without being seen, then removes
     * it after 150 ms and only then runs the callback. Handler() posts to the looper of the
     * calling thread.
     */
    private fun validateView(gpuImageView: GImageView, callbackSuccess: (() -> Unit)?) {
        binding?.layoutEditingRoot?.addView(gpuImageView)
        gpuImageView.visibility = View.INVISIBLE
        reloadGImageView(gpuImageView)
        Handler().postDelayed({
            gpuImageView.visibility = View.GONE
            binding?.layoutEditingRoot?.removeView(gpuImageView)
            callbackSuccess?.invoke()
        }, 150)
    }

    private fun prepareBitmapDragDrop(imageLayoutInfo: ImageLayoutInfo? = null): Bitmap? {
        gpuImageView?.let {
            if (imageLayoutInfo != null) {
                // A missing size counts as no rotation. Angles above 180 are measured the other
                // way, as 360 - rotate, so 270 becomes 90 degrees.
                val rotate = imageLayoutInfo.layer.size?.rotate ?: 0f
                //angle is radian, not degree
                val angle: Float = if (rotate > 180) {
                    val d =
                        Math.toRadians((360 - (imageLayoutInfo.layer.size?.rotate ?: 0f)).toDouble())
                    d.toFloat()
                } else {
                    val rotateAbs = kotlin.math.abs(imageLayoutInfo.layer.size?.rotate ?: 0f)
                    val d = Math.toRadians(rotateAbs.toDouble())
                    //angle is radian, not degree
                    d.toFloat()
                }
                // Layer width and height are percentages of the parent layout, e.g. 50 of a 1000
                // px parent gives 500 px. If the binding or parent is missing, the size becomes 0.
                val width: Float = (imageLayoutInfo.layer.size?.width?.div(100))?.times(
                    binding?.rltParentLayout?.width ?: 0
                ) ?: 0f
                val height: Float = (imageLayoutInfo.layer.size?.height?.div(100))?.times(
                    binding?.rltParentLayout?.height ?: 0
                ) ?: 0f
                // For an angle between 0 and 90 degrees this is the box around the rotated
                // rectangle. For width 100, height 50 and 30 degrees: newWidth = 86.6 + 25 = 111.6
                // and newHeight = 43.3 + 50 = 93.3.
                val newWidth: Float =
                    (width * cos(angle.toDouble()) + height * sin(angle.toDouble())).toFloat()
                val newHeight: Float =
                    (height * cos(angle.toDouble()) + width * sin(angle.toDouble())).toFloat()
                // Without gImageInfo the capture is returned as is, with no scaling, rotation or
                // crop.
                if (imageLayoutInfo.gImageInfo == null) {
                    return it.capture()
                } else {
                    val getBitmap: Bitmap = it.capture()
                    var resizeBitmap =
                        Bitmap.createScaledBitmap(
                            getBitmap, newWidth.toInt(), newHeight.toInt(),
                            true
                        )
                    val matrix = Matrix()
                    // The rotation undoes the layer's own rotation, so the negated raw value is
                    // used here, not the derived angle.
                    matrix.setRotate(-(imageLayoutInfo.layer.size?.rotate ?: 0f))
                    resizeBitmap = Bitmap.createBitmap(
                        resizeBitmap, 0, 0,
                        newWidth.toInt(),
                        newHeight.toInt(), matrix, true
                    )
                    // Crop offset for taking a width by height area out of the rotated bitmap. At
                    // 30 degrees with height 50, dx = 50 * 0.5 * 0.866 = 21.65, cut to 21.
                    val dx = (height * sin(angle.toDouble()) * cos(angle.toDouble()))
                    val dy = (width * sin(angle.toDouble()) * cos(angle.toDouble()))
                    return Bitmap.createBitmap(resizeBitmap, dx.toInt(), dy.toInt(),
                        width.toInt(), height.toInt())
                }
            } else {
                return it.capture()
            }

        }
        return null
    }

    private fun unSelectImageCopy() {
        binding?.let { binding ->
            for (i in 0 until binding.layoutContainer.childCount) {
                val view = binding.layoutContainer.getChildAt(i)
                // Shows every sticker again except frame stickers.
                if (view is StickerView && view.getSticker(view.stickerID) !is FrameSticker) {
                    view.visible()
                }
            }
            isCopyState = false
            imageCopy?.hideBorderView()
            binding.layoutBasicEffectView.resetStateMenuEffect()
            binding.layoutBasicEffectView.showMenu(BasicEffectView.Screen.LAYOUT)
            duplicateShadowIV?.apply {
                val videoAnim = this.animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .setInterpolator(FastOutSlowInInterpolator())
                // Marks the root as animating while the shadow scales back to 1, so the animation
                // is not disturbed.
                videoAnim.listenStartEnd({
                    binding.layoutEditRoot.setAnimating(true)
                }, {
                    binding.layoutEditRoot.setAnimating(false)
                    binding.layoutEditRoot.removeView(duplicateShadowIV)
                    // Clearing the shadow ends duplicate mode, because isDuplicateMode() checks it
                    // for null. checkButtonState() must come after this line to re-enable the
                    // buttons.
                    duplicateShadowIV = null
                    checkButtonState()
                })
            }
            gpuImageView?.apply {
                this.visible()
                deleteImage?.visible()
            }
            currentSection = ControlEffectType.NONE
        }

    }

    private fun checkButtonState() {
        binding?.let { binding ->
            val isEnabled = isButtonEnabled()
            // Print needs the same conditions as save and share, plus no gpuImageView selected.
            val isEnableInModePrint = isButtonEnabledOnOneImageEditMode()
            binding.btnSaveLayout.enableClickable(isEnabled)
            binding.btnShareLayout.enableClickable(isEnabled)
            binding.btnPrintLayout.enableClickable(isEnableInModePrint)
            binding.btnSaveLayout.isEnabled = isEnabled
            binding.btnShareLayout.isEnabled = isEnabled
            if (isEnabled) {
                binding.btnSaveLayout.alpha = 1f
                binding.btnShareLayout.alpha = 1f
            } else {
                binding.btnSaveLayout.alpha = 0.5f
                binding.btnShareLayout.alpha = 0.5f
            }
            // Back, menu and queue stay disabled while duplicate mode is active.
            val isEnableButton = !isDuplicateMode()
            binding.btnBackLayout.enableClickable(isEnableButton)
            binding.btnShowMenuLayout.enableClickable(isEnableButton)
            binding.btnToQueue.enableClickable(isEnableButton)
        }

    }

    /**
     * Returns false when the binding or parent layout is not available.
     */
    private fun isButtonEnabled(): Boolean {
        binding?.let { binding ->
            binding.rltParentLayout?.let {
                return !_layoutEditingViewModel.isNoImageDisplayed(it)
                        && !isDuplicateMode()
            }
        }
        return false
    }

    private fun isButtonEnabledOnOneImageEditMode(): Boolean {
        binding?.let { binding ->
            binding.rltParentLayout?.let {
                return !_layoutEditingViewModel.isNoImageDisplayed(it)
                        && !isDuplicateMode() && gpuImageView == null
            }
        }
        return false
    }

    private fun isDuplicateMode(): Boolean {
        return duplicateShadowIV != null
    }

    private fun isCanCopy(imageCopy: GImageView?): Boolean {
        return imageCopy != null
                && !imageCopy.isNoImage()
    }

    override fun copyImageSuccess() {
        isCopy = false
    }

    /**
     * Always returns true, so the system never handles back itself. A repeat press within 500 ms,
     * or one in the duplicate collage section, is swallowed.
     */
    override fun onBackPressed(): Boolean {
        binding?.let { binding ->
            if (binding.viewAdditionHorizontalMenuLayout?.visibility == View.VISIBLE) {
                checkAdditionalStickerState()
                return true
            }
        }
        if (isShowApplyEffect()) {
            return true
        }
        if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY500MS)
            && currentSection != ControlEffectType.DUPLICATE_COLLAGE
        ) {
            // isInitialized() stops the lazy StickerCategoryView from being created just to answer
            // a back press. Delete mode is left first; the category panel is closed on the next
            // press.
            if (stickerCategoryViewDelegate.isInitialized() && stickerCategoryView.isDeleteMode()) {
                stickerCategoryView.resetDeleteMode()
                return true
            } else if (stickerCategoryViewDelegate.isInitialized() && binding?.layoutStickerCategoryRoot?.let {
                    stickerCategoryView.isShowing(
                        it
                    )
                } == true) {
                stickerCategoryView.dismiss()
                return true
            } else if (binding?.layoutBasicMenuCustomSticker?.visibility == View.VISIBLE) {
                // Closing the custom sticker menu does not return. The same press can go on to the
                // confirm dialog.
                closeMenuCustomStickerView()
            }
            if (isShowApplyEffect()) {
                return true
            }
            if (isDuplicateMode()) {
                return true
            }
            showDialogConfirmBackPressedLayout()
        }
        return true
    }

    private fun closeMenuCustomStickerView() {
        binding?.let { binding ->
            binding.layoutBasicMenuCustomSticker.gone()
            binding.layoutBasicEffectView.deselectCurrentEffect()
        }
    }

    /**
     * isSave picks the branch: true saves, false shares the bitmap merged with the stickers.
     */
    override fun getBitmapSuccess(bitmap: Bitmap, isSave: Boolean) {
        hideSelectedImage()
        if(isSave){
            //save image
            APITrackingEffect.logGA(listEffectIdD, EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE.value)
            _layoutEditingViewModel.saveImage(bitmap, stickerViewList, isNeedExit)
        }else{
            //share image
            _layoutEditingViewModel.getBitmapMergeSticker(bitmap, stickerViewList) { bitmapAdded ->
                ShareUtils.shareImage(activityParent!!, bitmapAdded) {
                    // A share result of 0 counts as failure. It reports a save failure and calls
                    // onResume() again.
                    if (it == 0) {
                        this@LayoutEditingView.saveImageFail()
                        onResume()
                    } else {
                        APITrackingEffect.logGA(listEffectIdD, EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE.value)
                        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_SHARE_IMAGE, EventTracking.CATEGORY_SHARE_IMAGE)
                    }
                    // Loading is hidden on both share outcomes.
                    hideLoading()
                }
            }
        }
    }

    override fun saveImageSuccess(isNeedExit: Boolean, complete: (() -> Unit)?) {
        // The image is now saved, so back no longer needs confirmation.
        shouldConfirmBackPress = false
        AlertDialogUtils.showMessageDialog(
            context,
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessTitle),
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessMessage),
            getTranslatedString(R.string.collageEditingScreenSaveImageSuccessButton),
            null,
            false,
            false
        ) {
            isSaveImage = false
            // The screen exits, and complete runs, only when isNeedExit is true and the user
            // dismisses the dialog.
            if (isNeedExit) {
                exitScreen()
                complete?.invoke()
            }
        }
        // Loading is hidden as soon as the dialog is shown, without waiting for it to be
        // dismissed.
        hideLoading()
    }
}
