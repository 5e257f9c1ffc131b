/*
 * Concrete IAlbumViewerScreen.Presenter whose checkingPrinterInfo override unconditionally returns
 * true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.IAlbumViewerScreen

class AlbumViewerPresenter :IAlbumViewerScreen.Presenter() {
    override fun checkingPrinterInfo():Boolean {return true}
}
