/*
 * Draws one bitmap over whatever lies behind a transparent SurfaceView. A background thread
 * redraws it at the pace of FrameAnimatedView.durationPerFrame, rotating it against the current
 * orientation and scaling it to the view. surfaceCreated starts that thread on run(), and
 * surfaceDestroyed clears a volatile flag so the loop ends after its current frame. Callers set
 * the bitmap, visibility and orientation, and the thread reads them on every pass. moveView sizes
 * and centres the view in its RelativeLayout from bitmapRatio, so setBitmapData should come first
 * for the height to match the image.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.cameraeffect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import kotlin.math.min
import kotlin.math.roundToInt

class AnimationView : SurfaceView, SurfaceHolder.Callback, Runnable {

    private var surfaceHolder: SurfaceHolder? = null
    private var thread: Thread? = null
    @Volatile
    private var threadRunning = false
    private var mBitmap: Bitmap? = null
    /**
     * Valid only between lockCanvas and unlockCanvasAndPost in run().
     */
    private var canvas: Canvas? = null
    /**
     * Height over width of the last non-null bitmap, for example 0.75 for 400x300; a null bitmap
     * leaves it unchanged.
     */
    var bitmapRatio: Float = 1f
    /**
     * Degrees. 0, 90 and 270 have their own branches, and any other value is rotated by its own
     * amount.
     */
    private var mOrientation: Int = 0
    private var mIsShowing: Boolean = false
    var mX: Int = 0
    var mY: Int = 0
    var mSize = 0
    /**
     * True stretches each axis to the view; false scales uniformly.
     */
    var mIsFullScreen: Boolean = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, isFullScreen: Boolean) : super(context) {
        mIsFullScreen = isFullScreen
        initView()
    }

    private fun initView() {
        isFocusable = true
        surfaceHolder = holder
        surfaceHolder?.setFormat(PixelFormat.TRANSPARENT)
        surfaceHolder?.addCallback(this)
        // With the transparent format set above, parts not drawn show what lies beneath this
        // surface.
        setZOrderMediaOverlay(true)
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        // A new thread is made on each surfaceCreated, after surfaceDestroyed has told the
        // previous one to stop.
        thread = Thread(this)
        threadRunning = true
        thread!!.start()
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        DebugLog.i("Surface Changed")
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        threadRunning = false
    }

    override fun run() {
        while (threadRunning) {
            // lockCanvas can return null when the surface is not valid, and the safe calls below
            // then skip drawing.
            canvas = surfaceHolder?.lockCanvas(null)
            // CLEAR wipes the last frame to full transparency, so nothing stays on screen while
            // hidden.
            canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // A local copy, so a disableShow on another thread cannot null the bitmap between the
            // check and the draw.
            val bitmap = mBitmap
            try {
                if (mIsShowing && bitmap != null && !bitmap.isRecycled) {
                    when (mOrientation) {
                        0 -> {
                            canvas?.drawBitmap(bitmap, getScaleMatrix(bitmap), null)
                        }
                        else -> {
                            // 90 and 270 each turn the bitmap the opposite way, and 180 turns by
                            // itself.
                            val oldRotateBitmap = when (mOrientation) {
                                90 -> {
                                    BitmapUtils.rotateBitmap(bitmap, 270f)
                                }
                                270 -> {
                                    BitmapUtils.rotateBitmap(bitmap, 90f)
                                }
                                else -> {
                                    BitmapUtils.rotateBitmap(bitmap, mOrientation.toFloat())
                                }
                            }
                            canvas?.drawBitmap(oldRotateBitmap, getScaleMatrix(oldRotateBitmap), null)
                            // A fresh rotated copy is made every frame, so each one is freed once
                            // drawn.
                            oldRotateBitmap.recycle()
                        }
                    }
                }
            } catch (e: Exception) {
                DebugLog.d("Error " + e.message)
            }
            // Unlocked even when drawing threw, so the surface is never left locked.
            try {
                surfaceHolder?.unlockCanvasAndPost(canvas)
                Thread.sleep(FrameAnimatedView.durationPerFrame)
            } catch (e: Exception) {
                DebugLog.d("Error " + e.message)
            }
        }
    }

    /**
     * Fullscreen stretches each axis on its own. Otherwise the larger of the two ratios is used,
     * so the bitmap covers the view from its top-left corner and overflow is clipped. For example,
     * a 600x400 view and a 300x400 bitmap give ratios 2.0 and 1.0, so the bitmap is drawn at
     * 600x800. scaleHeight holds the width ratio.
     */
    private fun getScaleMatrix(oldRotateBitmap: Bitmap): Matrix {
        val matrix = Matrix()
        if (mIsFullScreen) {
            matrix.setScale((width.toFloat()) / oldRotateBitmap.width, (height.toFloat()) / oldRotateBitmap.height)
        } else {
            var scaleHeight = width.toFloat() / oldRotateBitmap.width
            val scaleWidth = height.toFloat() / oldRotateBitmap.height
            if (scaleHeight <= scaleWidth) {
                scaleHeight = scaleWidth
            }
            matrix.setScale(scaleHeight, scaleHeight)
        }
        return matrix
    }

    fun setBitmapData(bitmap: Bitmap?) {
        mBitmap = bitmap
        if (bitmap != null) {
            bitmapRatio = bitmap.height.toFloat() / bitmap.width.toFloat()
        }
    }

    /**
     * The parent must use RelativeLayout.LayoutParams, or the cast throws. For example, size 200
     * and ratio 0.75 give 150; at orientation 0 the view is 200x150 at (x-100, y-75), and at 90 or
     * 270 the two sides swap.
     */
    fun moveView(x: Int, y: Int, size: Int) {
        val params: RelativeLayout.LayoutParams = layoutParams as RelativeLayout.LayoutParams
        val sizeHeight = (size * bitmapRatio).roundToInt()
        mSize = size

        if (mOrientation == 90 || mOrientation == 270) {
            params.width = sizeHeight
            params.height = size
            mX = x - sizeHeight / 2
            mY = y - size / 2
        } else {
            params.width = size
            params.height = sizeHeight
            mX = x - size / 2
            mY = y - sizeHeight / 2
        }

        // The right and bottom margins copy a negative left or top margin, and are zero otherwise.
        params.setMargins(mX, mY, min(mX, 0), min(mY, 0))
        layoutParams = params
        requestLayout()
    }

    fun enableShow() {
        mIsShowing = true
    }

    /**
     * The bitmap is dropped as well, so enableShow draws nothing until setBitmapData is called
     * again.
     */
    fun disableShow() {
        mBitmap = null
        mIsShowing = false
    }

    fun isShow(): Boolean = mIsShowing

    /**
     * Only the drawing follows this at once; the view's size changes only on the next moveView.
     */
    fun onOrientationChange(orientation: Int) {
        this.mOrientation = orientation
    }

    fun setOrientation(orientation: Int) {
        this.mOrientation = orientation
    }
}
