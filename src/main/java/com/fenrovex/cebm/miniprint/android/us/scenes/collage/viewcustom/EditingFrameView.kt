/*
 * Shows a collage template as one ImageView per cell inside rltParent and lets the user drag the
 * borders between cells to resize them. setData takes the template's cells, numbers them by index
 * and snapshots their sizes. It then loads each cell's picture through Glide and installs a touch
 * listener on frameIndicator that feeds a GestureDetector. A tap selects a cell. A drag that
 * starts near the middle of a side of the selected cell collects every cell sharing the dragged
 * border, checks the step against size and bounds rules, and then moves those cells, their views
 * and their image matrices together. The cell objects are shared mutable state: the gesture code
 * writes x, y, width, height and sideChange on them, and frameIndicator gets the same list to draw
 * the outlines.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom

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
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentEditingFrameBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData.SideFrame
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SystemUtils
import java.io.File
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * FrameLayout whose inflated layout supplies rltParent, the container of the cell ImageViews, and
 * frameIndicator, the view that draws cell outlines and receives all touches.
 */
class EditingFrameView : FrameLayout {
    /**
     * Set once by init in every constructor; the null-safe calls below only skip work before that
     * point.
     */
    private var binding: FragmentEditingFrameBinding? = null
    /**
     * A new list, but its elements are the same objects as templateInfo.mListTemplate, so every
     * resize also changes the template's cells.
     */
    private val frameCellViews: ArrayList<CollageSelectionViewData> = ArrayList()
    /**
     * Holds references to the cells in frameCellViews, so changes made through it show up in the
     * indicator too.
     */
    private val impactResizeFrame = ArrayList<CollageSelectionViewData>()
    /**
     * Built on the first event forwarded from the frameIndicator touch listener installed in
     * setData.
     */
    private val onContainerTouch by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            // GestureDetector passes distanceX/Y as previous minus current position, so dragging
            // up or left gives positive values. Example: a TOP side with y 100, height 200 and dY
            // 5 becomes y 95, height 205, and the bottom edge stays at 300.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Set on ACTION_DOWN by canResizePoint, so a drag that starts away from the
                // selected cell's sides only scrolls without resizing.
                if (!isCanResize) {
                    return true
                }

                // The affected cells and sides are fixed on the first scroll of a gesture and are
                // cleared on ACTION_UP or ACTION_CANCEL.
                if (impactResizeFrame.isEmpty())
                    // When e1 is null the start point falls back to (0, 0). If no cell edge is
                    // near the start point the list stays empty, and the lookup is repeated on
                    // each later scroll event.
                    impactResizeFrame.addAll(
                        getImpactResizeFrame(
                            e1?.x?.toInt() ?: 0,
                            e1?.y?.toInt() ?: 0,
                            frameCellViews
                        )
                    )

                // Distances are rounded to whole pixels, so a step of 0.4 px becomes 0 and 2.6 px
                // becomes 3.
                val dX = distanceX.roundToInt().toFloat()
                val dY = distanceY.roundToInt().toFloat()

                // The step is checked for every affected side first, so either all affected cells
                // move or none do.
                if (!isValidToResize(impactResizeFrame, dX, dY)) {
                    return true
                }
                // rltParent only gets children from applyImagesToFrames, so each child is an
                // ImageView whose id is its cell's index.
                val childNum = binding?.rltParent?.childCount ?: 1
                val imageViewChanges = ArrayList<ImageView>(childNum)

                // collect all image views in the parent
                for (index in 0 until childNum) {
                    imageViewChanges.add(binding?.rltParent?.getChildAt(index) as ImageView)
                }

