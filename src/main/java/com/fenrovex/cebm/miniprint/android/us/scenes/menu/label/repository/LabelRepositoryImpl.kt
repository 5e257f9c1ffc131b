/*
 * Reads labels and label categories through the injected database manager and maps each stored
 * record to a layout model with the label or category converter. Each method builds a new
 * ArrayList in the order the manager returns records, so an empty result from the manager gives an
 * empty list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import javax.inject.Inject

class LabelRepositoryImpl @Inject constructor(private val databaseManager: IDatabaseManager) : LabelRepository {

    override fun getLabelsFromDB(): MutableList<LayoutLabelInfo> {
        val labels = databaseManager.getAllLabels()
        val labelsItems = ArrayList<LayoutLabelInfo>()
        labels.forEach {
            labelsItems.add(LabelsConverter.convertToLabel(it))
        }
        return labelsItems
    }

    /**
     * The return type here is non-null, narrower than the interface's nullable one, so callers
     * holding this class never get null.
     */
    override fun getLabelCategoriesFromDB(): MutableList<LayoutLabelCategory> {
        val labelCategory = databaseManager.getAllLabelCategory()
        val labelCategoryItems = ArrayList<LayoutLabelCategory>()
        labelCategory.forEach {
            labelCategoryItems.add(LabelCategoryConverter.convertToLabelCategory(it))
        }
        return labelCategoryItems
    }

    override fun getLabelsByCategory(category: Int): MutableList<LayoutLabelInfo> {
        // The category number goes to the manager unchanged, so the filtering happens there and
        // not in this method.
        val labels = databaseManager.getLabelsByCategory(category)
        val labelsItems = ArrayList<LayoutLabelInfo>()
        labels.forEach {
            labelsItems.add(LabelsConverter.convertToLabel(it))
        }
        return labelsItems
    }
}
