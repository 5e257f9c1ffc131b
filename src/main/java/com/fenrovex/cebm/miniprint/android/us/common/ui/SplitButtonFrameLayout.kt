/*
 * Switches between a base view and an overlay by sliding them. Children are recognised by id as
 * they are added, and the base and the overlay's back button get this view as their click
 * listener. Their clicks call toggle. Opening slides the base out to the left and the overlay in
 * from the right; closing reverses that, and any size change snaps back to closed.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideCurrentOut
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slideNextIn
import com.fenrovex.cebm.miniprint.android.us.utils.ui.slidePrevIn

/**	Slides between a base view and an overlay view when toggled.
 * */
class SplitButtonFrameLayout @JvmOverloads constructor(
    context: Context,
    atrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatingFrameLayout(context, atrs, defStyleAttr), View.OnClickListener  {

    private var base: View? = null
    private var overlay: View? = null
    private var overlayBackBtn: View? = null

    private var onToggleListener: ((Boolean) -> Unit)? = null

    private var isOpen: Boolean = false
    fun isOpen() = isOpen

    /**
     * At runtime the overlay starts hidden; in the layout editor the base is hidden and the
     * overlay is shown instead. Each overlay must contain its back button, or the !! throws.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        if (child.id == R.id.baseWireless || child.id == R.id.baseMobile) {
            base = child
            base!!.setOnClickListener(this)
            if (isInEditMode) base!!.visibility = View.GONE
        }

        if (child.id == R.id.overlayWireless) {
            overlay = child
            overlay!!.visibility = View.GONE
            if (isInEditMode) overlay!!.visibility = View.VISIBLE

            overlayBackBtn = overlay!!.findViewById(R.id.backBtnWireless)
            overlayBackBtn!!.setOnClickListener(this)
        }

        if (child.id == R.id.overlayMobile) {
            overlay = child
            overlay!!.visibility = View.GONE
            if (isInEditMode) overlay!!.visibility = View.VISIBLE

            overlayBackBtn = overlay!!.findViewById(R.id.backBtnMobile)
            overlayBackBtn!!.setOnClickListener(this)
        }
    }

    /**
     * Does nothing when already in the requested state; with no argument it flips the state. The
     * listener gets the new state before the slide starts, and animating stays true until the
     * overlay's slide finishes.
     */
    @JvmOverloads
    fun toggle(open: Boolean = !isOpen) {
        if (isOpen != open) {
            onToggleListener?.invoke(open)

            setAnimating(true)

            if (!isOpen) {
                isOpen = true
                base?.slideCurrentOut(-width.toFloat())
                overlay?.slideNextIn(width.toFloat()) { setAnimating(false) }
            } else {
                isOpen = false
                base?.slidePrevIn()
                overlay?.slideCurrentOut(width.toFloat()) { setAnimating(false) }
            }
        }
    }

    override fun onClick(v: View) {
        if (v == this || v == overlayBackBtn || v == base) {
            toggle()
        }
    }

    fun setOnToggleListener(listener: (Boolean) -> Unit) {
        onToggleListener = listener
    }

    /**
     * Cancels any running slide and resets to closed, with no translation and the overlay gone,
     * without calling the toggle listener; skipped in the layout editor.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isInEditMode) return

        base?.animate()?.cancel()
        overlay?.animate()?.cancel()

        isOpen = false
        base?.translationX = 0f
        overlay?.translationX = 0f

        overlay?.gone()
        setAnimating(false)
    }
}
