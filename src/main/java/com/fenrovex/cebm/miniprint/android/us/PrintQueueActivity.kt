/*
 * Hosts a two-tab screen for the print queue and print history. Each tab switch removes the old
 * fragment and puts a fresh one in the main container, and mCurrentFragmentTag keeps the bottom
 * tab selection in step with it. onCreate reads the launch intent extras to pick the first tab,
 * then initView binds the views and, in the major region, follows the shared login state to show
 * or hide loading. NFC records that hold a Bluetooth address go to the presenter to connect, and
 * the connection result is handed to the fragment in the container. Printer errors add an
 * OverlayGuide fragment, and a second login collector opens the buy-paper dialog once the user is
 * logged in, if the guide asked for it.
 */
package com.fenrovex.cebm.miniprint.android.us

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.pairing.ChooseDeviceFragment
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCUpdatePrinterView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintQueueActivityPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintHistoryFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.Constant.LoggingState
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.disable
import com.fenrovex.cebm.miniprint.android.us.utils.enable
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.showToolTip
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen hosting the print queue and print history tabs.
 */

@AndroidEntryPoint(NFCReaderActivity::class)
class PrintQueueActivity : Hilt_PrintQueueActivity(), View.OnClickListener {

    /**
     * Set through the OverlayGuide callback and read by the login collector started in
     * showDialogErrorWithTutorial. It is reset to false before buyPaper runs, when login fails or
     * is absent, and when that collector is replaced.
     */
    override var isClickBuyPaper = false

    private var mainView: FrameLayout? = null

    private var printQueueBottomNavigation: LinearLayout? = null

    private var printQueueContainer: LabelView? = null
    private var printHistoryContainer: LabelView? = null
    private var viewTrademarkPrint: ImageView? = null
    /**
     * Starts as the queue tag, so displayPrintQueueView returns early until the history tab has
     * been shown at least once.
     */
    private var mCurrentFragmentTag = TAG_PRINT_QUEUE
    /**
     * Becomes true on the first initView run. After that, later runs (for example after an overlay
     * is dismissed) skip registering the HelloKittyMode observer again.
     */
    private var isInitTabContainer = false
    private var buyPaperWebViewDialog: BuyPaperDialog? = null
    /**
     * True only while an overlay added for DISCONNECT or NO_CURRENT_PRINTER is showing. It blocks
     * repeat overlays for those two errors, and no others.
     */
    private var isShowDialogErrorWithTutorial = false
    /**
     * Cancelled and replaced on each major-region call to showDialogErrorWithTutorial, so only one
     * buy-paper login collector runs at a time.
     */
    private var checkLoggedInJob: Job? = null
    /**
     * Kept so that repeated initView calls start no second login collector while this one is
     * active.
     */
    private var loginStateJob: Job? = null
    private var isOpenFromHome = false
    var overlayGuide: OverlayGuide? = null

    private val mMainPresenter = PrintQueueActivityPresenter()

    companion object {
        const val TAG_PRINT_QUEUE = "PrintQueue"
        const val TAG_PRINT_HISTORY = "PrintHistory"
        // Keys read from the launch intent in onCreate. SHOULD_PRINT_DEFAULT applies when the
        // extras or the key are missing.
        const val SHOULD_PRINT_KEY = "SHOULD_PRINT_KEY"
        const val CLICK_BTN_QUEUE_KEY = "click_btn_queue"
        const val OPEN_FROM_HOME_SCREEN = "open_from_home_screen"
        const val SHOULD_PRINT_DEFAULT = true
        const val GO_TO_PRINT_HISTORY = "go_to_print_history"
    }

    override fun getLayoutId() = R.layout.activity_print_queue

    override fun getContainerView() = R.id.mainView

    private var mToolsTip: BaseToolsTip? = null

    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {
        // The fragment can implement both interfaces, so both checks run independently rather than
        // as alternatives.
        val fragment = supportFragmentManager.findFragmentById(R.id.mainView)
        if (fragment is NFCUpdatePrinterView) {
            fragment.updateAddedPrinterByNFC(printerInfo)
        }
        if(fragment is BasePrintingView) {
            fragment.notifyStatusPrinter(printerInfo)
        }
    }

