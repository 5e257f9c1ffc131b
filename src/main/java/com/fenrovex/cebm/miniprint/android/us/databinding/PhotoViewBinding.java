/*
 * Binds the photo_view layout, rooted at a SquareRelativeLayout, to typed fields for six child
 * image and label views plus the root. inflate creates the tree detached, adds it with addView
 * only when asked, and passes the root to bind. bind looks up the six children by id and fails on
 * the first one missing. parentView is not looked up: it is the root itself, so parentView and
 * getRoot return the same object.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class PhotoViewBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView ivSelectImage;

  /**
   * Always the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final SquareRelativeLayout parentView;

  @NonNull
  public final ImageView photoBorderImage;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final AutoSizeLabelView photoNumSelected;

  @NonNull
  public final ImageView photoRemoveImage;

  @NonNull
  public final AutoSizeLabelView preCutStickerTitle;

  private PhotoViewBinding(@NonNull SquareRelativeLayout rootView, @NonNull ImageView ivSelectImage,
      @NonNull SquareRelativeLayout parentView, @NonNull ImageView photoBorderImage,
      @NonNull ImageView photoImageView, @NonNull AutoSizeLabelView photoNumSelected,
      @NonNull ImageView photoRemoveImage, @NonNull AutoSizeLabelView preCutStickerTitle) {
    this.rootView = rootView;
    this.ivSelectImage = ivSelectImage;
    this.parentView = parentView;
    this.photoBorderImage = photoBorderImage;
    this.photoImageView = photoImageView;
    this.photoNumSelected = photoNumSelected;
    this.photoRemoveImage = photoRemoveImage;
    this.preCutStickerTitle = preCutStickerTitle;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters for the root here; with attachToParent true a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.ivSelectImage;
      ImageView ivSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectImage == null) {
        break missingId;
      }

      // The root is cast between lookups. If rootView is not a SquareRelativeLayout, this throws
      // ClassCastException after ivSelectImage was found and before the remaining five lookups
      // run.
      SquareRelativeLayout parentView = (SquareRelativeLayout) rootView;

      id = R.id.photo_border_image;
      ImageView photoBorderImage = ViewBindings.findChildViewById(rootView, id);
      if (photoBorderImage == null) {
        break missingId;
      }

      id = R.id.photo_image_view;
      ImageView photoImageView = ViewBindings.findChildViewById(rootView, id);
      if (photoImageView == null) {
        break missingId;
      }

      id = R.id.photo_num_selected;
      AutoSizeLabelView photoNumSelected = ViewBindings.findChildViewById(rootView, id);
      if (photoNumSelected == null) {
        break missingId;
      }

      id = R.id.photo_remove_image;
      ImageView photoRemoveImage = ViewBindings.findChildViewById(rootView, id);
      if (photoRemoveImage == null) {
        break missingId;
      }

      id = R.id.preCut_sticker_title;
      AutoSizeLabelView preCutStickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (preCutStickerTitle == null) {
        break missingId;
      }

      // All six lookups have succeeded; casting the root again yields the same object already held
      // in parentView.
      return new PhotoViewBinding((SquareRelativeLayout) rootView, ivSelectImage, parentView,
          photoBorderImage, photoImageView, photoNumSelected, photoRemoveImage, preCutStickerTitle);
    }
    // Runs only after a break and names the first missing view; for example, a layout without
    // photo_remove_image passes four lookups and reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
