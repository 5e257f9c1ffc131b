package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.StickerIcon;

/**
 * Base of the sticker views: holds the operation listener, the icon lock, the hit tests and the
 * fit of a sticker to the view. The drawing, the touch handling and the operations are the
 * subclasses'.
 */
public abstract class BaseStickerView extends FrameLayout implements StickerVisitor {

    /**
     * What the editing screens hear from the sticker view.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerModeNone(Sticker sticker);

        void onStickerSelected(StickerView stickerView, Sticker sticker, boolean isDuplicate, boolean isNew);

        void onStickerUnSelected();

        void onStickerChangeOpacity(Sticker sticker);

        void onStickerChangeColorFilter(Sticker sticker);

        void onBringToFontSticker(Sticker sticker);

        void onSendToBackSticker(Sticker sticker);

        void onDuplicateSticker(Sticker sticker);

        void onClickCopySticker(Sticker sticker);

        void onClickDeleteSticker(Sticker sticker);

        void onStickerShowAlignmentLine(boolean isShowHorizontalLine, boolean isShowVerticalLine);

        void trackingEditingManipulateStickerAmplitude(Sticker sticker, float currentX, float currentY,
                                                       float currentZoom, double currentRotation);
    }

    protected OnStickerOperationListener mStickerOperationListener;

    /**
     * When set, a touch on the selected sticker moves it to the top of the stack.
     */
    protected boolean mBringCurrentStickerToFront = false;

    /**
     * While locked, the view takes no touch and draws no border or icons.
     */
    private boolean mIsLockIcon = false;

    public BaseStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw and dispatchDraw calls unless this is cleared.
        setWillNotDraw(false);
    }

    public void setStickerOperationListener(OnStickerOperationListener listener) {
        mStickerOperationListener = listener;
    }

    public OnStickerOperationListener getStickerOperationListener() {
        return mStickerOperationListener;
    }

    public void setIsLockIcon(boolean isLockIcon) {
        mIsLockIcon = isLockIcon;
        invalidate();
    }

    public boolean isIsLockIcon() {
        return mIsLockIcon;
    }

    /**
     * The sticker's mapped bounds, rotation undone, contain (x, y).
     */
    protected boolean isInStickerArea(Sticker sticker, float x, float y) {
        return sticker.contains(new float[]{x, y});
    }

    /**
     * An icon's touch area is its mapped bounds, which configIconMatrix sizes and places.
     */
    protected boolean isIconTouched(StickerIcon icon, float x, float y) {
        return isInStickerArea(icon, x, y);
    }

    /**
     * Centers the sticker in the view and scales it to half the view's shorter side.
     */
    protected void transformSticker(Sticker sticker) {
        float width = getWidth();
        float height = getHeight();
        if (sticker.getWidth() == 0 || sticker.getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate((width - sticker.getWidth()) / 2, (height - sticker.getHeight()) / 2);
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight());
        matrix.postScale(scale / 2, scale / 2, width / 2, height / 2);
        sticker.setMatrix(matrix);
        invalidate();
    }
}
