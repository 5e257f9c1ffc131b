/*
 * Binds the dialog_rounded_corners_item_vertical layout, a FrameLayout root wrapping a single
 * AutoSizeLabelView named tvAction. DialogRoundedCornersBackgroundBinding calls bind on each of
 * its btnVer2 to btnVer4 item views. inflate also creates the tree directly and attaches it to a
 * parent on request.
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

public final class DialogRoundedCornersItemVerticalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoSizeLabelView tvAction;

  private DialogRoundedCornersItemVerticalBinding(@NonNull FrameLayout rootView,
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
  public static DialogRoundedCornersItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoundedCornersItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView below does the attaching when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rounded_corners_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoundedCornersItemVerticalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvAction;
      AutoSizeLabelView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      // The root is cast to FrameLayout after the label lookup, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new DialogRoundedCornersItemVerticalBinding((FrameLayout) rootView, tvAction);
    }
    // With tvAction the sole required child, the message always ends id/tvAction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
