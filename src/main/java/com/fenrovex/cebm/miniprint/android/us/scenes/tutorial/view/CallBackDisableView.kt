package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

/**
 * Call to disable view
 */
interface CallBackDisableView {
    /**
     * No arguments are passed; the implementer chooses which view to disable.
     */
    fun disableView()
}
