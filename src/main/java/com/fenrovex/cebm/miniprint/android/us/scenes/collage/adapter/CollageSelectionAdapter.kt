/*
 * Supplies the five pages of the collage-selection pager: each position 0 to 4 becomes a
 * CollageTemplateView built from the same browsing arguments plus its own position, along with a
 * matching tab title. CollageSelectionView creates this adapter with its child fragment manager
 * and hands it to a ViewPager and a TabLayout, which call getCount, getItem and getPageTitle.
 * Because getCount returns TAB_NUMBER, the pager only asks for positions 0 to 4, which are the
 * ones both when blocks cover.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageTemplateView
import java.util.Locale

/**
 * Adapter for ViewPager at CollageSelection screen
 */
class CollageSelectionAdapter
/**
 * Constructor
 */
(fm: FragmentManager?,
 /**
  * Context used for the tab titles
  */
        private val mContext: Context?,
 /**
  * Social network type
  */
        private val socialPhotoType: SocialPhotoManager.Type?,
 /**
  * the folder source
  */
        private val source: MaterialBrowserView.Source?,
 /**
  * The unique folder id
  */
        private val folderID: String?,
 /**
  * The selected date in case browsing by date
  */
        private val selectedDate: Long?,
 /**
  * Title of screen
  */
        private val title: String?,
        private val materialsByDate: ArrayList<Material>?) : FragmentStatePagerAdapter(fm) {

    /**
     * Get Fragment follow POSITION
     */
    override fun getItem(position: Int): Fragment {
        // This stays unassigned for any position outside the five constants, so the return would
        // throw; the pager never asks for such a position while getCount is 5.
        lateinit var fragment: Fragment

        when (position) {
            // The position itself is passed as the page type, and CollageTemplateView later maps
            // it to a template type, e.g. position 1 becomes type 2.
            TAB_ALL_POSITION -> fragment = CollageTemplateView.newInstance(TAB_ALL_POSITION, socialPhotoType, source, folderID, selectedDate, title, materialsByDate)
            TAB_TWO_PHOTOS_POSITION -> fragment = CollageTemplateView.newInstance(TAB_TWO_PHOTOS_POSITION, socialPhotoType, source, folderID, selectedDate, title, materialsByDate)
            TAB_THREE_PHOTOS_POSITION -> fragment = CollageTemplateView.newInstance(TAB_THREE_PHOTOS_POSITION, socialPhotoType, source, folderID, selectedDate, title, materialsByDate)
            TAB_FOUR_PHOTOS_POSITION -> fragment = CollageTemplateView.newInstance(TAB_FOUR_PHOTOS_POSITION, socialPhotoType, source, folderID, selectedDate, title, materialsByDate)
            TAB_FIVE_PHOTOS_POSITION -> fragment = CollageTemplateView.newInstance(TAB_FIVE_PHOTOS_POSITION, socialPhotoType, source, folderID, selectedDate, title, materialsByDate)
        }

        return fragment
    }

    /**
     * Get page title
     */
    override fun getPageTitle(position: Int): CharSequence {
        // With a null context no string resource can be read, so every tab falls back to the
        // placeholder below.
        if (this.mContext != null) {
            when (position) {
                TAB_ALL_POSITION -> return this.mContext.getString(R.string.tab_layout_all)
                // The collage_main_item string is a format pattern filled with the photo count,
                // e.g. "2" for position 1.
                TAB_TWO_PHOTOS_POSITION -> return String.format(Locale.US,
                        this.mContext.getString(R.string.collage_main_item),
                        VALUE_PHOTO_TWO)
                TAB_THREE_PHOTOS_POSITION -> return String.format(Locale.US,
                        this.mContext.getString(R.string.collage_main_item),
                        VALUE_PHOTO_THREE)
                TAB_FOUR_PHOTOS_POSITION -> return String.format(Locale.US,
                        this.mContext.getString(R.string.collage_main_item),
                        VALUE_PHOTO_FOUR)
                TAB_FIVE_PHOTOS_POSITION -> return String.format(Locale.US,
                        this.mContext.getString(R.string.collage_main_item),
                        VALUE_PHOTO_FIVE_PLUS)
            }
        }
        // Reached only when mContext is null or the position is unknown, e.g. position 3 gives
        // "TAG3".
        return "TAG" + position
    }

    /**
     * Get number of Fragment
     */
    override fun getCount(): Int {
        return TAB_NUMBER
    }

    // Positions must stay 0 to TAB_NUMBER - 1 and keep this order, since getItem and getPageTitle
    // switch on them and CollageTemplateView maps them by value.
    companion object {
        const val TAB_ALL_POSITION = 0
        const val TAB_TWO_PHOTOS_POSITION = 1
        const val TAB_THREE_PHOTOS_POSITION = 2
        const val TAB_FOUR_PHOTOS_POSITION = 3
        const val TAB_FIVE_PHOTOS_POSITION = 4
        const val TAB_NUMBER = 5
        const val VALUE_PHOTO_TWO = "2"
        const val VALUE_PHOTO_THREE = "3"
        const val VALUE_PHOTO_FOUR = "4"
        /**
         * Used only on the last tab's title; the counts are strings so they go straight into the
         * title format.
         */
        const val VALUE_PHOTO_FIVE_PLUS = "5+"
    }
}
