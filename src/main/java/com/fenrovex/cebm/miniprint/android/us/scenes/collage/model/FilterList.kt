/*
 * Holds filter presets. Each one pairs a command string made of "@adjust" steps with a drawable
 * resource ID. buildFilterList returns eight presets in a fixed order, and all of them use the
 * same drawable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.model

import com.fenrovex.cebm.miniprint.android.us.R

class FilterList {
    var mFormatString: String? = null
    var mImageID: Int? = null
    constructor(mFormatString: String?, mImageID: Int?) {
        this.mFormatString = mFormatString
        this.mImageID = mImageID
    }

    companion object {
        /**
         * Builds a new list on each call, so changes a caller makes to it do not carry over to the
         * next call. The list keeps the order in which the presets are added below.
         */
        fun buildFilterList(): ArrayList<FilterList> {
            val filters: ArrayList<FilterList> = ArrayList()
            filters.add(FilterList(
                "@adjust vignette 0.4 0.6",
                R.drawable.ic_filter_warm
            ))
            // Unlike the seventh entry, which is the rgb step alone, this one runs a hue 0 step
            // before the same rgb step.
            filters.add(FilterList(
                "@adjust hue 0 @adjust rgb 0 0 0.5",
                R.drawable.ic_filter_warm
            ))
            filters.add(FilterList(
                "@adjust brightness 0.5",
                R.drawable.ic_filter_warm
            ))
            filters.add(FilterList(
                "@adjust gamma 0.5",
                R.drawable.ic_filter_warm
            ))
            filters.add(FilterList(
                "@adjust exposure 5",
                R.drawable.ic_filter_warm
            ))
            filters.add(FilterList(
                "@adjust shadowhighlight 0 0",
                R.drawable.ic_filter_warm
            ))
            filters.add(FilterList(
                "@adjust rgb 0 0 0.5",
                R.drawable.ic_filter_warm
            ))
            filters.add(FilterList(
                "@adjust saturation 2",
                R.drawable.ic_filter_warm
            ))
            return filters
        }
    }
}
