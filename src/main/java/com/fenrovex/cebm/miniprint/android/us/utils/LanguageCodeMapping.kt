package com.fenrovex.cebm.miniprint.android.us.utils

/**
 * Mapping language code for special locale between Android system language file and server file.
 * */
object LanguageCodeMapping {
    fun mapLanguageCode(systemLanguageCode: String): String {
        // Prefix match where the first enum entry in declaration order wins. Codes with no match
        // are returned unchanged.
        val mapping = Constant.SpecialLanguageMapping.values().find {
            systemLanguageCode.startsWith(it.systemCode)
        }

        return mapping?.serverCode ?: systemLanguageCode
    }
}
