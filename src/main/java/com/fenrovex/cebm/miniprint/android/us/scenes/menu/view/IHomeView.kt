/*
 * Home screen contract for showing, filling and refreshing the what's-new pager on top of the
 * shared printing view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IHomeView : BasePrintingView {
    fun showHideWhatsNew(isShow: Boolean)

    fun setInitialWhatsNewView(whatNews: List<WhatsNewInfo>)

    fun updateWhatsNewPager()
}
