/*
 * Holds one country as parsed by Gson, whose SerializedName keys map JSON fields, including
 * snake-case code_value, onto these properties.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.google.gson.annotations.SerializedName

class CountryEntity{
    @SerializedName("code")
    var code: String = ""
    @SerializedName("name")
    var name: String = ""
    @SerializedName("regionsCode")
    var regionsCode: String = ""
    @SerializedName("code_value")
    var codeValue: String = ""
}
