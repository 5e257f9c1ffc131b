/*
 * Holds typed references to the four ImageViews inside the layout_list_split_item layout, whose
 * root is a SplitOptionView. inflate creates the view tree and passes it to bind. bind finds
 * btnSplit, btnSplitPrint1, btnSplitPrint4 and btnSplitPrint9 in that order and returns an
 * instance only when all four exist; otherwise it throws, naming the first one missing.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.SplitOptionView;

public final class LayoutListSplitItemBinding implements ViewBinding {
  /**
   * The inflated SplitOptionView itself. There is no separate public field for it, so callers
   * reach it through getRoot.
   */
  @NonNull
  private final SplitOptionView rootView;

  @NonNull
  public final ImageView btnSplit;

  @NonNull
  public final ImageView btnSplitPrint1;

  @NonNull
  public final ImageView btnSplitPrint4;

  @NonNull
  public final ImageView btnSplitPrint9;

  private LayoutListSplitItemBinding(@NonNull SplitOptionView rootView,
      @NonNull ImageView btnSplit, @NonNull ImageView btnSplitPrint1,
      @NonNull ImageView btnSplitPrint4, @NonNull ImageView btnSplitPrint9) {
    this.rootView = rootView;
    this.btnSplit = btnSplit;
    this.btnSplitPrint1 = btnSplitPrint1;
    this.btnSplitPrint4 = btnSplitPrint4;
    this.btnSplitPrint9 = btnSplitPrint9;
  }

  @Override
  @NonNull
  public SplitOptionView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListSplitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListSplitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the SplitOptionView. An attachToParent of true
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_list_split_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListSplitItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labeled block lets every failed lookup share one throw path, with id telling that path
    // which view was absent. For example, it names btnSplitPrint4 when the first two views were
    // found but btnSplitPrint4 was not.
    missingId: {
      id = R.id.btnSplit;
      ImageView btnSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit == null) {
        break missingId;
      }

      id = R.id.btnSplitPrint1;
      ImageView btnSplitPrint1 = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitPrint1 == null) {
        break missingId;
      }

      id = R.id.btnSplitPrint4;
      ImageView btnSplitPrint4 = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitPrint4 == null) {
        break missingId;
      }

      id = R.id.btnSplitPrint9;
      ImageView btnSplitPrint9 = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitPrint9 == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type surfaces as ClassCastException only after
      // all four children have been found.
      return new LayoutListSplitItemBinding((SplitOptionView) rootView, btnSplit, btnSplitPrint1,
          btnSplitPrint4, btnSplitPrint9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
