/*
 * Binds the layout shown for an added custom sticker: a ConstraintLayout root containing a preview
 * image, a scrim and a label. bind reuses the root as containerPreview and looks the other three
 * views up by ID. It throws with the name of the first ID it cannot find. The inflate methods only
 * create the view tree and then defer to bind.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.Scrim;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ViewCustomStickerAddedBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView; bind takes it from the root cast, not from an ID lookup.
     */
    public final ConstraintLayout containerPreview;

    public final ImageView imgPreviewCustomSticker;

    public final Scrim scrim;

    public final LabelView textSaveCustomSticker;

    private ViewCustomStickerAddedBinding(ConstraintLayout rootView,
            ConstraintLayout containerPreview, ImageView imgPreviewCustomSticker, Scrim scrim,
            LabelView textSaveCustomSticker) {
        this.rootView = rootView;
        this.containerPreview = containerPreview;
        this.imgPreviewCustomSticker = imgPreviewCustomSticker;
        this.scrim = scrim;
        this.textSaveCustomSticker = textSaveCustomSticker;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ViewCustomStickerAddedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewCustomStickerAddedBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_custom_sticker_added, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewCustomStickerAddedBinding bind(View rootView) {
        int id;
        missingId: {
            // Taken before any id is assigned; this step never breaks out of the block, so id is
            // always set by the time the throw below reads it. A root that is not a
            // ConstraintLayout fails here with a ClassCastException.
            ConstraintLayout containerPreview = (ConstraintLayout) rootView;

            id = R.id.imgPreviewCustomSticker;
            ImageView imgPreviewCustomSticker = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (imgPreviewCustomSticker == null) {
                break missingId;
            }

            id = R.id.scrim;
            Scrim scrim = (Scrim)ViewBindings.findChildViewById(rootView, id);
            if (scrim == null) {
                break missingId;
            }

            id = R.id.textSaveCustomSticker;
            LabelView textSaveCustomSticker = (LabelView)ViewBindings.findChildViewById(rootView, id);
            if (textSaveCustomSticker == null) {
                break missingId;
            }

            // Reached only once the image, scrim and label lookups all returned non-null.
            return new ViewCustomStickerAddedBinding((ConstraintLayout) rootView, containerPreview,
                    imgPreviewCustomSticker, scrim, textSaveCustomSticker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
