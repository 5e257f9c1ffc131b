/*
 * Fills a grid with one column per weekday: the first NO_OF_WEEK_DAYS positions show the names
 * from displayMonths.dayNames, and each later position shows one Day from displayMonths, found by
 * subtracting that header count. Cells are inflated square from the parent's measured width. On
 * bind, each cell is styled by whether its day has data, whether it belongs to the shown month and
 * whether a Kitty device is connected. Only days with data get the shared click listener, and each
 * day cell carries its Day as its view tag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Day
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.DisplayMonths
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.CalendarDataBuilder
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.ConfigLabelViewSystemFont
import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The adapter class for the day cells of a calendar month view.
 */
class CalendarDayViewAdapter(

    var displayMonths: DisplayMonths,
    currentMonth: Day,
    onClickListener: View.OnClickListener

) : RecyclerView.Adapter<CalendarDayViewAdapter.CalendarDayViewHolder>() {

    /**
     * One listener instance is shared by every day cell. It is attached or removed on each bind,
     * not once per holder, because holders are recycled across days.
     */
    private var onClickListener: View.OnClickListener = onClickListener
    private var mCurrentMoth: Day = currentMonth

    /**
     * CalendarDayViewHolder
     * @property context Context
     * @property view View
     * @property dayButton LabelView?
     * @constructor
     */
    class CalendarDayViewHolder(var view: View, val context: Context) :
        RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created, so binds reuse the reference. Binds reach it
         * through ?.run, so a layout without calendar_day_button leaves the cell unstyled instead
         * of crashing.
         */
        var dayButton: LabelView? = null

        init {
            dayButton = view.findViewById(R.id.calendar_day_button)
        }
    }

    companion object {
        private const val DAY_FORMAT = "EEEE"
        private const val DATE_FORMAT = "yyyy-M-d"
        private const val DAY_SUNDAY = "sunday"
        private const val DATE_STRING = "%d-%d-%d"
    }

    /**
     * onCreateViewHolder
     * @param parent ViewGroup
     * @param viewType Int
     * @return CalendarDayViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarDayViewHolder {
        val v = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.day_view,
                parent,
                false
            )
        // The cast needs the RecyclerView to use GridLayoutManager, which CalendarMonthFragment
        // sets. measuredWidth is the parent's last measured width, so the parent must have been
        // measured before holders are created, or the cells come out zero-sized.
        val layoutParams = v?.layoutParams as GridLayoutManager.LayoutParams
        // square cells: one seventh of the parent width
        layoutParams.height = parent.measuredWidth / CalendarDataBuilder.NO_OF_WEEK_DAYS
        layoutParams.width = parent.measuredWidth / CalendarDataBuilder.NO_OF_WEEK_DAYS
        v.layoutParams = layoutParams
        val context = parent.context
        return CalendarDayViewHolder(v, context!!)
    }

    /**
     * onBindViewHolder
     * @param holder CalendarDayViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(holder: CalendarDayViewHolder, position: Int) {

        // Positions below NO_OF_WEEK_DAYS are the weekday header and index dayNames directly. This
        // test uses the constant while getItemCount counts dayNames.size, so dayNames must hold
        // exactly NO_OF_WEEK_DAYS names.
        if (position < CalendarDataBuilder.NO_OF_WEEK_DAYS) {
            holder.dayButton?.run {
                text = displayMonths.dayNames[position]
                setBackgroundColor(Color.TRANSPARENT)
                visibility = View.VISIBLE
                if (ConfigLabelViewSystemFont.isAvailableUseCustomFont())
                    typeface = FontTypeCached.getFontTypeCached("OpticSans-301Medium.otf")
                else
                    setTypeface(null, Typeface.BOLD)
            }

        } else {
            // Day positions are shifted past the header: with NO_OF_WEEK_DAYS of 7, position 9
            // reads day index 2 of displayMonths.
            val offsetPosition = position - CalendarDataBuilder.NO_OF_WEEK_DAYS
            val day = displayMonths.getAt(offsetPosition)
            // Tagging the cell view with its Day makes the Day reachable from the View handed to
            // the click listener.
            holder.view.tag = day
            holder.dayButton?.run {
                text = day.day.toString()
                // Visibility is restored because a recycled holder may have been hidden by the
                // out-of-month branch below.
                visibility = View.VISIBLE
                if (ConfigLabelViewSystemFont.isAvailableUseCustomFont())
                typeface = FontTypeCached.getFontTypeCached("OpticSans-201Book.otf")
            }
            // Days with data are the only clickable cells, and they get a highlight drawable,
            // white text and a fixed width from a dimension.
            if (day.hasData) {
                holder.view.setOnClickListener(onClickListener)
                holder.dayButton?.run {
                    val layoutParams = this.layoutParams
                    var drawableId = R.drawable.icon_album_day_highlight
                    // A connected Kitty device swaps both the highlight drawable and the width
                    // dimension. The width is written into the button's existing layout params
                    // object.
                    if (HelloKittyMode.isKittyDeviceConnected) {
                        var w = this.context.resources.getDimension(R.dimen.text_calendar_day_kitty_item_width).toInt()
                        drawableId = R.drawable.icon_kitty_calendar
                        layoutParams.width = w
                    }else{
                        var w = this.context.resources.getDimension(R.dimen.calendar_day_view_width).toInt()

                        layoutParams.width = w
                    }
                    setBackgroundResource(drawableId)
                    setTextColor(
                        ContextCompat.getColor(
                            PhotoPrinterApplication.getInstance(),
                            R.color.colorWhite
                        )
                    )
                }
            } else {
                // Not data day
                holder.view.setOnClickListener(null)
                // Days of the shown month without data stay visible but plain. Their width is
                // reset to MATCH_PARENT to undo a fixed width left on this holder by an earlier
                // data-day bind.
                if (displayMonths.isCurrentMonth(offsetPosition)) {
                    holder.dayButton?.run {
                        setBackgroundColor(Color.TRANSPARENT)
                        setTextColor(ContextCompat.getColor(context, R.color.color_text_default_dark))
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                } else if (!displayMonths.isCurrentMonth(offsetPosition)) {
                    // Days outside the shown month are hidden with INVISIBLE, not GONE, so they
                    // still fill their grid slot and keep the weekday columns aligned.
                    holder.dayButton?.run {
                        visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Sets the month the adapter's days belong to
     * @param currentMonth Day
     */
    fun setCurrentMonth(currentMonth: Day) {
        mCurrentMoth = currentMonth
    }

    /**
     * Checks whether the given day of the current month is a Sunday
     *
     * @return true if the day is a Sunday
     */
    @Throws(ParseException::class)
    private fun isInWeekend(day: Int): Boolean {

        val month = mCurrentMoth.month
        val year = mCurrentMoth.year

        val dayOfWeek: String
        val dateInString = String.format(DATE_STRING, year, month % 12 + 1, day)
        val sdf = SimpleDateFormat(DATE_FORMAT)
        val date = sdf.parse(dateInString)
        val simpleDateformat = SimpleDateFormat(
            DAY_FORMAT, Locale.ENGLISH
        ) // the day of the week spelled out completely

        dayOfWeek = simpleDateformat.format(date)

        if (dayOfWeek.lowercase() == DAY_SUNDAY) {
            return true
        }
        return false
    }

    /**
     * getItemCount
     * @return Int
     */
    override fun getItemCount(): Int {
        // One cell per weekday name plus one per day in displayMonths: for example, 7 names and 35
        // days give 42 cells.
        return displayMonths.size + displayMonths.dayNames.size
    }
}
