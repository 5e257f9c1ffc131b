/*
 * Draws a resizable crop-style frame: four coloured strips (top, bottom, left, right) surround a
 * centre area, and touch handles on the edges, the corners and the centre change the strips'
 * sizes. Each drag event flows from the touch listener into a clamp step, then into per-edge
 * resize helpers that rewrite a strip's LayoutParams, and for fixed ratios into rebalance helpers
 * that resize the strips on the other axis so the centre keeps the ratio. Every resize recomputes
 * the centre size from the strips. The strips never go below 1 px and turn fully transparent at
 * that size. Callers can snapshot strip sizes and colour with getValueParam and restore them with
 * resetFrameColor, or swap LayoutParams objects with getViewParam and setViewParam.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IBrushSettingViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible

/**
 * Of the brush-setting callbacks, only didSelectOnlyColor acts; the others are empty. All sizes
 * are in pixels, and horizontal values grow rightwards and vertical values grow downwards,
 * following raw touch coordinates.
 */
class ColorStickerView : RelativeLayout, IBrushSettingViewCallback {
    /**
     * Gates showControls: while false, showControls does nothing.
     */
    private var mIsFrameScreen = false
    /**
     * True from the first accepted ACTION_MOVE until ACTION_UP, ACTION_CANCEL or
     * disableMovingFrame, so outside code can tell that a drag is in progress.
     */
    var isMovingFrame = false

    /**
     * TOP through CENTER name the handle that a touch listener was registered for. NONE is only
     * the starting value of mCurrentType.
     */
    companion object {
        const val DEFAULT_SIZE = 1
        const val DEFAULT_COLOR = -1
        const val NONE = 0
        const val TOP = 1
        const val BOTTOM = 2
        const val LEFT = 3
        const val RIGHT = 4
        const val TOP_LEFT = 5
        const val BOTTOM_LEFT = 6
        const val TOP_RIGHT = 7
        const val BOTTOM_RIGHT = 8
        const val CENTER = 9

        /**
         * Fraction of the view's width or height used by getMinHeightFrame and getMinWidthFrame as
         * the smallest size of the centre area.
         */
        const val MIN_FRAME = 0.2f

        /**
         * Alpha values for a strip: opaque while it is thicker than 1 px, fully transparent once
         * it shrinks to 1 px or less.
         */
        const val ALPHA_VISIBLE_ALL = 1.0f
        const val ALPHA_TRANSPARENT_ALL = 0.0f

        /**
         * Added before toInt() so that positive results round to the nearest pixel instead of
         * being truncated.
         */
        private const val ROUNDED_NUMBER = 0.5f
    }

    /**
     * Handle that received the latest ACTION_DOWN. A move event is processed only by the listener
     * whose type matches, so a second finger on another handle cannot resize through the first
     * handle's listener.
     */
    private var mCurrentType: Int = NONE
    /**
     * mColor is the colour currently painted on the strips; mColorOld is the copy saved by
     * getValueParam and restored by resetFrameColor.
     */
    private var mColor: Int = DEFAULT_COLOR
    private var mColorOld: Int = DEFAULT_COLOR
    /**
     * Ratio mode that drives clamping and rebalancing. FRAME_FREE means the edges move
     * independently.
     */
    var currentFrameRatio: ControlEffectType = ControlEffectType.FRAME_FREE
    var oldFrameRatio: ControlEffectType = ControlEffectType.FRAME_FREE
    /**
     * Last raw (screen) pointer position. Each move event's delta is measured from here, and the
     * position is then updated, so the deltas are incremental.
     */
    private var x = 0
    private var y = 0
    /**
     * Strip sizes saved by getValueParam and written back unclamped by resetFrameColor.
     */
    private var mHeightTop = 0
    private var mHeightBottom = 0
    private var mWidhtLeft = 0
    private var mWidhtRight = 0
    /**
     * Set by updateHeightViewChange or updateWidthViewChange when both strips on the other axis
     * are at 1 px. In fixed-ratio modes this blocks drags that would enlarge the centre, because
     * the other dimension has no room left to follow.
     */
    private var isDisableMoveLeft = false
    private var isDisableMoveRight = false
    private var isDisableMoveTop = false
    private var isDisableMoveBottom = false
    /**
     * References to the strips' LayoutParams objects taken by getViewParam. The resize helpers
     * mutate these same objects in place, so later drags show through unless new objects are
     * assigned.
     */
    var topParam: ViewGroup.LayoutParams? = null
    var bottomParam: ViewGroup.LayoutParams? = null
    var rightParam: ViewGroup.LayoutParams? = null
    var leftParam: ViewGroup.LayoutParams? = null
    /**
     * Set true on every ACTION_DOWN and false on ACTION_UP, ACTION_CANCEL or disableMovingFrame.
     * While false, move events are ignored entirely.
     */
    private var isAllowMovingFrameEffectMenu = true
    /**
     * Invoked with true on each accepted move event and with false when the touch ends, so the
     * host can block other menu interaction during a drag.
     */
    var preventInteractMenuListener: ((Boolean) -> Unit)? = null
    /**
     * Placeholder views created so that the fields are non-null; init replaces each of them with
     * the inflated child of the same role.
     */
    private var bottomControl = RelativeLayout(context)
    private var topControl = RelativeLayout(context)
    private var leftControl = RelativeLayout(context)
    private var rightControl = RelativeLayout(context)
    private var topLeftControl = View(context)
    private var topRightControl = View(context)
    private var bottomLeftControl = View(context)
    private var bottomRightControl = View(context)
    private var centerFrame = View(context)
    private var rightFrame = View(context)
    private var leftFrame = View(context)
    private var topFrame = View(context)
    private var bottomFrame = View(context)
    private var buttonColorPicker = RelativeLayout(context)

    /**
     * Read by showControls to decide whether the handles may be shown.
     */
    fun isFrameScreen(): Boolean = mIsFrameScreen

    fun setIsFrameScreen(isFrameScreen: Boolean) {
        mIsFrameScreen = isFrameScreen
    }

    fun getColor(): Int = mColor

