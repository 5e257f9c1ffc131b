/*
 * Draws a recording waveform over a fixed timeline. It first draws a horizontal axis, end ticks
 * and inner ticks at mTime equal divisions, then one vertical bar per stored amplitude and a red
 * circle just past the newest bar. setCountLine sizes the bar slots and their stroke from the
 * width recorded in onSizeChanged, so it depends on layout having run. addAmplitude trims the
 * oldest sample once the bars fill the width. onDraw divides each sample by mLineScale, so 2000
 * becomes a 100 px bar.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaveFormRecordAudio extends View {
    private static final float HEIGHT_SCREEN = 1920;

    private List<Float> amplitudes;
    private int width;
    private int height;
    private float widthLine;

    private int mCountLine = 0;
    /**
     * Number of timeline divisions. drawLineTime draws mTime - 1 inner ticks, so the default of 4
     * gives three.
     */
    private int mTime = 4;
    private int mLineScale = 20;
    private Paint linePaint = new Paint();
    private Paint linePaintX;
    private Paint cyrclePaint;

    public WaveFormRecordAudio(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(Color.WHITE);
        linePaintX = new Paint();
        linePaintX.setColor(Color.WHITE);
        linePaintX.setStrokeWidth(4f);

        cyrclePaint = new Paint();
        cyrclePaint.setColor(Color.RED);
        cyrclePaint.setStrokeWidth(12f);
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setCountLine(int countLine) {
        mCountLine = countLine;
        amplitudes = new ArrayList<>(mCountLine);
        widthLine = (float) width / (float) mCountLine;
        // Each bar fills two thirds of its slot, leaving a third as a gap; a 12 px slot gives 8 px
        // bars.
        linePaint.setStrokeWidth(widthLine * 2f / 3f);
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
                amplitudes.remove(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float centerY = height / 2;
        float offsetX = 0;

        canvas.drawLine(0, centerY, width, centerY, linePaintX);
        canvas.drawLine(2, height / 2 - 10, 2, height / 2 + 15, linePaintX);
        drawLineTime(canvas, height / 2);

        canvas.drawLine(width - 2, height / 2 - 20, width - 2, height / 2 + 20, linePaintX);

        // The axis and ticks are drawn even before setCountLine, but the bars and the marker need
        // the list.
        if (amplitudes == null) return;
        for (float power : amplitudes) {
            float scaledHeight = power / mLineScale;
            offsetX += widthLine;
            canvas.drawLine(offsetX, centerY + scaledHeight / 2, offsetX, centerY - scaledHeight / 2, linePaint);
        }
        // marker at the head of the waveform
        canvas.drawCircle(offsetX + widthLine, height / 2, 20, cyrclePaint);
    }

    private void drawLineTime(Canvas canvas, int height) {
        // An mTime of 1 or less skips the loop, so no inner ticks are drawn and no division
        // happens.
        for (int i = 1; i < mTime; i++) {
            // width / mTime is integer division: width 1000 and mTime 3 place ticks at 333 and
            // 666, each reaching 20 px above and below the axis.
            canvas.drawLine((width / mTime) * i, height - 20, (width / mTime) * i, height + 20, linePaintX);
        }
    }
}
