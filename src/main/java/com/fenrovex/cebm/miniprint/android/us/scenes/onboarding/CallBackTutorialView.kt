/*
 * Callback with three view-level hooks an onboarding host implements: Bluetooth check, close and
 * disable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

interface CallBackTutorialView{
    fun checkBluetooth()
    fun onClose()
    fun disableView()
}
