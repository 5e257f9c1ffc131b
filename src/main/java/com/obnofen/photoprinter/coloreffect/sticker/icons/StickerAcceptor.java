/*
 * Callback contract that hands a touch MotionEvent to its implementer.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.view.MotionEvent;

public interface StickerAcceptor {
  void accept(MotionEvent motionEvent);
}
