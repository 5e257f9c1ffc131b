package com.fenrovex.cebm.miniprint.android.us.provider.effect

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.UnzipManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.runSplash
import com.fenrovex.cebm.miniprint.android.us.start.startCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * After the splash on a fresh install, the bundled defaults are copied and the cloud's frames, stickers, patterns
 * and fonts are stored and listed; the colour tone is downloaded and kept as its downloaded archive.
 */
@RunWith(RobolectricTestRunner::class)
class EffectProviderTest {

    private val cloud = startCloud()

    @After
    fun stop() = cloud.stop()

    /** What the provider lists through [list], once its answer arrives on the main thread. */
    private fun <T> listed(list: ((MutableList<T>) -> Unit) -> Unit): List<T> {
        var result: List<T>? = null
        list { result = it }
        runUntil { result != null }
        return result!!
    }

    @Test
    fun splashSyncsTheCatalogsEffects() {
        runSplash()
        val db = DatabaseManager.getInstance()
        val effects = File(ILocalFileManager.localRootPath, "Effect")
        runUntil(600) {
            db.listAllEffects(EffectType.PATTERN_BACKGROUND).any { it.effectID == 121 } && db.getAllFonts().isNotEmpty() &&
                db.listAllEffects(EffectType.FRAME).any { it.effectID == 212 } && db.listAllEffects(EffectType.STICKER).any { it.effectID == 312 } &&
                db.listAllEffects(EffectType.STICKER_KITTY).any { it.effectID == 321 } && db.listAllEffects(EffectType.FRAME_KITTY).any { it.effectID == 231 }
        }
        // The new kitty sticker sync keeps the old kitty frames the cloud lists.
        assertTrue(db.listAllEffects(EffectType.FRAME_KITTY).any { it.effectID == 231 })
        val provider = EffectProvider.getInstance()

        // The bundled frame category and the cloud's, each with its frames.
        assertEquals(listOf(3, 201), listed(provider::getFrameCategories).map { it.categoryID })
        assertTrue(File(effects, "Frame/Category/3.png").isFile)
        assertTrue(File(effects, "Frame/Category/201.png").isFile)
        // The sticker sync replaces the bundled sticker category with the cloud's.
        assertEquals(listOf(-2, 301), listed<StickerCategoryInfo> { provider.getListCategories(false, it) }.map { it.categoryID })
        assertTrue(File(effects, "Sticker/thumb/312.png").isFile)
        assertTrue(listed(provider::getListPatternBackground).any { it.effectID == 121 })
        assertEquals("DejaVuSansMono-Oblique.ttf", db.getAllFonts().single().fontFile)
        // The colour tone sync keeps the archive as downloaded, for the print screen to unzip.
        runUntil { File(effects, "ColorTone/downloading_101").isFile }
        assertTrue(File(effects, "ColorTone/downloading_101").isFile)
    }

    @Test
    fun missingColourToneArchiveIsNoSuccess() {
        val tones = File(ILocalFileManager.localRootPath, "Effect/ColorTone")
        val results = mutableListOf<Boolean>()
        UnzipManager.unZipFileColorTone(listOf(File(tones, "downloading_0")), listOf(File(tones, "0").path)) { results += it }
        runUntil { results.isNotEmpty() }
        assertEquals(listOf(false), results)
    }
}
