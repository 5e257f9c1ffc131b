/*
 * Draws a circular brush preview for custom-sticker editing. A touch listener records the finger
 * position, raised by the current offset. onDraw shows a ring at that point when
 * setPreviewEnable(true) was called and the editing flag is true. It also draws a centred brush
 * circle while mPreviewEnable holds, and setTimerEnablePreview hides that circle 3 s after its
 * latest call. Size, colour, offset, mode and position setters only change state. Their effect
 * shows on the next redraw, which setDemoEnable, the timer or an outside invalidate triggers.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.MaskFilter
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * This class works as a preview brush stroke of custom sticker
 */
@Suppress("DEPRECATION")
class CanvasCustomStickerPreview : View {
    private var paintPreview = Paint()
    private var paintPreviewDraw = Paint()
    private var paintPreviewOffset = Paint()
    /**
     * Centre of the touch-point ring in view coordinates, set by touches and setPosition.
     */
    private var mX = 0f
    private var mY = 0f
    private var mPreviewEnable = true
    private var handlerPreview: Handler? = null
    /**
     * Pixel offset after previewOffset scaling; it is subtracted from touch y and from the preview
     * centre.
     */
    private var mOffset = 0
    private var brushPreviewSize: Float
    private var brushPreviewHardness: Float
    /**
     * Vertical centre of the preview circle: half of heightView, or 0 from the attribute
     * constructor.
     */
    private var previewCx = 0
    /**
     * Counts pointer downs; once it reaches 1, further downs are ignored until resetPointerDown.
     */
    private var currentPointerDown = 0
    private var isOffsetMode = false
    private var isPreviewDrawEnable = false
    /**
     * Nullable and checked with == true, so null behaves like false.
     */
    private var isCustomStickerEditing: Boolean? = false

    constructor(
        context: Context?,
        color: Int,
        brushSize: Float,
        brushHardness: Float,
        heightView: Int,
        isCustomStickerEdit: Boolean? = false
    ) : super(context) {
        this.brushPreviewSize = brushSize
        this.brushPreviewHardness = brushHardness
        this.previewCx = heightView / 2
        isCustomStickerEditing = isCustomStickerEdit
        initData(initialColor = color)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Fixed defaults are used here, and previewCx stays 0, so the preview circle is centred on
        // the top edge.
        brushPreviewSize = 10f
        brushPreviewHardness = .7f
        initData(initialColor = Color.BLACK)
    }

