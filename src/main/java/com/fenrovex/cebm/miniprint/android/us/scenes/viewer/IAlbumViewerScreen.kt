/*
 * Pairs the album viewer's view contract, which receives an edited bitmap that may be null, with
 * an abstract presenter bound to that view type.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer

import android.graphics.Bitmap

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IAlbumViewerScreen {
    interface View : BasePrintingView {
        fun onEditImageSuccess(bitmap: Bitmap?)
    }

    abstract class Presenter : BasePrintingPresenter<View>() {
    }
}
