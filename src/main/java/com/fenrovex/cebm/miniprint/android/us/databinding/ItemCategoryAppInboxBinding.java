/*
 * Binds a small category item whose FrameLayout root is also exposed as viewCategoryItem,
 * alongside one required LabelView. inflate creates the view tree and passes it to bind. bind
 * checks that the label exists, then wraps the label and the root together.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemCategoryAppInboxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LabelView tvCategoryItem;

  @NonNull
  public final FrameLayout viewCategoryItem;

  private ItemCategoryAppInboxBinding(@NonNull FrameLayout rootView,
      @NonNull LabelView tvCategoryItem, @NonNull FrameLayout viewCategoryItem) {
    this.rootView = rootView;
    this.tvCategoryItem = tvCategoryItem;
    // viewCategoryItem and rootView refer to the same FrameLayout instance.
    this.viewCategoryItem = viewCategoryItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryAppInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryAppInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category_app_inbox, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryAppInboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvCategoryItem;
      LabelView tvCategoryItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryItem == null) {
        break missingId;
      }

      // The container needs no lookup because it is the root itself. The cast cannot miss, but it
      // throws a ClassCastException if the root is not a FrameLayout.
      FrameLayout viewCategoryItem = (FrameLayout) rootView;

      return new ItemCategoryAppInboxBinding((FrameLayout) rootView, tvCategoryItem,
          viewCategoryItem);
    }
    // Control arrives here only through break. id is then R.id.tvCategoryItem, the only id this
    // method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
