/*
 * Binds the item_image_queue layout, whose root is an ItemImageView containing a FrameLayout and
 * two ImageViews. inflate builds the tree and calls bind. bind resolves the three children by id,
 * takes the root itself as itemView, and constructs the holder only when all three are found. As a
 * result rootView and itemView refer to the same object.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.ItemImageView;

/**
 * View binding for item_image_queue.xml
 */
public final class ItemImageQueueBinding implements ViewBinding {
  @NonNull
  private final ItemImageView rootView;

  @NonNull
  public final FrameLayout imageClone;

  @NonNull
  public final ImageView itemImage;

  /**
   * Same object as rootView, which getRoot also returns; it is not a separate child view.
   */
  @NonNull
  public final ItemImageView itemView;

  @NonNull
  public final ImageView statusPrintImage;

  private ItemImageQueueBinding(@NonNull ItemImageView rootView,
      @NonNull FrameLayout imageClone, @NonNull ImageView itemImage, @NonNull ItemImageView itemView,
      @NonNull ImageView statusPrintImage) {
    this.rootView = rootView;
    this.imageClone = imageClone;
    this.itemImage = itemImage;
    this.itemView = itemView;
    this.statusPrintImage = statusPrintImage;
  }

  @Override
  @NonNull
  public ItemImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation and before bind, so parent gains the view even if bind
    // then throws.
    View root = inflater.inflate(R.layout.item_image_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageQueueBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Ids here use underscore names, unlike the camelCase fields they fill.
      id = R.id.image_clone;
      FrameLayout imageClone = ViewBindings.findChildViewById(rootView, id);
      if (imageClone == null) {
        break missingId;
      }

      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      // The root is not looked up because findChildViewById searches only below it; this step
      // cannot break out of the block, but it throws ClassCastException if the root is not an
      // ItemImageView.
      ItemImageView itemView = (ItemImageView) rootView;

      id = R.id.status_print_image;
      ImageView statusPrintImage = ViewBindings.findChildViewById(rootView, id);
      if (statusPrintImage == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so the same instance fills both
      // rootView and itemView.
      return new ItemImageQueueBinding((ItemImageView) rootView, imageClone, itemImage, itemView,
          statusPrintImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
