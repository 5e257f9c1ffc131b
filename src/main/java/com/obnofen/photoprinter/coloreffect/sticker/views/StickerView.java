/*
 * Turns touch gestures into edits of the selected sticker, using the sticker list, the current
 * sticker and the listener held by BaseGroupStickerView. onInterceptTouchEvent claims a down that
 * lands on an icon or a sticker, and onTouchEvent sends each masked action to a handler. A down
 * picks the sticker and sets the mode, and a second finger can switch to ZOOM_WITH_TWO_FINGER.
 * Each move changes the sticker matrix according to the mode, and the release decides between
 * click, double tap and drag end, then resets. While dragging, a delayed Handler runnable turns on
 * snapping to the parent centre, and results are reported to mStickerOperationListener.
 */
package com.obnofen.photoprinter.coloreffect.sticker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obnofen.photoprinter.coloreffect.sticker.icons.FrameSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ImageSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.Sticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.TextSticker;
import com.obnofen.photoprinter.coloreffect.sticker.icons.ZoomStickerIcon;
import com.obnofen.photoprinter.coloreffect.sticker.utils.StickerUtil;

public class StickerView extends BaseGroupStickerView { // define class

    /**
     * Longest gap in milliseconds between two releases that still counts as a double tap; it is
     * compared with the difference of SystemClock.uptimeMillis values.
     */
    private static final int DEFAULT_MIN_CLICK_DELAY_TIME = 200; // set default value time
    /**
     * Milliseconds the projected centre must stay near the parent centre before the alignment flag
     * turns on, because leaving the zone removes the pending runnable.
     */
    private static final int ALIGNMENT_TIME_DELAY = 300; // set timeout value
    /**
     * Pixel distance from the parent centre, on each axis separately, inside which the alignment
     * timer runs and snapping can apply.
     */
    private static final int ALIGNMENT_OFFSET = 50;  // set value of offset align

    // variable
    private final PointF currentCenterPoint = new PointF();
    /**
     * Shared scratch point: the sticker centre after a down, the finger midpoint after a pointer
     * down, and the unmapped centre during a flip, so it only holds a meaningful value right after
     * the call that filled it.
     */
    private PointF mMiddlePoint = new PointF();
    /**
     * Baseline distance from the last applied step, so each move scales by newDistance /
     * oldDistance and not by the total gesture.
     */
    private float oldDistance = 0f;
    /**
     * Baseline angle in degrees, so each move rotates only by the change since the previous
     * applied step.
     */
    private float oldRotation = 0f;
    public StickerView.ActionMode currentMode;
    private long lastClickTime;
    public TypeSticker stickerType;
    /**
     * Counts move events while in ICON mode; above 5 the icon takes over the moves, and 5 or fewer
     * at release counts as a tap on the icon.
     */
    private int countHoldIcon;
    /**
     * These ids only mark queued messages, so hasMessages can tell whether an alignment delay has
     * already been started.
     */
    private final int ALIGNMENT_HORIZONTAL_MESSAGE_ID;
    private final int ALIGNMENT_VERTICAL_MESSAGE_ID;
    private final Handler alignmentHandler;
    private boolean showHorizontalAlignment; // show alignment horizontal
    private boolean showVerticalAlignment; // show alignment vertical
    /**
     * Running product of every accepted scale factor, reported in tracking; for example, steps of
     * 1.2 and 0.5 give 0.6.
     */
    private Float currentZoom; // zoom sticker
    /**
     * Accumulated rotation in degrees, reduced back into range by the rotate paths.
     */
    private double currentRotation; // rotation sticker
    /**
     * Set when the release is handed to the corner icon, so the same release skips the zoom
     * tracking report; cleared at the end of handleTouchUpEvent.
     */
    private boolean isIconCornerSelected;
    /**
     * Set by zoom or icon moves so that the release sends exactly one tracking report and then
     * clears it.
     */
    private boolean isZoom; // zoom sticker when change
    /**
     * Movement in pixels below which a DRAG gesture is treated as a click when it is released.
     */
    private final int touchSlop;

    /**
     * Bit flags for flip; passing FLIP_HORIZONTALLY | FLIP_VERTICALLY (3) mirrors both axes in one
     * call.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 1 << 1;

    /**
     * Last processed touch position; drag moves overwrite it so that each delta is measured from
     * the previous move.
     */
    private float downX;
    private float downY;
    /**
     * Position of the initial down, kept unchanged for the whole gesture so the click test
     * measures total travel.
     */
    private float firstDownX;
    private float firstDownY;
    private int textLabelID;
    private boolean constrained;