    override fun onNFCReadRecords(records: List<String>) {
        // checkBluetoothAddress accepts only six colon-separated pairs of uppercase hex digits.
        // The first matching record is used, and when none matches nothing is connected.
        val macAddress = records.firstOrNull { BluetoothAdapter.checkBluetoothAddress(it) }
        macAddress?.let { mMainPresenter.connectPrinter(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout flags let content draw under the status bar. The inset listener then pads the
        // container's parent by the top inset and consumes the insets, so children do not apply
        // them a second time.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        (mainView?.parent as ViewGroup).setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets.consumeSystemWindowInsets()
        }

        // Stored so that every PrintQueueView created later by a tab switch gets the same value.
        isOpenFromHome = intent?.extras?.getBoolean(OPEN_FROM_HOME_SCREEN, false) ?: false
        // The history extra takes precedence, so the print and queue-click extras are ignored when
        // it is true.
        if (intent?.extras?.getBoolean(GO_TO_PRINT_HISTORY, false) == true) {
            displayPrintHistoryView()
        } else {
            // With no extras at all, shouldPrint is true and isClickBtnPrintQueue is false.
            val shouldPrint = intent?.extras?.getBoolean(SHOULD_PRINT_KEY, SHOULD_PRINT_DEFAULT)
                ?: SHOULD_PRINT_DEFAULT
            val isClickBtnPrintQueue =
                intent?.extras?.getBoolean(CLICK_BTN_QUEUE_KEY, false) ?: false

            showPrintingDialog(
                isClickQueue = isClickBtnPrintQueue,
                shouldPrint = shouldPrint,
                isOpenFromHome = isOpenFromHome
            )
            printQueueContainer?.isSelected = true
        }
        // initView rebinds the tab views and click listeners each time it runs, so this flag
        // prevents a second run here.
        if (!isInitTabContainer) {
            initView()
        }
    }

    /**
     * Can run more than once, from onCreate and from overlay dismissal. Each run rebinds the views
     * and click listeners.
     */
    override fun initView() {
        mainView = findViewById(R.id.mainView)
        printQueueContainer = findViewById(R.id.printQueueContainer)
        printHistoryContainer = findViewById(R.id.printHistoryContainer)
        viewTrademarkPrint = findViewById(R.id.viewTrademarkPrint)
        printQueueBottomNavigation = findViewById(R.id.printQueueBottomNavigation)
        printHistoryContainer?.setOnClickListener(this)
        printQueueContainer?.setOnClickListener(this)
        if (!isInitTabContainer) {
            viewTrademarkPrint?.let { HelloKittyMode.observeKittyDeviceConnected(it, this) }
        }
        isInitTabContainer = true

        // Runs only in the major region and only when no login collector is already active.
        if (UserDataDefaults.getInstance().isMajorRegion() && loginStateJob?.isActive != true) {
            loginStateJob = lifecycleScope.launch {
                // Collects in lifecycleScope, so collection stops when the activity is destroyed.
                PrinterService.getInstance().isLoggedIn().collect { loggedState ->
                    when (loggedState) {
                        LoggingState.LOGGING_IN_TOKEN -> {
                            withContext(Dispatchers.Main) {
                                showLoading()
                            }
                        }
                        LoggingState.LOGGING_IN_USER_INFO -> {
                            withContext(Dispatchers.Main) {
                                showLoading()
                            }
                            // Advances the shared login state to LOGGED_IN only when the user has
                            // not changed.
                            if (!PrinterService.getInstance().getUserChanged()) {
                                PrinterService.getInstance().setLoggedIn(LoggingState.LOGGED_IN)
                            }
                        }
                        LoggingState.NOT_LOGGED_IN -> {
                            hideLoading()
                        }
                        LoggingState.LOGGING_FAILED -> {
                            // A failed login is turned back into NOT_LOGGED_IN in the shared
                            // state.
                            PrinterService.getInstance().setLoggedIn(LoggingState.NOT_LOGGED_IN)
                        }
                        LoggingState.LOGGED_IN -> {
                            hideLoading()
                        }
                    }
                }
            }
        }
    }

    override fun onAttachView() {
        super.onAttachView()
        // The presenter is created with the activity but can only reach this view after being
        // attached here.
        mMainPresenter.attachView(this)
    }

    override fun isUpgradeFirmware(isUpgrade: Boolean) {

    }

    /**
     * Passes the back press to the fragment of the current tab
     */
    override fun onBackPressed() {
        // Let the default handling run while a ChooseDeviceFragment is in the back stack
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Walks the fragments from the most recently added backwards. Any ChooseDeviceFragment
            // found hands the press to the default handling, which pops the back stack.
            val fragmentList = supportFragmentManager.fragments
            val listIterator = fragmentList.listIterator(fragmentList.size)
            while (listIterator.hasPrevious()) {
                val fragment = listIterator.previous()
                if (fragment is ChooseDeviceFragment) {
                    super.onBackPressed()
                    return
                }
            }
        }

        // Otherwise the tab fragment handles the press, and the activity's default handling does
        // not run.
        if (mCurrentFragmentTag == TAG_PRINT_QUEUE) {
            mPrintQueueView?.onBackPressed()
        } else {
            mPrintHistoryView?.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Taps within 300 ms of the previous accepted tap are ignored, across both tabs.
        if (!CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS))
            return

        // The view is matched by identity against the stored tab containers.
        when (v) {
            printHistoryContainer -> {
                // The print-again tooltip is anchored on the history tab, so it is closed before
                // that tab opens.
                mToolsTip?.let {
                    if (it.isTooltipShow()) {
                        mToolsTip?.dismissTooltip()
                    }
                }
                displayPrintHistoryView()
            }
            printQueueContainer -> {
                displayPrintQueueView(
                    shouldPrint = false,
                    isUpdateClickBtnPrintQueue = false,
                    isCheckError = false,
                    isOpenFromHome = isOpenFromHome
                )
            }
        }
    }

