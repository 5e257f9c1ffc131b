/*
 * Binds one effect menu item: preview images loaded through Glide into MenuItemView's image view,
 * a drawn heart or circle swatch, the name, the enabled state, the selection state and the
 * download or reload badge. The nested EffectLayoutManager is a horizontal LinearLayoutManager
 * with three sizing modes. AUTO defers entirely to the base class. DISTRIBUTE spreads items evenly
 * across the width and scrolls only when they cannot all fit. FIT_ALL splits the width among four
 * equal items and a wider item at position 2. The computed sizes and padding are cached against
 * lastWidth and lastItemCount and refreshed in onLayoutChildren before the base layout measures
 * the children.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectBase
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.getContext
import kotlinx.android.extensions.LayoutContainer

class EffectViewHolder(
    override val containerView: View,
    private val clickItemCallback: (Int) -> Unit,
    safetyClickListener: SafetyClickListener?
) : RecyclerView.ViewHolder(
    containerView
), LayoutContainer {
    /**
     * These initial instances are placeholders. init replaces them with the views found in
     * containerView.
     */
    private var viewMenuItem: MenuItemView = MenuItemView(containerView.context)
    private var ivDownload: ImageView = ImageView(containerView.context)
    private var ivItemMenu: ImageView = ImageView(containerView.context)

    init {
        // When safetyClickListener is null, no click handler is installed on the item.
        safetyClickListener?.setViewClickListener(containerView) {
            adapterPosition.checkNoPosition(clickItemCallback)
        }
        viewMenuItem = containerView.findViewById(R.id.viewMenuItem)
        ivDownload = containerView.findViewById(R.id.ivDownload)
        ivItemMenu = containerView.findViewById(R.id.ivItemMenu)
    }

    fun setMargin(marginStart: Float, marginEnd: Float, isShowMarginAtFirstItem: Boolean) {
        val layout = containerView.layoutParams as? ViewGroup.MarginLayoutParams
        if (layout != null) {
            // adapterPosition is read when this is called, so only the item currently at position
            // 0 loses its start margin.
            layout.marginStart =
                if (adapterPosition == 0
                    && !isShowMarginAtFirstItem
                ) 0 else marginStart.toInt()
            layout.marginEnd = marginEnd.toInt()
        }
        containerView.layoutParams = layout
    }

    /**
     * Disk caching is turned off, so each preview is decoded fresh from its source rather than
     * from disk.
     */
    fun bindData(resourceImage: Any) {
        GlideApp.with(getContext())
            .load(resourceImage)
            .placeholder(R.drawable.ic_no_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .error(R.drawable.ic_no_image)
            .into(viewMenuItem.getImageView())
    }

    /**
     * The bitmap is cropped to a circle for color-tone previews.
     */
    fun bindDataColorTone(bitmap: Bitmap?) {
        GlideApp.with(getContext())
            .load(bitmap)
            .placeholder(R.drawable.ic_no_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.ic_no_image)
            .circleCrop()
            .into(viewMenuItem.getImageView())
    }

    fun bindColorStickerData(isHeart: Boolean) {
        // The bitmap is a square whose side is bottom_menu_effect_view_height.
        val width = getContext().dimen(R.dimen.bottom_menu_effect_view_height)
        val height = getContext().dimen(R.dimen.bottom_menu_effect_view_height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Draw the circle or heart here
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }

        val paintStroke = Paint().apply {
            strokeWidth =
                getContext().resources.getDimension(R.dimen.precut_color_sticker_category_round_line_stroke)
            style = Paint.Style.STROKE
            color = getContext().resources.getColor(R.color.precut_mask_overlay_circle_color)
        }

        if (isHeart) {
            // Draw a heart shape
            val heartPath = Path()
            // size is width / 3, so the heart is 2/3 of the bitmap tall. For a width of 90: size
            // 30, heart height 60, heart width 60 * 108 / 93 ≈ 69.7.
            addHeartPath(heartPath, width / 2f, height / 2f, width / 3f)
            canvas.drawPath(heartPath, paint)
            canvas.drawPath(heartPath, paintStroke)
        } else {
            // The circle's diameter is also 2/3 of the width, matching the heart's height.
            val radius = width / 3f
            // Draw a circle.
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
            canvas.drawCircle(width / 2f, height / 2f, radius, paintStroke)
        }
        GlideApp.with(getContext())
            .load(bitmap)
            .placeholder(R.drawable.ic_no_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(false)
            .error(R.drawable.ic_no_image)
            .into(viewMenuItem.getImageView())
    }

    /**
     * Traces the right half from the top notch, down to the bottom tip, then mirrors it back up
     * the left. top is moved down 7 grid units because the lobe curves rise 7 units above it, so
     * the shape spans exactly centerY ± heartHeight / 2 and centerX ± heartWidth / 2. With size 30
     * and centerY 45: heartHeight is 60, top is 45 − 30 + 4.52 = 19.52, the lobes peak at 15 and
     * the tip sits at 75.
     */
    fun addHeartPath(path: Path, centerX: Float, centerY: Float, size: Float) {
        //This will draw the heart.
        // The shape is laid out on a 108 x 93 grid scaled to the requested size
        val heartHeight = size * 2f
        val heartWidth = heartHeight * 108 / 93
        val top = centerY - heartHeight / 2 + 7 * heartHeight / 93
        val bottom = centerY + heartHeight / 2
        path.moveTo(centerX, top) // Starting point at the top
        path.cubicTo(
            centerX + heartWidth * 6 / 108,
            top - 5 * heartHeight / 93,
            centerX + 13 * heartWidth / 108,
            top - 7 * heartHeight / 93,
            centerX + 21 * heartWidth / 108,
            top - 7 * heartHeight / 93
        )
        // This reaches the widest point, 54 of 108 units right of center, 24 units below top.
        path.cubicTo(
            centerX + 39 * heartWidth / 108,
            top - 7 * heartHeight / 93,
            centerX + 54 * heartWidth / 108,
            top + 6 * heartHeight / 93,
            centerX + 54 * heartWidth / 108,
            top + 24 * heartHeight / 93
        )
        path.cubicTo(
            centerX + 54 * heartWidth / 108,
            top + 50 * heartHeight / 93,
            centerX + 34 * heartWidth / 108,
            top + 64 * heartHeight / 93,
            centerX + 24 * heartWidth / 108,
            top + 72 * heartHeight / 93
        )
        // The curve ends at the bottom tip, directly below the start point.
        path.cubicTo(
            centerX + 13 * heartWidth / 108,
            top + 81 * heartHeight / 93,
            centerX + 1 * heartWidth / 108,
            bottom,
            centerX,
            bottom
        )
        // The left half repeats the right half's offsets with negated x, in reverse order.
        path.cubicTo(
            centerX - 1 * heartWidth / 108,
            bottom,
            centerX - 13 * heartWidth / 108,
            top + 81 * heartHeight / 93,
            centerX - 24 * heartWidth / 108,
            top + 72 * heartHeight / 93
        )
        path.cubicTo(
            centerX - 34 * heartWidth / 108,
            top + 64 * heartHeight / 93,
            centerX - 54 * heartWidth / 108,
            top + 50 * heartHeight / 93,
            centerX - 54 * heartWidth / 108,
            top + 24 * heartHeight / 93
        )
        path.cubicTo(
            centerX - 54 * heartWidth / 108,
            top + 6 * heartHeight / 93,
            centerX - 39 * heartWidth / 108,
            top - 7 * heartHeight / 93,
            centerX - 21 * heartWidth / 108,
            top - 7 * heartHeight / 93
        )
        path.cubicTo(
            centerX - 13 * heartWidth / 108,
            top - 7 * heartHeight / 93,
            centerX - heartWidth * 6 / 108,
            top - heartHeight * 5 / 93,
            centerX,
            top
        )
        path.close()
    }

    fun bindDataResource(resourceImage: Int) {
        viewMenuItem.getImageView().setImageResource(resourceImage)
    }

    fun bindDataName(name: String) {
        viewMenuItem.setEffectName(name)
    }

    fun bindStateView(alpha: Float) {
        // Only an alpha of exactly 1.0 enables the item. Any other value disables it.
        viewMenuItem.enableView(alpha == 1.0f)
    }

    fun setSelected(
        effectType: ControlEffectType?,
        selected: Boolean,
        isShowIndicatorSelected: Boolean
    ) {
        viewMenuItem.apply {
            setVisibleIndicatorSelect(isShowIndicatorSelected)
            setEffectType(effectType)
            setSelected(selected)
        }
    }

    fun showLoading(loading: Boolean) {
        viewMenuItem.showLoading(loading)
    }

    fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean, effect: EffectBase) {
        // The border color frame never shows a badge, whatever the download flags say.
        if (effect is FrameInfo && effect.effectID == SpecialFrameID.BORDER_COLOR_FRAME) {
            ivDownload.visibility = View.INVISIBLE
        } else if (isDownloaded) {
            ivDownload.visibility = View.INVISIBLE
        } else {
            // A failed download shows the reload icon instead of the download icon.
            if (isFailed) {
                ivDownload.setImageResource(R.drawable.ic_reload)
            } else {
                ivDownload.setImageResource(R.drawable.ic_download)
            }
            ivDownload.visibility = View.VISIBLE
        }
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        viewMenuItem.getImageView().scaleType = scaleType
    }

    fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
        // The filter tints ivItemMenu, not the preview image inside viewMenuItem.
        ivItemMenu.setColorFilter(color, mode)
    }

    fun clearColorFilter() {
        ivItemMenu.clearColorFilter()
    }

    class EffectLayoutManager(val context: Context) :
        LinearLayoutManager(context, HORIZONTAL, false) {

        enum class SizingMode {
            AUTO, DISTRIBUTE, FIT_ALL
        }

        /**
         * Resetting the caches forces the next onLayoutChildren to recompute sizes for the new
         * mode.
         */
        var sizingMode: SizingMode = SizingMode.AUTO
            set(value) {
                field = value
                lastWidth = -1
                lastItemCount = 0
            }

        private var maxItemCount = 0
        private var itemSize = 0
        private var padding = 0
        private var lastWidth: Int = -1
        private var lastItemCount: Int = 0

        /**
         * Uses integer division. With thresholds of 72 and 42 px and a width of 360: (360 + 42) /
         * 72 = 5, minus 1 gives 4 items. The floor of 0 covers very narrow widths.
         */
        private fun recomputeMaxItems() {
            val itemSizeThreshold =
                CommonUtil.toPixel(context, 72).toInt()
            val dividerWidth =
                CommonUtil.toPixel(context, 42).toInt()
            maxItemCount = ((width + dividerWidth) / itemSizeThreshold - 1).coerceAtLeast(0)
            lastWidth = width
        }

        /**
         * If there are more items than fit, the item size is derived from maxItemCount. With a
         * width of 360, max 4 and defaultItemSize 21: itemSize = 381 / 5 = 76 and padding = 38 −
         * 21 = 17. Otherwise the spare width is shared out. For 3 items: padding = (360 − 126) / 4
         * / 2 = 29 and itemSize = 100, so the three items plus the side padding fill 358 of 360.
         */
        private fun recomputeChildrenSize() {
            val dividerWidth =
                CommonUtil.toPixel(context, 42).toInt()
            val defaultItemSize = dividerWidth / 2
            val itemsCount = itemCount
            // With no items, the sizes and lastItemCount are left as they were.
            if (itemCount == 0) {
                return
            }
            lastItemCount = itemsCount
            if (itemsCount > maxItemCount) {
                itemSize = (width + defaultItemSize) / (maxItemCount + 1)
                padding = itemSize / 2 - defaultItemSize
            } else {
                padding = (width - dividerWidth * itemsCount) / (itemsCount + 1) / 2
                itemSize = dividerWidth + padding + padding
            }
        }

        /**
         * This depends only on width, not on item count. With a width of 400, a capture of 60 and
         * a divider of 42: padding = 172 / 12 = 14 and itemSize = 284 / 4 = 71. Position 2 gets 60
         * + 28 = 88, so 4 × 71 + 88 + 2 × 14 of side padding = 400.
         */
        private fun recomputeFitAll() {
            val dividerWidth =
                CommonUtil.toPixel(context, 42).toInt()
            val defaultItemSize = context.dimen(R.dimen.camera_screen_capture)
            padding = (width - defaultItemSize - dividerWidth * 4) / 12
            itemSize = (width - defaultItemSize - padding * 4) / 4
            lastWidth = width
        }

        /**
         * In the computed modes, the cached padding replaces the view's own padding as the layout
         * bounds.
         */
        override fun getPaddingLeft(): Int = when (sizingMode) {
            SizingMode.DISTRIBUTE, SizingMode.FIT_ALL -> padding
            SizingMode.AUTO -> super.getPaddingLeft()
        }


        override fun getPaddingRight(): Int = when (sizingMode) {
            SizingMode.DISTRIBUTE, SizingMode.FIT_ALL -> padding
            SizingMode.AUTO -> super.getPaddingRight()
        }

        /**
         * Sizes must be recomputed before super lays out and measures the children. A width change
         * recomputes both the fit count and the sizes. A count change alone recomputes only the
         * sizes, and it is skipped if the width branch already updated lastItemCount.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
            if (sizingMode == SizingMode.DISTRIBUTE) {
                if (lastWidth != width) {
                    recomputeMaxItems()
                    recomputeChildrenSize()
                }
                if (lastItemCount != itemCount) {
                    recomputeChildrenSize()
                }
            }
            if (sizingMode == SizingMode.FIT_ALL && lastWidth != width) {
                recomputeFitAll()
            }
            super.onLayoutChildren(recycler, state)
        }

        override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
            when (sizingMode) {
                SizingMode.DISTRIBUTE -> {
                    // widthUsed and heightUsed are ignored here. Every child is forced to itemSize
                    // by the full height, and a child already at that size is not measured again.
                    val specWidth = View.MeasureSpec.makeMeasureSpec(itemSize, View.MeasureSpec.EXACTLY)
                    val specHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                    if (child.width != itemSize || child.height != height) {
                        child.measure(specWidth, specHeight)
                    }
                }
                SizingMode.FIT_ALL -> {
                    val itemSize =
                        if (getPosition(child) == 2) context.dimen(R.dimen.camera_screen_capture) + padding * 2 else itemSize
                    val specWidth = View.MeasureSpec.makeMeasureSpec(itemSize, View.MeasureSpec.EXACTLY)
                    val specHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                    if (child.width != itemSize || child.height != height) {
                        child.measure(specWidth, specHeight)
                    }
                }

                SizingMode.AUTO -> super.measureChildWithMargins(child, widthUsed, heightUsed)
            }
        }

        override fun canScrollHorizontally(): Boolean = when (sizingMode) {
            // Scrolling is allowed only when the items overflow the computed fit count. FIT_ALL
            // always sizes everything to fit, so it never scrolls.
            SizingMode.DISTRIBUTE -> itemCount > maxItemCount
            SizingMode.FIT_ALL -> false
            SizingMode.AUTO -> super.canScrollHorizontally()
        }
    }
}
