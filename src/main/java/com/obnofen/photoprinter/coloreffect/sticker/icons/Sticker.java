/*
 * Holds a drawable and the Matrix that places it on the canvas, plus the geometry and undo
 * bookkeeping shared by the sticker subclasses. scale and rotate post-apply changes to mMatrix
 * about the sticker centre, mapped through that same matrix. contains tests a touch against the
 * transformed corners, and draw concatenates the matrix before drawing the drawable into
 * mRealBounds. Size comes from mRealBounds or, in layout mode, is recomputed from stored design
 * and edit-view sizes. Subclasses push DataState snapshots onto mUndoStack through
 * addStatusToStack, which skips a push when matrix, colour filter and alpha match the top entry.
 * mUndoStackOld is filled and read only by subclasses.
 */
package com.obnofen.photoprinter.coloreffect.sticker.icons;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerAcceptor;
import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.utils.Constant;
import com.obnofen.photoprinter.coloreffect.sticker.utils.FirebaseHelperUtil;
import com.obnofen.photoprinter.coloreffect.sticker.utils.MovableViewPoints;
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerVisitor;

import java.util.Stack;

public abstract class Sticker implements StickerAcceptor {

    /**
     * Each flag is a distinct bit, so flags can be OR-ed together, e.g. TOP | LEFT is 6, and
     * tested with a bitwise AND.
     */
    public static final int CENTER = 1;     // 00000001
    public static final int TOP = 1 << 1;   // 00000010
    public static final int LEFT = 1 << 2;  // 00000100
    public static final int RIGHT = 1 << 3; // 00001000
    public static final int BOTTOM = 1 << 4;// 00010000

    /**
     * Upper end of the 0–255 range that draw passes to Drawable.setAlpha after rounding.
     */
    public static final float MAX_ALPHA_VALUE = 255f;

    /**
     * Reset to null each time setMatrix replaces the transform.
     */
    public PointF actualCenterPointWhileMoving;
    public int stickerCategoryID;
    public String stickerPath;
    public MovableViewPoints viewPoints;
    public int stickerID, stickerPositionID;

    /**
     * Scale limits are relative to mScaleWhenAdded, not absolute: with a base of 2, scale accepts
     * total scales from 1 to 14.
     */
    private static final float MAXIMUM_SCALE_RATIO = 7f;
    private static final float MINIMUM_SCALE_RATIO = 0.5f;
    private boolean isFlippedHorizontally;
    private boolean isFlippedVertically;

    /**
     * Colour applied in draw with PorterDuff SRC_ATOP. The default 0 is fully transparent, so
     * SRC_ATOP leaves the drawable's pixels unchanged.
     */
    protected int colorFilter = 0;
    protected float alpha = MAX_ALPHA_VALUE;

    /**
     * When true, getWidth and getHeight recompute from the stored design and edit-view sizes and
     * ignore mRealBounds.
     */
    private boolean isLayoutMode = false;

    /**
     * Final and handed out by getMatrix, so a caller mutating the returned matrix moves the
     * sticker directly. setMatrix copies values into it instead of replacing it.
     */
    private final Matrix mMatrix = new Matrix();
    private Drawable mDrawable;
    /**
     * Local-space rectangle from (0,0) that the drawable is drawn into. It is fixed at
     * construction because setRealBounds here does nothing.
     */
    private final Rect mRealBounds;
    private final StickerVisitor mVisitor;
    private float mScaleWhenAdded;
    private boolean isCustomSticker, isKittySticker, isKittyFrame, isSpecialSticker;
    private int widthSticker, heightSticker, widthViewEdit, heightViewEdit;
    /**
     * Newest snapshot on top; the bottom entry is the state when the sticker was first recorded.
     */
    public final Stack<DataState> mUndoStack;
    public Stack<DataState> mUndoStackOld;

    public boolean isCustomSticker() {
        return isCustomSticker;
    }

