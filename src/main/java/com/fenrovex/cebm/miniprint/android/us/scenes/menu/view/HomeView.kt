/*
 * Wires the home screen to its helpers. HomePresenter loads and refreshes the What's New banners
 * and queues images. PairingFlowManager runs printer choice and pairing, and HomeViewDrawerHelper
 * handles the drawer. HomeViewModel keeps the onboarding step as observable state that each new
 * view reads. Login state comes from PrinterService's isLoggedIn flow: HomeViewLoginStateCollector
 * follows it for the view's lifetime, and HomeViewClickStateCollector follows it per login tap.
 * Onboarding steps travel from the view model into showOnboarding, whose dialogs answer through
 * CallBackTutorialView. Pairing then moves through startPairDevice and showDialogPairComplete to
 * the closing onboarding page.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.fenrovex.cebm.miniprint.android.us.CameraActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentHomeViewBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.pairing.PairingFlowManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view.LabelSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.HomePresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.view.WhatsNewAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsView
import com.fenrovex.cebm.miniprint.android.us.scenes.onboarding.CallBackTutorialView
import com.fenrovex.cebm.miniprint.android.us.scenes.onboarding.OnBoardingDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.onboarding.OnBoardingPageDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.onboarding.PairedDialogFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.view.SdcardView
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home hub: feature tiles that open the other screens, the header (menu, inbox, print queue,
 * printer status, shop), the What's New banner, the login chip and the navigation drawer. It runs
 * the first-launch onboarding with its pairing step, and queues an image shared from the camera
 * app. The activity given, if any, hears of the current printer each time home resumes.
 */
