/*
 * Wraps item_printer_device, a LinearLayout row holding two ImageViews and a LabelView. Both
 * inflate overloads build the row and call bind. bind finds the three children by id in order and
 * throws a NullPointerException naming the first one absent.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemPrinterDeviceBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheckConnected;

  @NonNull
  public final ImageView ivPrinterDevice;

  /**
   * Typed as the project's LabelView, so the layout must declare that class for this id.
   */
  @NonNull
  public final LabelView tvPrinterName;

  private ItemPrinterDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCheckConnected, @NonNull ImageView ivPrinterDevice,
      @NonNull LabelView tvPrinterName) {
    this.rootView = rootView;
    this.ivCheckConnected = ivCheckConnected;
    this.ivPrinterDevice = ivPrinterDevice;
    this.tvPrinterName = tvPrinterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_printer_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ivCheckConnected;
      ImageView ivCheckConnected = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckConnected == null) {
        break missingId;
      }

      id = R.id.ivPrinterDevice;
      ImageView ivPrinterDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivPrinterDevice == null) {
        break missingId;
      }

      id = R.id.tvPrinterName;
      LabelView tvPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterName == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when all three children
      // were found.
      return new ItemPrinterDeviceBinding((LinearLayout) rootView, ivCheckConnected,
          ivPrinterDevice, tvPrinterName);
    }
    // For example, with ivCheckConnected present but ivPrinterDevice missing, id holds
    // R.id.ivPrinterDevice and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
