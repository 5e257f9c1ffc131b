/*
 * Maps fonts in two steps: server FontResponse records become FontEntity records field by field,
 * and stored FontEntity records become Font models. In the second step nulls are replaced by
 * defaults and local file paths are added. The list helpers apply the single-item conversion to
 * each element, keeping list size and order.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response.FontResponse
import java.io.File

object FontsConverter {

    /**
     * Arguments are passed by position, so reordering FontEntity's constructor parameters would
     * silently shift same-typed values into the wrong fields.
     */
    private fun convertToEntity(fontResponse: FontResponse): FontEntity{
        return FontEntity(fontResponse.id, fontResponse.name, fontResponse.description, fontResponse.priority,
            fontResponse.version, fontResponse.region_code, fontResponse.fontFile, fontResponse.thumbnail,
            fontResponse.downloadUrl)
    }


    fun convertToEntities(fontResponses: List<FontResponse>) : List<FontEntity> {
        return fontResponses.map { convertToEntity(it) }
    }

    /**
     * Null numeric fields become -1 and null strings become "". The paths are built from the raw
     * values, so a null id or fontFile is appended as the text "null". The thumbnail is keyed by
     * id and the font file by its fileName: id 3 with fontFile "a.ttf" gives
     * root/Effect/Font/thumb/3.png and root/Effect/Font/file/a.ttf.
     */
    fun convertToFont(fontEntity: FontEntity): Font {
        return Font(
            id = fontEntity.id ?: -1,
            name = fontEntity.name ?: "",
            description = fontEntity.description ?: "",
            priority = fontEntity.priority ?: -1,
            version = fontEntity.version ?: -1,
            region = fontEntity.region ?: "",
            fontFile = fontEntity.fontFile ?: "",
            thumbnail = fontEntity.thumbnail ?: "",
            thumbnailPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Font/thumb")
                .append(File.separatorChar)
                .append(fontEntity.id)
                .append(".png")
                .toString(),
            downloadUrl = fontEntity.downloadUrl ?: "",
            downloadPath = StringBuilder(ILocalFileManager.localRootPath)
                .append("/Effect/Font/file")
                .append(File.separatorChar)
                .append(fontEntity.fontFile)
                .toString()
        )
    }

    fun convertToFonts(fontEntities: List<FontEntity>) : List<Font> {
        return fontEntities.map { convertToFont(it) }
    }
}
