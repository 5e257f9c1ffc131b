/*
 * Vertical variant of the additional-menu cell: it inflates its own layout, displays a
 * ControlEffect thumbnail and can be dimmed. updateItemAdditionalMenu is the fill step, setting
 * the image and effect type and tagging both image and root with the effect. enableView switches
 * enabled, clickable and alpha on the image, the container and the root in one pass.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType

class AdditionalVerticalMenuItem : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }


    private fun initView(context: Context?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_aditional_vertical_menu_view, this)
    }

    private var effectType: ControlEffectType? = null

    val imageView: ImageView
        get() = findViewById(R.id.ivAdditionalVerticalMenu)

    val mainContent: FrameLayout
        get() = findViewById(R.id.containerAdditionalVerticalView)

    fun setEffectType(effectType: ControlEffectType?) {
        this.effectType = effectType
    }


    fun enableView(enable: Boolean) {
        // Skips work when the root's clickable flag already matches, so a second enableView(false)
        // returns at once.
        if (this.isClickable == enable) {
            return
        }
        imageView.apply {
            isEnabled = enable
            isClickable = enable
        }
        mainContent.apply {
            isEnabled = enable
            isClickable = enable
        }
        this@AdditionalVerticalMenuItem.isEnabled = enable
        this@AdditionalVerticalMenuItem.isClickable = enable
        // Disabled cells stay visible but are faded to 30% opacity instead of being hidden.
        alpha = if (enable) {
            1.0f
        } else {
            0.3f
        }
    }

    fun updateItemAdditionalMenu(controlEffect: ControlEffect) {
        imageView.setImageResource(controlEffect.thumbnailDrawable)
        setEffectType(controlEffect.type)
        // The same ControlEffect goes on both tags, so a listener on either view can read the
        // effect back.
        imageView.tag = controlEffect
        tag = controlEffect
    }
}
