/*
 * Shows a collage template as positioned ImageViews inside the inflated rltParent container and
 * lets the user select a cell by tapping and resize cells by dragging shared edges. setData must
 * run first: it copies the template cells into frameCellViews, numbers them, starts one Glide load
 * per cell and hooks the frameIndicator overlay's touches into a GestureDetector. A drag starting
 * near the selected cell's edge collects every cell whose edge must move with it, marking the
 * sides in each cell's sideChange set. Each scroll step then updates the shared cell data, the
 * matching views and their image offsets, until ACTION_UP or ACTION_CANCEL clears that state.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData.SideFrame
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.FrameIndicatorView
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.SystemUtils
import java.io.File
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class EditingFrameView : FrameLayout {

    /**
     * Set by setData to the template currently shown.
     */
    var config: TemplateInfo? = null
    /**
     * Index into frameCellViews of the selected cell, reset to 0 by setData; a tap outside every
     * cell sets it to -1, which canResizePoint treats as no selection.
     */
    internal var selectedIndex = 0
    /**
     * Fires when the number of finished or failed loads reaches the number of cells; cells with no
     * material never start a load and so never count.
     */
    var doneLoadImagesListener: (() -> Unit)? = null

    /**
     * The template's cell objects themselves, not copies made here: resizing mutates their x, y,
     * width, height and sideChange, and each id is set to the cell's list index so it matches the
     * id of its ImageView.
     */
    internal val frameCellViews = ArrayList<CollageSelectionViewData>()

    /**
     * Created on first touch; it only sees events forwarded by the frameIndicator touch listener
     * installed in setData.
     */
    private val onContainerTouch by lazy {
        GestureDetector(this.context, object : GestureDetector.SimpleOnGestureListener() {

            // Hit-tests the tap against cell bounds and, only when the result differs from the
            // current selection, moves the indicator's highlight.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                e?.let {
                    with(getIndexSelected(it.x, it.y, frameCellViews)) {
                        if (this != selectedIndex) {
                            selectedIndex = this
                            findViewById<FrameIndicatorView>(R.id.frameIndicator).setCellSelected(selectedIndex)
                            findViewById<FrameIndicatorView>(R.id.frameIndicator).updateFrameCell()
                        }
                    }
                }
                return super.onSingleTapUp(e)
            }

            // GestureDetector passes distance as previous minus current position, so a finger
            // moving down 5 px gives distanceY = -5; for a TOP side y goes from 100 to 105 and
            // height from 200 to 195, keeping the bottom edge where it was.
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // isCanResize is decided on ACTION_DOWN, so a drag that did not start on the
                // selected cell's edge does nothing.
                if (!isCanResize) {
                    return true
                }

                // The affected cells are found once per gesture from the down position e1 and
                // reused by every later scroll step until the touch ends.
                if (impactResizeFrame.isEmpty()) {
                    impactResizeFrame
                        .addAll(
                            getImpactResizeFrame(
                                e1.x.toInt(), e1.y.toInt(),
                                frameCellViews
                            )
                        )
                }

                // Rounding keeps cell positions on whole pixels, so 2.6 px of movement becomes 3.
                val rDistanceX = distanceX.roundToInt().toFloat()
                val rDistanceY = distanceY.roundToInt().toFloat()
                // One invalid side rejects the whole step, so neighbouring cells that share an
                // edge never drift apart.
                if (!isValidToResize(impactResizeFrame, rDistanceX, rDistanceY)) {
                    return true
                }
                val parent = findViewById<FrameLayout>(R.id.rltParent)
                // The cast relies on setData having filled rltParent with ImageViews only.
                val imgCells = (0 until parent.childCount).map { parent.getChildAt(it) as ImageView }

                // Views are matched to cell data by id, which getGPUImage sets from the cell's
                // index.
                impactResizeFrame.forEach { cellData ->
                    imgCells.find { it.id == cellData.id }?.let { view ->
                        cellData.sideChange.forEach {
                            when (it) {
                                SideFrame.TOP -> {
                                    cellData.y -= rDistanceY
                                    cellData.height += rDistanceY
                                }
                                SideFrame.BOTTOM -> {
                                    cellData.height -= rDistanceY
                                }
                                SideFrame.LEFT -> {
                                    cellData.x -= rDistanceX
                                    cellData.width += rDistanceX
                                }
                                SideFrame.RIGHT -> {
                                    cellData.width -= rDistanceX
                                }
                                else -> {
                                }
                            }
                        }
                        // The new geometry is written to the view; width and height are truncated
                        // to whole pixels for the layout params.
                        view.x = cellData.x
                        view.y = cellData.y
                        val param = view.layoutParams
                        param.width = cellData.width.toInt()
                        param.height = cellData.height.toInt()
                        view.layoutParams = param
                        // Runs after the new layout params are set, because applyImageFollowRule
                        // reads the cell size from them.
                        applyImageFollowRule(view, cellData.sideChange, rDistanceX, rDistanceY)
                    }
                }
                // Redraws the indicator outlines from the updated cell data.
                findViewById<FrameIndicatorView>(R.id.frameIndicator).updateFrameCell()
                return true
            }
        })
    }
    /**
     * Cells moved by the current drag; each carries the sides to move in its sideChange set.
     */
    private val impactResizeFrame = ArrayList<CollageSelectionViewData>()
    /**
     * True only between an ACTION_DOWN that landed on a resize handle of the selected cell and the
     * end of that touch.
     */
    private var isCanResize = false

    /**
     * Shifts the image inside a resized cell so it stays aligned with the cell. On each axis it
     * does nothing when the image fits inside the cell or covers it fully. When the image sticks
     * out past the far edge but leaves a gap before its start, it moves back by the drag distance,
     * clamped so the start reaches 0 and does not pass it. When the image starts before 0 and ends
     * short of the far edge, it moves forward to close that gap. The same offset is passed to the
     * cell's render.
     */
    private fun applyImageFollowRule(view: ImageView, sides: Set<SideFrame>, distanceX: Float, distanceY: Float) {
        (view.tag as? CollageSelectionViewData)?.let { cellData ->
            val V_SPACE = 0
            // The rect is read once before the loop; each side only moves the image along its own
            // axis.
            val contentRect = SystemUtils.getContentImageRectF(view)
            // Size is read from layoutParams rather than the view's width, since onScroll has just
            // set them and the view has not been laid out again.
            val viewWidth = view.layoutParams.width.toFloat()
            val viewHeight = view.layoutParams.height.toFloat()
            val transformMatrix = view.imageMatrix
            sides.forEach { side ->
                when (side) {
                    SideFrame.TOP, SideFrame.BOTTOM -> {
                        var moveY = 0f
                        if (contentRect.top + cellData.imageDisplayHeight <= viewHeight
                            && contentRect.top >= V_SPACE
                            || contentRect.top + cellData.imageDisplayHeight >= viewHeight
                            && contentRect.top <= V_SPACE) moveY = 0f
                        else if (contentRect.top + cellData.imageDisplayHeight >= viewHeight) {
                            // Example: content top 10, image height 310, cell height 300 and a
                            // drag of 15 gives -15; 10 - 15 < 0, so the shift is clamped to -10
                            // and the top lands on 0.
                            moveY =
                                -1 * abs(distanceY)
                            if (contentRect.top + moveY <= V_SPACE) moveY = -1 * contentRect.top
                        } else if (contentRect.top + cellData.imageDisplayHeight < viewHeight) {
                            // Example: content top -50, image height 300, cell height 270: the
                            // bottom at 250 leaves a 20 px gap; -50 + 20 is still below 0, so the
                            // image moves down by 20.
                            moveY =
                                viewHeight - (contentRect.top + cellData.imageDisplayHeight)
                            if (contentRect.top + moveY >= V_SPACE) moveY = -1 * contentRect.top
                        }
                        transformMatrix.postTranslate(0f, moveY)
                        cellData.render?.setMove(0f, moveY)
                    }
                    SideFrame.RIGHT, SideFrame.LEFT -> {
                        var moveX = 0f
                        if (contentRect.left + cellData.imageDisplayWidth <= viewWidth
                            && contentRect.left >= 0
                            || contentRect.left + cellData.imageDisplayWidth >= viewWidth
                            && contentRect.left <= 0
                        ) moveX = 0f
                        else if (contentRect.left + cellData.imageDisplayWidth >= viewWidth) {
                            moveX =
                                -1 * abs(distanceX)
                            if (contentRect.left + moveX <= 0) moveX = -1 * contentRect.left
                        } else if (contentRect.left + cellData.imageDisplayWidth < viewWidth) {
                            moveX =
                                viewWidth - (contentRect.left + cellData.imageDisplayWidth)
                            if (contentRect.left + moveX >= 0) moveX = -1 * contentRect.left
                        }
                        transformMatrix.postTranslate(moveX, 0f)
                        cellData.render?.setMove(moveX, 0f)
                    }
                    else -> {
                    }
                }
            }
            // Assigned back after all sides are handled so the combined translation is set on the
            // view.
            view.imageMatrix = transformMatrix
        }
    }

    /**
     * Checks the new position and size of every side in every affected cell. A side fails when its
     * floored size is 0, is below MIN_PERCENTAGE of this view's width or height, or when its far
     * edge would pass that width or height. Example: view width 900 gives a 60 px minimum; a cell
     * 70 px wide dragged 15 px on its RIGHT side becomes 55 px wide and the step is rejected.
     */
    private fun isValidToResize(
        changeCells: List<CollageSelectionViewData>,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        changeCells.forEach { data ->
            data.sideChange.forEach {
                val calSize = when (it) {
                    SideFrame.TOP -> Pair(data.y - distanceY, data.height + distanceY)
                    SideFrame.LEFT -> Pair(data.x - distanceX, data.width + distanceX)
                    SideFrame.BOTTOM -> Pair(data.y, data.height - distanceY)
                    SideFrame.RIGHT -> Pair(data.x, data.width - distanceX)
                    else -> Pair(0f, 0f)
                }
                val size = floor(calSize.second)
                val positionX = floor(calSize.first)
                if (size == 0f) {
                    return false
                }
                if ((it == SideFrame.LEFT || it == SideFrame.RIGHT) &&
                    (size < (MIN_PERCENTAGE * width) ||
                            (positionX + size) > width)
                ) {
                    return false
                } else if ((it == SideFrame.BOTTOM || it == SideFrame.TOP) &&
                    (size < (MIN_PERCENTAGE * height)
                            || positionX + size > height)
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Each constructor inflates fragment_editing_frame into this view, which provides the
     * rltParent container and the frameIndicator overlay used by every other method.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.fragment_editing_frame, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.fragment_editing_frame, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.fragment_editing_frame, this)
    }

    /**
     * Replaces the shown template: resets the selection, rebuilds the cell list and image views,
     * and installs the touch handling. Views and cells from an earlier call are discarded first,
     * so calling it again starts clean.
     */
    fun setData(templateInfo: TemplateInfo) {
        selectedIndex = 0
        config = templateInfo
        findViewById<FrameLayout>(R.id.rltParent).removeAllViews()
        frameCellViews.clear()
        // A null cell list leaves the view empty, with no cells to select or resize.
        templateInfo.mListTemplate?.let { frameCellViews.addAll(it) }

        // Ids must equal list positions because view ids, the impact search and its de-duplication
        // all compare cells by id.
        frameCellViews.forEachIndexed { index, cell ->
            cell.id = index
        }

        findViewById<FrameIndicatorView>(R.id.frameIndicator).setCells(frameCellViews)
        findViewById<FrameIndicatorView>(R.id.frameIndicator).setCellSelected()
        findViewById<FrameIndicatorView>(R.id.frameIndicator).updateFrameCell()

        applyImagesToFrames(frameCellViews)
            .forEach { findViewById<FrameLayout>(R.id.rltParent).addView(it) }

        // Touches are taken on the indicator overlay, and returning true keeps the whole event
        // stream coming so the gesture detector can recognise taps and scrolls.
        findViewById<FrameIndicatorView>(R.id.frameIndicator).setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Only the selected cell's edges can start a resize.
                        isCanResize =
                            canResizePoint(event.x, event.y, frameCellViews)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // sideChange lives on the shared cell objects and getImpactResizeFrame
                        // only adds to it, so it is emptied here before the next gesture.
                        impactResizeFrame.forEach { it.sideChange.clear() }
                        impactResizeFrame.clear()
                        isCanResize = false
                    }
                }
                onContainerTouch.onTouchEvent(event)
                return true
            }
        })
    }

    /**
     * Returns the index of the first cell whose rounded bounds contain the rounded point, edges
     * included, or -1 when none does. Example: cells spanning x 0 to 300 and 300 to 600 both
     * contain x = 300, and the first one wins.
     */
    fun getIndexSelected(
        pointX: Float,
        pointY: Float,
        allCells: List<CollageSelectionViewData>
    ): Int {
        return allCells.indexOfFirst { cell ->
            val right = cell.x + cell.width
            val bottom = cell.y + cell.height
            cell.x.roundToInt() <= pointX.roundToInt()
                    && cell.y.roundToInt() <= pointY.roundToInt()
                    && pointX.roundToInt() <= right.roundToInt()
                    && pointY.roundToInt() <= bottom.roundToInt()
        }
    }

    /**
     * Returns true when the point lies within ACCEPT_RANGE pixels of one of the selected cell's
     * four edges and inside the middle half of that edge's length. Example: a cell at x 100, width
     * 400, y 0 accepts a top-edge touch for y from -70 to 70 and x from 200 to 400.
     */
    private fun canResizePoint(
        pointX: Float,
        pointY: Float,
        allCells: List<CollageSelectionViewData>
    ): Boolean {
        val cell = allCells.getOrNull(selectedIndex) ?: return false
        val topCanResize =
            pointY <= cell.y + ACCEPT_RANGE && pointY >= cell.y - ACCEPT_RANGE && pointX >= cell.x + cell.width / 4 && pointX <= cell.x + cell.width * 3 / 4
        val rightCanResize =
            pointY <= cell.y + ACCEPT_RANGE + cell.height && pointY >= cell.y - ACCEPT_RANGE + cell.height && pointX >= cell.x + cell.width / 4 && pointX <= cell.x + cell.width * 3 / 4
        val leftCanResize =
            pointX <= cell.x + ACCEPT_RANGE && pointX >= cell.x - ACCEPT_RANGE && pointY >= cell.y + cell.height / 4 && pointY <= cell.y + cell.height * 3 / 4
        val bottomCanResize =
            pointX <= cell.x + ACCEPT_RANGE + cell.width && pointX >= cell.x - ACCEPT_RANGE + cell.width && pointY >= cell.y + cell.height / 4 && pointY <= cell.y + cell.height * 3 / 4
        return topCanResize || rightCanResize || leftCanResize || bottomCanResize
    }

    /**
     * Finds every cell that must move for a drag starting at the given point. First, any cell side
     * within 30 px of the point is marked in that cell's sideChange, unless it lies on the
     * container's outer border. Then cells touching a marked side are added by
     * findImpactCellsByAnotherCell with their facing side marked. Example: cells spanning x 0 to
     * 300 and 300 to 600, pressed at x 305, mark RIGHT on the first and LEFT on the second.
     */
    fun getImpactResizeFrame(
            startPointX: Int, startPointY: Int,
            allCells: List<CollageSelectionViewData>
        ): List<CollageSelectionViewData> {
            val result = ArrayList<CollageSelectionViewData>()
            val allImpact = allCells
                .mapNotNull { cell ->
                    onVerticalLine(startPointX.toFloat(), startPointY.toFloat(), cell)
                        .let { if (it != SideFrame.NONE && !isFrameSide(cell, it)) cell.sideChange.add(it) }
                    onHorizontalLine(startPointX.toFloat(), startPointY.toFloat(), cell)
                        .let { if (it != SideFrame.NONE && !isFrameSide(cell, it)) cell.sideChange.add(it) }
                    if (cell.sideChange.isNotEmpty()) cell else null
                }
            result.addAll(allImpact)
            allImpact.forEach { impactCell ->
                findImpactCellsByAnotherCell(allCells, impactCell).forEach {
                    // A cell reached again merges its sides into the copy already collected
                    // instead of being added twice.
                    val added = result.find { nextAdded -> it.id == nextAdded.id }
                    if (added != null) added.sideChange.addAll(it.sideChange) else result.add(it)
                }
            }

            // The recursive search can return the same cell several times; only the first
            // occurrence of each id is kept, in order.
            val distinctResult = HashSet<Int>()
            return ArrayList<CollageSelectionViewData>().also {
                result.forEach { sideCell ->
                    if (distinctResult.add(sideCell.id)) {
                        it.add(sideCell)
                    }
                }
            }
        }

    /**
     * True when the side lies on the container's outer border. Left and top sides count only at
     * exactly 0; right and bottom sides count once their rounded-up position reaches rltParent's
     * size. Such sides are never moved.
     */
    private fun isFrameSide(cell: CollageSelectionViewData, sideChange: SideFrame): Boolean {
        val END_SCREEN = 0
        return when (sideChange) {
            SideFrame.LEFT -> cell.x == END_SCREEN.toFloat()
            SideFrame.TOP -> cell.y == END_SCREEN.toFloat()
            SideFrame.RIGHT -> ceil(cell.x + cell.width) >= findViewById<FrameLayout>(R.id.rltParent).width - END_SCREEN
            SideFrame.BOTTOM -> ceil(cell.y + cell.height) >= findViewById<FrameLayout>(R.id.rltParent).height - END_SCREEN
            else -> false
        }
    }

    /**
     * Collects the other cells that touch a moved side of changedCell. A cell counts when one of
     * its corners on the facing side lies strictly inside that side's segment, and the facing side
     * is added to its sideChange. The search then recurses from each collected cell. Each level
     * drops changedCell from the list, so the depth is at most the number of cells. A neighbour
     * whose edge covers exactly the same segment has both corners on the endpoints and is not
     * matched here. The result can contain duplicates.
     */
    private fun findImpactCellsByAnotherCell(
        allCells: List<CollageSelectionViewData>,
        changedCell: CollageSelectionViewData
    ): List<CollageSelectionViewData> {
        if (allCells.isEmpty())
            return emptyList()

        val resultLevel = ArrayList<CollageSelectionViewData>()

        allCells.forEach {
            if (it.id != changedCell.id) {
                changedCell.sideChange.forEach { side ->
                    when (side) {
                        SideFrame.LEFT -> {
                            val leftChange = PointF(changedCell.x, changedCell.y)
                            val leftChangeBottom = PointF(
                                changedCell.x, changedCell.y + changedCell.height
                            )
                            if (onLine(
                                    PointF(it.x + it.width, it.y),
                                    leftChange,
                                    leftChangeBottom
                                )
                                ||
                                onLine(
                                    PointF(
                                        it.x + it.width,
                                        it.y + it.height
                                    ),
                                    leftChange,
                                    leftChangeBottom
                                )
                            ) {
                                it.sideChange.add(SideFrame.RIGHT)
                                resultLevel.add(it)
                            }
                        }
                        SideFrame.TOP -> {
                            val topChange = PointF(changedCell.x, changedCell.y)
                            val topChangeRight = PointF(
                                changedCell.x + changedCell.width, changedCell.y
                            )
                            val beSide = PointF(
                                it.x, it.y + it.height
                            )
                            val beSideRight = PointF(
                                it.x + it.width,
                                it.y + it.height
                            )
                            if (onLine(beSide, topChange, topChangeRight)
                                ||
                                onLine(beSideRight, topChange, topChangeRight)
                            ) {
                                it.sideChange.add(SideFrame.BOTTOM)
                                resultLevel.add(it)
                            }
                        }
                        SideFrame.BOTTOM -> {
                            val bottomChange = PointF(
                                changedCell.x, changedCell.y + changedCell.height
                            )
                            val bottomChangeRight = PointF(
                                changedCell.x + changedCell.width, changedCell.y + changedCell.height
                            )
                            val beSide = PointF(
                                it.x, it.y
                            )
                            val beSideRight = PointF(
                                it.x + it.width, it.y
                            )
                            if (onLine(beSide, bottomChange, bottomChangeRight)
                                ||
                                onLine(beSideRight, bottomChange, bottomChangeRight)
                            ) {
                                it.sideChange.add(SideFrame.TOP)
                                resultLevel.add(it)
                            }
                        }
                        SideFrame.RIGHT -> {
                            val rightChange = PointF(changedCell.x + changedCell.width, changedCell.y)
                            val rightChangeBottom = PointF(
                                changedCell.x + changedCell.width, changedCell.y + changedCell.height
                            )

                            val beSide = PointF(
                                it.x, it.y
                            )
                            val beSideBottom = PointF(
                                it.x, it.y + it.height
                            )
                            if (onLine(beSide, rightChange, rightChangeBottom)
                                ||
                                onLine(beSideBottom, rightChange, rightChangeBottom)
                            ) {
                                it.sideChange.add(SideFrame.LEFT)
                                resultLevel.add(it)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        val allResult = ArrayList(resultLevel)
        resultLevel.forEach {
            allResult.addAll(
                findImpactCellsByAnotherCell(
                    allCells.filter { cell -> cell != changedCell }, it
                )
            )
        }

        return allResult
    }

    /**
     * A point counts as on the segment when the two distances to the ends add up to the segment
     * length within 0.5, and it lies at least 0.5 from either end. Example: a segment from (300,0)
     * to (300,400) accepts (300,150), since 150 + 250 = 400, but rejects (300,0).
     */
    private fun onLine(pointF: PointF, startLine: PointF, endLine: PointF): Boolean {
        val m1 =
            distanceBetweenTwoPoint(startLine, pointF)
        val m2 =
            distanceBetweenTwoPoint(endLine, pointF)
        val a = distanceBetweenTwoPoint(startLine, endLine)

        return (abs(a - m1 - m2)).roundToInt() <= 0 && m1.roundToInt() != 0 && m2.roundToInt() != 0
    }

    /**
     * Euclidean distance, computed in doubles.
     */
    private fun distanceBetweenTwoPoint(point1: PointF, point2: PointF): Float {
        return sqrt(
            (point1.x.toDouble() - point2.x.toDouble()).pow(2.0) +
                    (point1.y.toDouble() - point2.y.toDouble()).pow(2.0)
        ).toFloat()
    }

    /**
     * Returns TOP or BOTTOM when the point is within 30 px of that edge and inside the cell's
     * horizontal span widened by 30 on both sides; TOP wins when both are in range, as in a 40 px
     * tall cell pressed at its middle.
     */
    private fun onVerticalLine(
        startPointX: Float,
        startPointY: Float,
        cell: CollageSelectionViewData,
        acceptRangeChange: Int = 30
    ): SideFrame {
        if (startPointX > cell.x - acceptRangeChange && startPointX < cell.x + cell.width + acceptRangeChange) {
            if (abs(cell.y - startPointY) < acceptRangeChange) {
                return SideFrame.TOP
            } else if (abs(cell.y + cell.height - startPointY) < acceptRangeChange) {
                return SideFrame.BOTTOM
            }
        }
        return SideFrame.NONE
    }

    /**
     * Returns LEFT or RIGHT when the point is within 30 px of that edge and inside the cell's
     * vertical span widened by 30; LEFT wins when both are in range.
     */
    private fun onHorizontalLine(
        startPointX: Float,
        startPointY: Float,
        cell: CollageSelectionViewData,
        acceptRangeChange: Int = 30
    ): SideFrame {
        if (startPointY > cell.y - acceptRangeChange
            && startPointY < cell.y + cell.height + acceptRangeChange
        ) {
            if (abs(cell.x - startPointX) < acceptRangeChange) {
                return SideFrame.LEFT
            } else if (abs(cell.x + cell.width - startPointX) < acceptRangeChange) {
                return SideFrame.RIGHT
            }
        }
        return SideFrame.NONE
    }

    /**
     * Builds one ImageView per cell. All load callbacks share the doneAmount counter, so the
     * listener fires on the callback that brings it to the cell count. An empty list never fires
     * it.
     */
    private fun applyImagesToFrames(templates: List<CollageSelectionViewData>): List<ImageView> {
        var doneAmount = 0
        return templates.map { pair ->
            getGPUImage(
                pair.id, pair,
                loadDoneCb = {
                    doneAmount++
                    if (doneAmount == templates.size) {
                        doneLoadImagesListener?.invoke()
                    }
                }
            )
        }
    }

    /**
     * Creates the cell's ImageView with its size rounded up and its position and id taken from the
     * cell. MATRIX scale type makes the view draw with the matrix loadImage computes. Google Photo
     * material loads the first file in its cache directory, or an empty path when none is found;
     * other material loads its url, or an empty path when that is null.
     */
    private fun getGPUImage(
        i: Int,
        template: CollageSelectionViewData,
        loadDoneCb: () -> Unit
    ): ImageView {
        val img = ImageView(context)
        img.id = i
        img.layoutParams =
            FrameLayout.LayoutParams(ceil(template.width).toInt(), ceil(template.height).toInt())
        img.x = template.x
        img.y = template.y
        img.scaleType = ImageView.ScaleType.MATRIX
        template.material?.let { material ->
            if (material.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                SocialPhotoManager.instance.getPathFileCacheBrowserPhoto(SocialPhotoManager.Type.GOOGLE_PHOTO.number, material.socialId)
                    ?.listFiles()
                    ?.firstOrNull()?.absolutePath?.let {
                        loadImage(it, template, img, loadDoneCb)
                    } ?: run {
                    loadImage("", template, img, loadDoneCb)
                }
            } else
                loadImage(material.url ?: "", template, img, loadDoneCb)
        }
        return img
    }

    /**
     * Loads the image as a bitmap, bypassing the memory cache. The disk cache key includes the
     * file's modification time, which java.io.File reports as 0 for a path that is not an existing
     * file. The bitmap is delivered to a target given the cell size truncated to ints.
     */
    private fun loadImage(path: String, template: CollageSelectionViewData, imageView: ImageView, callBack: () -> Unit) {
        GlideApp.with(context)
            .asBitmap()
            .load(path)
            .skipMemoryCache(true)
            .signature(ObjectKey(File(path).lastModified()))
            .into(object : EraseSimpleTarget(template.width.toInt(), template.height.toInt()) {
                override fun onErasedResourceReady(
                    originBitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // config.first is a rotation in radians, config.second a stored x and y offset
                    // applied after centring.
                    val rotateRadian = template.config.first.toFloat()
                    val bitmap = originBitmap.run {
                        flipBitmap(
                            this, rotateRadian,
                            template.flipVertical, template.flipHorizontal
                        )
                    }
                    imageView.setImageBitmap(bitmap)

                    var w = template.imageDisplayWidth
                    var h = template.imageDisplayHeight
                    // For a rotated image the display size becomes the rotated bounding box and is
                    // written back to the cell, where applyImageFollowRule reads it later.
                    if (rotateRadian != 0f) {
                        calculateBoundRect(w, h, rotateRadian).run {
                            w = this.width()
                            h = this.height()
                            template.imageDisplayWidth = this.width()
                            template.imageDisplayHeight = this.height()
                        }
                    }
                    val centerCropMatrix = initCenterCropMatrix(
                        w, h, imageView, bitmap
                    )
                    centerCropMatrix.postTranslate(
                        template.config.second.first.toFloat(),
                        template.config.second.second.toFloat()
                    )
                    imageView.imageMatrix = centerCropMatrix
                    // The tag links the view back to its cell data for applyImageFollowRule.
                    imageView.tag = template

                    callBack()
                }

                // A failed load still counts towards the done total, so one failure does not stop
                // doneLoadImagesListener from firing.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callBack()
                }
            })
    }

    /**
     * Scales the bitmap by calculateScale and centres it in the view's current width and height.
     * Example: a 300x300 view, a 600x400 bitmap and h = 300 give scale 0.75, a 450x300 image, and
     * a translation of (-75, 0).
     */
    internal fun initCenterCropMatrix(
        w: Float,
        h: Float,
        imageView: ImageView,
        imageBitmap: Bitmap
    ): Matrix {
        val matrix = Matrix()
        val scale = calculateScale(w, h, imageView, imageBitmap)

        val imgWidth = imageBitmap.width
        val imgHeight = imageBitmap.height
        val viewWidth = imageView.width
        val viewHeight = imageView.height
        val defaultDy = (viewHeight - imgHeight * scale) * 0.5f
        val defaultDx = (viewWidth - imgWidth * scale) * 0.5f

        matrix.setScale(scale, scale)
        matrix.postTranslate(defaultDx, defaultDy)
        return matrix
    }

    /**
     * Compares the aspect ratios of view and bitmap by cross-multiplying. When the view is
     * relatively wider it scales by w / bitmap width, otherwise by h / bitmap height. w and h are
     * the cell's display size, not the view size.
     */
    private fun calculateScale(
        w: Float,
        h: Float,
        imageView: ImageView,
        imageBitmap: Bitmap
    ): Float {
        val imgWidth = imageBitmap.width
        val imgHeight = imageBitmap.height
        val viewWidth = imageView.width
        val viewHeight = imageView.height
        return if (viewHeight * imgWidth <= viewWidth * imgHeight) {
            (w / imgWidth)
        } else {
            (h / imgHeight)
        }
    }

    /**
     * Returns the axis-aligned bounds of a w-by-h rect rotated about the origin by the negated
     * angle; for example 100x50 rotated by π/2 gives 50x100.
     */
    internal fun calculateBoundRect(w: Float, h: Float, rotate: Float): RectF {
        val matrix = Matrix()
        val degree = Math.toDegrees(rotate.toDouble()).toFloat() * -1
        if (degree != 0f) {
            matrix.setRotate(degree)
        }
        val rect = RectF(0f, 0f, w, h)
        matrix.mapRect(rect)
        return rect
    }

    /**
     * Rotates by the same negated angle as calculateBoundRect, so the bitmap matches the bounds
     * computed there. preScale applies the flip before the rotation, and both flags together give
     * a 180° turn. With no rotation and no flip the input is returned as it is. Otherwise a
     * filtered copy is returned and the input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    internal fun flipBitmap(
        bitmap: Bitmap,
        rotate: Float,
        flipVertical: Boolean,
        flipHorizontal: Boolean
    ): Bitmap {
        val matrix = Matrix()
        var scaled = false

        val degree = Math.toDegrees(rotate.toDouble()).toFloat() * -1
        if (degree != 0f) {
            matrix.setRotate(degree)
            scaled = true
        }

        if (flipVertical && !flipHorizontal) {
            matrix.preScale(1f, -1f)
            scaled = true
        } else if (!flipVertical && flipHorizontal) {
            matrix.preScale(-1f, 1f)
            scaled = true
        } else if (flipVertical) {
            matrix.preScale(-1f, -1f)
            scaled = true
        }

        if (!scaled) {
            return bitmap
        }

        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        ).also { bitmap.recycle() }
    }

    companion object {
        /**
         * Pixel distance from the selected cell's edge within which a touch can start a resize.
         */
        private const val ACCEPT_RANGE = 70
        private const val MINUS_RANGER = 40
        /**
         * Smallest cell width or height allowed, as a fraction of this view's width or height.
         */
        private const val MIN_PERCENTAGE = 1 / 15f
    }
}
