/*
 * Drives a live camera preview streamed from a connected printer and the shooting flow that
 * follows it. The presenter is told to start, restart or stop streaming from onStart and onStop,
 * and it calls back with preview frames whose header bit field sets the flash, effect, frame,
 * zoom, ratio, SD card and paper indicators before Glide shows the image. A shot runs from
 * startCapturePrint to the presenter, then to startProgress for a countdown or a 7000 ms request
 * timeout, and ends in onShootingEnd and setCaptureImageView, which opens ReviewImageView and
 * marks the presenter CAPTURED. The presenter's currentActionPrinter, isStop and currentFrameState
 * carry state across these calls and across the fragment's stop and start. The mIsPlutoAII flag
 * chooses between two control layouts: one with zoom, frame and effect, and one with aspect ratio.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLiveStreamScreenBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.FlashMode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.DialogPickColorAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.LiveStreamPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrinterSettingPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.GPSUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.TimeUtils
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.CURRENT_EFFECT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.CURRENT_VALUE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.EFFECT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.EVENT_SOURCE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.FRAME
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.MODEL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PREVIOUS_EFFECT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PREVIOUS_VALUE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PRINTER_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.RATIO
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CurrentEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CurrentValue
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CurrentValueLiveView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Effect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Frame
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.PreviousEffect
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.PreviousValue
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.PreviousValueLiveView
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Ratio
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideCurrentOut
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slidePrevIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

import kotlin.Pair
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Implements ILiveStreamView so the presenter can push frames, errors and mode changes back, and
 * the two color listener interfaces so the frame panel's color list and HSL picker report choices
 * here; the presenter is attached in onAttachView and detached in onDetachView.
 */
