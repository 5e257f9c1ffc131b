/*
 * Animates pages that are stacked in place and tagged MAIN, FOLDER or CALENDAR. Transforming the
 * MAIN page records in progress how far it has scrolled. The FOLDER or CALENDAR page then fades
 * and scales by that shared value, as chosen by currentPage, so it uses whatever progress the
 * latest MAIN transform left.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper

/**
 * View Pager transformer
 */
class ViewPagerTransformer : ViewPager.PageTransformer {
    var mode: Int = 0
    var progress: Float = 0f
    var currentPage: Int = 0
        set(value) {
            // Zero is ignored, so once set to 1 or 2, currentPage cannot return to its initial 0
            // through the setter.
            if(value == 0) return
            field = value
        }

    var socialPhotoType : SocialPhotoManager.Type? = null

    override fun transformPage(page: View, position: Float) {
        val pageType = page.getTag(R.id.main_browser_view_pager) as String?
        val isRTL = LocaleHelper.isRTL
        // horizontal scroll
        val pageWidth = page.width
        // Cancelling the pager's own offset keeps every page at the same screen spot: a 1000-pixel
        // page at position 0.5 is moved by -500.
        page.translationX = -pageWidth*position
        // pivot depends on page type and layout direction
        page.pivotX = when(pageType){
            // FOLDER pages scale from the leading edge and CALENDAR pages from the trailing edge,
            // mirrored for right-to-left layouts.
            Source.FOLDER.toString() -> if(isRTL) pageWidth.toFloat() else 0f
            Source.CALENDAR.toString() -> if(isRTL) 0f else pageWidth.toFloat()
            else -> page.pivotX
        }
        page.pivotY = 0f

        when(pageType){
            Source.MAIN.toString() -> {
                when(currentPage){
                    // progress is updated only while currentPage is 1 or 2. Position -0.4 gives
                    // progress 0.4, so the shown FOLDER or CALENDAR page is drawn at 40 percent
                    // opacity and size.
                    1 -> progress = -position
                    2 -> progress = -position
                }
            }
            Source.FOLDER.toString() -> {
                when(currentPage){
                    1 -> {
                        page.alpha = progress
                        page.scaleX = progress
                        page.scaleY = progress
                    }
                    else -> {
                        page.alpha = 0f
                        page.scaleX = 0f
                        page.scaleY = 0f
                    }
                }
            }
            Source.CALENDAR.toString() -> {
                when(currentPage){
                    1 -> {
                        // On page 1 the CALENDAR page appears only for INSTAGRAM and otherwise
                        // collapses to zero. On page 2 it always follows progress.
                        if(socialPhotoType == SocialPhotoManager.Type.INSTAGRAM) {
                            page.alpha = progress
                            page.scaleX = progress
                            page.scaleY = progress
                        }else{
                            page.alpha = 0f
                            page.scaleX = 0f
                            page.scaleY = 0f
                        }
                    }
                    2 -> {
                        page.alpha = progress
                        page.scaleX = progress
                        page.scaleY = progress
                    }
                    else -> {
                        page.alpha = 0f
                        page.scaleX = 0f
                        page.scaleY = 0f
                    }
                }
            }
        }
    }

    enum class Source(){
        MAIN,
        FOLDER,
        CALENDAR
    }
}
