/*
 * Binds the item_frame_effect_what_new layout, which holds two parallel sets of views, one with a
 * Horizontal suffix and one with a Vertical suffix. Each set has an item image, a progress image,
 * a download-state image, an aspect-ratio container and an overlay view. inflate builds the tree
 * and delegates to bind. bind looks up all ten children in a fixed order and constructs the holder
 * only when every one is present. The public final fields then expose each child directly and are
 * fixed once the constructor runs.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameHorizontalView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;

public final class ItemFrameEffectWhatNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivItemHorizontal;

  @NonNull
  public final ImageView ivItemVertical;

  @NonNull
  public final ImageView ivProgressHorizontal;

  @NonNull
  public final ImageView ivProgressVertical;

  @NonNull
  public final ImageView ivStateDownLoadHorizontal;

  @NonNull
  public final ImageView ivStateDownLoadVertical;

  /**
   * Container for the horizontal set; the view under this id must be an
   * AspectRatioFrameHorizontalView or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AspectRatioFrameHorizontalView layoutItemHorizontal;

  /**
   * Container for the vertical set, typed as the plain AspectRatioFrameView rather than the
   * horizontal variant.
   */
  @NonNull
  public final AspectRatioFrameView layoutItemVertical;

  @NonNull
  public final View viewOverlayHorizontal;

  @NonNull
  public final View viewOverlayVertical;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ItemFrameEffectWhatNewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivItemHorizontal, @NonNull ImageView ivItemVertical,
      @NonNull ImageView ivProgressHorizontal, @NonNull ImageView ivProgressVertical,
      @NonNull ImageView ivStateDownLoadHorizontal, @NonNull ImageView ivStateDownLoadVertical,
      @NonNull AspectRatioFrameHorizontalView layoutItemHorizontal,
      @NonNull AspectRatioFrameView layoutItemVertical, @NonNull View viewOverlayHorizontal,
      @NonNull View viewOverlayVertical) {
    this.rootView = rootView;
    this.ivItemHorizontal = ivItemHorizontal;
    this.ivItemVertical = ivItemVertical;
    this.ivProgressHorizontal = ivProgressHorizontal;
    this.ivProgressVertical = ivProgressVertical;
    this.ivStateDownLoadHorizontal = ivStateDownLoadHorizontal;
    this.ivStateDownLoadVertical = ivStateDownLoadVertical;
    this.layoutItemHorizontal = layoutItemHorizontal;
    this.layoutItemVertical = layoutItemVertical;
    this.viewOverlayHorizontal = viewOverlayHorizontal;
    this.viewOverlayVertical = viewOverlayVertical;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFrameEffectWhatNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFrameEffectWhatNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root, but the tree is not attached
    // yet; a null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_frame_effect_what_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrameEffectWhatNewBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so the reported id is the first missing one: if
      // ivItemHorizontal is found but ivItemVertical is not, id holds R.id.ivItemVertical when the
      // block is left.
      id = R.id.ivItemHorizontal;
      ImageView ivItemHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (ivItemHorizontal == null) {
        break missingId;
      }

      id = R.id.ivItemVertical;
      ImageView ivItemVertical = ViewBindings.findChildViewById(rootView, id);
      if (ivItemVertical == null) {
        break missingId;
      }

      id = R.id.ivProgressHorizontal;
      ImageView ivProgressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressHorizontal == null) {
        break missingId;
      }

      id = R.id.ivProgressVertical;
      ImageView ivProgressVertical = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressVertical == null) {
        break missingId;
      }

      id = R.id.ivStateDownLoadHorizontal;
      ImageView ivStateDownLoadHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDownLoadHorizontal == null) {
        break missingId;
      }

      id = R.id.ivStateDownLoadVertical;
      ImageView ivStateDownLoadVertical = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDownLoadVertical == null) {
        break missingId;
      }

      id = R.id.layoutItemHorizontal;
      // The target type comes from the declaration; a view of another class under this id throws
      // ClassCastException instead of reaching the null check.
      AspectRatioFrameHorizontalView layoutItemHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemHorizontal == null) {
        break missingId;
      }

      id = R.id.layoutItemVertical;
      AspectRatioFrameView layoutItemVertical = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemVertical == null) {
        break missingId;
      }

      id = R.id.viewOverlayHorizontal;
      View viewOverlayHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlayHorizontal == null) {
        break missingId;
      }

      id = R.id.viewOverlayVertical;
      View viewOverlayVertical = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlayVertical == null) {
        break missingId;
      }

      // Reached only after all ten lookups have succeeded; the root cast requires the inflated
      // root to be a FrameLayout.
      return new ItemFrameEffectWhatNewBinding((FrameLayout) rootView, ivItemHorizontal,
          ivItemVertical, ivProgressHorizontal, ivProgressVertical, ivStateDownLoadHorizontal,
          ivStateDownLoadVertical, layoutItemHorizontal, layoutItemVertical, viewOverlayHorizontal,
          viewOverlayVertical);
    }
    // id still holds the value assigned just before the failing lookup, so the message names
    // exactly one view even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
