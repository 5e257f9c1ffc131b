/*
 * Inflates its own layout and shows a list of MenuItemData in a RecyclerView through
 * EffectsAdapter, which passes item events to the given callback. The list stays empty until
 * changeData is called. Each call replaces both the layout manager and the adapter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter.EffectsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter.IEffectAdapterListener
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.MenuItemData

class BasicEffects : RelativeLayout {
    /**
     * Stays null only if the inflated layout has no rvEffectsView, which is why every use is a
     * safe call.
     */
    private var mRecycleview: RecyclerView? = null
    private var mAdapter: EffectsAdapter? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyle: Int
    ) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns this view itself, so the cast holds.
        val root = inflater.inflate(R.layout.view_base_effects, this, true) as RelativeLayout

        mRecycleview = root.findViewById(R.id.rvEffectsView)
    }


    fun changeData(listEffects: ArrayList<MenuItemData>, callback: IEffectAdapterListener) {
        mRecycleview?.setHasFixedSize(false)
        // The last argument reverses the layout, so the first item sits at the bottom.
        mRecycleview?.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, true
        )

        mAdapter = EffectsAdapter(listEffects, context, callback)
        mRecycleview?.adapter = mAdapter
    }

}
