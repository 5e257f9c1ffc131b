/*
 * A horizontal row of image buttons built from Item views. setItems replaces the children, sizes
 * and spaces them from dimension resource IDs, and sends their clicks to one listener that
 * receives each item's viewID and the item itself. Items can be found either by child position or
 * by viewID, through a kept copy of the list. setItems needs the row to already have margin layout
 * params, because it sets the row's own end margin.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

class GroupMenuItem : LinearLayout, View.OnClickListener {
    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL }

    /**
     * Same order as the children; getItemView searches it, so items hidden with GONE are still
     * found.
     */
    private val listItemView: ArrayList<Item> = ArrayList()
    private var mListener: ((Int, Item) -> Unit)? = null

    fun setOnMenuItemClickListener(listener: (Int, Item) -> Unit) {
        this.mListener = listener
    }

    /**
     * marginEnd, divide, itemWidth and itemHeight are dimension resource IDs, not pixels. divide
     * becomes a start margin on every item after the first, so it is the gap between neighbours.
     */
    fun setItems(marginEnd: Int, divide: Int, items: List<Item>) {
        this.removeAllViews()
        val resources = this.context.resources
        this.setMargins(0, 0,  resources.getDimension(marginEnd).toInt(), 0)
        listItemView.clear()
        listItemView.addAll(items)

        for (i in items.withIndex()) {
            val width = resources.getDimension(i.value.itemWidth).toInt()
            val height = resources.getDimension(i.value.itemHeight).toInt()
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            if (i.index != 0) {
                layoutParams.setMargins(resources.getDimension(divide).toInt(), 0, 0, 0)
            }
            // The row is each item's click listener; onClick reads the tag that Item's constructor
            // sets to viewID.
            i.value.setOnClickListener(this)
            this.addView(i.value, layoutParams)
            i.value.setImageResource(i.value.source)
            // GONE items take no space but still count as children, so they shift the indices used
            // by getItem.
            i.value.visibility = if (i.value.isShownAsDefault) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(view: View) {
        mListener?.invoke(view.tag as Int, view as Item)
    }

    /**
     * Expects the row's layoutParams to be MarginLayoutParams already assigned by its parent.
     */
    private fun setMargins(left: Int, top: Int, right: Int, bottom: Int){
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        requestLayout()
    }

    /**
     * Looks up by child position and returns null when index is at or past childCount.
     */
    fun getItem(index: Int): Item? {
        if (index < childCount) {
            return getChildAt(index) as? Item } else {
            return null }
    }

    /**
     * Returns the first item whose viewID matches, or null when none does.
     */
    fun getItemView(viewID: Int): Item? {
        for (i in listItemView) {
            if (i.viewID == viewID) {
                return i }
        }
        return null
    }

    /**
     * An ImageView that carries its image resource, size resource IDs, ID and default visibility;
     * the tag mirrors viewID for click dispatch.
     */
    class Item : ImageView {
        val source: Int
        val itemWidth: Int
        val itemHeight: Int
        val viewID: Int
        val isShownAsDefault: Boolean
        constructor(
            context: Context?,
            source: Int,
            itemWidth: Int,
            itemHeight: Int,
            viewID: Int,
            isShownAsDefault: Boolean
        ) : super(context) {
            this.source = source
            this.itemWidth = itemWidth
            this.itemHeight = itemHeight
            this.viewID = viewID
            this.isShownAsDefault = isShownAsDefault
            this.tag = viewID
        }
    }
}
