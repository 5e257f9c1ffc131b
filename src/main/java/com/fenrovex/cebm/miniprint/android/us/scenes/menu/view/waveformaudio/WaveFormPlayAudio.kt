/*
 * Draws an audio waveform as vertical bars with a playhead line. Assigning data averages its
 * samples into one bar value per block of secPerBlock seconds, stored in resampleData for onDraw
 * to read. Setting position, a fraction of the width, moves the playhead and redraws.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.waveformaudio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenrovex.cebm.miniprint.android.us.R

class WaveFormPlayAudio(context: Context, attr: AttributeSet?, defStyleAttr: Int) : View(context, attr, defStyleAttr){
    private val lineAudioPaint: Paint = Paint()
    private val linePlayPaint: Paint = Paint()
    var data: WaveFormData? = null
        set(value) {
            field = value
            invalidate()
            value?.let {
                // Blocks count interleaved samples across channels: 0.5 s at 44100 Hz stereo gives
                // 0.5 × 44100 × 2 = 44100 samples.
                val blockSize = (secPerBlock * it.sampleRate * it.channel).toInt()
                // Integer division drops a trailing partial block, so 100000 samples give 2 bars.
                val blockCount = it.samples.size / blockSize
                // With fewer samples than one block, no bars are shown.
                if (blockCount == 0) {
                    resampleData = FloatArray(0)
                    return
                }
                resampleData = FloatArray(blockCount)
                for (i in 0 until it.samples.size / blockSize) {
                    resampleData[i] = average(it.samples, i * blockSize, (i + 1) * blockSize)
                }
            }
        }
    private var resampleData = FloatArray(0)
    var secPerBlock = 0.5f
        set(value) {
            field = value
            // Assigning data to itself reruns its setter, rebuilding the bars with the new block
            // length.
            data = data
        }

    var position = 0f
        set (value) {
            field = value
            offsetX = value * width
            invalidate()
        }

    private var offsetX = 0f

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attr: AttributeSet) : this(context, attr, 0)

    init {
        lineAudioPaint.strokeWidth = 3f
        lineAudioPaint.color = ContextCompat.getColor(context, R.color.color_text_default_dark)
        linePlayPaint.strokeWidth = 3f
        linePlayPaint.color = ContextCompat.getColor(context, R.color.color_basic_new_ui)
    }

    /**
     * Each bar reaches resampleData[i] / Short.MAX_VALUE × height above and below the middle, so
     * 16384 in a 200 px view spans about 100 px each way.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (resampleData.isEmpty())
            return

        // TODO adjust x
        resampleData.indices.forEach {
            // Bar i sits at i × width / bar count, so the bars fill the width.
            canvas.drawLine(it.toFloat() * width / resampleData.size,
                height/2f - (resampleData[it] / Short.MAX_VALUE) * height,
                it.toFloat() * width / resampleData.size,
                height/2f + (resampleData[it] / Short.MAX_VALUE) * height,
                lineAudioPaint)
        }

        // The playhead runs from 20 px above the bottom to 20 px below the top.
        canvas.drawLine(
            offsetX,
            (height/2f + height/2f) - 20f,
            offsetX,
            height/2f - height/2f + 20f,linePlayPaint
        )
    }

    /**
     * Averages absolute values over min until max, so negative and positive swings both add
     * height.
     */
    private fun average(samples: ShortArray, min: Int, max: Int): Float {
        var sum = 0.0
        for (i in min until max) {
            sum += Math.abs(samples[i].toDouble())
        }
        return sum.toFloat() / (max - min)
    }

    //Lay gia tri max
    private fun max(samples: ShortArray, min: Int, max: Int): Float {
        // Starting at 0, a range of only negative samples returns 0.
        var result = 0f
        for (i in min until max) {
            if (result < samples[i])
                result = samples[i].toFloat()
        }
        return result
    }
}