    /**
     * Only the single-argument constructor runs init, which inflates the layout and wires the
     * touch handles.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context) : this(context, null) {
        init()
    }

    /**
     * Inflates the frame layout into this view, binds the children, attaches one touch listener
     * per handle and paints the default colour. It sizes the strips only after a post, once the
     * view's own size is known.
     */
    private fun init() {
        inflate(context, R.layout.partial_color_frame, this)

        bottomControl = findViewById(R.id.bottomControl)
        topControl = findViewById(R.id.topControl)
        leftControl = findViewById(R.id.leftControl)
        rightControl = findViewById(R.id.rightControl)
        topLeftControl = findViewById(R.id.topLeftControl)
        topRightControl = findViewById(R.id.topRightControl)
        bottomLeftControl = findViewById(R.id.bottomLeftControl)
        bottomRightControl = findViewById(R.id.bottomRightControl)
        centerFrame = findViewById(R.id.centerFrame)
        rightFrame = findViewById(R.id.rightFrame)
        leftFrame = findViewById(R.id.leftFrame)
        topFrame = findViewById(R.id.topFrame)
        bottomFrame = findViewById(R.id.bottomFrame)
        buttonColorPicker = findViewById(R.id.buttonColorPicker)

        // Runs before the first layout pass, so it uses whatever sizes the view and strips have at
        // this moment.
        calculateViewCenterFrame()

        // Nine handles share one listener factory; the type argument tells each listener which
        // edges its drags resize.
        registerGestureDetector(bottomControl, BOTTOM)
        registerGestureDetector(topControl, TOP)
        registerGestureDetector(leftControl, LEFT)
        registerGestureDetector(rightControl, RIGHT)
        registerGestureDetector(topLeftControl, TOP_LEFT)
        registerGestureDetector(topRightControl, TOP_RIGHT)
        registerGestureDetector(bottomLeftControl, BOTTOM_LEFT)
        registerGestureDetector(bottomRightControl, BOTTOM_RIGHT)
        registerGestureDetector(centerFrame, CENTER)
        changeColor(DEFAULT_COLOR)

        // The strips stay hidden until the posted block below gives them their initial thickness,
        // so they never show at their inflated size.
        rightFrame.invisible()
        leftFrame.invisible()
        topFrame.invisible()
        bottomFrame.invisible()

        // Posted so that it runs after layout, when the view has its real width and height. Each
        // strip is then set to a tenth of that size, for example 60 px side strips on a 600 px
        // wide view.
        rightFrame.post {
            leftFrame.layoutParams =
                leftFrame.layoutParams.apply { width = this@ColorStickerView.width / 10 }
            rightFrame.layoutParams =
                rightFrame.layoutParams.apply { width = this@ColorStickerView.width / 10 }
            topFrame.layoutParams =
                topFrame.layoutParams.apply { height = this@ColorStickerView.height / 10 }
            bottomFrame.layoutParams =
                bottomFrame.layoutParams.apply { height = this@ColorStickerView.height / 10 }

            rightFrame.visible()
            leftFrame.visible()
            topFrame.visible()
            bottomFrame.visible()
        }
    }

    /**
     * Sizes the centre as the view minus the strips on each axis, for example 600 - 60 - 60 = 480
     * px wide. It reads the strips' laid-out sizes, which within one touch event can still lag
     * behind params that were just written. It edits the centre's params in place and relies on
     * the caller's next layoutParams assignment to request layout.
     */
    private fun calculateViewCenterFrame() {
        val heightCenterFrame =
            height - topFrame.height - bottomFrame.height
        val widthCenterFrame =
            width - leftFrame.width - rightFrame.width
        centerFrame.layoutParams.width = widthCenterFrame
        centerFrame.layoutParams.height = heightCenterFrame
    }

