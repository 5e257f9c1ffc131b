/*
 * Binds the sticker category layout: a LinearLayout root with a close button, a delete area, a
 * trademark image and label, a sticker RecyclerView, and an included custom sticker menu. inflate
 * creates the view tree and passes it to bind, which looks each child up by ID in a fixed order.
 * It throws, naming the first missing ID, when a lookup returns null. The included menu gets its
 * own binding class, so its children are reached through viewMenuCustomSticker rather than as
 * fields here.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ViewStickerCategoryBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView btnClose;

    public final ImageView ivDelete;

    public final ImageView ivKittyTrademarkSticker;

    public final LinearLayout layoutDelete;

    public final RecyclerView rvStickers;

    /**
     * Same object as rootView; bind fills it from the root cast rather than from a lookup.
     */
    public final LinearLayout stickerCategoryrView;

    public final LabelView txtSpecialTrademarkSticker;

    /**
     * Nested binding, not a View: bind builds it by passing the view found under the
     * viewMenuCustomSticker ID to LayoutBasicMenuCustomStickerBinding.bind.
     */
    public final LayoutBasicMenuCustomStickerBinding viewMenuCustomSticker;

    private ViewStickerCategoryBinding(LinearLayout rootView, ImageView btnClose,
            ImageView ivDelete, ImageView ivKittyTrademarkSticker, LinearLayout layoutDelete,
            RecyclerView rvStickers, LinearLayout stickerCategoryrView,
            LabelView txtSpecialTrademarkSticker,
            LayoutBasicMenuCustomStickerBinding viewMenuCustomSticker) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.ivDelete = ivDelete;
        this.ivKittyTrademarkSticker = ivKittyTrademarkSticker;
        this.layoutDelete = layoutDelete;
        this.rvStickers = rvStickers;
        this.stickerCategoryrView = stickerCategoryrView;
        this.txtSpecialTrademarkSticker = txtSpecialTrademarkSticker;
        this.viewMenuCustomSticker = viewMenuCustomSticker;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewStickerCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewStickerCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_sticker_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewStickerCategoryBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btnClose;
            ImageView btnClose = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            ImageView ivDelete = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.ivKittyTrademarkSticker;
            ImageView ivKittyTrademarkSticker = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (ivKittyTrademarkSticker == null) {
                break missingId;
            }

            id = R.id.layoutDelete;
            LinearLayout layoutDelete = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if (layoutDelete == null) {
                break missingId;
            }

            id = R.id.rvStickers;
            RecyclerView rvStickers = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (rvStickers == null) {
                break missingId;
            }

            // Taken from the root cast; a root that is not a LinearLayout fails here with a
            // ClassCastException instead of the missing-view error.
            LinearLayout stickerCategoryrView = (LinearLayout) rootView;

            id = R.id.txtSpecialTrademarkSticker;
            LabelView txtSpecialTrademarkSticker = (LabelView)ViewBindings.findChildViewById(rootView, id);
            if (txtSpecialTrademarkSticker == null) {
                break missingId;
            }

            id = R.id.viewMenuCustomSticker;
            // Found as a plain View because it is only handed on to the nested binding's bind
            // below.
            View viewMenuCustomSticker = ViewBindings.findChildViewById(rootView, id);
            if (viewMenuCustomSticker == null) {
                break missingId;
            }
            // Runs only after the included view itself was found; checks on its children belong to
            // LayoutBasicMenuCustomStickerBinding.bind, and whatever that call throws is not
            // caught here.
            LayoutBasicMenuCustomStickerBinding binding_viewMenuCustomSticker = LayoutBasicMenuCustomStickerBinding.bind(viewMenuCustomSticker);

            return new ViewStickerCategoryBinding((LinearLayout) rootView, btnClose, ivDelete,
                    ivKittyTrademarkSticker, layoutDelete, rvStickers, stickerCategoryrView,
                    txtSpecialTrademarkSticker, binding_viewMenuCustomSticker);
        }
        // id still holds the ID of the lookup that broke out, so the message names the first
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
