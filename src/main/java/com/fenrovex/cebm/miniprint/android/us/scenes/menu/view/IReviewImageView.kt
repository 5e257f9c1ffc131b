/*
 * Declares navigation callbacks a review-image screen exposes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IReviewImageView:BasePrintingView{
    fun backToPreviousScreen()
    fun backToHomeScreen()
}
