/*
 * An image sticker the user can focus, with icons and a border, whose transform can be undone.
 * Each time it is added, and each time updateStatusList is called, a snapshot is pushed through
 * addStatusToStack, which skips pushes when nothing has changed. undoStatus steps back to the
 * previous snapshot. resetUndoStatus(false) checkpoints the whole stack into mUndoStackOld, and
 * resetUndoStatus(true) rolls both the sticker and the stack back to that checkpoint.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

import java.util.Stack;

public class ImageSticker extends Sticker {

    public ImageSticker(final Drawable drawable, final StickerVisitor visitor, boolean isCustomSticker, boolean isKittySticker, boolean isSpecialSticker) {
        super(visitor, drawable, isCustomSticker, isKittySticker, isSpecialSticker);
    }

    public ImageSticker(Drawable drawable, StickerVisitor visitor, boolean isCustomSticker, boolean isKittySticker, boolean isSpecialSticker, int position) {
        super(visitor,drawable, isCustomSticker, isKittySticker, isSpecialSticker);
    }

    /**
     * Bounds are scaled from design size to edit-view size by the matching Sticker constructor,
     * which also turns on layout mode when isNewThemeMode is true.
     */
    public ImageSticker(final Drawable drawable, final StickerVisitor visitor, boolean isCustomSticker, boolean isKittySticker, boolean isSpecialSticker, int widthSticker, int heightSticker, int widthViewEdit, int heightViewEdit, boolean isNewThemeMode) {
        super(visitor, drawable, isCustomSticker, isKittySticker, isSpecialSticker ,widthSticker, heightSticker, widthViewEdit, heightViewEdit, isNewThemeMode);
    }

    /**
     * The float is kept for draw, and the drawable gets it rounded, e.g. 127.6 becomes 128.
     */
    @Override
    public ImageSticker setAlpha(float alpha) {
        this.alpha = alpha;
        if (getDrawable() != null) {
            getDrawable().setAlpha(Math.round(alpha));
        }
        return this;
    }

    @Override
    public boolean isShowIcon() {
        return true;
    }

    @Override
    public boolean isShowBorder() {
        return true;
    }

    @Override
    public boolean canFocus() {
        return true;
    }

    @Override
    public void accept(MotionEvent event) {
    }

    @Override
    public void setColorFilter(int colorBlendFilter) {
        colorFilter = colorBlendFilter;
    }

    @Override
    public void updateStatusList() {
        addStatusToStack();
    }

    @Override
    public void onStickerAdd() {
        addStatusToStack();
    }

    @Override
    public boolean undoStatus() {
        // Pops only while more than one snapshot remains, so the first snapshot stays as the base.
        // With one entry, nothing is popped and that state is reapplied.
        if (!mUndoStack.empty() && mUndoStack.size() > 1) {
            mUndoStack.pop();
        }
        if (!mUndoStack.empty()) {
            setMatrix(mUndoStack.peek().getMatrix());
            setRealBounds(mUndoStack.peek().getRec());
            setFlippedHorizontally(mUndoStack.peek().isFlippedHorizontally());
            setFlippedVertically(mUndoStack.peek().isFlippedVertically());
            setAlpha(mUndoStack.peek().getAlpha());
            setColorFilter(mUndoStack.peek().getColorFilter());
            // Returns true whenever any snapshot exists, even if nothing was popped; false only
            // for an empty stack.
            return true;
        }
        return false;
    }

    public Stack<DataState> getUndoStack() {
        return mUndoStack;
    }

    @Override
    public boolean resetUndoStatus(Boolean isReset) {
        // false records a checkpoint by copying the current stack's entries into mUndoStackOld.
        // The DataState objects themselves are shared, not copied.
        if (!isReset) {
            mUndoStackOld.clear();
            mUndoStackOld.addAll(mUndoStack);
        } else {
            // With an empty checkpoint, the true branch changes nothing.
            if (!mUndoStackOld.empty()) {
                setMatrix(mUndoStackOld.peek().getMatrix());
                setRealBounds(mUndoStackOld.peek().getRec());
                setFlippedHorizontally(mUndoStackOld.peek().isFlippedHorizontally());
                setFlippedVertically(mUndoStackOld.peek().isFlippedVertically());
                setAlpha(mUndoStackOld.peek().getAlpha());
                setColorFilter(mUndoStackOld.peek().getColorFilter());
                mUndoStack.clear();
                mUndoStack.addAll(mUndoStackOld);

            }
        }
        // Both branches return false.
        return false;
    }
}
