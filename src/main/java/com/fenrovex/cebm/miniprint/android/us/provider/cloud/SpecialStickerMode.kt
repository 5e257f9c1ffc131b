package com.fenrovex.cebm.miniprint.android.us.provider.cloud

/**
 * Holds the country code(s) for which special stickers and frames are supported.
 * */
object SpecialStickerMode {
    /**
     * Empty until assigned; it is a shared mutable global with no synchronization.
     */
    var countryCodeSupportSpecialStickerFrame = ""
}
