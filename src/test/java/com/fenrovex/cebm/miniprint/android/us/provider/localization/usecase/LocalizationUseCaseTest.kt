/*
 * Runs the region strings download against a local cloud stub. The first test deletes the target
 * file, asks for an update and expects success and a non-empty file. The second writes a strings
 * file at the cloud's version with a marker value. It then runs the update overload that reads the
 * version from that stored file, and expects the marker to survive. Teardown stops the stub and
 * clears the cloud URL property.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.localization.usecase

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.RegionEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.localization.LocalizationRepository
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The region's strings file is fetched from the cloud and stored where the app reads it. */
@RunWith(RobolectricTestRunner::class)
class LocalizationUseCaseTest {

    /**
     * Started per test instance, so each test talks to a fresh stub.
     */
    private val cloud = startCloud()

    @After
    fun tearDown() {
        cloud.stop()
        // Clears the cloud URL so later tests do not point at the stopped stub.
        System.clearProperty(APIConstant.CLOUD_URL_SETTING)
    }

    @Test
    fun regionStringsAreDownloaded() {
        val app = PhotoPrinterApplication.getInstance()
        val helper = CanonLocationHelper.getInstances(app)
        val useCase = LocalizationUseCase(app, helper, LocalizationRepository(app))
        val region = RegionEntity().apply { code = "us_canada"; defaultLanguage = "en" }
        val file = helper.getLanguageFilePath("us_canada", "en")
        // Deleting the file first means only a fresh download can make it non-empty afterwards.
        file.delete()
        var result: Boolean? = null
        useCase.updateLatestLocalizeStringFile(region, "en", 0) { result = it }
        // The callback arrives asynchronously, so this waits for it before checking the result.
        runUntil(200) { result != null }
        assertEquals(true, result)
        assertTrue(file.readText().isNotEmpty())
    }

    /** The file's version is read where the file is stored, so a strings file already at the cloud's version is kept. */
    @Test
    fun stringsFileAtTheCloudVersionIsNotFetchedAgain() {
        val app = PhotoPrinterApplication.getInstance()
        // Metadata is loaded first, so the region and language code used below are known.
        val helper = CanonLocationHelper.getInstances(app).apply { ensureLoadedMetaData() }
        val file = helper.getLanguageFilePath(helper.region.code, helper.getCurrentLanguageCode())
        file.parentFile!!.mkdirs()
        // "Kept" marks this copy: if the update replaced the file, the marker would be gone.
        file.writeText("""{"version": 4, "languages": {"app_name": "Kept"}}""")
        var done = false
        LocalizationUseCase(app, helper, LocalizationRepository(app)).updateLatestLocalizeStringFile { done = true }
        runUntil(200) { done }
        assertTrue(done)
        // The marker is still there, so the stored file at that version was kept, not fetched
        // again.
        assertTrue(file.readText().contains("Kept"))
    }
}
