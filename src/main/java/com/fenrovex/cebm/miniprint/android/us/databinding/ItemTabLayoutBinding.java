/*
 * Holds the two named children of the item_tab_layout layout, a divider and a LabelView title,
 * beside its RelativeLayout root. Both inflate overloads end in bind. bind resolves the divider
 * first and then the title, so a layout missing both reports the divider.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemTabLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so any view class in the XML can carry this ID.
   */
  @NonNull
  public final View dividerLayout;

  @NonNull
  public final LabelView tabTitle;

  private ItemTabLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View dividerLayout,
      @NonNull LabelView tabTitle) {
    this.rootView = rootView;
    this.dividerLayout = dividerLayout;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if dividerLayout exists but tab_title does not, the first check passes, id is set
    // to R.id.tab_title, and the break reports tab_title.
    missingId: {
      id = R.id.dividerLayout;
      View dividerLayout = rootView.findViewById(id);
      if (dividerLayout == null) {
        break missingId;
      }

      id = R.id.tab_title;
      LabelView tabTitle = rootView.findViewById(id);
      if (tabTitle == null) {
        break missingId;
      }

      return new ItemTabLayoutBinding((RelativeLayout) rootView, dividerLayout, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, so code that catches only inflation exceptions
    // will not catch a missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