                // Views are matched to cells by id, which setData set to the list index; a cell
                // with no matching view is skipped.
                impactResizeFrame.forEach { ft ->
                    val associatedImageView = imageViewChanges.firstOrNull { it.id == ft.id }
                    associatedImageView?.apply {
                        ft.sideChange.forEach { sideChange ->
                            if (selectedIndex == 0) {
                                // With cell 0 selected, only one axis moves per step. TOP and
                                // BOTTOM apply only while isResizeVertical is set, and LEFT and
                                // RIGHT only while it is clear. The flag is switched by the view
                                // with id 0 having BOTTOM (vertical) or RIGHT (horizontal). It is
                                // assigned only here, so it keeps its value into later gestures
                                // and setData calls.
                                when (sideChange) {
                                    SideFrame.TOP -> {
                                        if (isResizeVertical) {
                                            ft.y -= dY
                                            ft.height += dY
                                        }
                                    }
                                    SideFrame.BOTTOM -> {
                                        if (associatedImageView.id == 0)
                                            isResizeVertical = true

                                        if (isResizeVertical) {
                                            ft.height -= dY
                                        }
                                    }
                                    SideFrame.LEFT -> {
                                        if (!isResizeVertical) {
                                            ft.x -= dX
                                            ft.width += dX
                                        }
                                    }
                                    SideFrame.RIGHT -> {
                                        if (associatedImageView.id == 0)
                                            isResizeVertical = false

                                        if (!isResizeVertical) {
                                            ft.width -= dX
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            } else {
                                // For any other selected cell, every recorded side is applied with
                                // no axis restriction.
                                when (sideChange) {
                                    SideFrame.TOP -> {
                                        ft.y -= dY
                                        ft.height += dY
                                    }
                                    SideFrame.BOTTOM -> {
                                        ft.height -= dY
                                    }
                                    SideFrame.LEFT -> {
                                        ft.x -= dX
                                        ft.width += dX
                                    }
                                    SideFrame.RIGHT -> {
                                        ft.width -= dX
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }

                        // move cell and resize
                        x = ft.x
                        // The view is moved through View.x/y, like in getGPUImage. The toInt calls
                        // cut off fractions, so a height of 200.7 gives 200.
                        y = ft.y
                        val lp = layoutParams
                        lp.width = ft.width.toInt()
                        lp.height = ft.height.toInt()

                        // Assigning layoutParams again makes the view lay out with the new size.
                        this.layoutParams = lp

                        // this is rule that need set image follow with frame when resize:
                        applyImageFollowRule(associatedImageView, ft.sideChange, dX, dY)
                    }
                }

                // The indicator holds the same cell objects, so redrawing it shows the new
                // outlines.
                binding?.frameIndicator?.updateFrameCell()
                return true
            }

            // getIndexSelected returns -1 for a tap outside every cell. selectedIndex can then be
            // -1, and canResizePoint refuses all drags until a cell is tapped.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val indexSelected = getIndexSelected(e.x, e.y, frameCellViews)
                if (indexSelected != selectedIndex) {
                    selectedIndex = indexSelected
                    binding?.frameIndicator?.setCellSelected(selectedIndex)
                    binding?.frameIndicator?.updateFrameCell()
                }
                return super.onSingleTapUp(e)
            }
        })
    }

    /**
     * True only between an ACTION_DOWN near a side of the selected cell and the next ACTION_UP or
     * ACTION_CANCEL.
     */
    private var isCanResize = false
    private var isResizeVertical = false
    /**
     * Index into frameCellViews; setData resets it to 0.
     */
    private var selectedIndex = 0
    /**
     * Sizes of each cell as setData first received them, by index, for getIsChangeLayoutSize to
     * compare against.
     */
    private val impactResizeFrameWidth = ArrayList<Float>()
    private val impactResizeFrameHeight = ArrayList<Float>()

    /**
     * Called when every cell's image load has finished, whether it succeeded, failed or showed a
     * placeholder.
     */
    var doneLoadImagesListener: (() -> Unit)? = null

    /**
     * All three constructors run init, so binding is set whichever one inflates the view.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Inflates the layout into this view and binds to it, which is where rltParent and
     * frameIndicator come from.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.fragment_editing_frame, this)
        binding = FragmentEditingFrameBinding.bind(this)
    }

    /**
     * Check layout view is changed compared to the first time is showed
     * @return [Boolean]
     */
    fun getIsChangeLayoutSize(): Boolean {
        // Uses exact float comparison, so any change in width or height counts, even a fraction of
        // a pixel; position changes alone do not. Indexes match because setData fills both
        // snapshot lists in the same loop as frameCellViews. Before setData both lists are empty
        // and the result is false.
        frameCellViews.forEachIndexed { index, collageSelectionViewData ->
            if (collageSelectionViewData.width != impactResizeFrameWidth[index] || collageSelectionViewData.height != impactResizeFrameHeight[index])
                return true
        }
        return false
    }

    /**
     * Resets and rebuilds everything for a new template in this order: selection, old views and
     * lists, cell ids and size snapshot, indicator, image views, then the touch listener. Images
     * load asynchronously, so doneLoadImagesListener can fire after this returns.
     */
    fun setData(templateInfo: TemplateInfo) {
        selectedIndex = 0
        config = templateInfo
        binding?.apply {
            rltParent.removeAllViews()
            frameCellViews.clear()
            impactResizeFrameWidth.clear()
            impactResizeFrameHeight.clear()
            // copy the cells of the template
            frameCellViews.addAll(
                templateInfo.mListTemplate
                    ?: listOf()
            )
            // Overwrites any id the cells carried. ImageView ids, the view lookup in onScroll and
            // the duplicate check in getImpactResizeFrame all rely on id being the list index.
            frameCellViews.forEachIndexed { index, collageSelectionViewData ->
                collageSelectionViewData.id = index
                impactResizeFrameWidth.add(collageSelectionViewData.width)
                impactResizeFrameHeight.add(collageSelectionViewData.height)
            }

            // change config for frame collage selection
            frameIndicator.setCells(frameCellViews)

            frameIndicator.setCellSelected()

            frameIndicator.updateFrameCell()

            // add list image into parent
            applyImagesToFrames(frameCellViews)
                .forEach { imageView -> rltParent.addView(imageView) }

            // handle touch event
            frameIndicator.setOnTouchListener { v, event ->
                when (event.action) {
                    // The decision to resize is made before the detector sees the ACTION_DOWN, so
                    // onScroll reads the value for this gesture.
                    MotionEvent.ACTION_DOWN -> {
                        isCanResize = canResizePoint(event.x, event.y, frameCellViews)
                    }
                    // Clearing sideChange on the collected cells lets the next gesture collect
                    // sides from scratch, since getImpactResizeFrame adds to those sets in place.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        impactResizeFrame.forEach { it.sideChange.clear() }
                        impactResizeFrame.clear()
                        isCanResize = false
                    }
                }
                // Every event goes to the detector and the listener returns true, so
                // frameIndicator takes the whole gesture.
                onContainerTouch.onTouchEvent(event)
                true
            }
        }
    }

