/*
 * Binds the dialog_legacy_add_device layout: a LinearLayout root with a cancel LabelView, a
 * CircleProgress, a RecyclerView and a title LabelView. inflate produces the tree, and bind checks
 * that all four children exist, in that order, before building the holder. If one is missing, bind
 * throws instead.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.CircleProgress;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class DialogLegacyAddDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelView btnCancel;

  @NonNull
  public final CircleProgress progress;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LabelView title;

  private DialogLegacyAddDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull LabelView btnCancel, @NonNull CircleProgress progress,
      @NonNull RecyclerView rvList, @NonNull LabelView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.progress = progress;
    this.rvList = rvList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLegacyAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLegacyAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters derived from
    // parent. Attaching is left to the following lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_legacy_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLegacyAddDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. So when btnCancel exists but progress does not, the
    // break leaves id equal to R.id.progress and the message names that view.
    missingId: {
      id = R.id.btnCancel;
      LabelView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.progress;
      CircleProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rvList;
      // A view found under this id but of a type other than RecyclerView throws ClassCastException
      // from the inferred cast, rather than reaching the missing-id path.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.title;
      LabelView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogLegacyAddDeviceBinding((LinearLayout) rootView, btnCancel, progress, rvList,
          title);
    }
    // getResourceName maps the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
