/*
 * Drives a 400 by 400 StickerView with 100 by 50 image stickers and simulated taps, recording
 * every listener callback by name through a dynamic proxy. The first test takes one sticker
 * through add, flip, unselect, tap to select, duplicate, bring to front and delete, then checks
 * the callback order. The second test checks that a tap selects the top of two stacked stickers
 * only when it lands on them, and selects nothing while the lock icon is set.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StickerViewTest {

    private val context = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    /**
     * The proxy implements every listener method by appending its name to calls, so any callback
     * the view makes is recorded without writing each one out.
     */
    private val listener = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(BaseStickerView.OnStickerOperationListener::class.java)
    ) { _, method, _ -> calls += method.name; null } as BaseStickerView.OnStickerOperationListener

    /**
     * The view is measured and laid out at its full size before any sticker is added, so the
     * stickers are placed against a 400 by 400 area.
     */
    private val view = StickerView(context, 400, 400).apply {
        setStickerOperationListener(listener)
        val spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        measure(spec, spec)
        layout(0, 0, 400, 400)
    }

    private fun newSticker() = ImageSticker(
        BitmapDrawable(context.resources, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)),
        view, false, false, false
    )

    private fun tap(x: Float, y: Float) {
        // A down at time 0 and an up at 10 ms on the same point make a short tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun addSelectFlipCopyBringToFrontAndDelete() {
        val sticker = newSticker()
        view.addSticker(sticker, false)
        assertSame(sticker, view.currentSticker)
        // The added sticker is centred, so its mapped centre lands at 200, 200.
        val center = PointF().also { sticker.fillMappedCenterPointByStickerMatrix(it) }
        assertEquals(200f, center.x, 0.5f)
        assertEquals(200f, center.y, 0.5f)

        view.flipCurrentSticker(StickerView.FLIP_HORIZONTALLY)
        assertTrue(sticker.isFlippedHorizontally)

        view.unSelectSticker()
        assertNull(view.currentSticker)
        // a single tap, well after the view was made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(200f, 200f)
        assertSame(sticker, view.currentSticker)

        view.duplicateSticker()
        view.bringStickerToFront()
        assertTrue(view.deleteCurrentSticker())
        assertTrue(view.listSticker.isEmpty())
        assertNull(view.currentSticker)

        // The tap that reselects the sticker yields selected, clicked and zoom-finished, in that
        // order. Alignment-line callbacks are left out of the comparison.
        assertEquals(
            listOf(
                "onStickerAdded", "onStickerSelected", "onStickerFlipped", "trackingEditingManipulateStickerAmplitude",
                "onStickerUnSelected", "onStickerSelected", "onStickerClicked", "onStickerZoomFinished",
                "onDuplicateSticker", "onBringToFontSticker", "onStickerDeleted"
            ),
            calls.filter { it != "onStickerShowAlignmentLine" }
        )
    }

    @Test
    fun tapSelectsTheTopStickerOnlyOnItAndNotWhileLocked() {
        val bottom = newSticker()
        val top = newSticker()
        view.addSticker(bottom, false)
        view.addSticker(top, false)
        view.unSelectSticker()
        // As in the first test, the looper clock moves a second on before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // (5, 5) lies away from both stickers, which are centred at 200, 200, so nothing is
        // selected.
        tap(5f, 5f)
        assertNull(view.currentSticker)
        tap(200f, 200f)
        // Both stickers cover the centre, and the one added last is picked.
        assertSame(top, view.currentSticker)

        view.unSelectSticker()
        // With the lock icon set, the same tap that selected the top sticker now selects nothing.
        view.setIsLockIcon(true)
        tap(200f, 200f)
        assertNull(view.currentSticker)
    }
}
