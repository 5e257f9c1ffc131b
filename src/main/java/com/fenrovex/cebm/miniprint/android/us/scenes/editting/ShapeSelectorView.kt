/*
 * Provides a slide-in panel that lists shape drawables in a RecyclerView and reports the tapped
 * index to an IShapeSelectorViewCallBack. setDataShape fills the view's list, which the adapter
 * holds by reference and rebinds in full; the optional previousPositionShape marks one row
 * selected from the start. A tap goes from StickerViewHolder to ShapeAdapter.onStickerClicked.
 * That method updates the selected index, refreshes the old and new rows with a SELECTED_SHAPE
 * payload, and calls onStickerSelected, which reaches the registered callback. show adds the view
 * to a root ViewGroup with an animation and lightens the status bar; dismiss hides the view,
 * removes it and darkens the status bar.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemStickerBinding
import com.fenrovex.cebm.miniprint.android.us.databinding.ViewShapeSelectorBinding
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.darkStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.lightStatusBar
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class ShapeSelectorView constructor(
    context: Context,
    private val previousPositionShape: Int? = null
) : FrameLayout(context) {
    private var callback: IShapeSelectorViewCallBack? = null
    /**
     * Adapter clicks are forwarded here. If no callback has been registered yet, nothing is
     * reported.
     */
    private val mAdapter = ShapeAdapter(previousPositionShape) {
        onStickerSelected(it)
    }
    /**
     * This list is handed to the adapter by reference, and setDataShape clears and refills this
     * same instance.
     */
    private val listShapeCustomSticker = arrayListOf<Drawable>()
    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's child as
     * the property initializes, before the init block runs.
     */
    private val binding: ViewShapeSelectorBinding =
        ViewShapeSelectorBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView()
    }

    private fun initView() {
        binding.rvStickers.setHasFixedSize(true)
        binding.rvStickers.adapter = mAdapter
    }

    /**
     * Copies the incoming items into listShapeCustomSticker. The adapter then calls
     * notifyDataSetChanged, so every row goes through the full bind and picks up the selected
     * index again.
     */
    fun setDataShape(shape: List<Drawable>) {
        listShapeCustomSticker.clear()
        listShapeCustomSticker.addAll(shape)
        mAdapter.setDataShape(listShapeCustomSticker)
    }

    internal fun onStickerSelected(sticker: Int) {
        callback?.onStickerSelected(sticker)
    }

    fun dismiss() {
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.from_top_to_bottom)
        animation.interpolator = FastOutSlowInInterpolator()
        startAnimation(animation)
        // The view is hidden and detached right after the animation starts. The as? cast makes
        // removal a no-op when the parent is not a ViewGroup.
        visibility = View.GONE
        (parent as? ViewGroup?)?.removeView(this)
        context.darkStatusBar()
    }

    /**
     * True only when some ShapeSelectorView, not necessarily this one, is a direct child of
     * rootView and this view is VISIBLE.
     */
    fun isShowing(rootView: ViewGroup) =
        (0 until rootView.childCount).any {
            rootView.getChildAt(it) is ShapeSelectorView
        } && visibility == View.VISIBLE

    fun show(rootView: ViewGroup) {
        // This guard stops a second addView while a selector is already shown in rootView.
        if (!isShowing(rootView)) {
            rootView.addView(this)
            // alpha is reset to 1 before the slide-in so the panel appears fully opaque.
            alpha = 1f
            val animation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.from_bottom_to_top)
            animation.interpolator = FastOutSlowInInterpolator()
            startAnimation(animation)
            visible()
            // The status bar change is posted, so it runs on a later turn of the message loop,
            // after show returns.
            post { context.lightStatusBar() }
        }
    }

    fun setShapeSelectorCallback(cb: IShapeSelectorViewCallBack?) {
        callback = cb
    }

    /**
     * Consumes every touch so taps on the panel's empty areas don't reach the views underneath.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    //region Adapter
    private enum class StickerPayloads {
        SELECTED_SHAPE
    }

    internal class ShapeAdapter(
        private var previousPositionShape: Int?,
        private val mSelectListener: (Int) -> Unit,
    ) :
        RecyclerView.Adapter<ShapeAdapter.StickerViewHolder>() {
        /**
         * Replaced by setDataShape with the view's own list.
         */
        private var listShape = arrayListOf<Drawable>()

        override fun getItemCount(): Int {
            return listShape.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val view = ItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StickerViewHolder(view) {
                onStickerClicked(it)
            }
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            val shape = listShape[position]
            holder.bindDataShape(shapeDrawable = shape)

            // Every row compares its drawable with the previously selected one. Only the matching
            // row is marked selected.
            holder.binding.ivSticker.isSelected = false
            // Selection was just reset to false, so the toggle in bindSelectedShape turns it on
            // only in the row whose drawable is the one at previousPositionShape. For example,
            // index 2 marks row 2 and leaves every other row off. previousPositionShape must be a
            // valid index into listShape.
            previousPositionShape?.run {
                val shapePrevious = listShape[this]
                holder.bindSelectedShape(shapePrevious)
            }
        }

        override fun onBindViewHolder(
            holder: StickerViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // Without payloads this defers to the full bind above. A SELECTED_SHAPE payload flips
            // only the row's own selected state, because the row's drawable always matches itself.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                payloads.forEach { payload ->
                    if (payload == StickerPayloads.SELECTED_SHAPE) {
                        val shape = listShape[position]
                        holder.bindSelectedShape(drawable = shape)
                    }
                }
            }
        }

        /**
         * Clicks rejected by CommonUtil.isAcceptClickButton do nothing. Example: with row 2
         * selected, tapping row 5 notifies row 2 (toggled off) and row 5 (toggled on), stores 5
         * and reports 5; tapping row 5 again only reports 5.
         */
        internal fun onStickerClicked(position: Int) {
            if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                if (previousPositionShape == null || previousPositionShape != position) {
                    previousPositionShape?.run {
                        notifyItemChanged(this, StickerPayloads.SELECTED_SHAPE)
                    }
                    // The new index is stored before the new row is notified. If that row gets a
                    // full rebind instead of a payload bind, it still comes out selected.
                    previousPositionShape = position
                    notifyItemChanged(position, StickerPayloads.SELECTED_SHAPE)
                    mSelectListener(position)
                } else {
                    mSelectListener(position)
                }
            }
        }


        /**
         * Keeps the caller's list instance rather than copying it, then rebinds every row.
         */
        fun setDataShape(shape: ArrayList<Drawable>) {
            listShape = shape
            notifyDataSetChanged()
        }

        internal class StickerViewHolder(
            val binding: ItemStickerBinding,
            val listener: (Int) -> Unit,
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * The image fills the item with 25 px start and end margins. The value is in raw
             * pixels and is not scaled by screen density.
             */
            init {
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val margin = 25
                lp.marginStart = margin
                lp.marginEnd = margin
                binding.ivSticker.layoutParams = lp
                // Each click passes the holder's current adapterPosition through checkNoPosition
                // to the adapter's listener.
                binding.root.setOnClickListener { adapterPosition.checkNoPosition(listener) }
            }

            fun bindDataShape(shapeDrawable: Drawable) {
                binding.ivSticker.setImageDrawable(shapeDrawable)
            }

            /**
             * Toggles rather than sets, so the result depends on the row's prior state: a matching
             * row that is off turns on, and the payload path turns an on row off. Any other
             * drawable forces the row off.
             */
            fun bindSelectedShape(drawable: Drawable) {
                if (binding.ivSticker.drawable == drawable) {
                    binding.ivSticker.isSelected = !binding.ivSticker.isSelected
                } else {
                    binding.ivSticker.isSelected = false
                }

            }
        }
    }
    //endregion

    //region Interface Callback
    interface IShapeSelectorViewCallBack {
        /**
         * Receives the tapped row's position in the shape list, not the drawable itself.
         */
        fun onStickerSelected(sticker: Int)
    }
}