    /**
     * Parent size, used as the snapping centre (width / 2, integer division) and as the base for
     * the tracking percentages.
     */
    public int widthOfParentView;
    public int heightOfParentView;


    // define mode
    public enum ActionMode {
        NONE,
        DRAG,
        ZOOM_WITH_TWO_FINGER,
        ICON,
        CLICK
    }

    // define type of sticker
    public enum TypeSticker {
        STICKER,
        TEXT
    }

    public StickerView(Context context, int widthOfParentView, int heightOfParentView) {
        this(context, null, widthOfParentView, heightOfParentView);
    }

    public StickerView(Context context, AttributeSet attrs, int widthOfParentView, int heightOfParentView) {
        this(context, attrs, 0, widthOfParentView, heightOfParentView);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr, int parentWidth, int parentHeight) {
        super(context, attrs, defStyleAttr);
        this.currentMode = ActionMode.NONE;
        this.lastClickTime = 0L;
        this.stickerType = TypeSticker.STICKER;
        this.countHoldIcon = 0;
        this.ALIGNMENT_HORIZONTAL_MESSAGE_ID = 8888;
        this.ALIGNMENT_VERTICAL_MESSAGE_ID = 7777;
        // Handler() binds to the looper of the thread running the constructor, so the delayed
        // alignment runnables run on that thread.
        this.alignmentHandler = new Handler();
        this.showHorizontalAlignment = false;
        this.showVerticalAlignment = false;
        this.currentZoom = 1f;
        this.currentRotation = 0.0D;
        this.isIconCornerSelected = false;
        this.isZoom = false;

        this.widthOfParentView = parentWidth;
        this.heightOfParentView = parentHeight;

        // Uses the density-scaled slop, so the click threshold covers the same physical distance
        // on every screen.
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * When not locked, a down that hits an icon or a sticker is intercepted so children never get
     * that gesture; the down position is also stored for the handlers.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isIsLockIcon()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = ev.getX();
                    this.downY = ev.getY();
                    return findCurrentIconTouched(this.downX, this.downY) != null || findHandlingSticker(this.downX, this.downY) != null;
                default:
                    return super.onInterceptTouchEvent(ev);
            }
        }
    }

    /**
     * Only ACTION_DOWN can return false, and a false down means this view receives no further
     * events for that gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (!this.isIsLockIcon() && !this.isEditing) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    handled =  handleTouchDownEvent(event); // handle touch down
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlePointerDownEvent(event); // handle POINTER DOWN
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMoveEvent(event);
                    // Redraws on every move because each move mode may have changed a sticker
                    // matrix.
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUpEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleTouchUpEvent(event);
                    break;
                default:
                    break;
            }

            return handled;
        } else {
            return super.onTouchEvent(event);
        }

    }

    // handle touch pointer events
    private void handlePointerUpEvent(MotionEvent event) {
        // At pointer-up the count still includes the lifting finger, so 2 or fewer means at most
        // one finger stays; the mode becomes NONE and that finger's moves are ignored until a new
        // down.
        if (event.getPointerCount() <= 2) {
            if (this.currentMode == ActionMode.ZOOM_WITH_TWO_FINGER && this.mCurrentSticker != null && this.mStickerOperationListener != null) {
                this.mStickerOperationListener.onStickerZoomFinished(mCurrentSticker);
            }

            this.currentMode = ActionMode.NONE;
        }
    }

    // handle touch pointer events
    private void handlePointerDownEvent(MotionEvent event) {
        this.oldDistance = StickerUtil.calculateDistanceBetweenTwoFingers(event);
        this.oldRotation = StickerUtil.calculateRotationBetweenTwoFingers(event);
        this.mMiddlePoint = calculateMiddlePointInTwoFingers(event);
        // Zoom mode starts only if the second finger is inside the selected sticker, the first
        // down was not on an icon and the border is shown; otherwise the current mode is kept.
        if (this.mCurrentSticker != null && this.isInStickerArea(this.mCurrentSticker, event.getX(1), event.getY(1)) && this.findCurrentIconTouched(this.downX, this.downY) == null && this.mIsShowBorder) {
            this.currentMode = ActionMode.ZOOM_WITH_TWO_FINGER;
        }
    }

    // handle touch down events
    private boolean handleTouchDownEvent(MotionEvent event) {
        // Every down starts as DRAG, which is replaced with ICON below when a corner icon was hit.
        this.currentMode = ActionMode.DRAG;
        this.downX = event.getX();
        this.downY = event.getY();
        this.firstDownX = event.getX();
        this.firstDownY = event.getY();
        // Sets the baselines for single-finger icon zoom: distance and angle from the sticker
        // centre to the touch, later read by zoomAndRotateSticker.
        this.mMiddlePoint = this.calculateMiddlePointInSticker();
        this.oldDistance = StickerUtil.calculateDistanceBetweenTwoPoint(this.mMiddlePoint.x, this.mMiddlePoint.y, this.downX, this.downY);
        this.oldRotation = StickerUtil.calculateRotationBetweenTwoPoints(this.mMiddlePoint.x, this.mMiddlePoint.y, this.downX, this.downY);
        this.mCurrentIcon = this.findCurrentIconTouched(this.downX, this.downY);
        if (this.mCurrentIcon != null) {
            this.currentMode = ActionMode.ICON;
            this.setSelectedIconCorner();
        }
        // A sticker that is already selected stays selected even if this down lands elsewhere;
        // hit-testing runs only when nothing is selected.
        if (this.mCurrentSticker != null) {
            if (this.mBringCurrentStickerToFront) {
                // Removing and re-adding moves the sticker to the end of mStickers.
                this.mStickers.remove(this.mCurrentSticker);
                this.mStickers.add(this.mCurrentSticker);
            }
            if (this.mStickerOperationListener != null && (this.mCurrentSticker instanceof ImageSticker || this.mCurrentSticker instanceof TextSticker)) {
                this.mStickerOperationListener.onStickerSelected(this, this.mCurrentSticker, false, false);
            }
        } else {
            this.mCurrentSticker = this.findHandlingSticker(this.downX, this.downY);
            if (this.mCurrentSticker != null && this.mStickerOperationListener != null && (this.mCurrentSticker instanceof ImageSticker || this.mCurrentSticker instanceof TextSticker)) {
                this.mStickerOperationListener.onStickerSelected(this, this.mCurrentSticker, false, false);
            }
        }

        this.invalidate();
        // True only if something was hit, the down is inside the selected sticker or on an icon,
        // and the sticker is not a FrameSticker; for example, tapping away from a selected sticker
        // with no icon hit returns false.
        return !(this.mCurrentIcon == null && this.mCurrentSticker == null) && (this.mCurrentSticker == null || this.isInStickerArea(this.mCurrentSticker, this.downX, this.downY) || this.currentMode == ActionMode.ICON) && !(this.mCurrentSticker instanceof FrameSticker);
    }

    // handle actions up
    private void handleTouchUpEvent(MotionEvent event) {
        // set visible icons when drag finish
        long currentTime = SystemClock.uptimeMillis();
        // Corner icons stay hidden while dragging is disabled; otherwise they return once the
        // gesture ends.
        if (this.isNotDrag) {
            this.setVisibleIconsCorner(false);
        } else {
            this.setVisibleIconsCorner(true);
        }
        // reset the touched corner icon
        if (this.mCurrentIcon != null) {
            this.setNormalIconCorner();
        }
        // reset status before change
        if (this.mCurrentSticker != null) {
            // Runs once on every release that has a selected sticker, whatever the mode was.
            this.mCurrentSticker.updateStatusList();
        }

        // An icon counts as tapped only if it was held for at most 5 moves; longer holds were
        // already sent to the icon as a drag.
        if (this.currentMode == ActionMode.ICON && this.mCurrentIcon != null && this.mCurrentSticker != null && this.countHoldIcon <= 5) {
            this.isIconCornerSelected = true;
            this.mCurrentIcon.onIconSelected(this, event);
        }

        this.countHoldIcon = 0;
        // Click test on total travel from the first down; with a touchSlop of 8, a release 3 px
        // right and 5 px down is a click.
        if (this.currentMode == ActionMode.DRAG && Math.abs(event.getX() - this.firstDownX) < (float) this.touchSlop && Math.abs(event.getY() - this.firstDownY) < (float) this.touchSlop && this.mCurrentSticker != null) {
            this.currentMode = ActionMode.CLICK;
            if (this.mStickerOperationListener != null) {
                this.mStickerOperationListener.onStickerClicked(this.mCurrentSticker);
            }

            // lastClickTime is updated on every release, not only on clicks, so any release within
            // 200 ms before this click makes it a double tap.
            if (currentTime - this.lastClickTime < DEFAULT_MIN_CLICK_DELAY_TIME && this.mStickerOperationListener != null) {
                this.mStickerOperationListener.onStickerDoubleTapped(this.mCurrentSticker);
            }
        }

        // A click has already switched the mode to CLICK, so it does not also report a finished
        // drag.
        if (this.currentMode == ActionMode.DRAG && this.mCurrentSticker != null && this.mStickerOperationListener != null) {
            this.mStickerOperationListener.onStickerDragFinished(this.mCurrentSticker);
            this.getTrackingAmplitude();
        }

        if (this.currentMode == ActionMode.NONE && this.mCurrentSticker != null && this.mStickerOperationListener != null) {
            this.mStickerOperationListener.onStickerModeNone(this.mCurrentSticker);
        }

        // Zoom finished is reported on every release that has a selected sticker, but the tracking
        // report is sent only after a zoom or icon move that was not an icon tap.
        if (this.mStickerOperationListener != null && this.mCurrentSticker != null) {
            this.mStickerOperationListener.onStickerZoomFinished(this.mCurrentSticker);
            if (!this.isIconCornerSelected && this.isZoom) {
                this.getTrackingAmplitude();
                this.isZoom = false;
            }
        }

        // Cancels pending alignment timers and clears both flags before notifying, so the listener
        // is told to hide both lines.
        this.currentMode = ActionMode.NONE;
        this.lastClickTime = currentTime;
        this.removeHandlerAlignmentVertical();
        this.removeHandlerAlignmentHorizontal();
        this.callbackShowAlignment();
        this.isIconCornerSelected = false;
    }

    // handle when moving
    private void handleMoveEvent(MotionEvent event) {
        // NONE and CLICK ignore moves; DRAG while dragging is disabled reaches the else branch,
        // where no case matches, so it does nothing.
        if (!ActionMode.NONE.equals(this.currentMode) && !ActionMode.CLICK.equals(this.currentMode)) {
            if (ActionMode.DRAG.equals(this.currentMode) && !this.isNotDrag) {
                if (this.mCurrentSticker != null) {
                    PointF newLocationOfSticker = this.getTranslatePointOfViewWhileMoving(event);
                    // call drag
                    this.mCurrentSticker.getMatrix().postTranslate(newLocationOfSticker.x, newLocationOfSticker.y);
                    // Pulls the mapped centre back inside the view bounds after each move.
                    if (this.constrained) {
                        this.constrainSticker(this.mCurrentSticker);
                    }

                    this.downX = event.getX();
                    this.downY = event.getY();
                }

                // Posts the current alignment flags on every drag move, even when no sticker is
                // selected.
                this.callbackShowAlignment();
            } else {
                float newDistance;
                float newRotation;

                if (ActionMode.ZOOM_WITH_TWO_FINGER.equals(this.currentMode)) {
                    if (this.mCurrentSticker != null) {  // is zoom
                        newDistance = StickerUtil.calculateDistanceBetweenTwoFingers(event);
                        newRotation = StickerUtil.calculateRotationBetweenTwoFingers(event);
                        // The baseline advances only when scale accepts the factor; with
                        // oldDistance 100, a rejected move to 120 means the next move to 130 is
                        // tried as 1.3.
                        float scaleFactor = newDistance / this.oldDistance;
                        if (this.mCurrentSticker.scale(scaleFactor)) {
                            this.oldDistance = newDistance;
                            this.currentZoom = this.currentZoom * scaleFactor;
                        }

                        // Layouts, labels and text stickers only scale during two-finger zoom;
                        // they are never rotated here.
                        if (this.isLayout || this.isLabel || this.mCurrentSticker instanceof TextSticker) {
                            this.setVisibleIconsCorner(false);
                        } else {
                            // auto rotate image
                            this.mCurrentSticker.rotate(newRotation - this.oldRotation);
                            double tempRotation = newRotation - this.oldRotation;
                            double absTempRotation = Math.abs(tempRotation);
                            // Adds 360 before reducing so small negative steps stay positive: 10 +
                            // (-20) + 360 = 350, which is kept; 350 + 5 + 360 = 715, which becomes
                            // 355.
                            this.currentRotation = this.currentRotation + (newRotation - this.oldRotation) + 360.0D;
                            if (Math.abs(this.currentRotation) > 360.0D) {
                                this.currentRotation -= Math.floor(this.currentRotation / 360.0D) * 360.0D;
                            }
                            // Hides the icons only for rotation steps of at least 0.1 degree, so
                            // finger jitter does not hide them.
                            if (absTempRotation >= 0.1D) {
                                this.setVisibleIconsCorner(false);
                            }
                            // Unlike the distance, the rotation baseline advances on every move.
                            this.oldRotation = newRotation;
                        }

                        this.isZoom = true;
                    }
                } else if (ActionMode.ICON.equals(this.currentMode) && this.mCurrentSticker != null && this.mCurrentIcon != null) {
                    // the corner icon handles the move once it has been held long enough
                    ++this.countHoldIcon;
                    // After 5 moves the hold counts as an icon drag, and each later move is passed
                    // to the icon.
                    if (this.countHoldIcon > 5) {
                        this.setVisibleIconsCorner(false);
                        this.mCurrentIcon.accept(event);
                    }

                    this.isZoom = true;
                }
            }

        }
    }

    public Sticker getCurrentSticker() {
        return this.mCurrentSticker;
    }

    public void setCurrentSticker(Sticker currentSticker) {
        this.mCurrentSticker = currentSticker;
    }

    public void selectFrame() {
        this.mCurrentSticker = this.getCurrentFrame();
    }

    /**
     * Moves the sticker so that its mapped centre lies within [0, width] × [0, height]; for a
     * width of 500 and a centre x of -20, diffX is 20.
     */
    private void constrainSticker(Sticker sticker) {
        int width = this.getWidth();
        int height = this.getHeight();
        sticker.fillMappedCenterPointByStickerMatrix(this.currentCenterPoint);
        float diffX = 0.0F;
        float diffY = 0.0F;
        if (this.currentCenterPoint.x < 0.0F) {
            diffX = -this.currentCenterPoint.x;
        }

        if (this.currentCenterPoint.x > (float) width) {
            diffX = (float) width - this.currentCenterPoint.x;
        }

        if (this.currentCenterPoint.y < 0.0F) {
            diffY = -this.currentCenterPoint.y;
        }

        if (this.currentCenterPoint.y > (float) height) {
            diffY = (float) height - this.currentCenterPoint.y;
        }

        sticker.getMatrix().postTranslate(diffX, diffY);
    }

    /**
     * Writes into mMiddlePoint and returns that same object; fewer than two pointers give (0, 0).
     */
    private PointF calculateMiddlePointInTwoFingers(MotionEvent event) {
        if (event != null && event.getPointerCount() >= 2) {
            float x = (event.getX(0) + event.getX(1)) / 2.0F;
            float y = (event.getY(0) + event.getY(1)) / 2.0F;
            this.mMiddlePoint.set(x, y);
            return this.mMiddlePoint;
        } else {
            this.mMiddlePoint.set(0.0F, 0.0F);
            return this.mMiddlePoint;
        }
    }

    /**
     * Returns the mapped centre of the selected sticker, or (0, 0) when none is selected, using
     * the shared mMiddlePoint.
     */
    private PointF calculateMiddlePointInSticker() {
        if (this.mCurrentSticker == null) {
            this.mMiddlePoint.set(0.0F, 0.0F);
            return this.mMiddlePoint;
        } else {
            this.mCurrentSticker.fillMappedCenterPointByStickerMatrix(this.mMiddlePoint);
            return this.mMiddlePoint;
        }
    }

    /**
     * Returns this so calls can be chained; postInvalidate can be called from any thread.
     */
    public StickerView setConstrained(boolean isConstrained) {
        this.constrained = isConstrained;
        this.postInvalidate();
        return this;
    }

    /**
     * Single-finger zoom and rotate around the sticker centre stored in mMiddlePoint at the down,
     * applied only when exactly one pointer is present.
     */
    private void zoomAndRotateSticker(Sticker sticker, MotionEvent event) {
        if (sticker != null && event.getPointerCount() == 1) {
            float newDistance = StickerUtil.calculateDistanceBetweenTwoPoint(this.mMiddlePoint.x, this.mMiddlePoint.y, event.getX(0), event.getY(0));
            float newRotation = StickerUtil.calculateRotationBetweenTwoPoints(this.mMiddlePoint.x, this.mMiddlePoint.y, event.getX(0), event.getY(0));
            float scale = newDistance / this.oldDistance;

            if (!this.isLayout && !this.isLabel || !(this.mCurrentSticker instanceof TextSticker)) {
                this.mCurrentSticker.rotate(newRotation - this.oldRotation);
                this.currentRotation = this.currentRotation + (newRotation - this.oldRotation) + 360.0D;
                this.oldRotation = newRotation;
                if (Math.abs(this.currentRotation) > 360.0D) {
                    this.currentRotation -= Math.floor(this.currentRotation / 360.0D) * 360.0D;
                }
            }

            // The scale step uses the same rule as two-finger zoom: oldDistance and currentZoom
            // change only when scale accepts the factor.
            if (this.mCurrentSticker.scale(newDistance / this.oldDistance)) {
                this.oldDistance = newDistance;
                this.currentZoom = this.currentZoom * scale;
            }

        }
    }

    public void flipCurrentSticker(int direction) {
        this.flip(this.mCurrentSticker, direction);
    }

    /**
     * The flip uses the centre without the sticker matrix, and preScale works in the sticker's
     * local space before its matrix, so the sticker mirrors about its own centre wherever it is
     * placed.
     */
    private void flip(Sticker sticker, int direction) {
        if (sticker != null) {
            sticker.fillOriginalCenterPointOfStickerWithoutStickerMatrix(this.mMiddlePoint);
            if ((direction & 1) > 0) {
                sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
                sticker.getMatrix().preScale(-1.0F, 1.0F, this.mMiddlePoint.x, this.mMiddlePoint.y);
            }

            if ((direction & 2) > 0) {
                sticker.setFlippedVertically(!sticker.isFlippedVertically());
                sticker.getMatrix().preScale(1.0F, -1.0F, this.mMiddlePoint.x, this.mMiddlePoint.y);
            }

            sticker.updateStatusList();
            if (this.mStickerOperationListener != null) {
                this.mStickerOperationListener.onStickerFlipped(sticker);
                // getTrackingAmplitude calls the listener without a null check, so every call site
                // sits inside a listener null check.
                this.getTrackingAmplitude();
            }

            this.invalidate();
        }

    }

    /**
     * Clears the selection, then draws the whole view into a bitmap of the view's size; a zero
     * width or height makes createBitmap throw.
     */
    public Bitmap getBitmapOfStickerView() throws OutOfMemoryError {
        this.mCurrentSticker = null;
        this.invalidate();
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    /**
     * Same as unSelectSticker, except that the listener is not notified.
     */
    public void unSelectStickerWhenTapOutSite() {
        this.mCurrentSticker = null;
        this.isShowIcon = false;
        this.invalidate();
    }

    public void unSelectSticker() {
        this.mCurrentSticker = null;
        this.isShowIcon = false;
        if (this.mStickerOperationListener != null) {
            this.mStickerOperationListener.onStickerUnSelected();
        }

        this.invalidate();
    }

    /**
     * Only notifies the listener; the order of mStickers is not changed here.
     */
    public void bringStickerToFront() {
        if (this.mCurrentSticker != null) {
            if (this.mStickerOperationListener != null) {
                this.mStickerOperationListener.onBringToFontSticker(this.mCurrentSticker);
            }

            this.invalidate();
        }

    }

    public void sendStickerToBack() {
        if (this.mCurrentSticker != null) {
            if (this.mStickerOperationListener != null) {
                this.mStickerOperationListener.onSendToBackSticker(this.mCurrentSticker);
            }

            this.invalidate();
        }

    }

    /**
     * Called with the current sticker even when it is null.
     */
    public void duplicateSticker() {
        if (this.mStickerOperationListener != null) {
            this.mStickerOperationListener.onDuplicateSticker(this.mCurrentSticker);
        }

        this.invalidate();
    }

    public void onIconSelected(StickerView stickerView, MotionEvent event) {
    }

    public void visit(TextSticker sticker, MotionEvent event) {
    }

    /**
     * On MOVE, applies single-finger zoom and rotate to the selected sticker; on UP, reports that
     * the zoom finished. Uses getAction() without masking.
     */
    public void visit(ZoomStickerIcon icon, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.zoomAndRotateSticker(this.mCurrentSticker, event);
                break;
            case MotionEvent.ACTION_UP:
                StickerView.OnStickerOperationListener stickerOperationListener = this.getStickerOperationListener();
                if (stickerOperationListener != null) {
                    stickerOperationListener.onStickerZoomFinished(this.mCurrentSticker);
                }
                break;
            default:
                break;
        }

    }

    // define action for showing alignment to cross sticker when moving
    private void callbackShowAlignment() {
        if (this.mStickerOperationListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    StickerView.this.mStickerOperationListener.onStickerShowAlignmentLine(StickerView.this.showHorizontalAlignment, StickerView.this.showVerticalAlignment);
                }
            });
        }

    }

    /**
     * Without viewPoints, returns the raw delta. Otherwise, with a parent width of 1000 and a view
     * centre x of 480, a 5 px move projects to 485, which is within 50 of 500; once the flag is
     * set, dx becomes 500 - 480 = 20. Outside the zone, dx also adds the gap between the tracked
     * centre and the view centre, so the sticker catches up with the finger.
     */
    private PointF getTranslatePointOfViewWhileMoving(MotionEvent event) {
        float dx = event.getX() - this.downX;
        float dy = event.getY() - this.downY;
        if (this.mCurrentSticker.viewPoints == null) {
            return new PointF(dx, dy);
        } else {
            PointF centerPointOfCurrentSticker = this.getCenterPointOfCurrentSticker();
            float newCenterPointOfViewX = centerPointOfCurrentSticker.x + dx;
            float newCenterPointOfViewY = centerPointOfCurrentSticker.y + dy;
            float horizontalAlignmentOffset = (float) (this.widthOfParentView / 2) - newCenterPointOfViewX;
            float verticalAlignmentOffset = (float) (this.heightOfParentView / 2) - newCenterPointOfViewY;
            if (Math.abs(horizontalAlignmentOffset) < ALIGNMENT_OFFSET) {
                // The marker message is checked first, so a new delayed runnable is posted only
                // while no marker is queued.
                if (!this.alignmentHandler.hasMessages(ALIGNMENT_HORIZONTAL_MESSAGE_ID)) {
                    this.alignmentHandler.postDelayed(this.alignmentHorizontalHandler, ALIGNMENT_TIME_DELAY);
                    this.alignmentHandler.sendEmptyMessage(ALIGNMENT_HORIZONTAL_MESSAGE_ID);
                }

                if (this.showHorizontalAlignment) {
                    dx = (float) (this.widthOfParentView / 2) - this.mCurrentSticker.viewPoints.centerPoint.x;
                }
            } else {
                dx += centerPointOfCurrentSticker.x - this.mCurrentSticker.viewPoints.centerPoint.x;
                this.removeHandlerAlignmentHorizontal();
            }

            if (Math.abs(verticalAlignmentOffset) < ALIGNMENT_OFFSET) {
                if (!this.alignmentHandler.hasMessages(ALIGNMENT_VERTICAL_MESSAGE_ID)) {
                    this.alignmentHandler.postDelayed(this.alignmentVerticalHandler, ALIGNMENT_TIME_DELAY);
                    this.alignmentHandler.sendEmptyMessage(ALIGNMENT_VERTICAL_MESSAGE_ID);
                }

                if (this.showVerticalAlignment) {
                    dy = (float) (this.heightOfParentView / 2) - this.mCurrentSticker.viewPoints.centerPoint.y;
                }
            } else {
                dy += centerPointOfCurrentSticker.y - this.mCurrentSticker.viewPoints.centerPoint.y;
                this.removeHandlerAlignmentVertical();
            }

            // The tracked centre follows the raw finger delta whether or not snapping is active.
            this.setCenterPointForCurrentSticker(new PointF(event.getX() - this.downX, event.getY() - this.downY));
            // The real center follows the applied move until the next border draw recomputes it.
            this.mCurrentSticker.viewPoints.centerPoint.offset(dx, dy);
            return new PointF(dx, dy);
        }
    }

    /**
     * Prefers the centre tracked during the move, then the view centre, then a new (0, 0).
     */
    private PointF getCenterPointOfCurrentSticker() {
        if (this.mCurrentSticker != null) {
            if (this.mCurrentSticker.actualCenterPointWhileMoving != null) {
                return this.mCurrentSticker.actualCenterPointWhileMoving;
            }

            if (this.mCurrentSticker.viewPoints != null) {
                return this.mCurrentSticker.viewPoints.centerPoint;
            }
        }

        return new PointF(0.0F, 0.0F);
    }

    private void setCenterPointForCurrentSticker(PointF newCenterPointOfView) {
        if (this.mCurrentSticker != null) {
            // The first assignment copies the view center, so the increments below leave
            // viewPoints.centerPoint untouched. viewPoints must be non-null here.
            if (this.mCurrentSticker.actualCenterPointWhileMoving == null) {
                this.mCurrentSticker.actualCenterPointWhileMoving = new PointF(this.mCurrentSticker.viewPoints.centerPoint.x, this.mCurrentSticker.viewPoints.centerPoint.y);
            }

            this.mCurrentSticker.actualCenterPointWhileMoving.x += newCenterPointOfView.x;
            this.mCurrentSticker.actualCenterPointWhileMoving.y += newCenterPointOfView.y;
        }

    }

    /**
     * Removes both the marker and the delayed runnable and hides the line at once, so the 300 ms
     * wait starts again on the next approach.
     */
    private void removeHandlerAlignmentHorizontal() {
        this.alignmentHandler.removeMessages(ALIGNMENT_HORIZONTAL_MESSAGE_ID);
        this.alignmentHandler.removeCallbacks(this.alignmentHorizontalHandler);
        this.showHorizontalAlignment = false;
    }

    private void removeHandlerAlignmentVertical() {
        this.alignmentHandler.removeMessages(ALIGNMENT_VERTICAL_MESSAGE_ID);
        this.alignmentHandler.removeCallbacks(this.alignmentVerticalHandler);
        this.showVerticalAlignment = false;
    }

    /**
     * Runs on alignmentHandler's thread after ALIGNMENT_TIME_DELAY; it only sets the flag, and the
     * next drag move uses it.
     */
    private final Runnable alignmentHorizontalHandler = new Runnable() {
        public void run() {
            StickerView.this.showHorizontalAlignment = true;
        }
    };
    private final Runnable alignmentVerticalHandler = new Runnable() {
        public void run() {
            StickerView.this.showVerticalAlignment = true;
        }
    };

    /**
     * Reports the sticker centre as a percentage of the parent size, rounded to one decimal (a
     * centre x of 250 in a width of 1000 gives 25.0), together with zoom and rotation; it runs
     * only for the STICKER type and needs a listener.
     */
    private void getTrackingAmplitude() {
        if (this.stickerType == TypeSticker.STICKER) {
            this.mMiddlePoint = this.calculateMiddlePointInSticker();
            float xPointValue = this.mMiddlePoint.x * 100.0F / (float) this.widthOfParentView;
            float yPointValue = this.mMiddlePoint.y * 100.0F / (float) this.heightOfParentView;
            this.mStickerOperationListener.trackingEditingManipulateStickerAmplitude(this.mCurrentSticker, (float) Math.round(xPointValue * 10.0F) / 10.0F, (float) Math.round(yPointValue * 10.0F) / 10.0F, this.currentZoom, this.currentRotation);
        }

    }

    /**
     * Disabling drag also hides the border, but enabling it again only shows the icons; the border
     * flag is not restored.
     */
    public void setIsNotDragSticker(Boolean isNotDrag) {
        this.isNotDrag = isNotDrag;
        if (isNotDrag) {
            this.mIsShowBorder = false;
            this.setVisibleIconsCorner(false);
        } else {
            this.setVisibleIconsCorner(true);
        }

    }

    /**
     * Label and layout are always set to opposite values, and the corner icons are rebuilt for the
     * new mode.
     */
    public void setIsLabel(Boolean isLabel) {
        this.isLabel = isLabel;
        this.isLayout = !isLabel;

        this.initDefaultIcons();
    }

    /**
     * While editing, onTouchEvent passes every event to the superclass.
     */
    public void setIsEditing(Boolean isEditing) {
        this.isEditing = isEditing;
    }
}
