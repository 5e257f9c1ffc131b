/*
 * Inflates or binds a ConstraintLayout-rooted layout and exposes fourteen child views. Five of
 * them are RelativeLayout containers and nine are plain Views, named after edges, corners and the
 * center. Both inflate overloads feed into bind. bind resolves every ID in alphabetical field
 * order and builds the instance only if all fourteen are present. Otherwise it throws with the
 * first missing view's name.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

/**
 * Immutable after construction. Callers read the public fields directly to reach the views.
 */
public final class PartialColorFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomControl;

  /**
   * The plain View fields carry no subtype, so callers must cast them themselves if they need
   * anything beyond the View API.
   */
  @NonNull
  public final View bottomFrame;

  @NonNull
  public final View bottomLeftControl;

  @NonNull
  public final View bottomRightControl;

  @NonNull
  public final RelativeLayout buttonColorPicker;

  @NonNull
  public final View centerFrame;

  @NonNull
  public final RelativeLayout leftControl;

  @NonNull
  public final View leftFrame;

  @NonNull
  public final RelativeLayout rightControl;

  @NonNull
  public final View rightFrame;

  @NonNull
  public final RelativeLayout topControl;

  @NonNull
  public final View topFrame;

  @NonNull
  public final View topLeftControl;

  @NonNull
  public final View topRightControl;

  /**
   * Private. bind calls it only after every lookup has returned non-null.
   */
  private PartialColorFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomControl, @NonNull View bottomFrame,
      @NonNull View bottomLeftControl, @NonNull View bottomRightControl,
      @NonNull RelativeLayout buttonColorPicker, @NonNull View centerFrame,
      @NonNull RelativeLayout leftControl, @NonNull View leftFrame,
      @NonNull RelativeLayout rightControl, @NonNull View rightFrame,
      @NonNull RelativeLayout topControl, @NonNull View topFrame,
      @NonNull View topLeftControl, @NonNull View topRightControl) {
    this.rootView = rootView;
    this.bottomControl = bottomControl;
    this.bottomFrame = bottomFrame;
    this.bottomLeftControl = bottomLeftControl;
    this.bottomRightControl = bottomRightControl;
    this.buttonColorPicker = buttonColorPicker;
    this.centerFrame = centerFrame;
    this.leftControl = leftControl;
    this.leftFrame = leftFrame;
    this.rightControl = rightControl;
    this.rightFrame = rightFrame;
    this.topControl = topControl;
    this.topFrame = topFrame;
    this.topLeftControl = topLeftControl;
    this.topRightControl = topRightControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialColorFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialColorFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps the returned View as this layout's ConstraintLayout root.
    // With attachToParent true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.partial_color_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialColorFrameBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block. For example, if the first four
    // lookups succeed and buttonColorPicker fails, id equals R.id.buttonColorPicker at the throw
    // below.
    missingId: {
      id = R.id.bottomControl;
      RelativeLayout bottomControl = ViewBindings.findChildViewById(rootView, id);
      if (bottomControl == null) {
        break missingId;
      }

      id = R.id.bottomFrame;
      // The declared type is View, so any view class with this ID in the layout satisfies the
      // lookup. Typed fields such as RelativeLayout rely on the layout declaring the matching
      // class.
      View bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.bottomLeftControl;
      View bottomLeftControl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftControl == null) {
        break missingId;
      }

      id = R.id.bottomRightControl;
      View bottomRightControl = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightControl == null) {
        break missingId;
      }

      id = R.id.buttonColorPicker;
      RelativeLayout buttonColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonColorPicker == null) {
        break missingId;
      }

      id = R.id.centerFrame;
      View centerFrame = ViewBindings.findChildViewById(rootView, id);
      if (centerFrame == null) {
        break missingId;
      }

      id = R.id.leftControl;
      RelativeLayout leftControl = ViewBindings.findChildViewById(rootView, id);
      if (leftControl == null) {
        break missingId;
      }

      id = R.id.leftFrame;
      View leftFrame = ViewBindings.findChildViewById(rootView, id);
      if (leftFrame == null) {
        break missingId;
      }

      id = R.id.rightControl;
      RelativeLayout rightControl = ViewBindings.findChildViewById(rootView, id);
      if (rightControl == null) {
        break missingId;
      }

      id = R.id.rightFrame;
      View rightFrame = ViewBindings.findChildViewById(rootView, id);
      if (rightFrame == null) {
        break missingId;
      }

      id = R.id.topControl;
      RelativeLayout topControl = ViewBindings.findChildViewById(rootView, id);
      if (topControl == null) {
        break missingId;
      }

      id = R.id.topFrame;
      View topFrame = ViewBindings.findChildViewById(rootView, id);
      if (topFrame == null) {
        break missingId;
      }

      id = R.id.topLeftControl;
      View topLeftControl = ViewBindings.findChildViewById(rootView, id);
      if (topLeftControl == null) {
        break missingId;
      }

      id = R.id.topRightControl;
      View topRightControl = ViewBindings.findChildViewById(rootView, id);
      if (topRightControl == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new PartialColorFrameBinding((ConstraintLayout) rootView, bottomControl, bottomFrame,
          bottomLeftControl, bottomRightControl, buttonColorPicker, centerFrame, leftControl,
          leftFrame, rightControl, rightFrame, topControl, topFrame, topLeftControl,
          topRightControl);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
