/*
 * Binds the item_recycler_control_effect layout, whose root FrameLayout doubles as the container
 * field, to typed references for its icon and AutoSizeLabelView. The inflate overloads create the
 * root and pass it to bind. bind resolves two child IDs and throws, naming the first one that is
 * absent.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ItemRecyclerControlEffectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. bind assigns it from the cast root rather than from an ID lookup.
   */
  @NonNull
  public final FrameLayout itemControlEffectContainer;

  @NonNull
  public final ImageView ivControlEffect;

  @NonNull
  public final AutoSizeLabelView tvControlEffect;

  private ItemRecyclerControlEffectBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout itemControlEffectContainer, @NonNull ImageView ivControlEffect,
      @NonNull AutoSizeLabelView tvControlEffect) {
    this.rootView = rootView;
    this.itemControlEffectContainer = itemControlEffectContainer;
    this.ivControlEffect = ivControlEffect;
    this.tvControlEffect = tvControlEffect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerControlEffectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerControlEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. Attaching, when asked, is done separately by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recycler_control_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerControlEffectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root itself, so no ID check is made for it. A root that is not a
      // FrameLayout throws ClassCastException before any child lookup runs.
      FrameLayout itemControlEffectContainer = (FrameLayout) rootView;

      id = R.id.ivControlEffect;
      ImageView ivControlEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivControlEffect == null) {
        break missingId;
      }

      id = R.id.tvControlEffect;
      AutoSizeLabelView tvControlEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvControlEffect == null) {
        break missingId;
      }

      return new ItemRecyclerControlEffectBinding((FrameLayout) rootView,
          itemControlEffectContainer, ivControlEffect, tvControlEffect);
    }
    // id holds the last ID tried, which after a break is the missing one. For example, it is
    // R.id.tvControlEffect when only the icon was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
