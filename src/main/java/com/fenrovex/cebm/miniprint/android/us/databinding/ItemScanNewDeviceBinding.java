/*
 * Binds the item_scan_new_device layout, rooted in a LinearLayout, to an ImageView and an
 * AutoSizeLabelView. Inflating produces the root, and bind looks up the two children in turn. Any
 * absent child aborts binding with an exception that names its ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ItemScanNewDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final AutoSizeLabelView tvAddNewPrinter;

  private ItemScanNewDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAddDevice,
      @NonNull AutoSizeLabelView tvAddNewPrinter) {
    this.rootView = rootView;
    this.ivAddDevice = ivAddDevice;
    this.tvAddNewPrinter = tvAddNewPrinter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and never attaches. Attaching is a separate
    // addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_scan_new_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanNewDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block and skips the constructor, leaving id at the ID
    // that was not found.
    missingId: {
      id = R.id.ivAddDevice;
      ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.tvAddNewPrinter;
      AutoSizeLabelView tvAddNewPrinter = ViewBindings.findChildViewById(rootView, id);
      if (tvAddNewPrinter == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemScanNewDeviceBinding((LinearLayout) rootView, ivAddDevice, tvAddNewPrinter);
    }
    // For example, if tvAddNewPrinter is missing, id is R.id.tvAddNewPrinter and the message ends
    // with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
