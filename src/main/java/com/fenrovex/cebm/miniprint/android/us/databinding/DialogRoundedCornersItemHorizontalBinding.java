/*
 * Binds the dialog_rounded_corners_item_horizontal layout, whose FrameLayout root holds one
 * AutoSizeLabelView, tvAction. It can be used on its own through inflate.
 * DialogRoundedCornersBackgroundBinding instead passes an existing item view to bind, which finds
 * the label and fails if it is absent.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class DialogRoundedCornersItemHorizontalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoSizeLabelView tvAction;

  private DialogRoundedCornersItemHorizontalBinding(@NonNull FrameLayout rootView,
      @NonNull AutoSizeLabelView tvAction) {
    this.rootView = rootView;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoundedCornersItemHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoundedCornersItemHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so addView below can attach it only on request; parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_rounded_corners_item_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoundedCornersItemHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvAction;
      AutoSizeLabelView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      // Any view handed to bind must be a FrameLayout, otherwise this cast throws
      // ClassCastException even though tvAction was found.
      return new DialogRoundedCornersItemHorizontalBinding((FrameLayout) rootView, tvAction);
    }
    // tvAction is the only id checked, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
