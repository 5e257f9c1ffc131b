/*
 * Records finger strokes as a list of independently styled paths and replays them on every draw,
 * either on this view or scaled onto another canvas. Each touch-down snapshots the current paint
 * into a new DrawItem, and later moves extend that item's path with smoothed curves. Brush size,
 * hardness and offset are turned into a stroke width and a blur radius. Eraser and restore modes
 * switch the paint to a CLEAR transfer mode. The view can mirror its settings and pointer onto an
 * optional CanvasCustomStickerPreview, snapshot and restore the stroke list, and log one analytics
 * event per run of strokes with unchanged settings.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.FirebaseTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import java.util.ArrayDeque
import kotlin.math.abs

/**
 * The class-level suppression silences nullability warnings from the Java Android APIs that the
 * touch and paint calls use.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class CanvasView : View {
    /**
     * Logical brush size, already divided by the zoom scale. The painted stroke width is derived
     * from it in calculateSizeAndHardness.
     */
    private var mBrushSize = BRUSH_SIZE_DEFAULT
    /**
     * Fraction of the brush size that stays solid; the remainder becomes the soft blurred edge.
     */
    private var mBrushHardness = BRUSH_HARDNESS_DEFAULT
    private var mBrushOffset = BRUSH_OFFSET_DEFAULT
    /**
     * Template paint: each new stroke copies it, so changing it only affects strokes started
     * afterwards.
     */
    private var mPaint = Paint()
    private var mPreviewEnable = true
    private var mPreviewPaint = Paint()
    /**
     * Strokes in drawing order; the last entry is the one being extended by moveTouch and the one
     * removed by unDo.
     */
    private val mDrawItemDequeue = ArrayDeque<DrawItem>()
    /**
     * Snapshot filled by getDrawItemDequeueOld and copied back by resetDrawItemDequeue; it shares
     * the same DrawItem objects, not copies.
     */
    private val mDrawItemDequeueOld: ArrayDeque<DrawItem> = ArrayDeque()
    /**
     * Vertical distance in pixels that touch points are shifted upward before drawing, so the
     * stroke appears above the finger.
     */
    private var mOffset: Int = 0
    private var mOffsetPaint = Paint()
    private var mPaintPreviewDraw = Paint()
    /**
     * Nullable flag: checks written as "== false" treat null as not editing a sticker for preview
     * drawing, while "!= true" treats null as not editing for tracking.
     */
    private var isCustomStickerEditing: Boolean? = false
    private var isRestoreMode = false
    private var isOffsetMode = false
    private var isEraseEditingMode = false
    /**
     * True after a start-draw event has been logged. It is cleared whenever a setting differs from
     * the last logged one, so the next stroke logs again.
     */
    private var isInDrawingSession = false
    private var scaleZoomViewCustomSticker = 1f
    private var scaleZoomViewCustomStickerPreview = 1f
    /**
     * Last colour chosen outside eraser mode, so the pen colour can be restored when leaving the
     * eraser.
     */
    private var previousBrushColor: Int? = null
    /**
     * previousValue* hold the settings sent with the last start-draw event and are compared on
     * each touch-down.
     */
    private var previousValueSize: Float = BRUSH_SIZE_DEFAULT
    private var previousValueOffset: Int = BRUSH_OFFSET_DEFAULT
    private var previousValueHardness: Float = BRUSH_HARDNESS_DEFAULT
    private var previousValueColor: Int = BRUSH_COLOR_DEFAULT

    /**
     * Programmatic constructor: heightView sets previewCx, the base for converting offset
     * percentages to pixels, and listener receives stroke counts, or -1 when a stroke or edit
     * ends.
     */
    constructor(
        context: Context,
        color: Int,
        brushSize: Float,
        brushHardness: Float,
        brushOffset: Int,
        heightView: Int,
        isCustomStickerEdit: Boolean? = false,
        canvasPreview: CanvasCustomStickerPreview? = null,
        photoTrackingID: String? = null,
        eventSourceTracking: EventSource? = null,
        listener: (Int) -> Unit
    ) : super(context) {
        mBrushSize = brushSize
        mBrushHardness = brushHardness
        mBrushOffset = brushOffset
        mDrawLineListener = listener
        previewCx = heightView / 2
        isCustomStickerEditing = isCustomStickerEdit
        customStickerCanvasPreview = canvasPreview
        photoID = photoTrackingID
        eventSource = eventSourceTracking
        initData(color)
        // Seeds the tracking baseline with the initial settings, so the first stroke's comparisons
        // start from them.
        setPreviousValueConfigDraw(brushSize, mPaint.color, brushOffset, brushHardness)
    }

    /**
     * Layout-inflated constructor: uses the default brush, with no listener, preview view or
     * tracking ids.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initData()
    }

    /**
     * Configures the stroke paint and the preview outline paint, then runs the three change*
     * methods so the width, blur filter and offset are derived the same way as for later user
     * changes.
     */
    private fun initData(initialColor: Int = BRUSH_COLOR_DEFAULT) {
        // init paint
        mPaint.apply {
            isAntiAlias = true
            color = initialColor
            strokeWidth = mBrushSize
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        mPaintPreviewDraw.apply {
            isAntiAlias = true
            color =
                ContextCompat.getColor(
                    PhotoPrinterApplication.getInstance(),
                    R.color.color_preview_custom_sticker
                )
            strokeWidth = 1f
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        // The preview paint starts as a copy of the stroke paint; updateBrushSetting later gives
        // it half the stroke width.
        mPreviewPaint = Paint(mPaint)
        changeBrushSize(mBrushSize.toInt())
        changeBrushHardness(mBrushHardness)
        changeBrushOffset(mBrushOffset)
        // Starts the auto-hide countdown for the brush preview.
        setTimerEnablePreview()
    }

    /**
     * Replays every stored stroke with its own copied paint, so older strokes keep their original
     * colour, width, blur and transfer mode.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.apply {
            if (mDrawItemDequeue.isNotEmpty()) {
                // Reapplies the CLEAR or normal transfer mode on the template paints before
                // replaying.
                setPaintCanvasViewCustomSticker()
                for (drawItem in mDrawItemDequeue) {
                    // A stroke that never moved has an empty path beyond its starting point, so it
                    // is drawn as a single round-capped dot.
                    if (!drawItem.getIsPath()) {
                        drawPoint(
                            drawItem.getStartPointF().x,
                            drawItem.getStartPointF().y,
                            drawItem.getPaint()
                        )
                    }
                    drawPath(drawItem.getPath(), drawItem.getPaint())
                    // While the finger is down, a circle of half the preview width marks the
                    // current shifted touch point. The transfer mode is removed first so the
                    // marker is not drawn as an erase, then put back afterwards.
                    if (isPreviewOffset && isCustomStickerEditing == false) {
                        mPaint.xfermode = null
                        mPreviewPaint.xfermode = null
                        val radius: Float = mPreviewPaint.strokeWidth / 2
                        this.drawCircle(mX, mY, radius, mPreviewPaint)
                        setPaintCanvasViewCustomSticker()
                    }
                }
            }
            if (mPreviewEnable && isCustomStickerEditing == false) {
                mPaint.xfermode = null
                mPreviewPaint.xfermode = null
                mPreviewPaint.style = Paint.Style.FILL_AND_STROKE
                setPaintCanvasViewCustomSticker()
            }
        }
    }

    private var previewCx = 0
    private var customStickerCanvasPreview: CanvasCustomStickerPreview? = null
    private var photoID: String? = null
    private var eventSource: EventSource? = null

    private var mDrawLineListener: ((Int) -> Unit)? = null
    /**
     * Starts a new stroke at the shifted touch point and reports the new stroke count. If any
     * setting differs from the last logged values, the session flag is cleared before tracking
     * runs, so a start-draw event is logged; the flag is then set so further strokes with the same
     * settings log nothing.
     */
    private fun downTouch(x: Float, y: Float) {
        val startPointF = PointF(x, y)
        val mPath = Path()
        mPath.moveTo(x, y)
        mX = x
        mY = y
        val drawItem = DrawItem(mPaint, startPointF, mPath)
        mDrawItemDequeue.add(drawItem)
        mDrawLineListener?.invoke(mDrawItemDequeue.size)
        checkIsInDrawingSessionAfterChangeValue(previousValueSize, mBrushSize)
        checkIsInDrawingSessionAfterChangeValue(previousValueColor, mPaint.color)
        checkIsInDrawingSessionAfterChangeValue(previousValueOffset, mBrushOffset)
        checkIsInDrawingSessionAfterChangeValue(previousValueHardness, mBrushHardness)
        trackingDrawEditingAmplitude()
        isInDrawingSession = true
    }

    /**
     * Null arguments leave the matching baseline value unchanged, so callers can update a single
     * setting.
     */
    private fun setPreviousValueConfigDraw(
        size: Float? = null,
        color: Int? = null,
        offset: Int? = null,
        hardness: Float? = null
    ) {
        previousValueSize = size ?: previousValueSize
        previousValueColor = color ?: previousValueColor
        previousValueOffset = offset ?: previousValueOffset
        previousValueHardness = hardness ?: previousValueHardness
    }

    /**
     * Logs a pen or eraser start event once per session, never while editing a custom sticker.
     * Colour is omitted for the eraser, and hardness is sent as a percentage, e.g. 0.7 becomes 70.
     * The baseline is then updated to the logged settings.
     */
    private fun trackingDrawEditingAmplitude() {
        if (isCustomStickerEditing != true && !isInDrawingSession) {
            val listEventParam: MutableList<Pair<String, Any>> = mutableListOf()
            if (eventSource != null) {
                listEventParam.add(Pair(EventParamFirebase.EVENT_SOURCE.value, eventSource!!.value))
            }
            if (photoID != null) {
                listEventParam.add(Pair(EventParamFirebase.PHOTO_TRACKING_ID.value, photoID!!))
            }
            listEventParam.add(Pair(EventParamFirebase.POINT_SIZE.value, mBrushSize.toInt()))
            if (!isEraseEditingMode) {
                listEventParam.add(
                    Pair(EventParamFirebase.DRAW_COLOR.value, EditingUtils.convertToHexStringColor(mPaint.color))
                )
            }
            listEventParam.add(Pair(EventParamFirebase.OFFSET.value, mBrushOffset))
            listEventParam.add(Pair(EventParamFirebase.HARDNESS.value, (mBrushHardness * 100).toInt()))
            if (isEraseEditingMode) {
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.EDITING_START_DRAW_ERASER,
                    listEventParam
                )
            } else {
                firebaseTrackingManager.logInteraction(
                    EventNameFirebase.EDITING_START_DRAW_PEN,
                    listEventParam
                )
            }
            setColorConfigTracking()
            setSizeConfigTracking()
            setOffsetConfigTracking()
            setHardnessConfigTracking()
        }
    }

    private fun setColorConfigTracking() {
        if (previousValueColor != mPaint.color) {
            setPreviousValueConfigDraw(color = mPaint.color)
        }
    }

    private fun setSizeConfigTracking() {
        if (previousValueSize == mBrushSize) return
        setPreviousValueConfigDraw(size = mBrushSize)
    }

    private fun setOffsetConfigTracking() {
        if (previousValueOffset != mBrushOffset) {
            setPreviousValueConfigDraw(offset = mBrushOffset)
        }
    }

    private fun setHardnessConfigTracking() {
        if (previousValueHardness == mBrushHardness) return
        setPreviousValueConfigDraw(hardness = mBrushHardness)
    }

    /**
     * Values are compared with equals on boxed types, so Float is compared with Float and Int with
     * Int.
     */
    private fun checkIsInDrawingSessionAfterChangeValue(previousValue: Any, currentValue: Any) {
        if (previousValue != currentValue) {
            isInDrawingSession = false
        }
    }

    private var lastX = 0f
    private var lastY = 0f
    private var mX = 0f
    private var mY = 0f
    private var isTwoOrMorePointerCount = false
    private var handlerPreview: Handler? = null
    /**
     * Resolved on first use, so views that never start a stroke do not fetch the tracking
     * singleton.
     */
    private val firebaseTrackingManager: FirebaseTrackingManager by lazy { FirebaseTrackingManager.getInstance() }
    /**
     * Moves shorter than TOLERANCE on both axes are ignored. Otherwise the last stroke gets a
     * quadratic curve with the previous point as control point, ending at the midpoint. For
     * example, from (0,0) to (20,0) the curve ends at (10,0), which smooths the line.
     */
    private fun moveTouch(x: Float, y: Float) {
        val dx = abs(x - mX)
        val dy = abs(y - mY)
        if (dx >= TOLERANCE || dy >= TOLERANCE) {
            if (mDrawItemDequeue.isNotEmpty()) {
                val drawItem = mDrawItemDequeue.last
                drawItem.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2)
            }
            mX = x
            mY = y
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEnabled && event != null) {
            mLongPressDetector.onTouchEvent(event)
        }

        if (event != null && event.action == MotionEvent.ACTION_UP && mLongPressInProgress) {
            mLongPressInProgress = false
            mTouchEventCallback?.onTouchUp()
        }

        // If long press have already been handled, do not handle any other gestures.
        if (!isEnabled || mLongPressInProgress) return false

        event!!
        val eventX: Float = event.x
        val eventY: Float = event.y
        // Only a single-pointer down starts a new stroke.
        isTwoOrMorePointerCount = event.pointerCount > 1
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isTwoOrMorePointerCount) {
                    // The touch y is shifted up by mOffset, so with an offset of 100 px a touch at
                    // y=600 draws at y=500.
                    downTouch(eventX, eventY - mOffset)
                    lastX = eventX
                    lastY = eventY - mOffset
                }
                // Hides the timed brush demo while drawing and shows the offset marker instead.
                setDemoEnable(false)
                setPreviewOffsetEnable(true)
                invalidate()
                customStickerCanvasPreview?.invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                moveTouch(eventX, (eventY - mOffset))
                val dx = eventX - lastX
                val dy = (eventY - mOffset) - lastY
                // In sticker editing the preview view receives the scaled movement since the last
                // event. Otherwise it receives the absolute current stroke point.
                customStickerCanvasPreview?.setPosition(
                    if (isCustomStickerEditing == true) dx * scaleZoomViewCustomStickerPreview else mX,
                    if (isCustomStickerEditing == true) dy * scaleZoomViewCustomStickerPreview else mY
                )
                setDemoEnable(false)
                setPreviewOffsetEnable(true)
                invalidate()
                customStickerCanvasPreview?.invalidate()
            }
            MotionEvent.ACTION_UP -> {
                customStickerCanvasPreview?.resetPointerDown()
                setPreviewOffsetEnable(false)
                // -1 signals the listener that the stroke has ended.
                mDrawLineListener?.invoke(-1)
                invalidate()
                customStickerCanvasPreview?.invalidate()
            }
        }
        // Stored after every action, so the next move's delta is measured from this event.
        lastX = eventX
        lastY = eventY - mOffset
        return true
    }

    private var mLongPressInProgress = false

    /**
     * The single-tap handler returns true, which lets the detector confirm single taps.
     */
    private val mLongPressDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(event: MotionEvent) {
                mLongPressInProgress = true
                mTouchEventCallback?.onLongPress()
            }

            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                return true
            }
        })

    private var mTouchEventCallback: ITouchEventCallback? = null

    /**
     * Setting a colour also shows the brush demo. In eraser mode the requested colour is ignored
     * and the view's main colour is used, and previousBrushColor keeps the last pen colour.
     */
    fun changeBrushColor(color: Int) {
        setDemoEnable(true)
        if (isEraseEditingMode) {
            // when mode erase editing, we need force color to default color of view canvas
            val defaultColor = ContextCompat.getColor(context, R.color.color_main)
            mPaint.color = defaultColor
            mPreviewPaint.color = defaultColor
            mOffsetPaint.color = defaultColor
            customStickerCanvasPreview?.updateBrushColorPreview(defaultColor)
        } else {
            mPaint.color = color
            mPreviewPaint.color = color
            mOffsetPaint.color = color
            previousBrushColor = color
            customStickerCanvasPreview?.updateBrushColorPreview(color)
        }
    }

    /**
     * Sizes below BRUSH_SIZE_MIN return early, after the demo has already been enabled. The size
     * is divided by the zoom scale so the stroke looks the same on screen: size 20 at scale 2
     * stores 10. A null scale keeps the raw size.
     */
    fun changeBrushSize(brushSize: Int, scaleZoomViewCustomStickers: Float? = 1f) {
        setDemoEnable(true)
        val realSize =
            if (brushSize < BRUSH_SIZE_MIN) return else (if (scaleZoomViewCustomStickers != null) {
                if (scaleZoomViewCustomStickers != scaleZoomViewCustomSticker) {
                    scaleZoomViewCustomSticker =
                        scaleZoomViewCustomStickers
                }
                brushSize / scaleZoomViewCustomStickers
            } else {
                brushSize.toFloat()
            })
        mBrushSize = realSize
        val (realSizeApplyValue, realHardnessApplyValue) = calculateSizeAndHardness(
            mBrushSize,
            mBrushHardness
        )
        updateBrushSetting(realSizeApplyValue, realHardnessApplyValue)
        // When editing a sticker, the preview is sized from the unscaled value, since it is not
        // zoomed.
        if (isCustomStickerEditing == true) {
            val previewSizeApply =
                calculateSizeAndHardness(brushSize.toFloat(), mBrushHardness)
            customStickerCanvasPreview?.updateBrushSettingPreview(
                previewSizeApply.first, previewSizeApply.second
            )
        } else {
            customStickerCanvasPreview?.updateBrushSettingPreview(
                realSizeApplyValue, realHardnessApplyValue
            )
        }
    }

    fun changeBrushHardness(brushHardness: Float, brushSize: Int? = null) {
        setDemoEnable(true)
        // BlurMaskFilter is not rendered with hardware acceleration, so the view switches to a
        // software layer before the blur is applied.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mBrushHardness = brushHardness
        val (realSize, realHardness) = calculateSizeAndHardness(mBrushSize, brushHardness)
        updateBrushSetting(
            realSize, realHardness
        )
        if (isCustomStickerEditing == true) {
            // In sticker mode the preview uses the passed size, or 0 when none is given.
            val previewSizeApply = calculateSizeAndHardness(brushSize?.toFloat() ?: 0f, mBrushHardness)
            customStickerCanvasPreview?.updateBrushSettingPreview(
                previewSizeApply.first, previewSizeApply.second
            )
        } else {
            customStickerCanvasPreview?.updateBrushSettingPreview(
                realSize, realHardness
            )
        }
    }

    /**
     * Applies the width and blur to the stroke, preview and outline paints. The preview width is
     * only updated for widths of 2 or more. The blur radius is raised to at least 1. Each call
     * restarts the preview timer.
     */
    private fun updateBrushSetting(realSize: Float, realHardness: Float) {
        mPaint.strokeWidth = realSize
        if (realSize >= 2f) {
            mPreviewPaint.strokeWidth = realSize / 2
        }
        val filter = BlurMaskFilter(realHardness.coerceAtLeast(1f), BlurMaskFilter.Blur.NORMAL)
        mPaint.maskFilter = filter
        mPreviewPaint.maskFilter = filter
        mPaintPreviewDraw.maskFilter = filter
        setTimerEnablePreview()
    }

    /**
     * Returns the painted stroke width and the blur radius. For size 10 and hardness 0.7: solid
     * part 7, soft part (10-7)/2 = 1.5, width 8.5, blur 0.75, which updateBrushSetting raises to
     * 1.
     */
    private fun calculateSizeAndHardness(
        brushSize: Float,
        brushHardness: Float
    ): Pair<Float, Float> {
        val realHardness = brushSize * brushHardness
        val realSize = (brushSize - realHardness) / 2
        return Pair(realHardness + realSize, realSize / 2)
    }

    /**
     * Falls back to the current paint colour until a pen colour has been chosen.
     */
    fun getPreviousColor(): Int {
        return previousBrushColor ?: mPaint.color
    }

    fun getColor(): Int {
        return mPaint.color
    }

    fun getBrushSize(): Float {
        return mBrushSize
    }

    fun getBrushHardness(): Float {
        return mBrushHardness
    }

    fun getBrushOffset(): Int {
        return mBrushOffset
    }

    fun setDemoEnable(enable: Boolean) {
        mPreviewEnable = enable
        customStickerCanvasPreview?.setDemoEnable(enable)
    }

    fun updateDemo() {
        invalidate()
        customStickerCanvasPreview?.invalidate()
    }

    fun isEmpty(): Boolean = mDrawItemDequeue.isEmpty()

    /**
     * Removes the newest stroke, then reports the new count followed by -1. It does nothing when
     * the view is empty.
     */
    fun unDo() {
        if (mDrawItemDequeue.isNotEmpty()) {
            mDrawItemDequeue.pollLast()
            mDrawLineListener?.invoke(mDrawItemDequeue.size)
            mDrawLineListener?.invoke(-1)
            invalidate()
        }
    }

    fun clearBrush() {
        mDrawItemDequeue.clear()
        mDrawLineListener?.invoke(mDrawItemDequeue.size)
        mDrawLineListener?.invoke(-1)
        invalidate()
    }

    /**
     * Replays the strokes onto another canvas, scaled by scaleFactor. save and restore keep the
     * scale from affecting the caller's later drawing.
     */
    fun drawViewOnCanvas(canvas: Canvas, scaleFactor: Float) {
        val mMatrix = Matrix()
        mMatrix.postScale(scaleFactor, scaleFactor)
        canvas.save()
        canvas.concat(mMatrix)
        if (mDrawItemDequeue.isNotEmpty()) {
            for (drawItem in mDrawItemDequeue) {
                if (!drawItem.getIsPath()) {
                    canvas.drawPoint(
                        drawItem.getStartPointF().x,
                        drawItem.getStartPointF().y,
                        drawItem.getPaint()
                    )
                }
                canvas.drawPath(drawItem.getPath(), drawItem.getPaint())
            }
        }
        canvas.restore()
    }

    fun getNumberOfLines() = mDrawItemDequeue.size

    fun setTouchEventCallback(cb: ITouchEventCallback?) {
        mTouchEventCallback = cb
    }

    fun sizeDrawItemDequeue() = mDrawItemDequeue.size

    /**
     * Despite its name it returns nothing: it copies the current strokes into the snapshot deque.
     */
    fun getDrawItemDequeueOld() {
        mDrawItemDequeueOld.clear()
        mDrawItemDequeueOld.addAll(mDrawItemDequeue)
    }

    fun resetDrawItemDequeue() {
        mDrawItemDequeue.clear()
        mDrawItemDequeue.addAll(mDrawItemDequeueOld)
    }

    /**
     * Returns the live deque, so changes made by the caller affect what is drawn.
     */
    fun getDrawItemDequeue(): ArrayDeque<DrawItem> {
        return mDrawItemDequeue
    }

    /**
     * Appends strokes without reporting the count to the listener.
     */
    fun addDrawItemList(drawItem: ArrayDeque<DrawItem>) {
        mDrawItemDequeue.addAll(drawItem)
        invalidate()
    }

    /**
     * One stroke, with a private copy of the brush paint taken when it was created.
     */
    inner class DrawItem(paint: Paint, startPointF: PointF, path: Path) {
        private var isPath = false
        private val mPath: Path = path
        private val mStartPointF: PointF = startPointF
        private val mPaint: Paint = Paint(paint)

        fun getIsPath(): Boolean {
            return isPath
        }

        fun getStartPointF(): PointF {
            return mStartPointF
        }

        fun getPaint(): Paint {
            return mPaint
        }

        fun getPath(): Path {
            return mPath
        }

        /**
         * The first curve marks the item as a path, so onDraw stops drawing it as a dot.
         */
        fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
            isPath = true
            mPath.quadTo(x1, y1, x2, y2)
        }
    }

    /**
     * Stores the offset percentage, converts it to pixels and reapplies the brush. In sticker mode
     * the preview uses the passed size, or 0 when none is given.
     */
    fun changeBrushOffset(offset: Int, scaleZoomViewCustomStickers: Float? = 1f, size: Int? = null) {
        setDemoEnable(true)
        mBrushOffset = offset
        calculateOffsetValue(offset, scaleZoomViewCustomStickers)
        val (realSize, realHardness) = calculateSizeAndHardness(mBrushSize, mBrushHardness)
        updateBrushSetting(
            realSize, realHardness
        )
        if (isCustomStickerEditing == true) {
            val previewSizeApply =
                calculateSizeAndHardness(size?.toFloat() ?: 0f, mBrushHardness)
            customStickerCanvasPreview?.updateBrushSettingPreview(
                previewSizeApply.first, previewSizeApply.second
            )
        } else {
            customStickerCanvasPreview?.updateBrushSettingPreview(
                realSize, realHardness
            )
        }
    }

    /**
     * Restore mode makes the template paints use CLEAR, like the eraser.
     */
    fun setMainModeCustomSticker(section: ControlEffectType) {
        isRestoreMode = section == ControlEffectType.RESTORE_CUSTOM_STICKER
        setPaintCanvasViewCustomSticker()
    }

    /**
     * Offset sub-mode is on for the three offset control types and off for every other type.
     */
    fun setSubMode(section: ControlEffectType) {

        isOffsetMode = when(section){
            ControlEffectType.OFFSET_CUSTOM_STICKER, ControlEffectType.OFFSET_ERASER_DRAW, ControlEffectType.OFFSET_PEN_DRAW -> true
            else -> false
        }
        customStickerCanvasPreview?.setMode(isOffsetMode)
        setOffsetSettingDefault()
    }

    private fun setOffsetSettingDefault() {
        mOffsetPaint.strokeWidth = 5f
        // 0.7 is raised to 1, so the offset paint always gets a blur radius of 1.
        val filter = BlurMaskFilter(0.7f.coerceAtLeast(1f), BlurMaskFilter.Blur.NORMAL)
        mOffsetPaint.maskFilter = filter
        customStickerCanvasPreview?.setOffsetSettingDefault(BRUSH_SIZE_DEFAULT, BRUSH_HARDNESS_DEFAULT)
    }

    /**
     * Switching between pen and eraser ends the logging session and resets the baseline. The
     * eraser paints with the main colour, while the pen gets back the last pen colour.
     */
    fun setMainModeEditing(section: ControlEffectType) {
        if (isInDrawingSession) isInDrawingSession = false
        isEraseEditingMode = section == ControlEffectType.SIZE_ERASER_DRAW
        val colorApply = if (section == ControlEffectType.SIZE_ERASER_DRAW) {
            ContextCompat.getColor(
                PhotoPrinterApplication.getInstance(),
                R.color.color_main
            )
        } else {
            getPreviousColor()
        }
        changeBrushColor(colorApply)
        setPaintCanvasViewCustomSticker()
        setPreviousValueConfigDraw(mBrushSize, mPaint.color, mBrushOffset, mBrushHardness)
    }

    /**
     * Restore or eraser mode sets CLEAR on the stroke and preview paints, so new strokes wipe
     * pixels instead of adding colour. Any other mode removes the transfer mode. The paints are
     * only changed when they are in the other state.
     */
    private fun setPaintCanvasViewCustomSticker() {
        mPreviewPaint.style = Paint.Style.STROKE
        mPaintPreviewDraw.style = Paint.Style.STROKE
        if (!isRestoreMode && !isEraseEditingMode) {
            if (mPaint.xfermode != null) {
                mPaint.xfermode = null
                mPreviewPaint.xfermode = null
            }
        } else if (mPaint.xfermode == null) {
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            mPreviewPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private var isPreviewOffset = false
    fun calculateOffsetValue(offsetValue: Int, scaleZoomViewCustomStickers: Float? = 1f) {
        // Scaled by previewCx / 100 as the preview is: heightView 1000 gives previewCx 500, so
        // offset 20 moves the stroke 100 px, or 50 px at scale 2.
        mOffset = if (scaleZoomViewCustomStickers != null){
            (previewCx * offsetValue / 100f / scaleZoomViewCustomStickers).toInt()
        } else {
            // Integer arithmetic: heightView 1000 gives previewCx 500, and an offset of 3 gives
            // 500 * 3 / 100 = 15 px.
            previewCx * offsetValue / 100
        }
        customStickerCanvasPreview?.previewOffset(offsetValue)
    }

    /**
     * Turning the preview off also hides the offset marker and redraws both views at once.
     */
    fun enablePreview(enable: Boolean) {
        if (enable) {
            setDemoEnable(true)
            setTimerEnablePreview()
        } else {
            setDemoEnable(false)
            setPreviewOffsetEnable(false)
            updateDemo()
        }
    }

    /**
     * The preview view runs its own timer when it exists. Otherwise any pending hide is cancelled
     * and a new one is posted for TIME_SHOW_PREVIEW, so each setting change shows the demo for
     * another 3 seconds.
     */
    private fun setTimerEnablePreview() {
        when {
            customStickerCanvasPreview != null -> {
                customStickerCanvasPreview?.setTimerEnablePreview()
            }
            else -> {
                handlerPreview?.removeCallbacksAndMessages(null)
                handlerPreview = Handler()
                handlerPreview?.postDelayed({
                    setDemoEnable(false)
                    updateDemo()
                }, TIME_SHOW_PREVIEW)
            }
        }
    }

    fun setPreviewOffsetEnable(enable: Boolean) {
        isPreviewOffset = enable
        customStickerCanvasPreview?.setPreviewEnable(enable)
    }

    /**
     * The brush is only rescaled when the zoom changes: size 20 at scale 2 becomes 10, and a null
     * size falls back to the default. The offset is recomputed on every call that passes one.
     */
    fun updateScaleValue(size: Float?, offset: Int?, scale: Float) {
        if (scale != scaleZoomViewCustomStickerPreview) {
            scaleZoomViewCustomStickerPreview = scale
            mBrushSize = size?.div(scale) ?: BRUSH_SIZE_DEFAULT
            val realSizeAndHardness = calculateSizeAndHardness(mBrushSize, mBrushHardness)
            updateBrushSetting(
                realSizeAndHardness.first, realSizeAndHardness.second
            )
        }
        if (offset != null) {
            calculateOffsetValue(offset, scale)
        }
    }

    companion object {
        private const val BRUSH_SIZE_MIN = 0f
        const val BRUSH_SIZE_DEFAULT = 10f
        const val BRUSH_HARDNESS_DEFAULT = 0.7f
        const val BRUSH_COLOR_DEFAULT = Color.BLACK
        const val BRUSH_OFFSET_DEFAULT = 0
        /**
         * Minimum movement in pixels on either axis before moveTouch extends a stroke.
         */
        private const val TOLERANCE = 10F
        /**
         * Delay in milliseconds before the brush demo hides itself.
         */
        const val TIME_SHOW_PREVIEW = 3000L
    }
}
