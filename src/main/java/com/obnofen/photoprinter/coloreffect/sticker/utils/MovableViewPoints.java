/*
 * Bundles four icon positions of a movable view and derives a centre point from the copy and flip
 * points alone.
 */
package com.obnofen.photoprinter.coloreffect.sticker.utils;

import android.graphics.PointF;

public class MovableViewPoints {

    public PointF copyPoint;

    public PointF centerPoint;

    public PointF deletePoint;

    public PointF flipPoint;

    public PointF bringPoint;

    public MovableViewPoints(PointF copyPoint, PointF deletePoint, PointF bringPoint, PointF flipPoint) {
        this.copyPoint = copyPoint;
        this.deletePoint = deletePoint;
        this.bringPoint = bringPoint;
        this.flipPoint = flipPoint;
        // The centre is the midpoint of the copy–flip diagonal: half the absolute gap is added to
        // the smaller coordinate, so copy (10,40) and flip (50,20) give (30,30); delete and bring
        // are ignored, and a null copy or flip point throws a NullPointerException here.
        float centerX = Math.abs((this.copyPoint.x - this.flipPoint.x) / 2);
        float centerY = Math.abs((this.copyPoint.y - this.flipPoint.y) / 2);
        centerPoint = new PointF(Math.min(this.copyPoint.x, this.flipPoint.x) + centerX, Math.min(this.copyPoint.y, this.flipPoint.y) + centerY);
    }
}
