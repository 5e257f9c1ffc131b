/*
 * Runs the IP country lookup and records the outcome in two global mode fields that other code
 * reads.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.countrycode.usecase

import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.SpecialStickerMode
import com.fenrovex.cebm.miniprint.android.us.provider.countrycode.ICountryCodeRepository

class CountryCodeUseCase(private val countryCodeRepository: ICountryCodeRepository) {

    fun getCountryCodeFromIP() {
        countryCodeRepository.getCountryCodeFromIP(
                {
                    // The match is exact and case-sensitive, so "jp" sets true while "JP" sets
                    // false.
                    HelloKittyMode.isKittyIPSupport = it == "jp"
                    SpecialStickerMode.countryCodeSupportSpecialStickerFrame = it
               },
                {
                    HelloKittyMode.isKittyIPSupport = false
                    // Failure resets both fields, so an earlier success does not linger.
                    SpecialStickerMode.countryCodeSupportSpecialStickerFrame = ""
                }
        )
    }
}