    private fun initData(initialColor: Int) {
        // BlurMaskFilter is drawn under hardware acceleration only from API 28, so older versions
        // use a software layer for the blur to show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
        paintPreview.apply {
            isAntiAlias = true
            color = initialColor
            strokeWidth = brushPreviewSize
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        paintPreviewDraw.apply {
            isAntiAlias = true
            color = ContextCompat.getColor(PhotoPrinterApplication.instance, R.color.color_preview_custom_sticker)
            strokeWidth = 0.5f
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        // A snapshot copy, so later edits to paintPreview, such as its style or width, do not
        // reach it; setOffsetSettingDefault sets its own width and blur.
        paintPreviewOffset = Paint(paintPreview)
        // Starts the 3 s hide timer, so the centred preview shows only briefly after creation.
        setTimerEnablePreview()
        setOnTouchListener { _, event ->
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (currentPointerDown < 1) {
                        currentPointerDown++
                        this@CanvasCustomStickerPreview.mX = x
                        // Subtracting the offset draws the ring mOffset px above the finger,
                        // matching the raised circle in offset mode.
                        this@CanvasCustomStickerPreview.mY = y - mOffset
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    this@CanvasCustomStickerPreview.mX = x
                    this@CanvasCustomStickerPreview.mY = y - mOffset
                }

                MotionEvent.ACTION_UP -> {
                }

                else -> {
                }
            }

            // Returning false leaves the event unconsumed, so it still goes on to onTouchEvent.
            false
        }
    }

    fun resetPointerDown() {
        currentPointerDown = 0
    }

    fun updateBrushSettingPreview(realSize: Float, realHardness: Float) {
        brushPreviewSize = realSize
        // Stroke width is half the real size, so 30 gives 15; sizes under 2 keep the previous
        // width.
        if (realSize >= 2f) {
            paintPreview.strokeWidth = realSize / 2
        }
        brushPreviewHardness = realHardness
        // BlurMaskFilter rejects a radius of 0 or less, so hardness is raised to at least 1: 0.4
        // becomes 1, and 5 stays 5.
        val maskFilter: MaskFilter = BlurMaskFilter(
            Math.max(realHardness, 1f), BlurMaskFilter.Blur.NORMAL
        )
        paintPreview.maskFilter = maskFilter
        paintPreview.maskFilter = maskFilter
        paintPreviewDraw.maskFilter = maskFilter
        // Restarts the hide timer only; it does not switch the centred preview back on.
        setTimerEnablePreview()
    }

    fun setTimerEnablePreview() {
        // Cancelling first means only the latest call's 3 s counts. Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one, such as the main thread.
        handlerPreview?.removeCallbacksAndMessages(null)
        handlerPreview = Handler()
        handlerPreview?.postDelayed({
            setDemoEnable(false)
            invalidate()
        }, 3000)
    }

    override fun onDraw(canvas: Canvas) {
        //drawing detecting stroke touch in custom sticker
        if (isPreviewDrawEnable && isCustomStickerEditing == true) {
            paintPreview.xfermode = null
            val currentBrushSize = paintPreview.strokeWidth
            // The ring radius equals the stroke width and the inner circle's radius is half of it,
            // so a width of 15 gives radii 15 and 7.5.
            canvas.drawCircle(mX, mY, currentBrushSize, paintPreviewDraw)
            canvas.drawCircle(mX, mY, currentBrushSize / 2, paintPreview)
        }

        if (mPreviewEnable) {
            paintPreview.xfermode = null
            // This style is never reset, so on later frames the touch-point circle above is also
            // filled.
            paintPreview.style = Paint.Style.FILL_AND_STROKE
            val size = paintPreview.strokeWidth
            // With FILL_AND_STROKE, the stroke adds half its width outside the radius. A width of
            // 15 and a radius of 7.5 therefore give a visible radius of 15, half the real size of
            // 30, and the outline ring at radius size matches that edge.
            val radiusPaint = paintPreview.strokeWidth / 2

            if (isCustomStickerEditing == true) {
                // Offset mode keeps the offset brush circle at the centre and draws the brush
                // circle and its outline mOffset px higher.
                if (isOffsetMode) {
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        previewCx.toFloat(),
                        paintPreviewOffset.strokeWidth / 2,
                        paintPreviewOffset
                    )
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        (previewCx - mOffset).toFloat(),
                        radiusPaint,
                        paintPreview
                    )
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        (previewCx - mOffset).toFloat(),
                        size,
                        paintPreviewDraw
                    )
                } else {
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        previewCx.toFloat(),
                        radiusPaint,
                        paintPreview
                    )
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        previewCx.toFloat(),
                        size,
                        paintPreviewDraw
                    )
                }
            } else {
                // Outside editing, no outline rings are drawn.
                if (isOffsetMode) {
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        (previewCx - mOffset).toFloat(),
                        radiusPaint,
                        paintPreview
                    )
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        previewCx.toFloat(),
                        paintPreviewOffset.strokeWidth / 2,
                        paintPreviewOffset
                    )
                } else {
                    canvas.drawCircle(
                        (width / 2).toFloat(),
                        previewCx.toFloat(),
                        radiusPaint,
                        paintPreview
                    )
                }
            }
        }
    }

    /**
     * Unlike the other setters, this one redraws at once.
     */
    fun setDemoEnable(enable: Boolean) {
        mPreviewEnable = enable
        invalidate()
    }

    fun setMode(isOffset: Boolean) {
        isOffsetMode = isOffset
    }

    /**
     * Integer division truncates, so previewCx 150 with offset 7 gives 10, and any offset gives 0
     * while previewCx is 0.
     */
    fun previewOffset(offset: Int) {
        // The offset is scaled by previewCx / 100, e.g. previewCx 150 with offset 20 gives 30 px.
        mOffset = offset * previewCx / 100
    }

    fun setOffsetSettingDefault(realSize: Float, realHardness: Float) {
        // Uses the same half-size width and minimum-1 blur as updateBrushSettingPreview, but with
        // no size guard and no timer restart.
        paintPreviewOffset.strokeWidth = realSize / 2
        val maskFilter: MaskFilter = BlurMaskFilter(
            Math.max(realHardness, 1f), BlurMaskFilter.Blur.NORMAL
        )
        paintPreviewOffset.maskFilter = maskFilter
    }

    fun setPreviewEnable(isEnable: Boolean) {
        isPreviewDrawEnable = isEnable
    }

    fun setPosition(deltaX: Float, deltaY: Float) {
        // While editing, the arguments are deltas added to the position; otherwise they are
        // absolute coordinates. No redraw is requested.
        if (isCustomStickerEditing == true) {
            mX += deltaX
            mY += deltaY
        } else {
            mX = deltaX
            mY = deltaY
        }
    }

    /**
     * All three paints share one colour, and the change appears on the next redraw.
     */
    fun updateBrushColorPreview(color: Int) {
        paintPreview.color = color
        paintPreviewDraw.color = color
        paintPreviewOffset.color = color
    }
}
