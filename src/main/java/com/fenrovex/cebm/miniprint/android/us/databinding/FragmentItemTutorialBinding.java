/*
 * Binds fragment_item_tutorial, a FrameLayout root holding three ImageViews. Both inflate
 * overloads end in bind, which checks btnClose, image_background and progressTutorial in that
 * order and builds the instance only when all three exist.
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

public final class FragmentItemTutorialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final ImageView progressTutorial;

  private FragmentItemTutorialBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView imageBackground, @NonNull ImageView progressTutorial) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imageBackground = imageBackground;
    this.progressTutorial = progressTutorial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and drops its XML layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent leads to addView on parent, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_item_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if several children are missing the error names btnClose.
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // This resource entry, image_background, differs from the field name, and it also appears in
      // FragmentItemOverlayGuideBinding; the lookup stays within this rootView.
      id = R.id.image_background;
      ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.progressTutorial;
      ImageView progressTutorial = ViewBindings.findChildViewById(rootView, id);
      if (progressTutorial == null) {
        break missingId;
      }

      // The root is cast directly and must be a FrameLayout, otherwise ClassCastException.
      return new FragmentItemTutorialBinding((FrameLayout) rootView, btnClose, imageBackground,
          progressTutorial);
    }
    // For example, if btnClose and image_background resolve but progressTutorial does not, id
    // holds R.id.progressTutorial and the message ends in "id/progressTutorial".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
