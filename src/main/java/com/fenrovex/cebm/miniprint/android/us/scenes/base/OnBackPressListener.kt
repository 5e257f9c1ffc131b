package com.fenrovex.cebm.miniprint.android.us.scenes.base

/**
 * Implementations return false when they leave the event unhandled.
 */
interface OnBackPressListener {
    /**
     * Handle back pressed event.
     *
     * If returns true, the event will be consumed by receiver.
     */
    fun onBackPressed(): Boolean
}
