/*
 * Pairs two Chinese script variants with strings in Java Locale.toString() form.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

enum class LanguageCodeChina(val value: String) {
    ZH_CN_HANS("zh_CN_#Hans"),  // 中文(普通话-简体中文)_中国大陆
    ZH_CN_HANT("zh_TW_#Hant"),  // 中文(普通话-繁体中文)_台湾
}
