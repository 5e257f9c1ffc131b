/*
 * Extension functions that fade, slide, scale and spin views, mostly over ANIMATION_TIME_MORPH
 * with a fast-out-slow-in curve. Most functions first set the view's start values (alpha,
 * translation, scale, visibility), then cancel the running property animation and set the targets,
 * so a new call replaces one in flight. Horizontal distances pass through
 * AnimationUtil.multiplier, so a positive offset moves the other way when isRTL is set. Because
 * animate() returns the same animator for a view and setListener replaces its one listener, a
 * function that sets no listener leaves whatever an earlier call attached.
 */
@file:JvmName("AnimationUtilKt")

package com.fenrovex.cebm.miniprint.android.us.utils.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.Scrim
import com.fenrovex.cebm.miniprint.android.us.common.ui.blur.BlurView

/**
 * Restarts from fully transparent even if the scrim was partly visible; cb, when given, runs once
 * the fade reaches its end.
 */
internal fun Scrim.fadeIn(cb: (() -> Unit)? = null) {
    alpha = 0f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(1f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                cb?.invoke()
            }
        })
    }
}

/**
 * After fading to 0 the scrim is set GONE and alpha is put back to 1, so a later plain visibility
 * change shows it opaque again.
 */
internal fun Scrim.fadeOut() {
    alpha = 1f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(0f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                alpha = 1f
                visibility = View.GONE
            }
        })

    }
}

/**
 * Clears the listener so an end callback left by fadeOut cannot hide the view when this fade
 * finishes.
 */
internal fun BlurView.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(1f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(null)
    }

}

/**
 * Same end state as the Scrim version: GONE with alpha restored to 1.
 */
internal fun BlurView.fadeOut() {
    alpha = 1f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(0f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                alpha = 1f
                visibility = View.GONE
            }
        })
    }
}

/**
 * Moves the view by translateX (negated for RTL) without fading or hiding it and without touching
 * the listener, so one left by an earlier call on this view may still run at the end.
 */
internal fun View.slideCurrentOut(translateX: Float) {
    with(animate()) {
        cancel()
        translationX((AnimationUtil.multiplier * translateX))
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
    }
}

/**
 * Counterpart of the listener-less slideCurrentOut: returns translationX to 0 from wherever it is,
 * leaving alpha and visibility as they are.
 */
internal fun View.slidePrevIn() {

    with(animate()) {
        cancel()
        translationX(0f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
    }
}


/**
 * Starts transparent and offset, e.g. translateX 200f becomes -200f under RTL, then slides to 0
 * while fading to 1; doneCallback runs at the end.
 */
internal fun View.slideNextIn(translateX: Float, doneCallback: (() -> Unit)? = null) {

    alpha = 0f
    translationX = (AnimationUtil.multiplier * translateX)
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(1f)
        translationX(0f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                doneCallback?.invoke()
            }
        })
    }
}

/**
 * Unlike the one-argument overload, it snaps to 0 first, fades out while moving and sets GONE
 * before doneCallback; translationX stays at the offset, so showing the view again needs
 * slideNextIn or a reset.
 */
internal fun View.slideCurrentOut(translateX: Float, doneCallback: (() -> Unit)? = null) {

    alpha = 1f
    translationX = 0f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(0f)
        translationX(AnimationUtil.multiplier * translateX)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                doneCallback?.invoke()
            }
        })
    }
}

/**
 * Grows from the start scale (0.8 by default) to 1 around a pivot given in the view's own pixels
 * while fading in; e.g. pivotY 0 makes it unfold downward from its top edge.
 */
internal fun View.expandFadeIn(
    startScaleX: Float = AnimationUtil.ANIM_EXPAND_DOWN_WIDTH_SCALE_START_DEFAULT,
    startScaleY: Float = AnimationUtil.ANIM_EXPAND_DOWN_WIDTH_SCALE_START_DEFAULT,
    pivotX: Float,
    pivotY: Float,
    doneCallback: (() -> Unit)? = null
) {
    visibility = View.VISIBLE
    this.pivotX = pivotX
    this.pivotY = pivotY
    scaleX = startScaleX
    scaleY = startScaleY
    alpha = 0f
    with(animate()) {
        cancel()
        scaleX(1f)
        scaleY(1f)
        alpha(1f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                doneCallback?.invoke()
            }
        })
    }
}

/**
 * Mirror of expandFadeIn that ends GONE with scale and alpha left at their end values, so it is
 * expandFadeIn's resets that make the view show properly again.
 */
internal fun View.shrinkFadeOut(
    endScaleX: Float = AnimationUtil.ANIM_EXPAND_DOWN_WIDTH_SCALE_START_DEFAULT,
    endScaleY: Float = AnimationUtil.ANIM_EXPAND_DOWN_WIDTH_SCALE_START_DEFAULT,
    pivotX: Float,
    pivotY: Float,
    doneCallback: (() -> Unit)? = null
) {
    visibility = View.VISIBLE
    this.pivotX = pivotX
    this.pivotY = pivotY
    scaleX = 1f
    scaleY = 1f
    alpha = 1f
    with(animate()) {
        cancel()
        scaleX(endScaleX)
        scaleY(endScaleY)
        alpha(0f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                doneCallback?.invoke()
            }
        })
    }
}

/**
 * Plays the printing_progress tween with a constant-speed interpolator; this Animation is attached
 * to the view apart from animate(), so the property-animator cancels in this file do not stop it.
 */
internal fun View.twirl() {
    val animation = AnimationUtils.loadAnimation(PhotoPrinterApplication.getInstance(), R.anim.printing_progress)
    animation.interpolator = LinearInterpolator()
    startAnimation(animation)
    visibility = View.VISIBLE
}

