/*
 * Binds the item_label_edit layout, whose FrameLayout root contains an overlay View, three
 * ImageViews and two AspectRatioFrameView containers. inflate creates the tree and defers to bind.
 * bind looks up seven children by id, takes the root itself as layout, and constructs the holder
 * only when every lookup succeeds. rootView and layout therefore hold the same FrameLayout. A
 * missing child makes bind throw with the resource name of the first missing id.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;

public final class ItemLabelEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View grayOverlay;

  @NonNull
  public final ImageView imgFrame;

  @NonNull
  public final ImageView imgStateDownload;

  @NonNull
  public final ImageView ivExclusiveLayout;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final FrameLayout layout;

  /**
   * One of two containers of the same type; each has its own id and must be found for bind to
   * succeed.
   */
  @NonNull
  public final AspectRatioFrameView layoutContainer;

  @NonNull
  public final AspectRatioFrameView layoutItem;

  @NonNull
  public final ImageView progressLoading;

  /**
   * Private constructor, so the only way to obtain an instance is through bind.
   */
  private ItemLabelEditBinding(@NonNull FrameLayout rootView, @NonNull View grayOverlay,
      @NonNull ImageView imgFrame, @NonNull ImageView imgStateDownload,
      @NonNull ImageView ivExclusiveLayout, @NonNull FrameLayout layout,
      @NonNull AspectRatioFrameView layoutContainer, @NonNull AspectRatioFrameView layoutItem,
      @NonNull ImageView progressLoading) {
    this.rootView = rootView;
    this.grayOverlay = grayOverlay;
    this.imgFrame = imgFrame;
    this.imgStateDownload = imgStateDownload;
    this.ivExclusiveLayout = ivExclusiveLayout;
    this.layout = layout;
    this.layoutContainer = layoutContainer;
    this.layoutItem = layoutItem;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabelEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; whether the view is attached depends on
    // attachToParent below, and a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.item_label_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabelEditBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.grayOverlay;
      View grayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (grayOverlay == null) {
        break missingId;
      }

      id = R.id.imgFrame;
      ImageView imgFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame == null) {
        break missingId;
      }

      id = R.id.imgStateDownload;
      ImageView imgStateDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgStateDownload == null) {
        break missingId;
      }

      // The fourth lookup; any failure up to here leaves id at the failing lookup's value, so
      // later ids are never reported.
      id = R.id.ivExclusiveLayout;
      ImageView ivExclusiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivExclusiveLayout == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, because findChildViewById looks only below
      // the root; this step cannot break out of the block, but it throws ClassCastException for a
      // root that is not a FrameLayout.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.layoutContainer;
      AspectRatioFrameView layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      AspectRatioFrameView layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      // Last of the seven lookups; if only this one is absent, the message names
      // R.id.progress_loading.
      id = R.id.progress_loading;
      ImageView progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and layout refer to the same object.
      return new ItemLabelEditBinding((FrameLayout) rootView, grayOverlay, imgFrame,
          imgStateDownload, ivExclusiveLayout, layout, layoutContainer, layoutItem,
          progressLoading);
    }
    // Runs only after a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
