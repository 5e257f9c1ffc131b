/*
 * Swiping a row to the left reveals per-row buttons, and a tap on a revealed button calls its
 * listener with the row's adapter position. During a left swipe, onChildDraw asks
 * instantiateUnderlayButton for the row's buttons, caches them by position, and draws them; each
 * button remembers the rectangle it was drawn in. onSwiped then marks that row as the open one,
 * and its cached buttons become the tappable set. attachToRecyclerView must run before any of
 * this, because it installs both the ItemTouchHelper and the touch listener. That listener sends
 * taps on the open row to a gesture detector and closes the row on a press elsewhere.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row to the left uncovers the buttons that {@link #instantiateUnderlayButton} gives
 * for it; tapping one calls its listener with the row's position. Tapping elsewhere closes the row.
 */
public abstract class SwipeToDeleteHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Converted to pixels once in the constructor; with a density of 2.0 each button is 160 px
     * wide.
     */
    private static final float BUTTON_WIDTH_DP = 80f;

    private final float buttonWidth;
    private final GestureDetector gestureDetector;
    /**
     * Filled while rows are drawn and emptied by closeSwipedRow, so the buttons are built again
     * after every close.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsByPosition = new HashMap<>();
    private List<UnderlayButton> buttons = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Adapter position of the open row, or -1 when no row is open.
     */
    private int swipedPosition = -1;

    public SwipeToDeleteHelper(Context context) {
        this(context, 0);
    }

    protected SwipeToDeleteHelper(Context context, int dragDirs) {
        super(dragDirs, ItemTouchHelper.LEFT);
        buttonWidth = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only the open row's buttons are checked, and at most one of them fires.
                // closeSwipedRow swaps the list out, which is why the loop stops at the first hit.
                for (UnderlayButton button : buttons) {
                    if (button.onClick(e.getX(), e.getY())) {
                        closeSwipedRow();
                        break;
                    }
                }
                return true;
            }
        });
    }

    /** The buttons of the row that is swiped open. */
    public List<UnderlayButton> getButtons() {
        return buttons;
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @SuppressLint("ClickableViewAccessibility")
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        // The listener only observes the touch and always returns false, so scrolling and the
        // ItemTouchHelper gestures still get every event.
        recyclerView.setOnTouchListener((view, event) -> {
            if (swipedPosition < 0) {
                return false;
            }
            // A null holder means the open row has scrolled out of view, so the open state is
            // dropped.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPosition);
            if (holder == null) {
                closeSwipedRow();
                return false;
            }
            View row = holder.itemView;
            // A touch within the open row's vertical span goes to the tap detector; a press above
            // or below it closes the row.
            if (event.getY() >= row.getTop() && event.getY() <= row.getBottom()) {
                gestureDetector.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                closeSwipedRow();
            }
            return false;
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Rows cannot be reordered here; a subclass that passes drag directions supplies its own
        // onMove.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // The cached buttons are read before closeSwipedRow, which clears the cache, and are put
        // back afterwards. Without this, the newly opened row would have no tappable buttons.
        List<UnderlayButton> rowButtons = buttonsByPosition.get(position);
        if (swipedPosition != position) {
            closeSwipedRow();
        }
        swipedPosition = position;
        if (rowButtons != null) {
            buttonsByPosition.put(position, rowButtons);
        }
        buttons = rowButtons != null ? rowButtons : new ArrayList<>();
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The threshold is half the width of the open row's button strip, as a fraction of the row
        // width. For example, one 160 px button on a 1080 px row gives 0.5 × 160 / 1080 ≈ 0.074.
        // Math.max guards against a row that has not been measured yet.
        return 0.5f * buttons.size() * buttonWidth / Math.max(1, viewHolder.itemView.getWidth());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // Buttons are drawn only for a bound row that is being swiped to the left.
        if (position >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // Buttons are built lazily, once per position, for as long as the cache holds them.
            List<UnderlayButton> rowButtons = buttonsByPosition.get(position);
            if (rowButtons == null) {
                rowButtons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, rowButtons);
                buttonsByPosition.put(position, rowButtons);
            }
            // The row slides only as far as its buttons reach.
            translationX = dX * rowButtons.size() * buttonWidth / Math.max(1, itemView.getWidth());
            // The row is drawn at a scaled offset, so a swipe across the full row width moves it
            // by exactly buttons × buttonWidth. For example, dX of -1080 on a 1080 px row with one
            // 160 px button gives -160.
            float right = itemView.getRight();
            // The uncovered strip is split evenly between the buttons and laid out from right to
            // left, so the first button in the list sits at the row's right edge.
            float width = -translationX / Math.max(1, rowButtons.size());
            for (UnderlayButton button : rowButtons) {
                float left = right - width;
                button.onDraw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), position);
                right = left;
            }
        }
        // The default drawing receives the scaled offset, not the raw finger offset.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void closeSwipedRow() {
        int position = swipedPosition;
        swipedPosition = -1;
        buttons = new ArrayList<>();
        buttonsByPosition.clear();
        // Rebinding the row makes it redraw closed. The bounds check skips positions that no
        // longer exist in the adapter.
        if (position >= 0 && recyclerView != null && recyclerView.getAdapter() != null
                && position < recyclerView.getAdapter().getItemCount()) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /** A button under a swiped row: its colour, an icon and a word. */
    public static class UnderlayButton {
        private final Context context;
        private final String text;
        private final int imageResId;
        private final int colorResId;
        private final UnderlayButtonClickListener clickListener;
        private int position;
        private RectF clickRegion;

        public UnderlayButton(Context context, String text, int imageResId, int colorResId,
                              UnderlayButtonClickListener clickListener) {
            this.context = context;
            this.text = text;
            this.imageResId = imageResId;
            this.colorResId = colorResId;
            this.clickListener = clickListener;
        }

        /**
         * The hit test uses the rectangle from the last draw; until the button has been drawn,
         * nothing matches.
         */
        boolean onClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(position);
                return true;
            }
            return false;
        }

        void onDraw(Canvas canvas, RectF rect, int position) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, colorResId));
            canvas.drawRect(rect, paint);
            float density = context.getResources().getDisplayMetrics().density;
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Without an icon, the baseline sits half a text height below the centre, which
            // roughly centres the word.
            float textY = rect.centerY() + paint.getTextSize() / 2;
            Drawable icon = ContextCompat.getDrawable(context, imageResId);
            if (icon != null) {
                int size = (int) (24 * density);
                int left = (int) (rect.centerX() - size / 2f);
                // The icon's bottom edge sits on the vertical centre, and the text baseline goes
                // one text height plus 4 dp below it.
                int top = (int) (rect.centerY() - size);
                icon.setBounds(left, top, left + size, top + size);
                icon.draw(canvas);
                textY = top + size + paint.getTextSize() + 4 * density;
            }
            if (text != null) {
                canvas.drawText(text, rect.centerX(), textY, paint);
            }
            // Saving the position and rectangle here lets a later tap be mapped back to this row.
            this.position = position;
            clickRegion = rect;
        }
    }
}
