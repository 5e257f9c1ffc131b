package com.fenrovex.cebm.printPreprocessing

import kotlin.math.pow
import kotlin.math.roundToInt

object ColorSpaceCompat {

    /**
     * sRGB decoding, where 200/211 equals 1/1.055 and 25/323 equals 1/12.92. Inputs from 0 to 10
     * use the linear segment.
     */
    fun Int.fromSrgbGammaCorrected() : Float {
        return if (this > 10) {
            ((this * 200f / 255f + 11f) / 211f).pow(2.4f)
        } else {
            this * 25f / 323f / 255f
        }
    }

    /**
     * Truncates instead of rounding. The result may fall outside 0 to 255, so callers clamp it.
     */
    fun Double.toSrgbGammaCorrected() : Int {
        val ret =
            if (this > 0.0031308) {
                (211 * this.pow(1.0 / 2.4) - 11f) * 255f / 200f
            } else {
                323f * this * 255f / 25f
            }
        return ret.toInt()
    }

    /**
     * Converts __sRGB__ color rgb(r, g, b) to __CIE Standard Illuminant D65__ color Yxy(Y, x, y).
     *
     * @param r a red component (0-255) of the color.
     * @param g a green component (0-255) of the color.
     * @param b a blue component (0-255) of the color.
     * @param output0 receives Y.
     * @param output1 receives x.
     * @param output2 receives y.
     * @param offset index written in each output array.
     */
    fun toYxy(r: Int, g: Int, b: Int, output0 : FloatArray, output1 : FloatArray , output2: FloatArray, offset: Int) {
        val r1 = r.fromSrgbGammaCorrected()
        val g1 = g.fromSrgbGammaCorrected()
        val b1 = b.fromSrgbGammaCorrected()

        val X =  0.4124564f * r1 + 0.3575761f * g1 + 0.1804375f * b1
        val Y =  0.2126729f * r1 + 0.7151522f * g1 + 0.0721750f * b1
        val Z =  0.0193339f * r1 + 0.1191920f * g1 + 0.9503041f * b1
        // Guards division for black (0,0,0), which then yields x = y = 0.
        val s = (X + Y + Z).coerceAtLeast(Float.MIN_VALUE)
        output0[offset] = Y
        output1[offset] = X / s
        output2[offset] = Y/ s
    }

    /**
     * Converts CIE Standard Illuminant D65 color Yxy(Y, x, y) to __sRGB__ color rgb(r, g, b). The
     * values of r, g, b will be clipped to [0, 255].
     *
     * @param yxy1 Y
     * @param yxy2 x
     * @param yxy3 y
     */
    fun fromYxy(yxy1 : Float, yxy2 : Float, yxy3 : Float) : Int {
        // Guards against y = 0. The result is then extreme and relies on the clamps below.
        val yy = yxy3.coerceAtLeast(Float.MIN_VALUE)
        val X = 1f * yxy2 * yxy1 / yy
        val Z = 1f * yxy1 * (1 - yxy2 - yxy3) / yy

        // The inverse of the matrix used in toYxy.
        val r1 = 3.2404542 * X - 1.5371385 * yxy1 - 0.4985314 * Z
        val g1 = -0.9692660 * X + 1.8760108 * yxy1 + 0.0415560 * Z
        val b1 = 0.0556434 * X - 0.2040259 * yxy1 + 1.0572252 * Z
        val r = r1.toSrgbGammaCorrected().coerceIn(0, 255)
        val g = g1.toSrgbGammaCorrected().coerceIn(0, 255)
        val b = b1.toSrgbGammaCorrected().coerceIn(0, 255)
        return 0xFF000000.toInt() or (r shl 16) or (g shl 8) or b
    }

    /**
     * Converts __sRGB__ color rgb(r, g, b) to __YCbCr__ color (Y, Cb, Cr).
     *
     * @param r a red component (0-255) of the color.
     * @param g a green component (0-255) of the color.
     * @param b a blue component (0-255) of the color.
     * @param colorYcbcr1 receives Y.
     * @param colorYcbcr2 receives Cb.
     * @param colorYcbcr3 receives Cr.
     * @param offset index written in each output array.
     */
    fun toYcbcr(r: Int, g: Int, b: Int, colorYcbcr1 : FloatArray, colorYcbcr2 : FloatArray , colorYcbcr3: FloatArray, offset: Int) {
        val r1 = r.toFloat()
        val g1 = g.toFloat()
        val b1 = b.toFloat()
        val bias = 128f
        // Full-range coefficients with Cb and Cr centred on 128. For example, white (255,255,255)
        // gives Y 255, Cb 128 and Cr 128.
        val y = 0.299f * r1 + 0.587f * g1 + 0.114f * b1
        val cr = 0.5f * r1 - 0.418688f * g1 - 0.081312f * b1 + bias
        val cb = -0.168736f * r1 - 0.331264f * g1 + 0.5f * b1 + bias
        colorYcbcr1[offset] = y
        colorYcbcr2[offset] = cb
        colorYcbcr3[offset] = cr
    }

