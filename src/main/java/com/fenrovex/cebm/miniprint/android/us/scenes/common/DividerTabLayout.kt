/*
 * Replaces each TabLayout tab's default look with an inflated item_tab_layout view that carries
 * the tab's text and a divider. The first tab's divider is hidden. On tablets, the browser screen
 * type also gets a narrower second tab, set by weight. The tabs must already be added before
 * setupTabLayout is called, because the loop only visits tabs that exist at that moment.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.DetectTablet
import com.google.android.material.tabs.TabLayout

object DividerTabLayout {
    /**
     * The weight and tab index used by setupFolderWidth: the tab at index 1 gets weight 0.25 with
     * wrap-content width.
     */
    private const val FOLDER_TAB_WEIGH = 0.25f
    private const val FOLDER_TAB_POSITION = 1

    /**
     * Values for typeScreen in setupTabLayout; only BROWSER_VIEW changes the tab width, and
     * COLLAGE_VIEW only gets the custom views.
     */
    const val BROWSER_VIEW = 1
    const val COLLAGE_VIEW = 2

    /**
     * Set up tab layout
     *
     */
    fun setupTabLayout(tabLayout: TabLayout, context: Context?, typeScreen: Int) {
        // Width is changed before the custom views are set, and only when both the screen type and
        // the tablet check match; for COLLAGE_VIEW every tab keeps its default width.
        if (typeScreen == BROWSER_VIEW && DetectTablet.isTablet(context)) {
            setupFolderWidth(tabLayout, FOLDER_TAB_POSITION, FOLDER_TAB_WEIGH)
        }

        // use a custom view for each tab; the first one has no divider
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            // attachToRoot is false because assigning customView adds the view to the tab, and
            // inflating against tabLayout still supplies layout params.
            val relativeLayout =
                LayoutInflater.from(context).inflate(R.layout.item_tab_layout, tabLayout, false)
                    as RelativeLayout
            val textView = relativeLayout.findViewById<View>(R.id.tab_title) as TextView
            // The tab's own text is copied into the custom title, so the tab texts must be set
            // before this runs.
            textView.text = tab?.text
            tab?.customView = relativeLayout
            if (i == 0) {
                val dividerView = relativeLayout.findViewById<View>(R.id.dividerLayout)
                dividerView.visibility = View.GONE
            }
        }
    }

    private fun setupFolderWidth(tabLayout: TabLayout, position: Int, weight: Float) {
        // Assumes the TabLayout's first child is the LinearLayout strip that holds the tab views.
        // Each step uses a safe cast, so a different structure or a missing index makes the whole
        // method do nothing.
        val vg = tabLayout.getChildAt(0) as? LinearLayout
        val tab = vg?.getChildAt(position) as? LinearLayout
        val layoutParams = tab?.layoutParams as? LinearLayout.LayoutParams
        layoutParams?.weight = weight
        layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Layout params are assigned back so the tab is laid out again with the new weight and
        // width.
        tab?.layoutParams = layoutParams
    }
}
