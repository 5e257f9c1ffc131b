package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.AsyncTask
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnofen.photoprinter.coloreffect.sticker.views.BaseStickerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLayoutEdittingViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.StickerCategoryView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.adapter.FontsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider.FontsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicEffectCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBasicMenuCustomStickerCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ITouchEventCallback
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.AcceptPrintingQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.GetBitmapMergeStickerSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.LoadImageIntoViewSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.PrintImageQueueError
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SaveImageFailed
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.SaveImageSucceeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.effect.EffectTracking
import com.fenrovex.cebm.miniprint.android.us.utils.ui.animationTranslateShowFlash
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageRenderer
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

@AndroidEntryPoint
class LayoutEditingView : Hilt_LayoutEditingView<FragmentLayoutEdittingViewBinding>(),
    BaseStickerView.OnStickerOperationListener,
    View.OnLongClickListener, View.OnTouchListener, ControlProgressCallback,
    GImageRenderer.ISurfaceCopyImageListener, ITouchEventCallback,
    ColorListAdapter.DefaultColorListListener, IBasicEffectCallback,
    ILayoutEditingView, HelloKittyMode.KittyDeviceConnectedStateObserver, LoginCallback, ColorProgressListener,
    ISaveBeforeReceiveImage, StickerCategoryView.IStickerCategoryViewCallBack,
    CustomStickerCameraView.ICustomStickerCameraInteractor, IBasicMenuCustomStickerCallback {

    private lateinit var fontsAdapter: FontsAdapter
    private var isNeedExit: Boolean = false
    private var fonts: ArrayList<Font>? = null
    private var currentFont: Font? = null

    private val stickerViewList = ArrayList<View>()
    private var _layoutLabelInfoEntity: LayoutLabelInfo? = null

    var listImageLayoutInfo = ArrayList<ImageLayoutInfo>()
    private var effectJSONTracking = JSONObject()

    private fun animateShowLayoutMenu(isShow: Boolean, callbackSuccess: () -> Unit) {
        binding?.apply {
            val durationAnimation = 300L
            if (isShow) {
                val marginBetween =
                    resources.getDimension(R.dimen.margin_start_flash_icon)
                // Deferred with post so that the button widths are measured before they are used
                // as offsets. With a width of 100 and a margin of 20, the save button moves to 120
                // and the queue button to 240.
                layoutMenu.post {
                    animationTranslateShowFlash(
                        btnShareLayout, 0f, durationAnimation, false, true
                    )
                    animationTranslateShowFlash(
                        btnSaveLayout, btnShareLayout.width + marginBetween, durationAnimation, false, true
                    )
                    // The offset uses btnToQueue's own width, so the spacing matches only while
                    // all three buttons are the same width. callbackSuccess runs only when this
                    // last animation ends.
                    animationTranslateShowFlash(
                        btnToQueue,
                        (btnToQueue.width + marginBetween) * 2,
                        durationAnimation,
                        false,
                        true
                    ) {
                        callbackSuccess()
                    }
                }
            } else {
                // Hiding needs no measured width, so it runs at once without post and moves every
                // button back to 0.
                animationTranslateShowFlash(
                    btnShareLayout, 0f, durationAnimation, true, true
                )
                animationTranslateShowFlash(
                    btnSaveLayout, 0f, durationAnimation, true, true
                )
                animationTranslateShowFlash(
                    btnToQueue, 0f, durationAnimation, true, true
                ) {
                    callbackSuccess()
                }
            }
        }
    }

    /**
     * Returns the bounds of [viewChild] relative to [parent], summing the hit rects up the view tree.
     */
    private fun getLocationInView(viewChild: View, parent: View): Rect {
        val rect = Rect()
        val childRect = Rect()
        val decorView = requireActivity().window.decorView
        // When the child is the parent, the loop is skipped and the result is the view's own hit
        // rect. Otherwise the rect starts at zero and adds up each ancestor's offset.
        if (viewChild == parent) {
            viewChild.getHitRect(rect)
        }
        var view = viewChild
        // Stopping at the decor view keeps the walk from going past the top of the view tree when
        // parent is not an ancestor.
        while (view != decorView && view != parent) {
            view.getHitRect(childRect)
            rect.left += childRect.left
            rect.top += childRect.top
            view = view.parent as View
        }
        // Right and bottom come from the measured size, not the hit rects. For a child at (10, 20)
        // inside a container at (5, 5), with a width of 100, the result is left 15, top 25, right
        // 115.
        rect.right = rect.left + viewChild.measuredWidth
        rect.bottom = rect.top + viewChild.measuredHeight
        return rect
    }

    private fun showDialogGenerateImageFail() {
        AlertDialogUtils.showMessageDialog(
            context = context, title = getTranslatedString(R.string.collageEditingScreenGenerateImageFailTitle),
            message = getTranslatedString(R.string.collageEditingScreenGenerateImageFailMessage),
            buttonOK = getTranslatedString(R.string.collageEditingScreenGenerateImageFailButton),
            callback = {}
        )
    }

    private var _mergeImage: ImageHelper.MergeLayoutImage? = null

    private var isGoPrintQueue = false
    private var isLabel = false


    /**
     * Merge the layout image in the background.
     */
    private fun assignMergeImage(isSave: Boolean) {
        // Any earlier merge task is cancelled first, so at most one task started here is still
        // tracked in _mergeImage.
        cancelMergeImage()
        _mergeImage = binding?.layoutEditingRoot?.let {
            ImageHelper.MergeLayoutImage(
                layoutRoot = it, view = this, isSave = isSave, listImageInfo = listImageLayoutInfo
            )
        }
        // Requires the binding to be present; otherwise the non-null assertion throws.
        _mergeImage!!.execute()
    }

    private fun cancelMergeImage() {
        if (_mergeImage != null || _mergeImage?.status == AsyncTask.Status.RUNNING) {
            _mergeImage?.cancel(true)
        }
    }

    /**
     * Print the layout image.
     */
    private fun printImage() {
        binding?.let {
            if (isButtonEnabled()) {
                trackingFeatureEventAmplitude(EffectTracking.MODE.PRINT)
                showLoading()
                // This merge is not stored in _mergeImage, so cancelMergeImage does not reach it.
                ImageHelper.MergeLayoutImage(
                    it.layoutEditingRoot as FrameLayout,
                    view = this,
                    isSave = true,
                    listImageInfo = listImageLayoutInfo
                ) { mergedBitmap ->
                    hideSelectedImage()
                    // The result comes back as a GetBitmapMergeStickerSucceeded event, which then
                    // calls getBitmapMergeStickerSuccess.
                    get_layoutEditingViewModel().getBitmapMergeSticker(
                        mergedBitmap, stickerViewList, isGoPrintQueue
                    )
                }.execute()
            }
        }
    }

    private fun hideSelectedImage() {
        binding?.borderView?.clearSelectedBorder()
    }

    override fun initObserver() {
        // Collection is suspended while the lifecycle is below STARTED. A false emission is
        // ignored, so fonts are loaded only once syncing reports true.
        lifecycleScope.launchWhenStarted {
            FontsProvider.getInstance().isSyncFontCompletely.collect {
                if (it) {
                    loadDefaultFontData(requireContext())
                }
            }
        }

        fontsViewModel.observe(viewLifecycleOwner, { it.loading }) {}

        fontsViewModel.observe(viewLifecycleOwner, { it.fonts }) {
            fontsAdapter.submitList(it)
            fonts = it as ArrayList<Font>
            binding?.layoutBasicEffectView?.updateFontAdapter(it)
        }

        get_layoutEditingViewModel().observe(viewLifecycleOwner, {
            it.loading
        }) {
            // Any value other than true, including false, hides the loading indicator.
            when (it) {
                true -> showLoading()
                else -> hideLoading()
            }
        }

        get_layoutEditingViewModel().liveEvent.observe(viewLifecycleOwner, Observer {
            // Event types not listed here are ignored.
            when (it) {
                is SaveImageSucceeded -> {
                    saveImageSuccess(it.isNeedExit, it.complete)
                }
                is SaveImageFailed -> {
                    saveImageFail()
                }
                is GetBitmapMergeStickerSucceeded -> {
                    getBitmapMergeStickerSuccess(bitmap = it.bitmap)
                }
                is AcceptPrintingQueue -> {
                    showPrintingDialog(isPrint = false, isSharedImage = it.isSharedImage)
                }
                is PrintImageQueueError -> {
                    onError(it.printError)
                }

                is LoadImageIntoViewSucceeded -> {
                    checkButtonState()
                }
            }
        })

    }

    private fun getBitmapMergeStickerSuccess(bitmap: Bitmap) {
        hideLoading()
        get_layoutEditingViewModel().printImage(
            fromCamera = false, imageBitmap = bitmap, copyCount = 1, copyMode = 1,
            listEffectId = APITrackingEffect.getListEffectIDString(getListEffectIdD()),
            compositePhotoID = getCompositePhotoTrackingID(),
            printFrom = 1,
            effect = effectJSONTracking.toString(),
            socialType = getSocialTypeTracking(),
            typeAI = if (isLabel) {
                ""
            } else {
                _layoutLabelInfoEntity?.id?.toString() ?: ""
            },
            themePackID = if (isLabel) {
                _layoutLabelInfoEntity?.id?.toString() ?: ""
            } else {
                ""
            },
            screenName = "LayoutEditingView"
        ) {

        }
    }

    override fun setUpListTextFontsView() {
        binding?.rvTextFonts?.apply {
            layoutManager =
                LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
            adapter = fontsAdapter
        }
        // The lambda parameter shadows the currentFont field, so the field is reached through
        // this.currentFont.
        fontsAdapter.setOnItemSelected { currentFont, i ->
            fontsAdapter.showLoading(currentFont)
            fontsViewModel.downloadFontCallBack(currentFont) { success, exception ->
                if (success) {
                    // Picking the font that is already applied still downloads it, but it does not
                    // re-apply or re-track it.
                    if (currentFont != this.currentFont) {
                        this.currentFont = currentFont
                        didUpdateFontText(currentFont)
                        binding?.rvTextFonts?.scrollToPosition(i)
                        checkAdditionalStickerState()
                        trackingEditingManipulateTextAmplitude()
                    }
                } else {
                    showDownloadEffectFailDialog(exception)
                }
                // Runs on both success and failure, so the item's loading state is always cleared.
                fontsAdapter.hideLoading(currentFont, success)
            }
        }
    }

    /**
     * Forwards touches on the image pair to the editing view together with the given gesture
     * detector.
     */
    class OnTouchListener(
        private val callback: LayoutEditingView,
        private val gpuImageView: GImageView,
        private val imageView: ImageView,
        private val detector: GestureDetector
    ) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            // Null events are dropped without calling back.
            if (event != null) callback.callBackOnTouch(event, gpuImageView, imageView, detector)
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false
        }
    }

}