    public boolean isKittySticker() {
        return isKittySticker;
    }

    public boolean isSpecialSticker() {
        return isSpecialSticker;
    }

    public boolean isKittyFrame() {
        return isKittyFrame;
    }

    /**
     * Takes its size from the drawable's intrinsic dimensions; a null drawable gives 0 by 0
     * bounds.
     */
    public Sticker(final StickerVisitor visitor, final Drawable drawable) {
        this(visitor, drawable, (drawable == null) ? 0 : drawable.getIntrinsicWidth(),
                (drawable == null) ? 0 : drawable.getIntrinsicHeight());
        mScaleWhenAdded = 1;
    }
    /**
     * Every constructor path runs the null-visitor check, which throws IllegalArgumentException,
     * and creates both undo stacks. Without the stacks, canUndoStatus and addStatusToStack would
     * fail.
     */
    public Sticker(final StickerVisitor visitor, final Drawable drawable, int width, int height) {
        if (visitor == null) {
            throw new IllegalArgumentException("The parameters is invalid");
        }

        mUndoStack = new Stack<>();
        mUndoStackOld = new Stack<>();

        mVisitor = visitor;
        mDrawable = drawable;
        mRealBounds = new Rect(0, 0, width, height);
        mScaleWhenAdded = 1;
    }

    /**
     * Explicit-size variant that also sets the frame and special flags.
     */
    public Sticker(final StickerVisitor visitor, final Drawable drawable, int width, int height, boolean isKittyFrame, boolean isSpecialSticker) {
        if (visitor == null) {
            throw new IllegalArgumentException("The parameters is invalid");
        }

        mUndoStack = new Stack<>();
        mUndoStackOld = new Stack<>();

        mVisitor = visitor;
        mDrawable = drawable;
        mRealBounds = new Rect(0, 0, width, height);
        mScaleWhenAdded = 1;
        this.isKittyFrame = isKittyFrame;
        this.isSpecialSticker = isSpecialSticker;
    }

    /**
     * Intrinsic-size constructor that also records the three sticker-kind flags.
     */
    public Sticker(final StickerVisitor visitor, final Drawable drawable, boolean isCustomSticker, boolean isKittySticker, boolean isSpecialSticker) {
        this(visitor, drawable, (drawable == null) ? 0 : drawable.getIntrinsicWidth(),
                (drawable == null) ? 0 : drawable.getIntrinsicHeight());
        mScaleWhenAdded = 1;
        this.isCustomSticker = isCustomSticker;
        this.isKittySticker = isKittySticker;
        this.isSpecialSticker = isSpecialSticker;
    }
    /**
     * Bounds are the design size scaled by the edit view's share of the reference image size,
     * truncated to int. For example, with a reference width of 1000, a 200-wide sticker on a
     * 500-wide view gets width 100.
     */
    public Sticker(final StickerVisitor visitor, final Drawable drawable, boolean isCustomSticker, boolean isKittySticker, boolean isSpecialSticker, int widthSticker, int heightSticker, int widthViewEdit, int heightViewEdit, boolean isNewThemeMode) {
        this(visitor, drawable, (int) (widthSticker * ((float) widthViewEdit / Constant.widthImageSize)), (int) (heightSticker * ((float) heightViewEdit / Constant.heightImageSize)));
        mScaleWhenAdded = 1;
        this.isCustomSticker = isCustomSticker;
        this.isKittySticker = isKittySticker;
        this.isSpecialSticker = isSpecialSticker;
        this.widthSticker = widthSticker;
        this.heightSticker = heightSticker;
        this.widthViewEdit = widthViewEdit;
        this.heightViewEdit = heightViewEdit;
        this.isLayoutMode = isNewThemeMode;
    }

    public StickerVisitor getVisitor() {
        return mVisitor;
    }

    public abstract boolean isShowIcon();

    public abstract boolean isShowBorder();

    public abstract boolean canFocus();

