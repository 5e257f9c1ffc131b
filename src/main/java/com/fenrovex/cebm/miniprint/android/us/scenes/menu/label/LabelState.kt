/*
 * Label list state: a loading flag, labels, categories and a dialog flag. All default to false or
 * empty, and copy() shares the same mutable list instances.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

data class LabelState(
    val loading: Boolean = false,
    val labels: MutableList<LayoutLabelInfo> = mutableListOf(),
    val labelCategories: MutableList<LayoutLabelCategory> = mutableListOf(),
    val isShowNoneDataDialog: Boolean = false,
)
