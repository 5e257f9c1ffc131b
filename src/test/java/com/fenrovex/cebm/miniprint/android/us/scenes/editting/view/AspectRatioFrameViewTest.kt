package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AspectRatioFrameViewTest {

    private fun measure(frame: AspectRatioFrameView, width: Int, height: Int): View {
        val child = View(frame.context)
        frame.addView(child, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        frame.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        return child
    }

    @Test
    fun frameAndChildTakeThePaperShapeInsideTheSpaceGiven() {
        val context = RuntimeEnvironment.getApplication()
        // Portrait 2x3 in a wide space: the height bounds it.
        val portraitChild = measure(AspectRatioFrameView(context), 1000, 600)
        assertEquals(400, portraitChild.measuredWidth)
        assertEquals(600, portraitChild.measuredHeight)
        // Landscape 3x2 in a tall space: the width bounds it.
        val landscapeChild = measure(AspectRatioFrameHorizontalView(context), 300, 1000)
        assertEquals(300, landscapeChild.measuredWidth)
        assertEquals(200, landscapeChild.measuredHeight)
    }
}
