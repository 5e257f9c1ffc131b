/*
 * Icon action whose selection has no effect, for use wherever a StickerIconEvent is required.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons.event;

import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView;

public class EmptyStickerEvent implements StickerIconEvent {

    /**
     * The body is empty, so a null view or event raises no error.
     */
    @Override
    public void onIconSelected(StickerView presentSticker, MotionEvent motionEvent) {

    }
}
