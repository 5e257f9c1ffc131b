/*
 * Shows a single-page onboarding tutorial dialog that cannot be cancelled, choosing its page from
 * a boolean passed to newInstance. In onViewCreated it builds the pager adapter and wires the
 * buttons. After layout it sizes the shadow and the Done button as fractions of the root width,
 * using different ratios on tablets. Close and Done both call callBackDisableView.onFinishPair()
 * and dismiss the dialog. Firebase logs the display and each tap, using a page ID converted by
 * getPageID.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DialogOnboardingBinding
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

class OnBoardingPageDialog : DialogFragment() {

    companion object {
        private const val TYPE = "TYPE"
        const val STEP_DONE = 4
        /**
         * The flag is stored under TYPE and read back in onViewCreated with a default of false, so
         * a dialog built without arguments shows the non-PV page.
         */
        fun newInstance(isPVDevice: Boolean) = OnBoardingPageDialog().apply {
            arguments = bundleOf(
                TYPE to isPVDevice
            )
        }
    }

    /**
     * Must be assigned by the host before either button is tapped, or the tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callBackDisableView:CallBackTutorial
    private var binding: DialogOnboardingBinding? = null
    private var adapter: TutorialAdapterView? = null

    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance())
    }
    /**
     * Both helpers are taken from the application instance when the fragment is constructed, so
     * they do not depend on the fragment being attached.
     */
    private val contextApp = PhotoPrinterApplication.getInstance()
    private val locationHelper: CanonLocationHelper = CanonLocationHelper.getInstances(contextApp)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.NoActionBarDialog)
        // Back presses and outside touches cannot close the dialog, so the only ways out are the
        // Close and Done buttons.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is stored before returning its root so that onViewCreated can reach the
        // views through binding.
        DialogOnboardingBinding.inflate(inflater, container, false).also {
            binding = it
            return it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //For this screen: "4-PV223","4-Other"
        val isPVDevice = arguments?.getBoolean(TYPE) ?: false
        // A pageNull of true makes the adapter hold only one page, PAGE_ONBOARDING_4 or
        // PAGE_ONBOARDING_4_OTHER depending on isPVDevice.
        adapter = TutorialAdapterView(this@OnBoardingPageDialog, true, isPVDevice)
        // The underscore form is passed to the tracking helpers, and getPageID turns it into the
        // hyphenated form that is actually logged.
        val pageID = if (isPVDevice) "4_PV223" else "4_Other"
        binding?.run {
            // This is deferred with post until the root has been laid out, because
            // onBoardingRoot.width is still 0 before then, and every size below would collapse to
            // 0.
            onBoardingRoot.post {
                val widthShadow:Int
                val heightShadow:Int
                // The button size is a fraction of the root width, for example 460x115 px on a
                // 1000 px wide phone or 265x70 px on a 1000 px wide tablet.
                if (DetectTablet.isTablet(context)) {
                    widthShadow = (onBoardingRoot.width * .265).toInt()
                    heightShadow = (onBoardingRoot.width * .07).toInt()
                } else {
                    widthShadow = (onBoardingRoot.width *.46).toInt()
                    heightShadow = (onBoardingRoot.width * .115).toInt()
                }
                // The shadow view is the button size plus its four shadow insets, so the shadow
                // surrounds the button.
                ConstraintLayout.LayoutParams(
                    widthShadow + shadow.shadowLeftWidth + shadow.shadowRightWidth,
                    heightShadow + shadow.shadowTopHeight + shadow.shadowBottomHeight
                ).apply {
                    startToStart = ConstraintSet.PARENT_ID
                    endToEnd = ConstraintSet.PARENT_ID
                    bottomToBottom = R.id.viewPagerTutorial
                    // The bottom shadow inset is subtracted so the button edge, not the shadow
                    // edge, lands at the target distance, for example 220 - 10 = 210 px on a 1000
                    // px phone with a 10 px inset.
                    bottomMargin = if (DetectTablet.isTablet(context)) {
                        ((onBoardingRoot.width * .125) - shadow.shadowBottomHeight).toInt()
                    } else {
                        ((onBoardingRoot.width * .22) - shadow.shadowBottomHeight).toInt()
                    }
                    shadow.layoutParams = this
                }
                // Constraining all four sides to the shadow view centres the button inside it.
                ConstraintLayout.LayoutParams(
                    widthShadow,
                    heightShadow
                ).apply {
                    startToStart = shadow.id
                    endToEnd = shadow.id
                    topToTop = shadow.id
                    bottomToBottom = shadow.id
                }.also { btnNext.layoutParams = it }
                // Vertical padding is 1% of the root width on tablets and 2.5% on phones, for
                // example 25 px top and bottom on a 1000 px wide phone.
                if (DetectTablet.isTablet(context)) {
                    btnNext.setPadding(
                        0,
                        (onBoardingRoot.width * .01).toInt(),
                        0,
                        (onBoardingRoot.width * .01).toInt()
                    )
                } else {
                    btnNext.setPadding(
                        0,
                        (onBoardingRoot.width *.025).toInt(),
                        0,
                        (onBoardingRoot.width * .025).toInt()
                    )
                }
            }
            // Close notifies the callback before dismissing. dismissAllowingStateLoss avoids the
            // exception a plain dismiss throws once state is saved.
            btnClose.setOnClickListener {
                callBackDisableView.onFinishPair()
                dismissAllowingStateLoss()
                trackingTutorialClickedClose(pageID)
            }
            viewPagerTutorial.let {
                // In right-to-left locales the pager is mirrored horizontally.
                if (LocaleHelper.isRTL) {
                    it.rotationY = 180f
                }
                it.adapter = adapter
                it.offscreenPageLimit = 1
                // Swiping is turned off, so the pager simply shows its single page.
                it.isUserInputEnabled = false
            }
                btnClose.visibility = View.VISIBLE
                // The localized lookup may return null, and a null text leaves the button showing
                // empty text.
                btnNext.text = getTranslatedString(R.string.tutorialScreenDoneButton)
                // Done logs its event before notifying and dismissing, whereas Close logs after
                // dismissing.
                btnNext.setOnClickListener {
                    trackingTutorialClickedDone(pageID)
                    callBackDisableView.onFinishPair()
                    dismissAllowingStateLoss()
                }
            // This is logged each time the view is created, so a recreated view logs the display
            // again.
            trackingDisplayedTutorialDialog(pageID)
        }
    }

    /**
     * The string comes from locationHelper rather than the fragment resources, so it follows that
     * helper's locale.
     */
    private fun getTranslatedString(stringID: Int): String? {
        return locationHelper.getLocalizedString(stringID)
    }

    private fun trackingTutorialClickedNext(pageID: Int) {
        val listParamFirebase: ArrayList<Pair<String, Any>> = ArrayList()
        listParamFirebase.add(Pair(EventParamFirebase.PAGE_ID.value, pageID))
        FirebaseTrackingManager.getInstance()
            .logInteraction(
                EventNameFirebase.TUTORIAL_CLICKED_NEXT,
                listParamFirebase
            )
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_CLICK_NEXT_BUTTON,
            EventTracking.CATEGORY_TUTORIAL_VIEW
        )
    }

    /**
     * Done is logged both to Firebase and to the analytics manager, while Close and the display
     * event go only to Firebase.
     */
    private fun trackingTutorialClickedDone(pageID: String) {
        val listParamFirebase: ArrayList<Pair<String, Any>> = ArrayList()
        listParamFirebase.add(Pair(EventParamFirebase.PAGE_ID.value, getPageID(pageID)))
        FirebaseTrackingManager.getInstance()
            .logInteraction(
                EventNameFirebase.TUTORIAL_CLICKED_DONE,
                listParamFirebase
            )
        trackingAnalyticManager.setEventTracking(
            EventTracking.ACTION_TUTORIAL_CLICKED_DONE,
            EventTracking.CATEGORY_ONBOARDING_TUTORIAL
        )
    }

    private fun trackingTutorialClickedClose(pageID: String) {
        val listParamFirebase: ArrayList<Pair<String, Any>> = ArrayList()
        listParamFirebase.add(Pair(EventParamFirebase.PAGE_ID.value, getPageID(pageID)))
        FirebaseTrackingManager.getInstance()
            .logInteraction(
                EventNameFirebase.TUTORIAL_CLICKED_CLOSE,
                listParamFirebase
            )
    }

    private fun trackingDisplayedTutorialDialog(pageID: String) {
        val listParamFirebase: ArrayList<Pair<String, Any>> = ArrayList()
        listParamFirebase.add(Pair(EventParamFirebase.PAGE_ID.value, getPageID(pageID)))
        FirebaseTrackingManager.getInstance()
            .logInteraction(
                EventNameFirebase.DISPLAYED_ON_BOADING_TUTORIAL_DIALOG,
                listParamFirebase
            )
    }

    /**
     * Maps "4_PV223" to "4-PV223"; any other value, including "4_Other", becomes "4-Other".
     */
    private fun getPageID(pageID: String): String {
        return if (pageID == "4_PV223") "4-PV223" else "4-Other"
    }
}
