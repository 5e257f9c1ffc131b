/*
 * Gives typed, non-null access to the 26 child views of the dialog_upgrading_firmware layout,
 * whose root is a LinearLayout. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated tree to bind. Both routes end in bind, which looks up every
 * required view by ID below the root and only then calls the private constructor. The resulting
 * object keeps the root and each child in final fields, so it stays tied to that one view tree and
 * does not follow later changes to it.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.CircleProgress;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class DialogUpgradingFirmwareBinding implements ViewBinding {
  /**
   * The root that bind received; it is exposed only through getRoot, and every child field was
   * searched for under it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup in bind, so none is
   * null on a constructed binding; bind throws before construction if any of them is absent.
   */
  @NonNull
  public final ConstraintLayout checkingFirmwareContainer;

  @NonNull
  public final ConstraintLayout firmwareAvailableContainer;

  @NonNull
  public final LabelView firmwareFileSize;

  @NonNull
  public final LinearLayout firmwareIsNewContainer;

  @NonNull
  public final ImageView iconNavigation;

  @NonNull
  public final ImageView imgPrintDone;

  @NonNull
  public final LabelView messageUpgradeSuccess;

  @NonNull
  public final LabelView messageUpgradeSuccessContentSecond;

  @NonNull
  public final LinearLayout networkNotAvailableContainer;

  /**
   * Declared with the app's CircleProgress type, so the view carrying this ID must be of that
   * class or a subclass; otherwise the assignment in bind fails with ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public final CircleProgress pbUpgrading;

  @NonNull
  public final ImageView progress;

  @NonNull
  public final ConstraintLayout progressContainer;

  @NonNull
  public final LabelView textDataChange;

  @NonNull
  public final LabelView textDeviceFirmwareIsNew;

  @NonNull
  public final LabelView textDownloadAndUpgrade;

  @NonNull
  public final LabelView textIconPercent;

  @NonNull
  public final LabelView textNetworkNotAvailable;

  @NonNull
  public final LabelView textPercent;

  @NonNull
  public final LabelView textUpdateFailFirstContent;

  @NonNull
  public final LabelView textUpdateFailSecondContent;

  @NonNull
  public final LabelView titleFirmwareAvailable;

  @NonNull
  public final LabelView titleUpdateFirmware;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final LabelView tvState;

  @NonNull
  public final LinearLayout upgradeFirmwareContainer;

  @NonNull
  public final LinearLayout upgradeFirmwareFailContainer;

  /**
   * Private, so bind is the only way to build a binding; it runs no checks of its own and relies
   * on bind having found every argument.
   */
  private DialogUpgradingFirmwareBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout checkingFirmwareContainer,
      @NonNull ConstraintLayout firmwareAvailableContainer, @NonNull LabelView firmwareFileSize,
      @NonNull LinearLayout firmwareIsNewContainer, @NonNull ImageView iconNavigation,
      @NonNull ImageView imgPrintDone, @NonNull LabelView messageUpgradeSuccess,
      @NonNull LabelView messageUpgradeSuccessContentSecond,
      @NonNull LinearLayout networkNotAvailableContainer, @NonNull CircleProgress pbUpgrading,
      @NonNull ImageView progress, @NonNull ConstraintLayout progressContainer,
      @NonNull LabelView textDataChange, @NonNull LabelView textDeviceFirmwareIsNew,
      @NonNull LabelView textDownloadAndUpgrade, @NonNull LabelView textIconPercent,
      @NonNull LabelView textNetworkNotAvailable, @NonNull LabelView textPercent,
      @NonNull LabelView textUpdateFailFirstContent, @NonNull LabelView textUpdateFailSecondContent,
      @NonNull LabelView titleFirmwareAvailable, @NonNull LabelView titleUpdateFirmware,
      @NonNull LinearLayout toolbarContainer, @NonNull LabelView tvState,
      @NonNull LinearLayout upgradeFirmwareContainer,
      @NonNull LinearLayout upgradeFirmwareFailContainer) {
    // Adding a view means adding a field, a constructor parameter, an assignment here and a lookup
    // in bind together, in matching order.
    this.rootView = rootView;
    this.checkingFirmwareContainer = checkingFirmwareContainer;
    this.firmwareAvailableContainer = firmwareAvailableContainer;
    this.firmwareFileSize = firmwareFileSize;
    this.firmwareIsNewContainer = firmwareIsNewContainer;
    this.iconNavigation = iconNavigation;
    this.imgPrintDone = imgPrintDone;
    this.messageUpgradeSuccess = messageUpgradeSuccess;
    this.messageUpgradeSuccessContentSecond = messageUpgradeSuccessContentSecond;
    this.networkNotAvailableContainer = networkNotAvailableContainer;
    this.pbUpgrading = pbUpgrading;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.textDataChange = textDataChange;
    this.textDeviceFirmwareIsNew = textDeviceFirmwareIsNew;
    this.textDownloadAndUpgrade = textDownloadAndUpgrade;
    this.textIconPercent = textIconPercent;
    this.textNetworkNotAvailable = textNetworkNotAvailable;
    this.textPercent = textPercent;
    this.textUpdateFailFirstContent = textUpdateFailFirstContent;
    this.textUpdateFailSecondContent = textUpdateFailSecondContent;
    this.titleFirmwareAvailable = titleFirmwareAvailable;
    this.titleUpdateFirmware = titleUpdateFirmware;
    this.toolbarContainer = toolbarContainer;
    this.tvState = tvState;
    this.upgradeFirmwareContainer = upgradeFirmwareContainer;
    this.upgradeFirmwareFailContainer = upgradeFirmwareFailContainer;
  }

  /**
   * Returns the same LinearLayout that bind received and cast; all the child fields live inside
   * it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater has nothing to resolve the root's own layout_
   * attributes against and drops them; use the three-argument form when a parent is known.
   */
  @NonNull
  public static DialogUpgradingFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because it is dereferenced when
   * attaching.
   */
  @NonNull
  public static DialogUpgradingFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because with true LayoutInflater
    // returns the parent instead of the inflated view, and bind needs the layout's own root;
    // parent is still passed so that its LayoutParams are generated for the root.
    View root = inflater.inflate(R.layout.dialog_upgrading_firmware, parent, false);
    if (attachToParent) {
      // Attaching happens before binding, so if a lookup in bind fails, the exception is thrown
      // after the view has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view from any source, such as one inflated elsewhere; it must be a LinearLayout with
   * all 26 IDs below it, or an exception is thrown and no binding is returned.
   */
  @NonNull
  public static DialogUpgradingFirmwareBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported by its ID.
    int id;
    // A break out of this labeled block skips construction and lands on the error path, with id
    // still holding the ID that failed.
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found;
      // for example, if tvState were absent, the first 23 lookups succeed, id becomes
      // R.id.tvState, the lookup returns null, and the message names tvState.
      id = R.id.checkingFirmwareContainer;
      // ViewBindings.findChildViewById searches below rootView rather than matching rootView
      // itself, and its generic result is cast to the declared type at this assignment.
      ConstraintLayout checkingFirmwareContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkingFirmwareContainer == null) {
        break missingId;
      }

      id = R.id.firmwareAvailableContainer;
      ConstraintLayout firmwareAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (firmwareAvailableContainer == null) {
        break missingId;
      }

      id = R.id.firmwareFileSize;
      LabelView firmwareFileSize = ViewBindings.findChildViewById(rootView, id);
      if (firmwareFileSize == null) {
        break missingId;
      }

      id = R.id.firmwareIsNewContainer;
      LinearLayout firmwareIsNewContainer = ViewBindings.findChildViewById(rootView, id);
      if (firmwareIsNewContainer == null) {
        break missingId;
      }

      id = R.id.iconNavigation;
      ImageView iconNavigation = ViewBindings.findChildViewById(rootView, id);
      if (iconNavigation == null) {
        break missingId;
      }

      id = R.id.imgPrintDone;
      ImageView imgPrintDone = ViewBindings.findChildViewById(rootView, id);
      if (imgPrintDone == null) {
        break missingId;
      }

      id = R.id.messageUpgradeSuccess;
      LabelView messageUpgradeSuccess = ViewBindings.findChildViewById(rootView, id);
      if (messageUpgradeSuccess == null) {
        break missingId;
      }

      id = R.id.messageUpgradeSuccessContentSecond;
      LabelView messageUpgradeSuccessContentSecond = ViewBindings.findChildViewById(rootView, id);
      if (messageUpgradeSuccessContentSecond == null) {
        break missingId;
      }

      id = R.id.networkNotAvailableContainer;
      LinearLayout networkNotAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkNotAvailableContainer == null) {
        break missingId;
      }

      id = R.id.pbUpgrading;
      CircleProgress pbUpgrading = ViewBindings.findChildViewById(rootView, id);
      if (pbUpgrading == null) {
        break missingId;
      }

      id = R.id.progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.textDataChange;
      LabelView textDataChange = ViewBindings.findChildViewById(rootView, id);
      if (textDataChange == null) {
        break missingId;
      }

      id = R.id.textDeviceFirmwareIsNew;
      LabelView textDeviceFirmwareIsNew = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceFirmwareIsNew == null) {
        break missingId;
      }

      id = R.id.textDownloadAndUpgrade;
      LabelView textDownloadAndUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (textDownloadAndUpgrade == null) {
        break missingId;
      }

      id = R.id.textIconPercent;
      LabelView textIconPercent = ViewBindings.findChildViewById(rootView, id);
      if (textIconPercent == null) {
        break missingId;
      }

      id = R.id.textNetworkNotAvailable;
      LabelView textNetworkNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textNetworkNotAvailable == null) {
        break missingId;
      }

      id = R.id.textPercent;
      LabelView textPercent = ViewBindings.findChildViewById(rootView, id);
      if (textPercent == null) {
        break missingId;
      }

      id = R.id.textUpdateFailFirstContent;
      LabelView textUpdateFailFirstContent = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateFailFirstContent == null) {
        break missingId;
      }

      id = R.id.textUpdateFailSecondContent;
      LabelView textUpdateFailSecondContent = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateFailSecondContent == null) {
        break missingId;
      }

      id = R.id.titleFirmwareAvailable;
      LabelView titleFirmwareAvailable = ViewBindings.findChildViewById(rootView, id);
      if (titleFirmwareAvailable == null) {
        break missingId;
      }

      id = R.id.titleUpdateFirmware;
      LabelView titleUpdateFirmware = ViewBindings.findChildViewById(rootView, id);
      if (titleUpdateFirmware == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tvState;
      LabelView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.upgradeFirmwareContainer;
      LinearLayout upgradeFirmwareContainer = ViewBindings.findChildViewById(rootView, id);
      if (upgradeFirmwareContainer == null) {
        break missingId;
      }

      // This is the last of the 26 lookups; reaching the return below means every required view
      // was found.
      id = R.id.upgradeFirmwareFailContainer;
      LinearLayout upgradeFirmwareFailContainer = ViewBindings.findChildViewById(rootView, id);
      if (upgradeFirmwareFailContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout is outside the missing-ID check, so a root of another class fails
      // here with ClassCastException.
      return new DialogUpgradingFirmwareBinding((LinearLayout) rootView,
          checkingFirmwareContainer, firmwareAvailableContainer, firmwareFileSize,
          firmwareIsNewContainer, iconNavigation, imgPrintDone, messageUpgradeSuccess,
          messageUpgradeSuccessContentSecond, networkNotAvailableContainer, pbUpgrading, progress,
          progressContainer, textDataChange, textDeviceFirmwareIsNew, textDownloadAndUpgrade,
          textIconPercent, textNetworkNotAvailable, textPercent, textUpdateFailFirstContent,
          textUpdateFailSecondContent, titleFirmwareAvailable, titleUpdateFirmware,
          toolbarContainer, tvState, upgradeFirmwareContainer, upgradeFirmwareFailContainer);
    }
    // getResourceName yields the full package:type/entry form of the ID, so the message names both
    // the resource package and the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers that want to handle it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
