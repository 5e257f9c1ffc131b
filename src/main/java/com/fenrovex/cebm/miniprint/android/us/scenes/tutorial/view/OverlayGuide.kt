/*
 * Shows a dimmed tutorial overlay as a dialog fragment that walks the user through a printer error
 * (paper empty, cover open, disconnect, connection trouble) or asks them to log in. newInstance
 * packs the error type and flags into an arguments bundle and records a single shared instance.
 * onCreate reads the bundle back and decides whether the guide can be cancelled. onCreateView
 * builds the page pager, the dot indicator and the error-specific buttons, and onViewCreated
 * translates labels and wires the clicks. Outside callers move the pager with
 * onTriggerNextPageTutorialConnecting and change dismissibility with updateDismissible, and
 * onDismiss clears the shared instance and logs a close event for the error type.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.OverlayGuideBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.adapter.OverlayGuideAdapterView
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import java.util.Locale
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class OverlayGuide : DialogFragment() {
    /**
     * Kept so showBuyPaperErrorDialog can skip opening a second no-internet dialog while one is
     * still showing, and so that dialog's OK button can close it.
     */
    private var dialogErrorOfWebView: AlertDialog? = null

    /**
     * Built on first use from requireContext(), so the first read (through getTranslatedString)
     * must happen while the fragment is attached. Every translated string in this class goes
     * through it.
     */
    val locationHelper: ICanonLocationHelper by lazy {
        CanonLocationHelper.getInstances(requireContext())
    }

    /**
     * Holds the latest buy-paper web dialog so its load-error callback can close it before the
     * no-internet dialog is shown.
     */
    private var buyPaperWebViewDialog: BuyPaperDialog? = null
    /**
     * Mirrors the dot ImageViews inside viewPagerCountDots, one per pager page at the same index;
     * setUiPageViewController clears and refills both together.
     */
    private val dots = ArrayList<ImageView>()
    lateinit var binding: OverlayGuideBinding
    private var isOpenBuyPaper: ((Boolean) -> Unit)? = null
    /**
     * Invoked from onDismiss after the shared instance has been cleared.
     */
    var onDismiss: (() -> Unit)? = null
    var onBuyPaper: (() -> Unit)? = null
    /**
     * Set only by newInstance, and only for the paper-empty and cover-open families; every variant
     * in a family maps to that family's base nameError, and other errors leave it null.
     */
    var overlayGuideTag: String? = null
        private set

    /**
     * JvmName keeps this method's JVM signature apart from the setter generated for the onDismiss
     * property, which has the same parameter type.
     */
    @JvmName("setOnDismissOf")
    fun setOnDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    @JvmName("setOnBuyPaperOf")
    fun setOnBuyPaper(onBuyPaper: () -> Unit) {
        this.onBuyPaper = onBuyPaper
    }

    /**
     * Renamed on the JVM for the same reason: the property's generated getter already has this
     * signature.
     */
    @JvmName("overlayGuideTagOf")
    fun getOverlayGuideTag() = overlayGuideTag
    /**
     * When true at onResume, buyPaper runs once and the flag is cleared first.
     */
    private var shouldShowBuyPaper = false
    /**
     * For paper-empty errors newInstance always stores false here, yet onCreate still makes those
     * guides cancelable.
     */
    var isDismissible: Boolean = false
        private set

    var isLogInGuide: Boolean = false
        private set

    /**
     * Passed to the sign-up web view; onCreate replaces this default with the value from the
     * arguments.
     */
    var regionCode = "us_canada"
    private var eventSource: String = ""
    private var eventSourceScreen: String = ""
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(
            PhotoPrinterApplication.getInstance()
        )
    }

    /**
     * Read from the arguments in onCreate; reading it earlier would throw, which is why
     * currentErrorTypeTutorial checks isInitialized.
     */
    private lateinit var errorType: PrinterError

    /**
     * Marks a buy-paper request that is waiting on login. The login-state collector in initAction
     * runs buyPaper when LOGGED_IN arrives, and clears the flag on NOT_LOGGED_IN or
     * LOGGING_FAILED.
     */
    internal var isClickBuyPaper: Boolean = false

    /**
     * Everything comes from the arguments bundle, so the guide rebuilds the same way when the
     * fragment is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 added the typed getSerializable overload; older releases use the untyped one with
        // a safe cast. A missing or wrong-typed value falls back to NO_ERROR.
        errorType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(OVERLAY_GUIDE_ERROR_TYPE_KEY, PrinterError::class.java)
                ?: PrinterError.NO_ERROR
        } else {
            arguments?.getSerializable(OVERLAY_GUIDE_ERROR_TYPE_KEY) as? PrinterError
                ?: PrinterError.NO_ERROR
        }
        // getBoolean returns false when the key is absent.
        isDismissible = arguments?.getBoolean(OVERLAY_DISMISSIBLE_TYPE_KEY) ?: false
        isLogInGuide = arguments?.getBoolean(OVERLAY_LOG_IN_GUIDE_TYPE_KEY) ?: false
        regionCode = arguments?.getString(OVERLAY_REGION_CODE_KEY).toString()
        eventSource = arguments?.getString(OVERLAY_EVENT_SOURCE).toString()
        eventSourceScreen = arguments?.getString(OVERLAY_EVENT_SOURCE_SCREEN).toString()
        // Paper-empty guides can always be closed by back press or an outside tap; every other
        // error follows the isDismissible argument.
        isCancelable = when (errorType) {
            PrinterError.PAPER_EMPTY,
            PrinterError.PRINTER_II_PAPER_EMPTY,
            PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            -> true

            else -> isDismissible
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToParent false because the dialog attaches the root that this method
        // returns.
        binding = OverlayGuideBinding.inflate(inflater, container, false)

        // The adapter picks its page list from errorType and uses the child fragment manager, so
        // the page fragments belong to this dialog.
        val adapterView = OverlayGuideAdapterView(childFragmentManager, errorType)
        if (LocaleHelper.isRTL) {
            // Mirror the pager for right-to-left layouts
            binding.viewPagerTutorial.rotationY = 180f
        }
        binding.viewPagerTutorial.adapter = adapterView
        // Keeps the pager out of its parent's state save and restore, so a recreated guide starts
        // from the adapter's first page.
        binding.viewPagerTutorial.isSaveFromParentEnabled = false
        // Keeps up to NUMBER_PAGE pages on each side of the current one alive, so page fragments
        // are not torn down while the user swipes.
        binding.viewPagerTutorial.offscreenPageLimit = NUMBER_PAGE
        // Must run after the adapter is set, because the number of dots comes from the adapter's
        // count.
        setUiPageViewController()
        binding.viewPagerTutorial.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(pageIndex: Int) {
                setUiIndicator(pageIndex)
            }
        })

        // Paper-empty guides show the load and buy buttons and log a display event. Cover-open
        // guides only log. All other errors hide the paper buttons.
        when (errorType) {
            PrinterError.PAPER_EMPTY,
            PrinterError.PRINTER_II_PAPER_EMPTY,
            PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            -> {
                binding.btnNoPaperContainer.visible()
                binding.btnLoadPaper.setMinAutoTextSize(R.dimen.overlay_guide_printer_text_size_min)
                binding.btnBuyPaper.setMinAutoTextSize(R.dimen.overlay_guide_printer_text_size_min)
                firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE,
                    EventTracking.CATEGORY_PRINTER_GUIDE
                )
            }

            PrinterError.OPEN_COVER,
            PrinterError.PRINTER_II_OPEN_COVER,
            PrinterError.PRINTER_II_PRINT_OPEN_COVER,
            -> {
                firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_PRINTER_COVER_OPEN_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_DISPLAYED_PRINTER_COVER_OPEN_GUIDE,
                    EventTracking.CATEGORY_PRINTER_GUIDE
                )
            }

            else -> binding.btnNoPaperContainer.gone()
        }

        // Login guide: shows the login and sign-up buttons plus a close button, sizes text from
        // the screen width, and bolds the key phrase in two messages.
        if (isLogInGuide) {
            binding.btnLogInContainer.visible()
            binding.btnClose.visible()

            // Sizes are fractions of the screen width in pixels. On a 1080 px wide phone the
            // buttons get 1080 × 0.045 = 48.6 px; on a 1600 px wide tablet they get 1600 × 0.035 =
            // 56 px. Tablets use smaller fractions because their screens are wider.
            if (DetectTablet.isTablet(context)) {
                binding.txtExclusiveMessage
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (resources.displayMetrics.widthPixels * 0.03).toFloat()
                    )
                binding.btnLogIn.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (resources.displayMetrics.widthPixels * 0.035).toFloat()
                )
                binding.btnSignUp.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (resources.displayMetrics.widthPixels * 0.035).toFloat()
                )
                binding.txtLogInMessage
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (resources.displayMetrics.widthPixels * 0.03).toFloat()
                    )
                binding.txtExpiredMessage
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (resources.displayMetrics.widthPixels * 0.025).toFloat()
                    )
            } else {
                binding.txtExclusiveMessage
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (resources.displayMetrics.widthPixels * 0.035).toFloat()
                    )
                binding.btnLogIn.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (resources.displayMetrics.widthPixels * 0.045).toFloat()
                )
                binding.btnSignUp.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (resources.displayMetrics.widthPixels * 0.045).toFloat()
                )
                binding.txtLogInMessage
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (resources.displayMetrics.widthPixels * 0.03).toFloat()
                    )
                binding.txtExpiredMessage
                    .setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (resources.displayMetrics.widthPixels * 0.025).toFloat()
                    )
            }

            var bindingLoginFormat = ""
            val exclusiveString = getTranslatedString(R.string.logInGuideScreenExclusiveString)
            // Locale.US fixes formatting regardless of the device locale. The translated template
            // receives the translated phrase, which bindingFormattedString then finds and styles.
            bindingLoginFormat = String.format(
                Locale.US,
                getTranslatedString(R.string.logInGuideScreenLogInMessage),
                exclusiveString
            )
            bindingFormattedString(binding.txtLogInMessage, bindingLoginFormat, exclusiveString)

            val remindExpriedString =
                getTranslatedString(R.string.logInGuideScreenRemindExpiredString)
            // Same pattern for the expiry reminder, reusing the same local for the second message.
            bindingLoginFormat = String.format(
                Locale.US,
                getTranslatedString(R.string.logInGuideScreenRemindExpiredMessage),
                remindExpriedString
            )
            bindingFormattedString(
                binding.txtExpiredMessage,
                bindingLoginFormat,
                remindExpriedString
            )

            // Logs that the login prompt was shown, tagged with the eventSource argument.
            trackingDisplayedRequestLoginView()
        }

        return binding.root
    }

    /**
     * Bold-italicizes the first occurrence of text inside formatText. For "Get EXTRA now" and
     * "EXTRA", indexOf gives 4 and the span covers 4 to 9. If the translation does not contain the
     * phrase, the plain text is shown without styling.
     */
    private fun bindingFormattedString(viewText: LabelView, formatText: String, text: String) {
        val s = formatText.indexOf(text)
        if (s != -1) {
            val boldSpan = SpannableString(formatText)
            boldSpan.setSpan(
                StyleSpan(Typeface.BOLD_ITALIC),
                s,
                s + text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            viewText.text = boldSpan
        } else viewText.text = formatText
    }

    /**
     * Runs after onCreateView, so binding is ready for translation and click wiring.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Walks the whole view tree so every LabelView picks up its translated text.
        applyAllTranslatedTextView(view)
        initAction()
    }

    private fun initAction() {
        // Tapping the background dismisses the guide when it is cancelable.
        binding.layoutRoot.setOnClickListener { if (isCancelable) dismiss() }

        // Logs the discovery-timeout close event on every tap, adds the login-page close event
        // only for the login guide, then dismisses.
        binding.btnClose.setOnClickListener {
            trackingClickedTimeOutGuideCloseButtonAmplitude()
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_DISCOVERY_TIMEOUT_GUIDE_CLICKED_CLOSE,
                EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
            )

            if (isLogInGuide) firebaseTrackingManager.logInteraction(EventNameFirebase.CLICKED_CLOSE_BUTTON_LOGIN_PAGE)

            dismiss()
        }

        // Logs the tap, with printer model and id when a printer is current, then dismisses.
        binding.btnLoadPaper.setOnClickListener {
            trackingNoPaperGuideAmplitude(EventNameFirebase.CLICKED_N0_PAPER_GUIDE_LOAD_PAPER_BUTTON)
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_NO_PAPER_GUIDE_CLICKED_LOAD_PAPER,
                EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
            )
            dismiss()
        }

        // Unlike the other buttons this one does not dismiss the guide; buyPaper opens its dialog
        // on top of it.
        binding.btnBuyPaper.setOnClickListener {
            UserDataDefaults.getInstance()
            buyPaper()
        }

        // The login web view is shown on the activity's fragment manager, so it is not tied to
        // this dialog, which is dismissed right after.
        binding.btnLogIn.setOnClickListener {
            activity?.let {
                UserDataDefaults.getInstance()
                BrowserUtils.showLogInWebView(it.supportFragmentManager, it)
            }
            trackingDisplayedLoginView()
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_CLICK_LOGIN_BUTTON,
                EventTracking.CATEGORY_LOGIN
            )

            dismiss()
        }

        // The sign-up web view receives regionCode, and its result callback ignores its argument.
        binding.btnSignUp.setOnClickListener {
            activity?.let { fragmentActivity ->
                BrowserUtils.showSignUpWebView(fragmentActivity.supportFragmentManager, fragmentActivity, regionCode) { _ ->
                }
            }
            trackingDisplayedCreateAccountView()
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_CLICK_CREATE_ACCOUNT_BUTTON,
                EventTracking.CATEGORY_LOGIN
            )
            dismiss()
        }
        // Only major-region users watch the login state. The collector runs in the fragment's
        // lifecycleScope, so it stops when the fragment is destroyed.
        if (UserDataDefaults.getInstance().isMajorRegion) {
            lifecycleScope.launch {
                // filterNotNull skips null states, and the two in-progress logging-in states are
                // ignored.
                PrinterService.getInstance().isLoggedIn().filterNotNull().collect {
                    when (it) {

                        Constant.LoggingState.LOGGING_IN_TOKEN, Constant.LoggingState.LOGGING_IN_USER_INFO -> {
                        }

                        // After a login completes, a buy-paper tap that was waiting on login is
                        // replayed once. The flag is cleared first so a later LOGGED_IN emission
                        // does not reopen the dialog.
                        Constant.LoggingState.LOGGED_IN -> {
                            if (isClickBuyPaper) {
                                isClickBuyPaper = false
                                buyPaper()
                            }
                        }

                        Constant.LoggingState.NOT_LOGGED_IN -> isClickBuyPaper = false
                        // Clears the pending buy-paper tap and resets the shared login state to
                        // NOT_LOGGED_IN, which this collector then receives as well.
                        Constant.LoggingState.LOGGING_FAILED -> {
                            isClickBuyPaper = false
                            PrinterService.getInstance().setLoggedIn(Constant.LoggingState.NOT_LOGGED_IN)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the fixed "us_canada" region rather than regionCode.
     */
    private fun openForgotPasswordWebView() {
        activity?.let {
            BrowserUtils.showForgotPasswordWebView(it.supportFragmentManager, it, "us_canada") { _ ->
            }
        }
    }

    /**
     * Needs a host activity; without one nothing opens and nothing is logged. It prefers the
     * direct buy link and falls back to the general buy-paper link when the direct one is empty or
     * equals the literal compared below.
     */
    internal fun buyPaper() {
        activity?.let {
            var buyLink = LinkUrls.getLink(TypeLink.BUY_PAPER_DIRECTLY)
            if (buyLink.isEmpty() || buyLink == "https://www.default.com") {
                buyLink = LinkUrls.getLink(TypeLink.BUY_PAPER)
            }
            // Shown on the activity's fragment manager under the tag "BuyPaperDialog". The
            // reference is kept so the load-error callback can close it.
            buyPaperWebViewDialog = BuyPaperDialog.newInstance(buyLink).apply {
                show(it.supportFragmentManager, "BuyPaperDialog")
                setCallback(object : WebViewCallback {
                    // dismissAllowingStateLoss lets the close go ahead even after the activity has
                    // saved its state; a no-internet dialog is then shown in its place.
                    override fun onLoadError() {
                        buyPaperWebViewDialog?.dismissAllowingStateLoss()
                        showBuyPaperErrorDialog(it)
                    }
                })
                trackingLaunchBrowserBuyPaperAmplitude()
            }
            // Logged each time a dialog is opened, with printer model and id when a printer is
            // current.
            trackingNoPaperGuideAmplitude(EventNameFirebase.CLICKED_N0_PAPER_GUIDE_BUY_PAPER_BUTTON)
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_NO_PAPER_GUIDE_CLICKED_BUY_PAPER,
                EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
            )
        }
    }

    /**
     * Returns early while an earlier error dialog is still showing, so repeated load errors
     * produce a single dialog.
     */
    private fun showBuyPaperErrorDialog(fragmentActivity: FragmentActivity) {
        if (dialogErrorOfWebView != null && dialogErrorOfWebView?.isShowing == true) {
            return
        }

        val title = getTranslatedString(R.string.generalNoInternetConnectionTitle)
        val message = getTranslatedString(R.string.generalNoInternetConnectionMessage)
        val okString = getTranslatedString(R.string.generalNoInternetConnectionButton)
        // Choosing OK (TYPE_YES) closes the dialog through the stored reference.
        dialogErrorOfWebView =
            AlertDialogUtils.showMessageDialog(
                fragmentActivity,
                title,
                message,
                okString,
                null,
                true,
                false
            ) {
                if (it == AlertDialogUtils.TYPE_YES) dialogErrorOfWebView?.dismiss()
            }
    }

    /**
     * Recurses through ViewGroups and calls translate only on non-group views that are LabelView.
     * For example, root → container → label reaches the label two levels down.
     */
    private fun applyAllTranslatedTextView(parentView: View) {
        if (parentView is ViewGroup) {
            parentView.getAllChildViews().forEach {
                applyAllTranslatedTextView(it)
            }
        } else {
            if (parentView is LabelView) {
                parentView.translate()
            }
        }
    }

    /**
     * Direct children by index, in layout order.
     */
    private fun ViewGroup.getAllChildViews(): List<View> {
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * Lowers the background dim to 30% behind the overlay.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setDimAmount(0.3f)
        return dialog
    }

    /**
     * Clears the shared instance so newInstance can build a new guide, then runs the caller's
     * callback and logs a close event for the error type. This runs on every dismissal path:
     * buttons, background tap and back press.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        instance = null
        onDismiss?.invoke()
        trackingCloseTutorialDialogError(errorType)
    }

    /**
     * Rebuilds the dot row from scratch: one dot per adapter page, each with spacing margins on
     * both sides, and the first dot marked selected. For 3 pages this gives three dots with dot 0
     * selected. A single page leaves its lone dot hidden, and zero pages leave the row empty.
     */
    private fun setUiPageViewController() {
        context?.let {
            binding.viewPagerCountDots.removeAllViews()
            dots.clear()
            // A missing adapter counts as zero pages, so the range 0..-1 is empty and the loop
            // does not run.
            val itemCount = binding.viewPagerTutorial.adapter?.count ?: 0
            for (i in 0..itemCount - 1) {
                dots.add(ImageView(it))
                dots[i].setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.select_item_dot_tutorial
                    )
                )
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val v = resources.getDimension(R.dimen.tutorial_item_dots_spacing).toInt()
                params.setMargins(v, 0, v, 0)
                binding.viewPagerCountDots.addView(dots[i], params)
            }
            if (itemCount > 0) {
                if (dots.size > 1) {
                    dots[0].setImageDrawable(
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.selected_item_dot_tutorial
                        )
                    )
                } else {
                    dots.firstOrNull()?.gone()
                }
            }
        }
    }

    /**
     * Null until onCreate has read errorType, so callers can query it before the fragment is
     * created.
     */
    val currentErrorTypeTutorial: PrinterError?
        get() = if (::errorType.isInitialized) errorType else null

    /**
     * Sets dots 0 up to the page count to the unselected drawable, then marks position as
     * selected. These indices land on the dots created by setUiPageViewController, which must have
     * run first, and position must be below dots.size.
     */
    private fun setUiIndicator(position: Int) {
        context?.let {
            val itemCount = binding.viewPagerTutorial.adapter?.count ?: 0
            for (i in 0..itemCount - 1) {
                dots.add(ImageView(it))
                dots[i].setImageResource(R.drawable.select_item_dot_tutorial)
            }
            if (dots.size > 0) {
                dots[position].setImageResource(R.drawable.selected_item_dot_tutorial)
            }
        }
    }

    /**
     * Called from outside as connection events arrive. It may replace the page list, so it finds
     * pages by currentIDPage rather than by position and rebuilds the indicator at the end. The
     * casts assume the adapter is an OverlayGuideAdapterView and that its pages are
     * ItemOverlayGuide.
     */
    fun onTriggerNextPageTutorialConnecting(tutorialType: TutorialConnectingType) {
        val viewPager = binding.viewPagerTutorial
        val adapterView = viewPager.adapter as OverlayGuideAdapterView
        val currentItem = adapterView.getItem(viewPager.currentItem) as ItemOverlayGuide
        when (tutorialType) {
            TutorialConnectingType.ENABLE_BLUETOOTH -> {
                // After the list is rebuilt with the argument [0], the pager returns to the page
                // whose id matches the one that was showing. indexOfFirst gives -1 if that page is
                // gone.
                adapterView.updateViewTutorial(arrayListOf(0))
                viewPager.setCurrentItem(
                    adapterView.getListFragment().indexOfFirst {
                        it.currentIDPage == currentItem.currentIDPage
                    },
                    true
                )
            }

            TutorialConnectingType.DISABLE_BLUETOOTH -> {
                // Rebuilds with the adapter's default list and moves one page forward.
                adapterView.updateViewTutorial()
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            }

            // On reconnect, a disconnect guide closes itself. A trouble-connecting guide jumps to
            // NO_PRINTER_ADDED_5 unless it is already on TROUBLE_CONNECTING_DEVICE_6.
            TutorialConnectingType.AUTO_RECONNECT ->
                when (errorType) {
                    PrinterError.DISCONNECT -> dismiss()
                    PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE -> {
                        if (currentItem.currentIDPage != ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_6.id) {
                            viewPager.setCurrentItem(
                                adapterView.getListFragment().indexOfFirst {
                                    it.currentIDPage == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_5.id
                                },
                                true
                            )
                        }
                    }

                    else -> {
                        // no-op
                    }
                }
            // For the two connection errors, an NFC connect moves from NO_PRINTER_ADDED_2 or _4 to
            // _5, and any other page stays put. The auto-close events below are logged for every
            // error type.
            TutorialConnectingType.CONNECT_NFC -> {
                when (errorType) {
                    PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE,
                    PrinterError.NO_CURRENT_PRINTER,
                    ->
                        if (currentItem.currentIDPage == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_2.id ||
                            currentItem.currentIDPage == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_4.id
                        ) {
                            viewPager.setCurrentItem(
                                adapterView.getListFragment().indexOfFirst {
                                    it.currentIDPage == ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_5.id
                                },
                                true
                            )
                        } else {
                            // no-op
                        }

                    else -> {
                        // no-op
                    }
                }
                firebaseTrackingManager.logAppEvent(EventNameFirebase.AUTO_CLOSE_PRINT_QUEUE_DISCOVERY_TIME_OUT)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_DISCOVERY_TIMEOUT_GUIDE_AUTO_CLOSE,
                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                )
            }
        }
        // The page count may have changed, so the dots are rebuilt first and the current page is
        // marked after.
        setUiPageViewController()
        setUiIndicator(viewPager.currentItem)
    }

    /**
     * Chooses the close event by error family. For DISCONNECT the event depends on whether any
     * printers have been added.
     */
    private fun trackingCloseTutorialDialogError(printerError: PrinterError?) {
        when (printerError) {
            PrinterError.PAPER_EMPTY,
            PrinterError.PRINTER_II_PAPER_EMPTY,
            PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
            -> {
                firebaseTrackingManager.logInteraction(EventNameFirebase.CLOSE_PRINTER_NO_PAPER_ERROR_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_CLOSE_PRINTER_NO_PAPER_ERROR_GUIDE,
                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                )
            }

            PrinterError.OPEN_COVER,
            PrinterError.PRINTER_II_OPEN_COVER,
            PrinterError.PRINTER_II_PRINT_OPEN_COVER,
            -> {
                firebaseTrackingManager.logInteraction(EventNameFirebase.CLOSE_PRINTER_COVER_OPEN_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_CLOSE_COVER_OPEN_GUIDE,
                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                )
            }

            PrinterError.DISCONNECT -> {
                if (PrinterService.getInstance().getListAddedPrinters().isEmpty()) {
                    firebaseTrackingManager.logInteraction(EventNameFirebase.CLOSE_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE)
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_CLOSE_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE,
                        EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                    )
                } else {
                    firebaseTrackingManager.logInteraction(EventNameFirebase.CLOSE_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE)
                    trackingAnalyticManager.setEventTracking(
                        EventTracking.ACTION_CLOSE_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE,
                        EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                    )
                }
            }

            PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE -> {
                firebaseTrackingManager.logInteraction(EventNameFirebase.CLOSE_TROUBLE_CONNECTING_GUIDE)
                trackingAnalyticManager.setEventTracking(
                    EventTracking.ACTION_CLOSE_TROUBLE_CONNECTING_GUIDE,
                    EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
                )
            }

            else -> {
                // no-op
            }
        }
    }

    private fun trackingLaunchBrowserBuyPaperAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.LAUNCH_BROWSER_BUY_PAPER)
    }

    /**
     * Changes dismissibility at run time. Turning it on makes the guide cancelable and logs the
     * discovery-timeout display. Turning it off blocks closing for most errors; paper-empty guides
     * stay closable, with a background tap that dismisses without checking isCancelable.
     */
    fun updateDismissible(isDismissible: Boolean) {
        this.isDismissible = isDismissible
        isCancelable = isDismissible
        if (isDismissible) {
            trackingDisplayedPrintQueueDiscoveryTimeOutGuideAmplitude()
            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_DISPLAYED_DISCOVERY_TIMEOUT_GUIDE,
                EventTracking.CATEGORY_PRINTER_QUEUE_GUIDE
            )
        } else {
            when (errorType) {
                PrinterError.PAPER_EMPTY,
                PrinterError.PRINTER_II_PAPER_EMPTY,
                PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
                -> {
                    binding.layoutRoot.setOnClickListener { dismiss() }
                    isCancelable = true
                }

                else -> {// no-op
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the call so a second resume does not reopen the dialog.
        if (shouldShowBuyPaper) {
            shouldShowBuyPaper = false
            buyPaper()
        }
    }

    /**
     * Every string shown by this class passes through here. The first call creates locationHelper,
     * so the fragment must be attached.
     */
    fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    private fun trackingClickedTimeOutGuideCloseButtonAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.CLICKED_DISCOVERY_TIME_OUT_GUIDE_CLOSE_BUTTON)
    }

    /**
     * Model and printer id are added only when PrinterManager has a current printer; otherwise the
     * event is sent with an empty parameter list.
     */
    private fun trackingNoPaperGuideAmplitude(eventNameFirebase: EventNameFirebase) {
        val listParam: ArrayList<Pair<String, String>> = arrayListOf()
        val printer = PrinterManager.getInstance().currentPrinter
        if (printer != null) {
            listParam.add(Pair(EventParamFirebase.MODEL.value, printer.getModelPrinterParam().value))
            listParam.add(Pair(EventParamFirebase.PRINTER_ID.value, printer.getPrinterIDParam()))
        }
        firebaseTrackingManager.logInteraction(eventNameFirebase, listParam)
    }

    private fun trackingDisplayedPrintQueueDiscoveryTimeOutGuideAmplitude() {
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISPLAYED_PRINT_QUEUE_DISCOVERY_TIME_OUT)
    }

    /**
     * Tags the event with the eventSource argument.
     */
    private fun trackingDisplayedRequestLoginView() {
        val listParams = arrayListOf(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource))
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_REQUEST_LOGIN_VIEW, listParams)
    }

    private fun trackingDisplayedCreateAccountView() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_CREATE_ACCOUNT_VIEW)
    }

    private fun trackingDisplayedLoginView() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_LOGIN_VIEW)
    }

    /**
     * Uses eventSourceScreen, not eventSource, as the source parameter.
     */
    private fun trackingEnterNativeLoginScreen() {
        val listParams = arrayListOf(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSourceScreen))
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENTER_SCREEN_NATIVE_LOGIN, listParams)
    }

    companion object {
        /**
         * Set by newInstance and cleared in onDismiss; while it is non-null, newInstance creates
         * nothing.
         */
        private var instance: OverlayGuide? = null
        /**
         * Used as the pager's offscreen page limit.
         */
        private const val NUMBER_PAGE = 5

        /**
         * Argument keys shared by newInstance and onCreate. Renaming one side alone would make
         * onCreate fall back to its defaults.
         */
        private const val OVERLAY_DISMISSIBLE_TYPE_KEY = "isDismissible"
        private const val OVERLAY_GUIDE_ERROR_TYPE_KEY = "errorType"
        private const val OVERLAY_LOG_IN_GUIDE_TYPE_KEY = "isLogIn"
        private const val OVERLAY_REGION_CODE_KEY = "regionCode"
        private const val OVERLAY_EVENT_SOURCE = "eventSource"
        private const val OVERLAY_EVENT_SOURCE_SCREEN = "eventSourceScreen"

        /**
         * Returns null while an earlier guide has not yet been dismissed, so callers must handle
         * null. Parameters go into the arguments bundle so they survive recreation. isOpenBuyPaper
         * is set directly on the object and is not stored in the bundle.
         */
        fun newInstance(
            errorType: PrinterError = PrinterError.NO_ERROR,
            isDismissible: Boolean = true,
            isLogInGuide: Boolean = false,
            regionCode: String = "us_canada",
            eventSource: String? = "",
            eventSourceScreen: String? = "",
            isOpenBuyPaper: ((Boolean) -> Unit)? = null,
        ): OverlayGuide? {
            if (instance == null) {
                val overlayGuide = OverlayGuide()
                val bundle = Bundle()
                overlayGuide.isOpenBuyPaper = isOpenBuyPaper
                bundle.putSerializable(OVERLAY_GUIDE_ERROR_TYPE_KEY, errorType)
                // Paper-empty variants force dismissible to false and set the PAPER_EMPTY tag,
                // cover-open variants set the OPEN_COVER tag, and other errors set no tag. The
                // booleans are stored with putSerializable, and onCreate's getBoolean still reads
                // them back as Boolean values.
                when (errorType) {
                    PrinterError.PAPER_EMPTY,
                    PrinterError.PRINTER_II_PAPER_EMPTY,
                    PrinterError.PRINTER_II_PRINT_PAPER_EMPTY,
                    -> {
                        bundle.putSerializable(OVERLAY_LOG_IN_GUIDE_TYPE_KEY, isLogInGuide)
                        bundle.putSerializable(OVERLAY_DISMISSIBLE_TYPE_KEY, false)
                        bundle.putSerializable(OVERLAY_REGION_CODE_KEY, regionCode)
                        overlayGuide.overlayGuideTag = PrinterError.PAPER_EMPTY.nameError
                    }

                    PrinterError.OPEN_COVER,
                    PrinterError.PRINTER_II_OPEN_COVER,
                    PrinterError.PRINTER_II_PRINT_OPEN_COVER,
                    -> {
                        bundle.putSerializable(OVERLAY_LOG_IN_GUIDE_TYPE_KEY, isLogInGuide)
                        bundle.putSerializable(OVERLAY_DISMISSIBLE_TYPE_KEY, isDismissible)
                        bundle.putSerializable(OVERLAY_REGION_CODE_KEY, regionCode)
                        overlayGuide.overlayGuideTag = PrinterError.OPEN_COVER.nameError
                    }

                    else -> {
                        bundle.putSerializable(OVERLAY_LOG_IN_GUIDE_TYPE_KEY, isLogInGuide)
                        bundle.putSerializable(OVERLAY_DISMISSIBLE_TYPE_KEY, isDismissible)
                        bundle.putSerializable(OVERLAY_REGION_CODE_KEY, regionCode)
                    }
                }

                bundle.putString(OVERLAY_EVENT_SOURCE, eventSource)
                bundle.putString(OVERLAY_EVENT_SOURCE_SCREEN, eventSourceScreen)
                overlayGuide.arguments = bundle
                // No-frame style with the popup overlay theme; setStyle has to run before the
                // dialog is created.
                overlayGuide.setStyle(STYLE_NO_FRAME, R.style.AppTheme_PopupOverlay)
                // Recorded before returning, so a second call before dismissal gets null.
                instance = overlayGuide
                return instance
            }
            return null
        }
    }
}
