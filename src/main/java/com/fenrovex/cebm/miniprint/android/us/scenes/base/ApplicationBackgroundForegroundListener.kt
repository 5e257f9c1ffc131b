/*
 * Optional callbacks for the app entering foreground or background.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

interface ApplicationBackgroundForegroundListener {
    fun onApplicationForeground() {}

    fun onApplicationBackground() {}
}
