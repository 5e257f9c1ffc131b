/*
 * Tokenizes a path string with one cursor shared by all methods. Callers test empty or hasLetter,
 * take command letters with nextChar, and read numbers and flags through the checked variants.
 * Those variants pass a failed earlier read (NaN or null) straight on, so a run of arguments can
 * be checked once at the end.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.svg

/**
 * very simple tokenizer for path strings.
 */
class PathReader(private val  input: String) {

    private var position: Int = 0
    private var inputLength: Int = input.length
    private val numberParser: NumberParser = NumberParser()

    fun empty(): Boolean = position == inputLength

    fun skipWhitespace() {
        while (position < inputLength && isWhitespace(input[position].toInt())) {
            position++
        }
    }

    /**
     * Skips at most one comma, with whitespace on both sides, and returns true only if a comma was
     * consumed, so in "1 ,, 2" it stops at the second comma.
     */
    fun skipCommaWhitespace(): Boolean {
        skipWhitespace()
        return when {
            position == inputLength -> false
            input[position] == ',' -> {
                position++
                skipWhitespace()
                true
            }
            else -> false
        }
    }

    fun nextFloat(): Float = with(numberParser.parseNumber(input, position, inputLength)) {
        // Advance only on success, to the end index NumberParser recorded for this parse.
        if (!isNaN()) position = numberParser.endPos
        this
    }

    fun checkedNextFloat(lastRead: Float): Float {
        if (lastRead.isNaN()) return Float.NaN
        skipCommaWhitespace()
        return nextFloat()
    }

    fun checkedNextFloat(lastRead: Boolean?): Float = when (lastRead){
        null -> Float.NaN
        else -> {
            skipCommaWhitespace()
            nextFloat()
        }
    }

    fun nextChar(): Char = when {
        // At end of input this returns the NUL character instead of throwing, and the cursor stays
        // put.
        position == inputLength -> '\u0000'
        else -> input[position++]
    }

    fun checkedNextFlag(lastRead: Any?): Boolean? {
        if (lastRead == null) return null
        skipCommaWhitespace()
        return nextFlag()
    }

    fun hasLetter(): Boolean {
        if (position == inputLength) return false
        val c = input[position]
        // These are the ranges a–z and A–Z, since '{' and '[' directly follow 'z' and 'Z' in
        // ASCII.
        return ('a' <= c && c < '{') || ('A' <= c && c < '[')
    }

    private fun nextFlag(): Boolean? {
        if (position == inputLength) return null
        val c = input[position];
        // A flag is a single 0 or 1 digit, so "10" yields true and leaves "0" unread.
        if (c != '0' && c != '1') return null
        position++
        return '1' == c
    }

    private fun isWhitespace(c: Int) = c == 32 /*space*/ || c == 10 /*lf*/ || c == 13 /*cr*/ || c == 9 /*tab*/
}
