/*
 * Gives typed access to the item_aditional_horizotal_menu_view layout: a FrameLayout root and one
 * ImageView inside it. bind takes the root by a cast, which also fills
 * containerAdditionalHorizontalView, and then looks up the single child. It throws
 * NullPointerException when that child's id is absent.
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

public final class ItemAditionalHorizotalMenuViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerAdditionalHorizontalView;

  @NonNull
  public final ImageView ivAdditionalHorizontalMenu;

  private ItemAditionalHorizotalMenuViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerAdditionalHorizontalView,
      @NonNull ImageView ivAdditionalHorizontalMenu) {
    this.rootView = rootView;
    this.containerAdditionalHorizontalView = containerAdditionalHorizontalView;
    this.ivAdditionalHorizontalMenu = ivAdditionalHorizontalMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAditionalHorizotalMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAditionalHorizotalMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is this item's root. The parent, when
    // given, only supplies LayoutParams unless attachToParent asks for a manual addView.
    View root = inflater.inflate(R.layout.item_aditional_horizotal_menu_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAditionalHorizotalMenuViewBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup. A root of the wrong type therefore throws
    // ClassCastException even when ivAdditionalHorizontalMenu is also missing.
    FrameLayout containerAdditionalHorizontalView = (FrameLayout) rootView;

    int id;
    missingId: {
      // The only lookup, so on failure the message always names ivAdditionalHorizontalMenu.
      id = R.id.ivAdditionalHorizontalMenu;
      ImageView ivAdditionalHorizontalMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivAdditionalHorizontalMenu == null) {
        break missingId;
      }

      return new ItemAditionalHorizotalMenuViewBinding((FrameLayout) rootView,
          containerAdditionalHorizontalView, ivAdditionalHorizontalMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
