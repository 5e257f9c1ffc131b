/*
 * Binds the printer information layout, whose root must be a LinearLayout, into typed fields for
 * two label views and a RecyclerView. Both inflate overloads inflate the layout unattached, add it
 * to the parent only when asked, and pass the root to bind. bind looks up the three children in
 * order and throws an exception naming the first ID it cannot find.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class FragmentPrinterInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoSizeLabelView btnFormatSDCard;

  @NonNull
  public final AutoSizeLabelView btnUpgradeFirmware;

  @NonNull
  public final RecyclerView rvSettings;

  private FragmentPrinterInformationBinding(@NonNull LinearLayout rootView,
      @NonNull AutoSizeLabelView btnFormatSDCard, @NonNull AutoSizeLabelView btnUpgradeFirmware,
      @NonNull RecyclerView rvSettings) {
    this.rootView = rootView;
    this.btnFormatSDCard = btnFormatSDCard;
    this.btnUpgradeFirmware = btnUpgradeFirmware;
    this.rvSettings = rvSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_printer_information, parent, false);
    // A true flag requires a non-null parent, because the parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterInformationBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, so if both btnUpgradeFirmware and rvSettings are absent, the
    // message names btnUpgradeFirmware.
    missingId: {
      id = R.id.btnFormatSDCard;
      AutoSizeLabelView btnFormatSDCard = ViewBindings.findChildViewById(rootView, id);
      if (btnFormatSDCard == null) {
        break missingId;
      }

      id = R.id.btnUpgradeFirmware;
      AutoSizeLabelView btnUpgradeFirmware = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeFirmware == null) {
        break missingId;
      }

      id = R.id.rvSettings;
      RecyclerView rvSettings = ViewBindings.findChildViewById(rootView, id);
      if (rvSettings == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout, even though all
      // three lookups have already succeeded.
      return new FragmentPrinterInformationBinding((LinearLayout) rootView, btnFormatSDCard,
          btnUpgradeFirmware, rvSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
