/*
 * Main activity of the printer app. It waits for the notification permission to be settled before
 * any startup work runs. That work clears caches, starts printer checking and the notification
 * service, asks MainPresenter for printer data and shows HomeView once the licence is accepted. In
 * major regions it also watches the printer service's login state so a buy-paper request made
 * while logged out opens after login. Presenter and NFC callbacks feed the firmware-upgrade
 * LiveData and printer connections. onDestroy undoes the registrations and stops background checks
 * unless the activity is being restarted for a language change.
 */
package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.scenes.base.DeeplinkLoginCollector
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.InAppBrowserDialog
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCUpdatePrinterView
import com.fenrovex.cebm.miniprint.android.us.scenes.base.getCurrentFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ConfirmLoginSocialView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.MainPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.IHomePrinterConnect
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveStreamView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterInformationView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterSettingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.RemoteShootingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.ReviewImageView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.WhatsNewProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsView
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonScreen
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.BadgeNumberUtils
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant.LoggingState
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.ShareUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_PhotoPrinterActivity with NFCReaderActivity as its superclass, so this class
 * inherits NFC reading and the dialog and permission helpers it calls.
 */
@AndroidEntryPoint(NFCReaderActivity::class)
class PhotoPrinterActivity : Hilt_PhotoPrinterActivity(), IMainView, LoginCallback,
    IHomePrinterConnect {

    /**
     * These public companion flags are static, so they outlive any single activity instance for
     * the life of the process.
     */
    companion object {
        val TAG: String = PhotoPrinterActivity::class.java.name
        var isGoToInboxPage: Boolean = false
        var isGoToWebBrowserOrDeeplink: Boolean = false
        var urlWebBrowserOrDeeplink: String = ""
    }

    /**
     * Holds the last firmware-upgrade flag next to its LiveData copy; both are written only
     * through set_numberOfNotificationUpgradeFirmware.
     */
    private var _numberOfNotificationUpgradeFirmware : Boolean = false

    private val mMainPresenter = MainPresenter(this)

    /**
     * Exposed as read-only LiveData; the setter casts it back to MutableLiveData and assigns
     * value, so updates must come from the main thread.
     */
    val numberOfNotificationUpgradeFirmware : LiveData<Boolean> = MutableLiveData()

    private var buyPaperWebViewDialog: BuyPaperDialog? = null
    private var inAppBrowserWebViewDialog: InAppBrowserDialog? = null

    private var mRegistrationBroadcastReceiver: BroadcastReceiver? =  null

    /**
     * Runs on the main dispatcher and is cancelled in onDestroy, which ends the login-state
     * collection started in initView.
     */
    private val loginScope = MainScope()

    /**
     * Pending buy-paper request: when the login flow reaches LOGGED_IN while this is true, it is
     * cleared and buyPaper runs; NOT_LOGGED_IN and LOGGING_FAILED clear it without opening
     * anything.
     */
    override var isClickBuyPaper = false
    /**
     * When true, onDestroy leaves printer checking, effect sync and the what's-new timer running.
     */
    var isRestartWhenChangeLanguage = false
    private var isUSOrJP = false

    /**
     * The presenter is attached only after the base class has attached, and detached after the
     * base class has detached.
     */
    override fun onAttachView() {
        super.onAttachView()
        mMainPresenter.attachView(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        mMainPresenter.detachView()
    }

    /**
     * Keeps the field and the LiveData in step; onPrinterConnect, onUpdateNotification and
     * isUpgradeFirmware all go through here.
     */
    private fun set_numberOfNotificationUpgradeFirmware(value : Boolean) {
        this._numberOfNotificationUpgradeFirmware = value
        (numberOfNotificationUpgradeFirmware as MutableLiveData).value = value
    }

    override fun initView() {
        super.initView()

        // All startup work runs inside this callback. On Android 13+ it waits for the permission
        // answer, and it runs whether the permission is granted or denied.
        requestNotificationPermission {
            // Clear cache files
            FileUtils.clearSDCardCacheFile()

            // clean temp folder created for sharing purpose
            ShareUtils.deleteTempShareFolder(this)

            // Start checking the printer
            PrinterService.getInstance().startCheckingPrinter()

            // startService can throw, for example when the app is not in the foreground on newer
            // Android versions; the failure is swallowed so startup continues without the service.
            try {
                startService(Intent(this@PhotoPrinterActivity, NotificationService::class.java))
            } catch (ignored: RuntimeException) {
            }

            // Request printer information
            mMainPresenter.requestPrinter()

            // The receiver is created only here, so if this callback never ran, the field stays
            // null and onDestroy skips unregistering it.
            broadCastReceiverNotification()

            val container = findViewById<View>(R.id.mainView)
            // With the EULA accepted, HomeView is shown at once. The launching intent is handed to
            // getMessageNotification in a posted task, so it runs after the fragment transaction
            // has had a chance to complete.
            if (SharedPreferenceCommon.isAllowEULA(this)) {
                replaceFragment(HomeView(this))
                container.post {
                    getMessageNotification(intent)
                }
            } else {
                // Without acceptance, the licence prompt decides: HomeView is shown only if the
                // callback reports true.
                checkAllowLicense { if (it) replaceFragment(HomeView(this)) }
            }

            // Only major regions track login state. filterNotNull drops empty emissions, and
            // collection lasts until loginScope is cancelled.
            if (UserDataDefaults.getInstance().isMajorRegion()) {
                loginScope.launch {
                    PrinterService.getInstance().isLoggedIn().filterNotNull().collect { isLoggedIn ->
                        when (isLoggedIn) {
                            // In-progress states change nothing, so a pending buy-paper request
                            // survives until login finishes one way or the other.
                            LoggingState.LOGGING_IN_TOKEN, LoggingState.LOGGING_IN_USER_INFO -> {
                            }

                            LoggingState.LOGGED_IN -> {
                                if (isClickBuyPaper){
                                    isClickBuyPaper = false
                                    buyPaper()
                                }
                            }

                            LoggingState.NOT_LOGGED_IN -> {
                                isClickBuyPaper = false
                                hideLoading()
                            }
                            // A failed login is turned back into NOT_LOGGED_IN in the printer
                            // service, so failure is not left as the current state.
                            LoggingState.LOGGING_FAILED -> {
                                isClickBuyPaper = false
                                hideLoading()
                                PrinterService.getInstance()
                                    .setLoggedIn(LoggingState.NOT_LOGGED_IN)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null printer means the connection was lost. The firmware-upgrade badge is cleared both
     * here and in the presenter's stored state.
     */
    override fun onPrinterConnect(printerInfo: PrinterInfo?) {
        if (printerInfo == null) {
            this.set_numberOfNotificationUpgradeFirmware(false)
            mMainPresenter.resetNotifyUpgradeFirmware()
        }
    }

    /**
     * A non-null bundle means the system is recreating the activity, and that hook runs before
     * super.onCreate rebuilds any saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if(savedInstanceState != null ){
            onActivityIsDestroyedAndRestart()
        }
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    override fun getContainerView(): Int {
        return R.id.mainView
    }

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.activity_photo_printer

    /**
     * The result is stored per social type, so each service's link state is tracked separately.
     */
    override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
        UserDataDefaults.getInstance().setSocialLoginSuccess(false, type)
    }

    override fun onLoginSuccess(type: SocialPhotoManager.Type) {
        UserDataDefaults.getInstance().setSocialLoginSuccess(true, type)
    }

    /**
     * If no installed app can open the URL, the exception is logged to Firebase instead of
     * crashing.
     */
    fun handleOpenLink(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            FirebaseHelper.log(e)
        }
    }

    /**
     * When isBackToRoot is null or false, the given screen class is started as a new activity;
     * only true returns to the root screen.
     */
    private fun <T> goToScreenFromNotification(intent: Intent, screen: Class<T>? = null, isBackToRoot: Boolean? = false) {
        if (isBackToRoot == true) {
            backToRootScreen()
        } else {
            startActivity(
                Intent(
                    this,
                    screen
                )
            )
        }
    }

    /**
     * The broadcast only refreshes the list when NotificationsView is the current fragment;
     * otherwise it is ignored.
     */
    private fun broadCastReceiverNotification() {
        mRegistrationBroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (action == "notification.intent.activity") {
                        // if notification list is visible
                        val currentFragment: Fragment? = getCurrentFragment(this@PhotoPrinterActivity)
                        if (currentFragment is NotificationsView) {
                            currentFragment.refreshRequest()
                        }
                    }
                }
            }
        // LocalBroadcastManager delivers only in-process broadcasts, and the filter's action
        // string must equal the one checked in onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mRegistrationBroadcastReceiver!!,
            IntentFilter("notification.intent.activity")
        )
    }

    override fun onUpdateNotificationFail() {
        hideLoading()
    }

    /**
     * Asks the presenter to recount firmware-upgrade notifications; the answer comes back through
     * onUpdateNotification.
     */
    fun triggerIndicatorHomeView() {
        mMainPresenter.updateNotification(MainPresenter.ID_FIRMWARE_UPGRADE)
    }

    /**
     * Other idTypes are ignored. A count of 3 sets the badge flag to true, and 0 sets it to false.
     */
    override fun onUpdateNotification(numberNewNotification: Int, idType: Int) {
        if (idType == MainPresenter.ID_FIRMWARE_UPGRADE) {
            this.set_numberOfNotificationUpgradeFirmware( numberNewNotification > 0 )
        }
    }

    /**
     * Walks fragments from the most recently added backwards. The first HomeView whose drawer
     * helper reports closing a drawer consumes the event; a null helper is skipped.
     */
    fun handleDrawerClose(): Boolean {
        // get opened screen
        val activeFragments = this.supportFragmentManager.fragments
        // from the top active fragment
        for (index in activeFragments.indices.reversed()) {
            val fragment = activeFragments.get(index)
            if (fragment is HomeView) {
                if (fragment.getDrawerHelper()?.handleDrawerClose() == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Back first closes an open drawer and only otherwise falls through to the default back
     * handling.
     */
    override fun onBackPressed() {
        if (handleDrawerClose()) return
        super.onBackPressed()
        DebugLog.d("Out of app")
    }

    /**
     * Check if there are some images being sent to the printer
     * @return true if yes
     */
    private val isPrintImageQueue: Boolean
        get() = PrinterService.getInstance().isPrinting()

    /**
     * Buys paper directly, without going through the login-state flow that uses isClickBuyPaper.
     */
    fun switchLogicBuyPaper() {
        UserDataDefaults.getInstance()
        buyPaper()
    }

    private fun openForgotPasswordWebView(){
        BrowserUtils.showForgotPasswordWebView(supportFragmentManager,this,"us_canada") { _ ->
        }
    }

    /**
     * The login screen is added on top of the current fragment, and the display is logged to both
     * Firebase and the analytics tracker.
     */
    private fun showLoginWebView() {
        addFragment(LoginCanonScreen())
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_LOGIN_VIEW)
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_CLICK_LOGIN_BUTTON,
            EventTracking.CATEGORY_LOGIN
        )
    }

    /**
     * The dialog is kept in a field so the load-error callback can dismiss it. The callback is
     * attached after show is called.
     */
    internal fun buyPaper() {
        buyPaperWebViewDialog = BuyPaperDialog.newInstance(LinkUrls.getLink(TypeLink.BUY_PAPER)).apply {
            show(supportFragmentManager, "BuyPaperDialog")
            setCallback(object : WebViewCallback {
                override fun onLoadError() {
                    // dismissAllowingStateLoss avoids an exception if the load error arrives after
                    // the activity state has been saved.
                    this@PhotoPrinterActivity.buyPaperWebViewDialog?.dismissAllowingStateLoss()
                    showWebViewErrorDialog()
                }
            })
        }
    }

    private fun showWebViewErrorDialog() {
        val dialog = dialogErrorOfWebView
        // If an error dialog is already showing, no second one is created, so repeated load errors
        // do not stack dialogs.
        if (dialog != null && dialog.isShowing)
            return
        dialogErrorOfWebView = AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.generalNoInternetConnectionTitle),
            getTranslatedString(R.string.generalNoInternetConnectionMessage),
            getTranslatedString(R.string.generalNoInternetConnectionButton),
            null, true, false
        ) { i ->
            if (i == AlertDialogUtils.TYPE_YES) {
                dialogErrorOfWebView?.dismiss()
            }
        }
    }

    /**
     * When isLogin is true, it connects using the current fragment, and nothing happens if there
     * is none. When false, it asks to confirm unlinking.
     */
    fun showDialogLoginSocial(isLogin: Boolean, socialPhotoType: SocialPhotoManager.Type) {
        if (isLogin) {
            val fragment = getCurrentFragment(this)

            if (fragment != null) {
                // Facebook first shows a confirmation view that receives the fragment and this
                // callback; other types authenticate directly.
                if (socialPhotoType == SocialPhotoManager.Type.FACEBOOK) {
                    ConfirmLoginSocialView.newInstance(fragment, socialPhotoType, this)
                        .show(supportFragmentManager, "")
                    return
                }
                SocialPhotoManager.getInstance().authenticate(fragment, socialPhotoType, this)
            }
        } else {
            AlertDialogUtils.showMessageDialog(
                this,
                getTranslatedString(R.string.generalSocialConfirmUnlinkTitle),
                String.format(
                    getTranslatedString(R.string.generalSocialConfirmUnlinkMessage),
                    socialPhotoType.title
                ),
                getTranslatedString(R.string.generalSocialConfirmUnlinkPositiveButton),
                getTranslatedString(R.string.generalSocialConfirmUnlinkNegativeButton),
                true,
                true
            ) { i ->
                if (i == AlertDialogUtils.TYPE_YES) {
                    // After logging out, the stored success flag is cleared so the stored per-type
                    // login state matches the logout.
                    SocialPhotoManager.getInstance().logOut(socialPhotoType)
                    UserDataDefaults.getInstance().setSocialLoginSuccess(false, socialPhotoType)
                    // Only Facebook and Instagram disconnects are tracked.
                    when (socialPhotoType) {
                        SocialPhotoManager.Type.FACEBOOK -> trackingDisconnectFacebook()
                        SocialPhotoManager.Type.INSTAGRAM -> trackingDisconnectInstagram()
                        else -> Unit
                    }
                } else {
                    // Cancelling the unlink only dismisses any loading indicator.
                    hideLoading()
                }
            }
        }
    }

    /**
     * Both disconnect events carry a single parameter naming the navigation menu as their source.
     */
    private fun trackingDisconnectFacebook() {
        val eventSource = EventSource.NAVIGATION_MENU
        val listParam = arrayListOf(
            EventParamFirebase.EVENT_SOURCE.value to eventSource.value,
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISCONNECT_FACEBOOK, listParam)
    }

    private fun trackingDisconnectInstagram() {
        val eventSource = EventSource.NAVIGATION_MENU
        val listParam = arrayListOf(
            EventParamFirebase.EVENT_SOURCE.value to eventSource.value,
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISCONNECT_INSTAGRAM, listParam)
    }

    /**
     * Cancelling leaves the stored social login state unchanged.
     */
    override fun onLoginCancel(type: SocialPhotoManager.Type) {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /////////////NFC
    override fun onResume() {
        //handle override nfc when tag mac address exist on Intent
        val macPrinterFromNFC = intent?.getStringExtra("TAG_NFC_MAC_ADDRESS")
        // The MAC address is removed from the intent before connecting, so a later resume with the
        // same intent does not connect again.
        if (macPrinterFromNFC != null) {
            intent?.removeExtra("TAG_NFC_MAC_ADDRESS")
            mMainPresenter.connectPrinter(macPrinterFromNFC)
        }
        super.onResume()
        // The launcher badge is cleared on every resume.
        BadgeNumberUtils(this).clearBadge()
    }

    /**
     * Teardown stops the presenter, the login collection, social sessions and the notification
     * receiver before the base class is destroyed.
     */
    override fun onDestroy() {
        mMainPresenter.onDestroy()
        loginScope.cancel()
        SocialPhotoManager.getInstance().destroy()
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver!!
            )
        }
        // Background printer, effect and what's-new work is stopped only for a real exit, not for
        // a restart caused by a language change.
        if(!isRestartWhenChangeLanguage) {
            PrinterService.getInstance().stopCheckingPrinter()
            EffectProvider.getInstance().stopCheckSynchronizeEffect()
            WhatsNewProvider.getInstance().cancelTimerSyncWhatsNew()
        }
        // This cache directory under the local root path is deleted on every destroy, including
        // restarts.
        FileUtils.deleteCacheDirectory(
            StringBuilder(ILocalFileManager.getLocalRootPath()).append("/fiam_eligible_campaigns_cache_file").toString()
        )
        super.onDestroy()
    }

    /**
     * Only ACTION_VIEW intents are routed, and the intent's data is passed on as a string.
     */
    private fun handleAppInboxLeanPlumDeepLink(intent: Intent?) {
        val action = intent?.action
        val data = intent?.data
        if (Intent.ACTION_VIEW == action) {
            handleNavigateDeeplink(data.toString())
        }
    }

    /**
     * The two casts are independent, so a container fragment that implements both
     * NFCUpdatePrinterView and BasePrintingView gets both calls.
     */
    override fun onPrinterNFCConnected(printerInfo: PrinterInfo) {
        (supportFragmentManager.findFragmentById(getContainerView()) as? NFCUpdatePrinterView)?.updateAddedPrinterByNFC(printerInfo)

        val fragment = supportFragmentManager.findFragmentById(getContainerView()) as? BasePrintingView
        fragment?.notifyStatusPrinter(printerInfo)
    }

    /////////// NFCCallbackEvent
    override fun isUpgradeFirmware(isUpgrade: Boolean) {
        mMainPresenter.storeFirmwareUpgradeNotification(isUpgrade)
        this.set_numberOfNotificationUpgradeFirmware(isUpgrade)
    }

    /** A deep link's login step: the login guide while logged out, then the linked screen (if any) once logged in. */
    suspend fun showLoginDialogFromDeeplink(state: LoggingState, mode: DeepLinkMode = DeepLinkMode.None()) =
        DeeplinkLoginCollector(this, this, mode).emit(state)

    /**
     * NFC reads are ignored while any of these five camera, review or printer-detail screens is in
     * the container.
     */
    override fun onNFCReadRecords(records: List<String>) {
        val fragment = supportFragmentManager.findFragmentById(getContainerView())
        if (fragment is LiveStreamView || fragment is RemoteShootingView
            || fragment is ReviewImageView || fragment is PrinterSettingView
            || fragment is PrinterInformationView){
            return
        }
        // The first record that BluetoothAdapter accepts as an address is used, and that check
        // needs uppercase hex. For example, in ["hello", "00:11:22:AA:BB:CC"] the second record is
        // connected; if none match, nothing happens.
        records.filter {
            BluetoothAdapter.checkBluetoothAddress(it)
        }.firstOrNull()?.let {
            mMainPresenter.connectPrinter(it)
        }
    }
    /////////


    override fun showConfirmEnableBluetoothDialog() {
        // If the Bluetooth prompt is already showing, no second dialog is opened.
        if (mDialogConfirmBluetooth != null && mDialogConfirmBluetooth?.isShowing!!) {
            return
        }

        mDialogConfirmBluetooth = AlertDialogUtils.showMessageDialog(
            this,
            getTranslatedString(R.string.permissionAndroidBluetoothDisableTitle),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableMessage),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableBluetoothEnableButton),
            getTranslatedString(R.string.permissionAndroidBluetoothDisableCancelButton)
        ) { i ->
            if (i == AlertDialogUtils.TYPE_YES) {
                // Bluetooth is turned on only when the permissions are granted. From API 31 the
                // connect permission is needed, and the system is asked to turn Bluetooth on, as
                // enable() is refused from API 33.
                requestPermissions(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
                    else arrayOf(
                        Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH
                    )
                ) { isGranted: Boolean, _: List<Permission> ->
                    if (isGranted) {
                        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                        else mBluetoothAdapter.enable()
                    }
                }
            }
        }
    }

    /**
     * Holds the Bluetooth prompt so showConfirmEnableBluetoothDialog can detect that it is still
     * open.
     */
    private var mDialogConfirmBluetooth: AlertDialog? = null

    private fun trackingEnterScreenInboxAmplitude(eventSource: EventSource) {
        val listParam = arrayListOf(
            EventParamFirebase.EVENT_SOURCE.value to eventSource.value,
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_INBOX, listParam)
    }

    /**
     * Drops a pending buy-paper request so a later LOGGED_IN emission does not open the dialog.
     */
    fun resetClickBuyPaper() {
        isClickBuyPaper = false
    }

    /**
     * Created on first use, which is inside the notification-permission callback.
     */
    private val mUserDataDefault: UserDataDefaults by lazy {
        UserDataDefaults.getInstance()
    }

    /**
     * On Android 13+ an existing grant runs the action at once. Otherwise the answer is stored as
     * the notification setting; a grant also turns on marketing and non-marketing notifications,
     * while a denial leaves those two as they were. Below Android 13 no runtime permission exists,
     * so the action runs directly.
     */
    private fun requestNotificationPermission(action: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    action.invoke()
                }
                else -> {
                    requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)){ result, param ->
                        mUserDataDefault.setNotificationOn(result)
                        if (result) {
                            mUserDataDefault.setMarketingNotificationOn(true)
                            mUserDataDefault.setNonMarketingNotificationOn(true)
                        }
                        action.invoke()
                   }
                }
            }
        }
        else {
            action.invoke()
        }
    }
}
