/*
 * Language record parsed by Gson. Two fields read differently named JSON keys, and the others
 * match by field name.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.google.gson.annotations.SerializedName

class LanguageEntity {
	var code = ""
	var name = ""
	@SerializedName("language_display_name")
	var displayName = ""
	@SerializedName("code_value")
	var codeValue = ""
}
