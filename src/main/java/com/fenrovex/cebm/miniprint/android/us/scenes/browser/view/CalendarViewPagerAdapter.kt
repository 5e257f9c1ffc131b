/*
 * Pages months in a RecyclerView adapter, with one page per Month in the list. Each page is a
 * padded ScrollView that wraps a CalendarGridLayout, built once per view holder with the locale's
 * day-of-week names and the shared click listener. On bind, the Month at that position goes
 * through CalendarDataBuilder.create and the result is set as the grid's displayMonths. The list
 * starts empty, so no pages exist until updateData is called.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Month
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.CalendarDataBuilder
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import java.util.Locale

class CalendarViewPagerAdapter(
    private val locale: Locale,
    private val onClickListener: View.OnClickListener,
) :
    RecyclerView.Adapter<CalendarViewPagerAdapter.ViewHolder>() {
    class ViewHolder(sc: ScrollView, val rv: CalendarGridLayout) :
        RecyclerView.ViewHolder(sc)

    /**
     * Computed once from the locale at construction and passed to every grid this adapter creates.
     */
    private val dayNames = CalendarDataBuilder.getDayOfWeekNames(locale)
    private var monthList: List<Month> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val marginTop = context.dimen(R.dimen.calender_margin_margin_top)
        val marginBottom = context.dimen(R.dimen.calender_margin_margin_bottom)
        val marginLeft = context.dimen(R.dimen.calender_margin_left)
        val scrollView = ScrollView(context)
        /**
         * Lets the grid scroll through the padding area instead of being cut off at the padded
         * edge.
         */
        scrollView.clipToPadding = false
        scrollView.isVerticalScrollBarEnabled = false
        val scrollViewLayoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
        )
        /**
         * The left margin is used for both sides, so the horizontal padding is always symmetric.
         */
        scrollView.setPadding(
            marginLeft,
            marginTop,
            marginLeft,
            marginBottom
        )
        scrollView.layoutParams = scrollViewLayoutParams
        val rv = CalendarGridLayout.newInstance(context, dayNames, onClickListener)
        scrollView.addView(rv)
        return ViewHolder(scrollView, rv)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Calendar data is rebuilt on every bind, including each rebind started by
        // refreshHelloKitty.
        val data = CalendarDataBuilder.create(monthList[position], locale)
        holder.rv.displayMonths = data
    }

    override fun getItemCount() = monthList.size

    fun updateData(monthList: List<Month>) {
        this.monthList = monthList
        notifyDataSetChanged()
    }

    /**
     * Rebinds every position over the current list without changing the item count.
     */
    fun refreshHelloKitty() {
        notifyItemRangeChanged(0, itemCount)
    }
}
