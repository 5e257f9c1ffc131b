/*
 * Holds typed references to the views of the thumbnail item layout, whose root is a
 * SquareRelativeHeightLayout holding a photo ImageView and a remove ImageView. Both inflate
 * overloads end in bind. bind looks up each child by ID and either returns a fully populated
 * instance or throws, so every public field is non-null once an instance exists.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeHeightLayout;

public final class ItemThumbnailBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeHeightLayout rootView;

  @NonNull
  public final ImageView ivThumbnailPhoto;

  @NonNull
  public final ImageView ivThumbnailRemove;

  /**
   * Same object as the root view, taken by cast rather than by lookup.
   */
  @NonNull
  public final SquareRelativeHeightLayout thumbnailView;

  private ItemThumbnailBinding(@NonNull SquareRelativeHeightLayout rootView,
      @NonNull ImageView ivThumbnailPhoto, @NonNull ImageView ivThumbnailRemove,
      @NonNull SquareRelativeHeightLayout thumbnailView) {
    this.rootView = rootView;
    this.ivThumbnailPhoto = ivThumbnailPhoto;
    this.ivThumbnailRemove = ivThumbnailRemove;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public SquareRelativeHeightLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the view layout params from parent while
    // still returning the inflated view rather than parent. Attaching is left to addView, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThumbnailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the ID of the first absent view. For
    // example, if only ivThumbnailRemove is absent, the exception message names ivThumbnailRemove.
    missingId: {
      id = R.id.ivThumbnailPhoto;
      ImageView ivThumbnailPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnailPhoto == null) {
        break missingId;
      }

      id = R.id.ivThumbnailRemove;
      ImageView ivThumbnailRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnailRemove == null) {
        break missingId;
      }

      SquareRelativeHeightLayout thumbnailView = (SquareRelativeHeightLayout) rootView;

      return new ItemThumbnailBinding((SquareRelativeHeightLayout) rootView, ivThumbnailPhoto,
          ivThumbnailRemove, thumbnailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
