/*
 * Shows a horizontal, scrollable strip of selectable colors. Position 0 is a slot that starts as
 * transparent and is replaced by setRainbowColor; the fixed colors from the default_colors
 * resource array follow it. The constructors set only the layout manager. The adapter and its data
 * are attached in onFinishInflate, which skips this in the layout editor. Selection goes to the
 * adapter by position, so setSelectPosition first turns a color value into a position in the same
 * list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter.ColorListAdapter

class DefaultColorView : RecyclerView {

    private var colorListAdapter = ColorListAdapter(true)

    /**
     * The list is built lazily so that resources are read only on first use. Slot 0 is reserved
     * for the rainbow color.
     */
    private val colorListDefault: ArrayList<Int> by lazy {
        arrayListOf<Int>().apply {
            add(Color.TRANSPARENT)
            addAll(resources.getIntArray(R.array.default_colors).toList())
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        val layout = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        layoutManager = layout
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return
        adapter = colorListAdapter
        setColors(colorListDefault)
    }

    private fun setColors(colors: List<Int>) {
        colorListAdapter.setData(colors)
    }

    fun setSelectPosition(colorSelected: Int, rainbowItemSelected: Boolean) {
        var index =
            if (!rainbowItemSelected) {
                // The search runs backward, so a color that appears twice resolves to its last
                // position. For [T, red, blue, red] and red, previous() returns index 3, and
                // nextIndex() then reports 3.
                val listIterator = colorListDefault.listIterator(colorListDefault.size)
                var index = -1
                while (listIterator.hasPrevious()) {
                    if (listIterator.previous() == colorSelected) {
                        index = listIterator.nextIndex()
                        break
                    }
                }
                index
            } else 0
        // An unmatched color falls back to position 0, the same position used for the rainbow
        // item.
        if (index == -1) index = 0
        colorListAdapter.setSelectPosition(index)
        smoothScrollToPosition(index)
    }

    fun unSelectItem() {
        colorListAdapter.setSelectPosition(0)
        smoothScrollToPosition(0)
    }

    fun clearSelectedItem() {
        // This passes -1 where unSelectItem passes 0. Both scroll back to the start.
        colorListAdapter.setSelectPosition(-1)
        smoothScrollToPosition(0)
    }

    fun setRainbowColor(@ColorInt color: Int) {
        // Keeps slot 0 in step with the adapter, so later setSelectPosition lookups can match the
        // rainbow color at position 0.
        colorListDefault[0] = color
        colorListAdapter.setRainbowColor(color)
    }

    fun setPreventSelectColor(isPrevent: Boolean) {
        colorListAdapter.setPreventSelectColor(isPrevent)
    }

    fun setOnColorClickListener(defaultColorListListener: ColorListAdapter.DefaultColorListListener) {
        colorListAdapter.colorItemSelected = defaultColorListListener
    }
}