    /**
     * Each handle consumes all of its touch events (the lambda always returns true), so the
     * handles and not the views behind them receive the drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun registerGestureDetector(buttonView: View, type: Int) {
        buttonView.setOnTouchListener { _, event ->
            when (event.action) {
                // Starts a drag: it re-enables moving (which disableMovingFrame may have turned
                // off), records which handle owns the gesture and stores the starting raw
                // position.
                MotionEvent.ACTION_DOWN -> {
                    isAllowMovingFrameEffectMenu = true
                    mCurrentType = type
                    x = event.rawX.toInt()
                    y = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isAllowMovingFrameEffectMenu) {
                        // Tells the host on every accepted move, not only the first one, that a
                        // frame drag is under way.
                        preventInteractMenuListener?.invoke(true)
                        isMovingFrame = true
                        if (mCurrentType == type) {
                            // Delta since the previous event in screen pixels. For example, rawY
                            // going from 400 to 385 gives dy = -15, and y becomes 385 for the next
                            // event.
                            var dx = event.rawX.toInt() - x
                            var dy = event.rawY.toInt() - y
                            x = event.rawX.toInt()
                            y = event.rawY.toInt()
                            // Edge and corner drags are first limited by
                            // calculateMaxValueMovingFrame so that a fixed-ratio centre cannot
                            // outgrow the room on the other axis. Centre drags only shift the
                            // frame and skip this step.
                            if (type != CENTER) {
                                val pair = calculateMaxValueMovingFrame(dx, dy, type)
                                dx = pair.first
                                dy = pair.second
                            }

                            // move frame
                            if (dx != 0 || dy != 0) {
                                when (type) {
                                    TOP -> {
                                        handleMoveControlTopBottomFrameRatio(
                                            currentFrameRatio,
                                            dy,
                                            TOP
                                        )
                                    }

                                    BOTTOM -> {
                                        handleMoveControlTopBottomFrameRatio(
                                            currentFrameRatio,
                                            dy,
                                            BOTTOM
                                        )
                                    }

                                    LEFT -> {
                                        handleMoveControlLeftRightFrameRatio(
                                            currentFrameRatio,
                                            dx,
                                            LEFT
                                        )
                                    }

                                    RIGHT -> {
                                        handleMoveControlLeftRightFrameRatio(
                                            currentFrameRatio,
                                            dx,
                                            RIGHT
                                        )
                                    }

                                    TOP_LEFT -> {
                                        handleMoveControlCornerFrameRatio(
                                            currentFrameRatio,
                                            dx,
                                            dy,
                                            TOP_LEFT
                                        )
                                    }

                                    BOTTOM_RIGHT -> {
                                        handleMoveControlCornerFrameRatio(
                                            currentFrameRatio,
                                            dx,
                                            dy,
                                            BOTTOM_RIGHT
                                        )
                                    }

                                    TOP_RIGHT -> {
                                        handleMoveControlCornerFrameRatio(
                                            currentFrameRatio,
                                            dx,
                                            dy,
                                            TOP_RIGHT
                                        )
                                    }

                                    BOTTOM_LEFT -> {
                                        handleMoveControlCornerFrameRatio(
                                            currentFrameRatio,
                                            dx,
                                            dy,
                                            BOTTOM_LEFT
                                        )
                                    }

                                    // A centre drag moves the window: the strip on one side grows
                                    // and the opposite strip shrinks by the same amount. Vertical
                                    // movement is accepted only if the strip being shrunk can
                                    // absorb it: moving up needs |dy| ≤ top height, moving down
                                    // needs dy ≤ bottom height. With a 30 px top strip, dy = -40
                                    // skips the vertical step, but the horizontal step still runs.
                                    CENTER -> {
                                        if ((dy >= 0 || Math.abs(
                                                dy
                                            ) <= topFrame.height) && (dy <= 0 || dy <= bottomFrame.height)
                                        ) {
                                            // The bottom strip changes only while the top strip
                                            // still has room (more than 1 px), or when dy > 0
                                            // shrinks the bottom. This keeps the centre from
                                            // stretching when the top strip is already collapsed
                                            // and the finger moves up.
                                            if (topFrame.height > 1) {
                                                bottomFrame.layoutParams =
                                                    handleCenterControlMoveBottom(
                                                        bottomFrame.layoutParams,
                                                        dy
                                                    )
                                            } else if (dy > 0) {
                                                bottomFrame.layoutParams =
                                                    handleCenterControlMoveBottom(
                                                        bottomFrame.layoutParams,
                                                        dy
                                                    )
                                            }
                                            // Mirrors the check above: the top strip changes while
                                            // the bottom strip has room, or when dy < 0 shrinks
                                            // the top.
                                            if (bottomFrame.height > 1) {
                                                topFrame.layoutParams =
                                                    handleCenterControlMoveTop(
                                                        topFrame.layoutParams,
                                                        dy
                                                    )
                                            } else if (dy < 0) {
                                                topFrame.layoutParams =
                                                    handleCenterControlMoveTop(
                                                        topFrame.layoutParams,
                                                        dy
                                                    )
                                            }
                                        }
                                        // A horizontal move larger than the strip that would
                                        // shrink ends this event early. Any vertical shift already
                                        // applied above is kept.
                                        if ((dx < 0 && Math.abs(dx) > leftFrame.width) || (dx > 0 && dx > rightFrame.width)) {
                                            return@setOnTouchListener true
                                        }
                                        // Same pairing as for the vertical axis: the right strip
                                        // shrinks when dx > 0 and may grow only while the left
                                        // strip still has more than 1 px.
                                        if (leftFrame.width > 1) {
                                            rightFrame.layoutParams =
                                                handleCenterControlMoveRight(
                                                    rightFrame.layoutParams,
                                                    dx
                                                )
                                        } else if (dx > 0) {
                                            rightFrame.layoutParams =
                                                handleCenterControlMoveRight(
                                                    rightFrame.layoutParams,
                                                    dx
                                                )
                                        }
                                        if (rightFrame.width > 1) {
                                            leftFrame.layoutParams =
                                                handleCenterControlMoveLeft(
                                                    leftFrame.layoutParams,
                                                    dx
                                                )
                                        } else if (dx < 0) {
                                            leftFrame.layoutParams =
                                                handleCenterControlMoveLeft(
                                                    leftFrame.layoutParams,
                                                    dx
                                                )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Ends the drag: it stops further move processing until the next ACTION_DOWN and
                // releases the host's menu lock.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isMovingFrame = false
                    isAllowMovingFrameEffectMenu = false
                    preventInteractMenuListener?.invoke(false)
                }
            }
            return@setOnTouchListener true

        }
    }

    /**
     * For FRAME_1_1 and FRAME_3_4 it limits how far a top, bottom or corner drag may grow the
     * centre's height. maxY is the tallest centre that (width - 2), the widest centre possible
     * with both side strips at 1 px, allows at that ratio, minus the current centre height. For
     * example, if (width - 2) / value is 600 and the centre is 550 tall, maxY = 50, so a top drag
     * of -80 becomes -50. FRAME_3_5 limits horizontal growth in the same way using (height - 2).
     */
    private fun calculateMaxValueMovingFrame(
        dx: Int,
        dy: Int,
        type: Int
    ): Pair<Int, Int> {
        when (currentFrameRatio) {
            ControlEffectType.FRAME_FREE -> {
                return Pair(dx, dy)
            }

            ControlEffectType.FRAME_1_1, ControlEffectType.FRAME_3_4 -> {
                if (type != LEFT && type != RIGHT) {
                    val maxY = (if (currentFrameRatio == ControlEffectType.FRAME_1_1) {
                        (((width - 2) / FrameRatio.FRAME_1_1.value).toInt()) - (height - topFrame.height - bottomFrame.height)
                    } else {
                        ((width - 2) / FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER).toInt() - (height - topFrame.height - bottomFrame.height)
                    }).toInt()
                    // Top-side handles grow the centre with negative dy, because
                    // handleTopControlMove thins the top strip by dy. Bottom-side handles grow it
                    // with positive dy, because handleBottomControlMove thins the bottom strip.
                    if (type == TOP || type == TOP_LEFT || type == TOP_RIGHT) {
                        if (dy < 0 && Math.abs(dy) > maxY) {
                            return Pair(dx, -maxY)
                        }
                    } else if (dy > 0 && Math.abs(dy) > maxY) {
                        return Pair(dx, maxY)
                    }
                }
            }

            ControlEffectType.FRAME_2_3 -> {
                return Pair(dx, dy)
            }

            ControlEffectType.FRAME_3_5 -> {
                if (!(type == TOP && type == BOTTOM)) {
                    // Widest centre allowed at 3:5 when the top and bottom strips are at their 1
                    // px minimum, minus the current centre width, which is the room left for
                    // horizontal growth.
                    val maxX =
                        (((height - 2) * FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER).toInt()) - (width - leftFrame.width - rightFrame.width)
                    // Left-side handles grow the centre with negative dx and right-side handles
                    // with positive dx, matching how the left and right move helpers apply dx.
                    if (type == LEFT || type == TOP_LEFT || type == BOTTOM_LEFT) {
                        if (dx < 0 && Math.abs(dx) > maxX) {
                            return Pair(-maxX, dy)
                        }
                    } else if (dx > 0 && Math.abs(dx) > maxX) {
                        return Pair(maxX, dy)
                    }
                }
            }

            else -> {
                return Pair(dx, dy)
            }
        }
        // Reached when a ratio case found nothing to clamp; the delta passes through unchanged.
        return Pair(dx, dy)
    }

    // handle top, bottom, left, right control
    private fun handleRightControlMove(
        layoutParam: ViewGroup.LayoutParams,
        dx: Int
    ): ViewGroup.LayoutParams {
        // Dragging the right handle rightwards (dx > 0) thins the right strip, so the centre
        // widens. Transparency is judged from the unclamped value, so a request of 0 px yields a 1
        // px strip that is invisible. The same params object is returned so that the caller's
        // assignment requests a new layout.
        val w = layoutParam.width - dx
        layoutParam.width = calculateWidth(w, RIGHT)
        if (w <= 1) {
            rightFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            rightFrame.alpha = ALPHA_VISIBLE_ALL
        }
        calculateViewCenterFrame()
        return layoutParam
    }

    private fun handleLeftControlMove(
        layoutParam: ViewGroup.LayoutParams,
        dx: Int
    ): ViewGroup.LayoutParams {
        // The left strip's width follows dx directly: dragging the left handle rightwards thickens
        // it and narrows the centre.
        val w = layoutParam.width + dx
        layoutParam.width = calculateWidth(w, LEFT)
        if (w <= 1) {
            leftFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            leftFrame.alpha = ALPHA_VISIBLE_ALL
        }
        calculateViewCenterFrame()
        return layoutParam
    }

