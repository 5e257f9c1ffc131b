/*
 * Declares read access to stored labels and label categories, each returned as a mutable list of
 * layout models, where only the category list may be null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

interface LabelRepository {

    fun getLabelsFromDB() : MutableList<LayoutLabelInfo>

    fun getLabelCategoriesFromDB() : MutableList<LayoutLabelCategory>?

    fun getLabelsByCategory(category: Int): MutableList<LayoutLabelInfo>
}
