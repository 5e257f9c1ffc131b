package com.fenrovex.cebm.miniprint.android.us.userprofile

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard through an invisible, full-height popup that the keyboard resizes:
 * the part of the screen below the popup's visible frame is the keyboard. heightKeyboard keeps the
 * last height seen while the keyboard was up, and each change goes to the observer.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {
    private val popupView = View(activity)
    private val parentView: View = activity.findViewById<View>(android.R.id.content)!!
    private var observer: KeyboardHeightObserver? = null
    private var lastHeight = 0

    var heightKeyboard: Int = 0
        private set

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { onPopupLayout() }
    }

    fun start() {
        if (!isShowing && parentView.windowToken != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun onPopupLayout() {
        val visibleFrame = Rect()
        popupView.getWindowVisibleDisplayFrame(visibleFrame)
        val keyboardHeight = parentView.rootView.height - visibleFrame.bottom
        if (keyboardHeight > 0) {
            heightKeyboard = keyboardHeight
        }
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            observer?.onKeyboardHeightChanged(keyboardHeight, activity.resources.configuration.orientation)
        }
    }
}
