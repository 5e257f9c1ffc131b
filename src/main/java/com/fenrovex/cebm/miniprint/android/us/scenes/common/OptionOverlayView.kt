/*
 * Shows an inflated option layout next to an anchor view, inside a full-screen overlay that is
 * added to the activity's content view and fades in and out. The nested Builder creates the
 * overlay and writes each setting straight into it. setLayoutOption and setAnchorView must be
 * called before show, because both views are lateinit. show attaches the overlay at alpha 0 if
 * needed, then posts the positioning so the measured sizes are known, sets the option view's
 * margins and fades in. dismiss fades out and then detaches the overlay, while hide fades out to
 * GONE and leaves it attached.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.ColorInt
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingRelativeLayout
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

class OptionOverlayView private constructor(context: Context) : AnimatingRelativeLayout(context),
    View.OnClickListener {
    /**
     * HORIZONTAL puts the option view beside the anchor, centred vertically on it; VERTICAL puts
     * it above or below, centred horizontally.
     */
    enum class Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * show only tests for RIGHT in the horizontal case and TOP in the vertical case; every other
     * value falls to the opposite placement.
     */
    enum class Side {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Every setter writes into the single overlay created in init, so build returns that same
     * instance and later setter calls still change it.
     */
    class Builder constructor(private val activity: Activity) {
        private var mOptionOverlayView: OptionOverlayView
        private var mRootView: ViewGroup

        init {
            mOptionOverlayView = OptionOverlayView(activity)
            // The anchor position used in show is measured relative to this content frame.
            mRootView = activity.findViewById(android.R.id.content)
            mOptionOverlayView.mRootView = mRootView
        }

        fun setOrientation(orientation: Orientation): Builder {
            mOptionOverlayView.orientation = orientation
            return this
        }

        fun setAnchorView(anchorView: View): Builder {
            mOptionOverlayView.anchorView = anchorView
            return this
        }

        fun setMarginOffset(value: Int): Builder {
            mOptionOverlayView.offset = value
            return this
        }

        fun setLayoutOption(layout: Int): Builder {
            // The view is inflated with no parent, and addView then gives it this RelativeLayout's
            // default params, which are the RelativeLayout.LayoutParams that show later casts to;
            // calling this twice adds a second child and optionView points at the newest one.
            val view = LayoutInflater.from(activity).inflate(layout, null)
            mOptionOverlayView.optionView = view
            mOptionOverlayView.addView(view)
            return this
        }

        fun setSideLayoutOption(side: Side): Builder {
            mOptionOverlayView.side = side
            return this
        }

        /**
         * The Float margin is truncated with toInt() when used in show.
         */
        fun setMarginAnchorView(margin: Float): Builder {
            mOptionOverlayView.mMargin = margin
            return this
        }

        fun setBackgroundColor(@ColorInt color: Int): Builder {
            mOptionOverlayView.setBackgroundColor(color)
            return this
        }

        fun setClickHideOutside(enable: Boolean): Builder {
            mOptionOverlayView.mCloseOnTouchOutside = enable
            return this
        }

        fun setAnimationDuration(duration: Long): Builder {
            mOptionOverlayView.mAnimationDuration = duration
            return this
        }

        fun build(): OptionOverlayView {
            return mOptionOverlayView
        }
    }

    private var orientation: Orientation = Orientation.HORIZONTAL
    private var side: Side = Side.RIGHT
    private var offset: Int = 0
    private var mMargin = MARGIN_ANCHOR_DEFAULT
    private var mAnimationDuration = ANIMATION_DURATION_DEFAULT
    private var mCloseOnTouchOutside = true
    lateinit var optionView: View
        private set
    lateinit var anchorView: View
        private set
    /**
     * Set only by the Builder, before any setter runs.
     */
    private lateinit var mRootView: ViewGroup

    init {
        layoutParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        // A click on the overlay itself, outside the option view, dismisses it when
        // mCloseOnTouchOutside is set.
        setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (mCloseOnTouchOutside) {
            dismiss()
        }
    }

    fun show() {
        // Starting at alpha 0 keeps the overlay from showing at its unpositioned spot before the
        // fade-in.
        if (!existInRootView()) {
            alpha = ALPHA_INVISIBLE
            mRootView.addView(this)
        }
        // post defers the work until after layout, so the anchor and option view report real sizes
        // instead of 0.
        post {
            /*
            * side       mMargin
            * _______  _________________
            * |     |  |               |        side      mMargin
            * |  o  |  |_______________|       _______   ___________
            * |_____|                         |     |   |          |
            * |_____|                         |  o  |   |__________|
            **/
            val (left, top) = getLocationInWindow(anchorView)
            val viewWidth = anchorView.width
            val viewHeight = anchorView.height
            val optionViewWidth = optionView.width
            val optionViewHeight = optionView.height

            /*
            * Set position option view
            **/
            //Set top and left of option view
            var finalTop = 0
            var finalLeft = 0
            if (orientation == Orientation.HORIZONTAL) {
                // Example: anchor top 200 and height 40 with an option height of 60 gives 200 -
                // (30 - 20) = 190, which centres both on the same line.
                finalTop = top - (optionViewHeight / 2 - viewHeight / 2)
                finalLeft = if (side == Side.RIGHT) {
                    // In RTL the option view is pinned to the root's right edge, whatever the
                    // anchor's x position; in LTR with left 300, margin 8 and width 120, it gets
                    // 300 - 8 - 120 = 172.
                    if (LocaleHelper.isRTL) {
                        mRootView.width - optionViewWidth
                    } else {
                        left - mMargin.toInt() - optionViewWidth
                    }
                } else {
                    left + mMargin.toInt() + viewWidth
                }
            } else {
                // Example: anchor left 100 and width 40 with an option width of 120 gives 100 -
                // (60 - 20) = 60.
                finalLeft = left - (optionViewWidth / 2 - viewWidth / 2)
                finalTop = if (side == Side.TOP) {
                    top - mMargin.toInt() - optionViewHeight
                } else {
                    top + mMargin.toInt() + viewHeight
                }
            }
            //Set margin offset
            val params = optionView.layoutParams
            // Margins are applied only when the params are RelativeLayout.LayoutParams.
            val layoutParams = if (params is RelativeLayout.LayoutParams) params else null
            // LTR positions the view through the left margin (finalLeft + offset); RTL uses the
            // right margin instead, reduced by half of the menu-control dimension.
            layoutParams?.setMargins(if (LocaleHelper.isRTL) { 0 } else { offset + finalLeft }, finalTop,
                    if (LocaleHelper.isRTL) { finalLeft + offset - (resources.getDimension(R.dimen.photo_editing_view_view_menu_control) / 2).toInt() } else { 0 }, 0)
            //Set params
            optionView.layoutParams = layoutParams

            // The fade starts only after the position is set, so the view never appears at a stale
            // spot.
            fadeInAnimation()
        }
    }

    private fun fadeInAnimation() {
        setAnimating(true)
        val alphaAnimation = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, ALPHA_VISIBLE)
        alphaAnimation.duration = mAnimationDuration
        alphaAnimation.interpolator = FastOutSlowInInterpolator()
        alphaAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Setting VISIBLE here restores an overlay that an earlier hide left GONE.
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                setAnimating(false)
            }
        })
        alphaAnimation.start()
    }

    /**
     * The animator is returned so dismiss can chain its removal onto the same fade.
     */
    private fun fadeOutAnimation(): ObjectAnimator {
        setAnimating(true)
        val alphaAnimation = ObjectAnimator.ofFloat(this, ALPHA_PROPERTY, ALPHA_INVISIBLE)
        alphaAnimation.duration = mAnimationDuration
        alphaAnimation.interpolator = FastOutSlowInInterpolator()
        alphaAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = GONE
                setAnimating(false)
            }
        })
        alphaAnimation.start()
        return alphaAnimation
    }

    /**
     * The overlay stays attached, so isShowing turns false while a later show skips addView and
     * only repositions and fades in.
     */
    fun hide() {
        fadeOutAnimation()
    }

    /**
     * Stays true during a fade-out, until the end listener sets GONE or dismiss removes the view.
     */
    val isShowing: Boolean
        get() = visibility == VISIBLE && existInRootView()

    /**
     * Nothing happens when the overlay is not attached; otherwise it is removed only after the
     * fade ends.
     */
    fun dismiss() {
        if (existInRootView()) {
            fadeOutAnimation().addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mRootView.removeView(this@OptionOverlayView)
                }
            })
        }
    }

    private fun existInRootView(): Boolean {
        // Uses identity (===), so only this exact overlay instance counts.
        return (0 until mRootView.childCount).map { mRootView.getChildAt(it) }.any { it === this }
    }

    private fun getLocationInWindow(view: View): Pair<Int, Int> {
        return Pair(getRelativeLeft(view), getRelativeTop(view))
    }

    /**
     * Adds up the left offsets while climbing parents, up to the child of the content view, so the
     * anchor must sit beneath that view; example: left 10 inside a container at 50 whose parent is
     * content gives 60.
     */
    private fun getRelativeLeft(view: View): Int {
        return if ((view.parent as View).id == android.R.id.content)
            view.left
        else view.left + getRelativeLeft(view.parent as View)
    }

    /**
     * Same climb as getRelativeLeft, summing top offsets.
     */
    private fun getRelativeTop(view: View): Int {
        return if ((view.parent as View).id == android.R.id.content)
            view.top
        else view.top + getRelativeTop(view.parent as View)
    }

    companion object {
        private const val ALPHA_PROPERTY = "alpha"
        private const val ANIMATION_DURATION_DEFAULT = 200.toLong()
        private const val ALPHA_VISIBLE = 1.0f
        private const val ALPHA_INVISIBLE = 0.0f
        private const val MARGIN_ANCHOR_DEFAULT = 0.0f
    }
}
