/*
 * A menu entry view that shows an icon, an optional name label, a selection indicator and a
 * download spinner over a gray overlay. setEffectType and setVisibleIndicatorSelect only store
 * state, which setSelected reads later, so both must be set before a selection change for it to
 * take effect. The slider-style and brush types mark their icon and label as selected instead of
 * showing the indicator.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

class MenuItemView : FrameLayout {
    private var effectType: ControlEffectType? = null
    private var isShowIndicatorSelected = false
    private var indicatorSelected: View? = null
    private var ivItemMenu: ImageView? = null
    private var tvEffectName: LabelView? = null
    private var pbDownloading: ProgressBar? = null
    private var grayOverlay: View? = null

    /**
     * Types in this array or in brushEffects never show the indicator when selected; their icon
     * and label carry the selected state instead.
     */
    private val noneIndicatorItems = arrayOf(
        ControlEffectType.BRIGHTNESS,
        ControlEffectType.CONTRAST,
        ControlEffectType.RGB,
        ControlEffectType.SATURATION,
        ControlEffectType.REMOVE_BORDER_COLLAGE,
        ControlEffectType.BACKGROUND_BORDER_COLLAGE,
        ControlEffectType.THICKNESS_BORDER_COLLAGE,
        ControlEffectType.CORNER_BORDER_COLLAGE
    )

    private val brushEffects = arrayOf(
        ControlEffectType.PEN_DRAW,
        ControlEffectType.ERASER_DRAW,
        ControlEffectType.COLOR
    )

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    /**
     * Inflates view_menu_item into this FrameLayout and caches its child views; a field stays null
     * if the layout lacks that id.
     */
    private fun initView(_context: Context?) {
        LayoutInflater.from(_context).inflate(R.layout.view_menu_item, this)
        indicatorSelected = findViewById(R.id.indicatorSelected)
        ivItemMenu = findViewById(R.id.ivItemMenu)
        tvEffectName = findViewById(R.id.tvEffectName)
        pbDownloading = findViewById(R.id.pbDownloading)
        grayOverlay = findViewById(R.id.grayOverlay)
    }

    fun setEffectType(effectType: ControlEffectType?) {
        this.effectType = effectType
    }

    fun setVisibleIndicatorSelect(isShow: Boolean) {
        isShowIndicatorSelected = isShow
    }

    /**
     * Sets the indicator directly for any effect type; a later setSelected call overwrites what
     * this sets.
     */
    fun setVisibleIndicator(isShow: Boolean) {
        indicatorSelected?.let {
            it.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (noneIndicatorItems.contains(effectType) || brushEffects.contains(effectType)) {
            indicatorSelected?.visibility = View.INVISIBLE
            ivItemMenu?.isSelected = selected
            tvEffectName?.isSelected = selected
        } else {
            // the indicator is only shown while the effect name is hidden
            indicatorSelected?.let {
                // Example: for a type outside both arrays, with isShowIndicatorSelected true and
                // an empty name (label GONE), selecting shows the indicator. A non-empty name
                // keeps the indicator hidden.
                it.visibility = if (selected && isShowIndicatorSelected &&
                    tvEffectName?.visibility != View.VISIBLE) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * INVISIBLE keeps the space of the spinner and overlay, so hiding them does not shift the
     * layout.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            pbDownloading?.visibility = View.VISIBLE
            grayOverlay?.visibility = View.VISIBLE
        } else {
            pbDownloading?.visibility = View.INVISIBLE
            grayOverlay?.visibility = View.INVISIBLE
        }
    }

    /**
     * Falls back to a new ImageView that is not attached to this layout, so callers always get a
     * non-null view.
     */
    fun getImageView(): ImageView {
        return ivItemMenu ?: ImageView(context)
    }

    fun setEffectName(content: String) {
        tvEffectName?.setText(content)
        // An empty name hides the label with GONE, which also lets setSelected show the indicator.
        tvEffectName?.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
    }

    fun enableView(enable: Boolean) {
        // This view's clickable flag records the last state applied, so a call that matches it
        // changes nothing. Otherwise the icon and this view switch together, and alpha drops to
        // 0.3 when disabled.
        if (this.isClickable != enable) {
            getImageView().apply {
                isEnabled = enable
                isClickable = enable
            }
            isClickable = enable
            alpha = if (enable) 1f else 0.3f
        }
    }
}
