/*
 * Gives typed references to the views of the fragment_layout_editting_view layout, so callers
 * reach its children without calling findViewById themselves. The one-argument inflate delegates
 * to the three-argument inflate, which inflates the layout, optionally adds it to a parent, and
 * hands the root to bind. bind looks up each child ID in a fixed order and either builds an
 * instance through the private constructor or throws a NullPointerException naming the first ID it
 * could not find. Every field is final, so a binding never changes after bind returns it. The root
 * must be an AnimatingConstraintLayout, and that same object is held twice, as rootView and as
 * layoutEditRoot.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalHorizontalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalVerticalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.SubBottomMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.EffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BorderCollageView;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.EditingFrameView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicMenuCustomSticker;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.RGBProgressView;

/**
 * Implements ViewBinding, so code that only knows the interface can still get the root through
 * getRoot. The public fields are the intended way to reach the children.
 */
public final class FragmentLayoutEdittingViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It refers to the same object as layoutEditRoot,
   * because bind passes the cast root view for both.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  /**
   * Each public field can be marked non-null because bind calls the constructor only after every
   * lookup has returned a view.
   */
  @NonNull
  public final BorderCollageView borderView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView btnBackLayout;

  @NonNull
  public final ImageView btnPrintLayout;

  @NonNull
  public final ImageView btnSaveLayout;

  @NonNull
  public final ImageView btnShareLayout;

  @NonNull
  public final ImageView btnShowMenuLayout;

  @NonNull
  public final ImageView btnToQueue;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this ID and callers get
   * only the View API without a cast.
   */
  @NonNull
  public final View cancelColorPickerView;

  @NonNull
  public final ColorProgressView colorProgressView;

  @NonNull
  public final ControlProgressView controlProgressView;

  @NonNull
  public final DefaultColorView defaultColorView;

  @NonNull
  public final EditingFrameView editFrameView;

  @NonNull
  public final BasicEffectView layoutBasicEffectView;

  @NonNull
  public final BasicMenuCustomSticker layoutBasicMenuCustomSticker;

  @NonNull
  public final AspectRatioFrameView layoutContainer;

  @NonNull
  public final FrameLayout layoutEditBackground;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final AnimatingConstraintLayout layoutEditRoot;

  @NonNull
  public final AspectRatioFrameView layoutEditingRoot;

  @NonNull
  public final RelativeLayout layoutMenu;

  @NonNull
  public final FrameLayout layoutStickerCategoryRoot;

  @NonNull
  public final ImageView photoAlignmentHorizontal;

  @NonNull
  public final ImageView photoAlignmentVertical;

  @NonNull
  public final RGBProgressView rgbProgressView;

  @NonNull
  public final RelativeLayout rltParentLayout;

  @NonNull
  public final RelativeLayout rltParentLayoutBelow;

  @NonNull
  public final RelativeLayout rltParentLayoutUnder;

  @NonNull
  public final RecyclerView rvTextFonts;

  /**
   * A ConstraintLayout Guideline is itself a View, so bind finds it by ID the same way as the
   * visible children.
   */
  @NonNull
  public final Guideline safeArea;

  @NonNull
  public final EffectSeekBar seekBar;

  @NonNull
  public final SubBottomMenuView subMenuBottom;

  @NonNull
  public final AdditionalHorizontalMenuView viewAdditionHorizontalMenuLayout;

  @NonNull
  public final AdditionalVerticalMenuView viewAdditionVerticalMenuLayout;

  @NonNull
  public final FrameLayout viewColorList;

  @NonNull
  public final FrameLayout viewColorPicker;

  @NonNull
  public final FrameLayout viewControlProgress;

  @NonNull
  public final FrameLayout viewDimImage;

  @NonNull
  public final FrameLayout viewKittyLayout;

  @NonNull
  public final LinearLayout viewMenuControl;

  @NonNull
  public final LinearLayout viewRGBProgressView;

  /**
   * Private, so bind is the only way to get an instance, and that path guarantees every argument
   * is non-null. The parameter order must match the call in bind exactly. Several parameters share
   * a type, such as the six ImageViews and six FrameLayouts, so swapping two of them would still
   * compile but bind the wrong views.
   */
  private FragmentLayoutEdittingViewBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull BorderCollageView borderView, @NonNull ConstraintLayout bottomLayout,
      @NonNull ImageView btnBackLayout, @NonNull ImageView btnPrintLayout,
      @NonNull ImageView btnSaveLayout, @NonNull ImageView btnShareLayout,
      @NonNull ImageView btnShowMenuLayout, @NonNull ImageView btnToQueue,
      @NonNull View cancelColorPickerView, @NonNull ColorProgressView colorProgressView,
      @NonNull ControlProgressView controlProgressView, @NonNull DefaultColorView defaultColorView,
      @NonNull EditingFrameView editFrameView, @NonNull BasicEffectView layoutBasicEffectView,
      @NonNull BasicMenuCustomSticker layoutBasicMenuCustomSticker,
      @NonNull AspectRatioFrameView layoutContainer, @NonNull FrameLayout layoutEditBackground,
      @NonNull AnimatingConstraintLayout layoutEditRoot,
      @NonNull AspectRatioFrameView layoutEditingRoot, @NonNull RelativeLayout layoutMenu,
      @NonNull FrameLayout layoutStickerCategoryRoot, @NonNull ImageView photoAlignmentHorizontal,
      @NonNull ImageView photoAlignmentVertical, @NonNull RGBProgressView rgbProgressView,
      @NonNull RelativeLayout rltParentLayout, @NonNull RelativeLayout rltParentLayoutBelow,
      @NonNull RelativeLayout rltParentLayoutUnder, @NonNull RecyclerView rvTextFonts,
      @NonNull Guideline safeArea, @NonNull EffectSeekBar seekBar,
      @NonNull SubBottomMenuView subMenuBottom,
      @NonNull AdditionalHorizontalMenuView viewAdditionHorizontalMenuLayout,
      @NonNull AdditionalVerticalMenuView viewAdditionVerticalMenuLayout,
      @NonNull FrameLayout viewColorList, @NonNull FrameLayout viewColorPicker,
      @NonNull FrameLayout viewControlProgress, @NonNull FrameLayout viewDimImage,
      @NonNull FrameLayout viewKittyLayout, @NonNull LinearLayout viewMenuControl,
      @NonNull LinearLayout viewRGBProgressView) {
    // Plain field stores with no copying or checks; all validation has already happened in bind.
    this.rootView = rootView;
    this.borderView = borderView;
    this.bottomLayout = bottomLayout;
    this.btnBackLayout = btnBackLayout;
    this.btnPrintLayout = btnPrintLayout;
    this.btnSaveLayout = btnSaveLayout;
    this.btnShareLayout = btnShareLayout;
    this.btnShowMenuLayout = btnShowMenuLayout;
    this.btnToQueue = btnToQueue;
    this.cancelColorPickerView = cancelColorPickerView;
    this.colorProgressView = colorProgressView;
    this.controlProgressView = controlProgressView;
    this.defaultColorView = defaultColorView;
    this.editFrameView = editFrameView;
    this.layoutBasicEffectView = layoutBasicEffectView;
    this.layoutBasicMenuCustomSticker = layoutBasicMenuCustomSticker;
    this.layoutContainer = layoutContainer;
    this.layoutEditBackground = layoutEditBackground;
    this.layoutEditRoot = layoutEditRoot;
    this.layoutEditingRoot = layoutEditingRoot;
    this.layoutMenu = layoutMenu;
    this.layoutStickerCategoryRoot = layoutStickerCategoryRoot;
    this.photoAlignmentHorizontal = photoAlignmentHorizontal;
    this.photoAlignmentVertical = photoAlignmentVertical;
    this.rgbProgressView = rgbProgressView;
    this.rltParentLayout = rltParentLayout;
    this.rltParentLayoutBelow = rltParentLayoutBelow;
    this.rltParentLayoutUnder = rltParentLayoutUnder;
    this.rvTextFonts = rvTextFonts;
    this.safeArea = safeArea;
    this.seekBar = seekBar;
    this.subMenuBottom = subMenuBottom;
    this.viewAdditionHorizontalMenuLayout = viewAdditionHorizontalMenuLayout;
    this.viewAdditionVerticalMenuLayout = viewAdditionVerticalMenuLayout;
    this.viewColorList = viewColorList;
    this.viewColorPicker = viewColorPicker;
    this.viewControlProgress = viewControlProgress;
    this.viewDimImage = viewDimImage;
    this.viewKittyLayout = viewKittyLayout;
    this.viewMenuControl = viewMenuControl;
    this.viewRGBProgressView = viewRGBProgressView;
  }

  /**
   * Narrows ViewBinding's View return type to AnimatingConstraintLayout, so callers can use the
   * root's own methods without a cast.
   */
  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach request, so the caller must place the returned root into a
   * hierarchy itself, for example as a fragment's content view.
   */
  @NonNull
  public static FragmentLayoutEdittingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayoutEdittingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true, so the inflater
    // returns the layout's own root rather than the parent. bind needs that root to search from.
    // The parent is still passed so the inflater can build layout params from the root's layout
    // attributes.
    View root = inflater.inflate(R.layout.fragment_layout_editting_view, parent, false);
    // The attach is done by hand here. A true attachToParent therefore needs a non-null parent:
    // with a null parent, addView throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already inflated at this point, so a missing ID found by bind surfaces as an
    // exception from inflate itself.
    return bind(root);
  }

  /**
   * Works on any already-inflated view, not just one from inflate. rootView must be an
   * AnimatingConstraintLayout, and every listed ID must exist somewhere in its descendants.
   */
  @NonNull
  public static FragmentLayoutEdittingViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so that after a break it still holds the ID that failed, which
    // the error path then reports.
    int id;
    // Labeled block: any break skips the constructor call and falls through to the exception.
    // Lookups stop at the first missing view. For example, if both borderView and seekBar are
    // absent, only borderView is reported, because it is checked first.
    missingId: {
      id = R.id.borderView;
      // The target type comes from the assigned variable. A view of a different class under this
      // ID therefore fails here with a ClassCastException, not with the missing-ID message.
      BorderCollageView borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnBackLayout;
      ImageView btnBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLayout == null) {
        break missingId;
      }

      id = R.id.btnPrintLayout;
      ImageView btnPrintLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintLayout == null) {
        break missingId;
      }

      id = R.id.btnSaveLayout;
      ImageView btnSaveLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveLayout == null) {
        break missingId;
      }

      id = R.id.btnShareLayout;
      ImageView btnShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLayout == null) {
        break missingId;
      }

      id = R.id.btnShowMenuLayout;
      ImageView btnShowMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMenuLayout == null) {
        break missingId;
      }

      id = R.id.btnToQueue;
      ImageView btnToQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnToQueue == null) {
        break missingId;
      }

      id = R.id.cancelColorPickerView;
      View cancelColorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (cancelColorPickerView == null) {
        break missingId;
      }

      id = R.id.colorProgressView;
      ColorProgressView colorProgressView = ViewBindings.findChildViewById(rootView, id);
      if (colorProgressView == null) {
        break missingId;
      }

      id = R.id.controlProgressView;
      ControlProgressView controlProgressView = ViewBindings.findChildViewById(rootView, id);
      if (controlProgressView == null) {
        break missingId;
      }

      id = R.id.defaultColorView;
      DefaultColorView defaultColorView = ViewBindings.findChildViewById(rootView, id);
      if (defaultColorView == null) {
        break missingId;
      }

      id = R.id.editFrameView;
      EditingFrameView editFrameView = ViewBindings.findChildViewById(rootView, id);
      if (editFrameView == null) {
        break missingId;
      }

      id = R.id.layoutBasicEffectView;
      BasicEffectView layoutBasicEffectView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBasicEffectView == null) {
        break missingId;
      }

      id = R.id.layoutBasicMenuCustomSticker;
      BasicMenuCustomSticker layoutBasicMenuCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (layoutBasicMenuCustomSticker == null) {
        break missingId;
      }

      id = R.id.layoutContainer;
      AspectRatioFrameView layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layoutEditBackground;
      FrameLayout layoutEditBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditBackground == null) {
        break missingId;
      }

      // The root is cast directly rather than searched for, so it needs no null check. A root of
      // any other class throws ClassCastException here, partway through the lookups.
      AnimatingConstraintLayout layoutEditRoot = (AnimatingConstraintLayout) rootView;

      id = R.id.layoutEditingRoot;
      AspectRatioFrameView layoutEditingRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditingRoot == null) {
        break missingId;
      }

      // The resource entry is layout_menu even though the field is layoutMenu. Renaming the ID in
      // the layout means changing this constant too.
      id = R.id.layout_menu;
      RelativeLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.layoutStickerCategoryRoot;
      FrameLayout layoutStickerCategoryRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutStickerCategoryRoot == null) {
        break missingId;
      }

      id = R.id.photoAlignmentHorizontal;
      ImageView photoAlignmentHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (photoAlignmentHorizontal == null) {
        break missingId;
      }

      id = R.id.photoAlignmentVertical;
      ImageView photoAlignmentVertical = ViewBindings.findChildViewById(rootView, id);
      if (photoAlignmentVertical == null) {
        break missingId;
      }

      id = R.id.rgbProgressView;
      RGBProgressView rgbProgressView = ViewBindings.findChildViewById(rootView, id);
      if (rgbProgressView == null) {
        break missingId;
      }

      id = R.id.rltParentLayout;
      RelativeLayout rltParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (rltParentLayout == null) {
        break missingId;
      }

      id = R.id.rltParentLayoutBelow;
      RelativeLayout rltParentLayoutBelow = ViewBindings.findChildViewById(rootView, id);
      if (rltParentLayoutBelow == null) {
        break missingId;
      }

      id = R.id.rltParentLayoutUnder;
      RelativeLayout rltParentLayoutUnder = ViewBindings.findChildViewById(rootView, id);
      if (rltParentLayoutUnder == null) {
        break missingId;
      }

      id = R.id.rvTextFonts;
      RecyclerView rvTextFonts = ViewBindings.findChildViewById(rootView, id);
      if (rvTextFonts == null) {
        break missingId;
      }

      // The Guideline is not drawn but is still a child with an ID, so leaving it out of the
      // layout aborts the whole binding just like a missing visible view.
      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      id = R.id.seekBar;
      EffectSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.subMenuBottom;
      SubBottomMenuView subMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (subMenuBottom == null) {
        break missingId;
      }

      id = R.id.viewAdditionHorizontalMenuLayout;
      AdditionalHorizontalMenuView viewAdditionHorizontalMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionHorizontalMenuLayout == null) {
        break missingId;
      }

      id = R.id.viewAdditionVerticalMenuLayout;
      AdditionalVerticalMenuView viewAdditionVerticalMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionVerticalMenuLayout == null) {
        break missingId;
      }

      id = R.id.viewColorList;
      FrameLayout viewColorList = ViewBindings.findChildViewById(rootView, id);
      if (viewColorList == null) {
        break missingId;
      }

      id = R.id.viewColorPicker;
      FrameLayout viewColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPicker == null) {
        break missingId;
      }

      id = R.id.viewControlProgress;
      FrameLayout viewControlProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewControlProgress == null) {
        break missingId;
      }

      id = R.id.viewDimImage;
      FrameLayout viewDimImage = ViewBindings.findChildViewById(rootView, id);
      if (viewDimImage == null) {
        break missingId;
      }

      id = R.id.viewKittyLayout;
      FrameLayout viewKittyLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewKittyLayout == null) {
        break missingId;
      }

      id = R.id.viewMenuControl;
      LinearLayout viewMenuControl = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuControl == null) {
        break missingId;
      }

      id = R.id.viewRGBProgressView;
      LinearLayout viewRGBProgressView = ViewBindings.findChildViewById(rootView, id);
      if (viewRGBProgressView == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root is cast again for the rootView
      // parameter; this is the same object already passed as layoutEditRoot.
      return new FragmentLayoutEdittingViewBinding((AnimatingConstraintLayout) rootView, borderView,
          bottomLayout, btnBackLayout, btnPrintLayout, btnSaveLayout, btnShareLayout,
          btnShowMenuLayout, btnToQueue, cancelColorPickerView, colorProgressView,
          controlProgressView, defaultColorView, editFrameView, layoutBasicEffectView,
          layoutBasicMenuCustomSticker, layoutContainer, layoutEditBackground, layoutEditRoot,
          layoutEditingRoot, layoutMenu, layoutStickerCategoryRoot, photoAlignmentHorizontal,
          photoAlignmentVertical, rgbProgressView, rltParentLayout, rltParentLayoutBelow,
          rltParentLayoutUnder, rvTextFonts, safeArea, seekBar, subMenuBottom,
          viewAdditionHorizontalMenuLayout, viewAdditionVerticalMenuLayout, viewColorList,
          viewColorPicker, viewControlProgress, viewDimImage, viewKittyLayout, viewMenuControl,
          viewRGBProgressView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name of the form package:type/entry, so a missing seekBar is reported with an entry of
    // id/seekBar rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with some fields unset.
    // This matches the non-null contract on every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
