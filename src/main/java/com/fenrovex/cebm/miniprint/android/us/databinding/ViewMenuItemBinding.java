/*
 * Binds the menu item layout: an item image, a download icon with a progress bar, a selection
 * indicator, a gray overlay and a name label inside a main container. Unlike the other bindings
 * here, inflate puts the layout's views straight into the given parent and then binds the parent
 * itself. The binding's root is therefore that parent, typed only as View. bind finds each of the
 * seven children by ID and throws, naming the first missing ID, if any lookup fails.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ViewMenuItemBinding implements ViewBinding {
    /**
     * Typed as View because the root is whatever view bind received, which after inflate is the
     * caller's parent.
     */
    private final View rootView;

    public final View grayOverlay;

    public final View indicatorSelected;

    public final ImageView ivDownload;

    public final ImageView ivItemMenu;

    public final ConstraintLayout mainContainer;

    public final ProgressBar pbDownloading;

    public final AutoSizeLabelView tvEffectName;

    private ViewMenuItemBinding(View rootView, View grayOverlay, View indicatorSelected,
            ImageView ivDownload, ImageView ivItemMenu, ConstraintLayout mainContainer,
            ProgressBar pbDownloading, AutoSizeLabelView tvEffectName) {
        this.rootView = rootView;
        this.grayOverlay = grayOverlay;
        this.indicatorSelected = indicatorSelected;
        this.ivDownload = ivDownload;
        this.ivItemMenu = ivItemMenu;
        this.mainContainer = mainContainer;
        this.pbDownloading = pbDownloading;
        this.tvEffectName = tvEffectName;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * No single-argument overload exists: this layout can only be inflated into an existing
     * parent.
     */
    public static ViewMenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Checked up front because the layout is inflated into parent and parent is then bound, so
        // a null parent has nowhere to receive the views.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so its return value is
        // not needed; the lookups in bind then search parent for them.
        inflater.inflate(R.layout.view_menu_item, parent);
        return bind(parent);
    }

    public static ViewMenuItemBinding bind(View rootView) {
        int id;
        missingId: {
            // grayOverlay and indicatorSelected are stored as plain Views with no cast, so any
            // view type under these IDs is accepted.
            id = R.id.grayOverlay;
            View grayOverlay = ViewBindings.findChildViewById(rootView, id);
            if (grayOverlay == null) {
                break missingId;
            }

            id = R.id.indicatorSelected;
            View indicatorSelected = ViewBindings.findChildViewById(rootView, id);
            if (indicatorSelected == null) {
                break missingId;
            }

            id = R.id.ivDownload;
            ImageView ivDownload = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (ivDownload == null) {
                break missingId;
            }

            id = R.id.ivItemMenu;
            ImageView ivItemMenu = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (ivItemMenu == null) {
                break missingId;
            }

            id = R.id.mainContainer;
            ConstraintLayout mainContainer = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.pbDownloading;
            ProgressBar pbDownloading = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
            if (pbDownloading == null) {
                break missingId;
            }

            id = R.id.tvEffectName;
            AutoSizeLabelView tvEffectName = (AutoSizeLabelView)ViewBindings.findChildViewById(rootView, id);
            if (tvEffectName == null) {
                break missingId;
            }

            // rootView is passed through uncast, matching the View-typed root field.
            return new ViewMenuItemBinding(rootView, grayOverlay, indicatorSelected, ivDownload,
                    ivItemMenu, mainContainer, pbDownloading, tvEffectName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