    /**
     * Converts __YCbCr__ color (Y, Cb, Cr) to __sRGB__ color rgb(r, g, b).
     * Y = [0, 255], Cb = [0, 255], Cr = [0, 255].
     */
    fun fromYcbcr(ycbcr1 : Float, ycbcr2 : Float, ycbcr3 : Float) : Int {
        val cB = ycbcr2 - 128f
        val cR = ycbcr3 - 128f
        // toInt truncates toward zero before the clamp.
        val r = (ycbcr1 + 1.402f * cR).toInt().coerceIn(0, 255)
        val g = (ycbcr1 - 0.344136f * cB - 0.714136f * cR).toInt().coerceIn(0, 255)
        val b = (ycbcr1 + 1.772f * cB).toInt().coerceIn(0, 255)
        return 0xFF000000.toInt() or (r shl 16) or (g shl 8) or b
    }

    /**
     * Converts __sRGB__ color rgb(r, g, b) to __HSV__ color hsv(h, s, v).
     *
     * @param r a red component (0-255) of the color.
     * @param g a green component (0-255) of the color.
     * @param b a blue component (0-255) of the color.
     */
    fun toHsv(r : Int, g : Int, b : Int, output : FloatArray) {
        val r_prime = r / 255f
        val g_prime = g / 255f
        val b_prime = b / 255f
        val c_min = r_prime.coerceAtMost(g_prime.coerceAtMost(b_prime))
        val c_max = r_prime.coerceAtLeast(g_prime.coerceAtLeast(b_prime))
        val delta = c_max - c_min
        var hue = 0.0f
        val value = c_max
        // Grey and black give saturation 0 and hue 0.
        val saturation = if (value == 0f) 0f else delta / c_max.coerceAtLeast(Float.MIN_VALUE)
        if (delta > 0) {
            if (c_max == r_prime) {
                // Adding 6 keeps red-sector hues positive. The modulo below then wraps 6 back to
                // 0, and yellow (255,255,0) gives 7/6 % 1, about 0.167.
                hue = 6 + (g_prime - b_prime) / delta
            } else if (c_max == g_prime) {
                hue = (b_prime - r_prime) / delta
                hue += 2f
            } else if (c_max == b_prime) {
                hue = (r_prime - g_prime) / delta
                hue += 4f
            }
        }
        output[0] = hue / 6f % 1
        output[1] = saturation
        output[2] = value
    }

    /**
     * Converts __HSV__ color hsv(h, s, v) to __sRGB__ color rgb(r, g, b).
     *
     * @param hsv1 a hue component (0.0-1.0) of the color.
     * @param hsv2 a saturation component (0.0-1.0) of the color.
     * @param hsv3 a value component (0.0-1.0) of the color.
     * @return the packed color with full alpha, red, green and blue
     */
    fun fromHsv(hsv1 : Float, hsv2 : Float, hsv3 : Float) : Int {
        val floatH = hsv1 * 6f
        // The sector index is 0 to 5 for hue in [0, 1), and f is the position within that sector.
        val i = floatH.toInt()
        val f = floatH % 1
        val w = 255f * hsv3
        val q = w * (1 - hsv2)
        val t = w * (1 - hsv2 * f)
        val u = w * (1 - hsv2 * (1 - f))
        val p = w

        val (R, G, B) = when (i) {
            // For example, h = 0.5 gives i = 3 and f = 0. With s = v = 1 that is (0,255,255).
            0, 6 -> Triple(p.roundToInt(), u.roundToInt(), q.roundToInt())
            1 -> Triple(t.roundToInt(), p.roundToInt(), q.roundToInt())
            2 -> Triple(q.roundToInt(), p.roundToInt(), u.roundToInt())
            3 -> Triple(q.roundToInt(), t.roundToInt(), p.roundToInt())
            4 -> Triple(u.roundToInt(), q.roundToInt(), p.roundToInt())
            else -> Triple(p.roundToInt(), q.roundToInt(), t.roundToInt())
        }

        return 0xFF000000.toInt() or (R shl 16) or (G shl 8) or B
    }

    fun rgb(red: Int, green: Int, blue: Int): Int {
        // Components are not masked, so each must be 0 to 255 or it spills into the neighbouring
        // channel.
        return 0xFF000000.toInt() or (red shl 16) or (green shl 8) or blue
    }
}
