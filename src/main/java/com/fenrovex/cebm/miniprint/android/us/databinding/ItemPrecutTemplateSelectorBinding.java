/*
 * Wraps item_precut_template_selector, whose root is an AnimatingConstraintLayout, exposing four
 * ImageViews, a PrecutMask and an inner AnimatingConstraintLayout. The inflate overloads feed
 * bind, which looks up the children one by one and throws on the first missing id. The root fills
 * two roles: getRoot and precutContainer return the same object, so code may use either name for
 * the outer container.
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
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PrecutMask;

public final class ItemPrecutTemplateSelectorBinding implements ViewBinding {
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final ImageView ivBelowItem;

  @NonNull
  public final ImageView ivRemoveBelow;

  @NonNull
  public final ImageView ivRemoveUpper;

  @NonNull
  public final ImageView ivUpperItem;

  /**
   * The same object as rootView; it is never looked up by id, so it can never be the view reported
   * missing.
   */
  @NonNull
  public final AnimatingConstraintLayout precutContainer;

  @NonNull
  public final PrecutMask precutMask;

  /**
   * Looked up among the root's descendants by id, unlike precutContainer, so it is a separate
   * inner container.
   */
  @NonNull
  public final AnimatingConstraintLayout precutTemplateContainer;

  /**
   * Private: instances come only from bind, which passes the root twice, once as rootView and once
   * as precutContainer.
   */
  private ItemPrecutTemplateSelectorBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull ImageView ivBelowItem, @NonNull ImageView ivRemoveBelow,
      @NonNull ImageView ivRemoveUpper, @NonNull ImageView ivUpperItem,
      @NonNull AnimatingConstraintLayout precutContainer, @NonNull PrecutMask precutMask,
      @NonNull AnimatingConstraintLayout precutTemplateContainer) {
    this.rootView = rootView;
    this.ivBelowItem = ivBelowItem;
    this.ivRemoveBelow = ivRemoveBelow;
    this.ivRemoveUpper = ivRemoveUpper;
    this.ivUpperItem = ivUpperItem;
    this.precutContainer = precutContainer;
    this.precutMask = precutMask;
    this.precutTemplateContainer = precutTemplateContainer;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrecutTemplateSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrecutTemplateSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root; if attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_precut_template_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrecutTemplateSelectorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ivBelowItem;
      ImageView ivBelowItem = ViewBindings.findChildViewById(rootView, id);
      if (ivBelowItem == null) {
        break missingId;
      }

      id = R.id.ivRemoveBelow;
      ImageView ivRemoveBelow = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveBelow == null) {
        break missingId;
      }

      id = R.id.ivRemoveUpper;
      ImageView ivRemoveUpper = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveUpper == null) {
        break missingId;
      }

      id = R.id.ivUpperItem;
      ImageView ivUpperItem = ViewBindings.findChildViewById(rootView, id);
      if (ivUpperItem == null) {
        break missingId;
      }

      // This cast runs before precutMask and precutTemplateContainer are checked, so a root of the
      // wrong type fails here with ClassCastException before those lookups happen.
      AnimatingConstraintLayout precutContainer = (AnimatingConstraintLayout) rootView;

      id = R.id.precutMask;
      PrecutMask precutMask = ViewBindings.findChildViewById(rootView, id);
      if (precutMask == null) {
        break missingId;
      }

      id = R.id.precutTemplateContainer;
      AnimatingConstraintLayout precutTemplateContainer = ViewBindings.findChildViewById(rootView, id);
      if (precutTemplateContainer == null) {
        break missingId;
      }

      return new ItemPrecutTemplateSelectorBinding((AnimatingConstraintLayout) rootView, ivBelowItem,
          ivRemoveBelow, ivRemoveUpper, ivUpperItem, precutContainer, precutMask,
          precutTemplateContainer);
    }
    // Names the id recorded just before the failed lookup; if only precutMask is missing, the
    // message names precutMask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
