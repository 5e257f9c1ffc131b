/*
 * Binds the layout_list_flash_item layout, a LinearLayout holding three ImageViews for the auto,
 * off and on flash buttons. bind looks up the three buttons by ID and reuses the root itself as
 * flashLayout, so that field and getRoot return the same object. inflate creates the tree,
 * attaches it to the parent only when asked, and delegates to bind.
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

import com.fenrovex.cebm.miniprint.android.us.R;

public final class LayoutListFlashItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCameraFlashauto;

  @NonNull
  public final ImageView btnCameraFlashoff;

  @NonNull
  public final ImageView btnCameraFlashon;

  /**
   * The same object as rootView, not a separate child, so changes made through either reference
   * affect the whole layout.
   */
  @NonNull
  public final LinearLayout flashLayout;

  private LayoutListFlashItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCameraFlashauto, @NonNull ImageView btnCameraFlashoff,
      @NonNull ImageView btnCameraFlashon, @NonNull LinearLayout flashLayout) {
    this.rootView = rootView;
    this.btnCameraFlashauto = btnCameraFlashauto;
    this.btnCameraFlashoff = btnCameraFlashoff;
    this.btnCameraFlashon = btnCameraFlashon;
    this.flashLayout = flashLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListFlashItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListFlashItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_list_flash_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListFlashItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The buttons are checked in auto, off, on order, and that order decides which ID is reported
    // when several are missing.
    missingId: {
      id = R.id.btn_camera_flashauto;
      ImageView btnCameraFlashauto = rootView.findViewById(id);
      if (btnCameraFlashauto == null) {
        break missingId;
      }

      id = R.id.btn_camera_flashoff;
      ImageView btnCameraFlashoff = rootView.findViewById(id);
      if (btnCameraFlashoff == null) {
        break missingId;
      }

      id = R.id.btn_camera_flashon;
      ImageView btnCameraFlashon = rootView.findViewById(id);
      if (btnCameraFlashon == null) {
        break missingId;
      }

      // No lookup is done because this is the root view. No null check is needed either, since
      // bind's argument is non-null.
      LinearLayout flashLayout = (LinearLayout) rootView;

      return new LayoutListFlashItemBinding((LinearLayout) rootView, btnCameraFlashauto,
          btnCameraFlashoff, btnCameraFlashon, flashLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break from one of the button lookups, never because of flashLayout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