    /**
     * Show PrintQueueView fragment and change status BottomView
     */
    private fun displayPrintQueueView(
        shouldPrint: Boolean,
        isUpdateClickBtnPrintQueue: Boolean,
        isCheckError: Boolean,
        isOpenFromHome: Boolean
    ) {
        // Tapping the tab already shown does nothing and does not rebuild the fragment.
        if (mCurrentFragmentTag == TAG_PRINT_QUEUE) {
            return
        }
        mCurrentFragmentTag = TAG_PRINT_QUEUE
        showBottomView()
        // The old instance is removed and a new one made, so the tab's fragment state is not kept
        // between switches.
        mPrintQueueView?.let { removeFragment(it) }
        mPrintQueueView = PrintQueueView()
        mPrintQueueView?.let {
            it.shouldPrint = shouldPrint
            it.isCheckError = isCheckError
            it.isOpenFromHome = isOpenFromHome
            // Only a true value clears isClickBtnPrintQueue on the new fragment. False leaves the
            // fragment's own default.
            if (isUpdateClickBtnPrintQueue) {
                it.isClickBtnPrintQueue = false
            }
            replaceFragment(it, false, tag = mCurrentFragmentTag)
        }
        trackingActivatePrintQueueTabAmplitude()
    }

    private fun displayPrintHistoryView() {
        if (mCurrentFragmentTag == TAG_PRINT_HISTORY) {
            return
        }
        mCurrentFragmentTag = TAG_PRINT_HISTORY
        showBottomView()
        // Same rebuild rule as the queue tab: each switch gets a new PrintHistoryFragment.
        mPrintHistoryView?.let { removeFragment(it) }
        mPrintHistoryView = PrintHistoryFragment()
        mPrintHistoryView?.let {
            replaceFragment(
                fragment = it,
                withAnimation = false,
                tag = mCurrentFragmentTag
            )
        }
        trackingActivatePrintHistoryTabAmplitude()
    }

    /**
     * Update BottomView UI
     */
    private fun showBottomView() {
        // Exactly one tab is marked selected, chosen by the current tag.
        if (mCurrentFragmentTag == TAG_PRINT_QUEUE) {
            printQueueContainer?.isSelected = true
            printHistoryContainer?.isSelected = false
        } else {
            printHistoryContainer?.isSelected = true
            printQueueContainer?.isSelected = false
        }
    }

    fun disableBottomMenu(isDisable: Boolean) {
        // Disabling leaves the current tab usable and disables only the other one. Enabling
        // restores both.
        if (isDisable) {
            if (mCurrentFragmentTag == TAG_PRINT_QUEUE) {
                printHistoryContainer?.disable()
            } else {
                printQueueContainer?.disable()
            }
        } else {
            printHistoryContainer?.enable()
            printQueueContainer?.enable()
        }
    }

