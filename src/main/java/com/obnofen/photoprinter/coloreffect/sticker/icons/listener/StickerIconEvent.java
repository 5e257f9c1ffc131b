/*
 * Contract that every icon action in the event package implements, receiving the sticker view and
 * the triggering motion event.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons.listener;

import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView;

public interface StickerIconEvent {
    void onIconSelected(StickerView presentSticker, MotionEvent motionEvent);
}
