/*
 * Binds the dialog_eula layout: a ConstraintLayout root with allow and deny LabelViews inside a
 * LinearLayout, two title labels and a WebView. inflate creates the tree and calls bind, which
 * looks up each required child in a fixed order and stops at the first one missing. Both rootView
 * and linearLayout refer to the root view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class DialogEulaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView btnAllow;

  @NonNull
  public final LabelView btnDeny;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final LabelView subTitle;

  @NonNull
  public final LabelView titleLegal;

  @NonNull
  public final WebView webView;

  private DialogEulaBinding(@NonNull ConstraintLayout rootView, @NonNull LabelView btnAllow,
      @NonNull LabelView btnDeny, @NonNull LinearLayout buttonLayout,
      @NonNull ConstraintLayout linearLayout, @NonNull LabelView subTitle,
      @NonNull LabelView titleLegal, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnDeny = btnDeny;
    this.buttonLayout = buttonLayout;
    this.linearLayout = linearLayout;
    this.subTitle = subTitle;
    this.titleLegal = titleLegal;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate from attaching while still using parent for layout parameters. The
    // explicit addView below does the attaching and assumes parent is non-null at that point.
    View root = inflater.inflate(R.layout.dialog_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEulaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the first missing view,
    // checking btnAllow before btnDeny and so on.
    missingId: {
      id = R.id.btnAllow;
      LabelView btnAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btnDeny;
      LabelView btnDeny = ViewBindings.findChildViewById(rootView, id);
      if (btnDeny == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // linearLayout is not looked up; it is the root itself cast to ConstraintLayout, so it needs
      // no missing-id check.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.subTitle;
      LabelView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.titleLegal;
      LabelView titleLegal = ViewBindings.findChildViewById(rootView, id);
      if (titleLegal == null) {
        break missingId;
      }

      id = R.id.webView;
      // findChildViewById infers the target type from the assignment, so a view with this id that
      // is not a WebView fails with ClassCastException rather than the missing-id error.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new DialogEulaBinding((ConstraintLayout) rootView, btnAllow, btnDeny, buttonLayout,
          linearLayout, subTitle, titleLegal, webView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
