/*
 * Icon action that forwards a selection to the given view's bringStickerToFront method; the motion
 * event passed in is never read.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons.event;

import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView;

public class BringToFontEvent implements StickerIconEvent {

    @Override
    public void onIconSelected(StickerView presentSticker, MotionEvent motionEvent) {
        presentSticker.bringStickerToFront();
    }
}
