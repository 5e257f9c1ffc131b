/*
 * Binds the item_label layout: a FrameLayout root with four ImageViews, an AspectRatioFrameView
 * container and an overlay View. inflate produces the tree and forwards it to bind. bind checks
 * six ids in declaration order and returns the holder only when each is found; otherwise it
 * reports the first absent id by its resource name. All references are final and are set once by
 * the private constructor.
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

public final class ItemLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Child fields are public and final, so callers read the views directly with no further lookup
   * after binding.
   */
  @NonNull
  public final ImageView ivExclusiveLayout;

  @NonNull
  public final ImageView ivItemLabel;

  @NonNull
  public final ImageView ivProgressLabel;

  @NonNull
  public final ImageView ivStateDownLoadLabel;

  /**
   * The view under R.id.labelItem must be an AspectRatioFrameView; another class throws
   * ClassCastException during bind.
   */
  @NonNull
  public final AspectRatioFrameView labelItem;

  @NonNull
  public final View viewOverlayLabel;

  /**
   * Parameter order matches both the field order and the order of lookups in bind.
   */
  private ItemLabelBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivExclusiveLayout,
      @NonNull ImageView ivItemLabel, @NonNull ImageView ivProgressLabel,
      @NonNull ImageView ivStateDownLoadLabel, @NonNull AspectRatioFrameView labelItem,
      @NonNull View viewOverlayLabel) {
    this.rootView = rootView;
    this.ivExclusiveLayout = ivExclusiveLayout;
    this.ivItemLabel = ivItemLabel;
    this.ivProgressLabel = ivProgressLabel;
    this.ivStateDownLoadLabel = ivStateDownLoadLabel;
    this.labelItem = labelItem;
    this.viewOverlayLabel = viewOverlayLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root is detached and has no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // First of six checks; because id is assigned before each lookup, the value left at a break
      // always belongs to the lookup that failed.
      id = R.id.ivExclusiveLayout;
      ImageView ivExclusiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivExclusiveLayout == null) {
        break missingId;
      }

      id = R.id.ivItemLabel;
      ImageView ivItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLabel == null) {
        break missingId;
      }

      id = R.id.ivProgressLabel;
      ImageView ivProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressLabel == null) {
        break missingId;
      }

      id = R.id.ivStateDownLoadLabel;
      ImageView ivStateDownLoadLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDownLoadLabel == null) {
        break missingId;
      }

      id = R.id.labelItem;
      AspectRatioFrameView labelItem = ViewBindings.findChildViewById(rootView, id);
      if (labelItem == null) {
        break missingId;
      }

      id = R.id.viewOverlayLabel;
      // Last lookup; getting past it means all six children exist.
      View viewOverlayLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlayLabel == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout.
      return new ItemLabelBinding((FrameLayout) rootView, ivExclusiveLayout, ivItemLabel,
          ivProgressLabel, ivStateDownLoadLabel, labelItem, viewOverlayLabel);
    }
    // Example: with labelItem absent, the four earlier lookups succeed, the break leaves id at
    // R.id.labelItem, and this line resolves that id's name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
