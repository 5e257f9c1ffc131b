/*
 * Inflates the item_font_effect layout, whose root is a SquareRelativeLayout, and exposes four
 * required descendants as typed fields. The inflate overloads create the tree, attach it to a
 * parent if asked, and delegate to bind. bind checks ivFont, ivProgress, ivStateDownLoad and
 * viewOverlay in that order, and returns the holder only when all exist.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareImageView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class ItemFontEffectBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final SquareImageView ivFont;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final ImageView ivStateDownLoad;

  @NonNull
  public final View viewOverlay;

  private ItemFontEffectBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull SquareImageView ivFont, @NonNull ImageView ivProgress,
      @NonNull ImageView ivStateDownLoad, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.ivFont = ivFont;
    this.ivProgress = ivProgress;
    this.ivStateDownLoad = ivStateDownLoad;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFontEffectBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated parentless, so it carries no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFontEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies parent layout params and returns the inflated
    // view. addView then attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_font_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFontEffectBinding bind(@NonNull View rootView) {
    int id;
    // A break carries the id of the first missing view to the throw. With ivProgress absent, the
    // message names <package>:id/ivProgress, even if later views are also missing.
    missingId: {
      id = R.id.ivFont;
      // ivFont must be a SquareImageView. Another view class under this id throws
      // ClassCastException rather than the missing-view error.
      SquareImageView ivFont = ViewBindings.findChildViewById(rootView, id);
      if (ivFont == null) {
        break missingId;
      }

      id = R.id.ivProgress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.ivStateDownLoad;
      ImageView ivStateDownLoad = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDownLoad == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that is not a
      // SquareRelativeLayout throws ClassCastException here.
      return new ItemFontEffectBinding((SquareRelativeLayout) rootView, ivFont, ivProgress,
          ivStateDownLoad, viewOverlay);
    }
    // getResourceName yields the package:id/name form used in the message, so the failing view can
    // be identified by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
