/*
 * Extension helpers for views, contexts, RecyclerView snapping and installed-package checks. Most
 * are one-call wrappers over Android APIs. The clickable toggles share ENABLE_ALPHA and
 * DISABLE_ALPHA. getActivity walks wrapped contexts and the status bar helpers depend on it.
 * getPosition relies on findParentById to measure a view inside an ancestor. Delayed helpers post
 * work to the view's queue, so it runs after the call returns.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.BaseToolsTip

/**
 * Set delay the view to be clickable. It's good to prevent any unwanted duplicate events
 *
 * @param time, delay time to set clickable
 */
fun View.delayClickable(time: Long = 1000L) {
    // The view ignores clicks for time milliseconds; with the default 1000 it becomes clickable
    // again one second later.
    isClickable = false
    postDelayed({ isClickable = true }, time)
}

/**
 * Same guard as enableClickable but leaves alpha untouched.
 */
fun View.enableClickableForShare(enable: Boolean) {
    if (isClickable != enable) {
        isClickable = enable
    }
}

/**
 * Alpha changes only when the clickable state actually changes, so a view already in the requested
 * state keeps whatever alpha it has.
 */
fun View.enableClickable(enable: Boolean) {
    if (isClickable != enable) {
        isClickable = enable
        alpha = if (enable) ENABLE_ALPHA else DISABLE_ALPHA
    }
}

fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

/**
 * JvmName keeps this getter from clashing on the JVM with getContext() above, since both would
 * compile to getContext(ViewHolder).
 */
@get:JvmName("contextOfViewHolder")
val RecyclerView.ViewHolder.context: Context get() = itemView.context

fun View?.removeSelf() {
    if (this == null) return
    val parent = (this.parent as? ViewGroup)
    parent?.removeView(this)
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.isInvisible(): Boolean = visibility == View.INVISIBLE

fun View.isGone(): Boolean = visibility == View.GONE

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.disable() {
    isEnabled = false
}

fun View.enable() {
    isEnabled = true
}

fun View.paddingVertical(padding: Int) {
    setPadding(paddingLeft, padding, paddingRight, padding)
}

fun View.paddingVertical(paddingTop: Int, paddingBottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.paddingHorizontal(padding: Int) {
    setPadding(padding, paddingTop, padding, paddingBottom)
}

/**
 * Unlike the single-value overload, this sets start and end, so the values swap sides in
 * right-to-left layouts.
 */
fun View.paddingHorizontal(paddingStart: Int, paddingEnd: Int) {
    setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
}

fun View?.clipToBackground() {
    if (this != null) {
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = true
    }
}

fun Context?.dimen(@DimenRes dimenRes: Int): Int {
    // A null context or resource id 0 yields 0 instead of a lookup.
    return if (this == null || dimenRes == 0 || resources == null) 0 else resources.getDimensionPixelSize(dimenRes)
}

fun LinearSnapHelper.getCurrentPosition(layoutManager: RecyclerView.LayoutManager): Int {
    val snapView = findSnapView(layoutManager)
    // Returns NO_POSITION (-1) when no child is snapped.
    return if (snapView != null) layoutManager.getPosition(snapView) else RecyclerView.NO_POSITION
}

fun PackageManager.isApplicationInstalled(applicationPackageName: String): Boolean {
    var packageInfo: PackageInfo?
    try {
        // A NameNotFoundException is treated as not installed.
        packageInfo = getPackageInfo(applicationPackageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        packageInfo = null
    }
    return packageInfo != null
}

fun View?.getSelectableItemBackground(): Drawable? = if (this == null || this.context == null) {
    null
} else {
    // Resolves the theme's selectableItemBackground; recycling in finally frees the TypedArray
    // even if getDrawable throws.
    val typedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
    try {
        typedArray.getDrawable(0)
    } finally {
        typedArray.recycle()
    }
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView?): Int {
    if (recyclerView?.layoutManager == null) return RecyclerView.NO_POSITION
    val snapView = findSnapView(recyclerView.layoutManager!!) ?: return RecyclerView.NO_POSITION
    return recyclerView.layoutManager!!.getPosition(snapView)
}

fun Context.getActivity(): Activity? {
    if (this is Activity) return this
    // Recurses through wrapper base contexts until an Activity is found. A chain ending in any
    // other context returns null.
    if (this is ContextWrapper) return baseContext.getActivity()
    return null
}

fun Context.darkStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Clears only the light-status-bar bit and keeps the other flags. Nothing happens below
        // API 23 or without an activity window.
        this.getActivity()?.window?.decorView
            ?.let { it.systemUiVisibility = it.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() }
    }
}

fun Context.lightStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Sets the light-status-bar bit on top of the existing flags, with the same API and
        // activity checks as darkStatusBar.
        this.getActivity()?.window?.decorView
            ?.let { it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
    }
}

/** Convert dp to px */
fun Context.dp(dp: Int) = dp * this.resources.displayMetrics.density

fun View.findParentById(id: Int): ViewGroup? {
    // The view itself is checked first. A matching view that is not a ViewGroup returns null
    // instead of searching further up. Otherwise the search climbs until a parent is not a View.
    if (this.id == id) {
        return this@findParentById as? ViewGroup
    }

    return (parent as? View)?.findParentById(id)
}

fun View.getPosition(
    relativeTo: Int = android.R.id.content
): Rect? {
    val parent = this.findParentById(relativeTo) ?: return null
    val rect = Rect()
    this.getDrawingRect(rect)
    // Maps the view's drawing rect into the ancestor's coordinates. For example, an unscrolled
    // 100x40 view at 20,300 inside content gives Rect(20, 300, 120, 340).
    parent.offsetDescendantRectToMyCoords(this, rect)
    return rect
}

private const val KEYBOARD_DELAY = 100L

private fun EditText.requestFocusAndShowKeyboard(flag: Int) {
    requestFocus()
    // Focus is requested at once, and the keyboard request follows KEYBOARD_DELAY (100 ms) later.
    postDelayed({
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this, flag)
    }, KEYBOARD_DELAY)
}

/**
 * Request requestFocus and show Keyboard but force keyboard Hidden
 * flag: InputMethodManager.SHOW_FORCED
 */
fun EditText.requestFocusWithHiddenKeyboard() {
    requestFocusAndShowKeyboard(InputMethodManager.SHOW_FORCED)
}

fun View.showToolTip(
    gravityPopup: BaseToolsTip.GravityPopup = BaseToolsTip.GravityPopup.TOP,
    percent : Int = 50,
    message: String,
    marginTop: Int? = 0,
    marginRight: Int? = 0,
    marginBottom: Int? = 0,
    marginLeft: Int? = 0,
    isCenter: Boolean = false,
    duration: Long? = 5000
): BaseToolsTip {
    val tip = BaseToolsTip(context)
    tip.showToolTip(
        this,
        gravityPopup,
        percent,
        message,
        marginTop,
        marginRight,
        marginBottom,
        marginLeft,
        isCenter
    )
    // A null duration is passed on as 0.
    tip.setDelayDismiss(duration ?: 0L)
    return tip
}

/**
 * Returns null for a null view; otherwise true if any part of it is visible on screen.
 */
fun View?.isViewVisible() = this?.getGlobalVisibleRect(Rect())

const val ENABLE_ALPHA = 1F
const val DISABLE_ALPHA = 0.3F
