package com.fenrovex.cebm.printPreprocessing

/**
 * The print settings of one product: printout (paper) and content sizes, the tile that [position]
 * names, and the tuning values of the enhancement, sharpening and dithering steps.
 *
 * [position] counts tiles from 1, row by row: position 5 of a 3x3 split is row 1, col 1.
 */
class PrintConfiguration(
    val product: Product,
    val tileMode: TileMode,
    position: Int,
    val imageType: ImageType = ImageType.Color,
    val label: Label = Label.Inch_2,
) {
    private val tilesPerSide = when (tileMode) {
        TileMode.SPLIT_PRINT_FOUR -> 2
        TileMode.SPLIT_PRINT_NINE -> 3
        else -> 1
    }
    val row = (position - 1) / tilesPerSide
    val col = (position - 1) % tilesPerSide

    // 2x3 inch paper; label printers print the label's width. Each content margin is filled with
    // the content's edge rows (fillEdgePixels), so the vertical margin is twice the horizontal.
    private val thermal = product == Product.TLP_12 || product == Product.TDP_18
    val printoutSize = if (thermal) Size(label.width, label.width) else Size(640, 980)
    val contentSize = if (thermal) Size(label.width, label.width) else Size(600, 900)
    val pixelRatio = 1f
    val tilePrintOverlapX = 0
    val tilePrintOverlapY = 0
    val shiftOffset = 0

    // Sharpening: 5x5 Gaussian kernel
    val convLength = 5
    val convSigma = 1f
    val convStep = Pair(1f, 1f)
    val sharpenScale = 0.5f

    // Enhancement runs when the count of histogram peaks lies outside histogramPeakRange
    val histogramThreshold = 1.5f
    val histogramRange = 1..764
    val histogramPeakRange = 1..3

    // Floyd-Steinberg weights: right, lower left, lower, lower right
    val fsWeights = floatArrayOf(7 / 16f, 3 / 16f, 5 / 16f, 1 / 16f)
    // Levels of the blue and red channels
    val ditherLevels = List(2) { FloatArray(16) { it / 15f } }

    /** Size of the whole image that [tiles] x [tiles] tiles cover, neighbours sharing the overlap. */
    fun fullContentSize(tiles: Int) = Size(
        tiles * contentSize.width - (tiles - 1) * tilePrintOverlapX,
        tiles * contentSize.height - (tiles - 1) * tilePrintOverlapY,
    )
}