    private fun handleBottomControlMove(
        layoutParam: ViewGroup.LayoutParams,
        dy: Int
    ): ViewGroup.LayoutParams {
        // Dragging the bottom handle downwards (dy > 0) thins the bottom strip and lets the centre
        // grow taller.
        val h = layoutParam.height - dy
        layoutParam.height = calculateHeight(h, BOTTOM)
        if (h <= 1) {
            bottomFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            bottomFrame.alpha = ALPHA_VISIBLE_ALL
        }
        calculateViewCenterFrame()
        return layoutParam
    }

    private fun handleTopControlMove(
        layoutParam: ViewGroup.LayoutParams,
        dy: Int
    ): ViewGroup.LayoutParams {
        // Dragging the top handle downwards thickens the top strip. The alpha is set from the
        // unclamped height before clamping, which gives the same result as the other helpers.
        val h = layoutParam.height + dy
        if (h <= 1) {
            topFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            topFrame.alpha = ALPHA_VISIBLE_ALL
        }
        layoutParam.height = calculateHeight(h, TOP)
        calculateViewCenterFrame()
        return layoutParam
    }

    /**
     * Clamps a side strip's width to at least 1 px and at most the space left after the minimum
     * centre width and the opposite strip. For example, on a 600 px view with a 120 px minimum and
     * a 60 px right strip, the left strip can reach 420 px. Types other than LEFT and RIGHT are
     * capped at the full view width.
     */
    private fun calculateWidth(w: Int, type: Int): Int {
        var maxWidth = width
        val minWidthFrame = getMinWidthFrame()
        when (type) {
            LEFT -> {
                maxWidth = (this.width - minWidthFrame.toInt()) - rightFrame.width
            }

            RIGHT -> {
                maxWidth = (this.width - minWidthFrame.toInt()) - leftFrame.width
            }
        }
        if (w <= 0) {
            return 1
        }
        return if (w > maxWidth) maxWidth else w
    }

    /**
     * Same clamp for the top and bottom strips: at least 1 px, at most the view height minus the
     * minimum centre height and the opposite strip.
     */
    private fun calculateHeight(h: Int, type: Int): Int {
        var maxHeight = height
        val minHeightFrame = getMinHeightFrame()
        when (type) {
            TOP -> {
                maxHeight = (this.height - minHeightFrame.toInt()) - bottomFrame.height
            }

            BOTTOM -> {
                maxHeight = (this.height - minHeightFrame.toInt()) - topFrame.height
            }
        }
        if (h <= 0) {
            return 1
        }
        return if (h > maxHeight) maxHeight else h
    }

    // handle center control move
    private fun handleCenterControlMoveBottom(
        layoutParam: ViewGroup.LayoutParams,
        dy: Int
    ): ViewGroup.LayoutParams {
        var h = layoutParam.height
        h -= dy
        layoutParam.height = if (h > 1) h else 1
        if (h <= 1) {
            bottomFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            bottomFrame.alpha = ALPHA_VISIBLE_ALL
        }
        calculateViewCenterFrame()
        return layoutParam
    }

    /**
     * dy > 0 (finger moving down) thickens the top strip while handleCenterControlMoveBottom thins
     * the bottom strip by the same amount.
     */
    private fun handleCenterControlMoveTop(
        layoutParam: ViewGroup.LayoutParams,
        dy: Int
    ): ViewGroup.LayoutParams {
        var h = layoutParam.height
        h += dy
        if (h <= 1) {
            topFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            topFrame.alpha = ALPHA_VISIBLE_ALL
        }
        layoutParam.height = if (h > 1) h else 1
        calculateViewCenterFrame()
        return layoutParam
    }

    /**
     * dx > 0 thickens the left strip; paired with handleCenterControlMoveRight, this shifts the
     * window right.
     */
    private fun handleCenterControlMoveLeft(
        layoutParam: ViewGroup.LayoutParams,
        dx: Int
    ): ViewGroup.LayoutParams {
        val w = layoutParam.width + dx
        layoutParam.width = if (w > 1) w else 1
        if (w <= 1) {
            leftFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            leftFrame.alpha = ALPHA_VISIBLE_ALL
        }
        calculateViewCenterFrame()
        return layoutParam
    }

    private fun handleCenterControlMoveRight(
        layoutParam: ViewGroup.LayoutParams,
        dx: Int
    ): ViewGroup.LayoutParams {
        var w = layoutParam.width
        w -= dx
        layoutParam.width = if (w > 1) w else 1
        if (w <= 1) {
            rightFrame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            rightFrame.alpha = ALPHA_VISIBLE_ALL
        }
        calculateViewCenterFrame()
        return layoutParam
    }

    /**
     * Smallest allowed centre height. It starts from 20% of the view's width, converts that width
     * to a height at the current ratio, and never returns less than 20% of the view's height. On a
     * 600×800 view, FRAME_FREE gives 160. A fixed ratio gives 120 / value when that is larger than
     * 160, otherwise 160.
     */
    private fun getMinHeightFrame(): Float {
        val minFrame = (this.width * MIN_FRAME)
        var minHeight = 0f
        when (currentFrameRatio) {
            ControlEffectType.FRAME_1_1 -> {
                minHeight = (minFrame / FrameRatio.FRAME_1_1.value)
            }

            ControlEffectType.FRAME_3_4 -> {
                minHeight = (minFrame / FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER)
            }

            ControlEffectType.FRAME_2_3 -> {
                minHeight = (minFrame / FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER)
            }

            ControlEffectType.FRAME_3_5 -> {
                minHeight = (minFrame / FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER)
            }

            ControlEffectType.FRAME_FREE -> {
                minHeight = (this.height * MIN_FRAME)
            }

            else -> {
                minHeight = minFrame
            }
        }
        return if (minHeight > this.height * MIN_FRAME) minHeight else this.height * MIN_FRAME
    }

    /**
     * Smallest allowed centre width, derived from the minimum height times the ratio value so that
     * both minimums describe the same shape. FRAME_FREE uses 20% of the view width on its own.
     */
    private fun getMinWidthFrame(): Float {
        val minHeight = getMinHeightFrame()
        return when (currentFrameRatio) {
            ControlEffectType.FRAME_1_1 -> {
                (minHeight * FrameRatio.FRAME_1_1.value)
            }

            ControlEffectType.FRAME_3_4 -> {
                (minHeight * FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER)
            }

            ControlEffectType.FRAME_2_3 -> {
                (minHeight * FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER)
            }

            ControlEffectType.FRAME_3_5 -> {
                (minHeight * FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER)
            }

            ControlEffectType.FRAME_FREE -> {
                (this.width * MIN_FRAME)
            }

            else -> minHeight
        }
    }

