/*
 * Draws a yellow stroked focus rectangle over a camera preview, either around the last touch point
 * or around the last face in the latest ML Kit list, and fades the whole view out shortly after
 * each placement. Touches, setListFace results and a delayed runnable move mMode between touch
 * focus and face detection. onDraw schedules the fade once each time a mode's flag is raised. Face
 * coordinates pass through scale, translateX and translateY, which use scaleFactor and offsets
 * from updateTransformationIfNeeded; until that runs, they use a factor of 1 and no offsets.
 */
package com.fenrovex.cebm.miniprint.android.us.facedetection

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.R
import com.google.common.base.Preconditions
import com.google.mlkit.vision.face.Face

class FaceDetectView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * Face box in view pixels. It is zeroed when the face count changes and otherwise animated
     * from its current edges, so after a reset it grows out of the top-left corner.
     */
    private val mRectFFaceDetect = RectF()

    private val mRectFTouch = RectF()

    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Last element of the latest face list, or null; the mode-change runnable only acts when this
     * is non-null.
     */
    private var face: Face? = null

    /**
     * Face count from the previous setListFace call; a different count sets mIsChangeFace, which
     * resets the box and fires the focus callback.
     */
    private var mSizeFaces: Int = 0

    private var mIsChangeFace: Boolean = false

    /**
     * Preview size as passed to setListFace, used for the mapping and mirroring instead of the
     * view's measured size.
     */
    private var mWidthParent: Int = 0

    private var mHeightParent: Int = 0

    /**
     * Detector image size from setImageSourceInfo, treated as rotated, so mHeightDetect spans the
     * view width.
     */
    private var mWidthDetect: Int = 0

    private var mHeightDetect: Int = 0

    private var mFlagFlipped: Boolean = false

    private var mTouchX: Float = 0f

    private var mTouchY: Float = 0f

    /**
     * True means the next face-mode draw schedules the fade and cancels the pending mode switch;
     * onDraw clears it so this happens once.
     */
    private var mFlagModeAutoFaceDetect = true

    /**
     * One-shot permission for setListFace to jump from touch focus to face detection; cleared on
     * use and restored only by resetModeFaceDetection.
     */
    private var mFlagModeTouchFocus = true

    private var mFlagFirst = true

    private var mMode = MODE_TOUCH_FOCUS

    /**
     * Half-size of the touch box when a touch animation starts; setRectFocus uses it as the full
     * side instead.
     */
    private val mSizeRecFBefore = resources.getDimension(R.dimen.size_recf_before)

    private val mSizeRecFLate = resources.getDimension(R.dimen.size_recf_after)

    /**
     * Keys shared by the PropertyValuesHolder objects and getAnimatedValue; a mismatched key
     * returns null and the Float cast throws.
     */
    private val mPropertyLeft = "left"
    private val mPropertyTop = "top"
    private val mPropertyRight = "right"
    private val mPropertyBottom = "bottom"

    private var animatorFaceDetection: ValueAnimator? = null
    private var animatorTouchFocus: ValueAnimator? = null

    /**
     * Divisors for the face box's width and height; while they are 1 the box reaches a full scaled
     * width on each side of the center.
     */
    private var mRatioLeft = 1F
    private var mRatioTop = 1F
    private var mRatioRight = 1F
    private var mRatioBottom = 1F

    /**
     * Scales, subtracts the crop offset, then mirrors if flipped. Example: scaleFactor 3, offset
     * 180, x 100 gives 120, or 960 when flipped with mWidthParent 1080.
     */
    fun translateX(x: Float): Float {
        if (mFlagFlipped) {
            return mWidthParent - (scale(x) - postScaleWidthOffset)
        }
        return scale(x) - postScaleWidthOffset
    }

    fun translateY(y: Float): Float {
        return scale(y) - postScaleHeightOffset
    }

    private var scaleFactor: Float = 1.0f

    /**
     * Half the scaled image overflow cropped from each side; at most one of the two offsets is
     * nonzero after a computation.
     */
    private var postScaleWidthOffset: Float = 0f

    private var postScaleHeightOffset: Float = 0f

    /**
     * Raised by setImageSourceInfo so the next onDraw recomputes the mapping with the current
     * parent size.
     */
    private var needUpdateTransformation = true

    private val lock = Any()

    private val transformationMatrix = Matrix()

    companion object {
        private const val TIME_ALPHA_ANIMATION = 500L
        private const val TIME_DETECT_ANIMATION = 100L
        private const val TIME_FOCUS_ANIMATION = 300L
        private const val TIME_DELAY_HIDE_FOCUS = 2000L
        private const val MODE_TOUCH_FOCUS = 1
        private const val MODE_AUTO_FACE_DETECT = 2
        private const val TIME_DELAY_RESET = 1000L
        private const val TIME_DELAY = 5000L
    }

    // Switches back to face detection mode once a face is known
    private val mRunnableChangeMode = Runnable {
        if (face != null) {
            // end() snaps the touch box to its final edges before face mode takes over.
            animatorTouchFocus?.end()
            mMode = MODE_AUTO_FACE_DETECT
            mFlagModeAutoFaceDetect = true
            // Restores visibility lost to an earlier fade; the raised flag makes onDraw schedule a
            // new one.
            alpha = 1f
        }
    }

    init {
        mPaint.color = Color.YELLOW
        mPaint.strokeWidth = 3.0f
        mPaint.style = Paint.Style.STROKE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centers the touch box in the view with half-size mSizeRecFLate.
        mTouchX = width / 2.0f
        mTouchY = height / 2.0f
        mRectFTouch.left = mTouchX - mSizeRecFLate
        mRectFTouch.top = mTouchY - mSizeRecFLate
        mRectFTouch.right = mTouchX + mSizeRecFLate
        mRectFTouch.bottom = mTouchY + mSizeRecFLate
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Cancels the pending switch and any running fade so the new box stays visible for a fresh
        // delay.
        removeCallbacks(mRunnableChangeMode)
        animate().cancel()
        // end() snaps the previous animation to its last edges; removing its listeners stops it
        // from writing mRectFTouch while the new animator runs.
        animatorTouchFocus?.end()
        animatorTouchFocus?.removeAllUpdateListeners()

        mTouchX = event.x
        mTouchY = event.y

        mFlagFirst = true

        mMode = MODE_TOUCH_FOCUS
        alpha = 1f
        // After TIME_DELAY ms the runnable returns to face detection if a face has been seen.
        postDelayed(mRunnableChangeMode, TIME_DELAY)

        // Each edge moves from a half-size of mSizeRecFBefore to mSizeRecFLate around the touch,
        // over TIME_FOCUS_ANIMATION ms.
        val pvhLeft = PropertyValuesHolder.ofFloat(
            mPropertyLeft,
            mTouchX - mSizeRecFBefore,
            mTouchX - mSizeRecFLate
        )

        val pvhTop = PropertyValuesHolder.ofFloat(
            mPropertyTop,
            mTouchY - mSizeRecFBefore,
            mTouchY - mSizeRecFLate
        )

        val pvhRight = PropertyValuesHolder.ofFloat(
            mPropertyRight,
            mTouchX + mSizeRecFBefore,
            mTouchX + mSizeRecFLate
        )

        val pvhBottom = PropertyValuesHolder.ofFloat(
            mPropertyBottom,
            mTouchY + mSizeRecFBefore,
            mTouchY + mSizeRecFLate
        )

        animatorTouchFocus = ValueAnimator.ofPropertyValuesHolder(
            pvhLeft,
            pvhTop,
            pvhRight,
            pvhBottom
        )
        animatorTouchFocus?.duration = TIME_FOCUS_ANIMATION
        animatorTouchFocus?.addUpdateListener {
            mRectFTouch.left = it.getAnimatedValue(mPropertyLeft) as Float
            mRectFTouch.top = it.getAnimatedValue(mPropertyTop) as Float
            mRectFTouch.right = it.getAnimatedValue(mPropertyRight) as Float
            mRectFTouch.bottom = it.getAnimatedValue(mPropertyBottom) as Float
            invalidate()
        }
        animatorTouchFocus?.start()
        return super.onTouchEvent(event)
    }

    private val facePositionPaint = Paint()

    init {
        facePositionPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        // Recomputes the mapping when it was flagged or scaleFactor is 0.
        updateTransformationIfNeeded()
        when (mMode) {
            MODE_AUTO_FACE_DETECT -> {
                canvas.drawRect(
                    mRectFFaceDetect.left,
                    mRectFFaceDetect.top,
                    mRectFFaceDetect.right,
                    mRectFFaceDetect.bottom,
                    mPaint
                )
                if (mFlagModeAutoFaceDetect) {
                    // Fades the view to transparent over 500 ms after a 2000 ms pause; the flag
                    // check keeps every redraw from restarting it.
                    animate()
                        .alpha(0f)
                        .setDuration(TIME_ALPHA_ANIMATION)
                        .setStartDelay(TIME_DELAY_HIDE_FOCUS)
                        .start()
                    mFlagModeAutoFaceDetect = false
                    // The box is already shown in face mode, so the timed switch is dropped.
                    removeCallbacks(mRunnableChangeMode)
                }
            }
            MODE_TOUCH_FOCUS -> {
                canvas.drawRect(
                    mRectFTouch.left,
                    mRectFTouch.top,
                    mRectFTouch.right,
                    mRectFTouch.bottom,
                    mPaint
                )
                if (mFlagFirst) {
                    animate()
                        .alpha(0f)
                        .setDuration(TIME_ALPHA_ANIMATION)
                        .setStartDelay(TIME_DELAY_HIDE_FOCUS)
                        .start()
                    mFlagFirst = false
                }
            }
        }
        super.onDraw(canvas)
    }

    fun setListFace(
        list: List<Face>,
        width: Int,
        height: Int,
        isFrontCamera: Boolean,
        currentRotation: Int,
        callBackAreaFocus: () -> Unit
    ) {
        // Only the last face in the list is tracked.
        face = if (list.isNotEmpty()) list[list.lastIndex] else null
        mIsChangeFace = mSizeFaces != list.size
        mSizeFaces = list.size
        mWidthParent = width
        mHeightParent = height
        // Stops the previous box animation at its target so the next one starts from settled
        // edges.
        animatorFaceDetection?.end()
        // Divisors for the face box size, depending on the sensor rotation
        when (currentRotation) {
            // At 0 or 180 the box spans two thirds of the scaled face width and its full scaled
            // height; 90 and 270 swap this, and other values keep the previous divisors.
            0 -> {
                mRatioLeft = 3F
                mRatioTop = 2F
                mRatioRight = 3F
                mRatioBottom = 2F
            }
            90 -> {
                mRatioLeft = 2F
                mRatioTop = 3F
                mRatioRight = 2F
                mRatioBottom = 3F
            }
            180 -> {
                mRatioLeft = 3F
                mRatioTop = 2F
                mRatioRight = 3F
                mRatioBottom = 2F
            }
            270 -> {
                mRatioLeft = 2F
                mRatioTop = 3F
                mRatioRight = 2F
                mRatioBottom = 3F
            }
        }
        if (mMode == MODE_AUTO_FACE_DETECT) {
            val faceLastDetected = face
            if (mIsChangeFace || list.isEmpty() || faceLastDetected == null
            ) {
                animatorFaceDetection?.end()
                // A new face count or no face clears the box and raises the flag, so the next draw
                // schedules a fresh fade.
                mRectFFaceDetect.set(0f, 0f, 0f, 0f)
                invalidate()
                mFlagModeAutoFaceDetect = true
                alpha = 1f
            } else {
                // Both edges start at the mapped center; the size comes from the offsets below.
                // Example: center x 200, width 300, ratio 3, scaleFactor 3, offset 180 gives
                // center 420, left 120, right 720.
                val left = translateX(faceLastDetected.boundingBox.centerX().toFloat())
                val top = translateY(faceLastDetected.boundingBox.centerY().toFloat())
                val right = translateX(faceLastDetected.boundingBox.centerX().toFloat())
                val bottom = translateY(faceLastDetected.boundingBox.centerY().toFloat())
                val correctLeft =
                    left - scale(faceLastDetected.boundingBox.width().toFloat() / mRatioLeft)
                val correctTop =
                    top - scale(faceLastDetected.boundingBox.height().toFloat() / mRatioTop)
                val correctRight =
                    right + scale(faceLastDetected.boundingBox.width().toFloat() / mRatioRight)
                val correctBottom =
                    bottom + scale(faceLastDetected.boundingBox.height().toFloat() / mRatioBottom)

                val pvhLeft =
                    PropertyValuesHolder.ofFloat(
                        mPropertyLeft,
                        mRectFFaceDetect.left,
                        correctLeft
                    )
                val pvhTop =
                    PropertyValuesHolder.ofFloat(
                        mPropertyTop,
                        mRectFFaceDetect.top,
                        correctTop
                    )
                val pvhRight =
                    PropertyValuesHolder.ofFloat(
                        mPropertyRight,
                        mRectFFaceDetect.right,
                        correctRight
                    )
                val pvhBottom =
                    PropertyValuesHolder.ofFloat(
                        mPropertyBottom,
                        mRectFFaceDetect.bottom,
                        correctBottom
                    )

                animatorFaceDetection = ValueAnimator.ofPropertyValuesHolder(
                    pvhLeft,
                    pvhTop,
                    pvhRight,
                    pvhBottom
                )
                // Each frame writes the new edges and invalidates; the animation lasts
                // TIME_DETECT_ANIMATION ms.
                animatorFaceDetection?.duration = TIME_DETECT_ANIMATION
                animatorFaceDetection?.addUpdateListener {
                    mRectFFaceDetect.left = it.getAnimatedValue(mPropertyLeft) as Float
                    mRectFFaceDetect.top = it.getAnimatedValue(mPropertyTop) as Float
                    mRectFFaceDetect.right = it.getAnimatedValue(mPropertyRight) as Float
                    mRectFFaceDetect.bottom = it.getAnimatedValue(mPropertyBottom) as Float
                    invalidate()
                }
                animatorFaceDetection?.start()
            }
            // Fires only in face mode and only when the count changed, including a drop to zero.
            if (mIsChangeFace) {
                callBackAreaFocus()
            }
        } else if (list.isNotEmpty() && mFlagModeTouchFocus) {
            mMode = MODE_AUTO_FACE_DETECT
            mFlagModeTouchFocus = false
            alpha = 1f
        }
    }

    fun resetModeFaceDetection() {
        // Hides at once, then after TIME_DELAY_RESET restores the initial flags in touch mode and
        // schedules the switch back TIME_DELAY ms later.
        alpha = 0f
        removeCallbacks(mRunnableChangeMode)
        postDelayed({
            postDelayed(mRunnableChangeMode, TIME_DELAY)
            mFlagModeAutoFaceDetect = true
            mFlagModeTouchFocus = true
            mFlagFirst = true
            mMode = MODE_TOUCH_FOCUS
            alpha = 1f
            invalidate()
        }, TIME_DELAY_RESET)
    }

    fun setRectFocus(point: Point) {
        // Centers a box whose full side is mSizeRecFBefore on the point, without changing mode or
        // animating.
        mRectFTouch.left = point.x - mSizeRecFBefore / 2
        mRectFTouch.top = point.y - mSizeRecFBefore / 2
        mRectFTouch.right = point.x + mSizeRecFBefore / 2
        mRectFTouch.bottom = point.y + mSizeRecFBefore / 2
        invalidate()
    }

    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        // checkState throws IllegalStateException for a non-positive size before any field
        // changes.
        Preconditions.checkState(imageWidth > 0, "image width must be positive")
        Preconditions.checkState(imageHeight > 0, "image height must be positive")
        synchronized(lock) {
            mWidthDetect = imageWidth
            mHeightDetect = imageHeight
            mFlagFlipped = isFlipped
            // Computes with the stored parent size now, then flags a recompute for the next
            // onDraw.
            updateTransformationIfNeeded()
            needUpdateTransformation = true
        }
        // postInvalidate requests the redraw without needing the UI thread.
        postInvalidate()
    }

    fun scale(imagePixel: Float): Float {
        return imagePixel * scaleFactor
    }

    // Maps the detector image (rotated, width and height swapped) onto the view
    private fun updateTransformationIfNeeded() {
        if (scaleFactor == 0F) {
            needUpdateTransformation = true
        }
        // Nothing is computed until a detector size is known.
        if (!needUpdateTransformation || mWidthDetect <= 0 || mHeightDetect <= 0) {
            return
        }
        val width = mWidthParent
        val height = mHeightParent
        // Height over width because the image is taken as rotated a quarter turn.
        val imageAspectRatio = mHeightDetect.toFloat() / mWidthDetect.toFloat()
        postScaleWidthOffset = 0F
        postScaleHeightOffset = 0F
        // Example: image 640x480 gives 0.75 and a 1080x1920 view gives 0.5625, so the else branch
        // sets scaleFactor 1920/640 = 3 and postScaleWidthOffset (1440 - 1080) / 2 = 180.
        if (width.toFloat() / height.toFloat() > imageAspectRatio) {
            // The view is relatively wider, so the width is fitted and top and bottom are cropped.
            scaleFactor = width.toFloat() / mHeightDetect.toFloat()
            postScaleHeightOffset = ((width / imageAspectRatio) - height) / 2
        } else {
            scaleFactor = height.toFloat() / mWidthDetect.toFloat()
            postScaleWidthOffset = ((height * imageAspectRatio) - width) / 2
        }
        transformationMatrix.reset()
        transformationMatrix.setScale(scaleFactor, scaleFactor)
        transformationMatrix.postTranslate(-postScaleWidthOffset, -postScaleHeightOffset)
        if (mFlagFlipped) {
            transformationMatrix.postScale(-1f, 1f, mWidthParent / 2.0f, mHeightParent / 2.0f)
        }
        needUpdateTransformation = false
    }
}
