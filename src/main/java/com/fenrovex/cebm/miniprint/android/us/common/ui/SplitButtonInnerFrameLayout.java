/*
 * Lays out up to three children in fixed slots: two side-by-side halves across the top and a
 * full-width strip along the bottom. onMeasure recomputes the slot rectangles through
 * updateCoordinates when the size changes or a refresh is flagged, then measures each child
 * exactly to its slot. onLayout places the children at the same stored rectangles. The two top
 * slots swap places when LocaleHelper reports right-to-left. At small sizes the bottom strip and
 * the top drawables of TextView children shrink.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil;
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper;

public class SplitButtonInnerFrameLayout extends FrameLayout {
    boolean shrinkDrawable = false;
    int backHeight;
    boolean shouldUpdateCoordinates = true;

    /**
     * A value of -1 never equals a measured size, so the first measure pass always recomputes the
     * slots. shouldUpdateCoordinates starts true for the same reason.
     */
    int lastWidth = -1;
    int lastHeight = -1;

    /**
     * Slots 0 and 1 are the top halves and slot 2 is the bottom strip. The child at index i takes
     * slot i.
     */
    final int numChild = 3;
    int[] left = new int[numChild];
    int[] right = new int[numChild];
    int[] top = new int[numChild];
    int[] bottom = new int[numChild];

    public SplitButtonInnerFrameLayout(final Context context) {
        this(context, null);
    }

    public SplitButtonInnerFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitButtonInnerFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private int toPx(int dimen) {
        return getContext().getResources().getDimensionPixelOffset(dimen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used regardless of measure mode, so this view takes whatever size its
        // parent offers.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        if (lastWidth != width || lastHeight != height || shouldUpdateCoordinates) {
            updateCoordinates(width, height);
            shouldUpdateCoordinates = false;
        }

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            final int childWidth = right[i] - left[i];
            final int childHeight = bottom[i] - top[i];

            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    public void updateCoordinates(int width, int height) {
        backHeight = toPx(R.dimen.home_screen_split_button_back_button_height);

        float lDpi = CommonUtil.INSTANCE.toPixel(getContext(), 160);
        // Both sides must be under 160 converted pixels for the shrink to apply. For example, a
        // backHeight of 48px becomes 48 * 3 / 4 = 36.
        if (height < lDpi && width < lDpi) {
            shrinkDrawable = true;
            backHeight = backHeight * 3 / 4;
        } else {
            shrinkDrawable = false;
        }

        // For example, at 300x200 with backHeight 48: w = 150 and h = 152, so the top slots span x
        // 0..150 and 150..300 over y 0..152, and the strip spans y 152..200. With an odd width the
        // right half gets the extra pixel.
        final int w = width / 2;
        final int h = height - backHeight;

        // In edit mode (the layout preview), the left-to-right order is used whatever
        // LocaleHelper.isRTL says.
        if (isInEditMode() || !LocaleHelper.isRTL) {
            setArea(0, 0, w, h, 0);
            setArea(w, 0, width, h, 1);
        } else {
            setArea(0, 0, w, h, 1);
            setArea(w, 0, width, h, 0);
        }

        setArea(0, h, width, height, 2);

        final int childCount = getChildCount();
        Drawable drawable;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child instanceof TextView) {
                TextView textView = (TextView) child;

                // Index 1 of getCompoundDrawables is the top drawable. Only that drawable is
                // resized, and reattaching it clears any start, end or bottom drawable.
                drawable = textView.getCompoundDrawables()[1];
                if (drawable != null) {
                    if (shrinkDrawable) {
                        int lLength = (int) CommonUtil.INSTANCE.toPixel(getContext(), 40);
                        drawable.setBounds(0, 0, lLength, lLength);
                    } else {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }

                    textView.setCompoundDrawables(null, drawable, null, null);
                }
            }
        }

        // Stored so that the next onMeasure at the same size skips this work.
        lastWidth = width;
        lastHeight = height;
    }

    private void setArea(int left, int top, int right, int bottom, int index) {
        this.left[index] = left;
        this.top[index] = top;
        this.right[index] = right;
        this.bottom[index] = bottom;
    }

    /**
     * Relies on onMeasure having filled the slot arrays. The bounds passed in are ignored, because
     * the slots are already relative to this view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            child.layout(left[i], top[i], right[i], bottom[i]);
        }
    }
}
