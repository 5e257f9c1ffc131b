/*
 * Draws a mask with two stacked shapes, circles or hearts depending on isHeart, and fills
 * everything outside them with a solid color or a scaled pattern bitmap plus an optional tint.
 * onMeasure records the size. Each onDraw recomputes the geometry in updateCircle, collects both
 * shapes into one path used as a DIFFERENCE clip for the background, and draws dashed inner and
 * solid outer outlines unless drawing for print. Callers drive it through property setters and the
 * show, hide and update methods, most of which store state in fields and call invalidate. Index 0
 * is always the upper shape and index 1 the lower one.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R
import kotlin.math.PI
import kotlin.math.floor

class PrecutMask : View {
    /**
     * Stroke width of the selected item's solid outline, read in pixels from a dimension resource
     * by every constructor.
     */
    var outerStroke: Float
    /**
     * Stroke width of all dashed outlines and of the solid outlines of items that are not
     * selected.
     */
    var innerStroke: Float
    /**
     * When true, every shape, outline and clip area uses addHeartPath instead of a circle. Setting
     * it does not call invalidate.
     */
    var isHeart = false
    /**
     * Filled from the measure spec in onMeasure. onDraw does nothing while either this or
     * heightView is 0.
     */
    var widthView = 0
    var heightView = 0
    private var upperCircleCenter = PointF()
    private var belowCircleCenter = PointF()
    /**
     * Recomputed from heightView on every updateCircle call and floored to whole pixels.
     */
    private var innerRadius = 0f
    private var outerRadius = 0f
    /**
     * Built once on first use from the inner radius at that moment and then reused, so its dash
     * length does not follow later size changes.
     */
    private var dashPathEffect: DashPathEffect? = null
    /**
     * Both arrays exist only after the first updateCircle call. Only onDraw reads them, and it
     * calls updateCircle first.
     */
    private lateinit var outerCircles: Array<Circle>
    private lateinit var innerCircles: Array<Circle>
    /**
     * Holds both shapes on each draw and serves as a DIFFERENCE clip, so the background fill skips
     * their interiors.
     */
    private val path = Path()
    /**
     * Shared by all outline drawing. Each use sets style, stroke width, path effect and color
     * first, because values from the previous use stay on it.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.TRANSPARENT
    }

    /**
     * Flag for check has image or blank.
     */
    private var hasImage = BooleanArray(PrecutItem.values().size)

    /**
     * Setting a new color clears patternBackground first, and the pattern setter in turn resets
     * this to 0, so only one background source is active at a time. Color.TRANSPARENT is 0, and
     * onDraw paints a transparent value as white.
     */
    var colorBackground = 0
        set(value) {
            if (value != field) {
                patternBackground = ""
                field = value
                invalidate()
            }
        }
    /**
     * Holds a file path to an image. A non-empty value is decoded and scaled to the view's current
     * width and height, which createScaledBitmap requires to be positive. An empty string recycles
     * and drops the bitmap.
     */
    var patternBackground = ""
        set(value) {
            if (value != field) {
                colorBackground = 0
                field = value
                if (value.isNotEmpty()) {
                    val patternBmp = BitmapFactory.decodeFile(patternBackground)
                    if (patternBmp != null) {
                        patternBitmap = Bitmap.createScaledBitmap(patternBmp, width, height, false)
                        // createScaledBitmap can return its source unchanged when the size already
                        // matches, so the decoded bitmap is recycled only when a separate copy was
                        // made.
                        if (patternBitmap !== patternBmp) patternBmp.recycle()
                    }
                } else {
                    patternBitmap?.recycle()
                    patternBitmap = null
                }
                invalidate()
            }
        }
    /**
     * A tint painted over the background with drawColor; 0 adds nothing. Set by showPreviewOpacity
     * and showPreview.
     */
    var colorOpacityBackground = 0
    /**
     * When true, no outlines of any kind are drawn, leaving only the background with the shapes
     * cut out.
     */
    var isDrawnToPrint = false
    /**
     * Set by updatePreview. True moves the upper shape into onDraw's first loop, where its dashed
     * outline uses the overlay color and a larger radius, and keeps its half unpainted in the
     * preview pass.
     */
    private var isNoImageUpper = false
    private var isNoImageBelow = false
    private var patternBitmap: Bitmap? = null
    /**
     * Drawn last in the preview pass, above the tint, unscaled at the top-left corner.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Drawn in the preview pass before the tint, so the tint covers it.
     */
    private var previewOpacityBitmap: Bitmap? = null
    /**
     * Enables the preview pass in onDraw. Nothing here sets it back to false.
     */
    private var isShowPreview = false

    /**
     * DotLine display flags.
     */
    private var isShownCircles = BooleanArray(PrecutItem.values().size) { true }

    /**
     * The item whose solid outline is drawn with outerStroke in the chosen color. Null leaves
     * every outline in its normal style.
     */
    var selectedItem: PrecutItem? = null
        set(value) {
            if (value != field) {
                field = value
                invalidate()
            }
        }

    /**
     * Each constructor renders into a hardware layer and loads both stroke widths from resources.
     */
    constructor(context: Context?) : super(context) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        outerStroke = resources.getDimension(R.dimen.precut_preview_outer_round_line_stroke)
        innerStroke = resources.getDimension(R.dimen.precut_preview_inner_round_line_stroke)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        outerStroke = resources.getDimension(R.dimen.precut_preview_outer_round_line_stroke)
        innerStroke = resources.getDimension(R.dimen.precut_preview_inner_round_line_stroke)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        outerStroke = resources.getDimension(R.dimen.precut_preview_outer_round_line_stroke)
        innerStroke = resources.getDimension(R.dimen.precut_preview_inner_round_line_stroke)
    }

    /**
     * Stores the raw spec sizes before delegating, so widthView and heightView can differ from the
     * measured size when the spec mode is UNSPECIFIED.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        widthView = MeasureSpec.getSize(widthMeasureSpec)
        heightView = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Draws in five passes: dashed outlines for shapes whose half has no image, the optional
     * preview layer, dashed inner outlines for the other shapes, the background clipped to outside
     * both shapes, and the solid outer outlines. Each index is added to path in exactly one of the
     * two loops, so the clip excludes both shapes.
     */
    override fun onDraw(canvas: Canvas) {
        if (widthView == 0 || heightView == 0) {
            return
        }
        // Must run before the loops because they read outerCircles and innerCircles, which this
        // call creates on the first draw.
        updateCircle()
        // path is a field, so without this reset shapes from earlier draws would pile up in the
        // clip.
        path.reset()
        // a transparent background is drawn as white
        val backgroundColor = if (colorBackground == Color.TRANSPARENT) Color.WHITE else colorBackground
        for (i in 0 until PRECUT_ITEM_COUNT) {
            // Runs only for halves flagged as empty by updatePreview. The second loop skips
            // exactly these with continue, so no shape is added twice.
            if ((isNoImageBelow && i == 1) || (isNoImageUpper && i == 0)) {
                val outerCircle = outerCircles[i]
                val innerCircle = innerCircles[i]
                val isReversed = i == 1
                if (isHeart) {
                    addHeartPath(
                        path,
                        outerCircle.x, outerCircle.y, outerCircle.radius,
                        isBelow = isReversed
                    )
                } else {
                    path.addCircle(outerCircle.x, outerCircle.y, outerCircle.radius, Path.Direction.CW)
                }
                // This dashed outline uses 0.95 of the outer radius with the overlay color; at
                // height 1000 that is 231 × 0.95 = 219.45 px. The dash intervals come from the
                // inner radius, so this larger circle shows about 52 dash pairs instead of 45.
                if (!isDrawnToPrint && isShownCircles[i]) {
                    paint.strokeWidth = innerStroke
                    paint.style = Paint.Style.STROKE
                    setUpDashPathEffect()
                    paint.pathEffect = dashPathEffect
                    paint.color = resources.getColor(R.color.precut_mask_overlay_circle_color)
                    if (isHeart) {
                        val heartPath = Path()
                        addHeartPath(
                            heartPath,
                            innerCircle.x, innerCircle.y, outerCircle.radius * 0.95f,
                            isBelow = isReversed
                        )
                        canvas.drawPath(heartPath, paint)
                    } else {
                        canvas.drawCircle(
                            innerCircle.x,
                            innerCircle.y,
                            outerCircle.radius * 0.95f,
                            paint
                        )
                    }
                }
            }
        }

        // The preview pass runs before the clipped background, so the background still covers
        // everything outside the shapes afterwards.
        if (isShowPreview) {
            if (patternBackground == "") {
                // Without a pattern, each half that has an image gets a full-width rectangle of
                // the background color, painted through a temporary bitmap. A half flagged as
                // empty stays unpainted.
                if (!isNoImageUpper) {
                    val bitmap =
                        Bitmap.createBitmap(widthView, heightView / 2, Bitmap.Config.ARGB_8888)
                    val canvas1 = Canvas(bitmap)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.style = Paint.Style.FILL
                    paint.color = backgroundColor
                    canvas1.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                }
                if (!isNoImageBelow) {
                    val bitmap =
                        Bitmap.createBitmap(widthView, heightView / 2, Bitmap.Config.ARGB_8888)
                    val canvas2 = Canvas(bitmap)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.style = Paint.Style.FILL
                    paint.color = backgroundColor
                    canvas2.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
                    canvas.drawBitmap(bitmap, 0f, (heightView / 2).toFloat(), null)
                }
                // The opacity bitmap goes first, then the tint over the whole canvas, then the
                // preview bitmap, so only the preview bitmap escapes the tint.
                previewOpacityBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
                canvas.drawColor(colorOpacityBackground)
                previewBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            } else {
                if (!isNoImageUpper) {
                    patternBitmap?.let {
                        // Crops the top half of the pattern. createBitmap needs patternBitmap to
                        // be at least widthView by heightView, which holds when the layout size
                        // equals the spec size recorded in onMeasure.
                        val bitmap = Bitmap.createBitmap(it, 0, 0, widthView, heightView / 2)
                        canvas.drawBitmap(bitmap, 0f, 0f, null)
                    }
                }
                if (!isNoImageBelow) {
                    patternBitmap?.let {
                        // Crops the lower half from heightView / 2 and draws it at the same
                        // offset, so both crops line up with the uncropped pattern.
                        val bitmap = Bitmap.createBitmap(
                            it, 0, heightView / 2,
                            widthView, heightView / 2
                        )
                        canvas.drawBitmap(bitmap, 0f, (heightView / 2).toFloat(), null)
                    }
                }
                previewOpacityBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
                canvas.drawColor(colorOpacityBackground)
                previewBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            }
        }

        // Adds each shape the first loop skipped and draws its dashed outline at the inner radius
        // in the normal-state color.
        for (i in 0 until PRECUT_ITEM_COUNT) {
            if ((isNoImageBelow && i == 1) || (isNoImageUpper && i == 0))
                continue
            val outerCircle = outerCircles[i]
            val innerCircle = innerCircles[i]
            val isReversed = i == 1
            if (isHeart) {
                addHeartPath(
                    path,
                    outerCircle.x, outerCircle.y, outerCircle.radius,
                    isBelow = isReversed
                )
            } else {
                path.addCircle(outerCircle.x, outerCircle.y, outerCircle.radius, Path.Direction.CW)
            }
            // Outlines are skipped when printing or when hidden through showInnerCircle or
            // hideInnerCircles.
            if (!isDrawnToPrint && isShownCircles[i]) {
                paint.strokeWidth = innerStroke
                paint.style = Paint.Style.STROKE
                setUpDashPathEffect()
                paint.pathEffect = dashPathEffect
                paint.color =
                    resources.getColor(R.color.precut_mask_inner_circle_normal_state_color)
                if (isHeart) {
                    val heartPath = Path()
                    addHeartPath(
                        heartPath,
                        innerCircle.x, innerCircle.y, innerCircle.radius,
                        isBelow = isReversed
                    )
                    canvas.drawPath(heartPath, paint)
                } else {
                    canvas.drawCircle(innerCircle.x, innerCircle.y, innerCircle.radius, paint)
                }
            }
        }

        // save and restore confine the DIFFERENCE clip to the background fill, so the shapes do
        // not clip away the outlines drawn afterwards.
        canvas.save()
        canvas.clipPath(path, Region.Op.DIFFERENCE)
        if (patternBackground == "") {
            // The tint is composited over the color fill rather than replacing it.
            canvas.drawColor(backgroundColor)
            canvas.drawColor(colorOpacityBackground)
        } else {
            // Drawn unscaled at the origin, since the pattern was scaled to the view size when it
            // was set.
            patternBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            canvas.drawColor(colorOpacityBackground)
        }
        canvas.restore()

        // The selected item gets outerStroke and the chosen color. Other items get innerStroke and
        // either the background color (white for transparent) when they have an image, or the
        // overlay color when they have none.
        if (!isDrawnToPrint) {
            paint.style = Paint.Style.STROKE
            // Clears the dash effect that the earlier loops left on the shared paint.
            paint.pathEffect = null
            // draw outer outlines
            PrecutItem.values().forEachIndexed { index, item ->
                if (isShownCircles[index]) {
                    val color = if (selectedItem == item) {
                        paint.strokeWidth = outerStroke
                        resources.getColor(R.color.precut_mask_inner_circle_chosen_state_color)
                    } else {
                        paint.strokeWidth = innerStroke
                        if (hasImage[index]) {
                            if (colorBackground == Color.TRANSPARENT) Color.WHITE else colorBackground
                        } else {
                            resources.getColor(R.color.precut_mask_overlay_circle_color)
                        }
                    }
                    paint.color = color
                    if (isHeart) {
                        val heartPath = Path()
                        addHeartPath(
                            heartPath,
                            outerCircles[index].x, outerCircles[index].y, outerCircles[index].radius,
                            isBelow = index == 1
                        )
                        canvas.drawPath(heartPath, paint)
                    } else {
                        canvas.drawCircle(
                            outerCircles[index].x,
                            outerCircles[index].y,
                            outerCircles[index].radius,
                            paint
                        )
                    }
                }
            }
        }
    }

    /**
     * Adds a heart shape (108 x 93 design units) to [path]; the lower heart is drawn upside down.
     */
    fun addHeartPath(path: Path, centerX: Float, centerY: Float, size: Float, isBelow: Boolean = false) {
        // The heart is twice size tall and 108/93 of that wide. With size 231 it is 462 by about
        // 536.5, so a heart drawn at the outer radius is wider than the matching circle. Points
        // are fractions of a 108 by 93 grid, measured from centerX and from the top or bottom
        // edge.
        val heartHeight = size * 2f
        val heartWidth = heartHeight * 108f / 93f
        // The lower heart is a vertical mirror. Its cleft is at bottom, 7/93 of the height above
        // the lower edge; its lobes reach y7, the lower edge; its point is at top.
        if (isBelow) {
            val top = centerY - heartHeight / 2
            // With size 231 and centerY 741.47: top = 510.47, the dip is 462 × 7 / 93 ≈ 34.77, and
            // bottom ≈ 972.47 − 34.77 = 937.70.
            val bottom = centerY + heartHeight / 2 - 7 * heartHeight / 93f
            // top + bottom - top equals bottom, so the path starts at the cleft.
            path.moveTo(centerX, top + bottom - top)
            val x6 = heartWidth * 6f / 108f
            val y5 = bottom + 5f * heartHeight / 93f
            val x13 = 13f * heartWidth / 108f
            val right13 = centerX + x13
            val y7 = bottom + 7f * heartHeight / 93f
            val x21 = 21f * heartWidth / 108f
            path.cubicTo(centerX + x6, y5, right13, y7, centerX + x21, y7)
            val x39 = 39f * heartWidth / 108f
            val x54 = 54f * heartWidth / 108f
            val right54 = centerX + x54
            val y6 = bottom - 6f * heartHeight / 93f
            val y24 = bottom - heartHeight * 24f / 93f
            path.cubicTo(centerX + x39, y7, right54, y6, right54, y24)
            val y50 = bottom - 50f * heartHeight / 93f
            val x34 = 34f * heartWidth / 108f
            val y64 = bottom - 64f * heartHeight / 93f
            val x24 = 24f * heartWidth / 108f
            val y72 = bottom - 72f * heartHeight / 93f
            path.cubicTo(right54, y50, centerX + x34, y64, centerX + x24, y72)
            val y81 = bottom - heartHeight * 81f / 93f
            val x1 = heartWidth * 1f / 108f
            // This curve ends at the point (centerX, top). The next four curves mirror the first
            // four around centerX in reverse order.
            path.cubicTo(right13, y81, centerX + x1, top, centerX, top)
            val left13 = centerX - x13
            path.cubicTo(centerX - x1, top, left13, y81, centerX - x24, y72)
            val left54 = centerX - x54
            path.cubicTo(centerX - x34, y64, left54, y50, left54, y24)
            path.cubicTo(left54, y6, centerX - x39, y7, centerX - x21, y7)
            path.cubicTo(left13, y7, centerX - x6, y5, centerX, bottom)
        } else {
            // In the upright heart, top is the cleft, pushed down by dip from the upper edge. The
            // lobes rise to upper, which is the upper edge, and the point lands on bottom.
            val halfHeight = heartHeight / 2
            val dip = 7 * heartHeight / 93f
            val top = centerY - halfHeight + dip
            val bottom = centerY + halfHeight
            path.moveTo(centerX, top)
            val six = 6f
            val upper = top - dip
            val right13 = 13 * heartWidth / 108f + centerX
            path.cubicTo(
                heartWidth * six / 108f + centerX, top - 5 * heartHeight / 93f,
                right13, upper, 21 * heartWidth / 108f + centerX, upper
            )
            val right54 = centerX + 54 * heartWidth / 108f
            val twentyFour = 24f
            path.cubicTo(
                centerX + 39 * heartWidth / 108f, upper,
                right54, top + heartHeight * six / 93f, right54, top + heartHeight * twentyFour / 93f
            )
            path.cubicTo(
                right54, top + 50 * heartHeight / 93f,
                centerX + 34 * heartWidth / 108f, top + 64 * heartHeight / 93f,
                centerX + twentyFour * heartWidth / 108f, top + 72 * heartHeight / 93f
            )
            // Reaches the point at the lower edge, centerY plus half the height.
            path.cubicTo(
                right13, top + 81 * heartHeight / 93f,
                centerX + 1 * heartWidth / 108f, bottom, centerX, bottom
            )
            // The left side mirrors the right side's curves in reverse order and ends back at the
            // cleft.
            val left13 = centerX - 13f * heartWidth / 108f
            path.cubicTo(
                centerX - 1f * heartWidth / 108f, bottom,
                left13, top + 81f * heartHeight / 93f,
                centerX - heartWidth * 24f / 108f, top + 72f * heartHeight / 93f
            )
            val left54 = centerX - 54f * heartWidth / 108f
            path.cubicTo(
                centerX - 34f * heartWidth / 108f, top + 64f * heartHeight / 93f,
                left54, top + 50f * heartHeight / 93f, left54, top + 24f * heartHeight / 93f
            )
            val upperEdge = top - 7f * heartHeight / 93f
            path.cubicTo(
                left54, top + heartHeight * 6f / 93f,
                centerX - 39f * heartWidth / 108f, upperEdge,
                centerX - 21f * heartWidth / 108f, upperEdge
            )
            path.cubicTo(
                left13, upperEdge,
                centerX - heartWidth * 6f / 108f, top - heartHeight * 5f / 93f, centerX, top
            )
        }
        // The last curve already ends at the start point, so close only marks the contour closed
        // for filling and clipping.
        path.close()
    }

    /**
     * Splits the inner circle's circumference into NUM_OF_DASH equal dash-and-gap pairs. With an
     * inner radius of 190 the circumference is about 1193.8, so each dash and each gap is about
     * 13.26 px. The interval is computed on every call but used only the first time.
     */
    private fun setUpDashPathEffect() {
        val circumference = innerCircles[0].radius * 2f * PI
        val interval = circumference.toFloat() / NUM_OF_DASH / 2
        if (dashPathEffect == null) {
            dashPathEffect = DashPathEffect(
                floatArrayOf(interval, interval),
                0f
            )
        }
    }

    /**
     * Geometry is fixed fractions of the view height. For a height of 1000 the centers sit at y
     * 258.53 and 741.47, which are symmetric about the middle. The inner radius is 190 and the
     * outer radius is 231, both floored to whole pixels. The circle arrays are rebuilt whenever
     * the view size changes.
     */
    private fun updateCircle() {
        // The two y values are 0.5 ± 0.24147 of the height.
        val centerX = 0.5f * widthView
        val upperY = 0.25853f * heightView
        val belowY = 0.74147f * heightView
        innerRadius = floor((0.19029f * heightView).toDouble()).toFloat()
        outerRadius = floor((0.23163f * heightView).toDouble()).toFloat()
        upperCircleCenter = PointF(centerX, upperY)
        belowCircleCenter = PointF(centerX, belowY)
        // Rebuilds only when the upper center moved. centerX depends on the width and upperY on
        // the height, so any size change rebuilds the arrays with the new radii.
        if (!this::outerCircles.isInitialized || outerCircles[0].x != centerX || outerCircles[0].y != upperY) {
            outerCircles = arrayOf(
                Circle(upperCircleCenter.x, upperCircleCenter.y, outerRadius),
                Circle(belowCircleCenter.x, belowCircleCenter.y, outerRadius)
            )
        }
        if (!this::innerCircles.isInitialized || innerCircles[0].x != centerX || innerCircles[0].y != upperY) {
            innerCircles = arrayOf(
                Circle(upperCircleCenter.x, upperCircleCenter.y, innerRadius),
                Circle(belowCircleCenter.x, belowCircleCenter.y, innerRadius)
            )
        }
    }

    /**
     * Marks the item as having no image, so its solid outline uses the overlay color when it is
     * not selected. Every item starts this way, because hasImage begins all false.
     */
    fun showNoImageIndicatorCircle(item: PrecutItem) {
        val index = PrecutItem.values().indexOf(item)
        hasImage[index] = false
        invalidate()
    }

    /**
     * Marks the item as having an image, so its solid outline takes the background color when it
     * is not selected.
     */
    fun hideNoImageIndicatorCircle(item: PrecutItem) {
        val index = PrecutItem.values().indexOf(item)
        hasImage[index] = true
        invalidate()
    }

    /**
     * Toggles both the dashed and the solid outline of one item. Its shape is still added to the
     * clip path.
     */
    fun showInnerCircle(item: PrecutItem, isShow: Boolean) {
        val index = PrecutItem.values().indexOf(item)
        isShownCircles[index] = isShow
        invalidate()
    }

    /**
     * Sets the flag for every item, then redraws once.
     */
    fun showInnerCircles() {
        for (i in PrecutItem.values().indices) {
            isShownCircles[i] = true
        }
        invalidate()
    }

    /**
     * Sets the flag for every item, then redraws once.
     */
    fun hideInnerCircles() {
        for (i in PrecutItem.values().indices) {
            isShownCircles[i] = false
        }
        invalidate()
    }

    /**
     * Color.TRANSPARENT is 0, so a transparent color counts as unchanged here.
     */
    fun isChangeBackground(): Boolean {
        return colorBackground != 0
    }

    /**
     * True while a path is set, whether or not its file decoded.
     */
    fun isChangePatternBackground(): Boolean {
        return patternBackground != ""
    }

    /**
     * Enables the preview pass with the opacity tint from resources and redraws.
     */
    fun showPreviewOpacity() {
        colorOpacityBackground = ContextCompat.getColor(context, R.color.precut_sticker_opacity_background_color)
        isShowPreview = true
        invalidate()
    }

    /**
     * Enables the preview pass without a tint. It does not call invalidate, so the change appears
     * on the next draw, such as one triggered by updatePreview.
     */
    fun showPreview() {
        colorOpacityBackground = Color.TRANSPARENT
        isShowPreview = true
    }

    /**
     * Stores the preview bitmap and which halves have no image. The bitmap is kept by reference
     * and drawn unscaled at the origin.
     */
    fun updatePreview(bitmap: Bitmap, isNoImageUpper: Boolean, isNoImageBelow: Boolean) {
        this.previewBitmap = bitmap
        this.isNoImageUpper = isNoImageUpper
        this.isNoImageBelow = isNoImageBelow
        invalidate()
    }

    /**
     * Stores the bitmap drawn under the tint in the preview pass, by reference, and redraws.
     */
    fun updateOpacityPreview(bitmap: Bitmap) {
        this.previewOpacityBitmap = bitmap
        invalidate()
    }

    /**
     * Center and radius in view pixels, fixed once created.
     */
    class Circle(val x: Float, val y: Float, val radius: Float)

    companion object {
        /**
         * Number of dash-and-gap pairs around the inner circle. PRECUT_ITEM_COUNT bounds onDraw's
         * two loops, matching the two entries in each circle array.
         */
        const val NUM_OF_DASH = 45
        const val PRECUT_ITEM_COUNT = 2
    }
}
