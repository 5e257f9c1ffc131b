package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

/**
 * Values the app keeps in its preferences.
 */
object PrefConst {
    /**
     * The step the welcome dialog was left at.
     */
    enum class stateOfWelcomeDialog {
        LOGIN
    }
}
