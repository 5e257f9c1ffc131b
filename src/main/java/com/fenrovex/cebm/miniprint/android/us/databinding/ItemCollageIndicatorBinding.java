/*
 * Inflates the item_collage_indicator layout and holds typed references to its views. The inflate
 * overloads build the view tree, attach it to a parent if asked, and pass the root to bind. bind
 * finds the required text view and fails if it is absent. The root FrameLayout also serves as
 * itemCollageIndicatorContainer, so that field and getRoot return the same view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemCollageIndicatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemCollageIndicatorContainer;

  @NonNull
  public final TextView tvCollageIndicator;

  private ItemCollageIndicatorBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout itemCollageIndicatorContainer,
      @NonNull TextView tvCollageIndicator) {
    this.rootView = rootView;
    this.itemCollageIndicatorContainer = itemCollageIndicatorContainer;
    this.tvCollageIndicator = tvCollageIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container supplies layout params to the root, and the root stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params and returns the
    // inflated view rather than the parent. The manual addView then attaches it, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_collage_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id holding the lookup that failed. For example, if tvCollageIndicator is
    // missing, the message names <package>:id/tvCollageIndicator.
    missingId: {
      // The root is cast, not looked up. A root that is not a FrameLayout throws
      // ClassCastException here, before any id check.
      FrameLayout itemCollageIndicatorContainer = (FrameLayout) rootView;

      id = R.id.tvCollageIndicator;
      TextView tvCollageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvCollageIndicator == null) {
        break missingId;
      }

      return new ItemCollageIndicatorBinding((FrameLayout) rootView, itemCollageIndicatorContainer,
          tvCollageIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
