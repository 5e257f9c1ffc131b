/*
 * Answers font queries from three places: the database, with each record converted to Font; the
 * effect provider's default list; and the local font folder.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FontsConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import java.io.File
import javax.inject.Inject

class FontsRepositoryImpl @Inject constructor(
        private val databaseManager: IDatabaseManager,
        private val effectProvider: IEffectProvider) : FontsRepository {

    override fun getFontsFromDB(): List<Font> = databaseManager.getAllFonts()
            .map(FontsConverter::convertToFont)

    override fun getDefaultFonts(): List<FontDefault> {
        val arrayList: ArrayList<FontDefault> = ArrayList()
        // The method returns the list that this callback fills. Clearing before addAll means a
        // callback that runs more than once replaces the items instead of appending them.
        effectProvider.getDefaultFonts { arrayItems ->
            arrayList.clear()
            arrayList.addAll(arrayItems)
        }
        return arrayList
    }

    override fun checkExistDownloadedFont(): Boolean {
        File("${ILocalFileManager.localRootPath}/Effect/Font/file")
                .listFiles()?.let {
                    if (it.isEmpty()) {
                        return false
                    }
                } ?: return false
        return true
    }
}
