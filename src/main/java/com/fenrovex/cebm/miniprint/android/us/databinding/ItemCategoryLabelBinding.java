/*
 * Binds the category label item: a SquareRelativeLayout root with four required children. These
 * are a square image, a plain label, an auto-sizing label and a background view. Either inflate
 * overload inflates the layout and calls bind. bind checks each child in field order and throws on
 * the first one that is absent, so a partly bound instance is never returned. References are
 * final, and getRoot hands back the square root for attaching or measuring.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareImageView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class ItemCategoryLabelBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final SquareImageView ivCategoryLabel;

  @NonNull
  public final LabelView tvCategoryAll;

  @NonNull
  public final AutoSizeLabelView tvCategoryLabelItem;

  /**
   * The background is typed as a plain View, so any view class placed under this id satisfies the
   * binding.
   */
  @NonNull
  public final View viewBackgroundLabelItem;

  private ItemCategoryLabelBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull SquareImageView ivCategoryLabel, @NonNull LabelView tvCategoryAll,
      @NonNull AutoSizeLabelView tvCategoryLabelItem, @NonNull View viewBackgroundLabelItem) {
    this.rootView = rootView;
    this.ivCategoryLabel = ivCategoryLabel;
    this.tvCategoryAll = tvCategoryAll;
    this.tvCategoryLabelItem = tvCategoryLabelItem;
    this.viewBackgroundLabelItem = viewBackgroundLabelItem;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with parent for layout params but attached only on request below. A
    // null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_category_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryLabelBinding bind(@NonNull View rootView) {
    // id tracks which lookup is in progress. For example, if only viewBackgroundLabelItem is
    // missing, the first three lookups succeed and id is left at R.id.viewBackgroundLabelItem. The
    // thrown message then names that id.
    int id;
    missingId: {
      id = R.id.ivCategoryLabel;
      SquareImageView ivCategoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryLabel == null) {
        break missingId;
      }

      id = R.id.tvCategoryAll;
      LabelView tvCategoryAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryAll == null) {
        break missingId;
      }

      id = R.id.tvCategoryLabelItem;
      // The declared type must match the view's class in the layout, or the assignment throws a
      // ClassCastException instead of reporting a missing id.
      AutoSizeLabelView tvCategoryLabelItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryLabelItem == null) {
        break missingId;
      }

      id = R.id.viewBackgroundLabelItem;
      View viewBackgroundLabelItem = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundLabelItem == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a SquareRelativeLayout. The four children
      // stay inside it, distinct from the root.
      return new ItemCategoryLabelBinding((SquareRelativeLayout) rootView, ivCategoryLabel,
          tvCategoryAll, tvCategoryLabelItem, viewBackgroundLabelItem);
    }
    // getResourceName turns the failing numeric id into its readable name, so the exception states
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
