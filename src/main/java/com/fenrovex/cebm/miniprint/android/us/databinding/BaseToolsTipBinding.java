/*
 * Binds the base_tools_tip layout: a root ConstraintLayout plus two arrow images, a container and
 * a message label, all found by ID. inflate creates the tree unattached, attaches it only when
 * asked, and delegates to bind. bind resolves the four children in order and builds the holder.
 * The first ID that resolves to null ends the search, and bind then throws a NullPointerException
 * carrying that ID's resource name.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

/**
 * The type Base tools tip binding.
 */
public final class BaseToolsTipBinding implements ViewBinding {
  /**
   * Returned by getRoot. The root passed to bind must be a ConstraintLayout or the final cast
   * throws.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgArrowBottom;

  @NonNull
  public final ImageView imgArrowTop;

  @NonNull
  public final RelativeLayout layoutContainer;

  @NonNull
  public final LabelView lbMessageTooltip;

  private BaseToolsTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgArrowBottom, @NonNull ImageView imgArrowTop,
      @NonNull RelativeLayout layoutContainer, @NonNull LabelView lbMessageTooltip) {
    this.rootView = rootView;
    this.imgArrowBottom = imgArrowBottom;
    this.imgArrowTop = imgArrowTop;
    this.layoutContainer = layoutContainer;
    this.lbMessageTooltip = lbMessageTooltip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate base tools tip binding.
   *
   * @param inflater the inflater
   * @return the base tools tip binding
   */
  @NonNull
  public static BaseToolsTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate base tools tip binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the base tools tip binding
   */
  @NonNull
  public static BaseToolsTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, only supplies layout params here. Adding to it happens
    // separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.base_tools_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind base tools tip binding.
   *
   * @param rootView the root view
   * @return the base tools tip binding
   */
  @NonNull
  public static BaseToolsTipBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left by break at the first absent view. id still holds that view's ID
    // for the error message below.
    missingId: {
      id = R.id.imgArrowBottom;
      ImageView imgArrowBottom = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowBottom == null) {
        break missingId;
      }

      id = R.id.imgArrowTop;
      ImageView imgArrowTop = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowTop == null) {
        break missingId;
      }

      id = R.id.layoutContainer;
      RelativeLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.lbMessageTooltip;
      LabelView lbMessageTooltip = ViewBindings.findChildViewById(rootView, id);
      if (lbMessageTooltip == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new BaseToolsTipBinding((ConstraintLayout) rootView, imgArrowBottom, imgArrowTop,
          layoutContainer, lbMessageTooltip);
    }
    // This is reached only through a break, so id is the first required ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
