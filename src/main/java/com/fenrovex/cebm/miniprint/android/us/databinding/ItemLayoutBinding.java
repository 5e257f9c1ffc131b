/*
 * Gives typed access to the views of R.layout.item_layout: six required children plus the
 * FrameLayout root. Both inflate overloads build the tree and pass its root to bind. bind resolves
 * each child by id and only then runs the private constructor, so every field is non-null once a
 * binding exists. bind also works on a root inflated elsewhere, as long as that root is a
 * FrameLayout and contains all six ids.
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

public final class ItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivExclusiveLayout;

  @NonNull
  public final ImageView ivItemLayout;

  @NonNull
  public final ImageView ivProgressLayout;

  @NonNull
  public final ImageView ivStateDownLoadLayout;

  @NonNull
  public final AspectRatioFrameView layoutItem;

  @NonNull
  public final View viewOverlayLayout;

  private ItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivExclusiveLayout, @NonNull ImageView ivItemLayout,
      @NonNull ImageView ivProgressLayout, @NonNull ImageView ivStateDownLoadLayout,
      @NonNull AspectRatioFrameView layoutItem, @NonNull View viewOverlayLayout) {
    this.rootView = rootView;
    this.ivExclusiveLayout = ivExclusiveLayout;
    this.ivItemLayout = ivItemLayout;
    this.ivProgressLayout = ivProgressLayout;
    this.ivStateDownLoadLayout = ivStateDownLoadLayout;
    this.layoutItem = layoutItem;
    this.viewOverlayLayout = viewOverlayLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, so the root's own
    // XML layout width and height are dropped until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that container without
    // attaching it. Attaching happens below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the last one tried for the error message.
    int id;
    // Any break skips the return below and lands on the name lookup, so only the first missing
    // child in this order is reported.
    missingId: {
      id = R.id.ivExclusiveLayout;
      // The search covers the root's descendants, not the root itself. A view with this id but
      // another type fails with ClassCastException here, not with the missing-view message.
      ImageView ivExclusiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivExclusiveLayout == null) {
        break missingId;
      }

      id = R.id.ivItemLayout;
      ImageView ivItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLayout == null) {
        break missingId;
      }

      id = R.id.ivProgressLayout;
      ImageView ivProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressLayout == null) {
        break missingId;
      }

      id = R.id.ivStateDownLoadLayout;
      ImageView ivStateDownLoadLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDownLoadLayout == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      AspectRatioFrameView layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.viewOverlayLayout;
      View viewOverlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlayLayout == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a FrameLayout passes every lookup and only
      // then fails with ClassCastException.
      return new ItemLayoutBinding((FrameLayout) rootView, ivExclusiveLayout, ivItemLayout,
          ivProgressLayout, ivStateDownLoadLayout, layoutItem, viewOverlayLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
