/*
 * Gives typed, non-null access to the views of the dialog_web_view layout, whose root is a
 * ConstraintLayout. Both inflate methods inflate the layout and pass its root to bind. bind finds
 * five children by ID below the root and then calls the private constructor. The constraintLayout
 * field holds the root itself rather than a looked-up child.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class DialogWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView btnDone;

  @NonNull
  public final ImageView btnRefresh;

  /**
   * Holds the same object as rootView, so this field and getRoot() refer to one view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView progressWebView;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final WebView webViewContent;

  private DialogWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull LabelView btnDone,
      @NonNull ImageView btnRefresh, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView progressWebView, @NonNull View viewDivider,
      @NonNull WebView webViewContent) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnRefresh = btnRefresh;
    this.constraintLayout = constraintLayout;
    this.progressWebView = progressWebView;
    this.viewDivider = viewDivider;
    this.webViewContent = webViewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's root, not parent, is returned and bound; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnDone;
      LabelView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // The root is taken directly, with no lookup or null check, so it can never trigger the
      // missing-ID path; if rootView is not a ConstraintLayout, this cast throws
      // ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.progressWebView;
      ImageView progressWebView = ViewBindings.findChildViewById(rootView, id);
      if (progressWebView == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Declared as a plain View, so a view of any class with this ID satisfies the lookup.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.webViewContent;
      WebView webViewContent = ViewBindings.findChildViewById(rootView, id);
      if (webViewContent == null) {
        break missingId;
      }

      return new DialogWebViewBinding((ConstraintLayout) rootView, btnDone, btnRefresh,
          constraintLayout, progressWebView, viewDivider, webViewContent);
    }
    // Reached only after a break; id then holds whichever of btnDone, btnRefresh, progressWebView,
    // viewDivider or webViewContent was the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
