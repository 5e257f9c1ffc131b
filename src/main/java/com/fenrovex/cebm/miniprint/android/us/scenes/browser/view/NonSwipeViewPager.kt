/*
 * Provides a pager that ignores user touches, so pages change only from code. At construction it
 * uses reflection to swap ViewPager's private scroller for a ViewPagerCustomScroller. Page changes
 * also push the target index into an attached ViewPagerTransformer, whose currentPage decides
 * which pages are drawn.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.base.CacheControlViewPager
import java.lang.reflect.Field

/**
 * The "NonSwipeViewPager" class is a subclass of "CacheControlViewPager"<br></br>
 * It ignores touch swipes and uses a custom scroller for page changes<br></br>
 *
 */
class NonSwipeViewPager : CacheControlViewPager {

    private var mScroller: ViewPagerCustomScroller? = null

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    constructor(context: Context) : this(context, null)

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewPager()
    }

    // Replaces ViewPager's private scroller through reflection
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun initViewPager() {
        val scrollerField: Field = ViewPager::class.java.getDeclaredField("mScroller")
        scrollerField.isAccessible = true
        val interpolatorField: Field = ViewPager::class.java.getDeclaredField("sInterpolator")
        interpolatorField.isAccessible = true

        // The static sInterpolator is read with a null receiver, so the new scroller keeps
        // ViewPager's own easing curve.
        mScroller = ViewPagerCustomScroller(
            PhotoPrinterApplication.getInstance(),
            interpolatorField.get(null) as Interpolator
        )
        mScroller?.setScrollDurationFactor(5f)
        scrollerField.set(this, mScroller)
    }

    /**
     * Returning false from both touch hooks means the pager never claims a gesture, so swipes
     * cannot move pages.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    var pageTransformer: ViewPager.PageTransformer? = null
        set(value) {
            field = value
            this.setPageTransformer(false, field)
        }

    fun updatePageWithoutAnimate(page: Int) {
        (pageTransformer as? ViewPagerTransformer)?.currentPage = page
    }

    /**
     * currentPage is set before moving so the transformer sees the target page during the
     * transition. smoothScroll is not passed on, and because the transformer ignores 0, moving to
     * item 0 keeps the previous currentPage.
     */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        (pageTransformer as? ViewPagerTransformer)?.run {
            currentPage = item
        }
        setCurrentItem(item)
    }
}
