/*
 * Drives the home screen's navigation drawer. Its menu entries all share one click handler, which
 * ignores taps that come within a second of the previous one. An accepted tap opens a screen,
 * starts a firmware check, launches paper buying or runs the login check. Screens are pushed only
 * after the drawer has closed, either through onNextClosed's one-shot listener or through
 * lockNavigationDrawer, which locks the drawer closed first. The login entry collects the printer
 * service's login-state flow in checkLoggedInJob and shows either a login overlay or a log-out
 * popup whose confirm dialog clears the stored credentials. Firebase helpers log screen and
 * interaction events tagged with a navigation-menu source.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentHomeViewBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.PartialNavigationBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own click listener; homeView supplies the context and serves as lifecycle owner for
 * LiveData observation, and binding holds the drawer and its content views.
 */
class HomeViewDrawerHelper(val homeView: HomeView, val binding: FragmentHomeViewBinding) :
    View.OnClickListener {
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy {
        FirebaseTrackingManager.getInstance()
    }

    companion object {
        /**
         * Minimum gap in milliseconds between accepted clicks, compared against
         * SystemClock.uptimeMillis.
         */
        private const val TIME_DELAY_CLICK = 1000
    }
    /**
     * Holds the coroutine collecting login state. Each login tap cancels the previous one before
     * starting another, and the collector cancels itself on every state except NOT_LOGGED_IN;
     * confirming log-out cancels it too.
     */
    internal var checkLoggedInJob: Job? = null


    private val mUserDataDefaults = UserDataDefaults.getInstance();

    /**
     * Kept so a second confirm dialog is not stacked while one is showing.
     */
    private var dialogLogOut: AlertDialog? = null
    /**
     * Kept so closing the drawer can dismiss a log-out popup that is still open.
     */
    private var logOutOptionMenu: MenuPopupHelper? = null

    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(
            PhotoPrinterApplication.getInstance()
        )
    }
    val drawerLayout: DrawerLayout
        get() = binding.drawerLayout

    val drawer: HomeViewDrawer
        get() = binding.drawer

    val drawerContent: PartialNavigationBinding
        get() = binding.drawerContent

    /**
     * Nullable cast of the view's context; every activity-dependent step below is skipped through
     * ?. when it is null.
     */
    val photoPrinterActivity: PhotoPrinterActivity?
        get() = homeView.context as PhotoPrinterActivity?

    private val menuTransitions = intArrayOf(
        R.anim.activity_open_enter,
        R.anim.activity_open_exit,
        R.anim.activity_close_enter,
        R.anim.activity_close_exit
    )
    /**
     * Uptime of the last click seen by onClick, ignored clicks included; it starts at zero so the
     * first click passes.
     */
    private var mLastTimeClickButton = 0L

    init {
        with(drawerContent.tvNavigateNoPaper) {
            setMinAutoTextSize(R.dimen.overlay_guide_printer_text_size_min)
        }
        with(drawerContent) {
            imLogin.setOnClickListener(this@HomeViewDrawerHelper)
            imSetting.setOnClickListener(this@HomeViewDrawerHelper)
            imBuyPaper.setOnClickListener(this@HomeViewDrawerHelper)
            imgUserGuide.setOnClickListener(this@HomeViewDrawerHelper)
            imgAbout.setOnClickListener(this@HomeViewDrawerHelper)

            buttonMenu.setOnClickListener(this@HomeViewDrawerHelper)
            if (FirebaseHelper.isFirebaseTesting()) {
                layoutMenuPrinterSetting.setOnClickListener(this@HomeViewDrawerHelper)
            } else {
                layoutMenuPrinterSetting.setOnClickListener(this@HomeViewDrawerHelper)
            }
        }
        with(drawerLayout) {
            // Clear the status bar background drawn by the drawer layout
            setStatusBarBackground(0)

            // Pushes the firmware-upgrade count into the drawer while homeView's lifecycle is
            // active; the value is asserted non-null.
            photoPrinterActivity?.numberOfNotificationUpgradeFirmware?.observe(homeView) {
                drawer.setPrinterCanUpgrade(it!!)
            }

            // Opening the drawer refreshes the activity's home indicator, and closing it dismisses
            // any log-out popup so the popup does not outlive the drawer.
            addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerOpened(drawerView: View) {
                    photoPrinterActivity?.triggerIndicatorHomeView()
                }

                override fun onDrawerClosed(drawerView: View) {
                    super.onDrawerClosed(drawerView)
                    logOutOptionMenu?.dismiss()
                }
            })
        }

        if (mUserDataDefaults.isMajorRegion()) {
            //Major regions, users can log in My Canon account
            binding.drawerContent.loginContainer.visible()
        } else {
            //Other regions hide the login entry
            binding.drawerContent.loginContainer.gone()
        }
    }

    override fun onClick(item: View) {
        // A tap at 5000 ms followed by one at 5600 ms is ignored (600 < 1000). Because the
        // timestamp is still reset to 5600 at the end, a third tap at 6400 is ignored too, while
        // one at 6700 is accepted.
        if (SystemClock.uptimeMillis() - mLastTimeClickButton < TIME_DELAY_CLICK) {
            DebugLog.d("Click two button quickly...")
        } else {
            when (item.id) {
                R.id.layoutMenuPrinterSetting -> {
                    // Without a current printer the tap does nothing; this return, like the others
                    // in this branch, leaves mLastTimeClickButton unchanged.
                    val currentPrinter = PrinterService.getInstance().getCurrentPrinter() ?: return
                    if (PrinterService.getInstance().isPrinting()) {
                        photoPrinterActivity?.onError(PrinterError.BUSY_PRINTING)
                        return
                    }
                    // When the drawer flags an available upgrade, this entry starts a manual
                    // firmware check instead of opening printer settings.
                    if (drawer.canUpgrade) {
                        photoPrinterActivity?.checkUpgradeFirmwareManually(currentPrinter)
                        trackingEnterScreenFirmwareUpgradeAmplitude()
                        return
                    } else {
                        val printerSettingView = PrinterSettingView.newInstance(currentPrinter)
                        PrinterSettingView.tagFragment = PhotoPrinterActivity.TAG
                        pushFragmentMenu(printerSettingView)
                        trackingEnterScreenPrinterSettingsAmplitude()
                    }
                }
                R.id.imgUserGuide -> {
                    pushFragmentMenu(UserGuideView())
                }
                R.id.imgAbout -> {
                    pushFragmentMenu(AboutView())
                    trackingEnterScreenAboutAmplitude()
                }
                R.id.imSetting -> {
                    // Only the settings screen is pushed with an explicit fragment tag.
                    pushFragmentMenu(SettingsView(), SettingsView.TAG)
                }
                R.id.imLogin -> {
                    photoPrinterActivity?.let { parent ->
                        checkLoggedInJob?.cancel()
                        // Collects on a background dispatcher and switches to Main for view and
                        // fragment work. Collection keeps running while the state is
                        // NOT_LOGGED_IN, so each such emission repeats the overlay steps.
                        checkLoggedInJob = CoroutineScope(Dispatchers.Default).launch {
                            PrinterService.getInstance().isLoggedIn().filterNotNull().collect {state->
                                when(state){
                                    Constant.LoggingState.NOT_LOGGED_IN -> {
                                        withContext(Dispatchers.Main) {
                                            val overlayFragment = OverlayGuide.newInstance(
                                                isLogInGuide = true,
                                                eventSource = EventSource.LOGIN_BUTTON.value,
                                                eventSourceScreen = EventSource.NAVIGATION_MENU.value
                                            )
                                            // OverlayGuide.newInstance may return null, in which
                                            // case nothing is shown. Otherwise the overlay is
                                            // added only after the drawer finishes closing, using
                                            // commitAllowingStateLoss so a commit after state
                                            // saving does not throw.
                                            overlayFragment?.let {
                                                drawerLayout.closeDrawer(drawer)
                                                onNextClosed(drawerLayout) {
                                                    parent.supportFragmentManager.beginTransaction()
                                                        .apply {
                                                            add(
                                                                overlayFragment,
                                                                overlayFragment.overlayGuideTag
                                                            )
                                                            commitAllowingStateLoss()
                                                        }
                                                }
                                            }
                                        }
                                    }
                                    Constant.LoggingState.LOGGED_IN -> {
                                        withContext(Dispatchers.Main){
                                            // Already logged in: the log-out popup is anchored to
                                            // the user icon, then collection stops.
                                            showLogOutMenu(binding.drawerContent.ivUserCircle, R.menu.log_out_menu)
                                        }
                                        checkLoggedInJob?.cancel()
                                    }
                                    Constant.LoggingState.LOGGING_FAILED -> {
                                        // Resets a failed login to NOT_LOGGED_IN before collection
                                        // stops.
                                        PrinterService.getInstance()
                                            .setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
                                        checkLoggedInJob?.cancel()
                                    }
                                    // While a login is in progress, the tap only stops the
                                    // collection.
                                    Constant.LoggingState.LOGGING_IN_TOKEN -> {
                                        checkLoggedInJob?.cancel()
                                    }
                                    Constant.LoggingState.LOGGING_IN_USER_INFO -> {
                                        checkLoggedInJob?.cancel()
                                    }
                                }
                            }
                        }

                    }
                }
                R.id.imBuyPaper -> {
                    // Paper buying and its tracking run only once the drawer has fully closed.
                    drawerLayout.closeDrawer(drawer)
                    onNextClosed(drawerLayout) {
                        photoPrinterActivity?.let {
                            it.switchLogicBuyPaper()
                            trackingLaunchBrowserBuyPaperAmplitude()
                        }
                    }

                }
                R.id.buttonMenu -> {
                    // The menu button only closes the drawer; it never opens it.
                    if (drawerLayout.isDrawerOpen(drawer)) {
                        drawerLayout.closeDrawer(drawer)
                    }
                }
            }
        }
        mLastTimeClickButton = SystemClock.uptimeMillis()
    }

    /**
     * Builds a popup from menuRes, anchored to view and shown at offset (0, 32), with icons forced
     * on and styled through the popupOverflowMenu wrapper. It touches views, so it must run on the
     * main thread, as the LOGGED_IN branch ensures with withContext.
     */
    internal fun showLogOutMenu(
        view: View,
        menuRes: Int,
    ) {
        photoPrinterActivity?.let { activity ->

            val wrapper = ContextThemeWrapper(activity, R.style.popupOverflowMenu)
            val menuBuilder = MenuBuilder(activity)

            MenuInflater(activity).inflate(menuRes, menuBuilder)

            logOutOptionMenu = MenuPopupHelper(wrapper, menuBuilder, view).apply{
                setForceShowIcon(true)
            }
            menuBuilder.rootMenu.run {
                // Replaces the log-out item's title with the translated string, overriding
                // whatever the menu resource declares.
                for (item in (0 until this.size()).map { getItem(it) }) {
                    if (item.itemId == R.id.logOutItem) {
                        item.title =
                            photoPrinterActivity?.getTranslatedString(R.string.leftMenuScreenLogOutButton)
                    }
                }
            }

            menuBuilder.setCallback(object : MenuBuilder.Callback{
                // Every selection is reported as handled, but only the log-out item logs the event
                // and opens the confirm dialog.
                override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                    if (item.itemId == R.id.logOutItem){
                        trackingAnalyticManager.setEventTracking(
                            EventTracking.ACTION_CLICK_LOGOUT_BUTTON,
                            EventTracking.CATEGORY_LOGIN
                        )

                        showLogOutDialog()
                    }
                    return true
                }
                override fun onMenuModeChange(menu: MenuBuilder) {
                }
            })
            logOutOptionMenu?.show(0,32)
        }
    }

    private fun showLogOutDialog(){
        // Repeated taps while the dialog is up do not stack a second one.
        if(dialogLogOut?.isShowing == true){
            return
        }
        photoPrinterActivity?.let { activity ->
            val alertMessage =
                activity.getTranslatedString(R.string.confirmLogOutPopupMessage)
            val positiveButtonText =
                activity.getTranslatedString(R.string.confirmLogOutPopupPositiveButton)
            val negativeButtonText =
                activity.getTranslatedString(R.string.confirmLogOutPopupNegativeButton)
            dialogLogOut = AlertDialogUtils.showMessageDialog(
                activity,
                null,
                alertMessage,
                positiveButtonText,
                negativeButtonText,
                true,
                true
            ) {
                // A callback value of 2 only dismisses; any other value performs the log-out.
                if (2 == it){
                    dialogLogOut?.dismiss()
                }else{
                    dialogLogOut?.dismiss()
                    // Stops any pending login-state collection before the state changes, so that
                    // collector does not react to the log-out.
                    checkLoggedInJob?.cancel()
                    UserRequestUtils.logOutRequest()
                    // Marks the state LOGGING_FAILED, which the login branch resets to
                    // NOT_LOGGED_IN when it collects it.
                    PrinterService.getInstance()
                        .setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
                    drawerLayout.closeDrawer(drawer)
                    // Overwrites the stored email and password with empty strings.
                    SharedPreferenceCommon.setEmailAddress("")
                    SharedPreferenceCommon.setPassword("")
                    trackingLogOutMyCanonSuccess()
                }
            }
        }
    }

    /**
     * Registers a one-shot listener that runs cb on the next drawer close and then removes itself,
     * so calls do not pile up callbacks. If the drawer is already closed and no close follows, cb
     * never runs, so callers close the drawer first or check isDrawerOpen.
     */
    internal fun onNextClosed(drawerLayout: DrawerLayout, cb: () -> Unit) {
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                cb()
                drawerLayout.removeDrawerListener(this)
            }
        })
    }

    /** Closes the drawer when it is open; true when it was. */
    fun handleDrawerClose(): Boolean {
        if (!drawerLayout.isDrawerOpen(drawer)) return false
        drawerLayout.closeDrawer(drawer)
        return true
    }

    fun openNavigationDrawer() {
        drawerLayout.openDrawer(drawer)
    }

    fun lockNavigationDrawer(cb: () -> Unit) {
        // When the drawer is open, the listener goes in before locking, because
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and that close fires cb. When it is already
        // closed, cb runs at once.
        if (drawerLayout.isDrawerOpen(drawer)) {
            onNextClosed(drawerLayout, cb)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            cb()
        }
    }

    /**
     * Reverses lockNavigationDrawer; after any pushFragmentMenu the drawer stays locked closed
     * until this is called.
     */
    fun unlockNavigationDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Blocks user interaction until the fragment has been pushed after the drawer closes, then
     * restores it; tag is null except for the settings screen.
     */
    private fun pushFragmentMenu(fragment: Fragment, tag: String? = null) {
        photoPrinterActivity?.let { activity ->
            activity.setUserInteractive(false)
            lockNavigationDrawer {
                activity.pushFragment(fragment, true, menuTransitions, tag)
                activity.setUserInteractive(true)
            }
        }
    }

    private fun trackingConnectFacebook() {
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.CONNECT_FACEBOOK,
            getParamsTracking()
        )
    }

    private fun trackingConnectInstagram() {
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.CONNECT_INSTAGRAM,
            getParamsTracking()
        )
    }

    /**
     * Logs the buy-paper launch with no parameters, unlike the other events here.
     */
    private fun trackingLaunchBrowserBuyPaperAmplitude() {
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.LAUNCH_BROWSER_BUY_PAPER
        )
    }

    private fun trackingEnterScreenAboutAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_ABOUT,
            getParamsTracking()
        )
    }

    private fun trackingEnterScreenPrinterSettingsAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_PRINTER_SETTING,
            getParamsEnterScreenPrinterSettingTracking()
        )
    }

    private fun trackingEnterScreenInboxAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_INBOX,
            getParamsTracking()
        )
    }

    /**
     * Reuses the printer-setting parameters, so this event also carries model and printer ID when
     * a printer is current.
     */
    private fun trackingEnterScreenFirmwareUpgradeAmplitude() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_FIRMWARE_UPGRADE,
            getParamsEnterScreenPrinterSettingTracking()
        )
    }

    /**
     * Falls back to UN_KNOW_MODEL when no printer is current.
     */
    private fun getModelPrinterParam(): Model =
        PrinterService.getInstance().getCurrentPrinter()?.getModelPrinterParam() ?: Model.UN_KNOW_MODEL

    /**
     * Returns a new list holding only the event-source pair, set to the navigation menu.
     */
    private fun getParamsTracking(): MutableList<Pair<String, Any>> {
        val paramsFirebase: MutableList<Pair<String, Any>> = arrayListOf()
        paramsFirebase.add(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.NAVIGATION_MENU.value
            )
        )
        return paramsFirebase
    }

    private fun getParamsEnterScreenPrinterSettingTracking(): ArrayList<Pair<String, Any>> {
        val paramsFirebase: ArrayList<Pair<String, Any>> = arrayListOf()
        paramsFirebase.add(
            Pair(
                EventParamFirebase.EVENT_SOURCE.value,
                EventSource.NAVIGATION_MENU.value
            )
        )
        // Model and printer ID are added only when a current printer is found; otherwise only the
        // event source is sent.
        val printerInfo = PrinterService().getCurrentPrinter()

        if(printerInfo != null){
            paramsFirebase.add(Pair(EventParamFirebase.MODEL.value,getModelPrinterParam().value))
            paramsFirebase.add(Pair(EventParamFirebase.PRINTER_ID.value, printerInfo.getPrinterIDParam()))
        }
        return paramsFirebase
    }

    /**
     * Logged through logScreen with no parameters.
     */
    private fun trackingLogOutMyCanonSuccess() {
        firebaseTrackingManager.logScreen(
            EventNameFirebase.LOGOUT_MY_CANON_SUCCESS,
        )
    }
}
