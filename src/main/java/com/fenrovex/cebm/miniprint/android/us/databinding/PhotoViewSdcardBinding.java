/*
 * Binds the photo_view_sdcard layout, rooted at a SquareRelativeLayout, to typed fields for a
 * checkbox, an image, a selection label and a remove image. inflate builds the tree detached, adds
 * it to parent only when asked, and hands the root to bind. bind casts the root first and then
 * performs four id lookups, so a root of the wrong type fails with ClassCastException before any
 * lookup.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class PhotoViewSdcardBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  /**
   * Same object as rootView; bind passes the one cast root for both.
   */
  @NonNull
  public final SquareRelativeLayout parentView;

  @NonNull
  public final CheckBox photoCheckbox;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final AutoSizeLabelView photoNumSelected;

  @NonNull
  public final ImageView photoRemoveImage;

  private PhotoViewSdcardBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull SquareRelativeLayout parentView, @NonNull CheckBox photoCheckbox,
      @NonNull ImageView photoImageView, @NonNull AutoSizeLabelView photoNumSelected,
      @NonNull ImageView photoRemoveImage) {
    this.rootView = rootView;
    this.parentView = parentView;
    this.photoCheckbox = photoCheckbox;
    this.photoImageView = photoImageView;
    this.photoNumSelected = photoNumSelected;
    this.photoRemoveImage = photoRemoveImage;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewSdcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewSdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout parameters; addView is called separately and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.photo_view_sdcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewSdcardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // Done before id is first assigned; the cast either succeeds or throws, and never reaches
      // the break path, so the error message below always has an id from a lookup.
      SquareRelativeLayout parentView = (SquareRelativeLayout) rootView;

      id = R.id.photo_checkbox;
      // Of the views PhotoViewBinding requires, this binding shares photo_image_view,
      // photo_num_selected and photo_remove_image, and adds photo_checkbox.
      CheckBox photoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (photoCheckbox == null) {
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

      return new PhotoViewSdcardBinding((SquareRelativeLayout) rootView, parentView, photoCheckbox,
          photoImageView, photoNumSelected, photoRemoveImage);
    }
    // Names the first missing id; for example, a tree lacking only photo_checkbox reports it
    // without checking the other three.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
