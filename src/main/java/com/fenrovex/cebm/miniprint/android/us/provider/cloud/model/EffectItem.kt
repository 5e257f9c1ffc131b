/*
 * Turns cloud effect records in org.json form into mutable data class instances, either one object
 * at a time or a whole JSON array at once. The array converter walks the indexes and hands each
 * element to the object converter. FrameCategoryItem calls that array converter to build the frame
 * list nested inside each category.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud.model

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * The parser passes the same orientation and translation values as the second argument of its
 * helper calls, so constructor defaults and JSON parsing agree on them.
 */
data class EffectItem(
    var effectID: Int?,
    var effectType: Int?,
    var effectName: String?,
    var priority: Int?,
    var createdDate: Date?,
    var downloadUrl: String?,
    var thumbnailUrl: String?,
    var version: Int?,
    var categoryID: Int?,
    var orientation: Int = FrameOrientation.VERTICAL.value,
    var translation: String = ""
) {

    companion object {
        private const val ELEMENT_ID = "id"
        private const val ELEMENT_TYPE = "effect_type_id"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_PRIORITY = "priority"
        private const val ELEMENT_MEDIUM_THUMBNAIL = "thumbnail_medium_url"
        private const val ELEMENT_LARGE_THUMBNAIL = "thumbnail_large_url"
        private const val ELEMENT_VERSION = "version"
        private const val ELEMENT_DOWNLOAD = "download_url"
        private const val ELEMENT_CREATED = "created"
        private const val ELEMENT_ORIENTATION = "orientation"
        private const val ELEMENT_TRANSLATION = "translation"

        /**
         * createdDate is set to the current time at the moment of parsing rather than read from
         * the JSON. categoryID is always left null here. thumbnailUrl is taken from the
         * medium-size thumbnail key.
         */
        fun convertFromJsonObject(data: JSONObject): EffectItem {
            return EffectItem(
                data.getIntWithCheck(ELEMENT_ID),
                data.getIntWithCheck(ELEMENT_TYPE),
                data.getStringWithCheck(ELEMENT_NAME),
                data.getIntWithCheck(ELEMENT_PRIORITY),
                Date(),
                data.getStringWithCheck(ELEMENT_DOWNLOAD),
                data.getStringWithCheck(ELEMENT_MEDIUM_THUMBNAIL),
                data.getIntWithCheck(ELEMENT_VERSION),
                null,
                data.getIntWithCheck(ELEMENT_ORIENTATION, FrameOrientation.VERTICAL.value),
                data.getStringWithCheck(ELEMENT_TRANSLATION, "")
            )
        }

        /**
         * Iterating 0 until length() gives an empty list for an empty array. getJSONObject throws
         * JSONException if an element is not an object, so one bad element aborts the whole list.
         */
        fun convertFromJsonArray(data: JSONArray): List<EffectItem> {
            return (0 until data.length())
                .map { data.getJSONObject(it) }
                .map { convertFromJsonObject(it) }
        }
    }
}
