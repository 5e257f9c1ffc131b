/*
 * Inflates the item_color layout and holds typed references to its four required views: a
 * CircleView, an ImageView, and two border views. The inflate overloads create the tree, attach it
 * to a parent if asked, and delegate to bind. bind looks up each child in turn and aborts on the
 * first that is missing. The root FrameLayout is kept only as the value getRoot returns.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.CircleView;

public final class ItemColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleView imageViewItemColor;

  @NonNull
  public final ImageView imageViewItemColorWheel;

  @NonNull
  public final View viewBorderDefault;

  @NonNull
  public final View viewBorderSelect;

  private ItemColorBinding(@NonNull FrameLayout rootView,
      @NonNull CircleView imageViewItemColor, @NonNull ImageView imageViewItemColorWheel,
      @NonNull View viewBorderDefault, @NonNull View viewBorderSelect) {
    this.rootView = rootView;
    this.imageViewItemColor = imageViewItemColor;
    this.imageViewItemColorWheel = imageViewItemColorWheel;
    this.viewBorderDefault = viewBorderDefault;
    this.viewBorderSelect = viewBorderSelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params, and the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root correct layout params but returns the
    // inflated view itself. Attachment then happens through addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is imageViewItemColor, imageViewItemColorWheel, viewBorderDefault,
    // viewBorderSelect. id tracks the current one so a break reports it. If the first three exist
    // but viewBorderSelect does not, the message names <package>:id/viewBorderSelect.
    missingId: {
      id = R.id.imageViewItemColor;
      // findChildViewById assigns to the declared type without a check. A child of a different
      // class surfaces as ClassCastException at this assignment rather than as null.
      CircleView imageViewItemColor = ViewBindings.findChildViewById(rootView, id);
      if (imageViewItemColor == null) {
        break missingId;
      }

      id = R.id.imageViewItemColorWheel;
      ImageView imageViewItemColorWheel = ViewBindings.findChildViewById(rootView, id);
      if (imageViewItemColorWheel == null) {
        break missingId;
      }

      id = R.id.viewBorderDefault;
      View viewBorderDefault = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderDefault == null) {
        break missingId;
      }

      id = R.id.viewBorderSelect;
      View viewBorderSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderSelect == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups succeed. A non-FrameLayout root then
      // throws ClassCastException.
      return new ItemColorBinding((FrameLayout) rootView, imageViewItemColor,
          imageViewItemColorWheel, viewBorderDefault, viewBorderSelect);
    }
    // getResourceName turns the failing id into a readable package:id/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
