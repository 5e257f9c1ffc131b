/*
 * Holds typed references to the views of the color picker layout so callers can reach them without
 * their own lookups. A caller either inflates the layout through one of the inflate methods, which
 * then hand the new root to bind, or calls bind directly on a view that already holds this layout.
 * bind looks up each required child by ID and builds the binding only once all are found; it
 * throws as soon as one is missing, naming that ID. The fields are final, so a binding never
 * changes after it is built.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ColorPickerSquareView;

public final class ViewColorPickerBinding implements ViewBinding {
    /**
     * Root of the inflated layout; getRoot returns it, and bind stores it again as
     * colorPickerView.
     */
    private final RelativeLayout rootView;

    public final ImageView buttonCancel;

    public final ImageView buttonOk;

    public final ImageView colorCursor;

    public final ImageView colorCursorAlpha;

    public final ImageView colorCursorCircle;

    public final ImageView colorPickerAlpha;

    public final ImageView colorPickerAlphaOverlay;

    public final ImageView colorPickerHue;

    /**
     * Custom square view from the editing scenes; bind casts the found view to this type, so a
     * view of another type under this ID fails with a ClassCastException rather than the
     * missing-view error.
     */
    public final ColorPickerSquareView colorPickerLarge;

    /**
     * Same object as rootView: bind takes it from the root cast rather than from an ID lookup.
     */
    public final RelativeLayout colorPickerView;

    /**
     * Kept as a plain View, so bind does no cast for it and any view type under this ID is
     * accepted.
     */
    public final View previewLine;

    public final RelativeLayout toolbarButton;

    public final RelativeLayout viewAlpha;

    public final RelativeLayout viewBlend;

    public final RelativeLayout viewHue;

    /**
     * Private so that instances come only from bind, which calls it only after every looked-up
     * child has been found.
     */
    private ViewColorPickerBinding(RelativeLayout rootView, ImageView buttonCancel,
            ImageView buttonOk, ImageView colorCursor, ImageView colorCursorAlpha,
            ImageView colorCursorCircle, ImageView colorPickerAlpha,
            ImageView colorPickerAlphaOverlay, ImageView colorPickerHue,
            ColorPickerSquareView colorPickerLarge, RelativeLayout colorPickerView,
            View previewLine, RelativeLayout toolbarButton, RelativeLayout viewAlpha,
            RelativeLayout viewBlend, RelativeLayout viewHue) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.colorCursor = colorCursor;
        this.colorCursorAlpha = colorCursorAlpha;
        this.colorCursorCircle = colorCursorCircle;
        this.colorPickerAlpha = colorPickerAlpha;
        this.colorPickerAlphaOverlay = colorPickerAlphaOverlay;
        this.colorPickerHue = colorPickerHue;
        this.colorPickerLarge = colorPickerLarge;
        this.colorPickerView = colorPickerView;
        this.previewLine = previewLine;
        this.toolbarButton = toolbarButton;
        this.viewAlpha = viewAlpha;
        this.viewBlend = viewBlend;
        this.viewHue = viewHue;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root is not attached anywhere and gets no layout params
     * from a container.
     */
    public static ViewColorPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewColorPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root from it, but
        // attaching is left to the addView call below; when attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.view_color_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewColorPickerBinding bind(View rootView) {
        int id;
        // Labeled block: each lookup first stores its ID in id, and any null result breaks out, so
        // the code after the block sees the ID of the first missing view in the order listed here.
        missingId: {
            id = R.id.buttonCancel;
            ImageView buttonCancel = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.buttonOk;
            ImageView buttonOk = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.color_cursor;
            ImageView colorCursor = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (colorCursor == null) {
                break missingId;
            }

            id = R.id.color_cursor_alpha;
            ImageView colorCursorAlpha = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (colorCursorAlpha == null) {
                break missingId;
            }

            id = R.id.color_cursor_circle;
            ImageView colorCursorCircle = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (colorCursorCircle == null) {
                break missingId;
            }

            id = R.id.color_picker_alpha;
            ImageView colorPickerAlpha = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (colorPickerAlpha == null) {
                break missingId;
            }

            id = R.id.color_picker_alpha_overlay;
            ImageView colorPickerAlphaOverlay = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (colorPickerAlphaOverlay == null) {
                break missingId;
            }

            id = R.id.color_picker_hue;
            ImageView colorPickerHue = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (colorPickerHue == null) {
                break missingId;
            }

            id = R.id.color_picker_large;
            ColorPickerSquareView colorPickerLarge = (ColorPickerSquareView)ViewBindings.findChildViewById(rootView, id);
            if (colorPickerLarge == null) {
                break missingId;
            }

            // The root itself serves as this view, so no lookup or null check is needed; the cast
            // fails if the layout's root is not a RelativeLayout.
            RelativeLayout colorPickerView = (RelativeLayout) rootView;

            id = R.id.previewLine;
            View previewLine = ViewBindings.findChildViewById(rootView, id);
            if (previewLine == null) {
                break missingId;
            }

            id = R.id.toolbarButton;
            RelativeLayout toolbarButton = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (toolbarButton == null) {
                break missingId;
            }

            id = R.id.view_alpha;
            RelativeLayout viewAlpha = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (viewAlpha == null) {
                break missingId;
            }

            id = R.id.view_blend;
            RelativeLayout viewBlend = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (viewBlend == null) {
                break missingId;
            }

            id = R.id.view_hue;
            RelativeLayout viewHue = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (viewHue == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a non-null view.
            return new ViewColorPickerBinding((RelativeLayout) rootView, buttonCancel, buttonOk,
                    colorCursor, colorCursorAlpha, colorCursorCircle, colorPickerAlpha,
                    colorPickerAlphaOverlay, colorPickerHue, colorPickerLarge, colorPickerView,
                    previewLine, toolbarButton, viewAlpha, viewBlend, viewHue);
        }
        // Turns the numeric ID into its resource name so the message shows the ID as written in
        // the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