/**
 * Grows horizontally from zero width with the left edge fixed; no duration is set here, so the
 * animator uses whatever duration it currently holds.
 */
internal fun View.expandToAppear(
    width: Float,
    onAnimationStart: () -> Unit
) {
    scaleX = 0f
    pivotX = 0f
    with(animate()) {
        scaleX(1f)
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                onAnimationStart.invoke()
            }
        })
    }
}

/**
 * Shrinks toward the left edge; the view stays VISIBLE at scaleX 0, so any hiding is left to
 * onAnimationEnd.
 */
internal fun View.collapseToHide(
    width: Float,
    onAnimationStart: () -> Unit,
    onAnimationEnd: () -> Unit
) {
    scaleX = 1f
    pivotX = 0f
    with(animate()) {
        scaleX(0f)
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                onAnimationStart.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd.invoke()
            }
        })
    }
}

/**
 * Clears the listener so a pending fadeOut end callback cannot make the view INVISIBLE after this
 * fade.
 */
internal fun View.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(1f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(null)
    }
}

/**
 * Unlike the Scrim and BlurView versions it ends INVISIBLE, so the view keeps its layout space;
 * alpha returns to 1 for the next show.
 */
internal fun View.fadeOut() {
    alpha = 1f
    visibility = View.VISIBLE
    with(animate()) {
        cancel()
        alpha(0f)
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                alpha = 1f
                visibility = View.INVISIBLE
            }
        })
    }
}

/**
 * Cancelling before the assignments means no running property animation keeps changing alpha
 * afterward, leaving the view opaque and VISIBLE.
 */
internal fun View.showImmediate() {
    animate().cancel()
    alpha = 1f
    visibility = View.VISIBLE
}

/**
 * deltaX is an absolute translationX target, not a relative move: e.g. 0 brings the view back to
 * its layout position; the duration comes from the caller.
 */
internal fun View.slideToShowViewOnOff(
    deltaX: Float,
    durationAnimation : Long,
    onAnimationStart : () -> Unit,
    onAnimationEnd : () -> Unit
) {
    with(animate()) {
        cancel()
        translationX(AnimationUtil.multiplier * deltaX)
        duration = durationAnimation
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {

                onAnimationStart.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {

                onAnimationEnd.invoke()
            }
        })
    }

}

/**
 * Starts translateOffset pixels away (below when positive) and moves to 0; vertical motion is not
 * mirrored for RTL.
 */
internal fun View.slideInBottom(translateOffset: Float, doneCallback: (() -> Unit)? = null) {
    visibility = View.VISIBLE
    translationY = translateOffset
    with(animate()) {
        cancel()
        duration = AnimationUtil.ANIMATION_TIME_MORPH
        interpolator = FastOutSlowInInterpolator()
        translationY(0f)
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                doneCallback?.invoke()
            }
        })
    }
}

/**
 * With isHide the view starts at 1 (0.5 if isDisable) and fades to 0; otherwise it starts at 0 and
 * fades to 0.5 when disabled or 1. deltaX is an absolute target, used as translationY when
 * isTranslateVertical, else as translationX mirrored for RTL.
 */
fun View.animationTranslateShowFlash(
    deltaX: Float,
    durationAnimation: Long = 300L,
    isHide: Boolean = false,
    isTranslateVertical: Boolean = false,
    isDisable: Boolean = false,
    onAnimationEnd: (() -> Unit)? = null
) {
    if (isHide) {
        //when is hide always show icon, when clicked and set to disable, make it transparency = 0.5f
        alpha = if (isDisable) {
            0.5f
        } else {
            1f
        }
    } else {
        alpha = 0f
    }
    animate()?.apply {
        cancel()
        if (isHide) {
            //always hide, when disabled, not keep state with alpha = 0.5f
            alpha(0f)
        } else if (isDisable) {
            alpha(0.5F)
        } else {
            alpha(1f)
        }
        if (isTranslateVertical) {
            translationY(deltaX)
        } else {
            translationX((AnimationUtil.multiplier * (deltaX)))
        }
        duration = durationAnimation
        interpolator = FastOutSlowInInterpolator()
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
        })
    }
}

/**
 * Replaces any listener on this animator; a null callback is skipped. The listener stays on the
 * view's animator for later animations until replaced or cleared.
 */
internal fun ViewPropertyAnimator.listenStartEnd(
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null
) {
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationStart(animation: Animator) {
            onStart?.invoke()
        }
    })
}

/**
 * Same as listenStartEnd with no start callback, so it also drops any earlier start listener.
 */
internal fun ViewPropertyAnimator.listenEnd(
    onEnd: (() -> Unit)? = null
) {
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    })
}

/**
 * Uses a tween AlphaAnimation rather than animate(), so the view's alpha property itself is not
 * changed by this fade.
 */
fun View.fadeInAnimation(animateDuration: Long = AnimationUtil.ANIMATION_TIME_MORPH) {
    visibility = View.VISIBLE
    val animation: Animation = AlphaAnimation(0.0f, 1.0f)
    animation.duration = animateDuration
    startAnimation(animation)
}

/**
 * Visibility takes its final value at once while the tween draws the fade; the view is unclickable
 * during the fade and ends clickable even if it was not before the call.
 */
fun View.fadeOutAnimation(
    displayStatus: Int = View.INVISIBLE,
    animateDuration: Long = AnimationUtil.ANIMATION_TIME_MORPH
) {
    isClickable = false
    visibility = displayStatus
    val animation: Animation = AlphaAnimation(1.0f, 0.0f)
    animation.duration = animateDuration
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            isClickable = false
        }
        override fun onAnimationEnd(animation: Animation?) {
            isClickable = true
        }
        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    startAnimation(animation)
}
