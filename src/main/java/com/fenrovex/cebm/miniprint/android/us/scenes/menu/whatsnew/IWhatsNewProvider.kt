package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew

/**
 * Contract for syncing What's New banners from the server and downloading their images.
 */
interface IWhatsNewProvider {

    /***
     * This is method start sync What's New Data from server
     *
     */
    fun startSyncWhatsNew(callBackSyncFinish: (() -> Unit)? = null)

    /**
     * Fetches images for the banners currently stored in the database.
     */
    fun downloadWhatsNewByLanguage()

    fun startTimerSyncWhatsNew()

    fun cancelTimerSyncWhatsNew()
}
