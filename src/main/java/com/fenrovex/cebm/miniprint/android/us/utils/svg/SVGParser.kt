package com.fenrovex.cebm.miniprint.android.us.utils.svg

import android.graphics.Matrix
import android.graphics.Path

/**
 * The custom-sticker shapes as SVG path data in a 100 x 100 box, in the order of the shape list,
 * and the parser that turns path data (M, L, H, V, C, Q, Z and their relative forms) into a
 * [Path].
 */
object SVGParser {
    private const val SHAPE_BOX = 100f

    private val shapes = listOf(
        // circle
        "M50 0 C77.6 0 100 22.4 100 50 C100 77.6 77.6 100 50 100 C22.4 100 0 77.6 0 50 C0 22.4 22.4 0 50 0 Z",
        // square
        "M0 0 H100 V100 H0 Z",
        // heart
        "M50 92 C20 70 0 52 0 30 C0 14 12 2 27 2 C37 2 45 8 50 16 C55 8 63 2 73 2 C88 2 100 14 100 30 C100 52 80 70 50 92 Z",
        // star
        "M50 0 L61.8 35.6 L100 35.6 L69.1 57.6 L80.9 93.3 L50 71.3 L19.1 93.3 L30.9 57.6 L0 35.6 L38.2 35.6 Z",
        // hexagon
        "M25 3.4 L75 3.4 L100 50 L75 96.6 L25 96.6 L0 50 Z",
        // rounded square
        "M15 0 H85 Q100 0 100 15 V85 Q100 100 85 100 H15 Q0 100 0 85 V15 Q0 0 15 0 Z"
    )

    /** The shape at the given position of the shape list (the first for an unknown position). */
    fun parseShapePath(position: Int): Path = parsePath(shapes.getOrElse(position) { shapes[0] })

    /** The shape scaled from its box to a length x length square whose top left is (x, y). */
    fun scalePath(path: Path, length: Float, x: Float = 0f, y: Float = 0f): Path {
        val matrix = Matrix().apply {
            setScale(length / SHAPE_BOX, length / SHAPE_BOX)
            postTranslate(x, y)
        }
        return Path().apply { addPath(path, matrix) }
    }

    /** Stops at the first malformed command, keeping what was read before it. */
    fun parsePath(data: String): Path {
        val path = Path()
        val reader = PathReader(data)
        var command = ' '
        var x = 0f
        var y = 0f
        var startX = 0f
        var startY = 0f
        reader.skipWhitespace()
        while (!reader.empty()) {
            if (reader.hasLetter()) command = reader.nextChar()
            val relative = command.isLowerCase()
            val dx = if (relative) x else 0f
            val dy = if (relative) y else 0f
            when (command.uppercaseChar()) {
                'M', 'L' -> {
                    val px = reader.checkedNextFloat(0f)
                    val py = reader.checkedNextFloat(px)
                    if (py.isNaN()) return path
                    x = px + dx; y = py + dy
                    if (command.uppercaseChar() == 'M') {
                        path.moveTo(x, y)
                        startX = x; startY = y
                        // Further pairs after a move are lines.
                        command = if (relative) 'l' else 'L'
                    } else {
                        path.lineTo(x, y)
                    }
                }
                'H' -> {
                    val px = reader.checkedNextFloat(0f)
                    if (px.isNaN()) return path
                    x = px + dx
                    path.lineTo(x, y)
                }
                'V' -> {
                    val py = reader.checkedNextFloat(0f)
                    if (py.isNaN()) return path
                    y = py + dy
                    path.lineTo(x, y)
                }
                'C' -> {
                    val x1 = reader.checkedNextFloat(0f)
                    val y1 = reader.checkedNextFloat(x1)
                    val x2 = reader.checkedNextFloat(y1)
                    val y2 = reader.checkedNextFloat(x2)
                    val px = reader.checkedNextFloat(y2)
                    val py = reader.checkedNextFloat(px)
                    if (py.isNaN()) return path
                    path.cubicTo(x1 + dx, y1 + dy, x2 + dx, y2 + dy, px + dx, py + dy)
                    x = px + dx; y = py + dy
                }
                'Q' -> {
                    val x1 = reader.checkedNextFloat(0f)
                    val y1 = reader.checkedNextFloat(x1)
                    val px = reader.checkedNextFloat(y1)
                    val py = reader.checkedNextFloat(px)
                    if (py.isNaN()) return path
                    path.quadTo(x1 + dx, y1 + dy, px + dx, py + dy)
                    x = px + dx; y = py + dy
                }
                'Z' -> {
                    path.close()
                    x = startX; y = startY
                    // Z takes no numbers, so a command letter must follow.
                    command = ' '
                }
                else -> return path
            }
            reader.skipCommaWhitespace()
        }
        return path
    }
}
