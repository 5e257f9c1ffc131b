package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import android.content.Context
import androidx.core.content.edit
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication

/**
 * App-wide state kept in the preferences.
 */
class AppManager private constructor() {

    /**
     * Keeps the step the welcome dialog was left at, e.g. LOGIN once a sign-in succeeded.
     */
    fun setLastStateOfWelcomeDialog(state: PrefConst.stateOfWelcomeDialog) {
        PhotoPrinterApplication.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit {
            putString(KEY_LAST_STATE_OF_WELCOME_DIALOG, state.name)
        }
    }

    companion object {
        private const val PREFERENCES = "app_manager"
        private const val KEY_LAST_STATE_OF_WELCOME_DIALOG = "last_state_of_welcome_dialog"
        private val mInstance = AppManager()

        fun getInstance(): AppManager = mInstance
    }
}
