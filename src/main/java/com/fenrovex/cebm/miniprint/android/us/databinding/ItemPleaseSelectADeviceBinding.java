/*
 * Wraps the item_please_select_a_device layout, giving typed access to its root LinearLayout, an
 * AutoSizeLabelView and a divider view. The inflate overloads build the tree and pass it to bind.
 * bind resolves both children in order and throws an exception naming the first one it cannot
 * find.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ItemPleaseSelectADeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoSizeLabelView tvPleaseSelectDevice;

  @NonNull
  public final View viewDividerPleaseSelectItem;

  private ItemPleaseSelectADeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AutoSizeLabelView tvPleaseSelectDevice,
      @NonNull View viewDividerPleaseSelectItem) {
    this.rootView = rootView;
    this.tvPleaseSelectDevice = tvPleaseSelectDevice;
    this.viewDividerPleaseSelectItem = viewDividerPleaseSelectItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPleaseSelectADeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPleaseSelectADeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, so the binding always wraps the inflated
    // LinearLayout; attaching, when requested, happens on the next lines and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_please_select_a_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPleaseSelectADeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tvPleaseSelectDevice;
      AutoSizeLabelView tvPleaseSelectDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvPleaseSelectDevice == null) {
        break missingId;
      }

      id = R.id.viewDividerPleaseSelectItem;
      View viewDividerPleaseSelectItem = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerPleaseSelectItem == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even though both children
      // were found.
      return new ItemPleaseSelectADeviceBinding((LinearLayout) rootView, tvPleaseSelectDevice,
          viewDividerPleaseSelectItem);
    }
    // getResourceName turns the recorded numeric id back into its full resource name for the
    // message; it throws Resources.NotFoundException instead if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
