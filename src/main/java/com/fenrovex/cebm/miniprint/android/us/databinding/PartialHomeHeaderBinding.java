/*
 * Inflates or binds a header layout rooted in a FrameLayout and exposes eight child views. Five
 * are ImageViews, one is a FrameLayout, and two are the custom PrinterStatusIconView and
 * PrinterStatusTextView types. Both inflate overloads end in bind. bind checks each ID in turn and
 * either returns a complete instance or throws naming the first view it could not find.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.PrinterStatusIconView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.PrinterStatusTextView;

public final class PartialHomeHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnMessageInbox;

  @NonNull
  public final ImageView btnPrintQueue;

  /**
   * A FrameLayout container, unlike the other btn fields, which are ImageViews.
   */
  @NonNull
  public final FrameLayout btnPrinterStatus;

  @NonNull
  public final ImageView btnShop;

  /**
   * The lookup returns the view under the declared custom type. If the layout uses a different
   * class for this ID, the assignment fails with ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final PrinterStatusIconView iconPrinterStatus;

  @NonNull
  public final ImageView ivIvySymbol;

  @NonNull
  public final PrinterStatusTextView txtPrinterBattery;

  private PartialHomeHeaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnMenu,
      @NonNull ImageView btnMessageInbox, @NonNull ImageView btnPrintQueue,
      @NonNull FrameLayout btnPrinterStatus, @NonNull ImageView btnShop,
      @NonNull PrinterStatusIconView iconPrinterStatus, @NonNull ImageView ivIvySymbol,
      @NonNull PrinterStatusTextView txtPrinterBattery) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.btnMessageInbox = btnMessageInbox;
    this.btnPrintQueue = btnPrintQueue;
    this.btnPrinterStatus = btnPrinterStatus;
    this.btnShop = btnShop;
    this.iconPrinterStatus = iconPrinterStatus;
    this.ivIvySymbol = ivIvySymbol;
    this.txtPrinterBattery = txtPrinterBattery;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the result is its own root FrameLayout. It is added to
    // parent only when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.partial_home_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialHomeHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A null result from any lookup breaks out here with id left at that lookup's ID. For example,
    // if btnShop is absent, the three views after it are never searched.
    missingId: {
      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnMessageInbox;
      ImageView btnMessageInbox = ViewBindings.findChildViewById(rootView, id);
      if (btnMessageInbox == null) {
        break missingId;
      }

      id = R.id.btnPrintQueue;
      ImageView btnPrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintQueue == null) {
        break missingId;
      }

      id = R.id.btnPrinterStatus;
      FrameLayout btnPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinterStatus == null) {
        break missingId;
      }

      id = R.id.btnShop;
      ImageView btnShop = ViewBindings.findChildViewById(rootView, id);
      if (btnShop == null) {
        break missingId;
      }

      id = R.id.iconPrinterStatus;
      PrinterStatusIconView iconPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconPrinterStatus == null) {
        break missingId;
      }

      id = R.id.ivIvySymbol;
      ImageView ivIvySymbol = ViewBindings.findChildViewById(rootView, id);
      if (ivIvySymbol == null) {
        break missingId;
      }

      id = R.id.txtPrinterBattery;
      PrinterStatusTextView txtPrinterBattery = ViewBindings.findChildViewById(rootView, id);
      if (txtPrinterBattery == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new PartialHomeHeaderBinding((FrameLayout) rootView, btnMenu, btnMessageInbox,
          btnPrintQueue, btnPrinterStatus, btnShop, iconPrinterStatus, ivIvySymbol,
          txtPrinterBattery);
    }
    // Reached only through a break. It converts id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
