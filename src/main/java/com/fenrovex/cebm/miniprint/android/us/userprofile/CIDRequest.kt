package com.fenrovex.cebm.miniprint.android.us.userprofile

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults

import java.net.URLEncoder

@Suppress("PropertyName")
data class CIDRequest(
    val endpoint: String,
    val clientId: String,
    val scope: String,
    val responseType: String,
    val loginRedirectUri: String? = null,
    val signUpRedirectUri: String? = null,
    val mobileOptimization: String = "&mm=1&hh=1&hf=1&hc=1&rd=1"
) {
    val loginRequest: String get() {
        val userDataDefaults = UserDataDefaults.getInstance()
        val redirectUri = loginRedirectUri?.let { URLEncoder.encode(it, "UTF-8") }
        return endpoint +
                "?" +
                appendRequest("response_type", responseType, true) +
                appendRequest("client_id", clientId) +
                appendRequest("scope", scope) +
                appendRequest("redirect_uri", redirectUri ?: "") +
                (if (userDataDefaults.isCA) {
                    appendRequest("locale", userDataDefaults.language ?: "")
                } else {
                    var locale = ""
                    if (userDataDefaults.isJPorEU) {
                        locale += appendRequest("nonce", "test") +
                                appendRequest("", mobileOptimization)
                    }
                    locale
                })
    }

    /**
     * Appends text to request string used in building the final OAuth URL
     * @param key param key
     * @param value param value
     * @param first True if this is the first parameter of the group, false for the rest
     */
    private fun appendRequest(
        key: String,
        value: String,
        first: Boolean = false): String {
        return (if (first) StringBuilder()
        else StringBuilder("&"))
            .append(key).append("=").append(value)
            .toString()
    }
}
