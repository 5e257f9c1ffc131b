/*
 * Runs a non-cancelable, frameless onboarding dialog whose pages sit in a ViewPager2, inflating
 * either a tablet or a phone layout and sizing the Next button and its shadow as fractions of the
 * root width once the root has been laid out. The starting page comes from the STEP argument,
 * which newInstance or showStep must set before the view is created. Only the Next button moves
 * between pages: it checks Bluetooth and permissions on page 1, and on page 2 it either dismisses
 * the dialog or asks callBackDisableView to check Bluetooth. Each shown page, each Next tap and
 * each Close tap is logged to Firebase with a page label built by getPageID.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogOnboardingBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogOnboardingTabletBinding
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

class OnBoardingDialog : DialogFragment() {

    /**
     * Each view creation sets only one of the two bindings, picked by DetectTablet, and the other
     * stays null, so only one of the two `?.let` blocks in onViewCreated runs.
     */
    private var binding: DialogOnboardingBinding? = null
    private var bindingTablet: DialogOnboardingTabletBinding? = null

    /**
     * Must be assigned before Next or Close is tapped, because onNext and onClickClose call it
     * without a check.
     */
    lateinit var callBackDisableView: CallBackTutorialView
    private var adapter: TutorialAdapterView? = null
    /**
     * Set at the end of onViewCreated and cleared in onDismiss; nothing in this class reads it.
     */
    var isShowDialog = false
    /**
     * Read only when onViewCreated builds the adapter, so it must be set before the view is
     * created.
     */
    var isShow3a = false
    /**
     * Wraps the Next button's listener; onDismiss clears it so the dismissed dialog's clicks are
     * dropped.
     */
    private val safetyClickListener = SafetyClickListener()
    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.instance)
    }
    private val contextApp = PhotoPrinterApplication.instance
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)
    /**
     * Raw ID of the last page shown, which close tracking reads. The starting "1" maps to "1" in
     * getPageID.
     */
    private var pageID = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.NoActionBarDialog)
        // Back presses and touches outside the dialog don't dismiss it, so it only closes through
        // the Close button or through Next on page 2.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View
        if (DetectTablet.isTablet(context)) {
            bindingTablet = DialogOnboardingTabletBinding.inflate(inflater, container, false)
            view = bindingTablet!!.root
        } else {
            binding = DialogOnboardingBinding.inflate(inflater, container, false)
            view = binding!!.root
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter always gets pageNull = false (the first-launch pages), whatever isShowDialog
        // holds.
        val viewAdapter = TutorialAdapterView(this, pageNull = false, isShow3a = isShow3a)
        adapter = viewAdapter
        val isShowCloseBtn =
            SharedPreferenceCommon.byPassConnectPrinter || SharedPreferenceCommon.getTopicTutorialInfo(
                requireContext()
            )?.isShowCloseBtnOnBoarding ?: false
        if (DetectTablet.isTablet(context)) {
            bindingTablet?.let { bindingTablet ->
                bindingTablet.onBoardingTabletRoot.post {
                    val widthImageBackground =
                        (bindingTablet.onBoardingTabletRoot.width * 0.265).toInt()
                    val heightImageBackground =
                        (bindingTablet.onBoardingTabletRoot.width * 0.07).toInt()
                    val canvasSize = bindingTablet.onBoardingTabletRoot.width * 0.125
                    val shadowLayout = bindingTablet.shadow
                    val layoutParamsShadow = ConstraintLayout.LayoutParams(
                        widthImageBackground + shadowLayout.shadowLeftWidth + shadowLayout.shadowRightWidth,
                        heightImageBackground + shadowLayout.shadowTopHeight + shadowLayout.shadowBottomHeight
                    )
                    // 0 is ConstraintLayout's parent ID, so the shadow is centered horizontally
                    // and its bottom is tied to the pager's bottom.
                    layoutParamsShadow.startToStart = 0
                    layoutParamsShadow.endToEnd = 0
                    layoutParamsShadow.bottomToBottom = R.id.viewPagerTutorial
                    layoutParamsShadow.bottomMargin =
                        (canvasSize - shadowLayout.shadowBottomHeight).toInt()
                    shadowLayout.layoutParams = layoutParamsShadow
                    val yellowOvalLayoutParams = ConstraintLayout.LayoutParams(
                        widthImageBackground,
                        heightImageBackground
                    )
                    // Constraining all four sides to the shadow centers btnNext inside the
                    // shadow's padded area.
                    yellowOvalLayoutParams.startToStart = shadowLayout.id
                    yellowOvalLayoutParams.endToEnd = shadowLayout.id
                    yellowOvalLayoutParams.topToTop = shadowLayout.id
                    yellowOvalLayoutParams.bottomToBottom = shadowLayout.id
                    bindingTablet.btnNext.layoutParams = yellowOvalLayoutParams
                    // Vertical padding is 1% of the root width, which is 10 px for a 1000 px root.
                    bindingTablet.btnNext.setPadding(
                        0,
                        (bindingTablet.onBoardingTabletRoot.width * 0.01).toInt(),
                        0,
                        (bindingTablet.onBoardingTabletRoot.width * 0.01).toInt()
                    )
                }
                // Close is wired up even when hidden; the visibility set below decides whether the
                // user can reach it.
                bindingTablet.btnClose.setOnClickListener {
                    onClickClose()
                }
                val viewPager = bindingTablet.viewPagerTutorial
                initAdapter(viewPager, viewAdapter)
                bindingTablet.btnClose.visibility =
                    if (isShowCloseBtn) View.VISIBLE else View.GONE
                bindingTablet.btnNext.let {
                    safetyClickListener.setViewClickListener(it) {
                        onNext(bindingTablet.viewPagerTutorial)
                    }
                    it.text = getTranslatedString(R.string.tutorialScreenNextButton)
                }
            }
        } else {
            binding?.let { binding ->
                binding.onBoardingRoot.post {
                    // Phone fractions are larger. For a root 400 px wide the button is 184×46,
                    // canvasSize is 88 and the padding is 10 px.
                    val widthImageBackground = (binding.onBoardingRoot.width * 0.46).toInt()
                    val heightImageBackground = (binding.onBoardingRoot.width * 0.115).toInt()
                    val canvasSize = binding.onBoardingRoot.width * 0.22
                    val shadowLayout = binding.shadow
                    val layoutParamsShadow = ConstraintLayout.LayoutParams(
                        widthImageBackground + shadowLayout.shadowLeftWidth + shadowLayout.shadowRightWidth,
                        heightImageBackground + shadowLayout.shadowTopHeight + shadowLayout.shadowBottomHeight
                    )
                    layoutParamsShadow.startToStart = 0
                    layoutParamsShadow.endToEnd = 0
                    layoutParamsShadow.bottomToBottom = R.id.viewPagerTutorial
                    layoutParamsShadow.bottomMargin =
                        (canvasSize - shadowLayout.shadowBottomHeight).toInt()
                    shadowLayout.layoutParams = layoutParamsShadow
                    val yellowOvalLayoutParams = ConstraintLayout.LayoutParams(
                        widthImageBackground,
                        heightImageBackground
                    )
                    yellowOvalLayoutParams.startToStart = shadowLayout.id
                    yellowOvalLayoutParams.endToEnd = shadowLayout.id
                    yellowOvalLayoutParams.topToTop = shadowLayout.id
                    yellowOvalLayoutParams.bottomToBottom = shadowLayout.id
                    binding.btnNext.layoutParams = yellowOvalLayoutParams
                    binding.btnNext.setPadding(
                        0,
                        (binding.onBoardingRoot.width * 0.025).toInt(),
                        0,
                        (binding.onBoardingRoot.width * 0.025).toInt()
                    )
                }
                binding.btnClose.setOnClickListener {
                    onClickClose()
                }
                val viewPager = binding.viewPagerTutorial
                initAdapter(viewPager, viewAdapter)
                binding.btnClose.visibility =
                    if (isShowCloseBtn) View.VISIBLE else View.GONE
                binding.btnNext.let {
                    safetyClickListener.setViewClickListener(it) {
                        onNext(binding.viewPagerTutorial)
                    }
                    it.text = getTranslatedString(R.string.tutorialScreenNextButton)
                }
            }
        }
        // Records whether the dialog reports itself as showing at this point; onDismiss sets it
        // back to false.
        isShowDialog = dialog?.isShowing == true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        safetyClickListener.cleanListeners()
        isShowDialog = false
    }

    private val bluetooth: BluetoothAdapter?
        get() {
            // On API 31 and later the adapter comes from the context's BluetoothManager, and on
            // older versions from the default adapter. Either way it is null on a device without
            // Bluetooth.
            val bluetoothAdapter: BluetoothAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val manager = (context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
                manager.adapter
            } else {
                BluetoothAdapter.getDefaultAdapter()
            }
            return bluetoothAdapter
        }

    /**
     * Strings come from locationHelper rather than from the fragment's resources.
     */
    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    private fun initAdapter(viewPager: ViewPager2, viewAdapter: TutorialAdapterView) {
        // In RTL locales the pager is mirrored around the Y axis so the pages advance in the
        // reading direction.
        if (LocaleHelper.isRTL) viewPager.rotationY = 180f
        viewPager.adapter = viewAdapter
        // Turning off ViewPager2's own state saving means the STEP argument, not a restored
        // position, decides the page.
        viewPager.isSaveEnabled = false
        viewPager.setOffscreenPageLimit(3)
        // Swiping is disabled so the checks in onNext can't be bypassed by scrolling to the next
        // page.
        viewPager.isUserInputEnabled = false
        // A missing argument or missing key gives page 0. For example, newInstance(STEP_PAIR)
        // opens page 2 without animation.
        viewPager.setCurrentItem(arguments?.getInt(STEP) ?: 0, false)
        // The page-change callback is registered after the first setCurrentItem, so the starting
        // page isn't logged by it. Only STEP_PAIR logs its page here, labelled "3-A".
        if (arguments?.getInt(STEP) == STEP_PAIR) {
            pageID = "3a"
            trackingDisplayedTutorialDialog(pageID)
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page 1 asks the adapter to update its fragment every time that page is selected.
                if (position == 1) {
                    adapter?.updateFragment(position)
                }
                // A page that isn't an ItemOnboarding yields "", which getPageID logs as "1".
                pageID = (adapter?.createFragment(position) as? ItemOnboarding)?.idPage ?: ""
                trackingDisplayedTutorialDialog(pageID)
            }

        })
    }

    /**
     * On page 2, Next dismisses the dialog and calls disableView if PrinterService reports
     * Bluetooth on; otherwise it calls checkBluetooth and stays. On page 1, it always calls
     * checkBluetooth, then moves on only if the adapter is enabled and the permission check
     * passes. On page 0 it simply moves on.
     */
    private fun onNext(viewPager: ViewPager2) {
        if (viewPager.currentItem == 2) {
            if (PrinterService.instance.bluetoothEnable()) {
                dismissAllowingStateLoss()
                callBackDisableView.disableView()
            } else {
                callBackDisableView.checkBluetooth()
            }
            trackingTutorialClickedNext(viewPager.currentItem)
        } else {
            if (viewPager.currentItem == 1) {
                callBackDisableView.checkBluetooth()
            }
            // Logging happens before the early returns, so a Next tap that is blocked on page 1 is
            // still recorded.
            trackingTutorialClickedNext(viewPager.currentItem)
            if (viewPager.currentItem == 1 && !bluetooth!!.isEnabled) {
                return
            } else if (viewPager.currentItem == 1 && !requireContext().checkPermissionOnBoardingFlowBlu()
            ) {
                return
            }
            // setCurrentItem is called without the smooth-scroll flag, so the move is animated;
            // the callback above then logs the new page.
            viewPager.setCurrentItem(viewPager.currentItem + 1)
        }
    }

    private fun onClickClose() {
        // The flag is saved before the callback and the dismiss, so any code reacting to onClose
        // already sees closeOnboarding as true.
        SharedPreferenceCommon.closeOnboarding = true
        trackingTutorialClickedClose()
        callBackDisableView.onClose()
        dismissAllowingStateLoss()
    }

    /**
     * Replaces the arguments and keeps only STEP. The step takes effect only if this runs before
     * initAdapter reads it in onViewCreated.
     */
    fun showStep(step: Int) {
        val bundle = Bundle()
        bundle.putInt(STEP, step)
        arguments = bundle
    }

    private fun trackingTutorialClickedClose() {
        FirebaseTrackingManager.getInstance().logInteraction(
            EventNameFirebase.TUTORIAL_CLICKED_CLOSE,
            arrayListOf(Pair(EventParamFirebase.PAGE_ID.value, getPageID(pageID)))
        )
    }

    private fun trackingTutorialClickedNext(position: Int) {
        // The label comes from the position passed in, so it names the page the user is on when
        // tapping Next, not the page that follows.
        val idPage = (adapter?.createFragment(position) as? ItemOnboarding)?.idPage ?: ""
        FirebaseTrackingManager.getInstance().logInteraction(
            EventNameFirebase.TUTORIAL_CLICKED_NEXT,
            arrayListOf(Pair(EventParamFirebase.PAGE_ID.value, getPageID(idPage)))
        )
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_CLICK_NEXT_BUTTON,
            EventTracking.CATEGORY_TUTORIAL_VIEW
        )
    }

    private fun trackingDisplayedTutorialDialog(pageID: String) {
        FirebaseTrackingManager.getInstance().logInteraction(
            EventNameFirebase.DISPLAYED_ON_BOADING_TUTORIAL_DIALOG,
            arrayListOf(Pair(EventParamFirebase.PAGE_ID.value, getPageID(pageID)))
        )
    }

    /**
     * Maps raw page IDs to the labels sent to Firebase. Anything unmatched, including "", becomes
     * "1"; for example "2_OffBLE" becomes "2-OFF".
     */
    private fun getPageID(pageID: String): String {
        return when (pageID) {
            "2_OnBLE" -> {
                "2-ON"
            }

            "3" -> {
                "3"
            }

            "3a" -> {
                "3-A"
            }

            "4_PV223" -> {
                "4-PV223"
            }

            "4_Other" -> {
                "4-Other"
            }

            "2_OffBLE" -> {
                "2-OFF"
            }

            else -> {
                "1"
            }
        }
    }

    companion object {
        /**
         * These values are used directly as ViewPager2 page indices by setCurrentItem in
         * initAdapter.
         */
        const val STEP_CHECK_BLUETOOTH = 1
        const val STEP_PAIR = 2
        const val STEP_CONTINUE = 3
        private const val STEP = "STEP"
        /**
         * Sets STEP at construction time; showStep does the same on an existing instance.
         */
        fun newInstance(step: Int): OnBoardingDialog {
            val dialog = OnBoardingDialog()
            dialog.arguments = bundleOf(STEP to step)
            return dialog
        }
    }
}
