/*
 * Implements the layout repository by passing each read to the injected database manager and
 * mapping the rows it returns through the layout and category converters. The downloaded-layout
 * check is the only method that reads the file system directly. The class keeps no state apart
 * from the manager, so its methods can be called in any order.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import java.io.File
import javax.inject.Inject

class LayoutEditingRepositoryImpl @Inject constructor(
    private val databaseManager : IDatabaseManager
): LayoutEditingRepository {

    /**
     * Scans the stored fonts in order and returns the first one whose name, cut at its first dot,
     * equals the layer's font face; for example, "Roboto.Bold.ttf" gives "Roboto" and so matches
     * face "Roboto". If no font matches, the method returns null.
     */
    override fun addTextLayer(textLayer: LayoutConfigEntity): FontEntity? {
        for (data in databaseManager.getAllFonts()) {
            val fontFace = data.name?.split(".")?.firstOrNull()
            if (fontFace == textLayer.fontFace)
                return data
        }
        return null
    }

    override fun getLayoutsFromDB(): List<LayoutLabelInfo> {
        return databaseManager.getAllLayouts().map {
            LayoutsConverter.convertToLayout(it)
        }
    }

    override fun getLayoutByCategory(category: Int): List<LayoutLabelInfo> {
        return databaseManager.getLayoutByCategory(category).map {
            LayoutsConverter.convertToLayout(it)
        }
    }

    override fun getLayoutCategoriesFromDB(): List<LayoutLabelCategory> {
        return databaseManager.getAllLayoutCategory().map { LayoutCategoryConverter.convertToLayoutCategory(it) }
    }

    override fun checkExistDownloadedLayout(): Boolean {
        // Downloaded layout files are looked for in the Effect/Layout/file folder under the local
        // root path.
        val dir = ILocalFileManager.getLocalRootPath() + "/Effect/Layout/file"
        val files = File(dir).listFiles()
        // File.listFiles returns null when the folder is missing or is not a directory, so both
        // null and an empty listing count as no downloaded layouts.
        return !(files == null || files.isEmpty())
    }

    override fun getFilterFromDB(effectID: Int): EffectEntity? {
        return databaseManager.getEffect(effectID)
    }

}
