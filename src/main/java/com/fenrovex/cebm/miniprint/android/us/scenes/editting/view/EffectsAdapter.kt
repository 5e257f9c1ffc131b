/*
 * Shows the effects of one editing menu as a horizontal list and binds each item into an
 * EffectViewHolder, choosing thumbnail source, name, scale type and download state by the effect's
 * kind. Full binds and payload binds read the same state: selectedPosition and the loading and
 * failed position sets. Changes to that state go out through notifyItemChanged with a true
 * payload, so normally only selection, loading and download state are redrawn. Colour tone items
 * keep a bitmap list parallel to mEffects. Clicks pass from the holder to onItemClicked, which
 * moves the selection when selectable allows it and then reports the effect through
 * clickEffectCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener

/**
 * The default of RecyclerView.NO_POSITION (-1) means no item is highlighted until a position is
 * set.
 */
class EffectsAdapter(selectedPosition: Int = RecyclerView.NO_POSITION) :
    RecyclerView.Adapter<EffectViewHolder>() {

    /**
     * Invoked for every click that passes the guards in onItemClicked, including actions such as
     * UNDO that do not move the highlight.
     */
    var clickEffectCallback: ((EffectBase) -> Unit)? = null
    /**
     * Fired from the full bind each time item 0 is bound while selected, so it can run again on
     * every rebind of that row.
     */
    var selectedNoneItemCb: (() -> Unit)? = null

    private var mMarginStart: Float = 0.toFloat()
    private var mMarginEnd: Float = 0.toFloat()
    /**
     * Set through setPreventSelectColor; while true, onItemClicked ignores clicks entirely,
     * callback included.
     */
    private var isPreventSelect: Boolean = false

    /**
     * Rewritten by selectable on each accepted click and read by deselectCurrent to pick the
     * fallback position.
     */
    var controlEffectTypeSelected: ControlEffectType? = null
    /**
     * Given by setEffects; a draw type here makes deselectCurrent clear the selection.
     */
    private var currentEffectType: ControlEffectType? = null
    var isShowMarginAtFirstItem = false
    var selectedPosition = selectedPosition
    var isHeart: Boolean? = false
    var safetyClickListener: SafetyClickListener? = null
    /**
     * While true, clicks are ignored just as with isPreventSelect.
     */
    var isSeekBarChangeValue: Boolean = false

    /**
     * Keyed by adapter position, not by effect. setEffects and setEffectColorTone clear both sets
     * because old positions no longer match the new list.
     */
    private val mLoadingPositions = HashSet<Int>()
    private val mFailedPositions = HashSet<Int>()
    /**
     * Index i holds the preview for mEffects[i]. Slot 0 is null, lining up with the leading none
     * item.
     */
    private val mEffectsBitmapColorTone = ArrayList<Bitmap?>()
    val mEffects = ArrayList<EffectBase>()


    override fun getItemCount(): Int {
        return mEffects.size
    }

    /**
     * Full bind. Shared defaults are reset first because holders are recycled and may still carry
     * another item's tint or state.
     */
    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        with(holder) {
            setMargin(mMarginStart, mMarginEnd, isShowMarginAtFirstItem)
        }
        val effectBase = mEffects[position]
        val isSticker = effectBase is StickerCategoryInfo

        with(holder) {
            showStateDownloaded(true, false, effectBase)
            holder.clearColorFilter()
        }

        if (effectBase is ControlEffect) {
            with(holder) {
                bindDataResource(effectBase.thumbnailDrawable)
                bindDataName(effectBase.nameEffect)
                bindStateView(effectBase.alpha)
            }
        } else {
            if (isSticker) {
                holder.setScaleType(ImageView.ScaleType.FIT_CENTER)
                with((effectBase as? StickerCategoryInfo)) {
                    // A sticker category with ID -1 is tinted black over its thumbnail.
                    if (this?.categoryID == -1) {
                        holder.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
                    }
                }
            } else if (effectBase is ColorToneEffect) {
                holder.setScaleType(ImageView.ScaleType.CENTER_CROP)
            } else {
                holder.setScaleType(ImageView.ScaleType.FIT_XY)
            }

            if (effectBase is ColorToneEffect) {
                // A colour tone without a bitmap yet is shown in the not-downloaded state.
                if (mEffectsBitmapColorTone[position] == null) {
                    holder.showStateDownloaded(false, false, effectBase)
                } else {
                    holder.showStateDownloaded(true, false, effectBase)
                }
                holder.bindDataColorTone(mEffectsBitmapColorTone[position])
                holder.bindDataName(effectBase.effectName)
            } else {
                // Frame categories show a name only for the four special IDs. Other
                // non-colour-tone items are named only at position 0.
                if (effectBase is FrameCategoryInfo) {
                    when (effectBase.categoryID) {
                        SpecialFrameID.NONE,
                        SpecialFrameID.BORDER_COLOR_FRAME,
                        SpecialFrameID.ANIMATION_FRAME,
                        SpecialFrameID.CUSTOM_FRAME -> holder.bindDataName(effectBase.effectName)
                        else -> holder.bindDataName("")
                    }
                } else if (position == 0) {
                    holder.bindDataName(effectBase.effectName)
                } else {
                    holder.bindDataName("")
                }
                val stickerCategory = effectBase as? StickerCategoryInfo
                // Thumbnail sources in priority order: colour sticker, local file at
                // thumbnailPath, thumbnailUrl, then a resource ID unless it is -1.
                if (stickerCategory?.stickerType == EffectType.STICKER_COLOR) {
                    holder.bindColorStickerData(isHeart ?: false)
                } else if (FileUtils.exists(effectBase.thumbnailPath)) {
                    effectBase.thumbnailPath?.let { holder.bindData(it) }
                } else if (effectBase.thumbnailUrl != null) {
                    effectBase.thumbnailUrl?.let { holder.bindData(it) }
                } else if (effectBase.thumbnailResource != -1) {
                    holder.bindDataResource(effectBase.thumbnailResource)
                }

                // Downloaded state comes from whether the file at actualPath exists. The error
                // image shows when hideLoading marked this position as failed.
                if (mayEffectCloud(effectBase)) {
                    val showLoadingErrorImg = mFailedPositions.contains(position)
                    holder.showStateDownloaded(
                        FileUtils.exists(effectBase.actualPath),
                        showLoadingErrorImg,
                        effectBase
                    )
                }
            }
        }

        val controlEffectType =
            (effectBase as? ControlEffect)?.type

        val isShowIndicator = shouldVisibleIndicatorView(effectBase)

        holder.setSelected(controlEffectType, selectedPosition == position, isShowIndicator)
        val showLoading = mLoadingPositions.contains(position)
        holder.showLoading(showLoading)
        // For example, with selectedPosition 0, binding row 0 invokes selectedNoneItemCb.
        if (position == 0 && selectedPosition == position) {
            selectedNoneItemCb?.invoke()
        }
    }

    override fun onBindViewHolder(
        holder: EffectViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the base class falls back to the full two-argument bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Partial update: only selection, loading and download state
            val effect = mEffects[position]
            val type =
                if (effect is ControlEffect) effect.type else null
            val isShowIndicator = shouldVisibleIndicatorView(effect)
            holder.setSelected(type, position == selectedPosition, isShowIndicator)
            val showLoading = mLoadingPositions.contains(position)
            holder.showLoading(showLoading)
            if (mayEffectCloud(effect)) {
                val showCloud = mFailedPositions.contains(position)
                holder.showStateDownloaded(FileUtils.exists(effect.actualPath), showCloud, effect)
            }

        }
    }

    /**
     * True only for effects that are none of the three kinds below, such as ColorToneEffect or a
     * plain EffectBase. Only those show cloud download state.
     */
    private fun mayEffectCloud(effect: EffectBase): Boolean {
        if (effect is StickerCategoryInfo)
            return false
        if (effect is ControlEffect)
            return false
        if (effect is FrameCategoryInfo)
            return false
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_menu, parent, false)
        return EffectViewHolder(view, { onItemClicked(it) }, safetyClickListener)
    }


    internal fun onItemClicked(position: Int) {
        // Example: selectedPosition 2 and a click on 5 notifies rows 2 and 5 with a payload, so
        // only their highlight is redrawn.
        if (!isPreventSelect && position in 0 until mEffects.size && !isSeekBarChangeValue) {
            val selectedEffect = mEffects[position]
            if (selectable(selectedEffect)) {
                val previousPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(previousPosition, true)
                notifyItemChanged(selectedPosition, true)
            }
            clickEffectCallback?.invoke(selectedEffect)
        }
    }

    /**
     * Besides returning whether the highlight may move, records the kind of the clicked item in
     * controlEffectTypeSelected.
     */
    private fun selectable(selectedEffect: EffectBase): Boolean {
        controlEffectTypeSelected = null
        return if (selectedEffect is ControlEffect) {
            // A control that is also a frame category is recorded as REMOVE_FRAME, whatever its
            // own type.
            controlEffectTypeSelected = if (selectedEffect is FrameCategoryInfo) {
                ControlEffectType.REMOVE_FRAME
            } else {
                selectedEffect.type
            }
            when (selectedEffect.type) {
                // One-shot actions are reported but never keep the highlight.
                ControlEffectType.UNDO,
                ControlEffectType.NONE,
                ControlEffectType.DELETE,
                ControlEffectType.BRING_FRONT,
                ControlEffectType.FLIP_HORIZONTAL,
                ControlEffectType.FLIP_VERTICAL -> {
                    return false
                }
                else -> return true
            }
        } else {
            // Every non-control item is selectable. Sticker categories are also recorded as
            // STICKER_CATEGORY.
            if (selectedEffect is StickerCategoryInfo) {
                controlEffectTypeSelected = ControlEffectType.STICKER_CATEGORY
            }
            true
        }
    }

    fun showLoading(effect: EffectBase) {
        // Items whose identifier is null never match.
        val index = mEffects.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == effect.getIdentifier() }
        mLoadingPositions.add(index)
        notifyItemChanged(index, true)
    }

    fun hideLoading(effect: EffectBase) {
        val index = mEffects.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == effect.getIdentifier() }
        mLoadingPositions.remove(index)
        // A load that ended without a file at actualPath marks the position as failed, so the next
        // bind shows the error image.
        if (!FileUtils.exists(effect.actualPath)) {
            mFailedPositions.add(index)
        } else {
            mFailedPositions.remove(index)
        }
        notifyItemChanged(index, true)
    }

    fun deselectCurrent() {
        val position = selectedPosition
        // Example: after a REMOVE_FRAME click, selection falls back to row 0. After a
        // STICKER_CATEGORY click, it becomes -1, meaning none.
        selectedPosition = when (controlEffectTypeSelected) {
            ControlEffectType.REMOVE_FRAME, ControlEffectType.REMOVE_COLOR_TONE, null -> 0
            else -> -1
        }
        // Drawing modes always end with nothing selected.
        if (currentEffectType == ControlEffectType.DRAW_EDIT || currentEffectType == ControlEffectType.DRAW_COLLAGE) {
            selectedPosition = -1
        }
        notifyItemChanged(position, true)
    }

    /**
     * Hidden only for a colour tone whose name is non-empty. ControlEffect is tested first, so
     * controls always show it.
     */
    private fun shouldVisibleIndicatorView(effect: EffectBase): Boolean {
        return if (effect is ControlEffect) {
            true
        } else if (effect is ColorToneEffect) {
            return effect.effectName.isEmpty()
        } else {
            return true
        }
    }

    fun setCurrentEffect(position: Int) {
        // AdapterView.INVALID_POSITION is -1, so -1 leaves the selection unchanged.
        if (position != AdapterView.INVALID_POSITION) {
            val previousPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(previousPosition, true)
            notifyItemChanged(selectedPosition, true)
        }
    }

    /**
     * Replaces the whole list and resets position-keyed state. The colour tone bitmap list is left
     * unchanged.
     */
    fun setEffects(
        effects: List<EffectBase>,
        marginStart: Float,
        marginEnd: Float,
        effectType: ControlEffectType?
    ) {
        mMarginStart = marginStart
        mMarginEnd = marginEnd
        currentEffectType = effectType
        mLoadingPositions.clear()
        mFailedPositions.clear()
        mEffects.clear()
        mEffects.addAll(effects)
        notifyDataSetChanged()
    }

    /**
     * Appends one colour tone. An empty adapter first gets a plain EffectBase as the leading none
     * item. Example: from empty, mEffects becomes [none, effect] and bitmaps become [null,
     * bitmap].
     */
    fun setSingleEffectColorTone(
        bitmap: Bitmap?,
        effect: EffectBase,
        marginStart: Float,
        marginEnd: Float
    ) {
        mMarginStart = marginStart
        mMarginEnd = marginEnd
        if (mEffects.size == 0) { // Fake first effect None
            mEffects.add(EffectBase())
        }
        // A bitmap list out of step with the items is discarded, then reseeded with the null slot
        // for item 0.
        if (mEffects.size != mEffectsBitmapColorTone.size) {
            mEffectsBitmapColorTone.clear()
        }
        if (mEffectsBitmapColorTone.size == 0) {
            mEffectsBitmapColorTone.add(null)
        }
        mEffects.add(effect)
        mEffectsBitmapColorTone.add(bitmap)
        notifyItemChanged(mEffects.size - 1)
    }

    /**
     * Expects effects to include the leading item, so bitmaps should be one shorter. The null
     * added first keeps the indices aligned.
     */
    fun setEffectColorTone(
        bitmaps: List<Bitmap?>,
        effects: List<EffectBase>,
        marginStart: Float,
        marginEnd: Float
    ) {
        mMarginStart = marginStart
        mMarginEnd = marginEnd
        mLoadingPositions.clear()
        mFailedPositions.clear()
        mEffects.clear()
        mEffects.addAll(effects)

        mEffectsBitmapColorTone.clear()
        mEffectsBitmapColorTone.add(null)
        mEffectsBitmapColorTone.addAll(bitmaps)

        notifyDataSetChanged()
    }

    /**
     * Puts a colour tone's preview on the item at position, the bitmaps first kept in step with the
     * items. The item is drawn again when isForceReload is set or it had no preview yet.
     */
    fun setColorToneBitmap(position: Int, bitmap: Bitmap?, isForceReload: Boolean) {
        if (position !in mEffects.indices) return
        // Example: 5 effects and 3 bitmaps gives two null slots, so index 4 can be written.
        while (mEffectsBitmapColorTone.size < mEffects.size) {
            mEffectsBitmapColorTone.add(null)
        }
        val hadPreview = mEffectsBitmapColorTone[position] != null
        mEffectsBitmapColorTone[position] = bitmap
        if (isForceReload || !hadPreview) {
            notifyItemChanged(position)
        }
    }

    /**
     * Stores the bitmap for the currently selected row and fully rebinds it.
     */
    fun updateViewDowned(bitmap: Bitmap?) {
        mEffectsBitmapColorTone[selectedPosition] = bitmap
        notifyItemChanged(selectedPosition)
    }

    fun clearEffects() {
        mEffects.clear()
        notifyDataSetChanged()
    }

    fun setPreventSelectColor(isPrevent: Boolean) {
        isPreventSelect = isPrevent
    }

    /**
     * Fully rebinds the first item whose thumbnailPath equals path.
     */
    fun notifyListItemChangedByThumbPath(path: String) {
        val index = mEffects.indexOfFirst { it.thumbnailPath == path }
        notifyItemChanged(index)
    }

    fun notifyItemThumbsChanged(effectBase: EffectBase) {
        val index = mEffects.indexOfFirst { it.getIdentifier() == effectBase.getIdentifier() }
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
        // row in its not-downloaded state.
        val bitmap =
            BitmapFactory.decodeFile(effectBase.thumbnailPath)
        mEffectsBitmapColorTone[index] = bitmap
        notifyItemChanged(index)
    }
}
