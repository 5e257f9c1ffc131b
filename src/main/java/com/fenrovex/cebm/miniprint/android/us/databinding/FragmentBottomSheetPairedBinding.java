/*
 * Binds the fragment_bottom_sheet_paired layout under a ConstraintLayout root, exposing three
 * ImageViews, a LabelView and a nested ConstraintLayout as final fields. inflate builds the tree
 * and passes its root to bind, which resolves the five children in declaration order and throws on
 * the first absent id. Only a full set reaches the private constructor, so every field of a
 * returned object is non-null.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentBottomSheetPairedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView imgType;

  /**
   * Held as an ImageView; this class starts no animation or state change on it.
   */
  @NonNull
  public final ImageView progressLoadingPairComplete;

  @NonNull
  public final LabelView title;

  @NonNull
  public final ConstraintLayout viewComplete;

  private FragmentBottomSheetPairedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ImageView imgType,
      @NonNull ImageView progressLoadingPairComplete, @NonNull LabelView title,
      @NonNull ConstraintLayout viewComplete) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imgType = imgType;
    this.progressLoadingPairComplete = progressLoadingPairComplete;
    this.title = title;
    this.viewComplete = viewComplete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetPairedBinding inflate(@NonNull LayoutInflater inflater) {
    // Unparented inflate; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetPairedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so only the branch below attaches, and only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_paired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetPairedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The id variable is reassigned before each search, so after a break it names the failed
    // lookup. For example, if btnClose and imgType exist but progressLoadingPairComplete does not,
    // the message names progressLoadingPairComplete, and title and viewComplete are not searched.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imgType;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.progressLoadingPairComplete;
      ImageView progressLoadingPairComplete = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadingPairComplete == null) {
        break missingId;
      }

      id = R.id.title;
      LabelView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewComplete;
      ConstraintLayout viewComplete = ViewBindings.findChildViewById(rootView, id);
      if (viewComplete == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all five lookups succeed, so a root
      // of another type fails with a ClassCastException.
      return new FragmentBottomSheetPairedBinding((ConstraintLayout) rootView, btnClose, imgType,
          progressLoadingPairComplete, title, viewComplete);
    }
    // getResourceName gives the package:type/entry form of the id, which the exception message
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
