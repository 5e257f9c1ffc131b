/*
 * Binds the view_browser_toolbar layout, whose root is a BrowserToolbarLayout, to typed fields.
 * These cover calendar, folder and multi-select buttons, a folder chooser image, the folder label
 * and the container grouping the multi and calendar controls. The inflate methods build the tree
 * and pass its root to bind, which checks six children by ID, casts the root and then builds the
 * binding. The root is reachable both through getRoot and as mainBrowserToolbar.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.BrowserToolbarLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ViewBrowserToolbarBinding implements ViewBinding {
  /**
   * Same object as mainBrowserToolbar.
   */
  @NonNull
  private final BrowserToolbarLayout rootView;

  @NonNull
  public final ImageView btnCalendar;

  /**
   * Typed as a FrameLayout, unlike the image buttons, so the view with R.id.btnFolder must be one
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout btnFolder;

  @NonNull
  public final ImageView btnMulti;

  @NonNull
  public final ImageView imgChooseFolder;

  @NonNull
  public final BrowserToolbarLayout mainBrowserToolbar;

  @NonNull
  public final AutoSizeLabelView txtFolder;

  @NonNull
  public final ConstraintLayout viewMultiAndCalendar;

  private ViewBrowserToolbarBinding(@NonNull BrowserToolbarLayout rootView,
      @NonNull ImageView btnCalendar, @NonNull FrameLayout btnFolder, @NonNull ImageView btnMulti,
      @NonNull ImageView imgChooseFolder, @NonNull BrowserToolbarLayout mainBrowserToolbar,
      @NonNull AutoSizeLabelView txtFolder, @NonNull ConstraintLayout viewMultiAndCalendar) {
    this.rootView = rootView;
    this.btnCalendar = btnCalendar;
    this.btnFolder = btnFolder;
    this.btnMulti = btnMulti;
    this.imgChooseFolder = imgChooseFolder;
    this.mainBrowserToolbar = mainBrowserToolbar;
    this.txtFolder = txtFolder;
    this.viewMultiAndCalendar = viewMultiAndCalendar;
  }

  @Override
  @NonNull
  public BrowserToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBrowserToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is optional only when attachToParent is false; with true and a null parent, addView
   * throws NullPointerException.
   */
  @NonNull
  public static ViewBrowserToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from that parent without attaching
    // it; the addView below does the attaching.
    View root = inflater.inflate(R.layout.view_browser_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBrowserToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnCalendar;
      ImageView btnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendar == null) {
        break missingId;
      }

      id = R.id.btnFolder;
      FrameLayout btnFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnFolder == null) {
        break missingId;
      }

      id = R.id.btnMulti;
      ImageView btnMulti = ViewBindings.findChildViewById(rootView, id);
      if (btnMulti == null) {
        break missingId;
      }

      id = R.id.imgChooseFolder;
      ImageView imgChooseFolder = ViewBindings.findChildViewById(rootView, id);
      if (imgChooseFolder == null) {
        break missingId;
      }

      // The cast sits between lookups. If the first four children exist and the root is not a
      // BrowserToolbarLayout, ClassCastException is thrown before txtFolder is checked and before
      // the missing-view path can run.
      BrowserToolbarLayout mainBrowserToolbar = (BrowserToolbarLayout) rootView;

      id = R.id.txtFolder;
      AutoSizeLabelView txtFolder = ViewBindings.findChildViewById(rootView, id);
      if (txtFolder == null) {
        break missingId;
      }

      id = R.id.viewMultiAndCalendar;
      ConstraintLayout viewMultiAndCalendar = ViewBindings.findChildViewById(rootView, id);
      if (viewMultiAndCalendar == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts act on the same object, so
      // mainBrowserToolbar and rootView match.
      return new ViewBrowserToolbarBinding((BrowserToolbarLayout) rootView, btnCalendar, btnFolder,
          btnMulti, imgChooseFolder, mainBrowserToolbar, txtFolder, viewMultiAndCalendar);
    }
    // If btnMulti is missing, id holds R.id.btnMulti and the later lookups never run, so any other
    // absent child goes unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