class HomeView(private val printerConnect: IHomePrinterConnect? = null) :
    BaseFragmentViewBinding<FragmentHomeViewBinding>(), IHomeView, CallBackTutorialView {

    /**
     * Attached in onAttachView and detached in onDetachView. It answers back through the IHomeView
     * overrides, such as showHideWhatsNew and setInitialWhatsNewView.
     */
    private val presenter = HomePresenter()
    /**
     * Built with this fragment and attached and detached alongside the presenter. Tapping the
     * printer status button calls its choosePrinter, and disableView calls continueFlowPair.
     */
    val pairingFlowManager = PairingFlowManager(this)
    /**
     * Stays null until initView has a binding. Every use goes through ?., so a call before then
     * does nothing.
     */
    private var drawerHelper: HomeViewDrawerHelper? = null

    /** The latest login-button collection; the collectors cancel it once they have reacted. */
    var checkLoggedInJob: Job? = null

    /** The closing page of the onboarding, shown once a printer has been paired. */
    var onBoardingPageDialog: OnBoardingPageDialog? = null
    /**
     * The onboarding dialog showing now. onClose and disableView clear it, and initObserver finds
     * it again by tag after recreation.
     */
    private var onBoardingDialog: OnBoardingDialog? = null
    /**
     * Non-null while the pairing sheet is up. startPairDevice skips a second sheet, and the
     * dismiss listener and dismissDialogPairComplete clear it.
     */
    private var pairedDialog: PairedDialogFragment? = null
    /**
     * Held until initData, which clears it before queueing, so the same share is never queued
     * twice.
     */
    private var miniCamSharedData: Bundle? = null
    /**
     * Only holds the banner adapter. Each setInitialWhatsNewView replaces it.
     */
    private var whatsNewAdapter: WhatsNewAdapter? = null

    private val homeViewModel: HomeViewModel by lazy {
        // The store, extras and factory producers below all read this one lazy owner, and
        // createViewModelLazy(...).value resolves the view model once, on first access of
        // homeViewModel.
        val owner = lazy(LazyThreadSafetyMode.NONE, HomeViewOwnerProducer(HomeViewFragmentProvider(this)))
        createViewModelLazy(
            HomeViewModel::class,
            HomeViewViewModelStoreProducer(owner),
            HomeViewExtrasProducer(null, owner),
            HomeViewFactoryProducer(this, owner)
        ).value
    }

    fun getDrawerHelper() = drawerHelper

    /** Extras of a share from the camera app: the image they carry is queued once home is shown. */
    fun setMiniCamSharedData(data: Bundle) {
        miniCamSharedData = data
    }

    override fun getScreenView() = EventTracking.HOME_VIEW

    override fun isShowToolbar() = false

    /**
     * attachToParent is false because the fragment machinery adds the returned root itself.
     */
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentHomeViewBinding.inflate(inflater, container, false)

    override fun onAttachView() {
        presenter.attachView(this)
        pairingFlowManager.attachView()
    }

    override fun onDetachView() {
        // Cancels a login-tap collection still running, so it cannot reach this view after detach.
        // The initObserver collection needs no cancel because it lives in viewLifecycleOwner's
        // scope.
        checkLoggedInJob?.cancel()
        pairingFlowManager.detachView()
        presenter.detachView()
    }

    override fun initView() {
        // Without a binding nothing is wired, and drawerHelper stays null.
        val binding = binding ?: return
        drawerHelper = HomeViewDrawerHelper(this, binding)
        binding.drawerLayout.addDrawerListener(HomeViewDrawerListener(binding))
        val clickListener = HomeViewClickListener(this)
        with(binding.homeHeader) {
            // All header buttons share one HomeViewClickListener, and their clicks pass through
            // safetyClickListener.
            listOf(btnMenu, btnMessageInbox, btnPrintQueue, btnPrinterStatus, btnShop)
                .forEach { safetyClickListener.setViewClickListener(it, clickListener) }
            // The status icon and battery text are tied to the view's lifecycle, not the
            // fragment's, so they follow each rebuilt view.
            iconPrinterStatus.bindLifecycleOwner(viewLifecycleOwner)
            txtPrinterBattery.bindLifecycleOwner(viewLifecycleOwner)
            // Visibility is decided only here, so a later change to the region or shop flags shows
            // only once the view is rebuilt.
            btnShop.visibility = if (UserDataDefaults.getInstance().isAvailableBuyPaperButton()) View.VISIBLE else View.GONE
            // The inbox never opens for US or CA regions.
            btnMessageInbox.visibility = if (UserDataDefaults.getInstance().isUSorCA()) View.GONE else View.VISIBLE
        }
        with(binding.homeMenu) {
            listOf(
                btnAlbum, btnCollage, btnLayout, btnLabel, btnPreCut, btnLogin,
                btnSnapMobile, btnSnapToSticker, btnSnapWireless, btnSDCardWireless
            ).forEach { safetyClickListener.setViewClickListener(it, clickListener) }
            // The ribbon placement in updateKittyViewFollowWhatsNew copies viewWhatNew's x and y,
            // which only hold real values once the frame has been laid out.
            menuFrameLayout.onLayoutCallback = HomeViewKittyUpdater(this@HomeView)
            // The login chip appears only in the major region. Elsewhere it stays GONE and cannot
            // be tapped.
            btnLogin.visibility = if (UserDataDefaults.getInstance().isMajorRegion()) View.VISIBLE else View.GONE
        }
    }

    override fun initData(arguments: Bundle?) {
        // Order matters: check for stored banners first, then start listening for finished
        // downloads, then read the data.
        presenter.checkExistWhatsNew()
        presenter.listenCompleteWhatsNewData()
        presenter.getWhatsNewData()
        // The field is cleared before queueSharedImage runs, so a rebuilt view calling initData
        // again does not queue the same image a second time.
        miniCamSharedData?.let { data ->
            miniCamSharedData = null
            queueSharedImage(data)
        }
    }

    override fun initObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so it stops with the view and starts again on
            // rebuild. filterNotNull keeps the null start value away from the collector.
            PrinterService.getInstance().isLoggedIn().filterNotNull().collect(HomeViewLoginStateCollector(this@HomeView))
        }
        // The cast drops any payload that is not an Int, so such a value shows nothing.
        homeViewModel.showOnboarding.observe(viewLifecycleOwner, HomeViewLifecycleObserver { step ->
            (step as? Int)?.let { showOnboarding(it) }
        })
        HelloKittyMode.observeKittyDeviceConnectedStateChange(viewLifecycleOwner,
            object : HelloKittyMode.KittyDeviceConnectedStateObserver {
                override fun onKittyDeviceConnectedStateChanged(connected: Boolean) {
                    updateKittyViewFollowWhatsNew()
                }
            })
        // After recreation the dialog still sits in childFragmentManager under its class-name tag.
        // Finding it again and resetting callBackDisableView sends its callbacks to this new
        // fragment and keeps a second dialog from starting.
        onBoardingDialog = onBoardingDialog
            ?: (childFragmentManager.findFragmentByTag(OnBoardingDialog::class.java.name) as? OnBoardingDialog)
                ?.also { it.callBackDisableView = this }
        // The onboarding runs from its first page until the user closes it or a printer is paired.
        if (!SharedPreferenceCommon.isCloseOnboarding() && onBoardingDialog == null) {
            // Step 0 goes through the view model rather than straight to showOnboarding, so the
            // observer above shows it.
            homeViewModel.onShowStepOnboarding(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, so a printer changed on another screen shows in the drawer when
        // home comes back.
        val printer = PrinterService.getInstance().getCurrentPrinter()
        drawerHelper?.drawer?.setCurrentPrinter(printer)
        printerConnect?.onPrinterConnect(printer)
    }

    /** A social login started over home (PhotoPrinterActivity.showDialogLoginSocial) answers here. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The base handling runs first, then SocialPhotoManager gets the same request code, result
        // and data.
        SocialPhotoManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    fun onClick(view: View) {
        // Each id matches a button wired in initView. Any other id falls through with no action.
        when (view.id) {
            R.id.btnMenu -> drawerHelper?.openNavigationDrawer()
            R.id.btnMessageInbox -> pushFragment(NotificationsView(), true)
            R.id.btnPrintQueue -> activityPrintImage?.startPrintQueueActivity(true, isOpenFromHome = true)
            R.id.btnPrinterStatus -> pairingFlowManager.choosePrinter()
            // Works only when hosted by PhotoPrinterActivity. In any other activity the tap does
            // nothing.
            R.id.btnShop -> (activityParent as? PhotoPrinterActivity)?.switchLogicBuyPaper()
            // Album is added over home with addFragment, while the other tiles are pushed.
            R.id.btnAlbum -> addFragment(MainBrowserView.newInstance(SocialPhotoManager.Type.LOCAL), true)
            R.id.btnCollage -> pushFragment(CollageSelectorView(), true)
            R.id.btnLayout -> pushFragment(LayoutSelectorView(), true)
            R.id.btnLabel -> pushFragment(LabelSelectorView(), true)
            R.id.btnPreCut -> pushFragment(PreCutSelectorView(), true)
            // Both camera tiles run their action only after withCameraPermissions has collected
            // both grants.
            R.id.btnSnapMobile -> withCameraPermissions {
                startActivity(Intent(requireActivity(), CameraActivity::class.java))
            }
            R.id.btnSnapToSticker -> withCameraPermissions { pushFragment(CustomStickerCameraView(), true) }
            R.id.btnSnapWireless -> pushFragment(LiveStreamView(), true)
            R.id.btnSDCardWireless -> pushFragment(SdcardView(), true)
            R.id.btnLogin -> {
                // Without a parent activity the tap is dropped before any job starts.
                val parent = activityParent ?: return
                // Cancelling the earlier job first leaves one HomeViewClickStateCollector per tap.
                // It runs on Dispatchers.Default, which is why bindingUserInfo and bindingLogin
                // switch to Main themselves.
                checkLoggedInJob?.cancel()
                checkLoggedInJob = lifecycleScope.launch(Dispatchers.Default) {
                    PrinterService.getInstance().isLoggedIn().filterNotNull()
                        .collect(HomeViewClickStateCollector(this@HomeView, parent))
                }
            }
        }
    }

    /** Camera first, then photo access; the action runs only when both are granted. */
    private fun withCameraPermissions(action: () -> Unit) {
        // The requests are chained: photo access is asked only after camera was granted. A denial
        // at either step ends silently.
        requestPermissions(arrayOf(Manifest.permission.CAMERA)) { granted, _ ->
            if (!granted) return@requestPermissions
            // From API 33 photo access is READ_MEDIA_IMAGES. Older versions ask for
            // WRITE_EXTERNAL_STORAGE.
            val photo = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
            requestPermissions(arrayOf(photo)) { photoGranted, _ -> if (photoGranted) action() }
        }
    }

    fun showLogOutMenu(view: View, menuRes: Int) {
        drawerHelper?.showLogOutMenu(view, menuRes)
    }

    /** Fetches the signed-in user's details; LOGGED_IN on success, LOGGING_FAILED otherwise. */
    fun requestUserInfo() {
        // One callback serves both region requests.
        val onResult: (Boolean) -> Unit = { success ->
            if (success) {
                // The user-changed flag is cleared before LOGGED_IN is published, so collectors
                // reacting to LOGGED_IN already see it reset.
                PrinterService.getInstance().setUserChanged(false)
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGED_IN)
            } else {
                // The stored session is cleared before LOGGING_FAILED goes out.
                // LoginAndDownloadCollector, while collecting, turns that state back into
                // NOT_LOGGED_IN.
                SharedPreferenceCommon.resetUserSession()
                PrinterService.getInstance().setLoggedIn(Constant.LoggingState.LOGGING_FAILED)
            }
        }
        // US and CA accounts use the Cusa request, and all others use the Major request. Both
        // report through onResult.
        if (UserDataDefaults.getInstance().isUSorCA()) {
            UserRequestUtils.getCusaUserInfoRequest(onResult)
        } else {
            UserRequestUtils.getMajorUserInfoRequest(onResult)
        }
    }

    /** Shows the greeting with the user's first name in place of the login chip. */
    suspend fun bindingUserInfo() = withContext(Dispatchers.Main) {
        // withContext(Main) lets collectors call this from any dispatcher, for example the
        // login-tap collection on Dispatchers.Default.
        hideLoading()
        // Builds the translated greeting, a space, then the stored first name. An empty first name
        // leaves a trailing space.
        val name = "${getTranslatedString(R.string.homeScreenHelloTitle)} ${SharedPreferenceCommon.getUserFirstName()}"
        // The home menu and the drawer header hold the same four views, so one helper updates
        // both.
        binding?.homeMenu?.run { showUser(tvUserName, tvUserLogin, ivUserCircle, ivUserLogIn, name) }
        binding?.drawerContent?.run { showUser(tvUserName, tvUserLogin, ivUserCircle, ivUserLogIn, name) }
    }

    /** Shows the login chip in place of the user's name. */
    suspend fun bindingLogin() = withContext(Dispatchers.Main) {
        hideLoading()
        val login = getTranslatedString(R.string.homeScreenLoginTitle)
        binding?.homeMenu?.run { showLogin(tvUserName, tvUserLogin, ivUserCircle, ivUserLogIn, login) }
        binding?.drawerContent?.run { showLogin(tvUserName, tvUserLogin, ivUserCircle, ivUserLogIn, login) }
    }

    /**
     * Name and user icon show while login text and icon hide. showLogin is the exact mirror, so
     * the chip never shows both states at once.
     */
    private fun showUser(name: android.widget.TextView, login: View, userIcon: View, loginIcon: View, text: String) {
        name.text = text
        name.visibility = View.VISIBLE
        userIcon.visibility = View.VISIBLE
        login.visibility = View.GONE
        loginIcon.visibility = View.GONE
    }

    private fun showLogin(name: View, login: android.widget.TextView, userIcon: View, loginIcon: View, text: String) {
        login.text = text
        login.visibility = View.VISIBLE
        loginIcon.visibility = View.VISIBLE
        name.visibility = View.GONE
        userIcon.visibility = View.GONE
    }

    /** The Hello Kitty decoration shows while a Kitty printer is connected; the ribbon rides on the banner. */
    fun updateKittyViewFollowWhatsNew() {
        val menu = binding?.homeMenu ?: return
        // Read from HelloKittyMode at call time. The connected-state observer in initObserver
        // calls this again on every change.
        val kitty = HelloKittyMode.isKittyDeviceConnected
        val kittyVisibility = if (kitty) View.VISIBLE else View.GONE
        menu.viewFaceKitty.visibility = kittyVisibility
        menu.viewTrademarkKitty.visibility = kittyVisibility
        // The ribbon shows only when a Kitty printer is connected and the banner is showing. It
        // copies the banner's x and y to sit on top of it.
        if (kitty && menu.menuFrameLayout.showWhatsNew) {
            menu.viewRibbonKitty.visibility = View.VISIBLE
            menu.viewRibbonKitty.x = menu.viewWhatNew.x
            menu.viewRibbonKitty.y = menu.viewWhatNew.y
        } else {
            menu.viewRibbonKitty.visibility = View.GONE
        }
    }

    override fun showHideWhatsNew(isShow: Boolean) {
        // The flag is set before updateKittyViewFollowWhatsNew reads it, so the ribbon follows the
        // new state.
        binding?.homeMenu?.menuFrameLayout?.showWhatsNew = isShow
        updateKittyViewFollowWhatsNew()
    }

    override fun setInitialWhatsNewView(whatNews: List<WhatsNewInfo>) {
        val pager = binding?.homeMenu?.vpWhatsNew ?: return
        // The second argument is true only with two or more banners. Tapping a banner hands its
        // url to the activity's deeplink navigation.
        whatsNewAdapter = WhatsNewAdapter(whatNews, whatNews.size > 1).also { adapter ->
            adapter.onWhatsNewSelected = { activityPrintImage?.handleNavigateDeeplinkWhatsNew(it.url) }
            pager.adapter = adapter
        }
        // An empty list hides the banner area, and the ribbon with it.
        showHideWhatsNew(whatNews.isNotEmpty())
    }

    /** New banners finished downloading: they are read again. */
    override fun updateWhatsNewPager() {
        // Repeats two of initData's calls without listenCompleteWhatsNewData, so the download
        // listener is not registered again.
        presenter.checkExistWhatsNew()
        presenter.getWhatsNewData()
    }

    /** The step comes again to a new view from the view model, so a closed onboarding stays closed. */
    private fun showOnboarding(step: Int) {
        // This guard runs before anything is dismissed, so a closed onboarding leaves the current
        // dialog state untouched.
        if (SharedPreferenceCommon.isCloseOnboarding()) return
        // Any onboarding dialog already up is dismissed first, so only one shows at a time.
        onBoardingDialog?.dismissAllowingStateLoss()
        onBoardingDialog = OnBoardingDialog.newInstance(step).also { dialog ->
            dialog.isShow3a = step == OnBoardingDialog.STEP_PAIR
            dialog.callBackDisableView = this
            // The class-name tag is the one initObserver looks up after recreation.
            dialog.show(childFragmentManager, OnBoardingDialog::class.java.name)
        }
    }

    /** Pairing was cancelled during the onboarding: its tutorial comes back at the given step. */
    fun showOnboardingTutorialWithCancelPair(step: Int) {
        // Routed through the view model like step 0, so the observer in initObserver shows it.
        homeViewModel.onShowStepOnboarding(step)
    }

    override fun checkBluetooth() {
        // Asks only when Bluetooth is off. With it on, nothing happens.
        if (!PrinterService.getInstance().bluetoothEnable()) showConfirmEnableBluetoothDialog()
    }

    override fun onClose() {
        // The user closed the dialog. Forgetting it keeps dismissAllowingStateLoss in
        // showOnboarding away from a closed dialog.
        onBoardingDialog = null
    }

    /** The last onboarding page was passed with Bluetooth on: pairing starts in onboarding mode. */
    override fun disableView() {
        // The reference is dropped before pairing starts, since the dialog's part of the
        // onboarding ends here.
        onBoardingDialog = null
        pairingFlowManager.continueFlowPair()
    }

    /** A printer is being added during the onboarding: a sheet shows the pairing progress. */
    fun startPairDevice() {
        // A sheet already attached is kept, so repeated calls do not stack sheets.
        if (pairedDialog?.isAdded == true) return
        pairedDialog = PairedDialogFragment.newInstance().also {
            it.show(childFragmentManager, PairedDialogFragment::class.java.name)
        }
    }

    /** The sheet shows the paired printer, and once it closes the closing onboarding page follows. */
    fun showDialogPairComplete(printerAdded: PrinterInfo) {
        // Reuses the sheet from startPairDevice when there is one. Otherwise a fresh sheet is
        // shown here, so the result still appears.
        val sheet = pairedDialog ?: PairedDialogFragment.newInstance().also {
            pairedDialog = it
            it.show(childFragmentManager, PairedDialogFragment::class.java.name)
        }
        sheet.printerInfo = printerAdded
        sheet.onDismissListener = object : PairedDialogFragment.OnDismissListener {
            override fun onDismiss() {
                pairedDialog = null
                // The dismiss can come after the fragment has left its activity. Then no closing
                // page is shown, since childFragmentManager needs an attached fragment.
                if (!isAdded) return
                // isPlutoII picks the page variant for the paired printer.
                onBoardingPageDialog = OnBoardingPageDialog.newInstance(printerAdded.isPlutoII()).also {
                    it.callBackDisableView = HomeViewPairCallback(this@HomeView)
                    it.show(childFragmentManager, OnBoardingPageDialog::class.java.name)
                }
            }
        }
        // Called only after printerInfo and the listener are set, so the sheet has both when it
        // completes.
        sheet.completePair()
    }

    fun dismissDialogPairComplete() {
        pairedDialog?.dismissAllowingStateLoss()
        // Clearing the reference lets startPairDevice show a new sheet later.
        pairedDialog = null
    }

    /** The charge reminders are set with AlarmManager: the app asks for exact alarms when it lacks them. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun showAlertScheduleExactAlarms() {
        val context = context ?: return
        // With the permission already held nothing opens. Otherwise the system settings page for
        // exact alarms opens.
        if (!context.getSystemService(AlarmManager::class.java).canScheduleExactAlarms()) {
            // The package: URI points that settings page at this app.
            startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")))
        }
    }

    /** The shared image goes to the print queue, which then opens without printing. */
    private fun queueSharedImage(data: Bundle) {
        // A bundle without an EXTRA_STREAM Uri, or a stream that cannot be opened or decoded,
        // returns here with nothing queued.
        val uri = data.getParcelable<Uri>(Intent.EXTRA_STREAM) ?: return
        // use closes the stream once decoding is done, including when decodeStream returns null.
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        // The queue opens only from the presenter's callback, after the image is stored as a
        // shared image.
        presenter.printImage(isSharedImage = true, originBitmap = bitmap) {
            activityPrintImage?.startPrintQueueActivity(false, isSharedImage = true, isOpenFromHome = true)
        }
    }
}
