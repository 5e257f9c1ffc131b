/*
 * A sticker that draws a stored brush stroke rather than a drawable. It overrides draw to paint
 * the BrushItem's path with its paint straight onto the canvas, so the inherited matrix never
 * affects it. It shows no icon or border, cannot take focus, ignores touch events, and its alpha,
 * colour filter and undo hooks do nothing.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class BrushSticker extends Sticker {

    private final BrushItem mBrushItem;

    public BrushSticker(StickerVisitor visitor, BrushItem mBrushItem) {
        // A null drawable gives base bounds of 0 by 0, so getWidth and getHeight return 0 for this
        // sticker.
        super(visitor, null);
        this.mBrushItem = mBrushItem;
    }

    @Override
    public boolean isShowIcon() {
        return false;
    }

    @Override
    public boolean isShowBorder() {
        return false;
    }

    @Override
    public boolean canFocus() {
        return false;
    }

    @Override
    public void accept(MotionEvent event) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Path coordinates are used as canvas coordinates, because neither save/concat nor the
        // sticker matrix is applied here.
        canvas.drawPath(mBrushItem.getPath(), mBrushItem.getPaint());
    }

    @Override
    public Sticker setAlpha(float alpha) {
        return null;
    }

    @Override
    public void setColorFilter(int colorBlendFilter) {

    }

    @Override
    public void onStickerAdd() {
        // Do nothing
    }

    @Override
    public boolean canUndoStatus() {
        return false;
    }

    @Override
    public boolean undoStatus() {
        return false;
    }

    @Override
    public boolean resetUndoStatus(Boolean isReset) {
        return false;
    }

    @Override
    public void updateStatusList() {

    }
}
