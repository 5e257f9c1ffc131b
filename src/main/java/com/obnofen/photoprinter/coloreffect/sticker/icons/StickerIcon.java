/*
 * Abstract base for a handle icon on a sticker view: a sticker that keeps a gravity slot and a
 * screen position, and draws a circle of fixed radius there beneath its drawable. Its width and
 * height are the circle's diameter, and it always reports that it can take focus and shows icon
 * and border. Both positions start at 0 until the setters place the icon.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerAcceptor;
import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

public abstract class StickerIcon extends Sticker implements StickerAcceptor, StickerIconEvent {

  /**
   * Gravity values naming the corner of the sticker, or its center, where the icon sits; kept
   * unchanged in mGravity.
   */
  public final static int LEFT_TOP = 0;
  public final static int RIGHT_TOP = 1;
  public final static int LEFT_BOTTOM = 2;
  public final static int RIGHT_BOTTOM = 3;
  public final static int CENTER = 4;

  /**
   * icon radius in screen
   */
  private final float mIconRadius;

  private final int mGravity;

  /**
   * current x position in sticker view
   */
  private float mXPosition;

  /**
   * current y position in sticker view
   */
  private float mYPosition;

  protected final Paint mCircleIconPaint = new Paint();

  public StickerIcon(Drawable drawable, int gravity, StickerVisitor visitor, int iconRadius) {
    super(visitor, drawable);
    mGravity = gravity;
    // With a transparent fill, the circle under the drawable stays invisible unless a subclass
    // changes this paint.
    mCircleIconPaint.setColor(Color.TRANSPARENT);
    mIconRadius = iconRadius;
  }

  @Override
  public boolean canFocus() {
    return true;
  }

  public void setIconEvent(StickerIconEvent event) {

  }

  @Override
  public void draw(Canvas canvas) {
    // The circle is drawn first so the drawable paints over it.
    drawCircle(canvas, mCircleIconPaint);
    super.draw(canvas);
  }

  /**
   * Update icon alpha
   *
   * @param alpha value
   * @return this icon
   */
  @Override
  public Sticker setAlpha(float alpha) {
    this.alpha = alpha;
    if(getDrawable() != null){
      // Drawable alpha is an int from 0 to 255, so the value is rounded; for example, 127.6
      // becomes 128.
      getDrawable().setAlpha(Math.round(alpha));
    }
    return this;
  }

  private void drawCircle(Canvas canvas, Paint mCircleIconPaint) {
    canvas.drawCircle(mXPosition, mYPosition, mIconRadius, mCircleIconPaint);
  }

  public float getXPosition() {
    return mXPosition;
  }

  public void setXPosition(float xPosition) {
    this.mXPosition = xPosition;
  }

  public float getYPosition() {
    return mYPosition;
  }

  public void setYPosition(float yPosition) {
    this.mYPosition = yPosition;
  }

  public float getIconRadius() {
    return mIconRadius;
  }

  public int getGravity() {
    return mGravity;
  }

  @Override
  public int getWidth() {
    // The radius comes from an int, so the cast drops nothing; a radius of 12 gives 24.
    return (int) mIconRadius * 2;
  }

  @Override
  public int getHeight() {
    return (int) mIconRadius * 2;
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
  public void onIconSelected(StickerView stickerView, MotionEvent event) {

  }
}
