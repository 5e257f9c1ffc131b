/*
 * Binds the shape selector layout, whose root is itself the RecyclerView of stickers. The binding
 * therefore needs no child lookups and cannot fail on a missing ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ViewShapeSelectorBinding implements ViewBinding {
    private final RecyclerView rootView;

    public final RecyclerView rvStickers;

    private ViewShapeSelectorBinding(RecyclerView rootView, RecyclerView rvStickers) {
        this.rootView = rootView;
        this.rvStickers = rvStickers;
    }

    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static ViewShapeSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewShapeSelectorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_shape_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewShapeSelectorBinding bind(View rootView) {
        // The only failure left is a null root, reported by name; a root that is not a
        // RecyclerView fails at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rvStickers and rootView end up as the same object.
        RecyclerView rvStickers = (RecyclerView) rootView;

        return new ViewShapeSelectorBinding((RecyclerView) rootView, rvStickers);
    }
}
