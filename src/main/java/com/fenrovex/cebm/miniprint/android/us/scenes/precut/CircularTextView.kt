package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.graphics.PointF
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Straight-line distance between two points, for example (0,0) to (3,4) gives 5.
 */
fun PointF.distanceToPoint(point: PointF): Float {
    val oppositeSide = x - point.x
    val adjacentSide = y - point.y
    return sqrt((oppositeSide.pow(2) + adjacentSide.pow(2)))
}
