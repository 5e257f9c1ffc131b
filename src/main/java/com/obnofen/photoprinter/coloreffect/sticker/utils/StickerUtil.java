package com.obnofen.photoprinter.coloreffect.sticker.utils;

import android.view.MotionEvent;

/**
 * Geometry of touches: distances in pixels and angles in degrees, measured from the first point to
 * the second.
 */
public class StickerUtil {

    public static float calculateDistanceBetweenTwoPoint(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float calculateRotationBetweenTwoPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Zero with fewer than two fingers down.
     */
    public static float calculateDistanceBetweenTwoFingers(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return calculateDistanceBetweenTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    public static float calculateRotationBetweenTwoFingers(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return calculateRotationBetweenTwoPoints(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }
}
