/*
 * Runs a remote-shutter screen for a connected printer: the user picks a self-timer delay and a
 * 2:2 or 2:3 aspect ratio, then presses the shutter, and RemoteShootingPresenter is asked to
 * shoot. The shutter click goes to startCapturePrint, which locks the controls and calls
 * startShootingPrinter. When startProgress is invoked, it either counts down once per second or
 * plays the shoot animation at once, then arms a 7-second timeout. The animation listener, the
 * shooting-end and error callbacks, and the timeout all unlock the screen through
 * enableButtonShooting and finishCountDown. The shared flags mIsBackButton and mCountDownTimer
 * block leaving the screen and prevent overlapping countdowns.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentRemoteShootingScreenBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.FlashMode
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.GroupMenuItem
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.RemoteShootingPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.GPSUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.TimeUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.ui.RemoteShootAnimationLayout
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideCurrentOut
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slidePrevIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl

class RemoteShootingView : BaseFragmentViewBinding<FragmentRemoteShootingScreenBinding>(),
    IRemoteShootingView, RemoteShootAnimationLayout.IRemoteShootAnimationListener {

    /**
     * Non-null only while a self-timer countdown is running; startProgress checks it so a second
     * countdown cannot start on top of one already running.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private var mShowDisConnectPrinter = false
    /**
     * Attached and detached along with the view, and resumed and paused before the fragment's own
     * lifecycle calls.
     */
    private var mRemoteShootingPresenter = RemoteShootingPresenter()
    /**
     * Current self-timer choice, sent to startShootingPrinter; the screen starts with the timer
     * off.
     */
    private var mTimerShoot = TimerShoot.ALWAYS_OFF
    /**
     * Toggled by the ratio button and overwritten by the printer's own ratio whenever printer info
     * is loaded.
     */
    private var mAspectRatio: AspectRatio = AspectRatio.IMAGE_ASPECT_RATIO_2_2
    /**
     * True while leaving the screen is allowed; startCapturePrint clears it, and
     * enableButtonShooting, finishCountDown and the no-delay branch of startProgress set it again.
     */
    private var mIsBackButton = true
    /**
     * Holds the four timer option labels, filled in initView; setTextViewSelected marks one of
     * them as selected.
     */
    private var mListLabelTimer: ArrayList<LabelView> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.fragment_remote_shooting_screen
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRemoteShootingScreenBinding {
        return FragmentRemoteShootingScreenBinding.inflate(inflater, container, false)
    }

    override fun getScreenView(): EventTracking = EventTracking.REMOTE_SHOOTING_VIEW

    override fun setToolbarMenu(groupMenu: GroupMenuItem) {

    }

    override fun initView() {
        binding?.apply {
            // Keeps the bottom controls laid out left-to-right even when the app locale is
            // right-to-left.
            if (LocaleHelper.isRTL) {
                remoteShootingBottomContainer?.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            // Must be filled before setTimerState runs below, because that call selects one of
            // these labels.
            mListLabelTimer = arrayListOf(tvTimerOff, tvTimer3s, tvTimer5s, tvTimer10s)
            ivRatio.isSelected = true
            setOnClickView()
            remoteAnimation.setListener(this@RemoteShootingView)
            // Syncs the labels with the default timer; the menu-closing step inside does nothing
            // while the option strip is not visible.
            setTimerState(mTimerShoot)
            trackingEnterRemoteShootingViewAmplitude()
        }
    }

    private fun setOnClickView() {
        binding?.let { binder ->
            getSafetyClickListener().setViewClickListener(binder.ivTimerShoot) {
                // The timer icon opens the option strip, while tapping the value text closes it
                // again.
                showViewSelectedItem(binder.llSelectTimer, true)
            }

            getSafetyClickListener().setViewClickListener(binder.ivTimerValue) {
                showViewSelectedItem(binder.llSelectTimer, false)
            }

            getSafetyClickListener().setViewClickListener(binder.tvTimerOff) {
                setTimerState(TimerShoot.ALWAYS_OFF)
            }

            getSafetyClickListener().setViewClickListener(binder.tvTimer3s) {
                setTimerState(TimerShoot.THREE_SEC)
            }
            getSafetyClickListener().setViewClickListener(binder.tvTimer5s) {
                setTimerState(TimerShoot.FIVE_SEC)
            }
            getSafetyClickListener().setViewClickListener(binder.tvTimer10s) {
                setTimerState(TimerShoot.TEN_SEC)
            }

            // Closes the timer strip before shooting; the shot itself only starts when a printer
            // is known.
            getSafetyClickListener().setViewClickListener(binder.ivShooting) {
                showViewSelectedItem(binder.llSelectTimer, false)
                startCapturePrint()
                trackingRemoteShootClickedShutterAmplitude()
            }

            getSafetyClickListener().setViewClickListener(binder.ivRatio) {
                showViewSelectedItem(binder.llSelectTimer, false)
                // Two-way toggle, so each tap flips the ratio: for example, 2:2 becomes 2:3 and a
                // further tap brings back 2:2.
                when (mAspectRatio) {
                    AspectRatio.IMAGE_ASPECT_RATIO_2_2 -> {
                        setAspectRatio(AspectRatio.IMAGE_ASPECT_RATIO_2_3)
                    }

                    AspectRatio.IMAGE_ASPECT_RATIO_2_3 -> {
                        setAspectRatio(AspectRatio.IMAGE_ASPECT_RATIO_2_2)
                    }
                }
                trackingRemoteShootClickedChangeRatioAmplitude()
            }
        }
    }

    override fun getTitleScreen(): Any = getTranslatedString(R.string.remoteShootingScreenTitle)

    override fun initData(data: Bundle?) {

    }

    override fun onStartShooting() {

    }

    override fun onAttachView() {
        mRemoteShootingPresenter.attachView(this)
    }

    override fun onDetachView() {
        mRemoteShootingPresenter.detachView()
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the last connected printer's ratio and flash icon before any status update
        // arrives; if nothing is stored, the defaults stay.
        val infoPrinter = UserDataDefaults.getInstance().lastConnectPrinter
        infoPrinter?.let {
            loadDataToView(it)
        }
    }

    override fun onNavigationIconClicked() {
        // Leaving is only allowed when no shot is in progress; a pending countdown is cancelled
        // first so that its callbacks no longer run after the screen is popped.
        if (mIsBackButton) {
            if (mCountDownTimer != null) {
                mCountDownTimer?.cancel()
                mCountDownTimer = null
            }
            popBackStack()
            trackingExitRemoteShootingViewAmplitude()

        }
    }

    override fun notifyStatusPrinter(printerInfo: PrinterInfo?, errorPrinterError: PrinterError?) {
        // A non-null status refreshes the ratio and flash icon. A null status is treated as a
        // disconnect: the paper-jam dialog is hidden and the DISCONNECT error goes through
        // onError, which also unlocks the controls.
        if (printerInfo != null) {
            mShowDisConnectPrinter = false
            loadDataToView(printerInfo)
            DebugLog.d("notifyStatusPrinter $errorPrinterError")
        } else {
            hideDialogPaperJamPlutoII()
            onError(PrinterError.DISCONNECT)
        }
    }

    override fun onResume() {
        mRemoteShootingPresenter.onResume()
        super.onResume()
    }

    override fun onPause() {
        mRemoteShootingPresenter.onPause()
        super.onPause()
    }


    override fun startProgress(timerShoot: TimerShoot) {
        binding?.apply {
            // Ignores repeated calls while the countdown text is shown or a countdown timer
            // exists, so countdowns cannot stack.
            if (tvCountDownShoot.visibility != View.VISIBLE && mCountDownTimer == null) {
                enableClickButton(false, ivNavigation)

                if (timerShoot != TimerShoot.ALWAYS_OFF) {
                    tvCountDownShoot.visibility = View.VISIBLE
                    // With a value of 3, the timer runs for 3000 ms with a 1000 ms interval. The
                    // first onTick shows 3, and each later tick shows one less, because count
                    // drops after each display.
                    var count = timerShoot.value
                    mCountDownTimer = object : CountDownTimer(
                        timerShoot.value * 1000L,
                        1000
                    ) {
                        override fun onTick(millisUntilFinished: Long) {
                            tvCountDownShoot.text = count.toString()
                            count--
                        }

                        // When the countdown ends, the animation plays and the countdown UI is
                        // reset. The request timeout is cancelled and then started again, so it
                        // counts its 7 seconds from this moment.
                        override fun onFinish() {
                            remoteAnimation.visibility = View.VISIBLE
                            remoteAnimation.start()
                            finishCountDown()
                            mCountDownRequestTimeout.cancel()
                            mCountDownRequestTimeout.start()
                        }
                    }.start()
                } else {
                    // With no delay, the animation plays immediately and the same state reset is
                    // done inline. The navigation icon stays dimmed until finishCountDown runs
                    // from a later callback or from the timeout.
                    remoteAnimation.visibility = View.VISIBLE
                    remoteAnimation.start()
                    mCountDownTimer?.cancel()
                    mCountDownTimer = null
                    mIsBackButton = true
                    tvCountDownShoot.visibility = View.GONE
                    mCountDownRequestTimeout.cancel()
                    mCountDownRequestTimeout.start()
                }
            }
        }

    }

    /**
     * Can be called whether or not a countdown exists. It clears the timer, allows back navigation
     * again, re-enables the navigation icon and hides the countdown text.
     */
    fun finishCountDown() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mIsBackButton = true
        enableClickButton(true, ivNavigation)
        binding?.tvCountDownShoot?.visibility = View.GONE
    }

    /**
     * Called through the animation listener registered in initView once the shoot animation ends;
     * it hides the animation and unlocks the shutter.
     */
    override fun onFinish() {
        binding?.remoteAnimation?.visibility = View.INVISIBLE
        enableButtonShooting()
    }

    override fun onError(error: PrinterError) {
        // The base class handles the error first; after that, the shutter, countdown and back
        // navigation are all reset, so an error never leaves the screen locked.
        super.onError(error)
        enableButtonShooting()
        finishCountDown()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    override fun onShootingEnd() {
        finishCountDown()
        enableButtonShooting()
    }

    override fun onErrorElse() {
        finishCountDown()
        enableButtonShooting()
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    override fun onClickedConfirmPrinterError(error: PrinterError) {
        super.onClickedConfirmPrinterError(error)
        // After a disconnect the user cannot shoot any more, so confirming that error also leaves
        // the screen.
        if (error == PrinterError.DISCONNECT) {
            popBackStack()
        }
    }

    /**
     * Undoes what startCapturePrint does. It shows the shutter, stops the spinner, re-enables the
     * ratio and timer controls, cancels the pending timeout and tells the presenter to stop
     * listening for the shot.
     */
    private fun enableButtonShooting() {
        binding?.apply {
            mIsBackButton = true
            setStateViewCapture(true)
            ivShooting.visibility = View.VISIBLE
            ivShootingProgress.clearAnimation()
            ivShootingProgress.visibility = View.INVISIBLE
            mCountDownRequestTimeout.cancel()
            mRemoteShootingPresenter.stopShootingListenerPrinter()
        }
    }

    // Restores the shooting controls if the printer does not answer in time
    val mCountDownRequestTimeout: CountDownTimer =
        object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
            override fun onTick(millisUntilFinished: Long) {

            }

            // Fires if no ending callback cancels the timeout within TIME_WAIT_REQUEST_TIME_OUT
            // after startProgress armed it; it then unlocks the screen as if the shot had ended.
            // The tick handler is empty, so only the end matters.
            override fun onFinish() {
                DebugLog.d("PhotoShoot: Time out no return resume")
                enableButtonShooting()
                finishCountDown()
            }
        }

    private fun showViewSelectedItem(view: LinearLayout, isShow: Boolean) {
        binding?.apply {
            // When opening, the shutter and timer controls are hidden and the strip slides by
            // minus (width minus end margin). For example, a width of 300 px and a margin of 40 px
            // gives -260.
            if (isShow) {
                ivShooting.visibility = View.INVISIBLE
                ivTimerShoot.visibility = View.INVISIBLE
                tvTimerShoot.visibility = View.INVISIBLE
                view.visibility = View.VISIBLE
                view.slideCurrentOut(
                    -(view.width - resources.getDimension(R.dimen.live_view_margin_end_timer))
                )
            } else {
                // Closing only animates a visible strip. The listener restores the controls after
                // the slide and then removes itself, so later animations on the same view do not
                // repeat it.
                if (view.visibility == View.VISIBLE) {
                    view.animate().setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            view.visibility = View.INVISIBLE
                            ivShooting.visibility = View.VISIBLE
                            ivTimerShoot.visibility = View.VISIBLE
                            tvTimerShoot.visibility = View.VISIBLE
                            view.animate().setListener(null)
                        }
                    })
                    view.slidePrevIn()
                }
            }
        }
    }

    private fun setTimerState(timer: TimerShoot) {
        binding?.apply {
            mTimerShoot = timer
            // The text from txtValue is then replaced in every branch: an empty string when the
            // timer is off, otherwise a translated label.
            tvTimerShoot.text = mTimerShoot.txtValue
            val labelViewSelect = when (timer) {
                TimerShoot.ALWAYS_OFF -> {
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
            // After updating the button, this marks the chosen option in the strip and closes the
            // strip.
            setTextViewSelected(labelViewSelect)
            showViewSelectedItem(llSelectTimer, false)
        }
    }

    private fun setAspectRatio(aspectRatio: AspectRatio) {
        // The field is updated first, so that showAspectRatio reads the new value. The presenter
        // receives the same ratio.
        mAspectRatio = aspectRatio
        getTrackingAnalyticManager().setEventTracking(
            EventTracking.ACTION_REMOTE_SHOOTING_RATIO,
            EventTracking.CATEGORY_REMOTE_SHOOTING
        )
        mRemoteShootingPresenter.setAspectRatio(aspectRatio)
        showAspectRatio()
    }


    private fun showAspectRatio() {
        // Exactly one of the two ratio indicators (icon and text) shows as selected.
        val isSelected22 = mAspectRatio == AspectRatio.IMAGE_ASPECT_RATIO_2_2
        binding?.apply {
            ivRatio22.isSelected = isSelected22
            tvRatio22.isSelected = isSelected22
            ivRatio23.isSelected = !isSelected22
            tvRatio23.isSelected = !isSelected22
        }

    }

    private fun startCapturePrint() {
        // Without known printer info the shutter does nothing. If the print queue is busy, onError
        // reports BUSY_PRINTING and resets the controls instead of shooting.
        if (mRemoteShootingPresenter.getPrinterInfo() != null) {
            if (mRemoteShootingPresenter.checkPrintImageQueue()) {
                onError(PrinterError.BUSY_PRINTING)
                return
            }
            getTrackingAnalyticManager().setEventTracking(
                EventTracking.ACTION_REMOTE_SHOOTING_TAKE_PHOTO,
                EventTracking.CATEGORY_REMOTE_SHOOTING
            )
            // Blocks back navigation and swaps the shutter for a spinning progress icon until one
            // of the ending paths calls enableButtonShooting.
            mIsBackButton = false
            binding?.apply {
                ivShooting.visibility = View.INVISIBLE
                ivShootingProgress.twirl()
            }
            setStateViewCapture(false)

            // Coordinates are sent only when the GPS setting is on; otherwise both values are 0.0.
            val isGps = UserDataDefaults.getInstance().GPSON
            val gpsN = if (isGps) GPSUtils.getGPS(0) else 0.0
            val gpsE = if (isGps) GPSUtils.getGPS(1) else 0.0

            // The timer choice is only passed along here; the visible countdown is started by
            // startProgress.
            mRemoteShootingPresenter.startShootingPrinter(
                mRemoteShootingPresenter.getPrinterInfo()!!,
                gpsN,
                gpsE,
                mTimerShoot,
                TimeUtils.getTime(),
                TimeUtils.getTimezone()
            )
        }
    }

    /**
     * Only the ratio and timer controls change here; the shutter's visibility is handled
     * separately by the shooting methods.
     */
    private fun setStateViewCapture(isEnable: Boolean) {
        binding?.apply {
            ivRatio.isEnabled = isEnable
            ivTimerShoot.isEnabled = isEnable
            tvTimerShoot.isEnabled = isEnable
        }
    }

    private fun loadDataToView(printerInfo: PrinterInfo?) {
        if (printerInfo != null) {
            // The printer's ratio replaces the ratio chosen locally, so each status update can
            // change the selected ratio.
            mAspectRatio = printerInfo.aspectRadio
            showAspectRatio()
            binding?.apply {
                when (printerInfo.flashModeSetting) {
                    FlashMode.AUTO -> {
                        ivFlashState.setImageResource(R.drawable.icon_remote_pluto_flash_auto)
                    }

                    FlashMode.FILL_LIGHT -> {
                        ivFlashState.setImageResource(R.drawable.icon_remote_pluto_flash_on)
                    }

                    FlashMode.OFF -> {
                        ivFlashState.setImageResource(R.drawable.icon_remote_pluto_flash_off)
                    }
                }
            }
        }
    }

    private fun enableClickButton(isEnable: Boolean, view: View?) {
        // A disabled view is dimmed to half opacity and an enabled one is fully opaque; a null
        // view is ignored.
        view?.isEnabled = isEnable
        if (isEnable) {
            view?.alpha = 1f
        } else {
            view?.alpha = 0.5f
        }

    }

    override fun onBackPressed(): Boolean {
        // Returns true, meaning the back press is consumed, while a shot is in progress, so back
        // is blocked. The exit event is logged in both cases.
        if (mIsBackButton) {
            if (mCountDownTimer != null) {
                mCountDownTimer?.cancel()
                mCountDownTimer = null
            }

            popBackStack()
        }
        trackingExitRemoteShootingViewAmplitude()
        return !mIsBackButton
    }

    private fun setTextViewSelected(labelViewSelect: LabelView) {
        // Selects only the label equal to the argument and clears the other three.
        mListLabelTimer.forEach { it.isSelected = it == labelViewSelect }
    }

    private fun trackingEnterRemoteShootingViewAmplitude() {
        // The screen-entry event carries the home screen as its source.
        var listParams = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.HOME_SCREEN.value)
        )

        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_REMOTE_SHOOTING_VIEW,
            listParams
        )
    }

    private fun trackingExitRemoteShootingViewAmplitude() {

        firebaseTrackingManager.logScreen(
            EventNameFirebase.EXIT_REMOTE_SHOOTING_VIEW
        )
    }

    private fun trackingRemoteShootClickedChangeRatioAmplitude() {

        firebaseTrackingManager.logScreen(
            EventNameFirebase.REMOTE_SHOOT_CLICKED_CHANGE_RATIO
        )
    }

    private fun trackingRemoteShootClickedShutterAmplitude() {

        firebaseTrackingManager.logScreen(
            EventNameFirebase.REMOTE_SHOOT_CLICKED_SHUTTER
        )
    }

    companion object {
        /**
         * Time in milliseconds to wait for the printer before the controls are restored.
         */
        private const val TIME_WAIT_REQUEST_TIME_OUT = 7000L
    }

}