    // get index which frame is selected
    fun getIndexSelected(pointX: Float, pointY: Float, allCells: List<CollageSelectionViewData>): Int {
        // Finds the first cell whose rounded bounds contain the point, edges included. On a shared
        // edge the earlier cell in the list wins: with cells spanning x 0..100 and 100..200, a tap
        // at x 100 picks index 0. When no cell matches, indexOf(null) gives -1.
        val result = allCells.find { c ->
            val endX = c.x + c.width
            val endY = c.y + c.height
            !(c.x.roundToInt() > pointX.roundToInt() || c.y.roundToInt() > pointY.roundToInt() || pointX.roundToInt() > endX.roundToInt() || pointY.roundToInt() > endY.roundToInt())
        }
        return allCells.indexOf(result)
    }

    /**
     * True when the point lies within ACCEPT_RANGE (70 px) of one side line of the selected cell
     * and within the middle half along that side. Example: for a cell at (0, 0) sized 400 by 300,
     * the top side is hit for y in -70..70 and x in 100..300.
     */
    private fun canResizePoint(pointX: Float, pointY: Float, allCells: List<CollageSelectionViewData>): Boolean {
        val selectedCell = allCells.getOrNull(selectedIndex) ?: return false
        val isOnTopSide = pointY <= selectedCell.y + ACCEPT_RANGE && pointY >= selectedCell.y - ACCEPT_RANGE && pointX >= selectedCell.x + selectedCell.width /
            4 && pointX <= selectedCell.x + selectedCell.width * 3 / 4
        val isOnBottomSide = pointY <= selectedCell.y + ACCEPT_RANGE + selectedCell.height && pointY >= selectedCell.y - ACCEPT_RANGE + selectedCell.height && pointX >= selectedCell.x + selectedCell.width /
            4 && pointX <= selectedCell.x + selectedCell.width * 3 / 4
        val isOnLeftSide = pointX <= selectedCell.x + ACCEPT_RANGE && pointX >= selectedCell.x - ACCEPT_RANGE && pointY >= selectedCell.y + selectedCell.height /
            4 && pointY <= selectedCell.y + selectedCell.height * 3 / 4
        val isOnRightSide = pointX <= selectedCell.x + ACCEPT_RANGE + selectedCell.width && pointX >= selectedCell.x - ACCEPT_RANGE + selectedCell.width && pointY >= selectedCell.y + selectedCell.height /
            4 && pointY <= selectedCell.y + selectedCell.height * 3 / 4
        return isOnTopSide || isOnBottomSide || isOnLeftSide || isOnRightSide
    }

