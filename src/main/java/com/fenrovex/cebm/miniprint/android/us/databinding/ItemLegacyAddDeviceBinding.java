/*
 * Binds R.layout.item_legacy_add_device, whose root is itself a LabelView, so there are no child
 * lookups. bind casts the root and stores it twice, as rootView and as tvPrinterName, both
 * pointing at the same view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemLegacyAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LabelView rootView;

  @NonNull
  public final LabelView tvPrinterName;

  private ItemLegacyAddDeviceBinding(@NonNull LabelView rootView,
      @NonNull LabelView tvPrinterName) {
    this.rootView = rootView;
    this.tvPrinterName = tvPrinterName;
  }

  @Override
  @NonNull
  public LabelView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLegacyAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLegacyAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_legacy_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLegacyAddDeviceBinding bind(@NonNull View rootView) {
    // Needed because a cast of null succeeds in Java. Without this check a null root would yield a
    // binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than LabelView throws ClassCastException here.
    LabelView tvPrinterName = (LabelView) rootView;

    return new ItemLegacyAddDeviceBinding((LabelView) rootView, tvPrinterName);
  }
}
