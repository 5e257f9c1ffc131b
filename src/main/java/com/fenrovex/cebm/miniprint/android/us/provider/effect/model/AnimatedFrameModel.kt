/*
 * Describes one animated frame effect read from a JSON config: its type, folder, face placement,
 * PNG frame list, duration and frame count. The companion parses an array of config objects in
 * order and resolves each folder against a root path that the caller gives, storing the result in
 * actualPath. pngLite offers a thinned frame list for long animations, while png keeps the full
 * one.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getLongWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

class AnimatedFrameModel(
    val typeID: Int,
    val folder: String,
    val name: String,
    val type: String,
    val animatedFrameType: String,
    val facePosition: String,
    val numOfFace: String,
    val png: ArrayList<String>?,
    val actualPath: String,
    val duration: Long,
    val frameCount: Int
) {
    // Keeps every second frame when there are more than 100 frames
    val pngLite: ArrayList<String>? get() {
        // This getter runs on every read, so each access with more than 100 frames builds a new
        // list. With 101 frames it keeps indices 0, 2, ..., 100, which is 51 frames. Exactly 100
        // frames come back unchanged, as the same png list.
        return if (png != null && png.size > 100) {
            val result = ArrayList<String>()
            for (i in png.indices) {
                if (i % 2 == 0) {
                    result.add(png[i])
                }
            }
            result
        } else {
            png
        }
    }
    companion object {
        private const val ELEMENT_TYPE_ID = "type_id"
        private const val ELEMENT_FOLDER = "folder"
        private const val ELEMENT_NAME = "name"
        private const val ELEMENT_TYPE = "type"
        private const val ELEMENT_ANIMATED_FRAME_TYPE = "arType"
        private const val ELEMENT_FACE_POSITION = "facePosition"
        private const val ELEMENT_NUM_OF_FACE = "numOfFace"
        private const val ELEMENT_PNG = "png"
        private const val ELEMENT_DURATION = "duration"
        private const val ELEMENT_FRAME_COUNT = "frameCount"
        const val LEFT_VALUE = "left"
        const val RIGHT_VALUE = "right"
        const val MIDDLE_VALUE = "middle"
        const val SIDE_VALUE = "side"
        const val TOP_VALUE = "top"
        const val ELEMENT_MODEL = "models"

        //parse json object to AnimatedFrameModel
        private fun convertFromJsonObject(
            path: String,
            configJson: JSONObject
        ): AnimatedFrameModel {
            val typeID = configJson.getIntWithCheck(ELEMENT_TYPE_ID)
            val folder = configJson.getStringWithCheck(ELEMENT_FOLDER)
            val name = configJson.getStringWithCheck(ELEMENT_NAME)
            val type = configJson.getStringWithCheck(ELEMENT_TYPE)
            // arType falls back to "2" when the key is absent. The constructor call below also
            // maps an empty string to "2".
            val arType =
                configJson.getStringWithCheck(ELEMENT_ANIMATED_FRAME_TYPE, "2")
            val facePosition = configJson.getStringWithCheck(ELEMENT_FACE_POSITION)
            val numOfFace = configJson.getStringWithCheck(ELEMENT_NUM_OF_FACE)
            val duration = configJson.getLongWithCheck(ELEMENT_DURATION)
            val frameCount = configJson.getIntWithCheck(ELEMENT_FRAME_COUNT)
            val jsonArray = ArrayList<String>()
            // If reading the png array throws, the error is logged and parsing continues. Every
            // string is read into result before any is added, so the list then stays empty rather
            // than partial, and it is never null.
            try {
                val arr = configJson.getJSONArray(ELEMENT_PNG)
                val len = arr.length()
                val result = Array(len) { arr.getString(it) }
                for (f in result) {
                    jsonArray.add(f)
                }
            } catch (e: Exception) {
                DebugLog.e(e.message!!)
            }
            // The path ends with a separator so a frame name can be appended directly. For
            // example, path /x/effects and folder cat give /x/effects/cat/.
            val actualPath =
                "${path}${File.separatorChar}${folder}${File.separatorChar}"
            return AnimatedFrameModel(
                typeID,
                folder,
                name,
                type,
                if (arType == "") "2" else arType,
                facePosition,
                numOfFace,
                jsonArray,
                actualPath,
                duration,
                frameCount
            )
        }

        /**
         * Returns one model per array element, in array order. An empty array gives an empty list,
         * and a non-object element makes getJSONObject throw.
         */
        fun convertFromJsonArray(path: String, configJson: JSONArray): List<AnimatedFrameModel> {
            return (0 until configJson.length()).map {
                convertFromJsonObject(
                    path,
                    configJson.getJSONObject(it)
                )
            }
        }
    }
}
