/*
 * Pairs a stroke Path with the Paint used to draw it; BrushSticker reads both in its draw.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Paint;
import android.graphics.Path;

public class BrushItem {

  private final Path mPath;
  private final Paint mPaint;

  public BrushItem(Path path, Paint paint) {
    this.mPath = path;
    this.mPaint = paint;
  }

  public Paint getPaint() {
    return mPaint;
  }

  public Path getPath() {
    return mPath;
  }
}