    /**
     * No icon event by default; subclasses may override.
     */
    public StickerIconEvent getIconEvent() {
        return null;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(final Drawable drawable) {
        this.mDrawable = drawable;
    }

    public boolean isFlippedHorizontally() {
        return isFlippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        isFlippedHorizontally = flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return isFlippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        isFlippedVertically = flippedVertically;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public abstract Sticker setAlpha(float alpha);

    public abstract void setColorFilter(int colorBlendFilter);

    /**
     * Clears actualCenterPointWhileMoving so a stale centre from the previous transform is not
     * reused.
     */
    public void setMatrix(final Matrix matrix) {
        actualCenterPointWhileMoving = null;
        this.mMatrix.set(matrix);
    }

    public abstract void onStickerAdd();

    /**
     * Does nothing in this class; mRealBounds keeps its constructor value.
     */
    public void setRealBounds(Rect rec) {

    }

    /**
     * Sets the base that scale measures its limits against. Pass isSkipScale true to record the
     * base without scaling.
     */
    public void scaleWhenAdded(float mScaleWhenAdded, boolean isSkipScale) {
        this.mScaleWhenAdded = mScaleWhenAdded;
        if (!isSkipScale) {
            scale(mScaleWhenAdded);
        }
    }

    /**
     * Checks the resulting total scale against 0.5 and 7 times mScaleWhenAdded before changing
     * anything. With base 1 and current scale 1, c = 8 gives 8 and is rejected, leaving the matrix
     * untouched and returning false. Scaling is about the mapped centre, so the sticker grows in
     * place.
     */
    public boolean scale(float c) {
        float mayScale = c * getCurrentScale();
        boolean isOK = !(mayScale < mScaleWhenAdded * MINIMUM_SCALE_RATIO ||
                mayScale > mScaleWhenAdded * MAXIMUM_SCALE_RATIO);
        if (isOK) {
            PointF centerPoint = new PointF();
            fillMappedCenterPointByStickerMatrix(centerPoint);
            mMatrix.postScale(c, c, centerPoint.x, centerPoint.y);
        }
        return isOK;
    }

    /**
     * Rotates about the current on-canvas centre with no limit, so repeated calls accumulate.
     */
    public void rotate(float angleInDegrees) {
        PointF centerPoint = new PointF();
        fillMappedCenterPointByStickerMatrix(centerPoint);
        mMatrix.postRotate(angleInDegrees, centerPoint.x, centerPoint.y);
    }

    /**
     * Writes four local-space corners as x,y pairs into points[0..7]: top-left, top-right,
     * bottom-left, bottom-right when unflipped. Each flip swaps corners along its axis; a
     * horizontal flip puts (width, 0) first. The array needs at least 8 slots.
     */
    public void fillBoundPointsOfSticker(float[] points) {
        if (!isFlippedHorizontally) {
            if (!isFlippedVertically) {
                points[0] = 0;
                points[1] = 0;
                points[2] = getWidth();
                points[3] = 0;
                points[4] = 0;
                points[5] = getHeight();
                points[6] = getWidth();
                points[7] = getHeight();
            } else {
                points[0] = 0;
                points[1] = getHeight();
                points[2] = getWidth();
                points[3] = getHeight();
                points[4] = 0;
                points[5] = 0;
                points[6] = getWidth();
                points[7] = 0;
            }
        } else {
            if (!isFlippedVertically) {
                points[0] = getWidth();
                points[1] = 0;
                points[2] = 0;
                points[3] = 0;
                points[4] = getWidth();
                points[5] = getHeight();
                points[6] = 0;
                points[7] = getHeight();
            } else {
                points[0] = getWidth();
                points[1] = getHeight();
                points[2] = 0;
                points[3] = getHeight();
                points[4] = getWidth();
                points[5] = 0;
                points[6] = 0;
                points[7] = 0;

            }
        }
    }

    /**
     * Maps src through mMatrix into dst; both hold x,y pairs, and dst must be at least as long as
     * src.
     */
    public void mapPointsByMatrix(float[] dst, float[] src) {
        mMatrix.mapPoints(dst, src);
    }

    public void fillOriginalCenterPointOfStickerWithoutStickerMatrix(PointF centerPoint) {
        float w = getWidth() * 1.0f;
        float h = getHeight() * 1.0f;
        centerPoint.set(w / 2, h / 2);
    }

    /**
     * Takes the local centre, then maps it to canvas coordinates. A 100 by 50 sticker translated
     * by (10, 20) gives (60, 45). The PointF passed in is overwritten twice, so its earlier value
     * is not used.
     */
    public void fillMappedCenterPointByStickerMatrix(PointF centerPoint) {
        float[] mappedPoint = new float[2];
        float[] originalPoint = new float[2];
        fillOriginalCenterPointOfStickerWithoutStickerMatrix(centerPoint);
        originalPoint[0] = centerPoint.x;
        originalPoint[1] = centerPoint.y;
        mapPointsByMatrix(mappedPoint, originalPoint);
        centerPoint.set(mappedPoint[0], mappedPoint[1]);
    }

    /**
     * The four getters below each read a fresh copy of the nine matrix values, so they never alter
     * mMatrix.
     */
    public float getCurrentAngle() {
        final float[] matrixValues = getMatrixValues(mMatrix);
        return getAngle(matrixValues);
    }

    public float getCurrentScale() {
        final float[] matrixValues = getMatrixValues(mMatrix);
        return getScale(matrixValues);
    }

    public float getCurrentTranslateX() {
        final float[] matrixValues = getMatrixValues(mMatrix);
        return getTranslateX(matrixValues);
    }

    public float getCurrentTranslateY() {
        final float[] matrixValues = getMatrixValues(mMatrix);
        return getTranslateY(matrixValues);
    }

    /**
     * Length of the first matrix column. For uniform scale s and rotation θ, that column is
     * (s·cosθ, s·sinθ), so this gives s whatever the angle. A flip leaves the value positive.
     */
    private float getScale(float[] matrixValues) {
        return (float) Math.sqrt(matrixValues[MSCALE_X] * matrixValues[MSCALE_X]
                + matrixValues[MSKEW_Y] * matrixValues[MSKEW_Y]);
    }

    /**
     * MSKEW_X holds -s·sinθ and MSCALE_X holds s·cosθ, so atan2 gives -θ and the negation returns
     * θ. After postRotate(30), this gives 30.
     */
    private float getAngle(float[] matrixValues) {
        return (float) Math.toDegrees(-(Math.atan2(matrixValues[MSKEW_X], matrixValues[MSCALE_X])));
    }

    private float getTranslateX(float[] matrixValues) {
        return matrixValues[MTRANS_X];
    }

    private float getTranslateY(float[] matrixValues) {
        return matrixValues[MTRANS_Y];
    }

    /**
     * Values are laid out row-major as Android Matrix does; the M* constants index into this
     * array.
     */
    private float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values); // get current matrix values
        return values;
    }

