/*
 * Shows a device-picker popup over the activity's content, anchored to a point the caller
 * supplies. Call setTopTriangleChooseDevicePopup before show, because onViewCreated reads that
 * point to set margins and the animation pivot. It then runs initView, initAction and the open
 * animation in that order. Device lists pass through setData into PrinterDeviceAdapter, and the
 * sheet switches between a loading panel and the list. Dismissal always goes through the shrink
 * animation, which ends in close(); close pops the back-stack entry that show added and fires the
 * one-shot cancel callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingLinearLayout
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrinterDeviceAdapter
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ui.expandFadeIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.shrinkFadeOut
import com.galratec.language_localization.getTranslatedText

class ChooseDeviceActionSheet : Fragment(), ActionSheetView {
    companion object {
        private val TAG = ChooseDeviceActionSheet::class.java.simpleName
        private const val TIMEOUT_SHOW_LOADING_FIND_DEVICE = 10000L
    }

    private var mCallBackCancel: (() -> Unit)? = null
    private var marginRightTriangle = 0
    /**
     * The adapter is created with the fragment, so setData can store items before any view exists;
     * initView attaches it later.
     */
    private var printerAdapter: PrinterDeviceAdapter = PrinterDeviceAdapter()
    /**
     * Defaults to the origin, so it must be set before the view is created or the margins and
     * pivot are computed from (0, 0).
     */
    private var topTriangle = PointF(0F, 0F)
    private var pivotAnimationPoint = PointF(0F, 0F)

    private val applicationContext = PhotoPrinterApplication.getInstance()
    private val locationHelper =
        CanonLocationHelper.getInstances(applicationContext)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.choose_device_action_sheet, container, false)
    }

    /**
     * Uses the plain resource string when no translation is returned, and an empty string if
     * either lookup throws.
     */
    private fun getTranslatedString(stringID: Int): String = try {
        applicationContext.resources.getTranslatedText(
            locationHelper,
            stringID
        ) ?: applicationContext.resources.getString(stringID)
    } catch (e: Exception) {
        ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initAction()
        animationOpenActionSheet()
    }

    private fun initView() {
        calculatePivotPointAnimate()
        val contentContainer = requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer)
        val contentContainerParams = LinearLayout.LayoutParams(contentContainer.layoutParams)
        // Becomes 0 when there is no context. The value serves both as the side margin and as the
        // triangle's height.
        val dimenResource = context?.let { resources.getDimension(R.dimen.ac_choose_device_container_padding) }?.toInt() ?: 0
        // The top margin equals the anchor's y, so the popup starts at the anchor's vertical
        // position.
        contentContainerParams.setMargins(dimenResource, topTriangle.y.toInt(), dimenResource, 0)
        requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer).layoutParams =
            contentContainerParams

        val triangleIcParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, dimenResource
        )
        // The negative bottom margin pulls the container 4 pixels up under the triangle so the two
        // pieces join.
        triangleIcParams.setMargins(0, 0, marginRightTriangle, -4)
        triangleIcParams.gravity = Gravity.END
        requireView().findViewById<ImageView>(R.id.ivTriangle).layoutParams = triangleIcParams
        requireView().findViewById<RecyclerView>(R.id.rvDevices).layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvDevices).adapter = printerAdapter

        // If setData ran before the view existed, only the adapter received the items, so the list
        // is revealed here.
        if (printerAdapter.hasData()) {
            requireView().findViewById<RecyclerView>(R.id.rvDevices).isVisible = true
            requireView().findViewById<FrameLayout>(R.id.loadingContainer).isVisible = false
        }
        requireView().findViewById<LabelView>(R.id.textChooseDevice).text =
            getTranslatedString(R.string.homeScreenChoosePrinterPopupTitle)
    }

    private fun calculatePivotPointAnimate() {
        context?.let {
            // Example: screen width 1080, anchor x 900 and padding 16 give a pivot x of 884 and a
            // right triangle margin of 1080 - 900 - 32 = 148.
            val displayMetrics = DisplayMetrics()
            (it as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

            val screenWidth = displayMetrics.widthPixels
            val paddingContainer =
                resources.getDimension(R.dimen.ac_choose_device_container_padding)
            // The container begins one padding in from the left edge, so the anchor x is shifted
            // into the container's coordinates.
            pivotAnimationPoint.x = topTriangle.x - paddingContainer
            pivotAnimationPoint.y = 0F
            marginRightTriangle =
                (screenWidth - topTriangle.x - (paddingContainer * 2)).toInt()
        }
    }

    private fun initAction() {
        requireView().findViewById<LinearLayout>(R.id.viewChooseDeviceBackground)
            .setOnClickListener {
                // Taps are ignored while an animation or scan is running, which stops the close
                // animation from starting twice.
                if (!requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer).isAnimating) {
                    animationCloseActionSheet()
                }
            }
        // The empty listener makes the content clickable, so taps inside it are consumed and never
        // reach the background's dismiss handler.
        requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer).setOnClickListener {  }
    }

    // This method use to bind and update data of recyclerview
    fun setData(
        items: List<Any>,
        currentItem: Any?,
        enableSelection: Boolean,
        isScanCompanionDevice: Boolean = false,
        callBack: (Any?) -> Unit
    ) {
        // When the fragment is not resumed, only the adapter is updated, and initView sorts out
        // visibility once the view exists.
        if (isResumed) {
            if (items.isEmpty()) {
                // A repeated empty list leaves the loading panel alone; the first one shows the
                // spinner and hides the no-devices label.
                if (!requireView().findViewById<FrameLayout>(R.id.loadingContainer).isVisible) {
                    requireView().findViewById<FrameLayout>(R.id.loadingContainer).isVisible = true
                    requireView().findViewById<ProgressBar>(R.id.viewLoadingFindDevices).isVisible = true
                    requireView().findViewById<LabelView>(R.id.tvNoDevicesFound).isVisible = false
                }
            } else {
                requireView().findViewById<FrameLayout>(R.id.loadingContainer).isVisible = false
                requireView().findViewById<RecyclerView>(R.id.rvDevices).isVisible = true
            }
        }
        printerAdapter.setData(items, currentItem, enableSelection, isScanCompanionDevice, callBack)
    }

    // This method use to update status of device
    fun updateStatusChooseDeviceActionSheet(printerInfo: PrinterInfo) {
        printerAdapter.updateItemSelected(printerInfo)
    }

    // This method use to update status ui when start scanning devices
    fun updateStatusScanningChooseDeviceActionSheet(isScanning: Boolean) {
        // Reuses the animating flag so the background tap cannot dismiss the sheet during a scan.
        requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer)?.isAnimating = isScanning
        printerAdapter.updateStatusScanningItem(isScanning)
    }

    // This method use to handle input back event
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A back press acts like a background tap, so it goes through the same animating guard and
        // close animation. The callback is tied to this fragment's lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireView().findViewById<LinearLayout>(R.id.viewChooseDeviceBackground)
                        .callOnClick()
                }
            }
        )
    }

    fun setCallBackClickCancel(callBack: () -> Unit) {
        this.mCallBackCancel = callBack
    }

    // This method used to show choose device action sheet
    override fun show(manager: FragmentManager?) {
        // Does nothing if the sheet is already added, so repeated calls add only one instance.
        if (isAdded || manager == null) return
        manager.beginTransaction()?.apply {
            // Attaching to the activity's content root overlays the whole screen. The TAG
            // back-stack name is what close pops.
            add(android.R.id.content, this@ChooseDeviceActionSheet)
            addToBackStack(TAG)
            // Commits even after state is saved, but such a transaction can be lost if the
            // activity is recreated.
            commitAllowingStateLoss()
        }
    }

    // This method used to close choose device action sheet
    override fun close() {
        // Popping after state is saved would throw, so close returns early and the cancel callback
        // does not run.
        if (!isAdded || isStateSaved) return
        parentFragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        mCallBackCancel?.invoke()
        // Cleared after invoking so the callback runs at most once per registration.
        mCallBackCancel = null
    }

    // This method use to start animation to open action sheet
    private fun animationOpenActionSheet() {
        val contentContainer = requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer)
        // The flag blocks background dismissal until the expand animation's done callback clears
        // it.
        contentContainer.isAnimating = true
        contentContainer.expandFadeIn(
            pivotX = pivotAnimationPoint.x,
            pivotY = pivotAnimationPoint.y,
            doneCallback = {
                contentContainer.isAnimating = false
            }
        )
    }

    // This method use to start animation to close action sheet
    fun animationCloseActionSheet() {
        val contentContainer = requireView().findViewById<AnimatingLinearLayout>(R.id.contentContainer)
        contentContainer.isAnimating = true
        // close() runs only from the done callback, once the shrink animation has finished.
        contentContainer.shrinkFadeOut(
            pivotX = pivotAnimationPoint.x,
            pivotY = pivotAnimationPoint.y,
            doneCallback = {
                contentContainer.isAnimating = false
                close()
            }
        )
    }

    fun setTopTriangleChooseDevicePopup(topTriangle: PointF) {
        // Read only in onViewCreated, so a later call has no effect on a sheet that is already
        // shown.
        this.topTriangle = topTriangle
    }

}
