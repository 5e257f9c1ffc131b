/*
 * Lays out a horizontal row of image buttons, each an Item that carries its own drawable,
 * dimension resource ids for its size, an id and a default visibility. setItems rebuilds the row
 * from scratch and keeps a parallel list for lookups by id, while getItem looks children up by
 * position. Every Item sends its clicks to this view, which reads the id from the Item's tag and
 * passes the id and the Item to the single registered callback; clicks that arrive before a
 * callback is set are dropped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

class GroupMenuItem : LinearLayout, View.OnClickListener {

    private val listItemView = ArrayList<Item>()

    private var mListener: ((id: Int, Item) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
    }

    fun setOnMenuItemClickListener(listener: (id: Int, Item) -> Unit) {
        this.mListener = listener
    }

    /**
     * marginEnd, divide and each Item's width and height are dimension resource ids that get
     * resolved to pixels, not raw pixel values. Calling this again replaces all previous items.
     */
    fun setItems(marginEnd: Int, divide: Int, items: List<Item>) {
        removeAllViews()
        listItemView.clear()
        val resources = context.resources
        // Needs layoutParams to be set already, as on an inflated or attached view, because
        // setMargins casts them.
        setMargins(0, 0, resources.getDimension(marginEnd).toInt(), 0)
        listItemView.addAll(items)
        items.forEachIndexed { index, item ->
            val widthItem = resources.getDimension(item.itemWidth).toInt()
            val heightItem = resources.getDimension(item.itemHeight).toInt()
            val lp = RelativeLayout.LayoutParams(
                widthItem,
                heightItem
            )
            // The divide gap goes only before the second and later items, so n items get n-1 gaps.
            if (index != 0) {
                lp.setMargins(resources.getDimension(divide).toInt(), 0, 0, 0)
            }
            item.setOnClickListener(this)
            addView(item, lp)
            item.setImageResource(item.source)
            item.visibility = if (item.isShownAsDefault) View.VISIBLE else View.GONE
        }
    }

    /**
     * Linear search of the list from the last setItems call; returns the first match, or null if
     * nothing matches.
     */
    fun getItemView(viewID: Int): Item? {
        for (item in listItemView) {
            if (item.getViewID() == viewID) {
                return item
            }
        }
        return null
    }

    override fun onClick(v: View) {
        mListener?.let {
            // The tag holds the Item's viewID, which its constructor sets.
            val id = v.tag as Int
            it(id, v as Item)
        }
    }

    private fun setMargins(l: Int, t: Int, r: Int, b: Int) {
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(l, t, r, b)
        requestLayout()
    }

    class Item : ImageView {

        val source: Int
        val itemWidth: Int
        val itemHeight: Int
        private val viewID: Int
        val isShownAsDefault: Boolean

        constructor(
            context: Context?,
            source: Int,
            itemWidth: Int,
            itemHeight: Int,
            viewID: Int,
            isShownAsDefault: Boolean
        ) : super(
            context
        ) {
            this.source = source
            this.itemWidth = itemWidth
            this.itemHeight = itemHeight
            this.viewID = viewID
            this.isShownAsDefault = isShownAsDefault
            tag = viewID
        }

        fun getViewID(): Int {
            return viewID
        }
    }

    fun getItem(index: Int): Item? {
        if (index < childCount) {
            val child = getChildAt(index)
            if (child is Item) {
                return child
            }
        }
        return null
    }
}
