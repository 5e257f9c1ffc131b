/*
 * Contract for handling touch events routed from a zoom icon or a text sticker, plus an updateView
 * call for refreshing the implementer's display.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ZoomStickerIcon;

public abstract interface StickerVisitor {
    public abstract void visit(ZoomStickerIcon icon, MotionEvent event);

    public abstract void visit(TextSticker textSticker, MotionEvent event);

    public abstract void updateView();
}
