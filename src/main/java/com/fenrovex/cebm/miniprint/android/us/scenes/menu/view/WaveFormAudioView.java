/*
 * Draws a scrolling waveform as vertical lines centred on the view's horizontal midline.
 * setCountLine sizes each line slot from the width stored by onSizeChanged, so it gives useful
 * slots only after layout. If width is still 0, every added sample is removed at once.
 * addAmplitude appends samples and trims the oldest once they fill the width. onDraw scales each
 * sample down by LINE_WAVE_FORM_SCALE and draws the samples left to right.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenrovex.cebm.miniprint.android.us.R;

import java.util.ArrayList;
import java.util.List;

public class WaveFormAudioView extends View {
    private static final float HEIGHT_SCREEN = 1920;
    private static final float LINE_WAVE_FORM_SCALE = 100;

    private List<Float> amplitudes;
    private int width;
    private int height;
    private float widthLine;
    private Paint linePaint = new Paint();

    public void setCountLine(int countLine, Boolean isRecord) {
        amplitudes = new ArrayList<>(countLine);
        // Example: width 600 and countLine 50 give 12 px per slot.
        widthLine = (float) width / (float) countLine;
        // Replaces the constructor's white paint and dimension-based stroke with a fixed 3 px
        // stroke and the resource colour, from this call on.
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_basic_new_ui));
    }

    public WaveFormAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.printer_view_with_line_wave_form));
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        this.width = xNew;
        this.height = yNew;
    }

    public void clear() {
        amplitudes.clear();
    }

    public void addAmplitude(float amplitude) {
        if (amplitudes != null) {
            amplitudes.add(amplitude);
            // drop the oldest sample once the lines fill the view width
            if (amplitudes.size() * widthLine >= width) {
                // With 600 px and 12 px slots, the 50th sample gives 50 × 12 = 600 >= 600, so at
                // most 49 samples stay and are drawn.
                amplitudes.remove(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // height / 2 is integer division before the value widens to float, so an odd height such
        // as 101 gives 50, not 50.5.
        float centerY = height / 2;
        float offsetX = 0;

        if (amplitudes != null) {
            for (float power : amplitudes) {
                // A sample of 5000 becomes a 50 px line, split 25 px above and 25 px below the
                // centre.
                float scaledHeight = power / LINE_WAVE_FORM_SCALE;
                // offsetX advances before each draw, so the first line sits at widthLine, not at x
                // = 0.
                offsetX += widthLine;
                canvas.drawLine(offsetX, centerY + scaledHeight / 2, offsetX, centerY - scaledHeight / 2, linePaint);
            }
        }
    }
}
