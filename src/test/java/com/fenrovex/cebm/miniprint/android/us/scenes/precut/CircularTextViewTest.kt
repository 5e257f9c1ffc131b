package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.graphics.Color
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CircularTextViewTest {

    @Test
    fun draggingTheTextTurnsItRoundTheCircleAndATouchOffItDoesNot() {
        val view = CircularTextView(RuntimeEnvironment.getApplication())
        view.setText("Hello", Color.BLACK)
        view.layout(0, 0, 480, 480)
        val text = view.currentCircularText
        val start = text.startAngle

        // Down on the circle at 3 o'clock, then a drag round to 6 o'clock: a quarter turn.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 440f, 240f, 0)
        view.onTouchEvent(down)
        val move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 240f, 440f, 0)
        view.gestureListener.onScroll(down, move, -200f, 200f)
        assertEquals(start + 90f, text.startAngle, 0.01f)

        // A touch at the centre is not on the text, so a drag leaves it where it is.
        val centre = MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 240f, 240f, 0)
        view.onTouchEvent(centre)
        assertFalse(view.clickedOnText)
        view.gestureListener.onScroll(centre, move, 0f, 0f)
        assertEquals(start + 90f, text.startAngle, 0.01f)
    }
}
