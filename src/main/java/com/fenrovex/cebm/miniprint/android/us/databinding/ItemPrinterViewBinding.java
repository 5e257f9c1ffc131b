/*
 * Binds the item_printer_view layout to typed fields, so callers reach each child without repeated
 * lookups. Either inflate overload produces a root view and hands it to bind. bind looks up nine
 * child IDs in a fixed order and builds the instance only when all of them are found. The fields
 * are final and set once in the private constructor, so a binding always reflects the hierarchy it
 * was built from. A missing child stops binding with an exception that names that ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.CircleProgress;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

/**
 * Holds the root FrameLayout and nine non-null child references. Instances come only from bind,
 * because the constructor is private.
 */
public final class ItemPrinterViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgIconDevice;

  @NonNull
  public final LinearLayout itemPrinterView;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final LabelView lbDeviceConnected;

  @NonNull
  public final LabelView lbDeviceName;

  @NonNull
  public final CircleProgress pbConnecting;

  @NonNull
  public final LabelView txtDelete;

  @NonNull
  public final RelativeLayout viewBackground;

  @NonNull
  public final FrameLayout viewNotification;

  /**
   * Stores the references as given, with no checks, because bind has already rejected null for
   * every argument before calling here.
   */
  private ItemPrinterViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgIconDevice,
      @NonNull LinearLayout itemPrinterView, @NonNull LinearLayout layoutProgress,
      @NonNull LabelView lbDeviceConnected, @NonNull LabelView lbDeviceName,
      @NonNull CircleProgress pbConnecting, @NonNull LabelView txtDelete,
      @NonNull RelativeLayout viewBackground, @NonNull FrameLayout viewNotification) {
    this.rootView = rootView;
    this.imgIconDevice = imgIconDevice;
    this.itemPrinterView = itemPrinterView;
    this.layoutProgress = layoutProgress;
    this.lbDeviceConnected = lbDeviceConnected;
    this.lbDeviceName = lbDeviceName;
    this.pbConnecting = pbConnecting;
    this.txtDelete = txtDelete;
    this.viewBackground = viewBackground;
    this.viewNotification = viewNotification;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The returned binding's root is always the layout's own top view, never parent. When
   * attachToParent is true, parent must be non-null for the addView call.
   */
  @NonNull
  public static ItemPrinterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even with attaching turned off, lets the inflater derive the root's layout
    // params from that container.
    View root = inflater.inflate(R.layout.item_printer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names exactly the view that failed. For
    // example, if lbDeviceName is absent, the first four lookups succeeded and id equals
    // R.id.lbDeviceName.
    int id;
    missingId: {
      id = R.id.imgIconDevice;
      ImageView imgIconDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgIconDevice == null) {
        break missingId;
      }

      id = R.id.itemPrinterView;
      LinearLayout itemPrinterView = ViewBindings.findChildViewById(rootView, id);
      if (itemPrinterView == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.lbDeviceConnected;
      LabelView lbDeviceConnected = ViewBindings.findChildViewById(rootView, id);
      if (lbDeviceConnected == null) {
        break missingId;
      }

      id = R.id.lbDeviceName;
      LabelView lbDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (lbDeviceName == null) {
        break missingId;
      }

      id = R.id.pbConnecting;
      CircleProgress pbConnecting = ViewBindings.findChildViewById(rootView, id);
      if (pbConnecting == null) {
        break missingId;
      }

      id = R.id.txtDelete;
      LabelView txtDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtDelete == null) {
        break missingId;
      }

      id = R.id.viewBackground;
      RelativeLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.viewNotification;
      FrameLayout viewNotification = ViewBindings.findChildViewById(rootView, id);
      if (viewNotification == null) {
        break missingId;
      }

      // The root itself is cast to FrameLayout, so a root of any other type fails with
      // ClassCastException even when every child is present.
      return new ItemPrinterViewBinding((FrameLayout) rootView, imgIconDevice, itemPrinterView,
          layoutProgress, lbDeviceConnected, lbDeviceName, pbConnecting, txtDelete, viewBackground,
          viewNotification);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