    fun showDialogErrorWithTutorial(printerError: PrinterError, isDismissible: Boolean = true) {
        // Duplicates are suppressed only for these two errors. Any other error type can add an
        // overlay again.
        if (printerError == PrinterError.DISCONNECT
            || printerError == PrinterError.NO_CURRENT_PRINTER
        ) {
            if (isShowDialogErrorWithTutorial) {
                return
            }
        }
        // No overlay is added when one is already the current fragment or a fragment tagged with
        // the PAPER_EMPTY name exists. The login collector below starts either way.
        if (getCurrentFragment() !is OverlayGuide && supportFragmentManager.findFragmentByTag(
                PrinterError.PAPER_EMPTY.nameError
            ) == null
        ) {
            // newInstance can return null. Then nothing is added and the flag stays as it was.
            overlayGuide = OverlayGuide.newInstance(
                errorType = printerError,
                isDismissible = isDismissible,
                isOpenBuyPaper = { isEntrySetupPrintBtn ->
                    isClickBuyPaper = isEntrySetupPrintBtn
                },
            )?.apply {
                // Set only for a guide that is added here, whose dismissal clears it again.
                isShowDialogErrorWithTutorial = printerError == PrinterError.DISCONNECT
                        || printerError == PrinterError.NO_CURRENT_PRINTER
                supportFragmentManager.beginTransaction().run {
                    add(this@apply, this@apply.getOverlayGuideTag())
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // state has been saved, instead of throwing.
                    commitAllowingStateLoss()
                }
                setOnDismiss {
                    isShowDialogErrorWithTutorial = false
                    // Rebinding through initView is repeat-safe, because isInitTabContainer and
                    // the active-job check stop the observer and the login collector being set up
                    // twice.
                    this@PrintQueueActivity.initView()
                }
                setOnBuyPaper {
                    switchLogicBuyPaper()
                }
            }
        }

        if(UserDataDefaults.getInstance().isMajorRegion()) {
            // check user login
            if (checkLoggedInJob != null) {
                // A pending buy-paper request from an earlier overlay is dropped before its
                // collector is cancelled.
                isClickBuyPaper = false
                checkLoggedInJob?.cancel()
            }
            checkLoggedInJob = lifecycleScope.launch {
                PrinterService.getInstance().isLoggedIn().collect {loggedState ->
                    when (loggedState) {
                        LoggingState.LOGGED_IN -> {
                            // The flag is cleared before buyPaper, so a later LOGGED_IN emission
                            // does not open a second dialog.
                            if (isClickBuyPaper) {
                                isClickBuyPaper = false
                                buyPaper()
                            }
                        }
                        LoggingState.NOT_LOGGED_IN -> {
                            isClickBuyPaper = false
                            hideLoading()
                        }
                        LoggingState.LOGGING_FAILED -> {
                            isClickBuyPaper = false
                            hideLoading()
                            // Resets the shared state after a failure, as initView's collector
                            // also does.
                            PrinterService.getInstance().setLoggedIn(LoggingState.NOT_LOGGED_IN)
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * Null when no overlay has been created yet.
     */
    fun getCurrentErrorTypeTutorial() = overlayGuide?.currentErrorTypeTutorial

    fun closeDialogErrorWithTutorial() {
        // The flag is cleared before dismissing, so a new DISCONNECT overlay is allowed even if
        // dismiss throws. The exception is logged with an empty message when it has none.
        isShowDialogErrorWithTutorial = false
        try {
            overlayGuide?.dismiss()
        } catch (e: Exception) {
            DebugLog.e(e.message ?: "")
        }
    }

    fun getPrintQueueView(): PrintQueueView? {
        return mPrintQueueView
    }

    private fun trackingActivatePrintQueueTabAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.ACTIVATE_PRINT_QUEUE_TAB)
    }

    /**
     * trackingActivatePrintHistoryTabAmplitude
     */
    private fun trackingActivatePrintHistoryTabAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.ACTIVATE_PRINT_HISTORY_TAB)
    }

    override fun onLastPrinterConnected(printer: PrinterInfo) {
        // The upgrade starts only when the count is above zero and a queue fragment exists. The
        // base handling runs in every case.
        if (mPrinterService.getTotalGreenDotsImage() > 0) {
            getPrintQueueView()?.startUpgradeTMD(printer)
        }
        super.onLastPrinterConnected(printer)
    }

    override fun rejectCheckUpdateFirmware(): Boolean {
        // Uses the queue fragment's answer, or false when there is no queue fragment.
        getPrintQueueView()?.let { return it.rejectCheckUpdateFirmware() }
        return false
    }

    fun checkBackToPrintQueue(isDisconnected: Boolean) {
        // Acts only on a disconnect. It returns to the queue tab with printing and error checking
        // on and the click flag cleared. This is still a no-op when the queue tab is already
        // shown.
        if (isDisconnected) {
            displayPrintQueueView(
                shouldPrint = true,
                isUpdateClickBtnPrintQueue = true,
                isCheckError = true,
                isOpenFromHome = isOpenFromHome
            )
        }
    }

    fun setShowBottomMenu(isShow: Boolean) {
        if (isShow)
            printQueueBottomNavigation?.visible()
        else
            printQueueBottomNavigation?.gone()
    }

    private fun switchLogicBuyPaper() {
        UserDataDefaults.getInstance()
        buyPaper()
    }

    /**
     * open buy paper web view
     */
    fun buyPaper() {
        // A new dialog is made on every call. Keeping it in buyPaperWebViewDialog lets the error
        // callback close the one shown most recently.
        val buyPaperDialog = BuyPaperDialog.newInstance(LinkUrls.getLink(TypeLink.BUY_PAPER))
        buyPaperDialog.show(supportFragmentManager, "BuyPaperDialog")
        buyPaperDialog.setCallback(object : WebViewCallback {
             override fun onLoadError() {
                // Dismissing while allowing state loss avoids an exception if the callback arrives
                // after the state has been saved.
                buyPaperWebViewDialog?.dismissAllowingStateLoss()
                showWebViewErrorDialog()
            }
        })
        buyPaperWebViewDialog = buyPaperDialog
        TrackingAnalyticManager.getInstances(this)
            .logScreenTracking(EventTracking.BUY_PAPER_VIEW)
    }

    /**
     * show error dialog of webview
     */
    private fun showWebViewErrorDialog() {
        // Prevents a second no-connection dialog from stacking over one that is already visible.
        if(dialogErrorOfWebView?.isShowing == true) {
            return
        }
        dialogErrorOfWebView =
            AlertDialogUtils.showMessageDialog(
                context = this,
                title = getTranslatedString(R.string.generalNoInternetConnectionTitle),
                message = getTranslatedString(R.string.generalNoInternetConnectionMessage),
                textButtonYes = getTranslatedString(R.string.generalNoInternetConnectionButton),
                isConfirmDialog = false,
            ) {
                // Only the yes button closes the dialog from here.
                if(it == AlertDialogUtils.TYPE_YES) {
                    dialogErrorOfWebView?.dismiss()
                }
            }
    }

    /**
     * open forgot web view
     */
    private fun openForgotPasswordWebView() {
        BrowserUtils.showForgotPasswordWebView(supportFragmentManager, this, "us_canada") { }
    }

    override fun onPrintImageSuccess() {
        super.onPrintImageSuccess()
        // The preference is set right after showing, so this tooltip appears only after the first
        // successful print. Any tooltip still open is closed first.
        if (!SharedPreferenceCommon.isShowedTooltipsPrintHistory()) {
            mToolsTip?.let {
                if (it.isTooltipShow()) {
                    mToolsTip?.dismissTooltip()
                }
            }
            mToolsTip = printHistoryContainer?.showToolTip(
                marginTop = 70,
                message = getTranslatedString(R.string.printQueueScreenTapPrintAgainToolTip)
            )
            SharedPreferenceCommon.setIsShowedTooltipsPrintHistory(true)
            trackingDisplayedTooltipPrintAgainDialogFirebase()
        }
    }

    /**
     * displayed tooltip print again dialog firebase
     */
    private fun trackingDisplayedTooltipPrintAgainDialogFirebase() {
        firebaseTrackingManager.logAppEvent(
            EventNameFirebase.DISPLAYED_TOOLTIP_PRINT_AGAIN_DIALOG
        )
    }

    override fun onStop() {
        // The anchored tooltip is closed whenever the activity stops. The reference is kept until
        // onDestroy clears it.
        mToolsTip?.let {
            if(it.isTooltipShow()) {
                mToolsTip?.dismissTooltip()
            }
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Drops the tooltip reference so it does not hold the anchored view after destruction.
        mToolsTip = null
        super.onDestroy()
    }

}