    /**
     * INVISIBLE keeps the handles in the layout, so hiding them does not shift the strips. The
     * strips themselves stay visible.
     */
    fun hideControls() {
        bottomControl.visibility = INVISIBLE
        topControl.visibility = INVISIBLE
        leftControl.visibility = INVISIBLE
        rightControl.visibility = INVISIBLE
        topLeftControl.visibility = INVISIBLE
        topRightControl.visibility = INVISIBLE
        bottomLeftControl.visibility = INVISIBLE
        bottomRightControl.visibility = INVISIBLE
        buttonColorPicker.visibility = INVISIBLE
        centerFrame.visibility = INVISIBLE
    }

    /**
     * Checks only the four edge handles and the centre. Any of them not set to INVISIBLE,
     * including GONE, counts as shown.
     */
    fun isShowControls(): Boolean {
        return bottomControl.visibility != INVISIBLE || topControl.visibility != INVISIBLE
                || leftControl.visibility != INVISIBLE || rightControl.visibility != INVISIBLE
                || centerFrame.visibility != INVISIBLE
    }

    /**
     * The change is posted to the main looper, so it can be requested from any thread but is
     * applied later. A call to isShowControls right after this can still return false.
     */
    fun showControls() {
        if (isFrameScreen()) {
            Handler(Looper.getMainLooper()).post {
                bottomControl.visibility = VISIBLE
                topControl.visibility = VISIBLE
                leftControl.visibility = VISIBLE
                rightControl.visibility = VISIBLE
                topLeftControl.visibility = VISIBLE
                topRightControl.visibility = VISIBLE
                bottomLeftControl.visibility = VISIBLE
                bottomRightControl.visibility = VISIBLE
                buttonColorPicker.visibility = VISIBLE
                centerFrame.visibility = VISIBLE
            }
        }
    }

    /**
     * GONE, unlike hideControls, removes the picker button from the layout.
     */
    fun hideColorPicker() {
        buttonColorPicker.visibility = GONE
    }

    /**
     * Paints only the four strips; the centre area keeps its own background.
     */
    fun changeColor(color: Int) {
        mColor = color
        topFrame.setBackgroundColor(color)
        bottomFrame.setBackgroundColor(color)
        leftFrame.setBackgroundColor(color)
        rightFrame.setBackgroundColor(color)
    }

    /**
     * Restores the strip sizes and colour saved by getValueParam. It passes the reset flag so that
     * the saved sizes are written without clamping and every strip becomes opaque. If
     * getValueParam was never called, the saved sizes are 0 and mColorOld is DEFAULT_COLOR.
     */
    fun resetFrameColor() {
        topFrame.layoutParams = setHeightView(
            topFrame,
            topFrame.layoutParams,
            mHeightTop,
            TOP,
            true
        )
        bottomFrame.layoutParams = setHeightView(
            bottomFrame,
            bottomFrame.layoutParams,
            mHeightBottom,
            BOTTOM,
            true
        )
        leftFrame.layoutParams = setWidthView(
            leftFrame,
            leftFrame.layoutParams,
            mWidhtLeft,
            LEFT,
            true
        )
        rightFrame.layoutParams = setWidthView(
            rightFrame,
            rightFrame.layoutParams,
            mWidhtRight,
            RIGHT,
            true
        )
        changeColor(mColorOld)
    }

    /**
     * Outside reset mode, transparency follows the requested height and the height is then
     * clamped, so a request of 0 yields a 1 px transparent strip. Reset mode writes the value as
     * given and forces the strip opaque. The parameter named height shadows the view's own height
     * inside this function.
     */
    private fun setHeightView(
        frame: View,
        layoutParam: ViewGroup.LayoutParams,
        height: Int,
        type: Int,
        isResetHeight: Boolean = false
    ): ViewGroup.LayoutParams {
        if (isResetHeight) {
            layoutParam.height = height
            frame.alpha = ALPHA_VISIBLE_ALL
            return layoutParam
        }
        if (height <= 1) {
            frame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            frame.alpha = ALPHA_VISIBLE_ALL
        }
        layoutParam.height = calculateHeight(height, type)
        return layoutParam
    }

    /**
     * Width counterpart of setHeightView. Here the clamp runs before the alpha check, which gives
     * the same result.
     */
    private fun setWidthView(
        frame: View,
        layoutParam: ViewGroup.LayoutParams,
        width: Int,
        type: Int,
        isResetWidth: Boolean = false
    ): ViewGroup.LayoutParams {
        if (isResetWidth) {
            layoutParam.width = width
            frame.alpha = ALPHA_VISIBLE_ALL
            return layoutParam
        }
        layoutParam.width = calculateWidth(width, type)
        if (width <= 1) {
            frame.alpha = ALPHA_TRANSPARENT_ALL
        } else {
            frame.alpha = ALPHA_VISIBLE_ALL
        }
        return layoutParam
    }

    /**
     * Saves the current strip sizes as plain ints, so later drags do not alter the snapshot,
     * together with the current colour, for resetFrameColor.
     */
    fun getValueParam() {
        mHeightTop = topFrame.layoutParams.height
        mHeightBottom = bottomFrame.layoutParams.height
        mWidhtLeft = leftFrame.layoutParams.width
        mWidhtRight = rightFrame.layoutParams.width
        mColorOld = getColor()
    }

    // set Position Button Color Picker
    fun setPosButtonColorPicker(width: Int) {
        buttonColorPicker.layoutParams.apply {
            (this as ConstraintLayout.LayoutParams).setMargins(
                width / 2 - resources.getDimensionPixelOffset(
                    R.dimen.color_picker_button_size
                ) / 2,
                0,
                0,
                resources.getDimensionPixelOffset(
                    R.dimen.button_color_picker_margin_bottom
                )
            )
        }
    }

    // set current ratio frame
    fun setCurrentRatioFrame(section: ControlEffectType) {
        currentFrameRatio = section
    }

    override fun onSelectMainModeEditing(section: ControlEffectType) {}

    override fun onSelectSubModeEditing(section: ControlEffectType) {}

    /**
     * The one brush callback that acts: a chosen colour repaints the strips at once.
     */
    override fun didSelectOnlyColor(color: Int) {
        changeColor(color)
    }

    override fun didSelectBrushSetting(
        color: Int,
        hardness: Float,
        size: Int,
        offset: Int
    ) {
    }

    override fun onClosed() {}
    override fun onNotCloseBrushSettingView(section: ControlEffectType) {}

