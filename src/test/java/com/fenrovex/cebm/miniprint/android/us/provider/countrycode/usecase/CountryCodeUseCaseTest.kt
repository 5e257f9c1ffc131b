package com.fenrovex.cebm.miniprint.android.us.provider.countrycode.usecase

import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.SpecialStickerMode
import com.fenrovex.cebm.miniprint.android.us.provider.countrycode.CountryCodeRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudStub
import java.io.File

/** The geo-IP country turns Hello Kitty content on for "jp" alone and keys the special stickers; a failed lookup turns both off. */
@RunWith(RobolectricTestRunner::class)
class CountryCodeUseCaseTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun kittyContentFollowsTheGeoIpCountry() {
        assertEquals("jp" to true, lookUp("jp"))
        assertEquals("" to false, lookUp(null))
    }

    /** Looks the country up as the splash does, against a cloud replacement that places this machine in [country]; null: no server answers. */
    private fun lookUp(country: String?): Pair<String, Boolean> {
        val dir = folder.newFolder()
        File(dir, "geoip.json").writeText("{\"default\": \"${country ?: "us"}\"}")
        val cloud = CloudStub.start(dir, 60)
        System.setProperty(APIConstant.CLOUD_URL_SETTING, cloud.baseUrl())
        if (country == null) cloud.stop()
        HelloKittyMode.isKittyIPSupport = country == null
        SpecialStickerMode.countryCodeSupportSpecialStickerFrame = "?"
        CountryCodeUseCase(CountryCodeRepository()).getCountryCodeFromIP()
        runUntil(200) { SpecialStickerMode.countryCodeSupportSpecialStickerFrame != "?" }
        if (country != null) cloud.stop()
        return SpecialStickerMode.countryCodeSupportSpecialStickerFrame to HelloKittyMode.isKittyIPSupport
    }
}
