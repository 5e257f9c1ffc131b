/*
 * Binds the item_sticker layout, whose root is a SquareRelativeLayout, to three ImageViews and a
 * SquareImageView. Inflation creates the root and hands it to bind. bind checks the four children
 * in field order and builds the binding only when all of them exist; otherwise it throws, naming
 * the absent ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareImageView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class ItemStickerBinding implements ViewBinding {
  /**
   * Typed as SquareRelativeLayout, so getRoot returns that type and callers need no cast.
   */
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final SquareImageView ivSticker;

  /**
   * Filled from R.id.progress_loading. The field name and the resource name differ in style, so
   * search by the resource name when editing the layout.
   */
  @NonNull
  public final ImageView progressLoading;

  private ItemStickerBinding(@NonNull SquareRelativeLayout rootView, @NonNull ImageView ivDownload,
      @NonNull ImageView ivSelect, @NonNull SquareImageView ivSticker,
      @NonNull ImageView progressLoading) {
    this.rootView = rootView;
    this.ivDownload = ivDownload;
    this.ivSelect = ivSelect;
    this.ivSticker = ivSticker;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is the layout's own root. Parent, if given, only
    // supplies layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it holds the ID of the child that was null.
    int id;
    missingId: {
      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ivSticker;
      SquareImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ImageView progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The root must be a SquareRelativeLayout, or this cast throws ClassCastException even when
      // all four children were found.
      return new ItemStickerBinding((SquareRelativeLayout) rootView, ivDownload, ivSelect, ivSticker,
          progressLoading);
    }
    // For example, if ivDownload and ivSelect were found but ivSticker was not, id is
    // R.id.ivSticker and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
