/*
 * Shows the onboarding tutorial as a ViewPager of pages, with a row of dot indicators and Skip and
 * Next buttons. onCreateView inflates the binding, attaches the adapter, builds one dot per page
 * and wires both buttons. Page changes go through the page-change listener to setUiIndicator,
 * which re-highlights the dots. Skip, or Next on the last page, logs tracking events with the
 * current page index and then calls callBackDisableView.disableView(), so the host must assign
 * callBackDisableView before either button can be tapped. Button labels come from the location
 * helper's localized strings.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.TutorialDialogBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.adapter.TutorialAdapterView
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager

class TutorialView : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later use goes through a safe
     * call and does nothing once the view is gone.
     */
    private var binding: TutorialDialogBinding? = null
    private var adapter: TutorialAdapterView? = null
    private val contextApp = PhotoPrinterApplication.getInstance()
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)
    private val trackingAnalyticManager: TrackingAnalyticManager by lazy {
        TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance())
    }
    /**
     * Holds one ImageView per adapter page, in page order, so index i matches pager position i;
     * setUiPageViewController rebuilds it and setUiIndicator reads it.
     */
    private var mDots = arrayListOf<ImageView>()
    /**
     * Read only inside the button listeners; a tap before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callBackDisableView: CallBackDisableView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TutorialDialogBinding.inflate(inflater, container, false)
        val adapterView = TutorialAdapterView(childFragmentManager)
        // Storing the adapter in the field matters because setUiPageViewController reads the count
        // through this field; if the field stayed null, no dots would be built.
        adapter = adapterView
        // setup language
        binding?.let { viewBinding ->
            viewBinding.txtButtonSkip.text = getTranslatedString(R.string.tutorialScreenSkipButton)
            viewBinding.txtButtonNext.text = getTranslatedString(R.string.tutorialScreenNextButton)
            // setup data for view pager
            viewBinding.viewPagerTutorial.apply {
                if (LocaleHelper.isRTL)
                    rotationY = 180f
                adapter = adapterView
                // Keeps up to NUMBER_PAGE pages on each side of the current one alive, so swiping
                // back and forth does not recreate them.
                setOffscreenPageLimit(NUMBER_PAGE)
                addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // Fires for swipes and for the programmatic advance done by the Next
                        // button, so the dots stay in step either way.
                        setUiIndicator(position)
                    }
                })
            }
            // setup number dot
            setUiPageViewController()
            // Skip logs the page the user left from, then hands control back to the host.
            viewBinding.txtButtonSkip.setOnClickListener {
                trackingTutorialClickedSkip(viewBinding.viewPagerTutorial.currentItem)
                callBackDisableView.disableView()
            }
            // next event
            viewBinding.txtButtonNext.setOnClickListener {
                val currentPositionPager = viewBinding.viewPagerTutorial
                // Next on the last index counts as Done: with a count of 5, positions 0 to 3
                // advance by one and position 4 finishes the tutorial.
                if (currentPositionPager.currentItem == adapterView.count - 1) {
                    trackingTutorialClickedDone(currentPositionPager.currentItem)
                    callBackDisableView.disableView()
                } else {
                    trackingTutorialClickedNext(currentPositionPager.currentItem)
                    currentPositionPager.currentItem = currentPositionPager.currentItem + 1
                }
            }
        }
        return binding?.root
    }

    /**
     * Picks the Skip or Done event by comparing the Skip button's current label with the
     * translated Skip string, and logs it without a page parameter.
     */
    private fun trackingClickTutorial() {
        val view = binding ?: return
        if (view.txtButtonSkip.text == getTranslatedString(R.string.tutorialScreenSkipButton)){
            FirebaseTrackingManager.getInstance().logInteraction(EventNameFirebase.TUTORIAL_CLICKED_SKIP)
            trackingAnalyticManager.setEventTracking(EventTracking.ACTION_TUTORIAL_CLICKED_SKIP, EventTracking.CATEGORY_ONBOARDING_TUTORIAL)
        }else{
            FirebaseTrackingManager.getInstance().logInteraction(EventNameFirebase.TUTORIAL_CLICKED_DONE)
            trackingAnalyticManager.setEventTracking(EventTracking.ACTION_TUTORIAL_CLICKED_DONE, EventTracking.CATEGORY_ONBOARDING_TUTORIAL)
        }
    }

    /**
     * Sends the same click to both trackers: Firebase gets the page index as a parameter, and the
     * analytic manager gets an action and category only.
     */
    private fun trackingTutorialClickedSkip(pageID: Int) {
        val parameters = ArrayList<Pair<String, Any>>()
        parameters.add(Pair(EventParamFirebase.PAGE_ID.value, pageID))
        FirebaseTrackingManager.getInstance()
            .logInteraction(EventNameFirebase.TUTORIAL_CLICKED_SKIP, parameters)
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_TUTORIAL_CLICKED_SKIP, EventTracking.CATEGORY_ONBOARDING_TUTORIAL)
    }
    private fun trackingTutorialClickedDone(pageID: Int) {
        val parameters = ArrayList<Pair<String, Any>>()
        parameters.add(Pair(EventParamFirebase.PAGE_ID.value, pageID))
        FirebaseTrackingManager.getInstance()
            .logInteraction(EventNameFirebase.TUTORIAL_CLICKED_DONE, parameters)
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_TUTORIAL_CLICKED_DONE, EventTracking.CATEGORY_ONBOARDING_TUTORIAL)
    }
    private fun trackingTutorialClickedNext(pageID: Int){
        val parameters = ArrayList<Pair<String, Any>>()
        parameters.add(Pair(EventParamFirebase.PAGE_ID.value, pageID))
        FirebaseTrackingManager.getInstance()
            .logInteraction(EventNameFirebase.TUTORIAL_CLICKED_NEXT, parameters)
        // Next uses a different action and category pair from Skip and Done.
        trackingAnalyticManager.setEventTracking(EventTracking.ACTION_CLICK_NEXT_BUTTON, EventTracking.CATEGORY_TUTORIAL_VIEW)
    }

    override fun onDestroyView() {
        // Consider not storing the binding instance in a field
        // if not needed.
        binding = null
        // The binding is dropped before super so no listener set up here can reach the old views
        // through the field.
        super.onDestroyView()
    }

    // setup dots and select the first one
    private fun setUiPageViewController() {
        // Builds nothing if context, binding or adapter is null, and in that case mDots keeps
        // whatever it held before.
        context?.let { contextApp ->
            binding?.let { bindingView ->
                adapter?.let { adapterView ->
                    bindingView.viewPagerCountDots.removeAllViews()
                    // Clearing both the container and the list keeps dots from doubling if this
                    // runs again.
                    mDots.clear()
                    val dotsCount: Int = adapterView.count
                    for (i in 0 until dotsCount) {
                        val mDot = ImageView(contextApp)
                        mDot.setImageResource(R.drawable.select_item_dot_tutorial)
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.gravity = Gravity.CENTER_VERTICAL
                        // Applies the same spacing dimension to the left and right and none
                        // vertically, so dots are spaced evenly in a row.
                        params.setMargins(
                            mDot.resources.getDimension(R.dimen.tutorial_item_dots_spacing).toInt(),
                            0,
                            mDot.resources.getDimension(R.dimen.tutorial_item_dots_spacing).toInt(),
                            0
                        )
                        bindingView.viewPagerCountDots.addView(mDot, params)
                        mDots.add(mDot)
                    }

                    // Guards an adapter with zero pages, where there is no first dot to select.
                    if (mDots.size > 0)
                        mDots[0].setImageResource(R.drawable.selected_item_dot_tutorial)
                }
            }
        }
    }

    // highlight the dot of the selected page
    private fun setUiIndicator(position: Int) {
        // Exactly one dot gets the selected drawable; a position outside 0 to size minus 1 leaves
        // all of them unselected.
        for (i in 0 until mDots.size) {
            if (position == i)
                mDots[i].setImageResource(R.drawable.selected_item_dot_tutorial)
            else
                mDots[i].setImageResource(R.drawable.select_item_dot_tutorial)
        }
    }

    /**
     * Goes through the location helper instead of getString, so labels follow that helper's locale
     * rather than the resource configuration.
     */
    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    companion object {
        /**
         * Used here only as the offscreen page limit; nothing in this class ties it to
         * adapter.count.
         */
        const val NUMBER_PAGE = 5
    }
}
