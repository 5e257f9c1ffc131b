/*
 * Binds the image-history preview dialog layout to typed fields through the same inflate-then-bind
 * path. inflate builds the tree from dialog_show_image_history, and bind resolves four child views
 * by ID, throwing with the first missing ID's name before the private constructor stores them. The
 * root ConstraintLayout is bound twice, as rootView and as viewBackgroundPreview.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.blur.BlurView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;

public final class DialogShowImageHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPrintPreview;

  @NonNull
  public final AspectRatioFrameView photoContainer;

  @NonNull
  public final ImageView photoPreview;

  /**
   * Typed as the app's BlurView, so bind fails with a ClassCastException if a view of a different
   * class carries this ID.
   */
  @NonNull
  public final BlurView previewImagePrinterScrim;

  @NonNull
  public final ConstraintLayout viewBackgroundPreview;

  private DialogShowImageHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPrintPreview, @NonNull AspectRatioFrameView photoContainer,
      @NonNull ImageView photoPreview, @NonNull BlurView previewImagePrinterScrim,
      @NonNull ConstraintLayout viewBackgroundPreview) {
    this.rootView = rootView;
    this.btnPrintPreview = btnPrintPreview;
    this.photoContainer = photoContainer;
    this.photoPreview = photoPreview;
    this.previewImagePrinterScrim = previewImagePrinterScrim;
    this.viewBackgroundPreview = viewBackgroundPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowImageHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowImageHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. When attachToParent is true, attaching happens through
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_show_image_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowImageHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block with id still set to the failing ID, which the code
    // after the block turns into the error message.
    missingId: {
      id = R.id.btnPrintPreview;
      ImageView btnPrintPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintPreview == null) {
        break missingId;
      }

      id = R.id.photoContainer;
      AspectRatioFrameView photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.photoPreview;
      ImageView photoPreview = ViewBindings.findChildViewById(rootView, id);
      if (photoPreview == null) {
        break missingId;
      }

      id = R.id.previewImagePrinterScrim;
      BlurView previewImagePrinterScrim = ViewBindings.findChildViewById(rootView, id);
      if (previewImagePrinterScrim == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, since findChildViewById only searches below
      // the root.
      ConstraintLayout viewBackgroundPreview = (ConstraintLayout) rootView;

      return new DialogShowImageHistoryBinding((ConstraintLayout) rootView, btnPrintPreview,
          photoContainer, photoPreview, previewImagePrinterScrim, viewBackgroundPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
