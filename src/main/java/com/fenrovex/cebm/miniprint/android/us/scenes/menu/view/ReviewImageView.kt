/*
 * Print confirmation screen for a captured image. It decodes the image bytes from the arguments
 * with Glide, with both caches off, then rotates the view 90 degrees and scales it to fit its
 * container. Confirm, back and the navigation icon all call ReviewImagePresenter, and the
 * presenter answers through the IReviewImageView callbacks backToPreviousScreen, backToHomeScreen
 * and onError. The isPrinting flag makes sure only the first of these three actions sends a
 * request. The presenter is attached and detached with the view, and keep-alive stops when the app
 * goes to the background. Frame and effect arguments are mapped to tracking values for the confirm
 * and discard events.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentConfirmPrintBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.model.CheckIgnoreErrorCode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.ApplicationBackgroundForegroundListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.ReviewImagePresenter
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Effect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Frame
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import kotlin.math.min

/**
 * ReviewImageView class
 */
class ReviewImageView : BaseFragmentViewBinding<FragmentConfirmPrintBinding>(),
        IReviewImageView, View.OnClickListener, ApplicationBackgroundForegroundListener {

    /**
     * True between onApplicationBackground and onApplicationForeground; while it is set,
     * confirming an error dialog causes no navigation.
     */
    private var isOnBackground: Boolean = false
    /**
     * Set when backToRootScreen throws inside backToHomeScreen; the navigation is retried on the
     * next onApplicationForeground.
     */
    private var wantToBackToHome: Boolean = false
    private val mReviewImagePresenter = ReviewImagePresenter()
    /**
     * Nullable because arguments may be absent; null maps to Frame.FALSE below.
     */
    private var currentFrame: Boolean? = false
    private var currentEffect: String? = null
    private var frame = Frame.FALSE
    private var effect = Effect.NONE
    /**
     * Set by whichever of confirm, navigation icon or back runs first; later presses return early,
     * so only one request reaches the presenter.
     */
    private var isPrinting: Boolean = false
    /**
     * Marks that the screen is closing after a confirmed print, so backToPreviousScreen skips the
     * discard event.
     */
    private var isSelectedPrint: Boolean = false
    override fun getScreenView(): EventTracking = EventTracking.CONFIRM_PRINT_VIEW

    override fun initView() {
        currentFrame = arguments?.getBoolean(KEY_FRAME)
        currentEffect = arguments?.getString(KEY_EFFECT)
        frame = if (currentFrame == true) Frame.TRUE else Frame.FALSE
        // Exact string match: "B&W" gives B_W, "Vivid" gives VIVID, and null or any other text
        // gives NONE.
        effect = when (currentEffect) {
            "B&W" -> Effect.B_W
            "Vivid" -> Effect.VIVID
            else -> Effect.NONE
        }
        val bytesImage = arguments?.getByteArray(Companion.KEY_BYTE_LIST)
        context?.let {
            // With both caches off, each captured image is decoded fresh and not kept after the
            // screen closes.
            GlideApp.with(it)
                .asBitmap()
                .load(bytesImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // binding may be null if the view is destroyed before decoding ends; the
                        // safe calls then do nothing.
                        binding?.confirmPrintCaptureImage?.enableBorder = true
                        binding?.confirmPrintCaptureImage?.setImageBitmap(resource)
                    }
                })
        }

        binding?.let { binding ->
            binding.confirmPrintButton?.let {
                safetyClickListener.setViewClickListener(it) {
                    if (isPrinting) {
                        return@setViewClickListener
                    }
                    isPrinting = true
                    // The button is hidden and the spinner shown, so the print cannot be pressed
                    // again while the request runs.
                    it.visibility = View.INVISIBLE
                    this@ReviewImageView.binding?.confirmPrintProgress?.let { progressBar ->
                        progressBar.twirl()
                    }
                    // Passes true here; back and the navigation icon pass false.
                    mReviewImagePresenter.requestPrintImage(true)
                    trackingAnalyticManager.setEventTracking(
                            EventTracking.ACTION_CONFIRM_PRINT_VIEW,
                            EventTracking.CATEGORY_CONFIRM_PRINT_VIEW
                    )
                    trackingLiveViewConfirmPrintAmplitude()
                    isSelectedPrint = true
                }
            }
        }
        // Keep-alive starts when the view is built and is cancelled in onApplicationBackground.
        mReviewImagePresenter.requestKeepAlive()
        binding?.let { binding ->
            // Rotate the captured image and scale it to fit the container once laid out
            binding.liveViewContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.confirmPrintCaptureImage.animate().rotation(90f)
                    // The image is turned 90 degrees, so its height lies across the container's
                    // width. Example: a 1000x800 container with a 600x400 image gives
                    // min(1000/400, 800/600) = min(2.5, 1.33) = 1.33, which fits both sides.
                    val scale = min(
                            binding.liveViewContainer.width.toFloat() / binding.confirmPrintCaptureImage.height.toFloat(),
                            binding.liveViewContainer.height.toFloat() / binding.confirmPrintCaptureImage.width.toFloat()
                    )
                    binding.confirmPrintCaptureImage.scaleX = scale
                    binding.confirmPrintCaptureImage.scaleY = scale
                    // Removing the listener keeps the rotation and scale to the first layout pass
                    // only.
                    binding.liveViewContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun onAttachView() {
        mReviewImagePresenter.attachView(this)
    }

    override fun onDetachView() {
        mReviewImagePresenter.detachView()
    }

    override fun onNavigationIconClicked() {
        if (isPrinting) {
            return
        }
        isPrinting = true
        mReviewImagePresenter.requestPrintImage(false)
        showLoading()
    }

    /**
     * Always consumes the back press; the screen closes only when the presenter calls
     * backToPreviousScreen or backToHomeScreen.
     */
    override fun onBackPressed(): Boolean {
        if (isPrinting) {
            return true
        }
        isPrinting = true
        mReviewImagePresenter.requestPrintImage(false)
        showLoading()
        return true
    }

    override fun onError(error: PrinterError) {
        super.onError(error)
        // Hides the loading shown by back or the navigation icon once the presenter reports a
        // failure.
        hideLoading()
    }

    override fun getNavigationIcon(): Int? = R.drawable.selected_common_arrow_left

    override fun getTitleScreen(): String = getTranslatedString(R.string.liveViewScreenConfirmPrintTitle)

    override fun getLayoutId(): Int = R.layout.fragment_confirm_print

    override fun onClick(v: View?) {
    }

    override fun backToPreviousScreen() {
        // Unless a print was confirmed, leaving counts as a discard; the flag is then reset.
        if (!isSelectedPrint) {
            trackingLiveViewDiscardPrintAmplitude()
        }
        isSelectedPrint = false
        hideLoading()
        popBackStack()
    }

    override fun onStart() {
        // The presenter is resumed before super.onStart; onStop pauses it and dismisses any error
        // dialog.
        mReviewImagePresenter.onResume()
        super.onStart()
    }

    override fun backToHomeScreen() {
        try {
            backToRootScreen()
        } catch (exception: Exception) {
            wantToBackToHome = true
        }
    }

    override fun onApplicationBackground() {
        isOnBackground = true
        mReviewImagePresenter.cancelKeepAlive()
    }

    override fun onApplicationForeground() {
        isOnBackground = false
        if (wantToBackToHome) {
            backToHomeScreen()
        }
    }

    override fun onStop() {
        mReviewImagePresenter.onPause()
        dismissDialogError()
        super.onStop()
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentConfirmPrintBinding {
        return FragmentConfirmPrintBinding.inflate(inflater, container, false)
    }

    override fun onDestroyView() {
        safetyClickListener.cleanListeners()
        super.onDestroyView()
    }

    override fun initData(data: Bundle?) {
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {
        super.onClickedConfirmPrinterError(error)
        if (isOnBackground) {
            return
        }

        // Order matters: a disconnect resets the print state, clears the current printer and goes
        // to the root screen. Header codes to ignore reset only the print state before going to
        // the root screen. All other errors return to the previous screen.
        if (error == PrinterError.DISCONNECT) {
            PrinterService.getInstance().setStatePrint(StatePrinter.NONE)
            PrinterService.getInstance().setCurrentPrinter(null)
            backToRootScreen()
            return
        }

        if (CheckIgnoreErrorCode.isIgnoreErrorCodeLiveViewHeaderResponse(error)) {
            PrinterService.getInstance().setStatePrint(StatePrinter.NONE)
            backToRootScreen()
            return
        }

        backToPreviousScreen()
    }

    private fun getModelPrinterParam(): Model {
        // Falls back to UN_KNOW_MODEL when no printer is connected.
        return PrinterService.getInstance().getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }

    private fun getParamsTracking(): ArrayList<Pair<String, Any?>> {
        // Builds three pairs (model, frame, effect), shared by the confirm and discard events.
        val eventParams = arrayListOf<Pair<String, Any?>>()
        eventParams.add(Pair(EventParamFirebase.MODEL.value, getModelPrinterParam().value))
        eventParams.add(Pair(EventParamFirebase.FRAME.value, frame))
        eventParams.add(Pair(EventParamFirebase.EFFECT.value, effect))
        return eventParams
    }

    private fun trackingLiveViewConfirmPrintAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.LIVE_VIEW_CONFIRM_PRINT, getParamsTracking())
    }

    private fun trackingLiveViewDiscardPrintAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.LIVE_VIEW_DISCARD_PRINT, getParamsTracking())
    }

    companion object {
        private const val KEY_BYTE_LIST = "key_image_capture"
        private const val KEY_FRAME = "key_frame"
        private const val KEY_EFFECT = "key_effect"

        /**
         * Values are put in the arguments Bundle and read back in initView, so that is where they
         * reach the screen; defaults give no image, no frame and no effect.
         */
        @Synchronized
        fun newInstance(material: ByteArray? = null,
                        frame: Boolean = false,
                        effect: String? = null): ReviewImageView {
            val reviewImageView = ReviewImageView()
            val args = Bundle()
            args.putByteArray(KEY_BYTE_LIST, material)
            args.putBoolean(KEY_FRAME, frame)
            args.putString(KEY_EFFECT, effect)
            reviewImageView.arguments = args
            return reviewImageView
        }
    }
}
