/*
 * FrameLayout that inflates the custom-sticker menu into itself and then stacks an empty
 * full-width frame on top, stopping one menu height short of the bottom. Taps on that frame ask
 * the callback to close the menu, the snap and album buttons forward to their own callback
 * methods, and taps on the menu body are swallowed. Listeners are attached in onFinishInflate,
 * which Android calls when the view is inflated from XML. They read the callback at click time, so
 * setClickMenuCallback may come before or after.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.LayoutBasicMenuCustomStickerBinding
import com.fenrovex.cebm.miniprint.android.us.utils.dimen

class BasicMenuCustomSticker : FrameLayout {
    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    /**
     * Property initialisers run before either constructor body, so this frame already exists when
     * inflateView adds it. Being added after the binding puts it on top.
     */
    private var layoutAboveMenuCustomSticker = FrameLayout(context)

    var menuCustomStickerBinding: LayoutBasicMenuCustomStickerBinding? = null

    //onclick menu sticker
    private var clickMenuCallback: IBasicMenuCustomStickerCallback? = null

    private fun inflateView() {
        menuCustomStickerBinding = LayoutBasicMenuCustomStickerBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        val layoutParam = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The margin keeps the frame off that strip at the bottom, so its click listener does not
        // cover it.
        layoutParam.bottomMargin = context.dimen(R.dimen.bottom_menu_effect_view_height)
        addView(layoutAboveMenuCustomSticker, layoutParam)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initListener()
    }

    private fun initListener() {
        // The callback may still be null here, and then taps do nothing.
        layoutAboveMenuCustomSticker.setOnClickListener {
            clickMenuCallback?.onCloseMenu()
        }
        menuCustomStickerBinding?.btnSnapCustomSticker?.setOnClickListener {
            clickMenuCallback?.onClickSnapToStickerBasicMenu()
        }
        menuCustomStickerBinding?.btnAlbumCustomSticker?.setOnClickListener {
            clickMenuCallback?.onClickAlbumStickerBasicMenu()
        }
        // consume clicks on the menu so they don't close it
        menuCustomStickerBinding?.layoutMenuCustomSticker?.setOnClickListener {
        }
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one.
     */
    fun setClickMenuCallback(callback: IBasicMenuCustomStickerCallback) {
        this.clickMenuCallback = callback
    }
}
