/*
 * Binds the category layout item: a SquareRelativeLayout root with a square image, two labels and
 * a background view, all required. The inflate overloads build the tree and delegate to bind. bind
 * resolves the children by id in a fixed order. It returns a binding only when every child is
 * present, and otherwise throws a NullPointerException naming the first absent id.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareImageView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class ItemCategoryLayoutBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final SquareImageView ivCategoryLayout;

  @NonNull
  public final LabelView tvCategoryAll;

  @NonNull
  public final LabelView tvCategoryLayoutItem;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewBackgroudLayoutItem;

  private ItemCategoryLayoutBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull SquareImageView ivCategoryLayout, @NonNull LabelView tvCategoryAll,
      @NonNull LabelView tvCategoryLayoutItem, @NonNull View viewBackgroudLayoutItem) {
    this.rootView = rootView;
    this.ivCategoryLayout = ivCategoryLayout;
    this.tvCategoryAll = tvCategoryAll;
    this.tvCategoryLayoutItem = tvCategoryLayoutItem;
    this.viewBackgroudLayoutItem = viewBackgroudLayoutItem;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives correct layout params. Attaching happens
    // only when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_category_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so the throw below can report the failing one. For
    // example, if tvCategoryAll is missing, the loop stops after ivCategoryLayout succeeds, and
    // the error names R.id.tvCategoryAll.
    int id;
    missingId: {
      id = R.id.ivCategoryLayout;
      SquareImageView ivCategoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryLayout == null) {
        break missingId;
      }

      id = R.id.tvCategoryAll;
      LabelView tvCategoryAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryAll == null) {
        break missingId;
      }

      id = R.id.tvCategoryLayoutItem;
      // Lookups skip the root itself and search only its descendants.
      LabelView tvCategoryLayoutItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryLayoutItem == null) {
        break missingId;
      }

      id = R.id.viewBackgroudLayoutItem;
      View viewBackgroudLayoutItem = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroudLayoutItem == null) {
        break missingId;
      }

      // This line is reached only after all four checks pass. It throws a ClassCastException if
      // the root is not a SquareRelativeLayout.
      return new ItemCategoryLayoutBinding((SquareRelativeLayout) rootView, ivCategoryLayout,
          tvCategoryAll, tvCategoryLayoutItem, viewBackgroudLayoutItem);
    }
    // Reached only through break, so id always holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
