/*
 * Collects the views of the layout_dialog_download_image layout under a RelativeLayout root: a
 * cancel button, a success image, a progress container, a CircleProgress and three LabelViews.
 * Callers get them from inflate, which creates the tree and optionally attaches it, or from bind
 * on an existing tree. bind checks all seven IDs in a fixed order and creates the binding only
 * after every one resolves, so a returned binding never holds a null field. The first missing ID
 * in that order is the one named in the thrown NullPointerException.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.CircleProgress;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class LayoutDialogDownloadImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancelDownload;

  @NonNull
  public final ImageView imgSuccessDownload;

  /**
   * A RelativeLayout found by ID, separate from rootView unless the root itself carries this ID,
   * since findViewById also matches the view it is called on.
   */
  @NonNull
  public final RelativeLayout layoutProgress;

  /**
   * A custom progress view; the binding only stores the reference and sets no progress value on
   * it.
   */
  @NonNull
  public final CircleProgress pbDownloadImageSuccess;

  @NonNull
  public final LabelView tvTextPercent;

  @NonNull
  public final LabelView txtCountMediaComplete;

  @NonNull
  public final LabelView txtPercentComplete;

  /**
   * Private, so instances come only from bind, which passes only views that were all found.
   */
  private LayoutDialogDownloadImageBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancelDownload, @NonNull ImageView imgSuccessDownload,
      @NonNull RelativeLayout layoutProgress, @NonNull CircleProgress pbDownloadImageSuccess,
      @NonNull LabelView tvTextPercent, @NonNull LabelView txtCountMediaComplete,
      @NonNull LabelView txtPercentComplete) {
    this.rootView = rootView;
    this.btnCancelDownload = btnCancelDownload;
    this.imgSuccessDownload = imgSuccessDownload;
    this.layoutProgress = layoutProgress;
    this.pbDownloadImageSuccess = pbDownloadImageSuccess;
    this.tvTextPercent = tvTextPercent;
    this.txtCountMediaComplete = txtCountMediaComplete;
    this.txtPercentComplete = txtPercentComplete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogDownloadImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogDownloadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_download_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogDownloadImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The seven lookups run in field order. If both tvTextPercent and txtPercentComplete are
    // absent, the break at tvTextPercent fires first and only that ID is reported.
    missingId: {
      id = R.id.btnCancelDownload;
      Button btnCancelDownload = rootView.findViewById(id);
      if (btnCancelDownload == null) {
        break missingId;
      }

      id = R.id.imgSuccessDownload;
      ImageView imgSuccessDownload = rootView.findViewById(id);
      if (imgSuccessDownload == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      RelativeLayout layoutProgress = rootView.findViewById(id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.pbDownloadImageSuccess;
      CircleProgress pbDownloadImageSuccess = rootView.findViewById(id);
      if (pbDownloadImageSuccess == null) {
        break missingId;
      }

      id = R.id.tvTextPercent;
      LabelView tvTextPercent = rootView.findViewById(id);
      if (tvTextPercent == null) {
        break missingId;
      }

      id = R.id.txtCountMediaComplete;
      LabelView txtCountMediaComplete = rootView.findViewById(id);
      if (txtCountMediaComplete == null) {
        break missingId;
      }

      id = R.id.txtPercentComplete;
      LabelView txtPercentComplete = rootView.findViewById(id);
      if (txtPercentComplete == null) {
        break missingId;
      }

      // The root cast is the one check the ID lookups do not cover: a root of another type throws
      // ClassCastException here after all seven views were found.
      return new LayoutDialogDownloadImageBinding((RelativeLayout) rootView, btnCancelDownload,
          imgSuccessDownload, layoutProgress, pbDownloadImageSuccess, tvTextPercent,
          txtCountMediaComplete, txtPercentComplete);
    }
    // Example: a layout without btnCancelDownload breaks at the first check, so id is
    // R.id.btnCancelDownload and the message ends with its package:id/btnCancelDownload name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
