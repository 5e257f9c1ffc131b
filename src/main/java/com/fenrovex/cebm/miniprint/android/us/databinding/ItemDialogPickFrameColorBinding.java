/*
 * Inflates the item_dialog_pick_frame_color layout and holds a typed reference to its single
 * required child, a FrameColorIndicatorView, alongside the root ConstraintLayout. inflate builds
 * and optionally attaches the view, and bind finds the child or throws.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.FrameColorIndicatorView;

public final class ItemDialogPickFrameColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameColorIndicatorView frameIndicatorColor;

  private ItemDialogPickFrameColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameColorIndicatorView frameIndicatorColor) {
    this.rootView = rootView;
    this.frameIndicatorColor = frameIndicatorColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogPickFrameColorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogPickFrameColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without being attached during inflation, so the inflated
    // view comes back. The following addView requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_dialog_pick_frame_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogPickFrameColorBinding bind(@NonNull View rootView) {
    int id;
    // The only failing path sets id to R.id.frameIndicatorColor. A layout lacking that view throws
    // "Missing required view with ID: <package>:id/frameIndicatorColor".
    missingId: {
      id = R.id.frameIndicatorColor;
      // The search covers the root's descendants, not the root itself. A match of a class other
      // than FrameColorIndicatorView throws ClassCastException on assignment.
      FrameColorIndicatorView frameIndicatorColor = ViewBindings.findChildViewById(rootView, id);
      if (frameIndicatorColor == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException after the
      // lookup has succeeded.
      return new ItemDialogPickFrameColorBinding((ConstraintLayout) rootView,
          frameIndicatorColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
