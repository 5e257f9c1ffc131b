package com.fenrovex.cebm.miniprint.android.us.utils.svg

/**
 * Reads one SVG number (sign, digits, decimal point, exponent) from a path string; after a
 * successful read [endPos] is the index just past it.
 */
class NumberParser {
    var endPos: Int = 0
        private set

    /** The number starting at position, or NaN when none starts there. */
    fun parseNumber(input: String, position: Int, inputLength: Int): Float {
        var pos = position
        if (pos < inputLength && (input[pos] == '+' || input[pos] == '-')) pos++
        val mantissaStart = pos
        while (pos < inputLength && input[pos].isDigit()) pos++
        if (pos < inputLength && input[pos] == '.') {
            pos++
            while (pos < inputLength && input[pos].isDigit()) pos++
        }
        val mantissa = input.substring(mantissaStart, pos)
        if (mantissa.isEmpty() || mantissa == ".") return Float.NaN
        if (pos < inputLength && (input[pos] == 'e' || input[pos] == 'E')) {
            var expPos = pos + 1
            if (expPos < inputLength && (input[expPos] == '+' || input[expPos] == '-')) expPos++
            val digitsStart = expPos
            while (expPos < inputLength && input[expPos].isDigit()) expPos++
            // An "e" without digits belongs to the next token, not to this number.
            if (expPos > digitsStart) pos = expPos
        }
        endPos = pos
        return input.substring(position, pos).toFloatOrNull() ?: Float.NaN
    }
}
