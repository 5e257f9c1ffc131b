/*
 * Wraps the views of the dialog_end_user_license_agreement layout: a LinearLayout root holding
 * allow and deny labels, a title, a subtitle and a WebView. inflate creates the tree unattached,
 * optionally adds it to a parent, and passes it to bind. bind resolves every child by id and fails
 * on the first one that is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class DialogEndUserLicenseAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabelView btnAllow;

  @NonNull
  public final LabelView btnDeny;

  @NonNull
  public final LabelView subTitle;

  @NonNull
  public final LabelView titleLegal;

  @NonNull
  public final WebView webView;

  private DialogEndUserLicenseAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull LabelView btnAllow, @NonNull LabelView btnDeny, @NonNull LabelView subTitle,
      @NonNull LabelView titleLegal, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnDeny = btnDeny;
    this.subTitle = subTitle;
    this.titleLegal = titleLegal;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEndUserLicenseAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEndUserLicenseAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true the addView below does it, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_end_user_license_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEndUserLicenseAgreementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and each one overwrites id before searching, so on a break id
      // holds exactly the view that was missing; with btnAllow present but btnDeny absent, the
      // error names btnDeny.
      id = R.id.btnAllow;
      LabelView btnAllow = rootView.findViewById(id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btnDeny;
      LabelView btnDeny = rootView.findViewById(id);
      if (btnDeny == null) {
        break missingId;
      }

      id = R.id.subTitle;
      LabelView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.titleLegal;
      LabelView titleLegal = rootView.findViewById(id);
      if (titleLegal == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all five lookups found their views; the root must be a LinearLayout or
      // the cast throws.
      return new DialogEndUserLicenseAgreementBinding((LinearLayout) rootView, btnAllow, btnDeny,
          subTitle, titleLegal, webView);
    }
    // getResourceName turns the int id back into its package:type/entry name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
