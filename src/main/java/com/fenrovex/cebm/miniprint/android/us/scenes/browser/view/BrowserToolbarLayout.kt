/*
 * Lays out the browser toolbar, a folder button beside a combined multi/calendar group, and
 * switches their enabled, visible and selected states as folders load and tabs open or close. The
 * binding is created in onFinishInflate, and each state method returns early while it is null.
 * reset puts the toolbar into a disabled loading state and stores canChooseFolder. setLoadSuccess,
 * setLoadFolderSuccess and toggleCalendarTab later read that flag to decide whether the folder
 * picker is offered. deferClicks swallows all touches for a given time through
 * onInterceptTouchEvent and onTouchEvent.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.children

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ViewBrowserToolbarBinding
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeInAnimation

class BrowserToolbarLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set only by reset; it decides whether the folder button and arrow return when loading ends
     * or the calendar closes.
     */
    private var canChooseFolder = false
    private var folderTabOpen = false
    private var calendarTabOpen = false

    var binding: ViewBrowserToolbarBinding? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ViewBrowserToolbarBinding.bind(this)
    }

    fun reset(canChooseFolder: Boolean, folderName: String) {
        // This runs before the binding check, so a reset always cancels a pending deferClicks
        // timer and makes the toolbar touchable again.
        removeCallbacks(stopInterceptEventRunnable)
        interceptEvents = false
        val binding = binding ?: return

        this.canChooseFolder = canChooseFolder
        folderTabOpen = false
        calendarTabOpen = false

        with(binding) {
            // Everything starts disabled with the arrow hidden until setLoadSuccess or
            // setLoadFolderSuccess runs.
            btnFolder.isEnabled = false
            imgChooseFolder.setBackgroundResource(R.drawable.icon_common_arrow_down)
            imgChooseFolder.visibility = GONE
            txtFolder.isEnabled = false
            txtFolder.setAutoResizeText(folderName)
            btnCalendar.isEnabled = false
            btnCalendar.visibility = VISIBLE
            btnCalendar.isSelected = false
        }
    }

    /**
     * isDisable is nullable; only an explicit true greys out the calendar and multi buttons, while
     * null or false enables them.
     */
    fun setLoadSuccess(isDisable: Boolean? = false) {
        val binding = binding ?: return

        with(binding) {
            btnFolder.isEnabled = canChooseFolder
            imgChooseFolder.visibility = if (canChooseFolder) VISIBLE else GONE
            txtFolder.isEnabled = true
            btnCalendar.visibility = VISIBLE
            if (isDisable == true) {
                btnCalendar.isEnabled = false
                btnMulti.isEnabled = false
                btnCalendar.alpha = .5f
                btnMulti.alpha = .5f
            } else {
                btnCalendar.isEnabled = true
                btnMulti.isEnabled = true
                btnCalendar.alpha = 1f
                btnMulti.alpha = 1f
            }
        }
    }

    /**
     * Unlike setLoadSuccess, this leaves the calendar and multi buttons as they are.
     */
    fun setLoadFolderSuccess() {
        val binding = binding ?: return
        with(binding) {
            btnFolder.isEnabled = canChooseFolder
            imgChooseFolder.visibility = if (canChooseFolder) VISIBLE else GONE
            txtFolder.isEnabled = true
        }
    }

    fun setFolderName(folderName: String) {
        binding?.txtFolder?.setAutoResizeText(folderName)
    }

    fun toggleFolderTab(isFolderOpen: Boolean, isHaveMulti: Boolean) {
        val binding = binding ?: return

        folderTabOpen = isFolderOpen
        calendarTabOpen = false

        // While the folder tab is open, the calendar button is made INVISIBLE rather than GONE, so
        // it keeps its space; the multi button changes only when isHaveMulti is true.
        if (isFolderOpen) {
            if (isHaveMulti) binding.btnMulti.visibility = GONE
            binding.btnCalendar.visibility = INVISIBLE
            binding.imgChooseFolder.setBackgroundResource(R.drawable.icon_common_arrow_up)
        } else {
            if (isHaveMulti) binding.btnMulti.visibility = VISIBLE
            binding.btnCalendar.visibility = VISIBLE
            binding.imgChooseFolder.setBackgroundResource(R.drawable.icon_common_arrow_down)
        }

        binding.imgChooseFolder.fadeInAnimation(90)
    }

    fun toggleCalendarTab(isCalendarOpen: Boolean) {
        val binding = binding ?: return

        folderTabOpen = false
        calendarTabOpen = isCalendarOpen

        // Opening the calendar locks the multi and folder controls; closing it re-enables the
        // folder button only if canChooseFolder is set, otherwise the button stays disabled.
        if (isCalendarOpen) {
            binding.btnMulti.isEnabled = false
            binding.btnMulti.alpha = .5f
            binding.btnFolder.isEnabled = false
            binding.imgChooseFolder.visibility = GONE
            binding.txtFolder.isEnabled = false
            binding.btnCalendar.isSelected = true
        } else {
            binding.btnMulti.isEnabled = true
            binding.btnMulti.alpha = 1f
            if (canChooseFolder) {
                binding.btnFolder.isEnabled = true
                binding.imgChooseFolder.visibility = VISIBLE
            }
            binding.txtFolder.isEnabled = true
            binding.btnCalendar.isSelected = false
        }
    }

    private var interceptEvents = false
    /**
     * A single stored instance lets reset cancel it with removeCallbacks; a fresh lambda would not
     * match the posted one.
     */
    private val stopInterceptEventRunnable = Runnable { interceptEvents = false }

    /**
     * The delay is in milliseconds; calling this again before the timer fires posts the same
     * runnable twice, and interception ends when the earlier one runs.
     */
    fun deferClicks(time: Long) {
        interceptEvents = true
        postDelayed(stopInterceptEventRunnable, time)
    }

    /**
     * Returning true takes touches away from the children, and onTouchEvent then consumes them, so
     * no button reacts while interception is on.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return interceptEvents
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (interceptEvents)
            true
        else
            super.onTouchEvent(event)
    }

    /**
     * The full size is taken from the specs whatever their mode; the folder button gets at most
     * half the width and the multi/calendar group at most the rest, e.g. w = 101 gives 50 and 51.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(w, h)

        val w2 = w / 2
        val w3 = w - w2

        children.forEach { child ->
            when (child.id) {
                R.id.btnFolder -> {
                    child.measure(MeasureSpec.makeMeasureSpec(w2, MeasureSpec.AT_MOST), heightMeasureSpec)
                }
                R.id.viewMultiAndCalendar -> {
                    child.measure(MeasureSpec.makeMeasureSpec(w3, MeasureSpec.AT_MOST), heightMeasureSpec)
                }
                else -> {
                    // Any other child is logged and measured with the toolbar's own specs.
                    DebugLog.e("Unexpected child!")
                    child.measure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }

    /**
     * When binding is null, the text is null, and toString() on it gives the string "null".
     */
    fun getFolderName(): String {
        return binding?.txtFolder?.text.toString()
    }
}
