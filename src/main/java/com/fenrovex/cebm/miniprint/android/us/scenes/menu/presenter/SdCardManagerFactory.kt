/*
 * Supplies the shared SDCardManager instance as a lazy initializer for the settings presenter's
 * sdCardManager.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager

internal object SdCardManagerFactory : () -> SDCardManager {
    override fun invoke(): SDCardManager = SDCardManager.getInstance()

}
