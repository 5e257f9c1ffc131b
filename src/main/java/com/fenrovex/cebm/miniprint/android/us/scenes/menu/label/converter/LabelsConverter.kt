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
     * Private, so callers only reach it through convertToEntities.
     */
    private fun convertToEntity(labelResponse: LabelResponse) = LabelEntity(
        labelID = labelResponse.labelID,
        title = labelResponse.name,
        category = labelResponse.category,
        priority = labelResponse.priority,
        version = labelResponse.version,
        thumbnail_url = labelResponse.thumbnailUrl,
        thumbnail_image_url = labelResponse.thumbnailUrl,
        download_url = labelResponse.downloadUrl,
        exclusive_template = labelResponse.exclusive,
        layers = Gson().toJson(labelResponse.layers, object : TypeToken<List<LabelRuleResponse>>() {}.type),
        resize_download_url = labelResponse.resizeDownloadThumbFrameUrl
    )
    
    fun convertToEntities(labelResponses: List<LabelResponse>) = labelResponses.map {
        convertToEntity(it)
    }
    
    fun convertToLabel(labelEntity: LabelEntity) = LayoutLabelInfo(
        labelID = labelEntity.labelID,
        name = labelEntity.title,
        category = labelEntity.category,
        priority = labelEntity.priority,
        version = labelEntity.version,
        0,
        local_thumbnail_url = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/thumb${File.separatorChar}${labelEntity.labelID}.png",
        local_thumbFrame_url = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/thumbResize${File.separatorChar}${labelEntity.labelID}.png",
        resize_local_image = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/thumbFile${File.separatorChar}${labelEntity.labelID}.png",
        local_image_url = "${ILocalFileManager.getLocalRootPath()}/Effect/Label/file${File.separatorChar}${labelEntity.labelID}.png",
        thumbnailUrl = labelEntity.thumbnail_url.orEmpty(),
        resizeDownloadThumbFrameUrl = labelEntity.resize_thumbnail_url.orEmpty(),
        thumbFrameUrl = labelEntity.thumbnail_image_url.orEmpty(),
        resize_download_url = labelEntity.resize_download_url,
        exclusive = labelEntity.exclusive_template,
        layers = labelEntity.layers,
    )
}
