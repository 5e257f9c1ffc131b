/*
 * Gives typed access to R.layout.item_multi_select_preview: an ImageView and an
 * AspectRatioFrameView found by id below the FrameLayout root, plus the root itself exposed as
 * multiSelectPreviewRoot. inflate builds the tree and calls bind. bind constructs the binding only
 * when both ids are present and otherwise throws a NullPointerException naming the first missing
 * one.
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

public final class ItemMultiSelectPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageMultiPreview;

  @NonNull
  public final AspectRatioFrameView multiSelectItemView;

  @NonNull
  public final FrameLayout multiSelectPreviewRoot;

  private ItemMultiSelectPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageMultiPreview, @NonNull AspectRatioFrameView multiSelectItemView,
      @NonNull FrameLayout multiSelectPreviewRoot) {
    this.rootView = rootView;
    this.imageMultiPreview = imageMultiPreview;
    this.multiSelectItemView = multiSelectItemView;
    this.multiSelectPreviewRoot = multiSelectPreviewRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiSelectPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiSelectPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams, and the attach step is explicit, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_multi_select_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiSelectPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; id keeps the last one tried for the error message.
    int id;
    // A break skips the return and carries the unresolved id down to the message lookup.
    missingId: {
      id = R.id.imageMultiPreview;
      ImageView imageMultiPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageMultiPreview == null) {
        break missingId;
      }

      id = R.id.multiSelectItemView;
      // A view with this id but of another class throws ClassCastException here rather than taking
      // the missing-view path.
      AspectRatioFrameView multiSelectItemView = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectItemView == null) {
        break missingId;
      }

      // This field is the root itself, cast rather than looked up, since the search covers only
      // descendants. A non-FrameLayout root fails here after both lookups succeed.
      FrameLayout multiSelectPreviewRoot = (FrameLayout) rootView;

      return new ItemMultiSelectPreviewBinding((FrameLayout) rootView, imageMultiPreview,
          multiSelectItemView, multiSelectPreviewRoot);
    }
    // The resource name makes the exception show which of the two ids was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
