/*
 * Icon action that calls flipCurrentSticker on the given view with the fixed argument 1; the
 * motion event is never read.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons.event;

import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView;

public class FlipStickerEvent implements StickerIconEvent {
    @Override
    public void onIconSelected(StickerView presentSticker, MotionEvent motionEvent) {
        presentSticker.flipCurrentSticker(1);
    }
}
