package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

/**
 * Both arguments are tab positions given as Ints.
 */
interface OnTabSelectedListener {
    /**
     * Called when a tab enters the selected state.
     *
     * @param currentSelectedTab : tab want to select.
     * @param previousSelectedTab : previous tab before.
     */
    fun onTabSelected(currentSelectedTab: Int, previousSelectedTab: Int)
}
