/*
 * Gives typed access to the views of R.layout.item_layout_template through eleven final fields:
 * the FrameLayout root, also exposed as containerItemLayoutView, and nine descendants found by id.
 * Either inflate overload creates the tree and calls bind. bind fails fast with a
 * NullPointerException on the first absent id, so a constructed binding never holds a null view.
 * Its ids and field types match ItemLayoutPreviewBinding except relativeLayoutLayoutOverlay, which
 * here is a RelativeLayout.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;

public final class ItemLayoutTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerItemLayoutView;

  @NonNull
  public final ImageView itemPreviewLayout;

  @NonNull
  public final ImageView itemPreviewLayoutOverlay;

  @NonNull
  public final ImageView ivExclusiveLayout;

  @NonNull
  public final ImageView ivExclusiveLayoutOverlay;

  @NonNull
  public final AnimatingConstraintLayout layoutTemplateView;

  @NonNull
  public final RelativeLayout relativeLayoutLayout;

  @NonNull
  public final RelativeLayout relativeLayoutLayoutOverlay;

  @NonNull
  public final View selectedBackgroundLayout;

  @NonNull
  public final RelativeLayout viewDeleteImage;

  private ItemLayoutTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerItemLayoutView, @NonNull ImageView itemPreviewLayout,
      @NonNull ImageView itemPreviewLayoutOverlay, @NonNull ImageView ivExclusiveLayout,
      @NonNull ImageView ivExclusiveLayoutOverlay,
      @NonNull AnimatingConstraintLayout layoutTemplateView,
      @NonNull RelativeLayout relativeLayoutLayout,
      @NonNull RelativeLayout relativeLayoutLayoutOverlay, @NonNull View selectedBackgroundLayout,
      @NonNull RelativeLayout viewDeleteImage) {
    this.rootView = rootView;
    this.containerItemLayoutView = containerItemLayoutView;
    this.itemPreviewLayout = itemPreviewLayout;
    this.itemPreviewLayoutOverlay = itemPreviewLayoutOverlay;
    this.ivExclusiveLayout = ivExclusiveLayout;
    this.ivExclusiveLayoutOverlay = ivExclusiveLayoutOverlay;
    this.layoutTemplateView = layoutTemplateView;
    this.relativeLayoutLayout = relativeLayoutLayout;
    this.relativeLayoutLayoutOverlay = relativeLayoutLayoutOverlay;
    this.selectedBackgroundLayout = selectedBackgroundLayout;
    this.viewDeleteImage = viewDeleteImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not turned into LayoutParams and
    // the caller must size it when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs LayoutParams creation here. The explicit addView below means a null
    // parent with attachToParent true fails.
    View root = inflater.inflate(R.layout.item_layout_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutTemplateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the last one tried for the error message.
    int id;
    // Each break leaves this block early, skipping the constructor call, with id holding the
    // lookup that came back null.
    missingId: {
      // The root is cast before any child lookup, so a root of another class throws
      // ClassCastException first. This field and rootView end up as the same FrameLayout.
      FrameLayout containerItemLayoutView = (FrameLayout) rootView;

      id = R.id.itemPreviewLayout;
      // findChildViewById searches below the root only. A view found with the wrong class throws
      // ClassCastException at this assignment.
      ImageView itemPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewLayout == null) {
        break missingId;
      }

      id = R.id.itemPreviewLayoutOverlay;
      ImageView itemPreviewLayoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewLayoutOverlay == null) {
        break missingId;
      }

      id = R.id.ivExclusiveLayout;
      ImageView ivExclusiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivExclusiveLayout == null) {
        break missingId;
      }

      id = R.id.ivExclusiveLayoutOverlay;
      ImageView ivExclusiveLayoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivExclusiveLayoutOverlay == null) {
        break missingId;
      }

      id = R.id.layoutTemplateView;
      AnimatingConstraintLayout layoutTemplateView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTemplateView == null) {
        break missingId;
      }

      id = R.id.relativeLayoutLayout;
      RelativeLayout relativeLayoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayoutLayoutOverlay;
      // RelativeLayout here, where the preview binding expects AnimatingConstraintLayout for the
      // same id. Each layout must keep its own view class for these casts to succeed.
      RelativeLayout relativeLayoutLayoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLayoutOverlay == null) {
        break missingId;
      }

      id = R.id.selectedBackgroundLayout;
      View selectedBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedBackgroundLayout == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all nine ids resolved.
      id = R.id.viewDeleteImage;
      RelativeLayout viewDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteImage == null) {
        break missingId;
      }

      // Parameters are positional and several share a type, such as the four ImageViews. A
      // reordering mistake compiles but wires fields to the wrong views.
      return new ItemLayoutTemplateBinding((FrameLayout) rootView, containerItemLayoutView,
          itemPreviewLayout, itemPreviewLayoutOverlay, ivExclusiveLayout, ivExclusiveLayoutOverlay,
          layoutTemplateView, relativeLayoutLayout, relativeLayoutLayoutOverlay,
          selectedBackgroundLayout, viewDeleteImage);
    }
    // Turns the int id into its package:id/name form for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