class LiveStreamView : BaseFragmentViewBinding<FragmentLiveStreamScreenBinding>(), ILiveStreamView,
    ColorListAdapter.DefaultColorListListener, ColorProgressListener {
    /**
     * Frame layout last applied through showViewAppliedFrame, or null before any is applied;
     * onStart re-applies it after a capture, and the frame settings click looks up its index in
     * mDataFrame, falling back to position 0 when it is not found.
     */
    private var mCurrentFrame: FrameColorViewData? = null
    /**
     * Rotation of the preview container in degrees; the rotate click cycles it 0 to 90 to -90 and
     * back to 0, and any other value would match no branch and stay unchanged.
     */
    private var mCurrentRotate: Float = 0F
    /**
     * Set in onShootingEnd so setCaptureImageView can tell a shot started from the app from one
     * started by the printer's own shutter; it is cleared after every captured image.
     */
    private var isCapturedByApp: Boolean = false
    /**
     * Committed frame color; it changes only through showViewAppliedFrame and the accept click,
     * never while the user is still picking in the frame panel.
     */
    private var mCurrentFrameColor: Int = 0
    /**
     * Set in initView when the printer info's productCode_2 equals "0x11"; when the printer info
     * is null the comparison is false and the ratio layout is used.
     */
    var mIsPlutoAII = true
    /**
     * Countdown for a timed shot; startProgress treats a non-null value as a shot already
     * counting, so every reset path must both cancel it and set it back to null.
     */
    var mCountDownTimer: CountDownTimer? = null
    /**
     * Whether the current error should close the screen; onErrorLiveStream sets it and forces it
     * true for DISCONNECT, while onError and onClickedConfirmPrinterError read it.
     */
    private var mIsNeedPopBack = false
    private var mShowDisConnectPrinter = false//this flag are used for detect printer status disconnect or not
    private var mIsStartLiveView = false

    /**
     * Created with the fragment rather than in onStart, so its action state and stop flag survive
     * onStop and onStart and tell onStart whether to start, restart, stop or leave.
     */
    private var mLiveStreamPresenter: LiveStreamPresenter =
        LiveStreamPresenter()
    /**
     * Timer choice passed to shootingPrinter; it defaults to ALWAYS_OFF and only setTimerState
     * changes it.
     */
    private var mTimerShoot: TimerShoot = TimerShoot.ALWAYS_OFF
    /**
     * Rebuilt by showEffectIndicator on each preview frame from the effect bits, so it is null
     * until the first frame arrives.
     */
    var mEffectImage: ColorMatrixColorFilter? = null

    /*
        0: no effect,
        1: black and white,
        2: vivid
     */
    private var mCurrentEffectState = EffectMode.NONE
    /**
     * Mirrors the printer's ratio; the ratio click toggles it, and setUpView and
     * showRatioIndicator overwrite it from the printer settings and header bit 5.
     */
    private var mCurrentRatio = AspectRatio.IMAGE_ASPECT_RATIO_2_3
    /**
     * Frame templates from the presenter, loaded once in initFrameSetting; adapter positions index
     * into this list, so the accept click reads it with the adapter's selected position.
     */
    private val mDataFrame = ArrayList<FrameColorViewData>()
    /**
     * Holds the selected template position and the color picked while the frame panel is open; its
     * values become real only when the accept click passes them to the presenter.
     */
    private var mPickColorAdapter = DialogPickColorAdapter()
    /**
     * Default AUTO; showFlashSetting replaces it on every preview frame from header bits 3 and 4.
     */
    private var mCurrentFlashState = FlashMode.AUTO
    /**
     * The four timer labels, filled in initView; setTextViewSelected marks the one matching the
     * chosen timer.
     */
    private var mListLabelTimer = ArrayList<LabelView>()

    /**
     * Times out a capture request that gets no answer within 7 seconds and restores the shooting controls.
     */
    var mCountDownRequestTimeout =
        object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
            // Runs only when no normal end arrives within 7000 ms, because enableButtonShooting
            // cancels this timer on each normal end of a shot.
            override fun onFinish() {
                DebugLog.d("PhotoShoot: Time out no return resume")
                hideLoading()
                finishCountDown()
                enableButtonShooting()
            }

            // The 1 ms interval only matters for onFinish; nothing is done per tick.
            override fun onTick(millisUntilFinished: Long) {

            }
        }


    /**
     * Click listener used for all click events on this screen.
     */
    override val safetyClickListener = SafetyClickListener()


    /**
     * Fallback for leaving the screen when the stop request's callback does not arrive within 3000
     * ms; stopStreamBeforeClose starts it and cancels it in the callback, so only one of the two
     * paths leaves.
     */
    private var mCountDownStopLiveView = object : CountDownTimer(
        TIME_WAIT_STOP_LIVE_VIEW,
        1
    ) {
        override fun onFinish() {
            hideLoading()
            // With no answer to the stop request, the printer is dropped from the service before
            // leaving, as the DISCONNECT confirmation path does.
            PrinterService.instance.setCurrentPrinter(null)
            mLiveStreamPresenter.resetStatePrinter()
            backToPreviousScreen()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    private val printerSettingPresenter: PrinterSettingPresenter = PrinterSettingPresenter()

    /**
     * Closes the frame panel without committing the adapter's choice and gives back the controls
     * that opening it had disabled.
     */
    private fun cancelFrameSettingLayout() {
        binding?.rlFrameSetting?.gone()
        setStateViewFrameSetting(true)
    }

    /**
     * Resets the shutter, countdown and back button first, so the controls are usable again
     * whatever failed. While the screen is visible, the action becomes STOPPED when the error
     * should close the screen, so the next onStart pops it, or NONE otherwise, and the base class
     * shows the error. While stopped, no dialog is shown; streaming is stopped instead, and the
     * action becomes STOPPED once that completes, so the next onStart leaves the screen.
     */
    override fun onError(error: PrinterError) {
        hideLoading()
        finishCountDown()
        enableButtonShooting()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        if (!mLiveStreamPresenter.isStop) {
            mLiveStreamPresenter.currentActionPrinter =
                if (mIsNeedPopBack) LiveStreamPresenter.ActionPrinter.STOPPED
                else LiveStreamPresenter.ActionPrinter.NONE
            super.onError(error)
        } else {
            // NONE is set before the stop call, so a start that comes before the callback falls
            // into the NONE branch of onStart.
            mLiveStreamPresenter.currentActionPrinter =
                LiveStreamPresenter.ActionPrinter.NONE
            mLiveStreamPresenter.stopStreaming {
                mLiveStreamPresenter.currentActionPrinter =
                    LiveStreamPresenter.ActionPrinter.STOPPED
            }
        }
    }

    /**
     * attachToParent is false because the fragment framework adds the returned root view to the
     * container itself.
     */
    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLiveStreamScreenBinding = FragmentLiveStreamScreenBinding.inflate(
        inflater, container, false
    )

    override fun getLayoutId(): Int = R.layout.fragment_live_stream_screen
    override fun initView() {
        binding?.apply {
            if (LocaleHelper.isRTL) {
                liveViewBottomContainer.layoutDirection = ViewCompat.LAYOUT_DIRECTION_LTR
            }
            // Must run before initFrameSetting, setUpView and showCurrentFlash, which all branch
            // on mIsPlutoAII.
            mIsPlutoAII = mLiveStreamPresenter.getPrinterInfo()?.productCode_2 == "0x11"
            mListLabelTimer =
                arrayListOf(tvTimerOff, tvTimer3s, tvTimer5s, tvTimer10s)
            initFrameSetting()
            setTimerState(mTimerShoot)
            // Deferred until after layout, because updateRotationViews reads ivPreview.width,
            // which is zero before the first measure.
            clPreview.post {
                updateRotationViews(mCurrentRotate)
            }
            /**
             * check if model Pluto II show zoom or show flash and effect as default.
             */
            setUpView()
            showCurrentFlash(mCurrentFlashState)
            colorProgressLiveView.setOnEventListener(this@LiveStreamView)
            // Tapping the panel background closes an open HSL picker and clears the color list
            // selection, the same toggle-off as tapping the rainbow swatch again.
            safetyClickListener.setViewClickListener(rlFrameSetting) {
                if (colorProgressLiveView.isVisible) {
                    colorProgressLiveView.gone()
                    rvDefaultColor.unSelectItem()
                }
            }
            trackingEnterScreenLiveViewAmplitude()
        }
    }


    /**
     * Shows one of two control sets. For mIsPlutoAII it shows zoom, frame and effect, with the
     * zoom icon taken from the presenter. Otherwise it shows the ratio controls, applies a fixed
     * white frame and takes flash and ratio from the current printer in PrinterService.
     */
    private fun setUpView() {
        binding?.apply {
            if (mIsPlutoAII) {
                showZoomMode(mLiveStreamPresenter.isZoom)
                ivShooting.setImageResource(R.drawable.selected_icon_live_view_shoot)
                ivZoom.visible()
                clFrameSetting.visible()
                ivFrame.visible()
                ivEffect.visible()
                llEffectState.visible()
                llRatioState.invisible()
                ivRatio.invisible()
                lineHomeCenter.setImageResource(R.drawable.icon_remote_pluto_bottom_bar_pluto)

            } else {
                // showRatioIndicator turns frame mode on for 2:2 and off for 2:3, so on this model
                // the fixed frame applied here is shown only while the ratio is 2:2.
                val frameData = FrameColorViewData(0f, 0f, 250f, 0f)
                context?.let { showViewAppliedFrame(frameData, ContextCompat.getColor(it, R.color.colorWhite)) }
                // With no current printer the defaults stay, and the ratio indicator is first set
                // by a preview frame's header.
                PrinterService.instance.getCurrentPrinter()?.let {
                    mCurrentFlashState = it.flashModeSetting
                    mCurrentRatio = it.aspectRadio
                    showRatioIndicator(mCurrentRatio == AspectRatio.IMAGE_ASPECT_RATIO_2_2)
                }
                lineHomeCenter.setImageResource(R.drawable.icon_remote_pluto_bottom_bar)
                ivShooting.setImageResource(R.drawable.selected_icon_live_view_direct_print)
                ivZoom.invisible()
                clFrameSetting.invisible()
                ivFrame.invisible()
                ivEffect.invisible()
                llEffectState.invisible()
                llRatioState.visible()
                ivRatio.visible()
            }
        }
    }


    /**
     * Each flash mode maps to a different icon set per model; FlashMode has exactly these three
     * values, since the when covers them without an else.
     */
    private fun showCurrentFlash(currentFlashState: FlashMode) {
        binding?.apply {
            when (currentFlashState) {
                FlashMode.AUTO -> ivFlashState.setImageResource(
                    if (mIsPlutoAII) R.drawable.icon_remote_pluto_flash_mode_auto else R.drawable.icon_remote_pluto_flash_auto
                )
                FlashMode.FILL_LIGHT -> ivFlashState.setImageResource(
                    if (mIsPlutoAII) R.drawable.icon_remote_pluto_flash_mode_fill else R.drawable.icon_remote_pluto_flash_on
                )
                FlashMode.OFF -> ivFlashState.setImageResource(
                    if (mIsPlutoAII) R.drawable.icon_remote_pluto_flash_mode_off else R.drawable.icon_remote_pluto_flash_off
                )
            }
        }
    }

    override fun getScreenView(): EventTracking {
        return EventTracking.LIVE_VIEW
    }

    override fun onStartShooting() {}
    override fun onAttachView() {
        mLiveStreamPresenter.attachView(this)
    }

    override fun onDetachView() {
        mLiveStreamPresenter.detachView()
    }

    override fun initData(data: Bundle?) {

    }

    /**
     * Click handlers are bound after the base class has finished its own onViewCreated work.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickView()
    }

    override fun isShowToolbar(): Boolean = false

    private fun setOnClickView() {
        binding?.apply {
            safetyClickListener.setViewClickListener(flBack) {
                stopStreamBeforeClose()
            }
            safetyClickListener.setViewClickListener(ivTimerShoot) {
                // The timer icon and its label both open the timer selector; every other control
                // closes it through the same method with isSelectTimer false.
                showViewSelectedItem(llSelectTimer, isSelectTimer = true)
            }
            safetyClickListener.setViewClickListener(tvTimerShoot) {
                showViewSelectedItem(llSelectTimer, isSelectTimer = true)
            }
            safetyClickListener.setViewClickListener(ivTimerValue) {
                showViewSelectedItem(llSelectTimer, isSelectTimer = false)
            }
            safetyClickListener.setViewClickListener(tvTimerOff) { setTimerState(TimerShoot.ALWAYS_OFF) }
            safetyClickListener.setViewClickListener(tvTimer3s) { setTimerState(TimerShoot.THREE_SEC) }
            safetyClickListener.setViewClickListener(tvTimer5s) { setTimerState(TimerShoot.FIVE_SEC) }
            safetyClickListener.setViewClickListener(tvTimer10s) { setTimerState(TimerShoot.TEN_SEC) }
            // The selector is closed first because opening it hides the shutter, then the capture
            // checks begin.
            safetyClickListener.setViewClickListener(ivShooting) {
                showViewSelectedItem(llSelectTimer, isSelectTimer = false)
                startCapturePrint()
            }
            safetyClickListener.setViewClickListener(ivFrame) {
                // The selection is flipped locally before the presenter call, so the frame
                // tracking below reads the new state; the next preview header's frame bit still
                // decides what is shown.
                ivFrame.isSelected = !ivFrame.isSelected
                mLiveStreamPresenter.clickChangeModeFrame()
                showViewSelectedItem(llSelectTimer, isSelectTimer = false)
                trackingLiveViewClickFrameAmplitude()
            }
            safetyClickListener.setViewClickListener(ivFrameSetting) {
                // Opening frame settings turns frame mode on first if it is off, so the user edits
                // a frame they can see.
                if (!ivFrame.isSelected) {
                    mLiveStreamPresenter.clickChangeModeFrame()
                }
                rlFrameSetting.visible()
                setStateViewFrameSetting(false)
                showViewSelectedItem(llSelectTimer, isSelectTimer = false)
                val idxSelected = mDataFrame.indexOf(mCurrentFrame)
                // With no applied frame, or one not in the list, indexOf returns -1 and the first
                // template is preselected.
                mPickColorAdapter.setSelectedPos(if (idxSelected == -1) 0 else idxSelected)
                mPickColorAdapter.setColorOfFrame(mCurrentFrameColor)
                rvDefaultColor.setSelectPosition(mCurrentFrameColor, false)
                flBack.invisible()
            }
            safetyClickListener.setViewClickListener(ivFrameCancel) {
                cancelFrameSettingLayout()
                // Cancel puts the rainbow swatch back to the committed color, dropping any color
                // picked in this session.
                rvDefaultColor.setRainbowColor(mCurrentFrameColor)
                colorProgressLiveView.gone()
                flBack.visible()
            }
            safetyClickListener.setViewClickListener(ivFrameAccept) {
                mCurrentFrameColor = mPickColorAdapter.colorFrame
                // Commits the adapter's template and color to the presenter; mSelectedPos must be
                // a valid index into mDataFrame or this lookup throws.
                mLiveStreamPresenter.clickApplyFrame(mDataFrame[mPickColorAdapter.mSelectedPos], mPickColorAdapter.colorFrame)
                rlFrameSetting.gone()
                colorProgressLiveView.gone()
                flBack.visible()
                setStateViewFrameSetting(true)
            }
            safetyClickListener.setViewClickListener(ivEffect) {
                // Cycles NONE to BW to VIVID and back to NONE, sending the new effect with the
                // current frame state; the next preview header's effect bits overwrite
                // mCurrentEffectState through showEffectIndicator.
                when (mCurrentEffectState) {
                    EffectMode.NONE -> {
                        mCurrentEffectState = EffectMode.BW
                        mLiveStreamPresenter.setInfoStreaming(mLiveStreamPresenter.currentFrameState, mCurrentEffectState)
                    }
                    EffectMode.BW -> {
                        mCurrentEffectState = EffectMode.VIVID
                        mLiveStreamPresenter.setInfoStreaming(mLiveStreamPresenter.currentFrameState, mCurrentEffectState)
                    }
                    EffectMode.VIVID -> {
                        mCurrentEffectState = EffectMode.NONE
                        mLiveStreamPresenter.setInfoStreaming(mLiveStreamPresenter.currentFrameState, mCurrentEffectState)
                    }
                }
                showViewSelectedItem(llSelectTimer, isSelectTimer = false)
                trackingLiveViewClickEffectAmplitude()
            }
            safetyClickListener.setViewClickListener(ivRotate) {
                when (mCurrentRotate) {
                    0f -> mCurrentRotate = 90f

                    90f -> mCurrentRotate = -90f

                    -90f -> mCurrentRotate = 0f
                }
                updateRotationViews(mCurrentRotate)
            }
            safetyClickListener.setViewClickListener(ivZoom) {
                // Asks for the opposite of the icon's selection; the icon itself changes only when
                // showZoomMode runs from the presenter or a header's zoom bit.
                if (ivZoom.isSelected) {
                    mLiveStreamPresenter.clickZoom(false)
                } else {
                    mLiveStreamPresenter.clickZoom(true)
                }

            }
            safetyClickListener.setViewClickListener(ivRatio) {
                showViewSelectedItem(llSelectTimer, isSelectTimer = false)
                // Used as an expression without an else, this when proves AspectRatio has exactly
                // these two values; the toggled value is sent to the printer and kept locally.
                mCurrentRatio = when (mCurrentRatio) {
                    AspectRatio.IMAGE_ASPECT_RATIO_2_3 -> {
                        mLiveStreamPresenter.setRatio(AspectRatio.IMAGE_ASPECT_RATIO_2_2)
                        AspectRatio.IMAGE_ASPECT_RATIO_2_2
                    }
                    AspectRatio.IMAGE_ASPECT_RATIO_2_2 -> {
                        mLiveStreamPresenter.setRatio(AspectRatio.IMAGE_ASPECT_RATIO_2_3)
                        AspectRatio.IMAGE_ASPECT_RATIO_2_3
                    }
                }
                trackingLiveViewClickRatioAmplitude()
            }
        }
    }

    /**
     * Resumes the live view according to the last printer action.
     */
    override fun onStart() {
        // Cleared first so callbacks arriving from here on take their visible-screen branches.
        mLiveStreamPresenter.isStop = false
        when (mLiveStreamPresenter.currentActionPrinter) {
            // STOPPING means a close was in progress when the screen stopped; resetting to NONE
            // lets the guard in stopStreamBeforeClose pass so the close is retried.
            LiveStreamPresenter.ActionPrinter.STOPPING -> {
                mLiveStreamPresenter.currentActionPrinter =
                    LiveStreamPresenter.ActionPrinter.NONE
                stopStreamBeforeClose()
            }
            // The stop finished while the screen was not visible, so the screen is left as soon as
            // it returns.
            LiveStreamPresenter.ActionPrinter.STOPPED -> {
                dismissDialogError()
                popBackStack()
            }
            // Returning from ReviewImageView: the applied frame is redrawn and streaming is
            // restarted rather than started.
            LiveStreamPresenter.ActionPrinter.CAPTURED -> {
                mCurrentFrame?.apply {
                    showViewAppliedFrame(this, mCurrentFrameColor)
                }
                mLiveStreamPresenter.restartStreaming()
            }
            LiveStreamPresenter.ActionPrinter.NONE -> {
                mLiveStreamPresenter.startStreaming()
            }
            else -> {

            }
        }
        mLiveStreamPresenter.onResume()
        // The screen is kept on only between onStart and onStop, while frames are streaming.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onStart()
    }

    override fun onStop() {
        dismissDialogError()
        // Set before stopping so errors and capture results arriving afterwards take their no-UI
        // branches in onError and setCaptureImageView.
        mLiveStreamPresenter.isStop = true
        mLiveStreamPresenter.stopStreaming {}
        mLiveStreamPresenter.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onStop()
    }

    /**
     * Notify when the printer state has changed.
     */
    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, error: PrinterError?) {
        if (printerInfo != null) {
            mShowDisConnectPrinter = false
            DebugLog.d("notifyStatusPrinter $error")
        } else {
            // A null printer info is treated as a disconnect; onError is called directly, so
            // mIsNeedPopBack keeps its last value, but the confirmation handler still leaves on
            // DISCONNECT.
            hideDialogPaperJamPlutoII()
            this.onError(PrinterError.DISCONNECT)
        }
    }

    /**
     * Ends a running countdown and gives the back button back its full alpha and click state,
     * which startProgress had taken away.
     */
    fun finishCountDown() {
        binding?.apply {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            enableClickButton(true, binding?.flBack)
            tvCountDownShoot.gone()
        }
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {
        // Disconnect always drops the printer and leaves; other errors leave only when the last
        // live stream error asked for it.
        if (error == PrinterError.DISCONNECT) {
            PrinterService.instance.setCurrentPrinter(null)
            backToPreviousScreen()
        } else if (mIsNeedPopBack) {
            backToPreviousScreen()
        }
    }

    /**
     * Enables or disables every zoom, frame, effect, timer and rotate control together, but not
     * the shutter or back button.
     */
    private fun setStateViewFrameSetting(isEnable: Boolean) {
        binding?.apply {
            ivZoom.isEnabled = isEnable
            ivFrame.isEnabled = isEnable
            ivEffect.isEnabled = isEnable
            tvEffectBW.isEnabled = isEnable
            tvEffectVivid.isEnabled = isEnable
            ivEffectBW.isEnabled = isEnable
            ivEffectVivid.isEnabled = isEnable
            ivTimerShoot.isEnabled = isEnable
            tvTimerShoot.isEnabled = isEnable
            ivRotate.isEnabled = isEnable
            ivFrameSetting.isEnabled = isEnable
            tvFrameSetting.isEnabled = isEnable
        }
    }

    /**
     *  Slides the timer selection view in or out.
     */
    private fun showViewSelectedItem(view: LinearLayout, isSelectTimer: Boolean) {
        binding?.apply {
            // Opening hides the shutter and timer button and slides the selector left by its width
            // minus the end margin, so part of it stays in place.
            if (isSelectTimer) {
                ivShooting.invisible()
                ivTimerShoot.invisible()
                tvTimerShoot.invisible()
                view.visible()
                view.slideCurrentOut(-(view.width - resources.getDimension(R.dimen.live_view_margin_end_timer)))
                return
            }
            // Closing animates only a visible selector, so the many reset paths that call this do
            // nothing extra when it is already closed.
            if (view.isVisible) {
                view.animate().setListener(SelectedItemAnimationListener(view, this))
                view.slidePrevIn()
            }
        }
    }

    /**
     * Resets the shooting controls like onError but shows no dialog and leaves the action state
     * unchanged.
     */
    override fun onErrorElse() {
        finishCountDown()
        enableButtonShooting()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    override fun onErrorLiveStream(error: PrinterError, isNeedPopBack: Boolean) {
        var needPopBack = isNeedPopBack
        when (error) {
            // A disconnect always closes the screen, whatever the caller passed.
            PrinterError.DISCONNECT -> {
                needPopBack = true
            }
            else -> {

            }
        }
        mIsNeedPopBack = needPopBack
        onError(error)
    }


    /**
     * Start check the feasibility to shooting or not, if failed, show alert or disable button shooting.
     */
    private fun startCapturePrint() {
        // With null printer info nothing is sent, yet the shutter tracking below still runs.
        mLiveStreamPresenter.getPrinterInfo()?.also {
            // A busy print queue reports BUSY_PRINTING through onError, which resets the controls
            // and shows the error.
            if (mLiveStreamPresenter.checkPrintImageQueue()) {
                onError(PrinterError.BUSY_PRINTING)
            } else {
                binding?.ivShooting?.invisible()
                binding?.ivShootingProgress?.twirl()
                setStateViewFrameSetting(false)
                val useGPS = UserDataDefaults.instance.getGPSON()
                // Latitude comes from index 0 and longitude from index 1; with GPS turned off in
                // user settings, 0.0 and 0.0 are sent.
                val (latitude, longitude) = if (useGPS) Pair(
                    GPSUtils.getGPS(
                        0
                    ), GPSUtils.getGPS(1)
                ) else Pair(0.0, 0.0)
                mLiveStreamPresenter.shootingPrinter(
                    printerInfo = it,
                    lati = latitude,
                    longti = longitude,
                    timerShoot = mTimerShoot,
                    timerSystem = TimeUtils.getTime(),
                    timezone = TimeUtils.getTimezone()
                )
            }
        }
        trackingLiveViewClickShutterAmplitude()
    }

    override fun startProgress(timerShoot: TimerShoot) {
        binding?.apply {
            // A countdown already shown or running means this shot has started, so repeated calls
            // are ignored.
            if (tvCountDownShoot.isVisible || mCountDownTimer != null) return
            enableClickButton(false, flBack)
            if (timerShoot != TimerShoot.ALWAYS_OFF) {
                tvCountDownShoot.visible()
                val timer = Ref.IntRef()
                // The timer value counts seconds: a value of 5 gives a 5 * 1000 = 5000 ms
                // countdown, and the Int times Long product is a Long.
                timer.element = timerShoot.value
                /**
                 * Counting from user select item. show counting up down for user.
                 */
                mCountDownTimer = CountDownShootTimer(this, timer,
                    this@LiveStreamView, timerShoot.value * 1000.toLong()
                ).start()
            } else {
                /**
                 * This responds call for ALWAYS_OFF items, this means that the will no timeout or counting.
                 * The class only count the timeout of the API when the capture returns.
                 */
                mCountDownTimer?.cancel()
                mCountDownTimer = null
                tvCountDownShoot.gone()
                // Cancelling before start restarts the full 7000 ms wait even if an earlier one
                // was still running.
                mCountDownRequestTimeout.also {
                    it.cancel()
                    it.start()
                }
            }
        }
    }


    override fun onShootingEnd() {
        // Marks the shot as started by the app before the captured image arrives in
        // setCaptureImageView.
        isCapturedByApp = true
        finishCountDown()
        enableButtonShooting()
        // Only a printer whose productCode_2 equals "0x10" logs this shooting mode event here.
        if (mLiveStreamPresenter.getPrinterInfo()?.productCode_2 == "0x10") {
            trackingAnalyticManager.setEventTracking(EventTracking.ACTION_LIVE_VIEW_SHOOTING_MODE_APP_ZV123, EventTracking.CATEGORY_LIVE_VIEW_SHOOTING_MODE)
        }
    }

    override fun setPreviewImageView(byteArray: ByteArray, headerInfo: Int) {
        binding?.apply {
            mIsStartLiveView = true
            // Bit 3 is the auto flash bit and bit 4 the fill flash bit; see showFlashSetting for
            // how they combine.
            showFlashSetting(BytesUtil.getBit(headerInfo, 3), BytesUtil.getBit(headerInfo, 4))
            val statusSDCard = BytesUtil.getBit(headerInfo, 6)
            val statusPaper = BytesUtil.getBit(headerInfo, 7)
            // The SD card and paper warning icons are shown when their bits are clear and hidden
            // when set.
            ivSDCardState.visibility = if (statusSDCard) View.GONE else View.VISIBLE
            ivPaperState.visibility = if (statusPaper) View.GONE else View.VISIBLE
            if (mIsPlutoAII) {
                val frameState = BytesUtil.getBit(headerInfo, 0)
                val effectBW = BytesUtil.getBit(headerInfo, 1)
                val effectVivid = BytesUtil.getBit(headerInfo, 2)
                val zoomMode = BytesUtil.getBit(headerInfo, 5)
                showEffectIndicator(effectBW, effectVivid)
                showViewModeFrame(frameState)
                showZoomMode(zoomMode)
                // On this layout the shutter is enabled when either the paper bit or the SD card
                // bit is set; the other layout needs the paper bit alone.
                ivShooting.isEnabled = statusPaper || statusSDCard
            } else {
                // On the ratio layout bit 5 means 2:2, while the other layout reads the same bit
                // as zoom.
                val ratio = BytesUtil.getBit(headerInfo, 5)
                showRatioIndicator(ratio)
                ivShooting.isEnabled = statusPaper
            }
            context?.let {
                // Both caches are skipped and animation is off, so each streamed byte array is
                // decoded fresh and replaces the previous frame without a fade.
                GlideApp.with(it)
                    .asBitmap()
                    .load(byteArray)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(PreviewImageTarget(this, this@LiveStreamView))
            }
        }
    }

    override fun showRatio(aspectRatio: AspectRatio) {
        showRatioIndicator(aspectRatio == AspectRatio.IMAGE_ASPECT_RATIO_2_2)
    }

    override fun showZoomMode(isZoom: Boolean) {
        // The icon's selected state doubles as the zoom state that the zoom click reads.
        binding?.ivZoom?.isSelected = isZoom
        binding?.ivZoom?.setImageResource(if (isZoom) R.drawable.selected_icon_live_view_zoom_2x else R.drawable.selected_icon_live_view_zoom_1x)
    }


    /**
     * Switches only when the header disagrees with the presenter's currentFrameState, so matching
     * frames do not redraw the overlay.
     */
    private fun showViewModeFrame(frameOn: Boolean) {
        if (frameOn) {
            if (!mLiveStreamPresenter.currentFrameState) {
                showModeApplyFrameOn()
            }
        } else {
            if (mLiveStreamPresenter.currentFrameState) {
                showModeApplyFrameOff()
            }
        }
    }

    private fun showFlashSetting(
        isAutoMode: Boolean,
        isFillFlash: Boolean
    ) {
        // Auto set with fill clear gives AUTO, fill set with auto clear gives FILL_LIGHT, and both
        // set or both clear give OFF.
        mCurrentFlashState = when {
            !isAutoMode && isFillFlash -> FlashMode.FILL_LIGHT
            isAutoMode && !isFillFlash -> FlashMode.AUTO
            else -> FlashMode.OFF
        }
        showCurrentFlash(mCurrentFlashState)
    }

    private fun showEffectIndicator(isBW: Boolean, isVivid: Boolean) {
        binding?.apply {
            ivEffectBW.isSelected = isBW
            ivEffectVivid.isSelected = isVivid
            tvEffectBW.isSelected = isBW
            tvEffectVivid.isSelected = isVivid
            val colorMatrix: ColorMatrix
            // If both effect bits are set, BW wins because it is tested first.
            when {
                isBW -> {
                    ivEffect.isSelected = true
                    mCurrentEffectState = EffectMode.BW
                    colorMatrix = ColorMatrix(
                        floatArrayOf(
                            1f, 0f, 0f, 0f, 0f,
                            0f, 1f, 0f, 0f, 0f,
                            0f, 0f, 1f, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f
                        )
                    )
                    // setSaturation replaces the whole matrix, so the identity values above are
                    // overwritten with a grayscale matrix.
                    colorMatrix.setSaturation(0f)
                }
                isVivid -> {
                    ivEffect.isSelected = true
                    mCurrentEffectState = EffectMode.VIVID
                    colorMatrix = ColorMatrix(
                        floatArrayOf(
                            1f, 0f, 0f, 0f, 51f,
                            0f, 1f, 0f, 0f, 51f,
                            0f, 0f, 1f, 0f, 51f,
                            0f, 0f, 0f, 1f, 0f
                        )
                    )
                    // preConcat applies double saturation first and then adds 51 to each of red,
                    // green and blue; a gray pixel of 100 stays 100 after saturation and becomes
                    // 151.
                    colorMatrix.preConcat(ColorMatrix().apply { setSaturation(2f) })
                }
                else -> {
                    ivEffect.isSelected = false
                    mCurrentEffectState = EffectMode.NONE
                    colorMatrix = ColorMatrix(
                        floatArrayOf(
                            1f, 0f, 0f, 0f, 0f,
                            0f, 1f, 0f, 0f, 0f,
                            0f, 0f, 1f, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f
                        )
                    )
                    // Saturation 1 gives the identity matrix, so the preview colors are left
                    // unchanged.
                    colorMatrix.setSaturation(1f)
                }
            }
            mEffectImage = ColorMatrixColorFilter(colorMatrix)
        }
    }

    private fun showRatioIndicator(isRatio22: Boolean) {
        binding?.apply {
            // The ratio also drives frame mode: 2:2 shows the frame overlay and 2:3 hides it,
            // through the presenter's frame state.
            mCurrentRatio = if (isRatio22) {
                showModeApplyFrameOn()
                AspectRatio.IMAGE_ASPECT_RATIO_2_2
            } else {
                showModeApplyFrameOff()
                AspectRatio.IMAGE_ASPECT_RATIO_2_3
            }
            // The ratio button stays selected in both ratios; only the 2:2 and 2:3 labels and
            // icons swap.
            ivRatio.isSelected = true
            ivRatio22.isSelected = isRatio22
            tvRatio22.isSelected = isRatio22
            tvRatio23.isSelected = !isRatio22
            ivRatio23.isSelected = !isRatio22
        }
    }

    override fun setCaptureImageView(byteArray: ByteArray) {
        // One event for a shot started from the app, another plus a shutter-pressed event for one
        // started at the printer.
        if (isCapturedByApp) {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_LIVE_VIEW_SHOOTING_MODE_APP_ZV223,
                EventTracking.CATEGORY_LIVE_VIEW_SHOOTING_MODE
            )
        } else {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_LIVE_VIEW_SHOOTING_MODE_SHUTTER_ZV223,
                EventTracking.CATEGORY_LIVE_VIEW_SHOOTING_MODE
            )
            trackingLiveViewPrinterShutterPressedAmplitude()
        }
        if (mLiveStreamPresenter.currentFrameState) {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_LIVE_VIEW_SHOOTING_WITH_FRAME,
                EventTracking.CATEGORY_LIVE_VIEW_SHOOTING
            )
        }
        if (mCurrentEffectState != EffectMode.NONE) {
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_LIVE_VIEW_SHOOTING_WITH_EFFECT,
                EventTracking.CATEGORY_LIVE_VIEW_SHOOTING
            )
        }
        isCapturedByApp = false
        // If the image arrives after onStop, no review screen is pushed; the action is reset to
        // NONE and streaming is stopped.
        if (mLiveStreamPresenter.isStop) {
            mLiveStreamPresenter.currentActionPrinter =
                LiveStreamPresenter.ActionPrinter.NONE
            mLiveStreamPresenter.stopStreaming {}
        } else {
            binding?.let {
                dismissDialogError()
                // Frame and effect are read from the indicators set by the last preview header and
                // passed to ReviewImageView.
                val frameIsOn = if (it.ivFrame.isSelected) Frame.TRUE else Frame.FALSE
                val effectMode = when {
                    it.ivEffectBW.isSelected -> Effect.B_W
                    it.ivEffectVivid.isSelected -> Effect.VIVID
                    else -> Effect.NONE
                }
                pushFragment(
                    ReviewImageView.newInstance(
                        byteArray, frameIsOn.value, effectMode.value
                    )
                )
                trackingLiveViewDisplayPrinterOverlayAmplitude()
                // CAPTURED tells onStart, on return from the review screen, to redraw the frame
                // and restart streaming.
                mLiveStreamPresenter.currentActionPrinter =
                    LiveStreamPresenter.ActionPrinter.CAPTURED
            }
        }
        hideLoading()
    }

    /**
     * Restores the shutter and controls and cancels the 7000 ms request timeout, so every path
     * that calls this ends that wait.
     */
    private fun enableButtonShooting() {
        binding?.apply {
            ivShooting.visible()
            showViewSelectedItem(llSelectTimer, false)
            ivShootingProgress.clearAnimation()
            ivShootingProgress.invisible()
            setStateViewFrameSetting(true)
            mCountDownRequestTimeout.cancel()
        }
    }

    private fun setTimerState(timer: TimerShoot) {
        binding?.apply {
            mTimerShoot = timer
            val timerItemChoice = when (timer) {
                TimerShoot.ALWAYS_OFF -> {
                    // ALWAYS_OFF shows no label text and leaves the timer icon unselected.
                    tvTimerShoot.text = ""
                    tvTimerShoot.isSelected = false
                    ivTimerShoot.isSelected = false
                    tvTimerOff
                }
                TimerShoot.THREE_SEC -> {
                    tvTimerShoot.text = getTranslatedString(R.string.remoteShootingScreenTimer3sButton)
                    tvTimerShoot.isSelected = true
                    ivTimerShoot.isSelected = true
                    tvTimer3s
                }
                TimerShoot.FIVE_SEC -> {
                    tvTimerShoot.text = getTranslatedString(R.string.remoteShootingScreenTimer5sButton)
                    tvTimerShoot.isSelected = true
                    ivTimerShoot.isSelected = true
                    tvTimer5s
                }
                TimerShoot.TEN_SEC -> {
                    tvTimerShoot.text = getTranslatedString(R.string.remoteShootingScreenTimer10sButton)
                    tvTimerShoot.isSelected = true
                    ivTimerShoot.isSelected = true
                    tvTimer10s
                }
            }
            // Highlights the chosen option and closes the selector.
            setTextViewSelected(timerItemChoice)
            showViewSelectedItem(llSelectTimer, false)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed; while the frame panel is open it does not close the screen, yet
        // the exit tracking event is still logged.
        if (binding?.rlFrameSetting?.isVisible != true) {
            stopStreamBeforeClose()
        }
        trackingExitScreenLiveViewAmplitude()
        return true
    }

    private fun stopStreamBeforeClose() {
        // Runs only when no other printer action is pending; the stop callback and the 3000 ms
        // fallback both leave the screen, and each cancels or outlasts the other so only one does.
        if (mLiveStreamPresenter.currentActionPrinter == LiveStreamPresenter.ActionPrinter.NONE) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            showLoading()
            mCountDownStopLiveView.start()
            mLiveStreamPresenter.stopStreaming {
                mCountDownStopLiveView.cancel()
                hideLoading()
                backToPreviousScreen()
            }
        }
    }

    /**
     * A disabled view is drawn at half alpha as well as losing clicks.
     */
    private fun enableClickButton(isEnable: Boolean, view: View?) {
        view?.isEnabled = isEnable
        if (isEnable) {
            view?.alpha = 1f
        } else {
            view?.alpha = 0.5f
        }
    }

    private fun setTextViewSelected(labelViewSelect: LabelView) {
        for (view in mListLabelTimer) {
            // Exactly one label is selected when the argument is in the list, and none otherwise.
            view.isSelected = view == labelViewSelect
        }
    }

    private fun initFrameSetting() {
        binding?.apply {
            context?.let { ctx ->
                rvDefaultColor.also {
                    it.setOnColorClickListener(this@LiveStreamView)
                }
                val colorDefault = ContextCompat.getColor(ctx, R.color.color_frame_default)
                // Loaded only when empty, so re-creating the view does not add the templates
                // twice.
                if (mDataFrame.isEmpty()) {
                    mDataFrame.addAll(mLiveStreamPresenter.getDataFrame())
                }
                // Templates are shown in a grid of three columns.
                val gridLayoutManager = GridLayoutManager(ctx, 3)
                rvFrameTemplate.also {
                    it.layoutManager = gridLayoutManager
                    it.adapter = mPickColorAdapter
                }
                mPickColorAdapter.setData(mDataFrame, colorDefault) { _, _ -> }
            }
        }
        // Syncs the overlay and frame button with the presenter's frame state, which survives view
        // re-creation.
        updateFrameStateViews(mLiveStreamPresenter.currentFrameState)
    }

    /**
     * Stores the frame and color as committed, redraws the frame cells and lines, then updates the
     * preview margins for the current frame mode.
     */
    override fun showViewAppliedFrame(dataFrame: FrameColorViewData, colorFrame: Int) {
        binding?.apply {
            rvDefaultColor.setRainbowColor(colorFrame)
            mCurrentFrameColor = colorFrame
            mCurrentFrame = dataFrame
            frameContainer.setCells(dataFrame)
            frameContainer.setColorAndSizeLine(colorFrame)
            frameContainer.updateFrameCell()
            updateLiveViewConfigByFrameSetting(mLiveStreamPresenter.currentFrameState, mCurrentFrame)
        }
    }

    /**
     *  Frame margins are divided by 10 before they are applied to the preview.
     */
    private fun updateLiveViewConfigByFrameSetting(frameON: Boolean, frame: FrameColorViewData?) {
        when {
            frameON && frame != null -> {
                // Each margin is divided by 10 and truncated, so 255 becomes 25; with frame mode
                // off or no frame, all margins are 0.
                val ratio = 10
                binding?.ivPreview?.setFrameConfig(
                    (frame.marginTop / ratio).toInt(),
                    (frame.marginBottom / ratio).toInt(),
                    (frame.marginLeft / ratio).toInt(),
                    (frame.marginRight / ratio).toInt()
                )
            }
            else -> binding?.ivPreview?.setFrameConfig(0, 0, 0, 0)
        }
    }

    /**
     * Changes only local and presenter state and the views; sendModeApplyFrameOn is the call that
     * tells the printer.
     */
    override fun showModeApplyFrameOn() {
        mLiveStreamPresenter.currentFrameState = true
        updateFrameStateViews(true)
    }

    override fun showModeApplyFrameOff() {
        mLiveStreamPresenter.currentFrameState = false
        updateFrameStateViews(false)
    }

    private fun updateFrameStateViews(frameON: Boolean) {
        updateLiveViewConfigByFrameSetting(frameON, mCurrentFrame)
        binding?.apply {
            if (frameON) {
                frameContainer.visible()
                ivFrame.isSelected = true
            } else {
                frameContainer.invisible()
                ivFrame.isSelected = false
            }
        }
    }

    /**
     * Sends the frame setting together with the current effect, so the printer's effect is kept.
     */
    override fun sendModeApplyFrameOn() {
        mLiveStreamPresenter.setInfoStreaming(true, mCurrentEffectState)
    }

    override fun sendModeApplyFrameOff() {
        mLiveStreamPresenter.setInfoStreaming(false, mCurrentEffectState)
    }

    /**
     * Applies a default color picked from the color list to the frame and hides the color picker.
     * @param color color corresponding position.
     */
    override fun onColorSelected(position: Int, color: Int) {
        binding?.apply {
            rvDefaultColor.setSelectPosition(color, false)
            colorProgressLiveView.gone()
            mPickColorAdapter.setColorOfFrame(color)
        }
    }

    /**
     * Do select on rainbow color, picker will show and ready to listen event emitter color frequently.
     * @param position position item when selected.
     * @param color color corresponding position.
     */
    override fun onRainbowColorSelected(position: Int, color: Int) {
        binding?.apply {
            // Tapping the rainbow swatch again closes the picker and clears the selection, so it
            // acts as a toggle.
            if (colorProgressLiveView.isVisible) {
                colorProgressLiveView.gone()
                rvDefaultColor.unSelectItem()
            } else {
                rvDefaultColor.setSelectPosition(color, true)
                showColorPicker(color)
            }
        }
    }

    /**
     * The presenter is reset before popping, so a later screen starts from a clean printer state.
     */
    private fun backToPreviousScreen() {
        mLiveStreamPresenter.resetStatePrinter()
        popBackStack()
    }

    private fun showColorPicker(color: Int) {
        binding?.colorProgressLiveView?.apply {
            visible()
            // The picker starts from the tapped swatch's color.
            setInitialHSLValue(color)
        }
    }

    private fun updateRotationViews(rotate: Float) {
        binding?.apply {
            // Each of the three rotation values has its own icon; the adapter gets the same
            // rotation so the template previews match.
            when (rotate) {
                0f -> ivRotate.setImageResource(R.drawable.selected_icon_live_view_rotate_ccw)
                90f -> ivRotate.setImageResource(R.drawable.selected_icon_live_view_rotate_cw)
                -90f -> ivRotate.setImageResource(R.drawable.selected_icon_live_view_rotate_lcw)
            }
            mPickColorAdapter.setRotateFrame(mCurrentRotate)
            clPreview.rotation = rotate
            // Unrotated, the zoom icon is raised by a sixth of the preview width plus the margin
            // dimension, so a 600 px preview adds 100 px; rotated, only the margin is used,
            // rounded to whole pixels.
            val offsetDefaultIconView = if (mCurrentRotate == 0f) ivPreview.width / 6 else 0
            val iconZoomParams = (ivZoom.layoutParams as ConstraintLayout.LayoutParams)
            iconZoomParams.bottomMargin =
                (offsetDefaultIconView + resources.getDimension(R.dimen.live_view_preview_margin)).roundToInt()
            ivZoom.layoutParams = iconZoomParams
            ivZoom.requestLayout()
        }
    }

    /**
     * Get color from event color picker.
     * @param color choice.
     */
    override fun onColorProgressSelected(color: Int) {
        binding?.apply {
            // Updates the swatch and the adapter only; mCurrentFrameColor changes when the panel
            // is accepted.
            rvDefaultColor?.setRainbowColor(color)
        }
        mPickColorAdapter.setColorOfFrame(color)
    }

    /**
     * Trackers to the LiveView screen.
     */
    private fun trackingEnterScreenLiveViewAmplitude() {
        // The cast widens the value type to Any? as the screen logging call expects.
        val params = arrayListOf(
            Pair(
                EVENT_SOURCE.value,
                EventSource.HOME_SCREEN.value
            ) as Pair<String, Any?>
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_LIVE_VIEW, params)
    }

    private fun trackingExitScreenLiveViewAmplitude() {
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_LIVE_VIEW)
    }

    private fun getModelPrinterParam(): Model {
        // UN_KNOW_MODEL is used when no printer is connected.
        return PrinterService.instance.getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL
    }

    /**
     * LIVE VIEW CLICK SHUTTER BUTTON
     */
    private fun trackingLiveViewClickShutterAmplitude() {
        binding?.apply {
            val isFrameOn = if (ivFrame.isSelected) Frame.TRUE else Frame.FALSE
            val effectState = when {
                ivEffectBW.isSelected -> Effect.B_W
                ivEffectVivid.isSelected -> Effect.VIVID
                else -> Effect.NONE
            }
            val ratioState = if (ivRatio22.isSelected) Ratio.TWO_TWO else Ratio.TWO_THREE
            // The model is always sent and the printer ID only when a printer is connected; frame
            // and effect are added only for ZV_223, and ratio only for ZV_123.
            val properties = ArrayList<Pair<String, Any>>()
            properties.add(
                Pair(
                    MODEL.value,
                    getModelPrinterParam().value
                )
            )
            PrinterService.instance.getCurrentPrinter()?.also {
                properties.add(
                    Pair(
                        PRINTER_ID.value,
                        it.getPrinterIDParam()
                    )
                )
            }
            if (getModelPrinterParam() == Model.ZV_223) {
                properties.add(Pair(FRAME.value, isFrameOn.value))
                properties.add(Pair(EFFECT.value, effectState.value))
            }
            if (getModelPrinterParam() == Model.ZV_123) {
                properties.add(Pair(RATIO.value, ratioState.value))
            }
            firebaseTrackingManager.logInteraction(
                EventNameFirebase.LIVE_VIEW_CLICK_SHUTTER,
                properties
            )
        }
    }

    /**
     * LIVE VIEW CLICK EFFECT BUTTON
     */
    private fun trackingLiveViewClickEffectAmplitude() {
        binding?.apply {
            // Previous is read from the effect indicators, which still show the last preview
            // header when the click runs, and current is the next step in the NONE, BW, VIVID
            // cycle.
            val pair = when {
                ivEffectBW.isSelected -> {
                    Pair(PreviousEffect.B_W, CurrentEffect.VIVID)
                }
                ivEffectVivid.isSelected -> {
                    Pair(PreviousEffect.VIVID, CurrentEffect.NONE)
                }
                else -> {
                    Pair(PreviousEffect.NONE, CurrentEffect.B_W)
                }
            }
            val properties = ArrayList<Pair<String, Any>>()
            properties.add(
                Pair(
                    MODEL.value,
                    getModelPrinterParam().value
                )
            )
            PrinterService.instance.getCurrentPrinter()?.also {
                properties.add(
                    Pair(
                        PRINTER_ID.value,
                        it.getPrinterIDParam()
                    )
                )
            }
            properties.add(Pair(CURRENT_EFFECT.value, pair.second.value))
            properties.add(Pair(PREVIOUS_EFFECT.value, pair.first.value))
            firebaseTrackingManager.logInteraction(
                EventNameFirebase.LIVE_VIEW_CLICK_EFFECT,
                properties
            )
        }
    }

    /**
     * LIVE VIEW CLICK FRAME BUTTON
     */
    private fun trackingLiveViewClickFrameAmplitude() {
        val isSelect = binding?.ivFrame?.isSelected
        // Runs after the frame click has flipped the selection, so selected means the frame was
        // just turned on.
        val pair = if (isSelect == true) {
            Pair(PreviousValueLiveView.FALSE, CurrentValueLiveView.TRUE)
        } else {
            Pair(PreviousValueLiveView.TRUE, CurrentValueLiveView.FALSE)
        }
        val properties = ArrayList<Pair<String, Any>>()
        properties.add(
            Pair(
                MODEL.value,
                getModelPrinterParam().value
            )
        )
        PrinterService.instance.getCurrentPrinter()?.also {
            properties.add(
                Pair(
                    PRINTER_ID.value,
                    it.getPrinterIDParam()
                )
            )
        }
        properties.add(Pair(CURRENT_VALUE.value, pair.second.value))
        properties.add(Pair(PREVIOUS_VALUE.value, pair.first.value))
        firebaseTrackingManager.logInteraction(EventNameFirebase.LIVE_VIEW_CLICK_FRAME, properties)
    }

    /**
     * LIVE VIEW CLICK RATIO BUTTON
     */
    private fun trackingLiveViewClickRatioAmplitude() {
        // Runs after the ratio click has toggled mCurrentRatio, so 2:3 now means the previous
        // value was 2:2.
        val pair = when (mCurrentRatio) {
            AspectRatio.IMAGE_ASPECT_RATIO_2_3 -> {
                Pair(PreviousValue.TWO_TWO, CurrentValue.TWO_THREE)
            }
            AspectRatio.IMAGE_ASPECT_RATIO_2_2 -> {
                Pair(PreviousValue.TWO_THREE, CurrentValue.TWO_TWO)
            }
        }
        val properties = ArrayList<Pair<String, Any>>()
        properties.add(
            Pair(
                MODEL.value,
                getModelPrinterParam().value
            )
        )
        PrinterService.instance.getCurrentPrinter()?.also {
            properties.add(
                Pair(
                    PRINTER_ID.value,
                    it.getPrinterIDParam()
                )
            )
        }
        properties.add(Pair(CURRENT_VALUE.value, pair.second.value))
        properties.add(Pair(PREVIOUS_VALUE.value, pair.first.value))
        firebaseTrackingManager.logInteraction(EventNameFirebase.LIVE_VIEW_CLICK_RATIO, properties)
    }

    private fun getParamsTracking(): ArrayList<Pair<String, Any>> {
        // Unlike the click trackers, this sends no model either when no printer is connected,
        // returning an empty list.
        val properties = ArrayList<Pair<String, Any>>()
        PrinterService.instance.getCurrentPrinter()?.also {
            properties.add(
                Pair(
                    MODEL.value,
                    getModelPrinterParam().value
                )
            )
            properties.add(
                Pair(
                    PRINTER_ID.value,
                    it.getPrinterIDParam()
                )
            )
        }
        return properties
    }

    private fun trackingLiveViewPrinterShutterPressedAmplitude() {
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.LIVE_VIEW_PRINTER_SHUTTER_PRESSED,
            getParamsTracking()
        )
    }

    private fun trackingLiveViewDisplayPrinterOverlayAmplitude() {
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.LIVE_VIEW_DISPLAY_CONFIRM_PRINT_OVERLAY,
            getParamsTracking()
        )
    }

    companion object {
        /**
         * Both timeouts are in milliseconds, as CountDownTimer expects: 3000 for the stop fallback
         * and 7000 for the capture request.
         */
        private const val TIME_WAIT_STOP_LIVE_VIEW: Long = 3000
        private const val TIME_WAIT_REQUEST_TIME_OUT: Long = 7000

        /**
         * The effect click cycles these in declaration order, and showEffectIndicator sets them
         * from the header's effect bits.
         */
        enum class EffectMode {
            NONE, BW, VIVID
        }
    }
}
