/*
 * Binds the collage item layout: a RelativeLayout root with one AspectRatioImageView under the
 * imageCollage id. An instance comes from inflate, which builds the tree and can attach it to a
 * parent, or from bind on a tree that already exists. bind throws with the resource name if the
 * image is missing.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioImageView;

public final class ItemCollageAllBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AspectRatioImageView imageCollage;

  private ItemCollageAllBinding(@NonNull RelativeLayout rootView,
      @NonNull AspectRatioImageView imageCollage) {
    this.rootView = rootView;
    this.imageCollage = imageCollage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this item's root. The parent, if any,
    // supplies its layout parameters, and addView below attaches the root only when asked.
    View root = inflater.inflate(R.layout.item_collage_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageAllBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.imageCollage;
      // The found view must be an AspectRatioImageView, or this assignment throws
      // ClassCastException instead of the missing-view error.
      AspectRatioImageView imageCollage = rootView.findViewById(id);
      if (imageCollage == null) {
        break missingId;
      }

      return new ItemCollageAllBinding((RelativeLayout) rootView, imageCollage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
