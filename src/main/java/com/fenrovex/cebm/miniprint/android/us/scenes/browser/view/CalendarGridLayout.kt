/*
 * Draws a month calendar as a seven-column grid of seven weekday headers followed by 31 day cells,
 * all inflated as children at construction and placed by hand. Setting dayNames fills the headers,
 * and setting displayMonths refreshes every day cell from the model; both setters request a new
 * layout. onMeasure derives the cell size and side margin from the width and the row count.
 * onLayout then places each child by its index, shifting the day cells by the month's
 * startDayOfWeek. Days with data are highlighted and clickable, and each cell root carries its Day
 * as its tag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.DayHeaderViewBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.DayViewBinding
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Day
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.DisplayMonths
import com.fenrovex.cebm.miniprint.android.us.utils.ConfigLabelViewSystemFont
import com.fenrovex.cebm.miniprint.android.us.utils.FontTypeCached

class CalendarGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

    companion object {
        fun newInstance(
            ctx: Context,
            names: List<String>,
            listener: OnClickListener
        ): CalendarGridLayout {

            return CalendarGridLayout(ctx).apply {
                dayNames = names
                dayClickListener = listener
            }
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Headers are created before cells, so children 0–6 are headers and 7–37 are days; onLayout
     * relies on this order.
     */
    private val header = Array(7) { createHeader() }
    var dayNames: List<String>? = null
        set(value) {
            field = value
            value?.let {
                // names must hold at least seven entries; entry 0 goes to the first column.
                for (day in 0..6) {
                    header[day].title.text = it[day]
                }
            }
            requestLayout()
        }

    /**
     * Cell n is labelled with day n+1, e.g. cells[0] shows 1.
     */
    private val cells = Array(31) { createCell(it + 1) }
    var displayMonths: DisplayMonths? = null
        set(value) {
            field = value
            value?.let {
                for (day in 0..30) {
                    // A null Day from the model hides that cell's label, which covers days the
                    // month does not have.
                    updateCell(day, it[day])
                }
            }
            requestLayout()
        }

    /**
     * The listener is read only when updateCell runs, so one set after displayMonths takes effect
     * only when displayMonths is set again.
     */
    var dayClickListener: OnClickListener? = null

    private val colorDefault = ContextCompat.getColor(context, R.color.color_text_default_dark)
    private val colorWhite = Color.WHITE

    /**
     * Computed in onMeasure and reused by onLayout; it stays -1 until the first measure.
     */
    private var cellSize = -1

    /**
     * Half of the width left over after seven cells and seven paddings; it becomes the left margin
     * of column 0.
     */
    private var padding = 0

    override fun onMeasure(w: Int, h: Int) {
        // header only required if names are set
        val rows = (if (dayNames != null) 1 else 0) +
                (displayMonths?.rows ?: 0)

        val padding = context.resources.getDimension(R.dimen.calender_padding_item).toInt()
        val measuredWidth = MeasureSpec.getSize(w)
        // For example, width 700 with item padding 10 gives cellSize 90 and leftover 700 - 630 -
        // 70 = 0; width 703 gives cellSize 90, leftover 3 and a margin of 1.
        cellSize = (measuredWidth / 7) - padding
        val totalSpace = measuredWidth - (7 * cellSize) - (7 * padding)
        this.padding = totalSpace / 2
        // Each row is cellSize plus one padding tall, so a header and five week rows at 90 and 10
        // give 600.
        val measuredHeight = rows * (cellSize + padding)
        setMeasuredDimension(measuredWidth, measuredHeight)

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // Every child, header or day, gets the same square EXACTLY spec.
            val childSize = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY)
            child.measure(childSize, childSize)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (index in 0 until childCount) {
            val padding = context.resources.getDimension(R.dimen.calender_padding_item).toInt()
            // Headers keep their index, and day cells are pushed right by startDayOfWeek; e.g.
            // with startDayOfWeek 3, child 7 (day 1) maps to 10, which is row 1, column 3.
            val model = displayMonths?.let { model ->
                if (index < 7) index
                else index.plus(model.startDayOfWeek)
            } ?: index

            val row = model / 7
            val col = model % 7

            val child = getChildAt(index)
            val top = row * (cellSize + padding)
            // Columns step by cellSize plus 7*padding/6 in integer math; e.g. padding 10 gives a
            // step of 11 + 90, so column 6 starts at margin + 606.
            val left = this.padding + col * ((7 * padding / 6) + cellSize)
            child.layout(left, top, left + cellSize, top + cellSize)
        }
    }

    private fun createHeader() = DayHeaderViewBinding.inflate(inflater, this, true)
        .also {
        // Headers use a cached custom font when that is allowed, and otherwise the default
        // typeface in bold.
        if (ConfigLabelViewSystemFont.isAvailableUseCustomFont()) it.title.typeface = FontTypeCached.getFontTypeCached(
            "OpticSans-301Medium.otf"
        ) else it.title.setTypeface(null, Typeface.BOLD)
    }

    private fun createCell(day: Int) = DayViewBinding.inflate(inflater, this, true)
        .also {
        it.btnTitle.text = day.toString()
        if (ConfigLabelViewSystemFont.isAvailableUseCustomFont()) it.btnTitle.typeface = FontTypeCached.getFontTypeCached(
            "OpticSans-201Book.otf"
        )
    }

    private fun updateCell(dayOfMonth: Int, day: Day?) {
        val cell = cells[dayOfMonth]
        cell.root.tag = day
        // A null Day returns before the click listener or background is touched; only the label is
        // hidden.
        if (day == null) {
            cell.btnTitle.visibility = View.GONE
            return
        }

        if (day.hasData) {
            cell.root.setOnClickListener(dayClickListener)
            cell.btnTitle.visibility = View.VISIBLE
            // The drawable and the label width are chosen together by the mode flag, and the width
            // is written into the label's existing layoutParams.
            val resId = if (HelloKittyMode.isKittyDeviceConnected) {
                cell.btnTitle.apply {
                    layoutParams.width =
                        context.resources.getDimension(R.dimen.text_calendar_day_kitty_item_width)
                            .toInt()
                }
                R.drawable.icon_kitty_calendar
            } else {
                cell.btnTitle.apply {
                    layoutParams.width =
                        context.resources.getDimension(R.dimen.calendar_day_view_width).toInt()
                }
                R.drawable.icon_album_day_highlight
            }
            cell.btnTitle.apply {
                setBackgroundResource(resId)
                setTextColor(colorWhite)
            }
        } else {
           // Days without data lose their click listener and background and show their label in
           // the default dark color.
           cell.root.setOnClickListener(null)
           cell.btnTitle.apply {
               visibility = View.VISIBLE
               setBackgroundResource(0)
               setTextColor(colorDefault)
           }
        }
    }
}