    /**
     * Returns 0 without a drawable. In layout mode it uses the same formula as the layout
     * constructor, so it matches mRealBounds only if those sizes are unchanged.
     */
    public int getWidth() {
        if (mDrawable != null) {
            if (isLayoutMode) {
                return (int) (widthSticker * ((float) widthViewEdit / Constant.widthImageSize));
            }
            return mRealBounds.width();
        }
        return 0;
    }

    public int getHeight() {
        if (mDrawable != null) {
            if (isLayoutMode) {
                return (int) (heightSticker * ((float) heightViewEdit / Constant.heightImageSize));
            }
            return mRealBounds.height();
        }
        return 0;
    }

    /**
     * The point is in canvas coordinates. The corners are mapped to the canvas, then both corners
     * and point are rotated by minus the current angle, which lines the sticker's edges up with
     * the axes. A plain rectangle test then matches the rotated sticker's area rather than its
     * looser axis-aligned bounding box.
     */
    public boolean contains(float[] point) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getCurrentAngle());

        float[] tmp = new float[8];
        fillBoundPointsOfSticker(tmp);
        float[] bounds = new float[8];
        mapPointsByMatrix(bounds, tmp);

        float[] rotatedBounds = new float[8];
        tempMatrix.mapPoints(rotatedBounds, bounds);
        float[] rotatedPoint = new float[2];
        tempMatrix.mapPoints(rotatedPoint, point);
        RectF rect = new RectF();
        trapToRect(rect, rotatedBounds);

        return rect.contains(rotatedPoint[0], rotatedPoint[1]);
    }

    /**
     * Builds the bounding box of x,y pairs. It starts from infinities so the first pair sets every
     * side, and rounds each coordinate to one decimal place so float error after rotation does not
     * shift edges, e.g. 99.96 becomes 100.0. sort guarantees left ≤ right and top ≤ bottom.
     */
    private static void trapToRect(RectF rect, float[] points) {
        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            float x = Math.round(points[i - 1] * 10) / 10f;
            float y = Math.round(points[i] * 10) / 10f;
            rect.left = (x < rect.left) ? x : rect.left;
            rect.top = (y < rect.top) ? y : rect.top;
            rect.right = (x > rect.right) ? x : rect.right;
            rect.bottom = (y > rect.bottom) ? y : rect.bottom;
        }
        rect.sort();
    }

    public abstract void updateStatusList();

    public Rect getRealBounds() {
        return mRealBounds;
    }

    /**
     * save and restore keep the matrix from leaking into later canvas drawing. Bounds, colour
     * filter and alpha are reapplied on every draw because the drawable object may be shared or
     * changed elsewhere. A RuntimeException while drawing is passed to FirebaseHelperUtil.log, and
     * restore still runs.
     */
    public void draw(final Canvas canvas) {
        if (mDrawable != null) {
            canvas.save();
            canvas.concat(getMatrix());
            try {
                mDrawable.setBounds(mRealBounds);
                mDrawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
                mDrawable.setAlpha(Math.round(alpha));
                mDrawable.draw(canvas);
            } catch (RuntimeException e) {
                FirebaseHelperUtil.log(e);
            }
            canvas.restore();
        }
    }

    /**
     * Indices into the nine-value array from Matrix.getValues; they match the positions Android's
     * Matrix uses.
     */
    private static final int MSCALE_X = 0;   //!< use with getValues/setValues
    private static final int MSKEW_X = 1;   //!< use with getValues/setValues
    private static final int MTRANS_X = 2;   //!< use with getValues/setValues
    private static final int MSKEW_Y = 3;   //!< use with getValues/setValues
    private static final int MTRANS_Y = 5;   //!< use with getValues/setValues

    /**
     * Builds a matrix with only the sticker's rotation and translation, so the border is neither
     * scaled nor mirrored. Rotating about (padding, padding) and then translating by the
     * translation minus padding moves the border's (padding, padding) point onto the sticker's
     * mapped origin. The border's size comes from borderDrawable's own bounds.
     */
    public void drawBorder(Canvas canvas, Drawable borderDrawable, int stickerPadding) {
        float[] matrixValues = getMatrixValues(getMatrixWithoutFlipped());
        Matrix matrix = new Matrix();
        matrix.postRotate(getAngle(matrixValues), stickerPadding, stickerPadding);
        matrix.postTranslate(getTranslateX(matrixValues) - stickerPadding,
                getTranslateY(matrixValues) - stickerPadding);
        canvas.save();
        canvas.concat(matrix);
        borderDrawable.draw(canvas);
        // restore
        canvas.restore();
    }

    /**
     * Pre-scaling by -1 about the local centre acts in local space before the existing transform,
     * so it cancels a mirror applied the same way. Each flag is handled separately, so a sticker
     * flipped both ways is unmirrored on both axes.
     */
    private Matrix getMatrixWithoutFlipped() {
        Matrix matrix = new Matrix(getMatrix());
        PointF centerPointWidthoutFlipped = new PointF(getWidth() / 2, getHeight() / 2);
        if (isFlippedHorizontally) {
            matrix.preScale(-1, 1, centerPointWidthoutFlipped.x, centerPointWidthoutFlipped.y);
        }
        if (isFlippedVertically) {
            matrix.preScale(1, -1, centerPointWidthoutFlipped.x, centerPointWidthoutFlipped.y);
        }
        return matrix;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    /**
     * Needs more than one snapshot, so the base state recorded first can never be undone away.
     */
    public boolean canUndoStatus() {
        return mUndoStack.size() > 1;
    }

    public abstract boolean undoStatus();

    public abstract boolean resetUndoStatus(Boolean isReset);

    /**
     * Copies the matrix and bounds so later edits to the live objects do not alter stored
     * snapshots. Alpha is read from the drawable rather than the alpha field, which needs a
     * non-null drawable whenever a snapshot is pushed.
     */
    protected void addStatusToStack() {
        if (!isChangeStatus()) {
            return;
        }
        Matrix matrix = new Matrix(getMatrix());
        Rect rect = new Rect(getRealBounds());

        DataState data = new DataState(matrix, rect, isFlippedHorizontally, isFlippedVertically
                , colorFilter, mDrawable.getAlpha());
        mUndoStack.push(data);
    }

    /**
     * An empty stack counts as changed, so the first call always pushes. Only matrix, colour
     * filter and alpha are compared with the top entry; flip flags and bounds are not.
     */
    private boolean isChangeStatus() {
        if (mUndoStack.empty()) return true;
        DataState newData = mUndoStack.peek();

        boolean isChangeMatrix = !newData.getMatrix().equals(getMatrix());
        boolean isChangeColorFilter = newData.getColorFilter() != getColorFilter();
        boolean isChangeAlpha = newData.getAlpha() != getAlpha();

        return isChangeMatrix || isChangeColorFilter || isChangeAlpha;
    }

    /**
     * A snapshot of one undo step. It is not static, so each instance belongs to a Sticker
     * instance. Its fields are set only in the constructors.
     */
    protected class DataState {

        protected Matrix mMatrix;
        protected Rect mRec;
        private boolean mIsFlippedHorizontally;
        private boolean mIsFlippedVertically;
        private int colorFilter;
        private int alpha;

        /**
         * Leaves colorFilter and alpha at 0; restoring a snapshot made this way would apply alpha
         * 0.
         */
        public DataState(Matrix matrix, Rect rec, boolean isFlippedHorizontally, boolean isFlippedVertically) {
            this.mMatrix = matrix;
            this.mRec = rec;
            this.mIsFlippedHorizontally = isFlippedHorizontally;
            this.mIsFlippedVertically = isFlippedVertically;
        }

        /**
         * Stores the given matrix and rect references as they are; addStatusToStack passes in
         * fresh copies.
         */
        public DataState(Matrix matrix, Rect rec, boolean isFlippedHorizontally, boolean isFlippedVertically, int colorFilter, int alpha) {
            this.mMatrix = matrix;
            this.mRec = rec;
            this.mIsFlippedHorizontally = isFlippedHorizontally;
            this.mIsFlippedVertically = isFlippedVertically;
            this.colorFilter = colorFilter;
            this.alpha = alpha;
        }

        public Matrix getMatrix() {
            return mMatrix;
        }

        public Rect getRec() {
            return mRec;
        }

        public boolean isFlippedHorizontally() {
            return mIsFlippedHorizontally;
        }

        public boolean isFlippedVertically() {
            return mIsFlippedVertically;
        }

        public int getColorFilter() {
            return colorFilter;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