    // Get all cells which is changed when scroll in point
    fun getImpactResizeFrame(startPointX: Int, startPointY: Int, allCells: List<CollageSelectionViewData>): List<CollageSelectionViewData> {
        val result = ArrayList<CollageSelectionViewData>()
        val framesResult = allCells.mapNotNull { collageSelectionViewData ->
            onVerticalLine(startPointX.toFloat(), startPointY.toFloat(), collageSelectionViewData).apply {
                if (this != SideFrame.NONE && !isFrameSide(collageSelectionViewData, this))
                    collageSelectionViewData.sideChange.add(this)
            }
            onHorizontalLine(startPointX.toFloat(), startPointY.toFloat(), collageSelectionViewData).apply {
                if (this != SideFrame.NONE && !isFrameSide(collageSelectionViewData, this))
                    collageSelectionViewData.sideChange.add(this)
            }
            if (collageSelectionViewData.sideChange.isNotEmpty()) collageSelectionViewData else null
        }
        result.addAll(framesResult)
        for (frameChange: CollageSelectionViewData in framesResult) {
            val frameImpacts = findImpactCellsByAnotherCell(allCells, frameChange)
            frameImpacts.forEach { frameImpact ->
                val belongChange = result.firstOrNull { it.id == frameImpact.id }
                if (belongChange != null) {
                    belongChange.sideChange.addAll(frameImpact.sideChange)
                } else {
                    result.add(frameImpact)
                }
            }
        }

        // Keeps the first entry for each id and preserves order, so each cell is changed once per
        // scroll step.
        val set = HashSet<Int>()
        val resultTemp = ArrayList<CollageSelectionViewData>()
        result.forEach {
            if (set.add(it.id))
                resultTemp.add(it)
        }
        return resultTemp
    }

    /**
     * Decides whether a side lies on the outer border, which is never dragged. Top and left count
     * only when exactly 0. Bottom and right round the far edge up: y 150.2 with height 249.9 gives
     * ceil(400.1) = 401, which is at least 400, so a 400 px tall rltParent counts it as the
     * border. With binding null the comparison is against 0, so every bottom and right side counts
     * as border.
     */
    private fun isFrameSide(cell: CollageSelectionViewData, sideChange: SideFrame): Boolean {
        return when (sideChange) {
            SideFrame.TOP -> cell.y == 0F
            SideFrame.BOTTOM -> Math.ceil((cell.y + cell.height).toDouble()).toFloat() >= binding?.rltParent?.height?.toFloat() ?: 0F
            SideFrame.LEFT -> cell.x == 0F
            SideFrame.RIGHT -> Math.ceil((cell.x + cell.width).toDouble()).toFloat() >= binding?.rltParent?.width?.toFloat() ?: 0F
            SideFrame.NONE -> false
        }
    }

