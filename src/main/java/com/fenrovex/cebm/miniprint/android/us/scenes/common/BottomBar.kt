/*
 * A bottom bar view that inflates its own layout and switches between a "choose" panel and a
 * "result" panel holding a horizontal RecyclerView. All three constructors run initView, which
 * caches the child views used later. Callers wire clicks with clickView, then call
 * setVisibilityListImage or setVisibilityListEffect to fill the list. The child fields are read
 * with !!, so the inflated layout must contain those ids, or the later calls throw.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter.BottombarAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter.EffectsAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter.IEffectAdapterListener
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.MenuItemData

class BottomBar : RelativeLayout {

    var mImgBasic: ImageView? = null

    var mImgEffects: ImageView? = null

    var mImgScreen: ImageView? = null

    var mRltChoose: RelativeLayout? = null

    var mRltResult: RelativeLayout? = null

    var mRecycleview: RecyclerView? = null

    private var mAdapter: EffectsAdapter? = null

    private var mBottombarAdapter: BottombarAdapter? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // With attachToRoot true, inflate returns this view itself as the root, so the cast to
        // RelativeLayout holds.
        val view = LayoutInflater.from(context).inflate(R.layout.view_bottombar, this, true) as RelativeLayout
        mImgBasic = view.findViewById(R.id.imgBasic)
        mImgEffects = view.findViewById(R.id.imgEffects)
        mRltChoose = view.findViewById(R.id.rltChoose)
        mRltResult = view.findViewById(R.id.rltResult)
        mImgScreen = view.findViewById(R.id.imgScreen)
        mRecycleview = view.findViewById(R.id.recycleview)
        mRecycleview?.setHasFixedSize(false)
        // Items scroll sideways, left to right (not reversed).
        mRecycleview?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * One listener serves all three images, so it must tell them apart by the clicked view's id.
     */
    fun clickView(onClickListener: OnClickListener) {
        mImgBasic!!.setOnClickListener(onClickListener)
        mImgEffects!!.setOnClickListener(onClickListener)
        mImgScreen!!.setOnClickListener(onClickListener)
    }

    /**
     * When isTurnOn is true, the result panel is shown with a new BottombarAdapter over listImage.
     * When false, the choose panel is shown again, and the old adapter stays on the list.
     */
    fun setVisibilityListImage(
        isTurnOn: Boolean,
        activity: Activity,
        listImage: List<MenuItemData>,
        callback: IEffectAdapterListener
    ) {
        // The icon changes whether the list is turned on or off.
        mImgScreen?.setImageResource(R.drawable.ic_filterblack)
        if (isTurnOn) {
            mRltChoose!!.visibility = View.GONE
            mRltResult!!.visibility = View.VISIBLE
            mBottombarAdapter =
                    BottombarAdapter(listImage, activity, callback)
            mRecycleview?.adapter = mBottombarAdapter

        } else {
            mRltChoose!!.visibility = View.VISIBLE
            mRltResult!!.visibility = View.GONE
        }
    }

    fun setVisibilityListEffect(
        isTurnOn: Boolean,
        listEffects: ArrayList<MenuItemData>,
        callback: IEffectAdapterListener
    ) {
        mImgScreen?.setImageResource(R.drawable.ic_basiceffectsblack)
        // Only this path forces the list visible. The image path relies on its current visibility.
        mRecycleview?.visibility = VISIBLE
        if (isTurnOn) {
            mRltChoose!!.visibility = View.GONE
            mRltResult!!.visibility = View.VISIBLE
            // A new adapter is built on every call and replaces whatever the list held before.
            mAdapter =
                EffectsAdapter(
                    listEffects,
                    context,
                    callback
                )
            mRecycleview!!.adapter = mAdapter
        } else {
            mRltChoose!!.visibility = View.VISIBLE
            mRltResult!!.visibility = View.GONE
        }
    }
}
