/*
 * Base ViewPager adapter that can loop a banner list by adding one extra page at each end, mapping
 * each pager position back to a list index before asking the subclass for a view through
 * getItemView. Looping applies only when isInfinite is set and the list holds more than one item.
 * Reassigning items recomputes that, clears the cached views and refreshes the pager. Views are
 * cached by pager position so that getItemView can reuse a page's earlier view.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.base

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

abstract class PagerAdapterLooping<T> constructor(
    items: List<T>,
    private var isInfinite: Boolean
) : PagerAdapter() {
    private var canInfinite: Boolean = true
    var items: List<T>? = null
        set(value) {
            field = value
            views = SparseArray()
            // A null list counts as zero items, so looping needs at least two items.
            canInfinite = (value?.size ?: COUNT_DEFAULT_LIST_ITEM_BANNER) > MIN_ITEM_BANNER
            notifyDataSetChanged()
        }

    init {
        this.items = items
    }

    private var views: SparseArray<View> = SparseArray()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var realPosition = position
        if (isInfinite && canInfinite) {
            realPosition = getListPosition(position)
        }
        val view = getItemView(views.get(position, null), realPosition, container as ViewPager)
        views.put(position, view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        views.remove(position)
    }

    protected abstract fun getItemView(
        convertView: View?,
        position: Int,
        container: ViewPager
    ): View

    override fun getCount(): Int {
        var countItem = items?.size ?: 0
        if (isInfinite && canInfinite) countItem += DUMMY_INFINITE_BANNER
        return countItem
    }

    fun getListCount(): Int {
        return items?.size ?: 0
    }

    private fun getListPosition(position: Int): Int {
        var real = position
        if (isInfinite && canInfinite) {
            // With 3 items, count is 5: position 0 maps to 2 (the last item), position 4 maps to
            // 0, and positions 1 to 3 map to 0 to 2.
            if (position == 0) real = count - 3
            else if (position > count - 2) real = 0
            else real = position - 1
        }
        return real
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE
    }

    fun getLastItemPositionPosition(): Int {
        if (isInfinite) {
            return items?.size ?: 0
        } else {
            return items?.size ?: -1
        }
    }

    companion object {
        private const val DUMMY_INFINITE_BANNER = 2
        private const val COUNT_DEFAULT_LIST_ITEM_BANNER = 0
        private const val MIN_ITEM_BANNER = 1
    }
}
