/*
 * A frame drawn through the inherited Sticker.draw at an explicitly given size. It shows no icon
 * or border, cannot take focus and ignores touch. Its alpha, colour-filter and undo overrides do
 * nothing, so the base defaults stay in force: alpha 255, colour filter 0, and no snapshots ever
 * pushed.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public class FrameSticker extends Sticker {

    public FrameSticker(StickerVisitor stickerVisitor, Drawable drawable, int intrinsicWidth, int intrinsicHeight, boolean isKittyFrame, boolean isSpecialSticker) {
        // The width and height become mRealBounds as given; the drawable's intrinsic size is not
        // consulted.
        super(stickerVisitor, drawable, intrinsicWidth, intrinsicHeight, isKittyFrame, isSpecialSticker);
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
