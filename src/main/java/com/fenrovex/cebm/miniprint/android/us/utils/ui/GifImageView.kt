package com.fenrovex.cebm.miniprint.android.us.utils.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose animated drawable (a GIF or an animation drawable) runs only between
 * [play] and [reset].
 */
class GifImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    fun play() {
        (drawable as? Animatable)?.start()
    }

    /** Stops the animation; it starts from its first frame at the next [play]. */
    fun reset() {
        (drawable as? Animatable)?.stop()
    }
}
