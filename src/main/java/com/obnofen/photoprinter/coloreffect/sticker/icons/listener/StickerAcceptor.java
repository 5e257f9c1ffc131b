/*
 * Single-method callback interface for code that consumes a motion event.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons.listener;

import android.view.MotionEvent;

public interface StickerAcceptor {
    void accept(MotionEvent event);
}
