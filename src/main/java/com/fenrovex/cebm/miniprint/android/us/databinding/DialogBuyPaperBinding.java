/*
 * Wraps the inflated buy-paper dialog layout and exposes its child views as typed fields, so
 * callers avoid repeated lookups. Callers get an instance from inflate, which inflates the layout
 * and hands the root to bind, or they call bind directly on a root that is already inflated. bind
 * resolves each required child by resource ID and either returns a complete binding or throws.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class DialogBuyPaperBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LabelView btnDoneBuyPaper;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than by an
   * ID lookup.
   */
  public final ConstraintLayout constraintLayout;

  public final ImageView progressBuyPaper;

  public final View viewDividerBuyPaper;

  public final WebView webViewBuyPaper;

  private DialogBuyPaperBinding(ConstraintLayout rootView,
      LabelView btnDoneBuyPaper, ConstraintLayout constraintLayout,
      ImageView progressBuyPaper, View viewDividerBuyPaper,
      WebView webViewBuyPaper) {
    this.rootView = rootView;
    this.btnDoneBuyPaper = btnDoneBuyPaper;
    this.constraintLayout = constraintLayout;
    this.progressBuyPaper = progressBuyPaper;
    this.viewDividerBuyPaper = viewDividerBuyPaper;
    this.webViewBuyPaper = webViewBuyPaper;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout params are not resolved
   * against any container.
   */
  public static DialogBuyPaperBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBuyPaperBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand afterwards, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_buy_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBuyPaperBinding bind(View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Each lookup stores its ID before searching and leaves the labeled block on a null result, so
    // the code after the block reports the first missing view in the order done button, progress,
    // divider, web view.
    missingId: {
      id = R.id.btnDoneBuyPaper;
      LabelView btnDoneBuyPaper = ViewBindings.findChildViewById(rootView, id);
      if (btnDoneBuyPaper == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException instead of the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.progressBuyPaper;
      ImageView progressBuyPaper = ViewBindings.findChildViewById(rootView, id);
      if (progressBuyPaper == null) {
        break missingId;
      }

      id = R.id.viewDividerBuyPaper;
      View viewDividerBuyPaper = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerBuyPaper == null) {
        break missingId;
      }

      id = R.id.webViewBuyPaper;
      WebView webViewBuyPaper = ViewBindings.findChildViewById(rootView, id);
      if (webViewBuyPaper == null) {
        break missingId;
      }

      return new DialogBuyPaperBinding((ConstraintLayout) rootView, btnDoneBuyPaper,
          constraintLayout, progressBuyPaper, viewDividerBuyPaper, webViewBuyPaper);
    }
    // getResourceName turns the numeric ID into its resource name so the exception message names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