    /**
     * For each side, newX and newWidth are the new start and length along that side's axis,
     * vertical ones included, and both are floored. A step fails if a length floors to 0, drops
     * below MIN_PERCENTAGE of this view's width or height, or ends past that width or height.
     * Example: with a view width of 600 the minimum is 40, so RIGHT on width 45 with dX 6 gives 39
     * and is rejected.
     */
    internal fun isValidToResize(changeCells: List<CollageSelectionViewData>, dX: Float, dY: Float): Boolean {
        changeCells.forEach { cellChange ->
            cellChange.sideChange.forEach {
                val (newX, newWidth) = when (it) {
                    SideFrame.TOP -> {
                        cellChange.y - dY to cellChange.height + dY
                    }
                    SideFrame.BOTTOM -> {
                        cellChange.y to cellChange.height - dY
                    }
                    SideFrame.LEFT -> {
                        cellChange.x - dX to cellChange.width + dX
                    }
                    SideFrame.RIGHT -> {
                        cellChange.x to cellChange.width - dX
                    }
                    // NONE gives a zero length, which the first check below rejects.
                    SideFrame.NONE -> {
                        0F to 0F
                    }
                }

                val roufNewWidth = Math.floor(newWidth.toDouble()).toFloat()
                val roufNewX = Math.floor(newX.toDouble()).toFloat()

                val isInvalid = when {
                    roufNewWidth == 0F -> true
                    it == SideFrame.LEFT || it == SideFrame.RIGHT -> {
                        roufNewWidth < width * MIN_PERCENTAGE || roufNewX + roufNewWidth > width
                    }
                    it == SideFrame.TOP || it == SideFrame.BOTTOM -> {
                        roufNewWidth < height * MIN_PERCENTAGE || roufNewX + roufNewWidth > height
                    }
                    else -> false
                }
                if (isInvalid) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * After a cell view is resized, shifts its image matrix along the changed axis so the image
     * does not leave an uncovered gap. Views whose tag is not the cell data, meaning placeholders
     * and failed loads, are left alone. All sides use the image rect read once before the loop,
     * and each shift is also passed to data.render.
     */
    internal fun applyImageFollowRule(view: ImageView, sides: Set<SideFrame>, distanceX: Float, distanceY: Float) {
        val data = view.tag as? CollageSelectionViewData ?: return
        val contentImageRectF = SystemUtils.getContentImageRectF(view)
        val lp = view.layoutParams
        val (viewWidth, viewHeight) = lp.width.toFloat() to lp.height.toFloat()
        val imageMatrix = view.imageMatrix
        sides.forEach { side ->
            when (side) {
                SideFrame.TOP, SideFrame.BOTTOM -> {
                    // Example of a gap at the top: top 4, bottom 310, view height 300 and dY 6
                    // give a move of -6, cut to -4 so the top lands on 0. Example of a gap at the
                    // bottom: top -10 and bottom 295 give a move of +5. An image that lies fully
                    // inside the view, or fully covers it, is not moved.
                    val imageBottom = contentImageRectF.top + data.imageDisplayHeight
                    // keep the image covering the cell vertically
                    val moveY = if ((imageBottom <= viewHeight && contentImageRectF.top >= 0F) ||
                        (imageBottom >= viewHeight && contentImageRectF.top <= 0F)
                    ) {
                        0F
                    } else if (imageBottom >= viewHeight) {
                        var move = abs(distanceY) * -1F
                        if (contentImageRectF.top + move <= 0F) {
                            move = contentImageRectF.top * -1F
                        }
                        move
                    } else if (imageBottom < viewHeight) {
                        var move = viewHeight - imageBottom
                        if (contentImageRectF.top + move >= 0F) {
                            move = contentImageRectF.top * -1F
                        }
                        move
                    } else {
                        0F
                    }
                    imageMatrix.postTranslate(0F, moveY)
                    data.render?.setMove(0F, moveY)
                }
                SideFrame.LEFT, SideFrame.RIGHT -> {
                    val imageRight = contentImageRectF.left + data.imageDisplayWidth
                    // keep the image covering the cell horizontally
                    val moveX = if ((imageRight <= viewWidth && contentImageRectF.left >= 0F) ||
                        (imageRight >= viewWidth && contentImageRectF.left <= 0F)
                    ) {
                        0F
                    } else if (imageRight >= viewWidth) {
                        var move = abs(distanceX) * -1F
                        if (contentImageRectF.left + move <= 0F) {
                            move = contentImageRectF.left * -1F
                        }
                        move
                    } else if (imageRight < viewWidth) {
                        var move = viewWidth - imageRight
                        if (contentImageRectF.left + move >= 0F) {
                            move = contentImageRectF.left * -1F
                        }
                        move
                    } else {
                        0F
                    }
                    imageMatrix.postTranslate(moveX, 0F)
                    data.render?.setMove(moveX, 0F)
                }
                else -> {
                }
            }
        }
        // Writes the translated matrix back so the view draws with it.
        view.imageMatrix = imageMatrix
    }

    /**
     * For every other cell, checks whether a corner on its facing edge lies strictly inside the
     * moving edge of changedCell. If so, that cell gets the opposite side and is collected: a
     * moved TOP pulls the BOTTOM of a cell above. Example: a TOP from (0, 200) to (200, 200)
     * catches a cell spanning x 100..300 above it, because (100, 200) is inside. Corners exactly
     * on the endpoints do not count.
     */
    private fun findImpactCellsByAnotherCell(allCells: List<CollageSelectionViewData>, changedCell: CollageSelectionViewData): List<CollageSelectionViewData> {
        if (allCells.isEmpty()) {
            return listOf()
        }
        val result = ArrayList<CollageSelectionViewData>()
        allCells.forEach { cell ->
            // exclude frame change
            if (cell.id == changedCell.id) return@forEach

            changedCell.sideChange.forEach sideFrame@{ side ->
                when (side) {
                    SideFrame.TOP -> {
                        val left = PointF(changedCell.x, changedCell.y)
                        val right = PointF(changedCell.x + changedCell.width, changedCell.y)
                        val bottomLeft = PointF(cell.x, cell.y + cell.height)
                        val bottomRight = PointF(cell.x + cell.width, cell.y + cell.height)
                        if (onLine(bottomLeft, left, right) || onLine(bottomRight, left, right)) {
                            cell.sideChange.add(SideFrame.BOTTOM)
                            result.add(cell)
                        }
                    }
                    SideFrame.BOTTOM -> {
                        val left = PointF(changedCell.x, changedCell.y + changedCell.height)
                        val right = PointF(changedCell.x + changedCell.width, changedCell.y + changedCell.height)
                        val topLeft = PointF(cell.x, cell.y)
                        val topRight = PointF(cell.x + cell.width, cell.y)
                        if (onLine(topLeft, left, right) || onLine(topRight, left, right)) {
                            cell.sideChange.add(SideFrame.TOP)
                            result.add(cell)
                        }
                    }
                    SideFrame.LEFT -> {
                        val top = PointF(changedCell.x, changedCell.y)
                        val bottom = PointF(changedCell.x, changedCell.y + changedCell.height)
                        val topRight = PointF(cell.x + cell.width, cell.y)
                        val bottomRight = PointF(cell.x + cell.width, cell.y + cell.height)
                        if (onLine(topRight, top, bottom) || onLine(bottomRight, top, bottom)) {
                            cell.sideChange.add(SideFrame.RIGHT)
                            result.add(cell)
                        }
                    }
                    SideFrame.RIGHT -> {
                        val top = PointF(changedCell.x + changedCell.width, changedCell.y)
                        val bottom = PointF(changedCell.x + changedCell.width, changedCell.y + changedCell.height)
                        val topLeft = PointF(cell.x, cell.y)
                        val bottomLeft = PointF(cell.x, cell.y + cell.height)
                        if (onLine(topLeft, top, bottom) || onLine(bottomLeft, top, bottom)) {
                            cell.sideChange.add(SideFrame.LEFT)
                            result.add(cell)
                        }
                    }
                    SideFrame.NONE -> {
                    }
                    else -> {
                    }
                }
            }
        }
        // Each collected cell is searched again with a list that leaves out the current cell, so
        // the change spreads along chains of neighbours. The list shrinks by one per level, which
        // ends the recursion. The result can repeat cells; getImpactResizeFrame removes the
        // repeats.
        val listFinalResult = ArrayList(result)
        result.forEach { resultCell ->
            val nextLoopCells = ArrayList<CollageSelectionViewData>()
            allCells.forEach { cellInALl ->
                if (cellInALl != changedCell) {
                    nextLoopCells.add(cellInALl)
                }
            }
            listFinalResult.addAll(findImpactCellsByAnotherCell(nextLoopCells, resultCell))
        }
        return listFinalResult
    }

    /**
     * By the triangle inequality, AP + PB equals AB only when P lies on segment AB. Rounding
     * allows half a pixel of slack, and P within half a pixel of an endpoint is refused. Example:
     * A(0, 200), B(200, 200), P(100, 200) gives 200 - 100 - 100 = 0, so it is on the line.
     */
    private fun onLine(pointF: PointF, startLine: PointF, endLine: PointF): Boolean {
        val pointToStartLine = distanceBetweenTwoPoint(startLine, pointF)
        val pointToEndLine = distanceBetweenTwoPoint(endLine, pointF)
        val sumSideAndPoint = distanceBetweenTwoPoint(startLine, endLine) - pointToStartLine - pointToEndLine
        return abs(sumSideAndPoint).roundToInt() <= 0 && pointToStartLine.roundToInt() != 0 && pointToEndLine.roundToInt() != 0
    }

    /**
     * Plain Euclidean distance, computed in double and returned as Float.
     */
    private fun distanceBetweenTwoPoint(point1: PointF, point2: PointF): Float {
        return sqrt((point1.x.toDouble() - point2.x)
            .pow(2.0) + (point1.y.toDouble() - point2.y).pow(2.0)).toFloat()
    }

    /**
     * Tests the cell's top and bottom edges: the x must lie within the cell's span widened by
     * acceptRangeChange on each side, and the y within acceptRangeChange of the edge. Top is
     * checked first, so in a cell less than 60 px tall a point near both edges returns TOP.
     */
    private fun onVerticalLine(startPointX: Float, startPointY: Float, cell: CollageSelectionViewData, acceptRangeChange: Int = 30): SideFrame {
        // check in vertical

        if (startPointX > cell.x - acceptRangeChange && startPointX < cell.x + cell.width + acceptRangeChange) {
            if (abs(cell.y - startPointY) < acceptRangeChange) return SideFrame.TOP
            // check bottom side
            if (abs(cell.y + cell.height - startPointY) < acceptRangeChange) return SideFrame.BOTTOM
        }
        return SideFrame.NONE
    }

    /**
     * Same test turned sideways for the left and right edges, with left checked first.
     */
    private fun onHorizontalLine(startPointX: Float, startPointY: Float, cell: CollageSelectionViewData, acceptRangeChange: Int = 30): SideFrame {
        // check in horizontal

        if (startPointY > cell.y - acceptRangeChange && startPointY < cell.y + cell.height + acceptRangeChange) {
            if (abs(cell.x - startPointX) < acceptRangeChange) return SideFrame.LEFT
            // check right side
            if (abs(cell.x + cell.width - startPointX) < acceptRangeChange) return SideFrame.RIGHT
        }
        return SideFrame.NONE
    }

    /**
     * Set loadDoneCb when load image done
     */
    private fun applyImagesToFrames(templates: List<CollageSelectionViewData>): List<ImageView> {
        var loadedCount = 0
        // foreach all image
        return templates.map { t ->
            getGPUImage(t.id, t) {
                loadedCount += 1
                if (loadedCount == templates.size) {
                    // done load all images
                    doneLoadImagesListener?.invoke()
                }
            }
        }
    }

    /**
     * The view is sized to the cell's size rounded up, placed at the cell's position, and drawn
     * through its image matrix because of ScaleType.MATRIX. A cell with no material gets an empty
     * path, which loadImage turns into a placeholder.
     */
    private fun getGPUImage(id: Int, template: CollageSelectionViewData, loadDoneCb: () -> Unit): ImageView {
        val imageView = ImageView(context).apply {
            this.id = id
            layoutParams = LayoutParams(
                ceil(template.width.toDouble()).toInt(),
                ceil(template.height.toDouble()).toInt()
            )
            x = template.x
            y = template.y
            scaleType = ImageView.ScaleType.MATRIX
        }
        // load image in template.material
        val path = template.material?.let { FileUtils.generatePathMaterial(it) }
        if (path != null) {
            loadImage(path, template, imageView, loadDoneCb)
        } else {
            loadImage("", template, imageView, loadDoneCb)
        }

        return imageView
    }

    /**
     * An empty path gives a centred placeholder with a null tag, which makes applyImageFollowRule
     * skip the view. A real path loads as a bitmap, skipping the memory cache, and uses the file's
     * modification time as signature so a rewritten file loads anew. Success and failure both call
     * loadDoneCb exactly once.
     */
    private fun loadImage(path: String, template: CollageSelectionViewData, imageView: ImageView, loadDoneCb: () -> Unit) {
        if (path == "") {
            // show the placeholder when there is no material path
            imageView.tag = null

            imageView.setBackgroundResource(R.drawable.background_image_no_image)
            imageView.scaleType = ImageView.ScaleType.CENTER
            imageView.setImageResource(R.drawable.selected_icon_add_image_layout)

            loadDoneCb()
        } else {
            val glideRequestBuilder = GlideApp.with(context).asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .signature(ObjectKey(File(path).lastModified()))
            glideRequestBuilder.into(object : EraseSimpleTarget(template.width.toInt(), template.height.toInt()) {
                override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // apply rotation and flip to the loaded bitmap
                    val (rotate, _) = template.config
                    val bitmap = flipBitmap(resource, rotate, template.flipVertical, template.flipHorizontal)
                    imageView.setImageBitmap(bitmap)

                    // measure again image display width and height when rotated
                    var (imageDisplayWidth, imageDisplayHeight) = template.imageDisplayWidth to template.imageDisplayHeight
                    // The stored display size becomes the bounds of the rotated rect and is
                    // written back to the cell. Example: 100 by 50 rotated by pi/2 becomes 50 by
                    // 100.
                    if (rotate != 0f) {
                        val rectFRotate = calculateBoundRect(imageDisplayWidth, imageDisplayHeight, rotate)

                        imageDisplayWidth = rectFRotate.width()
                        template.imageDisplayWidth = imageDisplayWidth
                        imageDisplayHeight = rectFRotate.height()
                        template.imageDisplayHeight = imageDisplayHeight
                    }

                    val newMatrix = initCenterCropMatrix(imageDisplayWidth, imageDisplayHeight, imageView, bitmap)

                    // translate image
                    val (dX, dY) = template.config.second
                    newMatrix.postTranslate(dX, dY)

                    imageView.imageMatrix = newMatrix

                    // set data into tag
                    imageView.tag = template

                    loadDoneCb()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    loadDoneCb()
                }
            })
        }
    }

    /**
     * Scales the bitmap by calculateScale and centres it in the view's laid-out size. Example:
     * view 300 by 300, bitmap 600 by 400 and display height 300 give a scale of 0.75, a scaled
     * size of 450 by 300, dX -75 and dY 0.
     */
    internal fun initCenterCropMatrix(imageDisplayWidth: Float, imageDisplayHeight: Float, imageView: ImageView, imageBitmap: Bitmap): Matrix {
        val newMatrix = Matrix()

        // calculate scale
        val scale = calculateScale(imageDisplayWidth, imageDisplayHeight, imageView, imageBitmap)

        // get distance translate
        val imageSourceWidth = imageBitmap.width
        val imageSourceHeight = imageBitmap.height
        val viewWidth = imageView.width
        val viewHeight = imageView.height
        val dX = (viewWidth - imageSourceWidth * scale) * 0.5f
        val dY = (viewHeight - imageSourceHeight * scale) * 0.5f

        newMatrix.setScale(scale, scale)
        newMatrix.postTranslate(dX, dY)

        return newMatrix
    }

    /**
     * Compares aspect ratios by cross-multiplying, so no division is needed. The scale maps the
     * source onto the stored display size, not the view size. Example: source 600 by 400 in a 300
     * by 300 view gives 180000 > 120000, so the height branch is taken.
     */
    private fun calculateScale(imageDisplayWidth: Float, imageDisplayHeight: Float, imageView: ImageView, imageBitmap: Bitmap): Float {
        val viewWidth = imageView.width
        val viewHeight = imageView.height
        val sourceWidth = imageBitmap.width
        val sourceHeight = imageBitmap.height
        return if (sourceWidth * viewHeight <= viewWidth * sourceHeight) {
            // the source is more "portrait" than the transformed view
            // we must scale according to the width
            imageDisplayWidth / sourceWidth
        } else {
            // the source is more "landscape" than the transformed view
            // we must scale according to the height
            imageDisplayHeight / sourceHeight
        }
    }

    /**
     * Rotates a rect anchored at the origin by minus the angle in degrees and returns its
     * axis-aligned bounds. Only its width and height are used; an angle of 0 leaves the rect as it
     * is.
     */
    internal fun calculateBoundRect(imageDisplayWidth: Float, imageDisplayHeight: Float, rotate: Float): RectF {
        val matrix = Matrix()
        val theta: Float = (Math.toDegrees(rotate.toDouble()).toFloat()) * -1
        if (theta != 0f) {
            matrix.setRotate(theta)
        }
        val rect = RectF(0f, 0f, imageDisplayWidth, imageDisplayHeight)
        matrix.mapRect(rect)
        return rect
    }

    /**
     * Rotates by minus the angle in degrees. The flips are applied with preScale, so they act on
     * the bitmap before the rotation. A new filtered bitmap is made only when something changes,
     * and the input is then recycled and must not be drawn again.
     */
    internal fun flipBitmap(bitmap: Bitmap, rotate: Float, flipVertical: Boolean, flipHorizontal: Boolean): Bitmap {
        val matrix = Matrix()
        var canFixBitmap = false
        val theta: Float = (Math.toDegrees(rotate.toDouble()).toFloat()) * -1
        if (theta != 0f) {
            canFixBitmap = true
            matrix.setRotate(theta)
        }
        if (flipVertical && !flipHorizontal) {
            canFixBitmap = true
            matrix.preScale(1F, -1F)
        } else if (!flipVertical && flipHorizontal) {
            canFixBitmap = true
            matrix.preScale(-1F, 1F)
        } else if (flipVertical) {
            canFixBitmap = true
            matrix.preScale(-1F, -1F)
        }
        if (canFixBitmap) {
            val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
            return newBitmap
        }
        return bitmap
    }

    /**
     * Holds the template last passed to setData.
     */
    var config: TemplateInfo? = null

    companion object {
        /**
         * Half-width in pixels of the band around a side in which canResizePoint allows a drag to
         * start.
         */
        private const val ACCEPT_RANGE = 70
        private const val MINUS_RANGER = 40
        /**
         * A cell side may not shrink below 1/15 of this view's width or height; for a 600 px width
         * that is 40 px.
         */
        private const val MIN_PERCENTAGE = 1F / 15F
    }
}
