/*
 * Wraps item_print_history, whose root is a custom ItemImageView, giving typed access to two
 * ImageViews, a CheckBox and a LabelView. bind checks four child ids in order and throws on the
 * first one missing. The root also serves as itemView, so getRoot and itemView return the same
 * object.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.ItemImageView;

public final class ItemPrintHistoryBinding implements ViewBinding {
  @NonNull
  private final ItemImageView rootView;

  @NonNull
  public final ImageView imgMinus;

  @NonNull
  public final ImageView itemImage;

  /**
   * The same object as rootView, taken by casting rather than by id lookup, so it is never
   * reported missing.
   */
  @NonNull
  public final ItemImageView itemView;

  @NonNull
  public final CheckBox photoCheckbox;

  @NonNull
  public final LabelView photoNumSelected;

  private ItemPrintHistoryBinding(@NonNull ItemImageView rootView, @NonNull ImageView imgMinus,
      @NonNull ImageView itemImage, @NonNull ItemImageView itemView,
      @NonNull CheckBox photoCheckbox, @NonNull LabelView photoNumSelected) {
    this.rootView = rootView;
    this.imgMinus = imgMinus;
    this.itemImage = itemImage;
    this.itemView = itemView;
    this.photoCheckbox = photoCheckbox;
    this.photoNumSelected = photoNumSelected;
  }

  @Override
  @NonNull
  public ItemImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrintHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrintHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null,
    // since addView is called on it below.
    View root = inflater.inflate(R.layout.item_print_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrintHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.imgMinus;
      ImageView imgMinus = ViewBindings.findChildViewById(rootView, id);
      if (imgMinus == null) {
        break missingId;
      }

      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      // This cast comes after two lookups, so a root that is not an ItemImageView fails with
      // ClassCastException here, not with the missing-view message.
      ItemImageView itemView = (ItemImageView) rootView;

      id = R.id.photo_checkbox;
      CheckBox photoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (photoCheckbox == null) {
        break missingId;
      }

      id = R.id.photo_num_selected;
      LabelView photoNumSelected = ViewBindings.findChildViewById(rootView, id);
      if (photoNumSelected == null) {
        break missingId;
      }

      return new ItemPrintHistoryBinding((ItemImageView) rootView, imgMinus, itemImage, itemView,
          photoCheckbox, photoNumSelected);
    }
    // For example, if photo_checkbox is absent, id holds R.id.photo_checkbox and the message names
    // that id; photo_num_selected is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
