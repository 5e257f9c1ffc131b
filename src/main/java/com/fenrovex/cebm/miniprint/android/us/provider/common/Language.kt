/*
 * Maps each supported app language to the language code string it carries in value.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

enum class Language(val value: String) {
    ENGLISH("en"),
    SPANISH("es"),
    FRENCH("fr"),
    GERMAN("de"),
    ITALIAN("it"),
    ARABIC("ar"),
    PORTUGUESE("pt"),
    DUTCH("nl"),
    DANISH("da"),
    FINNISH("fi"),
    SWEDISH("sv"),
    ESTONIAN("et"),
    LATVIAN("lv"),
    LITHUANIAN("lt"),
    GREEK("el"),
    CZECH("cs"),
    HUNGARIAN("hu"),
    POLISH("pl"),
    SLOVAK("sk"),
    TURKISH("tr"),
    JAPAN("ja"),
    RUSSIAN("ru"),
    ARMENIAN("hy"),
    KYRGYZ("ky"),
    KAZAKH("kk"),
    NORWEGIAN("nb"),
    /**
     * Hebrew and Indonesian use iw and in, the legacy codes that java.util.Locale has used for
     * these languages.
     */
    HEBREW("iw"),
    UKRAINIAN("uk"),
    BULGARIAN("bg"),
    CROATIAN("hr"),
    ROMANIAN("ro"),
    SLOVENIAN("sl"),
    BAHASA_INDONESIA("in"),
    THAI("th"),
    TRADITIONAL_CHINESE("zh"),
    VIETNAM("vi"),
    KOREAN("ko"),
    SIMPLIFIED_CHINESE("zh")
}
