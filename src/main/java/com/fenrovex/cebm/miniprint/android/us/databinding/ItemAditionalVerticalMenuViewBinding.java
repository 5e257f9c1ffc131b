/*
 * Wraps one inflated layout and exposes its views as typed final fields, so callers avoid repeated
 * lookups. Both inflate overloads inflate the layout and hand its root to bind. Callers can also
 * call bind directly on a view inflated elsewhere. bind looks up the single required image view
 * and fails fast when it is absent. The root FrameLayout also serves as the container field, so
 * the two fields point at one view.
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

public final class ItemAditionalVerticalMenuViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerAdditionalVerticalView;

  @NonNull
  public final ImageView ivAdditionalVerticalMenu;

  private ItemAditionalVerticalMenuViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerAdditionalVerticalView,
      @NonNull ImageView ivAdditionalVerticalMenu) {
    this.rootView = rootView;
    // This is the same object as rootView, because bind passes the cast root for both arguments.
    this.containerAdditionalVerticalView = containerAdditionalVerticalView;
    this.ivAdditionalVerticalMenu = ivAdditionalVerticalMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAditionalVerticalMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAditionalVerticalMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. The view is added below only when attachToParent is true, and then
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_aditional_vertical_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAditionalVerticalMenuViewBinding bind(@NonNull View rootView) {
    // The layout's top view must be a FrameLayout; any other type fails here with a
    // ClassCastException.
    FrameLayout containerAdditionalVerticalView = (FrameLayout) rootView;

    ImageView ivAdditionalVerticalMenu = ViewBindings.findChildViewById(rootView, R.id.ivAdditionalVerticalMenu);
    // A missing image view ends binding with a NullPointerException whose message carries the
    // resource name of the id.
    if (ivAdditionalVerticalMenu == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.ivAdditionalVerticalMenu);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemAditionalVerticalMenuViewBinding((FrameLayout) rootView,
        containerAdditionalVerticalView, ivAdditionalVerticalMenu);
  }
}
