/*
 * Builds a solid red 400 by 600 photo, runs the thumbnail task on it with a given column and row
 * count, and reduces the JPEG tiles it delivers to their decoded sizes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.fenrovex.cebm.miniprint.android.us.printer.runUntil
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A split print cuts the edited photo into col x row tiles, each of one tile's size, as the print presenter queues them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateThumbnailsTaskTest {

    private fun tiles(col: Int, row: Int): List<Pair<Int, Int>> {
        val photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        var result: List<Pair<ByteArray, Int>>? = null
        // The callback's second argument is ignored; result stays null until the task reports,
        // which is what the wait below polls for.
        CreateThumbnailsTask(col, row, photo, DefaultExecutor.getInstance()) { tiles, _ -> result = tiles }.run()
        runUntil { result != null }
        return result!!.map { (jpeg, _) -> BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).let { it.width to it.height } }
    }

    @Test
    fun splitIntoNineGivesNineTilesOfOneTileSize() {
        // Worked: 400 / 3 gives 133 with one pixel left over, 600 / 3 gives 200, and 3 by 3 gives
        // nine tiles.
        assertEquals(List(9) { 133 to 200 }, tiles(3, 3))
    }
}