    // Scaling frame
    fun calculateScaleRatio(section: ControlEffectType) {
        currentFrameRatio = section
        if (topFrame.height == 0) {
            return
        }
        val widthCenter = width - leftFrame.width - rightFrame.width
        val heightCenter =
            height - topFrame.height - bottomFrame.height

        var diffHeight = 0
        var diffBottom = 0
        var diffTop = 0
        when (currentFrameRatio) {
            ControlEffectType.FRAME_FREE, -> return
            ControlEffectType.FRAME_1_1 -> {
                diffHeight = (widthCenter / FrameRatio.FRAME_1_1.value).toInt() - heightCenter
                // diffBottom - height equals diffHeight - bottom height, and diffTop - height
                // equals diffHeight - top height. Tests below use these to ask whether one strip
                // alone can absorb the change.
                diffBottom = height - bottomFrame.height + diffHeight
                diffTop = height - topFrame.height + diffHeight
            }

            ControlEffectType.FRAME_3_4 -> {
                diffHeight =
                    (widthCenter / FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER).toInt() - heightCenter
                diffBottom = height - bottomFrame.height + diffHeight
                diffTop = height - topFrame.height + diffHeight
            }

            ControlEffectType.FRAME_2_3 -> {
                diffHeight =
                    (widthCenter / FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER).toInt() - heightCenter
                diffBottom = height - bottomFrame.height + diffHeight
                diffTop = height - topFrame.height + diffHeight
            }

            ControlEffectType.FRAME_3_5 -> {
                diffHeight =
                    (widthCenter / FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER).toInt() - heightCenter
                diffBottom = height - bottomFrame.height + diffHeight
                diffTop = height - topFrame.height + diffHeight
            }

            else -> {}
        }
        // In FRAME_2_3, when the centre already spans width - 2 (both side strips at 1 px), every
        // strip is collapsed to 1 px.
        if (widthCenter == width - 2 && currentFrameRatio == ControlEffectType.FRAME_2_3) {
            topFrame.layoutParams = setHeightView(topFrame, topFrame.layoutParams, 0, TOP)
            bottomFrame.layoutParams =
                setHeightView(bottomFrame, bottomFrame.layoutParams, 0, BOTTOM)
            leftFrame.layoutParams = setWidthView(leftFrame, leftFrame.layoutParams, 0, LEFT)
            rightFrame.layoutParams = setWidthView(rightFrame, rightFrame.layoutParams, 0, RIGHT)
            return
        }

        // The needed growth exceeds the bottom strip. If it also exceeds top and bottom together,
        // the height cannot follow, so the frame is refitted to full height instead: top and
        // bottom collapse, the centre width becomes height × value, and the leftover width is
        // split evenly between the side strips.
        if (diffBottom - height > 0) {
            if (topFrame.height < diffBottom - height) {
                // This local width shadows the view's width, which is why the strip widths below
                // use this.width explicitly.
                val width = when (currentFrameRatio) {
                    ControlEffectType.FRAME_1_1 -> {
                        (height * FrameRatio.FRAME_1_1.value).toInt()
                    }

                    ControlEffectType.FRAME_3_4 -> {
                        (height * FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER).toInt()
                    }

                    ControlEffectType.FRAME_2_3 -> {
                        (height * FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER).toInt()
                    }

                    ControlEffectType.FRAME_3_5 -> {
                        (height * FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER).toInt()
                    }

                    else -> 0
                }
                topFrame.layoutParams = setHeightView(topFrame, topFrame.layoutParams, 0, TOP)
                bottomFrame.layoutParams =
                    setHeightView(bottomFrame, bottomFrame.layoutParams, 0, BOTTOM)
                leftFrame.layoutParams =
                    setWidthView(leftFrame, leftFrame.layoutParams, (this.width - width) / 2, LEFT)
                rightFrame.layoutParams =
                    setWidthView(
                        rightFrame,
                        rightFrame.layoutParams,
                        (this.width - width) / 2,
                        RIGHT
                    )
                return
            }
            // Here the top strip can cover whatever the bottom cannot. For example, with
            // diffHeight 100, bottom 30 and top 90: 50 > 30, so top becomes 90 - 70 = 20 and the
            // bottom collapses.
            if ((diffHeight / 2) > bottomFrame.height) {
                topFrame.layoutParams = setHeightView(
                    topFrame,
                    topFrame.layoutParams,
                    topFrame.height - (diffBottom - height),
                    TOP
                )
                bottomFrame.layoutParams =
                    setHeightView(bottomFrame, bottomFrame.layoutParams, 0, BOTTOM)
                return
            }
            // Both strips are large enough, so each gives up half of the needed height; a negative
            // diffHeight thickens both.
            topFrame.layoutParams = setHeightView(
                topFrame,
                topFrame.layoutParams,
                topFrame.height - (diffHeight / 2),
                TOP
            )
            bottomFrame.layoutParams = setHeightView(
                bottomFrame,
                bottomFrame.layoutParams,
                bottomFrame.height - (diffHeight / 2),
                BOTTOM
            )
        } else if (diffTop - height > 0) {
            // The growth fits in the bottom strip but exceeds the top strip: the top collapses and
            // the bottom absorbs the rest. For example, diffHeight 50 with top 20 and bottom 80
            // leaves the bottom at 50.
            topFrame.layoutParams = setHeightView(topFrame, topFrame.layoutParams, 0, TOP)
            bottomFrame.layoutParams = setHeightView(
                bottomFrame,
                bottomFrame.layoutParams,
                bottomFrame.height - (diffTop - height),
                BOTTOM
            )
        } else {
            // Both strips could absorb the change, but if the result would fall below the minimum
            // centre height, the width is adjusted instead: the target width is the current centre
            // height × value, and only the wider side strip takes up the difference.
            if ((height - (topFrame.height - diffHeight / 2) - (bottomFrame.height - diffHeight / 2)) < getMinHeightFrame()
            ) {
                val diffHeight2 = height - topFrame.height - bottomFrame.height
                val diffWidth = width - leftFrame.width - rightFrame.width
                val width = when (currentFrameRatio) {
                    ControlEffectType.FRAME_1_1 -> {
                        (diffHeight2 * FrameRatio.FRAME_1_1.value).toInt()
                    }

                    ControlEffectType.FRAME_3_4 -> {
                        (diffHeight2 * FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER).toInt()
                    }

                    ControlEffectType.FRAME_2_3 -> {
                        (diffHeight2 * FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER).toInt()
                    }

                    ControlEffectType.FRAME_3_5 -> {
                        (diffHeight2 * FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER).toInt()
                    }
                    else -> 0
                }
                if (leftFrame.width > rightFrame.width) {
                    leftFrame.layoutParams =
                        setWidthView(
                            leftFrame,
                            leftFrame.layoutParams,
                            leftFrame.width - (width - diffWidth),
                            LEFT
                        )
                } else {
                    rightFrame.layoutParams =
                        setWidthView(
                            rightFrame,
                            rightFrame.layoutParams,
                            rightFrame.width - (width - diffWidth),
                            RIGHT
                        )
                }
            } else {
                // The normal case: the top and bottom strips each change by half of diffHeight, so
                // the centre stays vertically in place.
                topFrame.layoutParams = setHeightView(
                    topFrame,
                    topFrame.layoutParams,
                    topFrame.height - diffHeight / 2,
                    TOP
                )
                bottomFrame.layoutParams = setHeightView(
                    bottomFrame,
                    bottomFrame.layoutParams,
                    bottomFrame.height - diffHeight / 2,
                    BOTTOM
                )
            }
        }
    }

