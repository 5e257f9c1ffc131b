/*
 * Implements an Android view that keeps an ordered list of stickers, draws them over its child
 * views and lets one selected sticker show an outline with four corner control icons. Stickers
 * enter through the add methods, which wait until the view has a size and then place, scale,
 * select and announce them to mStickerOperationListener. Brush and frame stickers have their own
 * list operations. The list order is both the paint order and, reversed, the hit-test order, so
 * reordering the list changes what appears on top and what a touch picks. Drawing runs
 * dispatchDraw, then drawStickers, drawBorders and configIconMatrix. That path shares one border
 * Paint and the four icon slots built by initDefaultIcons.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.obnofen.photoprinter.coloreffect.sticker.R;
import com.obnofen.photoprinter.coloreffect.sticker.icons.BrushSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.StickerIcon;
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ZoomStickerIcon;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.BringToFontEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.CopyStickerEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.DeleteStickerEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.DuplicateStickerEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.EmptyStickerEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.FlipStickerEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.event.SendToBackEvent;
import com.obnofen.photoprinter.coloreffect.sticker.icons.listener.StickerIconEvent;
import com.obnofen.photoprinter.coloreffect.sticker.utils.MovableViewPoints;
import com.obnofen.photoprinter.coloreffect.sticker.utils.StickerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

abstract public class BaseGroupStickerView extends BaseStickerView implements StickerIconEvent {
    /**
     * Stickers in paint order: index 0 is drawn first (bottom) and the last element is drawn last
     * (top). Lookups that walk backwards therefore find the topmost match.
     */
    protected final List<Sticker> mStickers;
    /**
     * Corner control icons. Every branch of initDefaultIcons adds exactly four, and each icon's
     * list index equals its gravity, so the index-based setters below (get(0) to get(3)) depend on
     * that order.
     */
    protected final List<StickerIcon> mIcons;

    /**
     * The selected sticker: the one that gets the outline and icons, and the target of the
     * "current sticker" operations. It is null when nothing is selected.
     */
    protected Sticker mCurrentSticker;
    /**
     * The icon under the touch. setSelectedIconCorner and setNormalIconCorner read its event
     * without a null check, so it must be set before either is called.
     */
    public StickerIcon mCurrentIcon;
    /**
     * Gates drawBorders: the selected sticker gets an outline and icons only while this is true.
     */
    public boolean mIsShowBorder = false;

    /**
     * One Paint shared by all outlines. Its colour is set only in some branches, so a colour
     * chosen for one sticker stays in effect for later ones until another branch changes it.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The icon built for slot 2 in the default branch. The bring-to-front and send-to-back toggles
     * change its event while changing the drawable of mIcons slot 2.
     */
    private ZoomStickerIcon mBringToFontIcon;

    /**
     * Corner radius in pixels, read once from resources and handed to every ZoomStickerIcon.
     */
    private final int mRadiusIcon;

    /**
     * True between setSelectedIconCorner and setNormalIconCorner. While it is set, the enable
     * methods leave slot 2 alone so the pressed artwork is not replaced.
     */
    private boolean isSelectedSticker = false;

    /**
     * Values that the add methods copy onto each new sticker, so they must be assigned before
     * addSticker or addStickerLayout is called.
     */
    public int stickerID;
    public int stickerCategoryID;

    public String stickerPath;

    public int stickerPositionID;
    public boolean isNotDrag = false;
    public boolean isLabel = false;
    public boolean isLayout = false;
    public boolean isCopyMode = false;
    public boolean isEditing = false;
    /**
     * Set to true by drawBorders once icons have been laid out. Until then, findCurrentIconTouched
     * reports no icon even when a touch lands on one.
     */
    protected boolean isShowIcon = false;

    /**
     * The list and the icons are built here. isLayout, isCopyMode and isLabel still hold false at
     * this point, so the standard stroke width and the default icon set are chosen.
     * mBringToFontIcon is therefore non-null once construction ends.
     */
    public BaseGroupStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStickers = new ArrayList<>();
        mIcons = new ArrayList<>(4);

        mRadiusIcon = getResources().getDimensionPixelSize(R.dimen.radius_icon_corner);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);

        // drawStickers sets the stroke width again on every frame from the current flags, so this
        // initial choice only matters until the first draw.
        if (isLayout || isCopyMode) {
            borderPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.border_line_layout_stroke_width));
        } else {
            borderPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.border_line_stroke_width));
        }

        // Callers that switch to label or layout mode must call initDefaultIcons again to get the
        // matching icon set.
        initDefaultIcons();
    }

    /**
     * Rebuilds mIcons for the current mode. Label mode with a selected TextSticker gets copy and
     * delete plus two empty slots, layout mode gets only delete plus three empty slots, and
     * otherwise duplicate, delete, bring-to-front and flip are used. The list is cleared first, so
     * repeated calls always leave exactly four icons.
     */
    public void initDefaultIcons() {
        // The label branch applies only when the selected sticker is a TextSticker. Calling this
        // before a text sticker is selected falls through to the layout or default branch.
        if (isLabel && mCurrentSticker instanceof TextSticker) {
            borderPaint.setColor(Color.GRAY);

            ZoomStickerIcon copyIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_copy),
                    0, this, mRadiusIcon);
            copyIcon.setIconEvent(new CopyStickerEvent());

            ZoomStickerIcon deleteIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_delete),
                    1, this, mRadiusIcon);
            deleteIcon.setIconEvent(new DeleteStickerEvent());

            // Slots without a function get no drawable and an EmptyStickerEvent, which
            // configIconMatrix scales by 1.5. Slot indices stay 0 to 3 in every mode.
            ZoomStickerIcon topIcon = new ZoomStickerIcon(null, 2, this, mRadiusIcon);
            topIcon.setIconEvent(new EmptyStickerEvent());

            ZoomStickerIcon bottomIcon = new ZoomStickerIcon(null, 3, this, mRadiusIcon);
            bottomIcon.setIconEvent(new EmptyStickerEvent());

            mIcons.clear();
            mIcons.add(copyIcon);
            mIcons.add(deleteIcon);
            mIcons.add(topIcon);
            mIcons.add(bottomIcon);
        } else if (isLayout) {
            ZoomStickerIcon leftIcon = new ZoomStickerIcon(null, 0, this, mRadiusIcon);
            leftIcon.setIconEvent(new EmptyStickerEvent());

            ZoomStickerIcon deleteIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_delete),
                    1, this, mRadiusIcon);
            deleteIcon.setIconEvent(new DeleteStickerEvent());

            ZoomStickerIcon topIcon = new ZoomStickerIcon(null, 2, this, mRadiusIcon);
            topIcon.setIconEvent(new EmptyStickerEvent());

            ZoomStickerIcon bottomIcon = new ZoomStickerIcon(null, 3, this, mRadiusIcon);
            bottomIcon.setIconEvent(new EmptyStickerEvent());

            mIcons.clear();
            mIcons.add(leftIcon);
            mIcons.add(deleteIcon);
            mIcons.add(topIcon);
            mIcons.add(bottomIcon);
        } else {
            ZoomStickerIcon copyIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_duplicate),
                    0, this, mRadiusIcon);
            copyIcon.setIconEvent(new DuplicateStickerEvent());

            ZoomStickerIcon deleteIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_delete),
                    1, this, mRadiusIcon);
            deleteIcon.setIconEvent(new DeleteStickerEvent());

            mBringToFontIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_bring_to_front),
                    2, this, mRadiusIcon);
            mBringToFontIcon.setIconEvent(new BringToFontEvent());

            ZoomStickerIcon flipIcon = new ZoomStickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_flip),
                    3, this, mRadiusIcon);
            flipIcon.setIconEvent(new FlipStickerEvent());

            mIcons.clear();
            mIcons.add(copyIcon);
            mIcons.add(deleteIcon);
            mIcons.add(mBringToFontIcon);
            mIcons.add(flipIcon);
        }
    }

    /**
     * The parent draws its child views first, and the stickers are then painted over them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        handleDrawingSticker(canvas);
    }

    /**
     * After every size change, the inherited transformSticker is applied again to each non-null
     * sticker, in list order.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Sticker sticker;
        for (int i = 0; i < mStickers.size(); i++) {
            sticker = mStickers.get(i);
            if (sticker != null) {
                transformSticker(sticker);
            }
        }
    }

    /**
     * Returns the first icon in list order that can take focus and contains the point. A hit is
     * discarded while isShowIcon is false, that is, before drawBorders has placed the icons.
     */
    protected StickerIcon findCurrentIconTouched(float x, float y) {
        for (StickerIcon icon : mIcons) {
            if (icon.canFocus()) {
                if (isIconTouched(icon, x, y)) {
                    if (!isShowIcon) {
                        return null;
                    }
                    return icon;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end of the list, so the sticker painted last (on top) wins when stickers
     * overlap. Returns null when no focusable sticker contains the point.
     */
    protected Sticker findHandlingSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickers.get(i);
            if (sticker.canFocus()) {
                if (isInStickerArea(sticker, x, y)) {
                    return sticker;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy. Changes made through it alter what is drawn, and
     * they need an invalidate to show.
     */
    public List<Sticker> getListSticker() {
        return mStickers;
    }

    private void handleDrawingSticker(Canvas canvas) {
        drawStickers(canvas);
    }

    /**
     * Draws the outline and icons of the selected sticker. It skips everything when nothing is
     * selected, when the inherited lock flag is set, or when the sticker wants neither border nor
     * icons. The corner points it computes are stored in the sticker's viewPoints.
     */
    private void drawBorders(Canvas canvas) {
        if ((mCurrentSticker == null) || isIsLockIcon()) {
            return;
        }

        // This is set before the early return for a sticker that wants neither border nor icons.
        // From then on, icon hits count in findCurrentIconTouched.
        this.isShowIcon = true;
        final boolean showBorder = mCurrentSticker.isShowBorder();
        final boolean showIcon = mCurrentSticker.isShowIcon();

        if (!showBorder && !showIcon) {
            return;
        }

        // Corners come back already mapped through the sticker's matrix, so they are view
        // coordinates that follow any rotation or scale.
        MovableViewPoints points = fillStickerPoints(mCurrentSticker);
        mCurrentSticker.viewPoints = points;

        if (showBorder) {
            drawDefaultBorder(canvas, mCurrentSticker);
        }

        // Read on every frame. It pushes each icon outward from its corner along both screen axes,
        // with y growing downward.
        float minPadding = getResources().getDimensionPixelOffset(R.dimen.item_text_box_padding);

        if (showIcon) {
            float rotation = StickerUtil.calculateRotationBetweenTwoPoints(points.flipPoint.x, points.flipPoint.y, points.bringPoint.x, points.bringPoint.y);
            for (int i = 0; i < mIcons.size(); i++) {
                StickerIcon icon = mIcons.get(i);
                int position = icon.getGravity();

                // place each icon at the corner that matches its gravity
                switch (position) {
                    case 0:
                        configIconMatrix(icon, points.copyPoint.x - minPadding, points.copyPoint.y - minPadding, rotation);
                        break;
                    case 1:
                        configIconMatrix(icon, points.deletePoint.x + minPadding, points.deletePoint.y - minPadding, rotation);
                        break;
                    case 3:
                        configIconMatrix(icon, points.flipPoint.x + minPadding, points.flipPoint.y + minPadding, rotation);
                        break;
                    case 2:
                        configIconMatrix(icon, points.bringPoint.x - minPadding, points.bringPoint.y + minPadding, rotation);
                        break;
                    case 4:
                        // Gravity 4 is placed halfway between the copy and delete x values and
                        // between the copy and bring y values. None of the icons built in
                        // initDefaultIcons uses it.
                        configIconMatrix(icon, (points.copyPoint.x + points.deletePoint.x) / 2, (points.copyPoint.y + points.bringPoint.y) / 2, rotation);
                        break;
                    default:
                        break;
                }

                icon.draw(canvas);
            }
        }
    }

    /**
     * Draws the four edges copy–delete, copy–bring, delete–flip and flip–bring. The copy and flip
     * corners are therefore diagonal to each other.
     */
    private void drawDefaultBorder(Canvas canvas, Sticker sticker) {
        MovableViewPoints points = fillStickerPoints(sticker);

        drawLineWithBorderPaint(canvas, points.copyPoint, points.deletePoint, borderPaint);
        drawLineWithBorderPaint(canvas, points.copyPoint, points.bringPoint, borderPaint);
        drawLineWithBorderPaint(canvas, points.deletePoint, points.flipPoint, borderPaint);
        drawLineWithBorderPaint(canvas, points.flipPoint, points.bringPoint, borderPaint);
    }

    private void drawLineWithBorderPaint(Canvas canvas, PointF point1, PointF point2, Paint paint) {
        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
    }

    /**
     * Fills the sticker's eight bound values as four x,y pairs, maps them through its matrix and
     * wraps them in order: left-top, right-top, right-bottom, left-bottom. A null sticker yields
     * four points at (0,0).
     */
    private MovableViewPoints fillStickerPoints(Sticker mCurrentSticker) {
        float[] boundPoints = new float[8];
        float[] mappedPoints = new float[8];

        if (mCurrentSticker == null) {
            Arrays.fill(mappedPoints, 0);
        } else {
            mCurrentSticker.fillBoundPointsOfSticker(boundPoints);
            mCurrentSticker.mapPointsByMatrix(mappedPoints, boundPoints);
        }

        PointF leftTopPoint = new PointF(mappedPoints[0], mappedPoints[1]);
        PointF rightTopPoint = new PointF(mappedPoints[2], mappedPoints[3]);
        PointF rightBottomPoint = new PointF(mappedPoints[4], mappedPoints[5]);
        PointF leftBottomPoint = new PointF(mappedPoints[6], mappedPoints[7]);

        return new MovableViewPoints(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint);
    }

    /**
     * Paints each non-null sticker, then its outline if needed, before moving on. A later sticker
     * therefore covers both the earlier stickers and their outlines and icons. Shadow and stroke
     * width are reapplied per sticker from the isLayout and isCopyMode flags.
     */
    private void drawStickers(Canvas canvas) {
        for (int i = 0; i < mStickers.size(); i++) {
            Sticker sticker = mStickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
                if (isLayout || isCopyMode) {
                    borderPaint.setShadowLayer(1.5f, 0f, 0f, ContextCompat.getColor(getContext(), R.color.border_shadow));
                    borderPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.border_line_layout_stroke_width));
                } else {
                    borderPaint.clearShadowLayer();
                    borderPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.border_line_stroke_width));
                }

                // Only the selected sticker gets icons. Outside label and layout mode, its outline
                // keeps whatever colour the shared paint last had: white from the constructor,
                // gray from the label icon set, or pink from an earlier copy-mode sticker in this
                // same pass.
                if (sticker == mCurrentSticker && mIsShowBorder) {
                    if (isLabel || isLayout) {
                        // set border default
                        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.border_text_layout));
                    }
                    drawBorders(canvas);
                } else if (sticker instanceof TextSticker && isCopyMode) {
                    // set border pink
                    borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.border_pink));
                    drawDefaultBorder(canvas, sticker);
                }
            }
        }
    }

    /**
     * Resets the icon matrix and translates it so the icon's centre sits on (x, y). Example: x =
     * 100 and width 40 give a left edge of 80. The rotation argument does not enter the matrix
     * here.
     */
    private void configIconMatrix(StickerIcon icon, float x, float y, float rotation) {
        icon.setXPosition(x);
        icon.setYPosition(y);
        icon.getMatrix().reset();

        // Empty placeholder icons are scaled by 1.5 after the reset and before the offset is
        // computed from the icon size.
        if (icon.getIconEvent() instanceof EmptyStickerEvent) {
            icon.scale(1.5f);
        }

        // The offset is truncated to an int, so the centre can be off by a fraction of a pixel.
        int x1 = (int) (x - icon.getWidth() / 2);
        int y1 = (int) (y - icon.getHeight() / 2);

        icon.getMatrix().postTranslate(x1, y1);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ADD STICKER
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void addSticker(final Sticker sticker, Boolean isCheckLayout) {
        // Position 1 has none of the flag bits (2, 4, 8, 0x10) tested in setStickerPosition, so
        // the sticker is centred on both axes.
        addSticker(sticker, 1, isCheckLayout, false);
    }

    /**
     * Before layout, getWidth and getHeight return 0, and placement and scaling depend on them.
     * The add is therefore deferred with post until a later turn of the UI thread when the view is
     * not yet laid out.
     */
    public void addSticker(final Sticker sticker,
                           final int position,
                           final Boolean isCheckLayout,
                           final Boolean isMultiSelect) {
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker, position, isCheckLayout, isMultiSelect);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker, position, isCheckLayout, isMultiSelect);
                }
            });
        }
    }

    /**
     * Same layout-or-defer rule as addSticker, for stickers placed by percentage margins and
     * rotation.
     */
    public void addStickerLayout(final Sticker sticker, final Boolean isCheckLayout,
                                 final float marginLeft, final float marginTop, final float centerX,
                                 final float centerY, final float rotate) {
        if (ViewCompat.isLaidOut(this)) {
            addStickerLayoutImmediately(sticker, isCheckLayout, marginLeft, marginTop, centerX, centerY, rotate);
        } else {
            post(() -> addStickerLayoutImmediately(sticker, isCheckLayout, marginLeft, marginTop, centerX, centerY, rotate));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BRUSH
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void addBrush(BrushSticker sticker) {
        // Brush strokes are appended on top with no positioning, scaling, selection or listener
        // callback.
        mStickers.add(sticker);
        invalidate();
    }

    /**
     * Removes the BrushSticker nearest the end of the list, that is, the most recent stroke.
     */
    public void undoBrush() {
        ListIterator<Sticker> iter = mStickers.listIterator(mStickers.size());
        while (iter.hasPrevious()) {
            Sticker sticker = iter.previous();
            if (sticker instanceof BrushSticker) {
                mStickers.remove(sticker);
                invalidate();
                // The list was modified outside the iterator. Continuing would make the next
                // previous() throw ConcurrentModificationException, so the loop must stop after
                // one removal.
                break;
            }
        }
    }

    /**
     * Removes every BrushSticker through the iterator, which keeps the traversal valid. It redraws
     * even when none was found.
     */
    public void clearBrush() {
        ListIterator<Sticker> iter = mStickers.listIterator(mStickers.size());
        while (iter.hasPrevious()) {
            Sticker sticker = iter.previous();
            if (sticker instanceof BrushSticker) {
                iter.remove();
            }
        }
        invalidate();
    }

    /**
     * Moves every brush stroke to the end of the list, keeping their relative order. Example: [A,
     * B1, C, B2] becomes [A, C, B1, B2]. The strokes are then painted on top and hit-tested first.
     */
    public void bringBrushToFront() {
        List<BrushSticker> copy = new ArrayList<>();
        for (Sticker sticker : mStickers) {
            if (sticker instanceof BrushSticker) {
                copy.add((BrushSticker) sticker);
            }
        }

        mStickers.removeAll(copy);
        mStickers.addAll(copy);
        invalidate();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FRAME
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void addFrame(FrameSticker sticker) {
        // Appends the frame and makes it the selected sticker without notifying the listener.
        mStickers.add(sticker);
        mCurrentSticker = sticker;
        invalidate();
    }

    /**
     * Replaces the first FrameSticker in place, so the new frame keeps the old one's layer and
     * selects it. If the list has no frame, it falls back to addFrame, which appends it on top.
     */
    public void setFrame(FrameSticker sticker) {
        for (int id = 0; id < mStickers.size(); id++) {
            if (mStickers.get(id) instanceof FrameSticker) {
                mStickers.set(id, sticker);
                mCurrentSticker = sticker;
                invalidate();
                return;
            }
        }
        addFrame(sticker);
    }

    /**
     * True when at least one FrameSticker is in the list.
     */
    public boolean existsFrameSticker() {
        for (Sticker sticker : mStickers) {
            if (sticker instanceof FrameSticker) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first FrameSticker in list order (the lowest one), or null when there is none.
     */
    public Sticker getCurrentFrame() {
        for (Sticker sticker : mStickers) {
            if (sticker instanceof FrameSticker) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Copies the view's id, category, path and position onto the sticker, places it (unless
     * multi-select), scales it and appends it as the new selection. Listener callbacks are skipped
     * in multi-select mode.
     */
    private void addStickerImmediately(Sticker sticker,
                                       int position,
                                       Boolean isCheckLayout,
                                       Boolean isMultiSelect) {
        sticker.stickerID = this.stickerID;
        sticker.stickerCategoryID = this.stickerCategoryID;
        sticker.stickerPath = this.stickerPath;
        sticker.stickerPositionID = this.stickerPositionID;

        // Translation happens before scaling, so placement uses the sticker's unscaled size.
        if (!isMultiSelect) {
            setStickerPosition(sticker, position);
        }

        // Uses the smaller of the view-to-sticker ratios, halved. Example: view 1000×800 and
        // sticker 200×100 give ratios 5 and 8, so scaleWhenAdded receives 2.5. Brush stickers are
        // not scaled.
        float widthScale = (float) getWidth() / sticker.getWidth();
        float heightScale = (float) getHeight() / sticker.getHeight();
        float minScale = Math.min(widthScale, heightScale);
        if (!(sticker instanceof BrushSticker)) {
            sticker.scaleWhenAdded(minScale / 2, isMultiSelect);
        }

        mCurrentSticker = sticker;
        mStickers.add(sticker);

        // The cast requires the concrete view to be a StickerView, or a ClassCastException
        // follows.
        if (mStickerOperationListener != null && !isMultiSelect) {
            mStickerOperationListener.onStickerAdded(sticker);
            mStickerOperationListener.onStickerSelected((StickerView) this, sticker, isCheckLayout, false);
        }
        sticker.onStickerAdd();
        invalidate();
    }

    /**
     * Unlike addStickerImmediately, this does not copy stickerPositionID or apply scaling, and it
     * always notifies the listener, passing true as the last argument of onStickerSelected.
     */
    private void addStickerLayoutImmediately(Sticker sticker, Boolean isCheckLayout,
                                             float marginLeft, float marginTop,
                                             float centerX, float centerY, float rotate) {
        sticker.stickerID = this.stickerID;
        sticker.stickerCategoryID = this.stickerCategoryID;
        sticker.stickerPath = this.stickerPath;
        setStickerLayoutPosition(sticker, marginLeft, marginTop, centerX, centerY, rotate);

        mCurrentSticker = sticker;
        mStickers.add(sticker);

        if (mStickerOperationListener != null) {
            mStickerOperationListener.onStickerAdded(sticker);
            mStickerOperationListener.onStickerSelected((StickerView) this, sticker, isCheckLayout, true);
        }
        sticker.onStickerAdd();
        invalidate();
    }

    /**
     * Translates the sticker by a share of the space left over on each axis. Top and left take
     * 1/4, bottom and right take 3/4, and anything else takes 1/2. Top is checked before bottom
     * and left before right, so those win when both bits are set. Example: view width 1000 and
     * sticker width 200 leave 800, so left gives 200, right gives 600 and neither gives 400. A
     * sticker larger than the view makes the shift negative.
     */
    private void setStickerPosition(Sticker sticker, int flipDirection) {
        float width = getWidth();
        float height = getHeight();

        float diffHorizontal = width - sticker.getWidth();
        float diffVertical = height - sticker.getHeight();

        float moveX;
        float moveY;

        // bit flags: 2 = top, 0x10 = bottom, 4 = left, 8 = right; otherwise centered
        if ((flipDirection & 2) > 0) {
            moveY = diffVertical / 4;
        } else if ((flipDirection & 0x10) > 0) {
            moveY = diffVertical * 0.75f;
        } else {
            moveY = diffVertical / 2;
        }

        if ((flipDirection & 4) > 0) {
            moveX = diffHorizontal / 4;
        } else if ((flipDirection & 8) > 0) {
            moveX = diffHorizontal * 0.75f;
        } else {
            moveX = diffHorizontal / 2;
        }

        // set transform
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * Centres the sticker with the same half-of-leftover rule as a position with no flag bits.
     */
    private void setStickerMultiSelectPosition(Sticker sticker) {
        float width = getWidth();
        float height = getHeight();

        float diffHorizontal = width - sticker.getWidth();
        float diffVertical = height - sticker.getHeight();

        float moveX;
        float moveY;

        moveX = diffHorizontal / 2;
        moveY = diffVertical / 2;

        // set transform
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    /**
     * All inputs are percentages of the view size. Example: marginLeft 10 on a 1080-pixel-wide
     * view moves the sticker 108 pixels. The rotation pivot is converted the same way, and the
     * rotation is applied after the translation.
     */
    private void setStickerLayoutPosition(Sticker sticker,
                                          float marginLeft, float marginTop,
                                          float centerX, float centerY, float rotate) {
        float moveX = marginLeft * getWidth() / 100;
        float moveY = marginTop * getHeight() / 100;

        sticker.getMatrix().postTranslate(moveX, moveY);
        sticker.getMatrix().postRotate(rotate, centerX * getWidth() / 100, centerY * getHeight() / 100);
    }

    /**
     * Swap the current sticker with a new one.
     *
     * @param newSticker the new sticker you want to replace.
     * @return true if the current sticker was replaced
     */
    public boolean replace(Sticker newSticker) {
        // Always keeps the current sticker's transform and flip state.
        return replace(newSticker, true);
    }

    /**
     * Swap the current sticker with a new one.
     *
     * @param newSticker       the new sticker you want to replace
     * @param needStayAtTheMid true to keep the current sticker's transform, false to center the new one
     * @return true if the current sticker was replaced
     */
    private boolean replace(Sticker newSticker, boolean needStayAtTheMid) {

        // Returns false without changes when nothing is selected or the replacement is null.
        if (mCurrentSticker != null && newSticker != null) {

            float width = getWidth();
            float height = getHeight();

            if (needStayAtTheMid) {
                // transfer w/e attributes you want
                newSticker.setMatrix(mCurrentSticker.getMatrix());
                newSticker.setFlippedVertically(mCurrentSticker.isFlippedVertically());
                newSticker.setFlippedHorizontally(mCurrentSticker.isFlippedHorizontally());
            } else {
                // The centring offset and the scale are computed from the current sticker's size.
                // Scale uses the smaller view dimension; example: width 1080 is less than height
                // 1920 and the old sticker is 540 wide, giving 2, applied halved as 1 around the
                // view centre.
                mCurrentSticker.getMatrix().reset();
                float diffHorizontal = width - mCurrentSticker.getWidth();
                float diffVertical = height - mCurrentSticker.getHeight();
                float moveX = diffHorizontal / 2;
                float moveY = diffVertical / 2;
                newSticker.getMatrix().postTranslate(moveX, moveY);

                float scale;
                if (width < height) {
                    scale = width / mCurrentSticker.getWidth();
                } else {
                    scale = height / mCurrentSticker.getHeight();
                }

                Matrix matrix = newSticker.getMatrix();
                matrix.postScale(scale / 2, scale / 2, width / 2, height / 2);
            }

            // The current sticker must be in the list: indexOf returns -1 otherwise, and set(-1,
            // …) throws IndexOutOfBoundsException. The new sticker takes the old one's layer.
            int index = mStickers.indexOf(mCurrentSticker);

            mStickers.set(index, newSticker);

            mCurrentSticker = newSticker;

            invalidate();

            return true;

        } else {
            return false;
        }
    }

    /**
     * @param sticker sticker which you want to delete.
     * @return whether the sticker was in the list.
     */
    private boolean remove(final Sticker sticker) {
        // Removes the first element equal to the sticker, notifies the listener and clears the
        // selection if that sticker was selected. Returns false and does nothing when it is
        // absent.
        if (mStickers.contains(sticker)) {
            mStickers.remove(sticker);
            if (mStickerOperationListener != null) {
                mStickerOperationListener.onStickerDeleted(sticker);
            }
            if (mCurrentSticker == sticker) {
                mCurrentSticker = null;
            }
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateView() {
        invalidate();
    }

    /**
     * Only forwards the request to the listener, which must be non-null. The list is not changed
     * here; deleteCurrentSticker is what removes.
     */
    public void clickDeleteCurrentSticker() {
        mStickerOperationListener.onClickDeleteSticker(mCurrentSticker);
    }

    /**
     * Returns false when nothing is selected or the selected sticker is not in the list.
     */
    public boolean deleteCurrentSticker() {
        return remove(mCurrentSticker);
    }

    /**
     * Same removal as remove, but without the onStickerDeleted callback.
     */
    public void updateWithEmptyText(final Sticker sticker) {
        if (mStickers.contains(sticker)) {
            mStickers.remove(sticker);
            if (mCurrentSticker == sticker) {
                mCurrentSticker = null;
            }

            invalidate();
        }
    }

    /**
     * Empties the list and the selection without any listener callbacks.
     */
    public void removeAllStickers() {
        mStickers.clear();
        if (mCurrentSticker != null) {
            mCurrentSticker = null;
        }
        invalidate();
    }

    /**
     * Forwards to the listener, which must be non-null, with the current sticker, which may be
     * null.
     */
    public void clickCopyCurrentSticker() {
        mStickerOperationListener.onClickCopySticker(mCurrentSticker);
    }

    public void clickAddSticker() {
        mStickerOperationListener.onStickerClicked(mCurrentSticker);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // END - OPERATION
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isSelected() {
        // Overrides View.isSelected: it reports whether a sticker is selected, not the view's own
        // selected state.
        return mCurrentSticker != null;
    }

    /**
     * Walks from the top of the list, so the topmost sticker with that id is returned when ids
     * repeat. Returns null when none matches.
     */
    public Sticker getSticker(int stickerID) {
        Sticker sticker;
        for (int idx = mStickers.size() - 1; idx >= 0; idx--) {
            sticker = mStickers.get(idx);
            if (sticker.stickerID == stickerID) {
                return sticker;
            }
        }

        return null;
    }

    /**
     * Live preview of opacity: it redraws only when the value changes and neither records state
     * nor notifies the listener. saveAlphaStateCurrentSticker does both.
     */
    public void setAlphaCurrentSticker(float alpha) {
        if (mCurrentSticker != null && mCurrentSticker.getAlpha() != alpha) {
            mCurrentSticker.setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Commits the opacity even when it is unchanged, calls updateStatusList and notifies the
     * listener, which must be non-null.
     */
    public void saveAlphaStateCurrentSticker(float alpha) {
        if (mCurrentSticker == null) {
            return;
        }

        mCurrentSticker.setAlpha(alpha);

        mCurrentSticker.updateStatusList();
        mStickerOperationListener.onStickerChangeOpacity(mCurrentSticker);
        invalidate();
    }

    /**
     * Applies, records and announces a colour only when it differs from the sticker's current
     * value. Nothing happens without a selection.
     */
    public void setColorFilterCurrentSticker(int color) {
        if (mCurrentSticker != null && mCurrentSticker.getColorFilter() != color) {
            mCurrentSticker.setColorFilter(color);

            mCurrentSticker.updateStatusList();
            mStickerOperationListener.onStickerChangeColorFilter(mCurrentSticker);
            invalidate();
        }
    }

    /**
     * Shows the disabled artwork in slot 2 and removes the event from mBringToFontIcon. Label mode
     * with a text sticker is skipped because slot 2 is an empty placeholder there.
     */
    public void disableStickerBringToFont() {
        if (isLabel && mCurrentSticker instanceof TextSticker) {
            return;
        }

        mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_bring_to_front_disable));
        mBringToFontIcon.setIconEvent(null);
        invalidate();
    }

    /**
     * Restores the bring-to-front artwork and event. It is skipped while an icon is pressed, so
     * the highlighted drawable is not overwritten.
     */
    public void enableStickerBringToFont() {
        if (isLabel && mCurrentSticker instanceof TextSticker) {
            return;
        }

        if (isSelectedSticker) {
            return;
        }
        mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_bring_to_front));
        mBringToFontIcon.setIconEvent(new BringToFontEvent());
        invalidate();
    }

    /**
     * Turns slot 2 into send-to-back, with the same skip conditions as enableStickerBringToFont.
     */
    public void enableStickerSendToBack() {
        if (isLabel && mCurrentSticker instanceof TextSticker) {
            return;
        }

        if (isSelectedSticker) {
            return;
        }
        mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_send_to_bottom));
        mBringToFontIcon.setIconEvent(new SendToBackEvent());
        invalidate();
    }

    /**
     * Marks an icon as pressed and swaps in the "selected" drawable for the slot that matches
     * mCurrentIcon's event type. Slot numbers follow the order built in initDefaultIcons.
     */
    public void setSelectedIconCorner() {
        isSelectedSticker = true;
        StickerIconEvent iconEvent = mCurrentIcon.getIconEvent();

        if (iconEvent instanceof DuplicateStickerEvent) {
            mIcons.get(0).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_duplicate_selected));
        } else if (iconEvent instanceof CopyStickerEvent) {
            mIcons.get(0).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_copy_selected));
        } else if (iconEvent instanceof DeleteStickerEvent) {
            mIcons.get(1).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_delete_selected));
        } else if (iconEvent instanceof BringToFontEvent) {
            mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_bring_to_front_selected));
        } else if (iconEvent instanceof SendToBackEvent) {
            mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_send_to_bottom_selected));
        } else if (iconEvent instanceof FlipStickerEvent) {
            mIcons.get(3).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_flip_selected));
        }
        invalidate();
    }


    /**
     * Reverses setSelectedIconCorner: it clears the pressed flag and restores the normal drawable
     * for the slot of mCurrentIcon's event.
     */
    public void setNormalIconCorner() {

        isSelectedSticker = false;
        StickerIconEvent iconEvent = mCurrentIcon.getIconEvent();

        if (iconEvent instanceof DuplicateStickerEvent) {
            mIcons.get(0).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_duplicate));
        } else if (iconEvent instanceof CopyStickerEvent) {
            mIcons.get(0).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_copy));
        } else if (iconEvent instanceof DeleteStickerEvent) {
            mIcons.get(1).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_delete));
        } else if (iconEvent instanceof BringToFontEvent) {
            mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_bring_to_front));
        } else if (iconEvent instanceof SendToBackEvent) {
            mIcons.get(2).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_send_to_bottom));
        } else if (iconEvent instanceof FlipStickerEvent) {
            mIcons.get(3).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_movable_flip));
        }
        invalidate();

    }

    /**
     * Sets every icon's alpha to 255 (visible) or 0 (invisible). The icons stay in mIcons either
     * way.
     */
    public void setVisibleIconsCorner(Boolean isVisible) {
        int action = 0;
        if (isVisible) {
            action = 255;
        }

        for (int index = 0; index < mIcons.size(); index++) {
            mIcons.get(index).setAlpha(action);
        }
        invalidate();
    }

    /**
     * Only stores the flag and redraws. initDefaultIcons is not rerun.
     */
    public void setModeCopy(Boolean isCopyMode) {
        // Copy mode affects the shadow, the stroke width and the pink borders drawn in
        // drawStickers.
        this.isCopyMode = isCopyMode;
        invalidate();
    }
}
