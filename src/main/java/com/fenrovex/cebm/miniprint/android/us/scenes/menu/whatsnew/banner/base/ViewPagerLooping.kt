package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenrovex.cebm.miniprint.android.us.R
import kotlin.math.abs

/**
 * ViewPager for banners. When infinite, the adapter must hold a copy of the last page at index 0
 * and a copy of the first page at the last index, and this class jumps off those copies without
 * animation once scrolling stops.
 */
class ViewPagerLooping : ViewPager {
    /**
     * Handler for auto looping
     */
    private var autoLoopingHandler: Handler? = null

    /**
     * This is for trigger cool down auto looping
     */
    private var coolDownLoopingHandler: Handler = Handler(Looper.getMainLooper())

    private var isAutoScroll = false
    private var isInfinite: Boolean = true
    private var wrapContent: Boolean = true
    private var interval = LOOPING_INTERVAL_TIME_DEFAULT
    /**
     * Only interval can be set from XML; the cool-down always keeps its default.
     */
    private var coolDownInterval = COOL_DOWN_INTERVAL_TIME_DEFAULT
    private var currentPagePosition: Int = 0
    private var indicatorPageChangeListener: PageChangeListener? = null

    /**
     * Holds the last state from the page change listener, so the transformer reports progress only
     * while the user drags.
     */
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    /**
     * No attributes are read here, so isInfinite keeps its field default of true, auto scroll
     * stays off and no page transformer is set.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.LoopingViewPager, 0, 0)
        try {
            // The XML default is false, unlike the field default of true.
            isInfinite = a.getBoolean(R.styleable.LoopingViewPager_infinity_loop, false)
            isAutoScroll = a.getBoolean(R.styleable.LoopingViewPager_auto_scroll, false)
            interval = a.getInt(R.styleable.LoopingViewPager_interval, LOOPING_INTERVAL_TIME_DEFAULT)

            setPageTransformer(true,
                    PageTransformer { view, position ->
                        when {
                            // The transformer runs for every page. A page beyond one width away
                            // reports how far past that width it is: at -1.3 the progress is 0.3.
                            position < -1 -> {
                                val selectingPosition = getSelectingIndicatorPosition(true)
                                if(scrollState == ViewPager.SCROLL_STATE_DRAGGING)
                                    indicatorPageChangeListener?.apply {
                                        if(scrollState == ViewPager.SCROLL_STATE_DRAGGING)
                                            onIndicatorProgress(selectingPosition, abs(position) - 1)
                                    }
                            }
                            // Pages within one width on either side report nothing.
                            position <= 1 -> Unit
                            else -> {
                                val selectingPosition = getSelectingIndicatorPosition(false)
                                if(scrollState == ViewPager.SCROLL_STATE_DRAGGING)
                                    indicatorPageChangeListener?.apply {
                                        if(scrollState == ViewPager.SCROLL_STATE_DRAGGING)
                                            onIndicatorProgress(selectingPosition, abs(position) - 1)
                                    }
                            }
                        }
                    }
            )

        } finally {
            a.recycle()
        }
        init()
    }

    private fun init() {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPagePosition = position
                indicatorPageChangeListener?.onPageChanged(getIndicatorPosition())
            }

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
                if (isInfinite) {
                    when (state) {
                        /**
                         * in case of looping.
                         *
                         * it will check the current position is in the end of the view pager
                         * and then it will be moved to the first index of main data.
                         *
                         * and for in the opposite side it will back to the last item of main data.
                         */
                        ViewPager.SCROLL_STATE_IDLE -> {
                            val adapter = this@ViewPagerLooping.adapter ?: return
                            val totalCount = adapter.count
                            // Returning here also skips the auto scroll restart below, so fewer
                            // than two pages never loop.
                            if (totalCount < 2) return
                            val index = this@ViewPagerLooping.currentItem
                            // With 5 real items the count is 7. Index 0 jumps to 5, the real last
                            // item, and index 6 jumps to 1, the real first item.
                            if (index == 0) {
                                setCurrentItem(totalCount - 2, false)
                            } else if (index == totalCount - 1) {
                                setCurrentItem(1, false)
                            }
                        }
                    }
                }

                    /**
                     * when the view pager becomes idle, the auto scroll is triggered again.
                     * if the handler is null (auto scroll was paused by a touch) the cool down runnable is triggered.
                     * Otherwise, the handler for auto scroll is reset and works as usual.
                     */
                    if (state == SCROLL_STATE_IDLE) {
                        // A null handler means a drag paused auto scroll, so it waits for the
                        // cool-down. Otherwise the timer restarts so the next page comes one full
                        // interval after the pager settles.
                        if (autoLoopingHandler == null) {
                            setCoolDownAutoScroll()
                        } else {
                            pauseAutoScroll()
                            resumeAutoScroll()
                        }
                    }
            }
        })

        /**
         * A variable checking whether it is an infinite looping or not.
         *
         * IF ITS TRUE,
         * It will set current item to 1 because 0 indicates the last item.
         * in this case, 1 index cannot go to the end because 0 index is the last item for the main list(*but this is not visible*).
         *
         * Otherwise, it is 0.
         */
        if (isInfinite) {
            setCurrentItem(1, false)
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (isInfinite) {
            // Runs after super.setAdapter so there is a page 1 to move to, the first real item.
            setCurrentItem(1, false)
        }
    }

    /**
     * This cool down handler will reset auto scroll when the auto looping and infinity is turning on
     * but the view pager was touched on, and it triggered the removeCallBack for auto scroll runnable for auto RE-trigger of the auto scroll.
     */
    private val coolDownLoopingRunnable = Runnable { resumeAutoScroll() }

    fun setCoolDownAutoScroll() {
        // Removing first means repeated idle states restart one countdown instead of queuing
        // several resumes.
        coolDownLoopingHandler.removeCallbacks(coolDownLoopingRunnable)
        coolDownLoopingHandler.postDelayed(coolDownLoopingRunnable, coolDownInterval.toLong())
    }

    /**
     * The looping runnable identify loop what page is showing and what page it goes to next.
     *
     * it depends on Boolean value of isInfinite.
     *
     * For example, there is 5 items on a view pager and first item shown on the screen at the initial starting.
     * currentPagePosition's value will be 1 because 0 is not the first key that we real visible.
     * looping handler basically update value of currentPagePosition each cycle of looping time.
     * currentPagePosition+1(as a default) will be a next item.
     * currentPagePosition == 1 ---> next item ==2
     */
    private val autoLoopingRunnable = Runnable {
        // Moves one page and does not post itself again; the next tick is scheduled by the idle
        // branch of the state listener.
        if (adapter == null || !isAutoScroll) return@Runnable
        if (adapter?.count ?: 0 >= 2) {
            if (!isInfinite) {
                /**
                 * the position goes back to 0 once it reaches the last page.
                 */
                if ((adapter?.count ?: 0) - 1 == currentPagePosition) {
                    currentPagePosition = 0
                } else {
                    currentPagePosition += 1
                }
            } else {
                // May step onto the trailing copy; the idle jump then moves to index 1, and
                // onPageSelected updates currentPagePosition.
                currentPagePosition += 1
            }
            setCurrentItem(currentPagePosition, true)
        }
    }

    fun resumeAutoScroll() {
        // A non-null handler marks auto scroll as running for the idle check.
        autoLoopingHandler = Handler(Looper.getMainLooper())
        autoLoopingHandler?.postDelayed(autoLoopingRunnable, interval.toLong())
    }

    fun pauseAutoScroll() {
        autoLoopingHandler?.removeCallbacks(autoLoopingRunnable)
        // Null is the "paused by a touch" signal read when the pager becomes idle.
        autoLoopingHandler = null
    }

    /**
     *   get current indicator position.
     *   it depends on isInfinite.
     *
     *   IF INFINITY IS TRUE, INDEX 0 IS A FAKE COPY OF THE LAST ITEM
     *   AND THE INDEX AFTER THE LAST ITEM IS A FAKE COPY OF THE FIRST ITEM.
     */
    fun getIndicatorPosition(): Int {
        if (!isInfinite) return currentPagePosition
        if (adapter !is PagerAdapterLooping<*>) return currentPagePosition
        // Maps an adapter index to a real list index: with listCount 5, index 0 gives 4 and index
        // 3 gives 2.
        return when (currentPagePosition) {
            0 -> (adapter as PagerAdapterLooping<*>).getListCount() - 1
            (adapter as PagerAdapterLooping<*>).getLastItemPositionPosition() + 1 -> 0
            else -> currentPagePosition - 1
        }
    }

    /**
     *   get current selecting indicator position when switching to next/past position.
     */
    fun getSelectingIndicatorPosition(isToTheRight: Boolean): Int {
        // pos is 1 in both directions; it is the offset between adapter and real index in infinite
        // mode.
        var pos = 0
        var forwardPosition = 0
        when (isToTheRight) {
            true -> {
                forwardPosition = 1
                pos = 1
            }
            false -> {
                forwardPosition = -1
                pos = 1
            }
        }

        if(isInfinite){
            return when (adapter) {
                is PagerAdapterLooping<*> -> {
                    when {
                        // Moving left from the first real page selects the last indicator.
                        currentPagePosition == 1 && forwardPosition == -1 ->
                            (adapter as PagerAdapterLooping<*>).getLastItemPositionPosition() - pos
                        currentPagePosition == (adapter as? PagerAdapterLooping<*>)?.getLastItemPositionPosition() && forwardPosition == 1 ->
                            0
                        else ->
                            currentPagePosition + forwardPosition - pos
                    }
                }
                else -> {
                    currentPagePosition + forwardPosition
                }
            }
        } else {
            return currentPagePosition + forwardPosition
        }
    }

    /**
     * total number of list in view page adapter.
     * it will get count number of view pager(handle infinity), or the parent one(does not handle infinity)
     */
    fun getIndicatorCount(): Int {
        // PagerAdapterLooping reports the real list size without the copies; other adapters report
        // their plain count.
        if (adapter is PagerAdapterLooping<*>) {
            return (adapter as PagerAdapterLooping<*>).getListCount()
        }
        return adapter?.count ?: 0
    }

    /**
     * reset item
     * moves back to the first item.
     */
    fun reset() {
        if (isInfinite) {
            setCurrentItem(1, false)
        } else {
            setCurrentItem(0, false)
        }
        // Set here too, because the listener only updates it when the page actually changes.
        currentPagePosition = if (isInfinite) 1 else 0
    }

    /**
     * Sets the callback notified of page changes and indicator progress.
     */
    fun setIndicatorPageChangeListener(callback: PageChangeListener) {
        this.indicatorPageChangeListener = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        /**
         * AUTO SCROLLING TURNS OFF WHEN THE USER MOVES A FINGER ON THE VIEW PAGER.
         */
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            pauseAutoScroll()
        }

        return super.onInterceptTouchEvent(ev)
    }

    interface PageChangeListener {
        fun onPageChanged(newPosition: Int)
        /**
         * The empty default lets listeners implement only onPageChanged.
         */
        fun onIndicatorProgress(selectingPosition: Int, progress: Float) {}
    }

    /**
     * Both intervals are milliseconds passed to postDelayed: 3000 between pages, 7000 to wait
     * after a drag.
     */
    companion object {
        /**
         * COOL DOWN INTERVAL TIME DEFAULT VALUE
         */
        private const val COOL_DOWN_INTERVAL_TIME_DEFAULT = 7000

        /**
         * LOOPING INTERVAL TIME DEFAULT VALUE
         */
        private const val LOOPING_INTERVAL_TIME_DEFAULT = 3000

        private const val COUNT_DEFAULT_LIST_ITEM_BANNER = 0
    }
}
