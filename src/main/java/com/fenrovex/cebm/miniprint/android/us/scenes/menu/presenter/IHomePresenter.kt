/*
 * Declares what the home screen's presenter exposes: network, print-queue and what's-new checks,
 * plus pause/resume hooks.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter

interface IHomePresenter {
    fun isWifiOnly(): Boolean
    fun checkPrintImageQueue(): Boolean

    fun checkExistWhatsNew()
    fun listenCompleteWhatsNewData()
    fun getWhatsNewData()

    fun onPause()
    fun onResume()
}
