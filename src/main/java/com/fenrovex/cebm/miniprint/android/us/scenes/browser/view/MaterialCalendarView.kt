/*
 * Shows months built from photo dates in a ViewPager2, with a title and arrow buttons kept in step
 * with the selected page. months is the single source for the adapter, the title and the arrows:
 * loadData replaces it, showMonths pushes it to the view, and updateMonth looks pages up in it.
 * Data loaded before the view exists is kept and shown when onCreateView runs. The listener is set
 * only through newInstance and is not saved, so a fragment the system recreates has none.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMaterialCalendarBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Day
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Month
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.CalendarDataBuilder
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener.OnClickDateMaterialCalendarListener
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import java.util.Calendar

/**
 * The browser's calendar: a page per month that has photos, newest first, each day with photos
 * clickable. A tap on a day hands its date to the listener.
 */
class MaterialCalendarView : Fragment() {

    companion object {
        fun newInstance(listener: OnClickDateMaterialCalendarListener): MaterialCalendarView =
            MaterialCalendarView().apply { this.listener = listener }
    }

    private var listener: OnClickDateMaterialCalendarListener? = null
    private var binding: FragmentMaterialCalendarBinding? = null
    private val locale = LocaleHelper.dateFormatLocale
    private var months: List<Month> = emptyList()

    private val pagerAdapter by lazy {
        // Each day view carries its Day in its tag; views without one are ignored, and the date
        // goes out in milliseconds.
        CalendarViewPagerAdapter(locale) { view ->
            (view.tag as? Day)?.let { listener?.onClickDateCalendarView(it.date.time) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMaterialCalendarBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showTitle(position)
        })
        // Pages run newest first, so "previous" is the older month on the right.
        binding.btnPrev.setOnClickListener { binding.viewPager.currentItem = binding.viewPager.currentItem + 1 }
        binding.btnNext.setOnClickListener { binding.viewPager.currentItem = binding.viewPager.currentItem - 1 }
        showMonths()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Builds the months from the photos' dates.
     */
    fun loadData(materials: List<Material?>) {
        months = CalendarDataBuilder.compileList(Calendar.getInstance(locale), materials)
        showMonths()
    }

    /**
     * Turns to the month that holds the date (milliseconds).
     */
    fun updateMonth(date: Long) {
        val calendar = Calendar.getInstance(locale).apply { timeInMillis = date }
        // Months match on year and month index, so the date is read in a calendar of the same
        // locale as the one that built them.
        val position = months.indexOfFirst {
            it.year == calendar[Calendar.YEAR] && it.month == calendar[Calendar.MONTH]
        }
        // A date outside every loaded month leaves the page unchanged; the jump is not animated.
        if (position >= 0) binding?.viewPager?.setCurrentItem(position, false)
    }

    private fun showMonths() {
        val binding = binding ?: return
        pagerAdapter.updateData(months)
        // The loading indicator is hidden on the first showMonths even while months is still
        // empty, and the empty text then shows until data arrives.
        binding.loading.visibility = View.GONE
        binding.emptyTextCalendar.visibility = if (months.isEmpty()) View.VISIBLE else View.GONE
        showTitle(binding.viewPager.currentItem)
    }

    private fun showTitle(position: Int) {
        val binding = binding ?: return
        // A position past the list, as with no months, gives an empty title.
        binding.title.text = months.getOrNull(position)?.formatMonth(Calendar.getInstance(locale), locale).orEmpty()
        // With 3 months, position 2 (the oldest) turns prev off and next on; with a single month
        // both arrows are off.
        binding.btnPrev.isEnabled = position < months.size - 1
        binding.btnNext.isEnabled = position > 0
    }
}
