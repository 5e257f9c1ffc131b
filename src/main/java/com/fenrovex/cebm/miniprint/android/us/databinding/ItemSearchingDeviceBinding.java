/*
 * Binds the item_searching_device layout, rooted in a LinearLayout, to an AutoSizeLabelView and a
 * divider View. Inflating creates the root, and bind resolves the two children in order. The first
 * missing child ends binding with a NullPointerException naming its resource.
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

public final class ItemSearchingDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoSizeLabelView tvSearchDevice;

  /**
   * Typed as View, so any view class under R.id.viewDividerSearchItem satisfies bind.
   */
  @NonNull
  public final View viewDividerSearchItem;

  private ItemSearchingDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AutoSizeLabelView tvSearchDevice, @NonNull View viewDividerSearchItem) {
    this.rootView = rootView;
    this.tvSearchDevice = tvSearchDevice;
    this.viewDividerSearchItem = viewDividerSearchItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes the root's layout params but is not attached by the inflater. The manual
    // addView below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_searching_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchingDeviceBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress, so the error after a break points at the child that was
    // missing rather than at the last ID in the list.
    int id;
    missingId: {
      id = R.id.tvSearchDevice;
      AutoSizeLabelView tvSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchDevice == null) {
        break missingId;
      }
      id = R.id.viewDividerSearchItem;
      View viewDividerSearchItem = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSearchItem == null) {
        break missingId;
      }
      // Because the root is cast, a layout whose top element is not a LinearLayout fails here with
      // ClassCastException.
      return new ItemSearchingDeviceBinding((LinearLayout) rootView, tvSearchDevice,
          viewDividerSearchItem);
    }
    // Reached only when a lookup returned null. The resource name of that ID, rather than the raw
    // integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
