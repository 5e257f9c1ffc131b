/*
 * Shows materials in a grid whose column count follows the zoom mode of the adapter it is given.
 * Each setAdapter call reads modeZoom from a MaterialBrowserAdapter or SdcardBrowserViewAdapter
 * and installs a new GridLayoutManager. ZOOM_IN uses gallery_columns_zoom_in, while ZOOM_OUT, any
 * other adapter and a null adapter all use gallery_columns_zoom_out.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.R
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter.MaterialBrowserAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.adapter.SdcardBrowserViewAdapter

class MaterialRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        // Item changes do not resize the view itself.
        setHasFixedSize(true)
    }

    /**
     * The layout manager is chosen only here, so a later change to an adapter's modeZoom takes
     * effect only after setAdapter is called again.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        val modeZoom = when (adapter) {
            is MaterialBrowserAdapter -> {
                adapter.modeZoom
            }

            is SdcardBrowserViewAdapter -> {
                adapter.modeZoom
            }

            else -> {
                null
            }
        }
        layoutManager = if (modeZoom == ModeZoom.ZOOM_IN) {
            GridLayoutManager(
                context,
                context.resources.getInteger(com.fenrovex.cebm.miniprint.android.us.R.integer.gallery_columns_zoom_in)
            )
        } else {
            GridLayoutManager(
                context,
                context.resources.getInteger(com.fenrovex.cebm.miniprint.android.us.R.integer.gallery_columns_zoom_out)
            )
        }
        val gridLayoutManager = layoutManager as GridLayoutManager
        // Every item takes a single span, so each row holds exactly the configured number of
        // columns.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
    }
}
