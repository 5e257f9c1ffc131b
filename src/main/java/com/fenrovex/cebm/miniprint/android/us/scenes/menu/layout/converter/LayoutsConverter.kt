/*
 * Moves layout data from the server response to a Room entity, and from the entity to the display
 * model. The rule layers are serialized to one JSON string with Gson, using LayoutRuleListType, so
 * they fit in a single column. convertToLayout passes that string on without parsing it. The
 * display model gets empty strings in place of null URLs, plus three local file paths keyed by
 * layoutID.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse
import com.google.gson.Gson
import java.io.File

object LayoutsConverter {
    // LayoutResponse를 LayoutEntity로 변환하는 함수
    private fun convertToEntity(layoutResponse: LayoutResponse): LayoutEntity {
        return with(layoutResponse) {
            // thumbnail_url and resize_thumbnail_url both take the response's thumbnailUrl, while
            // thumbnail_image_url takes downloadUrl. As a result, downloadUrl in convertToLayout
            // comes from the response's download address. Gson needs the type token to serialize
            // the list with its element type.
            LayoutEntity(
                layoutID = layoutID,
                title = title,
                category = category,
                priority = priority,
                version = version,
                max_image = maxImage,
                thumbnail_url = thumbnailUrl,
                resize_thumbnail_url = thumbnailUrl,
                thumbnail_image_url = downloadUrl,
                exclusive_template = exclusive,
                layers = Gson().toJson(layers, LayoutRuleListType().type)
            )
        }
    }

    // LayoutResponse 목록을 LayoutEntity 목록으로 변환하는 유틸리티 함수
    fun convertToEntities(layoutResponses: List<LayoutResponse>): List<LayoutEntity> {
        // Keeps the input order, and an empty list maps to an empty list.
        return layoutResponses.map { convertToEntity(it) }
    }

    // LayoutEntity를 LayoutLabelInfo로 변환하는 함수
    fun convertToLayout(layoutEntity: LayoutEntity): LayoutLabelInfo {
        // The layers JSON string from the entity is passed on as layer without being parsed.
        return with(layoutEntity) {
            // null 값을 체크하고 기본값을 제공하도록 처리
            val validLayoutsThumbnailUrl = thumbnail_url ?: ""
            val validLayoutsResizeThumbnailUrl = resize_thumbnail_url ?: ""
            val validLayoutThumbnailImageUrl = thumbnail_image_url ?: ""
            // Each image kind has its own folder, keyed by layoutID. For layoutID 12 the paths end
            // in "thumb/12.png", "thumbResize/12.png" and "file/12.png". The resized frame thumbnail
            // URL starts empty.
            LayoutLabelInfo(
                id = layoutID,
                title = title,
                category = category,
                priority = priority,
                version = version,
                maxImage = max_image,
                thumbnailUrl = validLayoutsThumbnailUrl,
                thumbnailPath = "${ILocalFileManager.localRootPath}/Effect/Layout/thumb${File.separatorChar}${layoutID}.png",
                resizeThumbnailUrl = validLayoutsResizeThumbnailUrl,
                resizeThumbnailPath = "${ILocalFileManager.localRootPath}/Effect/Layout/thumbResize${File.separatorChar}${layoutID}.png",
                downloadUrl = validLayoutThumbnailImageUrl,
                downloadPath = "${ILocalFileManager.localRootPath}/Effect/Layout/file${File.separatorChar}${layoutID}.png",
                exclusive = exclusive_template,
                layer = layers,
                resizeDownloadThumbFrameUrl = ""
            )
        }
    }
}
