/*
 * Shows a message tooltip in a PopupWindow above or below an anchor view, with an optional arrow.
 * The Context constructor creates the window and inflates the layout once. showToolTip sets the
 * text, caps the width and measures the content and arrows. It then computes the arrow margin and
 * the screen position and shows the popup. Under LocaleHelper.isRTL the arrow margin and the x
 * offset are mirrored, and setDelayDismiss schedules dismissTooltip on the main thread.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class BaseToolsTip() {

    companion object {
        /**
         * Gap in raw pixels between the anchor rectangle and the popup; it is not scaled by
         * density.
         */
        private const val MARGIN_TOOLTIP = 6
        private const val TIME_DELAY_DISMISS = 5000L
    }

    private var contentView: View?  = null
    private var layoutInflater: LayoutInflater? = null
    private var toolsTipWindow: PopupWindow? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The handler posts on the main looper, so the dismissal runs on the UI thread. One shared
     * Runnable lets removeCallbacks cancel an earlier schedule.
     */
    private val dismissPopupRunnable = Runnable { dismissTooltip() }
    private var context: Context? = null

    enum class GravityPopup {
        TOP,
        BOTTOM,
    }

    /**
     * Only this constructor stores the context and builds the window and content view, and every
     * later showToolTip call reuses them.
     */
    constructor(context: Context) : this() {
        this.context = context
        setContentViewToolsTip()
    }


    private fun setContentViewToolsTip() {
        toolsTipWindow = PopupWindow(context)
        toolsTipWindow?.isOutsideTouchable = true
        layoutInflater = LayoutInflater.from(context)
        contentView = layoutInflater?.inflate(R.layout.base_tools_tip, null)
    }

    fun showToolTip(anchor: View,
                    gravityPopup: GravityPopup = GravityPopup.TOP,
                    percent: Int = 50,
                    message: String,
                    marginTop: Int? = 0,
                    marginRight: Int? = 0,
                    marginBottom: Int? = 0,
                    marginLeft: Int? = 0,
                    isCenter: Boolean = false,
                    isShowArrow: Boolean = true
    ) {
        var heightViewAnchor = anchor.height
        var widthViewAnchor = anchor.width
        var widthViewArrow: Int
        var heightViewArrow: Int
        var postPopup: Int
        val layoutParams: RelativeLayout.LayoutParams
        val screenWidth = context?.resources?.displayMetrics?.widthPixels ?: 0
        val x: Int

        contentView?.findViewById<LabelView>(R.id.lbMessageTooltip)?.text = message

        val layoutContainer = contentView?.findViewById<RelativeLayout>(R.id.layoutContainer)
        val layoutParamsContainer = layoutContainer?.layoutParams as ConstraintLayout.LayoutParams
        // Caps the message container at 80% of the screen width so long text wraps before
        // measuring; a 1080 px screen gives 864 px.
        layoutParamsContainer.matchConstraintMaxWidth = (screenWidth * (0.8)).toInt()
        layoutContainer.layoutParams = layoutParamsContainer

        toolsTipWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        toolsTipWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        toolsTipWindow?.contentView = contentView
        toolsTipWindow?.setBackgroundDrawable(null)

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // Anchor bounds in screen coordinates with a null margin counted as 0; all four margins
        // are added, so marginRight widens the rect and marginBottom lowers it.
        val anchorRect = Rect(location[0]+(marginLeft ?: 0), location[1]+(marginTop ?: 0), location[0]+widthViewAnchor + (marginRight ?: 0), location[1]+heightViewAnchor+ (marginBottom ?: 0))

        val imgArrowTop = contentView?.findViewById<ImageView>(R.id.imgArrowTop)
        val imgArrowBottom = contentView?.findViewById<ImageView>(R.id.imgArrowBottom)

        // With TOP the popup sits above the anchor and shows the bottom arrow, and BOTTOM shows
        // the top arrow; isShowArrow false hides both.
        imgArrowTop?.visibility = if (gravityPopup == GravityPopup.TOP) View.GONE else View.VISIBLE
        imgArrowBottom?.visibility = if (gravityPopup == GravityPopup.TOP) View.VISIBLE else View.GONE
        if (!isShowArrow) {
            imgArrowTop?.visibility = View.GONE
            imgArrowBottom?.visibility = View.GONE
        }

        imgArrowTop?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        imgArrowBottom?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        widthViewArrow = if (gravityPopup == GravityPopup.TOP) {
            imgArrowBottom?.measuredWidth ?: 0
        } else {
            imgArrowTop?.measuredWidth ?: 0
        }

        heightViewArrow = if (gravityPopup == GravityPopup.TOP) {
            imgArrowBottom?.measuredHeight ?: 0
        } else {
            imgArrowTop?.measuredWidth ?: 0
        }

        // Measured after the text and width cap are set, and from here heightViewAnchor and
        // widthViewAnchor hold the popup content size, not the anchor's.
        contentView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        heightViewAnchor = contentView?.measuredHeight ?: 0
        widthViewAnchor = contentView?.measuredWidth ?: 0

        when (gravityPopup) {
            GravityPopup.TOP -> {
                // Top edge of the popup: above the anchor by the content height plus the gap, or
                // just below the anchor's bottom for BOTTOM.
                postPopup = (anchorRect.top) - (heightViewAnchor) - MARGIN_TOOLTIP
                layoutParams = imgArrowBottom?.layoutParams as RelativeLayout.LayoutParams
            }
            else -> {
                postPopup = anchorRect.bottom + MARGIN_TOOLTIP
                layoutParams = imgArrowTop?.layoutParams as RelativeLayout.LayoutParams
            }
        }

        // Shift the arrow so that it points at the center of the anchor
        if (LocaleHelper.isRTL) {
            // In RTL the same position is measured from the right edge and applied as a right
            // margin.
            var actualPos =
                widthViewAnchor - ((widthViewAnchor * percent) / 100) + widthViewArrow / 2
            if (actualPos > anchorRect.centerX()) {
                actualPos = anchorRect.centerX() + widthViewArrow / 2
            }
            val margin = if ((widthViewAnchor - actualPos) > screenWidth - anchorRect.centerX()) ((widthViewAnchor - (screenWidth - anchorRect.centerX())) + widthViewArrow / 2) else actualPos
            layoutParams.setMargins(0, 0, widthViewAnchor - margin, 0)
        } else {
            // The arrow is centered at percent of the content width, capped at the anchor center,
            // then moved when the content right of it would overrun the screen. With content 300,
            // arrow 20, percent 50, screen 1080 and centerX 1000, actualPos is 140, and 160 > 80
            // gives a margin of 300 - 80 - 10 = 210.
            var actualPos = ((widthViewAnchor * percent) / 100) - (widthViewArrow / 2)
            if (actualPos > anchorRect.centerX()) {
                actualPos = anchorRect.centerX() - widthViewArrow / 2
            }
            val margin = if ((widthViewAnchor - actualPos) > screenWidth - anchorRect.centerX()) ((widthViewAnchor - (screenWidth - anchorRect.centerX())) - widthViewArrow / 2) else actualPos
            layoutParams.setMargins(margin, 0, 0, 0)
        }

        // Reassigning the params applies the new margin to the visible arrow.
        if (gravityPopup == GravityPopup.TOP) imgArrowBottom?.layoutParams = layoutParams else imgArrowTop?.layoutParams = layoutParams

        if (LocaleHelper.isRTL) {
            x = anchorRect.centerX() - (widthViewAnchor - ((widthViewAnchor * percent) / 100))
        } else {
            // Left edge that puts the point percent across the content on the anchor center, so
            // centerX 500, width 300 and percent 50 give 350; RTL measures percent from the right
            // edge.
            x = anchorRect.centerX() - (widthViewAnchor * percent) / 100
        }

        var xPos = x
        if (isCenter) {
            // Centers the content on screen horizontally and keeps the vertical position and the
            // arrow margin.
            xPos = (screenWidth - (widthViewAnchor)) / 2
        }
        // With NO_GRAVITY, x and y are screen pixels for the popup's top-left corner.
        toolsTipWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, postPopup)
    }

    fun isTooltipShow() : Boolean {
        return toolsTipWindow?.isShowing == true
    }

    fun dismissTooltip(){
        if (toolsTipWindow != null && toolsTipWindow!!.isShowing){
            toolsTipWindow?.dismiss()
        }
    }

    fun setDelayDismiss(timeDelay: Long = TIME_DELAY_DISMISS) {
        // Cancels any pending dismissal first, so each call restarts the countdown.
        handler.removeCallbacks(dismissPopupRunnable)
        handler.postDelayed(dismissPopupRunnable, timeDelay)
    }
}
