/*
 * UI state of the layouts screen: a loading flag, label and category lists, a no-data dialog flag
 * and a current image index.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

/**
 * The lists are mutable, so copy() shares them unless new lists are passed.
 */
data class LayoutState(
    val loading: Boolean = false,
    val layoutLabelInfos: MutableList<LayoutLabelInfo> = mutableListOf(),
    val layoutCategories: MutableList<LayoutLabelCategory> = mutableListOf(),
    val isShowNoneDataDialog: Boolean = false,
    val currentImage: Int = 0,
)
