/*
 * Shows one tutorial page image, chosen by idPage, inside a parent OverlayGuide. For the power-on
 * page it also drives the Bluetooth and printer pairing flow of the hosting PrintQueueActivity.
 * Once the root is laid out, setData fills the image fields, and Glide then loads the bundled
 * login drawable, a remote URL built from region, language and device type, or a local file or
 * bundled drawable. One shared Glide listener hides the spinner and retries failed remote loads
 * with the local image. On success it positions the connect button and arms the power-on
 * behaviour. The connect button and a delayed coroutine both lead into
 * handleTapToConnectionAction, which checks permissions and Bluetooth state before asking the
 * pairing flow manager to add or choose a printer.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentItemOverlayGuideBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.pairing.ChooseDeviceAdapter
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.utils.currentLanguageCode
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * idPage selects the ItemOverlayGuidePage whose images, URL and button behaviour this fragment
 * uses.
 */
class ItemOverlayGuide(private val idPage: Int) : Fragment() {

    private val canonLocationHelper: CanonLocationHelper =
        CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())

    /**
     * Non-null only between onCreateView and onDestroyView; Glide callbacks and posted work check
     * it before touching any view.
     */
    private var _binding: FragmentItemOverlayGuideBinding? = null

    /**
     * Holds an empty string until setData replaces it with the URL built by getNetworkImageURL.
     */
    private var networkImage: Any? = ""
    /**
     * Local image tried before the bundled drawable; it stays null unless getDefaultImage finds an
     * existing file for region "jpn".
     */
    private var defaultImage: File? = null

    /**
     * These phone drawables are placeholders only until setData picks the entries for idPage and
     * the device type.
     */
    private var loginImage: Int = R.drawable.log_in_42_phone
    private var fallbackImage: Int = R.drawable.tutorial5_phone

    private val _devicesAdapter = ChooseDeviceAdapter()
    private val _printerService: IPrinterService by lazy { PrinterService.getInstance() }
    /**
     * Copied from idPage when setData runs, and 0 before that.
     */
    var currentIDPage = 0
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemOverlayGuideBinding.inflate(inflater, container, false)
        setAction()
        val binding = _binding!!
        // Mirrors the whole page horizontally for right-to-left locales.
        if (LocaleHelper.isRTL) {
            binding.root.rotationY = 180f
        }
        // the image choice depends on the device type, so it runs once the root has been laid out
        binding.root.doOnLayout {
            setData(DetectTablet.isTablet(context))
            context?.let { ctx ->
                val progressBar: ImageView = binding.progressTutorial
                // Spinner animation; whichever listener callback fires first stops it.
                progressBar.twirl()
                val networkState = NetworkStateUtil.getConnectionState(ctx)
                // Offline, the login pages still load their bundled drawable, and every other page
                // goes straight to the local or bundled image without trying the URL.
                if (networkState == NetworkStateUtil.NetworkState.NO_CONNECTED) {
                    if (idPage == ItemOverlayGuidePage.PAGE_TUTORIAL_LOG_IN.id || idPage == ItemOverlayGuidePage.PAGE_TUTORIAL_LOG_IN_JP.id) {
                        loadLoginTutorial()
                    }
                    else loadDefaultTutorial()
                } else {
                    // Online, the login pages also use the bundled drawable rather than a URL.
                    if (idPage == ItemOverlayGuidePage.PAGE_TUTORIAL_LOG_IN.id || idPage == ItemOverlayGuidePage.PAGE_TUTORIAL_LOG_IN_JP.id) {
                        loadLoginTutorial()
                    } else if (defaultImage != null) {
                        // Other pages try the remote URL first, with the local file named as the
                        // error model.
                        GlideApp.with(ctx).load(networkImage)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(defaultImage)
                            .listener(glideImageLoadedListener)
                            .into(binding.imageBackground)
                    } else {
                        // With no local file, the page's bundled drawable becomes the error model
                        // instead.
                        GlideApp.with(ctx).load(networkImage)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(fallbackImage)
                            .listener(glideImageLoadedListener)
                            .into(binding.imageBackground)
                    }
                }
            }
        }
        return binding.root
    }

    /**
     * Loads the drawable chosen by getLoginImage, and returns quietly if the view or the context
     * is already gone.
     */
    private fun loadLoginTutorial() {
        if (_binding == null || context == null) return
        GlideApp.with(context!!).load(loginImage)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(fallbackImage)
            .listener(glideImageLoadedListener)
            .into(_binding!!.imageBackground)
    }

    /**
     * Runs on the power-on page only, and after the layout in setVisibleButtonEnableBluetooth. It
     * places the connect button below the centre of the page, sets a minimum auto text size and
     * gives it the localized connect label.
     */
    private fun checkChangeTutorialEnableBluetoothButton() {
        if (!isPowerOnPage()) return

        val txtTutorialEnableBluetooth = _binding?.txtTutorialEnableBluetooth
        txtTutorialEnableBluetooth?.apply {
            this.visible()
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams
            val parentWith = _binding!!.root.width
            val parentHeight = _binding!!.root.height
            val sideRatio = 1.6f
            val sideH = parentHeight * 1f
            val sideW = parentWith * 1f
            val ratio = sideH / sideW
            // Tall screens get the larger offset. A 1080x2400 root has a ratio of 2.22, which is
            // above 1.6, so hIcon = 1080/5 = 216 and topMargin = 1200 + 216 = 1416. A 1600x2560
            // root has a ratio of exactly 1.6, so hIcon = 1600/6 = 266 by integer division and
            // topMargin = 1280 + 266 = 1546.
            val hIcon = if (ratio > sideRatio) (parentWith/5) else (parentWith/6)
            layoutParams.topMargin = parentHeight/2 + hIcon
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            this.layoutParams = layoutParams

            setMinAutoTextSize(R.dimen.overlay_guide_printer_text_size_min)
            text =
                canonLocationHelper.getLocalizedString(R.string.powerOnGuideScreenConnectButton)
        }
    }

    /**
     * Called on every successful image load; only the power-on page wires the pairing hooks.
     */
    private fun handlePowerOnPageView() {
        if (!isPowerOnPage()) return
        initActionPowerOnView()
    }

    /**
     * Does nothing unless the host is a PrintQueueActivity that has a print queue view with a
     * pairing flow manager.
     */
    private fun initActionPowerOnView() {
        val parentActivity: PrintQueueActivity? = activity as? PrintQueueActivity
        parentActivity?.let { activity ->
            activity.getPrintQueueView()?.let { printQueueView ->
                printQueueView.getPairingFlowManager()?.let { pairingFlowMng ->
                    if ((parentFragment as OverlayGuide).isDismissible.not()) {
                        lifecycleScope.launch(Dispatchers.Default) {
                            delay(POWER_ON_TUTORIAL_SHOWING_PERIOD)
                            // The wait runs on Dispatchers.Default, but the Bluetooth, dialog and
                            // view work must go back to the main thread.
                            withContext(Dispatchers.Main) {
                                // Passes an empty callback, unlike the button tap, whose callback
                                // cancels lifecycleScope.
                                handleTapToConnectionAction { }

                                // An auto close is logged only when printers have already been
                                // added.
                                if (PrinterService.getInstance().getListAddedPrinters().isNotEmpty()) {
                                    trackingActionPowerOnGuideAmplitude(EventNameFirebase.AUTO_CLOSE_POWER_ON_GUIDE)
                                    trackingAnalyticManager.setEventTracking(
                                        EventTracking.ACTION_POWER_ON_GUIDE_AUTO_CLOSE,
                                        EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                                    )
                                }
                            }
                        }
                    }

                    // Replaces any earlier trigger on the pairing flow manager. If no printer is
                    // found, the parent guide becomes dismissible. Otherwise the error dialog with
                    // the tutorial is closed and an auto close is logged. The activity's loading
                    // indicator is hidden in both cases.
                    pairingFlowMng.accessoryDevicesShowTrigger = { printerFound ->
                        parentFragment?.let {
                            if (printerFound.not()) (it as OverlayGuide).updateDismissible(true)
                            else {
                                activity.closeDialogErrorWithTutorial()
                                trackingActionPowerOnGuideAmplitude(EventNameFirebase.AUTO_CLOSE_POWER_ON_GUIDE)
                                trackingAnalyticManager.setEventTracking(
                                    EventTracking.ACTION_POWER_ON_GUIDE_AUTO_CLOSE,
                                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                                )
                            }
                            activity.hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by every load in this fragment, so each image source ends the spinner the same way.
     */
    private val glideImageLoadedListener = object: RequestListener<Drawable>{
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            _binding?.progressTutorial?.apply {
                invisible()
                clearAnimation()
            }
            // Only a failed load of some other model, such as the remote URL, is retried through
            // loadDefaultTutorial. After setData, loginImage equals fallbackImage, so a failed
            // login load is not retried either.
            if (model != defaultImage && model != fallbackImage) {
                // Posts to the current thread's looper so the new load starts after this callback
                // has returned; returning true tells Glide the failure is already handled.
                Handler().post {
                    loadDefaultTutorial()
                }
                return true
            }
            // A failed bundled load is not retried; Glide applies its own error drawable.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            _binding?.progressTutorial?.apply {
                invisible()
                clearAnimation()
            }
            // The button layout reads the root size, which is set here because every load starts
            // inside doOnLayout.
            setVisibleButtonEnableBluetooth()
            handlePowerOnPageView()
            return false
        }
    }

    override fun onDestroyView() {
        // Dropping the binding makes late Glide callbacks and posted loads see null and skip view
        // access.
        _binding = null
        super.onDestroyView()
    }

    /**
     * On the power-on page, a tap starts the connection flow with a callback that cancels
     * lifecycleScope, which stops the pending delayed auto start along with any other coroutine in
     * that scope. On other pages, below API 31 the tap enables the adapter directly. On 31 and
     * above it requests BLUETOOTH_CONNECT and then starts the system enable request.
     */
    private fun setAction(){
        _binding?.txtTutorialEnableBluetooth?.setOnClickListener {
            if (isPowerOnPage()) {
                handleTapToConnectionAction { lifecycleScope.cancel() }
            }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                bluetoothAdapter.enable()
            } else {
                (activity as? BaseActivity)?.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT)) { isGranted, _ ->
                    if (isGranted) activity?.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                }
            }

            // A dismissible parent logs the discovery-timeout connect event; otherwise the
            // power-on guide connect event is logged. Each is sent both to Firebase and to the
            // analytic manager.
            if ((parentFragment as OverlayGuide).isDismissible) {
                trackingActionPowerOnGuideAmplitude(EventNameFirebase.CLICKED_DISCOVERY_TIME_OUT_CONNECT_BUTTON)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_DISCOVERY_TIMEOUT_GUIDE_CLICKED_CONNECT,
                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                )
            } else {
                trackingActionPowerOnGuideAmplitude(EventNameFirebase.CLICKED_POWER_ON_GUIDE_CONNECT_BUTTON)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_POWER_ON_GUIDE_CLICKED_CONNECT,
                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                )
            }
        }
    }

    private fun setVisibleButtonEnableBluetooth() {
        // Searching the enum by an entry's own id returns an entry with that same id, so this
        // check in effect compares idPage with PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_1.id.
        val mPageEnableBluetooth = ItemOverlayGuidePage.values().find { it.id == ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_1.id }
        if (mPageEnableBluetooth != null && idPage == mPageEnableBluetooth.id) {
            val txtTutorialEnableBluetooth = _binding?.txtTutorialEnableBluetooth
            txtTutorialEnableBluetooth?.apply {
                this.visible()
                val layoutParams = this.layoutParams as FrameLayout.LayoutParams
                // The size falls back to 0 when the binding is gone; a 0 width then gives hIcon 0.
                val parentWith = _binding?.root?.width ?: 0
                val parentHeight = _binding?.root?.height ?: 0
                val sideRatio = 1.6f
                val sideH = parentHeight * 1f
                val sideW = parentWith * 1f
                val ratio = sideH / sideW
                val hIcon = if (ratio > sideRatio) (parentWith/5) else (parentWith/6)
                layoutParams.topMargin = parentHeight/2 + hIcon
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                this.layoutParams = layoutParams
            }
        }

        // The power-on page then gets its own layout and label on top of this.
        checkChangeTutorialEnableBluetoothButton()
    }

    /**
     * Must run before any load, because every loader reads the fields set here; onCreateView calls
     * it at the start of the doOnLayout block.
     */
    fun setData(isTablet: Boolean) {
        val mRegionCode = canonLocationHelper.region.code
        val mLanguageCode = canonLocationHelper.currentLanguageCode

        val deviceSuffix = if (isTablet) DEVICE_TABLET else DEVICE_PHONE
        // A tablet suffix switches both the URL file name and the local file name, and picks the
        // tablet drawables.
        networkImage = getNetworkImageURL(idPage, mRegionCode, mLanguageCode, deviceSuffix)
        defaultImage = getDefaultImage(mRegionCode, idPage, deviceSuffix)
        loginImage = getLoginImage(idPage, deviceSuffix)
        fallbackImage = getFallbackImageDrawable(idPage, deviceSuffix)
        currentIDPage = idPage
    }

    /**
     * Resolves exactly like getFallbackImageDrawable, so after setData loginImage and
     * fallbackImage hold the same drawable.
     */
    private fun getLoginImage(idPage: Int, deviceSuffix: String): Int {
        val page = ItemOverlayGuidePage.values().find { it.id == idPage }
        if (page != null) {
            return if (deviceSuffix == DEVICE_PHONE)
                page.defaultImagePhone
            else page.defaultImageTablet
        }

        return getFallbackImageDrawable(1, deviceSuffix)
    }

    private fun getNetworkImageURL(
        position: Int,
        region: String,
        language: String,
        deviceType: String,
    ): String {
        // "en_US" becomes "en"; a code without '_' is used whole.
        val setLanguage = language.substringBefore('_')
        // For example, page 7 with region "us", language "en_US" and phone gives
        // HOST_BETA/tutorial-v3/us/en/7_phone.png. The two no-paper onboarding pages ignore their
        // id and use HOST_BETA/onboarding/us/en/4_Other_phone.png and .../4_PV223_phone.png
        // respectively.
        return if (position == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PAPER_LIKE_ONBOARDING.id) {
            val version = ONBOARDING_VERSION
            val order = ONBOARDING_POSITION
            val other = OTHER_DEVICE
            "${HOST_BETA}/${version}/${region}/${setLanguage}/${order}_${other}_${deviceType}.${image_type}"
        } else if (position == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PAPER_LIKE_ONBOARDING_PRINTER_II.id) {
            val version = ONBOARDING_VERSION
            val order = ONBOARDING_POSITION
            val printerII = PRINTER_II_DEVICE
            "${HOST_BETA}/${version}/${region}/${setLanguage}/${order}_${printerII}_${deviceType}.${image_type}"
        } else {
            "${HOST_BETA}/${tutorial_version}/${region}/${setLanguage}/${position}_${deviceType}.${image_type}"
        }
    }

    /**
     * Looks for <DEFAULT_FILES_INTERNAL_PATH>/Tutorial/<region>/<id>_<suffix>.png.
     */
    private fun getDefaultImage(region: String, idPage: Int, deviceSuffix: String): File? {
        val internalStorage = File(
            Constant.Localization.DEFAULT_FILES_INTERNAL_PATH,
            "Tutorial/$region/${idPage}_$deviceSuffix.png"
        )

        // The file is returned only for region "jpn" and only if it exists; null sends the loaders
        // to the bundled drawable.
        return if (internalStorage.exists() && region == "jpn") internalStorage else null
    }

    /**
     * An id with no enum entry falls back, by recursion, to the entry with id 1.
     */
    private fun getFallbackImageDrawable(idPage: Int, deviceSuffix: String): Int {
        val page = ItemOverlayGuidePage.values().find { it.id == idPage }
        if (page != null) {
            return if (deviceSuffix == DEVICE_PHONE) page.defaultImagePhone
            else page.defaultImageTablet
        }

        return getFallbackImageDrawable(1, deviceSuffix)
    }

    /**
     * Second stage after a failed or skipped URL: the local file with the bundled drawable as its
     * error model, or the bundled drawable alone. Both models are excluded from retry in the
     * listener, so this does not loop.
     */
    private fun loadDefaultTutorial(){
        if (_binding == null || context == null) return

        defaultImage?.let {
            GlideApp.with(context!!).load(it)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(fallbackImage)
                .listener(glideImageLoadedListener)
                .into(_binding!!.imageBackground)
        } ?: kotlin.run {
            // No error model here, so if this load fails the image view is left without a new
            // image.
            GlideApp.with(context!!).load(fallbackImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(glideImageLoadedListener)
                .into(_binding!!.imageBackground)
        }
    }

    /**
     * True only for the no-printer-added page, and only when hosted by a PrintQueueActivity.
     */
    private fun isPowerOnPage(): Boolean = (idPage == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_2.id && activity is PrintQueueActivity)

    private fun checkBluetoothConnection(){
        val parentActivity: PrintQueueActivity? = activity as? PrintQueueActivity
        parentActivity?.let {
            // The confirm-enable-Bluetooth dialog is offered on the power-on page only.
            if (isPowerOnPage().not()) return
            it.getPrintQueueView()?.showConfirmEnableBluetoothDialog()
        }
    }

    /**
     * Below API 31 the default adapter is used at once. On 31 and above, the print queue view
     * first checks Bluetooth scan and connect permission, and the adapter is taken from
     * BluetoothManager inside its callback. callbackEnableBluetooth is handed on to
     * checkBluetoothEnable.
     */
    private fun handleTapToConnectionAction(callbackEnableBluetooth: () -> Unit) {
        val parentActivity: PrintQueueActivity? = activity as? PrintQueueActivity
        parentActivity?.let {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                checkBluetoothEnable(it, bluetoothAdapter, callbackEnableBluetooth)
            } else {
                parentActivity.getPrintQueueView()?.let { view ->
                    view.checkPermissionBluetoothScanConnect({
                        val bluetoothManager =
                            context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                        val bluetoothAdapter = bluetoothManager.adapter
                        checkBluetoothEnable(it, bluetoothAdapter, callbackEnableBluetooth)
                    })
                }
            }
        }
    }

    /**
     * Does nothing when the print queue view or its pairing flow manager is missing.
     */
    private fun checkBluetoothEnable(parentActivity: PrintQueueActivity, bluetoothAdapter: BluetoothAdapter, callbackEnableBluetooth: () -> Unit) {
        (parentActivity.getPrintQueueView()?.getPairingFlowManager())?.let { pairingFlowMng ->
            if (bluetoothAdapter.isEnabled.not()) {
                // With Bluetooth off, the error dialog is closed, the enable dialog is offered,
                // and the callback runs at once.
                parentActivity.closeDialogErrorWithTutorial()
                checkBluetoothConnection()

                callbackEnableBluetooth()
            } else {
                // With Bluetooth on and no printers, the error dialog is closed unless the
                // companion device manager is in use, and the add-device flow and the callback run
                // only after location permission is settled. When printers exist, the callback is
                // not run.
                if (_printerService.getListAddedPrinters().isEmpty()) {
                    if (UserDataDefaults.getInstance().isUseCompanionDeviceManager.not()) parentActivity.closeDialogErrorWithTutorial()

                    // trigger search devices
                    (pairingFlowMng.view as PrintQueueView?)?.checkLocationPermission({
                        pairingFlowMng.onSelectAddDevice()
                         callbackEnableBluetooth()
                    })
                } else {
                    parentActivity.closeDialogErrorWithTutorial()

                    // printers already added: let the user pick one
                    pairingFlowMng.choosePrinter()
                }
            }
        }
    }

    private fun trackingActionPowerOnGuideAmplitude(eventNameFirebase: EventNameFirebase) {
       // Logs to FirebaseTrackingManager only; trackingAnalyticManager is called separately at
       // each site.
       firebaseTrackingManager.logInteraction(eventNameFirebase)
    }

    companion object{
        private const val HOST_BETA: String = "https://beta-tutorial-images.example"
        private const val HOST_PRODUCT: String = "https://tutorial-images.example"

        private const val tutorial_version = "tutorial-v3"
        private const val image_type = "png"

        const val DEVICE_TABLET = "tablet"
        const val DEVICE_PHONE = "phone"

        private const val ONBOARDING_VERSION = "onboarding"
        private const val ONBOARDING_POSITION = "4"
        private const val OTHER_DEVICE = "Other"

        private const val PRINTER_II_DEVICE = "PV223"
        /**
         * Milliseconds the power-on page waits before starting the connection flow by itself.
         */
        private const val POWER_ON_TUTORIAL_SHOWING_PERIOD = 3000L
    }
}
