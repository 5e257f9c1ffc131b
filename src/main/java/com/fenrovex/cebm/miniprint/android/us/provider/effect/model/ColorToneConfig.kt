/*
 * Parses filter entries from JSON into ColorToneConfig objects and turns each one into a
 * space-separated command that starts with @. A "blend" entry writes its type, mode and texture.
 * Any other type is written after the word adjust. Both forms end with the adjust values.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck

import org.json.JSONArray
import org.json.JSONObject

class ColorToneConfig(
    val type: String,
    val mode: String,
    val texture: String,
    val adjusts: FloatArray,
    val enabled: Boolean = true
) {
    companion object {
        const val ELEMENT_FILTERS = "filters"
        private const val ELEMENT_TYPE = "type"
        private const val ELEMENT_MODE = "mode"
        private const val ELEMENT_TEXTURE = "texture"
        private const val ELEMENT_ADJUSTS = "adjusts"
        private const val ELEMENT_ENABLED = "enabled"
        private const val BLEND_TYPE = "blend"
        private const val ADJUST_TYPE = "adjust"

        //Effect component seperate character:
        private const val CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT = " "
        private const val CHARACTER_SEPARATE_EFFECT = "@"


        fun convertFromJsonArray(configJson: JSONArray): List<ColorToneConfig> {
            return (0 until configJson.length()).map {
                convertFromJsonObject(
                    configJson.getJSONObject(it)
                )
            }
        }
        fun convertFromJsonObject(
            configJson: JSONObject
        ): ColorToneConfig {
            // getJSONArray throws if adjusts is missing or is not an array, and getDouble throws
            // on a non-numeric element.
            val arr = configJson.getJSONArray(ELEMENT_ADJUSTS)
            return ColorToneConfig(
                type = configJson.getStringWithCheck(ELEMENT_TYPE),
                mode = configJson.getStringWithCheck(ELEMENT_MODE),
                texture = configJson.getStringWithCheck(ELEMENT_TEXTURE),
                adjusts = (0 until arr.length())
                    .map { arr.getDouble(it).toFloat() }.toFloatArray(),
                // An entry without the key is enabled.
                enabled = configJson.optBoolean(ELEMENT_ENABLED, true)
            )
        }
    }
    fun buildEffectFormat() : String {
        val effectBuilder = StringBuilder()
        effectBuilder.append(CHARACTER_SEPARATE_EFFECT)
        if(type == BLEND_TYPE)
        {
            effectBuilder.append(type)
            effectBuilder.append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)       //seperate character
            effectBuilder.append(mode)
            effectBuilder.append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)       //seperate character
            effectBuilder.append(texture)
        }
        else
        {
            effectBuilder.append(ADJUST_TYPE)
            effectBuilder.append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)       //seperate character
            effectBuilder.append(type)
        }
        for(adjust in adjusts)
        {
            effectBuilder.append(CHARACTER_SEPARATE_ATTRIBUTE_IN_EFFECT)       //seperate character
            // Floats are appended in Kotlin's default form, so 1 is written as 1.0.
            effectBuilder.append(adjust)
        }
        return effectBuilder.toString()
    }
}