    // moving top and bottom frame
    private fun handleMoveControlTopBottomFrameRatio(
        frame: ControlEffectType?,
        dy: Int,
        type: Int
    ) {
        when (type) {
            TOP -> {
                // When the side strips are both at 1 px, a top drag that would enlarge the centre
                // (dy < 0) is refused in fixed-ratio modes, because the width could not follow.
                if (isDisableMoveTop && dy < 0 && frame != ControlEffectType.FRAME_FREE) {
                    return
                }
                when (frame) {
                    ControlEffectType.FRAME_1_1 -> {
                        topFrame.layoutParams = handleTopControlMove(
                            topFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_1_1, TOP)
                    }

                    ControlEffectType.FRAME_3_4 -> {
                        topFrame.layoutParams = handleTopControlMove(
                            topFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_3_4, TOP)
                    }

                    ControlEffectType.FRAME_3_5 -> {
                        topFrame.layoutParams = handleTopControlMove(
                            topFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_3_5, TOP)
                    }

                    ControlEffectType.FRAME_2_3 -> {
                        topFrame.layoutParams = handleTopControlMove(topFrame.layoutParams, dy)
                        updateWidthViewChange(ControlEffectType.FRAME_2_3, TOP)
                    }

                    ControlEffectType.FRAME_FREE -> {
                        topFrame.layoutParams = handleTopControlMove(topFrame.layoutParams, dy)
                    }

                    else -> {}
                }
            }

            BOTTOM -> {
                // Same guard for the bottom handle, where enlarging the centre means dy > 0.
                if (isDisableMoveBottom && dy > 0 && frame != ControlEffectType.FRAME_FREE) {
                    return
                }
                when (frame) {
                    ControlEffectType.FRAME_1_1 -> {
                        bottomFrame.layoutParams = handleBottomControlMove(
                            bottomFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_1_1, BOTTOM)
                    }

                    ControlEffectType.FRAME_3_4 -> {
                        bottomFrame.layoutParams = handleBottomControlMove(
                            bottomFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_3_4, BOTTOM)
                    }

                    ControlEffectType.FRAME_3_5 -> {
                        bottomFrame.layoutParams = handleBottomControlMove(
                            bottomFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_3_5, BOTTOM)
                    }

                    ControlEffectType.FRAME_2_3 -> {
                        bottomFrame.layoutParams = handleBottomControlMove(
                            bottomFrame.layoutParams,
                            dy
                        )
                        updateWidthViewChange(ControlEffectType.FRAME_2_3, BOTTOM)
                    }

                    ControlEffectType.FRAME_FREE -> {
                        bottomFrame.layoutParams = handleBottomControlMove(
                            bottomFrame.layoutParams,
                            dy
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    // moving left and right frame
    private fun handleMoveControlLeftRightFrameRatio(
        frame: ControlEffectType?,
        dx: Int,
        type: Int
    ) {
        when (type) {
            LEFT -> {
                // Refused when the top and bottom strips are both at 1 px and dx < 0 would widen
                // the centre, because a fixed-ratio height could not follow.
                if (isDisableMoveLeft && dx < 0 && frame != ControlEffectType.FRAME_FREE) {
                    return
                }
                when (frame) {
                    ControlEffectType.FRAME_1_1 -> {
                        leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_1_1, LEFT)
                    }

                    ControlEffectType.FRAME_3_4 -> {
                        leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_3_4, LEFT)
                    }

                    ControlEffectType.FRAME_3_5 -> {
                        leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_3_5, LEFT)
                    }

                    ControlEffectType.FRAME_2_3 -> {
                        leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_2_3, LEFT)
                    }

                    ControlEffectType.FRAME_FREE -> {
                        leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                    }

                    else -> {}
                }
            }

            RIGHT -> {
                // Right-handle counterpart: dx > 0 widens the centre and is refused under the same
                // condition.
                if (isDisableMoveRight && dx > 0 && frame != ControlEffectType.FRAME_FREE) {
                    return
                }
                when (frame) {
                    ControlEffectType.FRAME_1_1 -> {
                        rightFrame.layoutParams =
                            handleRightControlMove(rightFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_1_1, RIGHT)
                    }

                    ControlEffectType.FRAME_3_4 -> {
                        rightFrame.layoutParams =
                            handleRightControlMove(rightFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_3_4, RIGHT)
                    }

                    ControlEffectType.FRAME_3_5 -> {
                        rightFrame.layoutParams =
                            handleRightControlMove(rightFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_3_5, RIGHT)
                    }

                    ControlEffectType.FRAME_2_3 -> {
                        rightFrame.layoutParams =
                            handleRightControlMove(rightFrame.layoutParams, dx)
                        updateHeightViewChange(ControlEffectType.FRAME_2_3, RIGHT)
                    }

                    ControlEffectType.FRAME_FREE -> {
                        rightFrame.layoutParams =
                            handleRightControlMove(rightFrame.layoutParams, dx)
                    }

                    else -> {}
                }
            }
        }
    }

    // update top and bottom frame height by ratio
    private fun updateHeightViewChange(frameRatio: ControlEffectType, type: Int) {
        val heightCenter = height - topFrame.height - bottomFrame.height
        val (firstWidth, secondWidth) = when (type) {
            LEFT -> {
                Pair(leftFrame.width, rightFrame.width)
            }

            RIGHT, TOP_RIGHT, BOTTOM_RIGHT -> {
                Pair(rightFrame.width, leftFrame.width)
            }

            else -> {
                Pair(0, 0)
            }
        }
        val widthCenter = width - secondWidth - firstWidth
        val diffHeight = when (frameRatio) {
            ControlEffectType.FRAME_FREE -> {
                0
            }

            ControlEffectType.FRAME_1_1 -> {
                (widthCenter / FrameRatio.FRAME_1_1.value).toInt() - heightCenter
            }

            ControlEffectType.FRAME_3_4 -> {
                (widthCenter / FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER).toInt() - heightCenter
            }

            ControlEffectType.FRAME_3_5 -> {
                (widthCenter / FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER).toInt() - heightCenter
            }

            ControlEffectType.FRAME_2_3 -> {
                (widthCenter / FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER).toInt() - heightCenter
            }

            else -> 0
        }
        if (type != BOTTOM_LEFT && type != BOTTOM_RIGHT) {
            if (type == TOP_RIGHT) {
                topFrame.layoutParams = setHeightView(
                    topFrame,
                    topFrame.layoutParams,
                    topFrame.height - (diffHeight),
                    TOP
                )
            } else {
                topFrame.layoutParams = setHeightView(
                    topFrame,
                    topFrame.layoutParams,
                    topFrame.height - (diffHeight / 2),
                    TOP
                )
            }
        }
        if (type != TOP_LEFT && type != TOP_RIGHT) {
            if (type == BOTTOM_RIGHT) {
                bottomFrame.layoutParams = setHeightView(
                    bottomFrame,
                    bottomFrame.layoutParams,
                    bottomFrame.height - (diffHeight),
                    BOTTOM
                )
            } else {
                bottomFrame.layoutParams = setHeightView(
                    bottomFrame,
                    bottomFrame.layoutParams,
                    bottomFrame.height - (diffHeight / 2),
                    BOTTOM
                )
            }
        }
        // Once the top and bottom strips are both collapsed, the centre cannot grow taller, so
        // left and right drags that would widen it are blocked until a strip has room again.
        if (bottomFrame.height == 1 && topFrame.height == 1) {
            isDisableMoveLeft = true
            isDisableMoveRight = true
        } else {
            isDisableMoveLeft = false
            isDisableMoveRight = false
        }
        calculateViewCenterFrame()
    }

    // update left and right frame width by ratio
    private fun updateWidthViewChange(frameRatio: ControlEffectType, type: Int) {
        val widthCenter = width - leftFrame.width - rightFrame.width

        val (firstHeight, secondHeight) = when (type) {
            TOP, TOP_LEFT -> {
                Pair(topFrame.height, bottomFrame.height)
            }

            BOTTOM, BOTTOM_LEFT -> {
                Pair(bottomFrame.height, topFrame.height)
            }

            else -> {
                Pair(0, 0)
            }
        }
        val heightCenter = height - secondHeight - firstHeight
        val diffWidth = when (frameRatio) {
            ControlEffectType.FRAME_FREE -> 0

            ControlEffectType.FRAME_1_1 -> {
                (heightCenter * FrameRatio.FRAME_1_1.value).toInt() - widthCenter
            }

            ControlEffectType.FRAME_3_4 -> {
                (heightCenter * FrameRatio.FRAME_3_4.value + ROUNDED_NUMBER).toInt() - widthCenter
            }

            ControlEffectType.FRAME_3_5 -> {
                (heightCenter * FrameRatio.FRAME_3_5.value + ROUNDED_NUMBER).toInt() - widthCenter
            }

            ControlEffectType.FRAME_2_3 -> {
                (heightCenter * FrameRatio.FRAME_2_3.value + ROUNDED_NUMBER).toInt() - widthCenter
            }

            else -> 0
        }
        if (type == TOP_LEFT || type == BOTTOM_LEFT) {
            leftFrame.layoutParams = setWidthView(
                leftFrame,
                leftFrame.layoutParams,
                leftFrame.width - diffWidth,
                LEFT
            )
        } else {
            leftFrame.layoutParams = setWidthView(
                leftFrame,
                leftFrame.layoutParams,
                leftFrame.width - (diffWidth / 2),
                LEFT
            )
        }
        if (type == TOP_LEFT || type == BOTTOM_LEFT) {
            // Do not handle anything
        } else {
            rightFrame.layoutParams = setWidthView(
                rightFrame,
                rightFrame.layoutParams,
                rightFrame.width - (diffWidth / 2),
                RIGHT
            )
        }
        // Both side strips collapsed means the centre cannot grow wider, so top and bottom drags
        // that would enlarge it are blocked.
        if (leftFrame.width == 1 && rightFrame.width == 1) {
            isDisableMoveTop = true
            isDisableMoveBottom = true
        } else {
            isDisableMoveTop = false
            isDisableMoveBottom = false
        }
        calculateViewCenterFrame()
    }

    // moving top_left, top_right, bottom_left, bottom_right frame
    private fun handleMoveControlCornerFrameRatio(
        frame: ControlEffectType?,
        dx: Int,
        dy: Int,
        type: Int
    ) {
        if (frame == null) return
        when (type) {
            TOP_LEFT -> {
                // Skips the event when the axis that would have to follow is already collapsed.
                // For example, with the left strip at 1 px, an upward top-left drag (dy < 0) that
                // would make the centre taller is ignored.
                if ((leftFrame.width == 1 && dy < 0) || (topFrame.height == 1 && dx < 0)) {
                    return
                }
                topFrame.layoutParams = handleTopControlMove(topFrame.layoutParams, dy)
                leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                if (currentFrameRatio != ControlEffectType.FRAME_FREE) {
                    updateWidthViewChange(frame, TOP_LEFT)
                }
            }

            BOTTOM_LEFT -> {
                if ((bottomFrame.height == 1 && dx < 0) || (leftFrame.width == 1 && dy > 0)) {
                    return
                }
                leftFrame.layoutParams = handleLeftControlMove(leftFrame.layoutParams, dx)
                bottomFrame.layoutParams = handleBottomControlMove(bottomFrame.layoutParams, dy)
                if (currentFrameRatio != ControlEffectType.FRAME_FREE) {
                    updateWidthViewChange(frame, BOTTOM_LEFT)
                }
            }

            BOTTOM_RIGHT -> {
                if ((bottomFrame.height == 1 && dx > 0) || (rightFrame.width == 1 && dy > 0)) {
                    return
                }
                rightFrame.layoutParams = handleRightControlMove(rightFrame.layoutParams, dx)
                bottomFrame.layoutParams = handleBottomControlMove(bottomFrame.layoutParams, dy)
                if (currentFrameRatio != ControlEffectType.FRAME_FREE) {
                    updateHeightViewChange(frame, BOTTOM_RIGHT)
                }
            }

            TOP_RIGHT -> {
                if ((rightFrame.width == 1 && dy < 0) || (topFrame.height == 1 && dx > 0)) {
                    return
                }
                topFrame.layoutParams = handleTopControlMove(topFrame.layoutParams, dy)
                rightFrame.layoutParams = handleRightControlMove(rightFrame.layoutParams, dx)
                if (currentFrameRatio != ControlEffectType.FRAME_FREE) {
                    updateHeightViewChange(frame, TOP_RIGHT)
                }
            }
        }
    }

    // disable moving effect menu
    fun disableMovingFrame() {
        isAllowMovingFrameEffectMenu = false
        isMovingFrame = false
    }

    /**
     * Stores the strips' current LayoutParams objects, not copies, for a later setViewParam.
     */
    fun getViewParam() {
        topParam = topFrame.layoutParams
        bottomParam = bottomFrame.layoutParams
        rightParam = rightFrame.layoutParams
        leftParam = leftFrame.layoutParams
    }

    /**
     * Assigns the given params in the order top, bottom, right, left, and stops at the first null.
     * For example, if right is null, the top and bottom strips are updated and the right and left
     * strips keep their current params.
     */
    fun setViewParam(
        top: ViewGroup.LayoutParams?,
        bottom: ViewGroup.LayoutParams?,
        right: ViewGroup.LayoutParams?,
        left: ViewGroup.LayoutParams?
    ) {
        topFrame.layoutParams = top ?: return
        bottomFrame.layoutParams = bottom ?: return
        rightFrame.layoutParams = right ?: return
        leftFrame.layoutParams = left ?: return
    }
}
