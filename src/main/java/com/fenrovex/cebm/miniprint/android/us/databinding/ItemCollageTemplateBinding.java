/*
 * Inflates the item_collage_template layout, whose only bound view is its root FrameLayout. The
 * inflate overloads build it and attach it to a parent if asked, then bind wraps the root. No
 * child lookups happen, so no missing-id error can come from bind.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemCollageTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemPreviewCollageContainer;

  private ItemCollageTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout itemPreviewCollageContainer) {
    this.rootView = rootView;
    this.itemPreviewCollageContainer = itemPreviewCollageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated view for bind. Attaching is done
    // separately, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_collage_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageTemplateBinding bind(@NonNull View rootView) {
    // This explicit check and the cast below are the only ways bind can fail here. A
    // non-FrameLayout root throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout itemPreviewCollageContainer = (FrameLayout) rootView;

    // Root and itemPreviewCollageContainer are the same object.
    return new ItemCollageTemplateBinding((FrameLayout) rootView, itemPreviewCollageContainer);
  }
}
