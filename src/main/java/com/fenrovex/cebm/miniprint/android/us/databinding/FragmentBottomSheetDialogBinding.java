/*
 * Binds the fragment_bottom_sheet_dialog layout: a LinearLayout root with three LabelViews and a
 * RecyclerView. inflate creates the tree, and bind finds the four children by id, in declaration
 * order, before the private constructor stores them. Nothing here fills rvItems or wires
 * btnCancel; the holder does that through the public fields.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelView btnCancel;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final LabelView subTitle;

  @NonNull
  public final LabelView title;

  private FragmentBottomSheetDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LabelView btnCancel, @NonNull RecyclerView rvItems, @NonNull LabelView subTitle,
      @NonNull LabelView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.rvItems = rvItems;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root comes back detached, and the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the explicit addView below alone controls attachment; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // rvItems, subTitle and title are searched only after btnCancel is found, and the first absent
    // one ends the search and names the error. For example, a layout without subTitle yields a
    // message naming the subTitle id, and title is never searched.
    missingId: {
      id = R.id.btnCancel;
      LabelView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.subTitle;
      LabelView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      LabelView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, after all four lookups succeed.
      return new FragmentBottomSheetDialogBinding((LinearLayout) rootView, btnCancel, rvItems,
          subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
