/*
 * Declares the data access used by the layout menu: reading layouts, layout categories and effects
 * from the database, matching a layout text layer to a stored font, and checking whether any
 * layout files have been downloaded.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

interface LayoutEditingRepository {
    fun getLayoutsFromDB(): List<LayoutLabelInfo>
    fun getLayoutByCategory(category: Int): List<LayoutLabelInfo>
    fun getLayoutCategoriesFromDB(): List<LayoutLabelCategory>
    fun getFilterFromDB(effectID: Int): EffectEntity?
    fun addTextLayer(textLayer: LayoutConfigEntity): FontEntity?

    fun checkExistDownloadedLayout(): Boolean
}
