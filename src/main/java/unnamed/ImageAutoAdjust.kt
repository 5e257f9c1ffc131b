/*
 * Stretches each RGB channel of a bitmap to the full 0–255 range, then scales brightness by the
 * image's average luminance, and returns an edited copy. processImage copies the source, reads its
 * pixels into one array, gets the per-channel extremes from computeHistogramMinMax, and passes
 * them to adjustContrastAndBrightness, whose output array is written back. Both helpers split the
 * array into index ranges and run one coroutine per range on Dispatchers.Default. Each coroutine
 * reads or writes only its own range, so no locking is needed. Sextuple carries the six extremes
 * between the steps.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object ImageAutoAdjust {

    suspend fun processImage(source: Bitmap?): Bitmap? = withContext(Dispatchers.Default) {
        // A null source returns null without doing any pixel work.
        source ?: return@withContext null

        // Copying leaves the caller's bitmap untouched and gives a mutable bitmap that setPixels
        // can write to.
        val result = source.copy(Bitmap.Config.ARGB_8888, true)

        val width = result.width
        val height = result.height
        val pixels = IntArray(width * height)

        // Stride equals width, so pixel (x, y) lands at index y * width + x.
        result.getPixels(pixels, 0, width, 0, 0, width, height)

        // 1. Calcular mínimos y máximos por canal
        val (minR, maxR, minG, maxG, minB, maxB) = computeHistogramMinMax(pixels)

        // 2. Aplicar ajuste de contraste y brillo
        val adjustedPixels = adjustContrastAndBrightness(
            pixels, minR, maxR, minG, maxG, minB, maxB
        )

        result.setPixels(adjustedPixels, 0, width, 0, 0, width, height)
        result
    }

    /**
     * Each chunk starts from min 255 and max 0, so its first pixel replaces both values. The chunk
     * results are then reduced by taking the smallest minimum and the largest maximum per channel.
     */
    private suspend fun computeHistogramMinMax(pixels: IntArray): Sextuple<Int, Int, Int, Int, Int, Int> = coroutineScope {
        // Example: 1001 pixels on 8 processors gives a chunk size of 125, so there are 9 ranges
        // and the last holds 1 pixel. With fewer pixels than processors, the size is coerced to 1.
        val chunkSize = (pixels.size / Runtime.getRuntime().availableProcessors()).coerceAtLeast(1)

        val deferreds = (0 until pixels.size step chunkSize).map { startIndex ->
            async {
                val endIndex = minOf(startIndex + chunkSize, pixels.size)

                var minR = 255
                var maxR = 0
                var minG = 255
                var maxG = 0
                var minB = 255
                var maxB = 0

                for (i in startIndex until endIndex) {
                    val pixel = pixels[i]
                    val r = Color.red(pixel)
                    val g = Color.green(pixel)
                    val b = Color.blue(pixel)

                    minR = minOf(minR, r)
                    maxR = maxOf(maxR, r)
                    minG = minOf(minG, g)
                    maxG = maxOf(maxG, g)
                    minB = minOf(minB, b)
                    maxB = maxOf(maxB, b)
                }

                Sextuple(minR, maxR, minG, maxG, minB, maxB)
            }
        }

        val results = deferreds.awaitAll()

        // Combinar resultados
        val minR = results.minOf { it.first }
        val maxR = results.maxOf { it.second }
        val minG = results.minOf { it.third }
        val maxG = results.maxOf { it.fourth }
        val minB = results.minOf { it.fifth }
        val maxB = results.maxOf { it.sixth }

        // The values are ordered min then max for red, green and blue, matching the destructuring
        // in processImage.
        Sextuple(minR, maxR, minG, maxG, minB, maxB)
    }

    private suspend fun adjustContrastAndBrightness(
        pixels: IntArray,
        minR: Int,
        maxR: Int,
        minG: Int,
        maxG: Int,
        minB: Int,
        maxB: Int
    ): IntArray = coroutineScope {
        val adjustedPixels = IntArray(pixels.size)
        val chunkSize = (pixels.size / Runtime.getRuntime().availableProcessors()).coerceAtLeast(1)

        // Calcular promedio de luminosidad
        var totalLuminance: Long = 0
        for (pixel in pixels) {
            val r = Color.red(pixel)
            val g = Color.green(pixel)
            val b = Color.blue(pixel)
            totalLuminance += (0.299 * r + 0.587 * g + 0.114 * b).toLong()
        }
        // The luma weights sum to 1, so the average stays on the 0–255 scale. Integer division
        // truncates before the conversion to Float.
        val avgLuminance = (totalLuminance / pixels.size).toFloat()

        // Images with an average under 100 are brightened by 20%, and those over 180 are dimmed by
        // 5%.
        val brightnessMultiplier =
            if (avgLuminance < 100f) 1.2f else if (avgLuminance > 180f) 0.95f else 1.0f
        val whiteThreshold = 255

        val deferreds = (0 until pixels.size step chunkSize).map { startIndex ->
            async {
                val endIndex = minOf(startIndex + chunkSize, pixels.size)

                for (i in startIndex until endIndex) {
                    val pixel = pixels[i]
                    val r = Color.red(pixel)
                    val g = Color.green(pixel)
                    val b = Color.blue(pixel)

                    // Evitar aclarar píxeles blancos
                    if (r >= whiteThreshold && g >= whiteThreshold && b >= whiteThreshold) {
                        adjustedPixels[i] = pixel
                        continue
                    }

                    // Estirar contraste
                    var newR = if (maxR - minR == 0) r else ((r - minR) * 255f / (maxR - minR)).toInt()
                    var newG = if (maxG - minG == 0) g else ((g - minG) * 255f / (maxG - minG)).toInt()
                    var newB = if (maxB - minB == 0) b else ((b - minB) * 255f / (maxB - minB)).toInt()

                    newR = newR.coerceIn(0, 255)
                    newG = newG.coerceIn(0, 255)
                    newB = newB.coerceIn(0, 255)

                    // Ajustar brillo si es necesario
                    if (brightnessMultiplier < 1.0f) {
                        if (newR <= whiteThreshold) newR = (newR * brightnessMultiplier).toInt().coerceIn(0, 255)
                        if (newG <= whiteThreshold) newG = (newG * brightnessMultiplier).toInt().coerceIn(0, 255)
                        if (newB <= whiteThreshold) newB = (newB * brightnessMultiplier).toInt().coerceIn(0, 255)
                    } else {
                        // Example: a multiplier of 1.2 turns 200 into 240, while 220 would give
                        // 264 and is clamped to 255.
                        newR = (newR * brightnessMultiplier).toInt().coerceIn(0, 255)
                        newG = (newG * brightnessMultiplier).toInt().coerceIn(0, 255)
                        newB = (newB * brightnessMultiplier).toInt().coerceIn(0, 255)
                    }

                    adjustedPixels[i] = Color.rgb(newR, newG, newB)
                }
            }
        }

        // Waiting for every chunk before returning ensures the array is fully written.
        deferreds.awaitAll()
        adjustedPixels
    }

    // Clase para devolver 6 valores
    private data class Sextuple<T1, T2, T3, T4, T5, T6>(
        val first: T1,
        val second: T2,
        val third: T3,
        val fourth: T4,
        val fifth: T5,
        val sixth: T6
    )
}
