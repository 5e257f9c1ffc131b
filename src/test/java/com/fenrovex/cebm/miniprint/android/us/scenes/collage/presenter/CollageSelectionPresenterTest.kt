/*
 * Feeds the shipped collage.json asset and a template category derived from a photo count to the
 * presenter, captures the templates it hands to its view, and compares their photo counts after
 * sorting, so the order of the asset does not matter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.CollageUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ICollageSelectionView
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The collage screens offer the shipped templates that fit the number of photos picked. */
@RunWith(RobolectricTestRunner::class)
class CollageSelectionPresenterTest {

    private fun offered(photos: Int, minimum: Int = 2): List<Int?> {
        var offered: List<TemplateInfo> = emptyList()
        // Only receiverData is implemented; its template argument is not captured.
        CollageSelectionPresenter(object : ICollageSelectionView {
            override fun receiverData(listData: List<TemplateInfo>, template: Int) {
                offered = listData
            }
        }).getListTemplate(ReadFileJson.loadJSONFromAsset("collage.json"), CollageUtils.getTemplateFromImages(photos), minimum)
        return offered.map { it.mNumberOfPhotos }.sortedBy { it }
    }

    @Test
    fun templatesFitThePickedPhotos() {
        // Picking two photos yields two templates, each for two photos.
        assertEquals(listOf(2, 2), offered(2))
        // The category with all templates keeps those with at least the minimum.
        assertEquals(listOf(3, 4, 6, 9), offered(0, minimum = 3))
    }
}
