/*
 * Shows one month as a grid of day cells. The host hands in the month data, the month and a click
 * listener through init. Once the view exists, initRecyclerView builds a CalendarDayViewAdapter
 * from them and attaches it to a RecyclerView with one column per weekday. init must therefore run
 * before onViewCreated; if displayMonths is still null then, the grid gets no adapter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Day
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.DisplayMonths
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.CalendarDataBuilder
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter.CalendarDayViewAdapter

/**
 * Open calendar, this fragment show month calendar root content
 */
class CalendarMonthFragment : Fragment() {

    var displayMonths: DisplayMonths? = null
    var month: Day? = null
    private var onClickListener: View.OnClickListener? = null

    private var mCalendarDayViewAdapter: CalendarDayViewAdapter? = null

    /**
     * onCreateView
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //inflate the base layout for calendar month fragment
        return inflater.inflate(R.layout.calendar_fragment, container, false)
    }

    /**
     * onViewCreated
     * @param view View
     * @param savedInstanceState Bundle?
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecyclerView finds its RecyclerView through the fragment's view, which is only set
        // after onCreateView returns, so it cannot run earlier.
        initRecyclerView()
    }

    /**
     * init
     * @param displayMonths DisplayMonths
     * @param month Day
     * @param onClickListener View.OnClickListener
     */
    fun init(displayMonths: DisplayMonths, month: Day, onClickListener: View.OnClickListener) {
        this.displayMonths = displayMonths
        this.month = month
        this.onClickListener = onClickListener
    }

    private fun initRecyclerView() {
        // Only displayMonths is checked. month and onClickListener are force-unwrapped, so init
        // must have supplied all three together.
        if (displayMonths != null) {
            mCalendarDayViewAdapter =
                CalendarDayViewAdapter(displayMonths!!, month!!, onClickListener!!)
            val calendarMainView =
                view?.findViewById<RecyclerView>(R.id.calendar_main_view)
            calendarMainView?.setHasFixedSize(true)
            // The adapter casts each cell's layout params to GridLayoutManager.LayoutParams, so
            // this layout manager is required, not just the column count.
            calendarMainView?.layoutManager =
                GridLayoutManager(context, CalendarDataBuilder.NO_OF_WEEK_DAYS)
            calendarMainView?.adapter = mCalendarDayViewAdapter
        }
    }
}
