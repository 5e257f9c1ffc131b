/*
 * Holds typed references to the views of the partial_navigation layout, so callers reach them
 * through fields instead of repeated id lookups. The static inflate overloads build the view tree
 * from the layout resource and hand its root to bind. bind looks up each child by id in a fixed
 * order and stops at the first one that is absent. Only when all twenty child lookups succeed is
 * the constructor called, so every public field holds a found view and never changes afterwards.
 * The root must be a LinearLayout, since bind casts it without checking.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class PartialNavigationBinding implements ViewBinding {
  /**
   * The view passed to bind, exposed only through getRoot; it is the top of the same tree the
   * public fields were found in.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView badgeNotificationMyPrinterSetting;

  @NonNull
  public final ImageView buttonMenu;

  @NonNull
  public final LinearLayout imBuyPaper;

  @NonNull
  public final LinearLayout imLogin;

  @NonNull
  public final LinearLayout imSetting;

  @NonNull
  public final LinearLayout imgAbout;

  @NonNull
  public final ImageView imgMenuPrinter;

  @NonNull
  public final LinearLayout imgUserGuide;

  @NonNull
  public final ImageView ivUserCircle;

  @NonNull
  public final ImageView ivUserLogIn;

  @NonNull
  public final LinearLayout layoutMenuPrinterSetting;

  @NonNull
  public final LinearLayout layoutPrinterSetting;

  @NonNull
  public final LinearLayout layoutSocial;

  @NonNull
  public final ConstraintLayout loginContainer;

  @NonNull
  public final AutoSizeLabelView menuDeviceName;

  @NonNull
  public final LabelView menuMyPrinterSetting;

  @NonNull
  public final AutoSizeLabelView menuTextFirmwareUpgrade;

  @NonNull
  public final AutoSizeLabelView tvNavigateNoPaper;

  @NonNull
  public final AutoSizeLabelView tvUserLogin;

  @NonNull
  public final LabelView tvUserName;

  /**
   * Private, so an instance can only come from bind or from the inflate overloads that end in it;
   * it stores the arguments as given and checks nothing itself, relying on bind to have rejected
   * missing views.
   */
  private PartialNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView badgeNotificationMyPrinterSetting, @NonNull ImageView buttonMenu,
      @NonNull LinearLayout imBuyPaper, @NonNull LinearLayout imLogin,
      @NonNull LinearLayout imSetting, @NonNull LinearLayout imgAbout,
      @NonNull ImageView imgMenuPrinter, @NonNull LinearLayout imgUserGuide,
      @NonNull ImageView ivUserCircle, @NonNull ImageView ivUserLogIn,
      @NonNull LinearLayout layoutMenuPrinterSetting, @NonNull LinearLayout layoutPrinterSetting,
      @NonNull LinearLayout layoutSocial, @NonNull ConstraintLayout loginContainer,
      @NonNull AutoSizeLabelView menuDeviceName, @NonNull LabelView menuMyPrinterSetting,
      @NonNull AutoSizeLabelView menuTextFirmwareUpgrade,
      @NonNull AutoSizeLabelView tvNavigateNoPaper, @NonNull AutoSizeLabelView tvUserLogin,
      @NonNull LabelView tvUserName) {
    this.rootView = rootView;
    this.badgeNotificationMyPrinterSetting = badgeNotificationMyPrinterSetting;
    this.buttonMenu = buttonMenu;
    this.imBuyPaper = imBuyPaper;
    this.imLogin = imLogin;
    this.imSetting = imSetting;
    this.imgAbout = imgAbout;
    this.imgMenuPrinter = imgMenuPrinter;
    this.imgUserGuide = imgUserGuide;
    this.ivUserCircle = ivUserCircle;
    this.ivUserLogIn = ivUserLogIn;
    this.layoutMenuPrinterSetting = layoutMenuPrinterSetting;
    this.layoutPrinterSetting = layoutPrinterSetting;
    this.layoutSocial = layoutSocial;
    this.loginContainer = loginContainer;
    this.menuDeviceName = menuDeviceName;
    this.menuMyPrinterSetting = menuMyPrinterSetting;
    this.menuTextFirmwareUpgrade = menuTextFirmwareUpgrade;
    this.tvNavigateNoPaper = tvNavigateNoPaper;
    this.tvUserLogin = tvUserLogin;
    this.tvUserName = tvUserName;
  }

  /**
   * Returns the top LinearLayout, which the caller must place in a hierarchy itself when inflate
   * was called with attachToParent false.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout is inflated detached, so layout parameters declared on its root are
   * not resolved against any parent.
   */
  @NonNull
  public static PartialNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so it can supply LayoutParams for the root, but attaching is forced off
    // here and done afterwards with addView only if asked.
    View root = inflater.inflate(R.layout.partial_navigation, parent, false);
    // With attachToParent true and a null parent, parent.addView throws NullPointerException; a
    // null parent is only valid together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the new root, not parent, so the lookups search only the inflated subtree.
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains the required ids, so a root inflated elsewhere can be
   * bound without inflating again.
   */
  @NonNull
  public static PartialNavigationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // Each lookup stores its id before searching, so a break leaves the failing id in id for the
    // code after this block; lookups after the failing one are never tried.
    missingId: {
      id = R.id.badge_notification_my_printer_setting;
      ImageView badgeNotificationMyPrinterSetting = ViewBindings.findChildViewById(rootView, id);
      if (badgeNotificationMyPrinterSetting == null) {
        break missingId;
      }

      id = R.id.buttonMenu;
      ImageView buttonMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenu == null) {
        break missingId;
      }

      id = R.id.imBuyPaper;
      LinearLayout imBuyPaper = ViewBindings.findChildViewById(rootView, id);
      if (imBuyPaper == null) {
        break missingId;
      }

      // Example: if the layout lacked imLogin, the first three lookups would pass and this one
      // would break, naming imLogin even if later views were also missing.
      id = R.id.imLogin;
      LinearLayout imLogin = ViewBindings.findChildViewById(rootView, id);
      if (imLogin == null) {
        break missingId;
      }

      id = R.id.imSetting;
      LinearLayout imSetting = ViewBindings.findChildViewById(rootView, id);
      if (imSetting == null) {
        break missingId;
      }

      id = R.id.imgAbout;
      LinearLayout imgAbout = ViewBindings.findChildViewById(rootView, id);
      if (imgAbout == null) {
        break missingId;
      }

      id = R.id.imgMenuPrinter;
      ImageView imgMenuPrinter = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuPrinter == null) {
        break missingId;
      }

      id = R.id.imgUserGuide;
      LinearLayout imgUserGuide = ViewBindings.findChildViewById(rootView, id);
      if (imgUserGuide == null) {
        break missingId;
      }

      id = R.id.ivUserCircle;
      ImageView ivUserCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCircle == null) {
        break missingId;
      }

      id = R.id.ivUserLogIn;
      ImageView ivUserLogIn = ViewBindings.findChildViewById(rootView, id);
      if (ivUserLogIn == null) {
        break missingId;
      }

      id = R.id.layoutMenuPrinterSetting;
      LinearLayout layoutMenuPrinterSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuPrinterSetting == null) {
        break missingId;
      }

      id = R.id.layoutPrinterSetting;
      LinearLayout layoutPrinterSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrinterSetting == null) {
        break missingId;
      }

      id = R.id.layout_social;
      LinearLayout layoutSocial = ViewBindings.findChildViewById(rootView, id);
      if (layoutSocial == null) {
        break missingId;
      }

      id = R.id.loginContainer;
      // findChildViewById returns the found view cast to the variable's type, so a view with this
      // id but another class makes the assignment throw ClassCastException rather than break.
      ConstraintLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.menuDeviceName;
      AutoSizeLabelView menuDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (menuDeviceName == null) {
        break missingId;
      }

      id = R.id.menuMyPrinterSetting;
      LabelView menuMyPrinterSetting = ViewBindings.findChildViewById(rootView, id);
      if (menuMyPrinterSetting == null) {
        break missingId;
      }

      id = R.id.menuTextFirmwareUpgrade;
      AutoSizeLabelView menuTextFirmwareUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (menuTextFirmwareUpgrade == null) {
        break missingId;
      }

      id = R.id.tvNavigateNoPaper;
      AutoSizeLabelView tvNavigateNoPaper = ViewBindings.findChildViewById(rootView, id);
      if (tvNavigateNoPaper == null) {
        break missingId;
      }

      id = R.id.tvUserLogin;
      AutoSizeLabelView tvUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLogin == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      LabelView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here after all lookups have passed.
      return new PartialNavigationBinding((LinearLayout) rootView,
          badgeNotificationMyPrinterSetting, buttonMenu, imBuyPaper, imLogin, imSetting, imgAbout,
          imgMenuPrinter, imgUserGuide, ivUserCircle, ivUserLogIn, layoutMenuPrinterSetting,
          layoutPrinterSetting, layoutSocial, loginContainer, menuDeviceName, menuMyPrinterSetting,
          menuTextFirmwareUpgrade, tvNavigateNoPaper, tvUserLogin, tvUserName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name and throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, in keeping with the
    // non-null promise on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
