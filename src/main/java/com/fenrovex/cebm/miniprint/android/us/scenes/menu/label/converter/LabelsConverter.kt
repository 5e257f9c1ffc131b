/*
 * Converts label responses into Room entities, and entities into LayoutLabelInfo models.
 * convertToEntities is the only public path from responses. The entity stores layers as a JSON
 * string, which convertToLabel passes straight through as layer. Local file paths are derived from
 * labelID under four sibling folders.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelRuleResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object LabelsConverter {
    
    /**
     * Both thumbnail_url and thumbnail_image_url take thumbnailUrl. layers is serialized with Gson
     * using an explicit TypeToken for List<LabelRuleResponse>, so the generic element type is kept
     * during serialization.
     */
    private fun convertToEntity(labelResponse: LabelResponse) = LabelEntity(
        labelID = labelResponse.labelID,
        title = labelResponse.name,
        category = labelResponse.category,
        priority = labelResponse.priority,
        version = labelResponse.version,
        thumbnail_url = labelResponse.thumbnailUrl,
        thumbnail_image_url = labelResponse.thumbnailUrl,
        resize_thumbnail_url = labelResponse.resizeThumbnailUrl,
        download_url = labelResponse.downloadUrl,
        exclusive_template = labelResponse.exclusive,
        layers = Gson().toJson(labelResponse.layers, object : TypeToken<List<LabelRuleResponse>>() {}.type),
        resize_download_url = labelResponse.resizeDownloadThumbFrameUrl
    )
    
    fun convertToEntities(labelResponses: List<LabelResponse>) = labelResponses.map {
        convertToEntity(it)
    }
    
    /**
     * Each path is the root, then "/Effect/Label/", a folder (thumb, thumbResize, thumbFile or
     * file), the separator, labelID and ".png". For example, labelID 12 gives
     * ".../Effect/Label/thumbResize/12.png". Three URLs fall back to "" through orEmpty, while
     * resizeDownloadThumbFrameUrl keeps its nullability. maxImage is fixed at 0.
     */
    fun convertToLabel(labelEntity: LabelEntity) = LayoutLabelInfo(
        id = labelEntity.labelID,
        title = labelEntity.title,
        category = labelEntity.category,
        priority = labelEntity.priority,
        version = labelEntity.version,
        maxImage = 0,
        thumbnailPath = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/thumb${File.separatorChar}${labelEntity.labelID}.png",
        resizeThumbnailPath = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/thumbResize${File.separatorChar}${labelEntity.labelID}.png",
        resizeDownloadThumbFramePath = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/thumbFile${File.separatorChar}${labelEntity.labelID}.png",
        downloadPath = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/file${File.separatorChar}${labelEntity.labelID}.png",
        thumbnailUrl = labelEntity.thumbnail_url.orEmpty(),
        resizeThumbnailUrl = labelEntity.resize_thumbnail_url.orEmpty(),
        downloadUrl = labelEntity.download_url.orEmpty(),
        resizeDownloadThumbFrameUrl = labelEntity.resize_download_url,
        exclusive = labelEntity.exclusive_template,
        layer = labelEntity.layers,
    )
}
