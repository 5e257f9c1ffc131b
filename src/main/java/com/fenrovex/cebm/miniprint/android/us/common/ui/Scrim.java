/*
 * A view that paints the theme's scrimBackground color and consumes every touch, so views beneath
 * it receive no touch input.
 */
package com.fenrovex.cebm.miniprint.android.us.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenrovex.cebm.miniprint.android.us.R;

public class Scrim extends View {
    /**
     * This constructor does not call setBackgroundColor, so a Scrim built in code this way gets no
     * theme color.
     */
    public Scrim(Context context) {
        super(context);
    }

    public Scrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context);
    }

    public Scrim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context);
    }

    /**
     * The attribute is resolved against the context theme with references followed, and value.data
     * is applied directly as the background color int.
     */
    private void setBackgroundColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.scrimBackground, value, true);
        setBackgroundColor(value.data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // eat touch events to prevent interacting with views behind the scrim
        return true;
    }
}
