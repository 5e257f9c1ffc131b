/*
 * Gives typed access to the views of R.layout.item_layout_edit: six required children and the
 * FrameLayout root. The root is exposed twice, through getRoot and through the layout field.
 * inflate builds the tree and hands it to bind. bind looks the children up by id in a fixed order
 * and constructs the binding only when all are present; otherwise it throws a NullPointerException
 * naming the first missing id.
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
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;

public final class ItemLayoutEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View grayOverlay;

  @NonNull
  public final ImageView imgItemLayout;

  @NonNull
  public final ImageView imgStateDownload;

  @NonNull
  public final ImageView ivExclusiveLayout;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final AnimatingConstraintLayout layoutContainer;

  @NonNull
  public final ImageView progressLoading;

  private ItemLayoutEditBinding(@NonNull FrameLayout rootView, @NonNull View grayOverlay,
      @NonNull ImageView imgItemLayout, @NonNull ImageView imgStateDownload,
      @NonNull ImageView ivExclusiveLayout, @NonNull FrameLayout layout,
      @NonNull AnimatingConstraintLayout layoutContainer, @NonNull ImageView progressLoading) {
    this.rootView = rootView;
    this.grayOverlay = grayOverlay;
    this.imgItemLayout = imgItemLayout;
    this.imgStateDownload = imgStateDownload;
    this.ivExclusiveLayout = ivExclusiveLayout;
    this.layout = layout;
    this.layoutContainer = layoutContainer;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root whose XML layout parameters are dropped, leaving the caller to
    // decide where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams for the root. When attachToParent is true the
    // root is added to it explicitly, so the parent must not be null then.
    View root = inflater.inflate(R.layout.item_layout_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the last one tried for the error message.
    int id;
    // A break jumps past the return to the error lines, carrying whichever id was set just before
    // it.
    missingId: {
      id = R.id.grayOverlay;
      View grayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (grayOverlay == null) {
        break missingId;
      }

      id = R.id.imgItemLayout;
      ImageView imgItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgItemLayout == null) {
        break missingId;
      }

      id = R.id.imgStateDownload;
      ImageView imgStateDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgStateDownload == null) {
        break missingId;
      }

      id = R.id.ivExclusiveLayout;
      ImageView ivExclusiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivExclusiveLayout == null) {
        break missingId;
      }

      // This field is the root itself, which findChildViewById does not search, so the root is
      // cast instead. The cast comes after four lookups, so a missing grayOverlay is reported
      // before a wrong root type would be.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.layoutContainer;
      AnimatingConstraintLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      // The id is spelled progress_loading while the field is progressLoading; both name the same
      // view.
      id = R.id.progress_loading;
      ImageView progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // rootView and layout are the same object, so either reference reaches the root.
      return new ItemLayoutEditBinding((FrameLayout) rootView, grayOverlay, imgItemLayout,
          imgStateDownload, ivExclusiveLayout, layout, layoutContainer, progressLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
