/*
 * Gives typed access to the frame_item layout, a FrameLayout root holding five required child
 * views. Both inflate methods end in bind, which checks each child id in order and exposes the
 * root twice, privately through getRoot and publicly as layout. The first missing id stops binding
 * with a NullPointerException that names it.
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

public final class FrameItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View grayOverlay;

  @NonNull
  public final ImageView imgItemFrame;

  @NonNull
  public final ImageView imgStateDownload;

  @NonNull
  public final ImageView imgStatusDelete;

  /**
   * Refers to the root FrameLayout itself, the same object that getRoot returns, rather than to a
   * child.
   */
  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final ImageView progressLoading;

  private FrameItemBinding(@NonNull FrameLayout rootView, @NonNull View grayOverlay,
      @NonNull ImageView imgItemFrame, @NonNull ImageView imgStateDownload,
      @NonNull ImageView imgStatusDelete, @NonNull FrameLayout layout,
      @NonNull ImageView progressLoading) {
    this.rootView = rootView;
    this.grayOverlay = grayOverlay;
    this.imgItemFrame = imgItemFrame;
    this.imgStateDownload = imgStateDownload;
    this.imgStatusDelete = imgStatusDelete;
    this.layout = layout;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the frame_item root rather than the
    // parent. Any attach is done by hand on the next lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.frame_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grayOverlay;
      View grayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (grayOverlay == null) {
        break missingId;
      }

      id = R.id.imgItemFrame;
      ImageView imgItemFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgItemFrame == null) {
        break missingId;
      }

      id = R.id.imgStateDownload;
      ImageView imgStateDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgStateDownload == null) {
        break missingId;
      }

      id = R.id.imgStatusDelete;
      ImageView imgStatusDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgStatusDelete == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a FrameLayout throws
      // ClassCastException only if the first four ids are all found; if imgItemFrame is missing,
      // the NullPointerException comes first.
      FrameLayout layout = (FrameLayout) rootView;

      // The resource id is progress_loading, though the field is progressLoading. The error
      // message therefore shows the snake_case name, for example <package>:id/progress_loading.
      id = R.id.progress_loading;
      ImageView progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      return new FrameItemBinding((FrameLayout) rootView, grayOverlay, imgItemFrame,
          imgStateDownload, imgStatusDelete, layout, progressLoading);
    }
    // Reached only through a break; id then holds the first id in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
