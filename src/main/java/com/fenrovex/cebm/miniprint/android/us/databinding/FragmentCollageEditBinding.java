/*
 * Binds the views of the fragment_collage_edit layout to typed fields so callers can reach them
 * without looking up ids themselves. Control goes from inflate, which builds the layout and may
 * attach it to a parent, to bind, which finds each required child by id and passes them all to the
 * private constructor. Every field is set once and never reassigned, and the root itself is
 * exposed twice: as getRoot() and as collageEditingRoot. If any listed child is absent, bind
 * throws NullPointerException naming the first missing id instead of returning a binding with null
 * fields.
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
 * Instances exist only through bind, because the constructor is private, so every instance has
 * passed bind's check that all child views were found.
 */
public final class FragmentCollageEditBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy, returned by getRoot; it holds the same object as
   * collageEditingRoot because bind passes one cast reference to both.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final BorderCollageView borderView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final FrameLayout brushCollageFragment;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnPrint;

  @NonNull
  public final ImageView btnPrintQueueView;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final ImageView btnShowMenu;

  @NonNull
  public final ImageView btnSplitCollage;

  @NonNull
  public final ImageView btnSwap;

  /**
   * Typed as plain View, so any view class carrying this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View cancelColorPickerView;

  @NonNull
  public final AdditionalHorizontalMenuView collageAdditionHorizontal;

  @NonNull
  public final AdditionalVerticalMenuView collageAdditionVertical;

  @NonNull
  public final BasicEffectView collageBasicEffectView;

  @NonNull
  public final BasicMenuCustomSticker collageBasicMenuCustomSticker;

  @NonNull
  public final AspectRatioFrameView collageContainer;

  @NonNull
  public final FrameLayout collageEditBackground;

  /**
   * Not looked up by id; bind takes it from the root view, so changes made through this field or
   * through getRoot() act on one view.
   */
  @NonNull
  public final AnimatingConstraintLayout collageEditingRoot;

  @NonNull
  public final ColorProgressView colorProgressView;

  @NonNull
  public final ControlProgressView controlProgressView;

  @NonNull
  public final DefaultColorView defaultColorView;

  @NonNull
  public final EditingFrameView editFrameView;

  @NonNull
  public final AspectRatioFrameView editRoot;

  @NonNull
  public final RelativeLayout layoutMenu;

  @NonNull
  public final ImageView photoAlignmentHorizontal;

  @NonNull
  public final ImageView photoAlignmentVertical;

  @NonNull
  public final RGBProgressView rgbProgressView;

  @NonNull
  public final RelativeLayout rltParent;

  @NonNull
  public final RecyclerView rvTextFonts;

  /**
   * A ConstraintLayout Guideline, a non-drawing helper view that other children constrain against,
   * yet bind still requires it to be present.
   */
  @NonNull
  public final Guideline safeArea;

  @NonNull
  public final EffectSeekBar seekBar;

  @NonNull
  public final FrameLayout stickerCategoryRoot;

  @NonNull
  public final SubBottomMenuView subMenuBottom;

  @NonNull
  public final FrameLayout viewColorList;

  @NonNull
  public final FrameLayout viewColorPicker;

  @NonNull
  public final FrameLayout viewControlProgress;

  @NonNull
  public final FrameLayout viewKittyCollage;

  @NonNull
  public final LinearLayout viewMenuControl;

  @NonNull
  public final LinearLayout viewRGBProgressView;

  /**
   * Takes one argument per field, in field order, and only stores them; the caller, bind, is
   * responsible for ensuring none is null.
   */
  private FragmentCollageEditBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull BorderCollageView borderView, @NonNull ConstraintLayout bottomLayout,
      @NonNull FrameLayout brushCollageFragment, @NonNull ImageView btnBack,
      @NonNull ImageView btnPrint, @NonNull ImageView btnPrintQueueView, @NonNull ImageView btnSave,
      @NonNull ImageView btnShare, @NonNull ImageView btnShowMenu, @NonNull ImageView btnSplitCollage,
      @NonNull ImageView btnSwap, @NonNull View cancelColorPickerView,
      @NonNull AdditionalHorizontalMenuView collageAdditionHorizontal,
      @NonNull AdditionalVerticalMenuView collageAdditionVertical,
      @NonNull BasicEffectView collageBasicEffectView,
      @NonNull BasicMenuCustomSticker collageBasicMenuCustomSticker,
      @NonNull AspectRatioFrameView collageContainer, @NonNull FrameLayout collageEditBackground,
      @NonNull AnimatingConstraintLayout collageEditingRoot,
      @NonNull ColorProgressView colorProgressView,
      @NonNull ControlProgressView controlProgressView,
      @NonNull DefaultColorView defaultColorView, @NonNull EditingFrameView editFrameView,
      @NonNull AspectRatioFrameView editRoot, @NonNull RelativeLayout layoutMenu,
      @NonNull ImageView photoAlignmentHorizontal, @NonNull ImageView photoAlignmentVertical,
      @NonNull RGBProgressView rgbProgressView, @NonNull RelativeLayout rltParent,
      @NonNull RecyclerView rvTextFonts, @NonNull Guideline safeArea,
      @NonNull EffectSeekBar seekBar, @NonNull FrameLayout stickerCategoryRoot,
      @NonNull SubBottomMenuView subMenuBottom, @NonNull FrameLayout viewColorList,
      @NonNull FrameLayout viewColorPicker, @NonNull FrameLayout viewControlProgress,
      @NonNull FrameLayout viewKittyCollage, @NonNull LinearLayout viewMenuControl,
      @NonNull LinearLayout viewRGBProgressView) {
    // The assignment order here does not matter, since each parameter goes to the field of the
    // same name and nothing is read back.
    this.rootView = rootView;
    this.borderView = borderView;
    this.bottomLayout = bottomLayout;
    this.brushCollageFragment = brushCollageFragment;
    this.btnBack = btnBack;
    this.btnPrint = btnPrint;
    this.btnPrintQueueView = btnPrintQueueView;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.btnShowMenu = btnShowMenu;
    this.btnSplitCollage = btnSplitCollage;
    this.btnSwap = btnSwap;
    this.cancelColorPickerView = cancelColorPickerView;
    this.collageAdditionHorizontal = collageAdditionHorizontal;
    this.collageAdditionVertical = collageAdditionVertical;
    this.collageBasicEffectView = collageBasicEffectView;
    this.collageBasicMenuCustomSticker = collageBasicMenuCustomSticker;
    this.collageContainer = collageContainer;
    this.collageEditBackground = collageEditBackground;
    // Receives the same object as rootView above, so the two fields never differ.
    this.collageEditingRoot = collageEditingRoot;
    this.colorProgressView = colorProgressView;
    this.controlProgressView = controlProgressView;
    this.defaultColorView = defaultColorView;
    this.editFrameView = editFrameView;
    this.editRoot = editRoot;
    this.layoutMenu = layoutMenu;
    this.photoAlignmentHorizontal = photoAlignmentHorizontal;
    this.photoAlignmentVertical = photoAlignmentVertical;
    this.rgbProgressView = rgbProgressView;
    this.rltParent = rltParent;
    this.rvTextFonts = rvTextFonts;
    this.safeArea = safeArea;
    this.seekBar = seekBar;
    this.stickerCategoryRoot = stickerCategoryRoot;
    this.subMenuBottom = subMenuBottom;
    this.viewColorList = viewColorList;
    this.viewColorPicker = viewColorPicker;
    this.viewControlProgress = viewControlProgress;
    this.viewKittyCollage = viewKittyCollage;
    this.viewMenuControl = viewMenuControl;
    this.viewRGBProgressView = viewRGBProgressView;
  }

  /**
   * Returns the stored root without any lookup, so it costs nothing to call repeatedly and always
   * yields the view bind received.
   */
  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's XML layout parameters are not resolved against
   * any container and the view is left detached for the caller to place.
   */
  @NonNull
  public static FragmentCollageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced directly when
   * the root is added.
   */
  @NonNull
  public static FragmentCollageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root and not the
    // parent; bind needs that root, and the parent is still used to build the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_collage_edit, parent, false);
    // Attaching is done by hand after inflation, so the effect of passing true matches inflating
    // with attachToRoot true, while root still refers to the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may throw if the inflated layout lacks a required id; by then the root has already been
    // added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Accepts an already inflated view, for example one a fragment inflated itself, and builds the
   * binding from it without inflating again.
   */
  @NonNull
  public static FragmentCollageEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id that was not
    // found, and the code after the block reports it; reaching the return inside means every
    // lookup succeeded.
    missingId: {
      // Lookups run in field order and stop at the first missing view, so only one missing id is
      // reported even if several are absent.
      id = R.id.borderView;
      // The result type is inferred from the variable, so a view with this id but an unrelated
      // class fails with a ClassCastException rather than taking the null branch.
      BorderCollageView borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The resource id uses underscores while the field uses camel case; the lookup follows the
      // resource name.
      id = R.id.brush_collage_fragment;
      FrameLayout brushCollageFragment = ViewBindings.findChildViewById(rootView, id);
      if (brushCollageFragment == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      ImageView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnPrintQueueView;
      ImageView btnPrintQueueView = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintQueueView == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnShowMenu;
      ImageView btnShowMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMenu == null) {
        break missingId;
      }

      id = R.id.btnSplitCollage;
      ImageView btnSplitCollage = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitCollage == null) {
        break missingId;
      }

      id = R.id.btnSwap;
      ImageView btnSwap = ViewBindings.findChildViewById(rootView, id);
      if (btnSwap == null) {
        break missingId;
      }

      id = R.id.cancelColorPickerView;
      // Declared as View, so the unchecked cast inside the lookup cannot fail for this id whatever
      // class the layout gives it.
      View cancelColorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (cancelColorPickerView == null) {
        break missingId;
      }

      id = R.id.collageAdditionHorizontal;
      AdditionalHorizontalMenuView collageAdditionHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (collageAdditionHorizontal == null) {
        break missingId;
      }

      id = R.id.collageAdditionVertical;
      AdditionalVerticalMenuView collageAdditionVertical = ViewBindings.findChildViewById(rootView, id);
      if (collageAdditionVertical == null) {
        break missingId;
      }

      id = R.id.collageBasicEffectView;
      BasicEffectView collageBasicEffectView = ViewBindings.findChildViewById(rootView, id);
      if (collageBasicEffectView == null) {
        break missingId;
      }

      id = R.id.collageBasicMenuCustomSticker;
      BasicMenuCustomSticker collageBasicMenuCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (collageBasicMenuCustomSticker == null) {
        break missingId;
      }

      id = R.id.collageContainer;
      AspectRatioFrameView collageContainer = ViewBindings.findChildViewById(rootView, id);
      if (collageContainer == null) {
        break missingId;
      }

      id = R.id.collageEditBackground;
      FrameLayout collageEditBackground = ViewBindings.findChildViewById(rootView, id);
      if (collageEditBackground == null) {
        break missingId;
      }

      // Taken from the argument, not found by id, because findChildViewById searches only beneath
      // rootView and would not match the root itself; if the root is not an
      // AnimatingConstraintLayout, this cast throws ClassCastException.
      AnimatingConstraintLayout collageEditingRoot = (AnimatingConstraintLayout) rootView;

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

      id = R.id.editRoot;
      AspectRatioFrameView editRoot = ViewBindings.findChildViewById(rootView, id);
      if (editRoot == null) {
        break missingId;
      }

      // Same pattern as the brush_collage_fragment lookup: an underscored resource name bound to a
      // camel-case field.
      id = R.id.layout_menu;
      RelativeLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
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

      id = R.id.rltParent;
      RelativeLayout rltParent = ViewBindings.findChildViewById(rootView, id);
      if (rltParent == null) {
        break missingId;
      }

      id = R.id.rvTextFonts;
      RecyclerView rvTextFonts = ViewBindings.findChildViewById(rootView, id);
      if (rvTextFonts == null) {
        break missingId;
      }

      id = R.id.safeArea;
      // The Guideline is resolved by the same child search as ordinary views, so it must sit
      // inside the root's hierarchy and cannot be the root.
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      id = R.id.seekBar;
      EffectSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.stickerCategoryRoot;
      FrameLayout stickerCategoryRoot = ViewBindings.findChildViewById(rootView, id);
      if (stickerCategoryRoot == null) {
        break missingId;
      }

      id = R.id.subMenuBottom;
      SubBottomMenuView subMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (subMenuBottom == null) {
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

      id = R.id.viewKittyCollage;
      FrameLayout viewKittyCollage = ViewBindings.findChildViewById(rootView, id);
      if (viewKittyCollage == null) {
        break missingId;
      }

      id = R.id.viewMenuControl;
      LinearLayout viewMenuControl = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuControl == null) {
        break missingId;
      }

      // The last required view; once this passes, all forty child lookups and the root cast have
      // succeeded.
      id = R.id.viewRGBProgressView;
      LinearLayout viewRGBProgressView = ViewBindings.findChildViewById(rootView, id);
      if (viewRGBProgressView == null) {
        break missingId;
      }

      // The root is cast again here and passed as both rootView and collageEditingRoot, keeping
      // the two fields identical.
      return new FragmentCollageEditBinding((AnimatingConstraintLayout) rootView, borderView,
          bottomLayout, brushCollageFragment, btnBack, btnPrint, btnPrintQueueView, btnSave,
          btnShare, btnShowMenu, btnSplitCollage, btnSwap, cancelColorPickerView,
          collageAdditionHorizontal, collageAdditionVertical, collageBasicEffectView,
          collageBasicMenuCustomSticker, collageContainer, collageEditBackground,
          collageEditingRoot, colorProgressView, controlProgressView, defaultColorView,
          editFrameView, editRoot, layoutMenu, photoAlignmentHorizontal, photoAlignmentVertical,
          rgbProgressView, rltParent, rvTextFonts, safeArea, seekBar, stickerCategoryRoot,
          subMenuBottom, viewColorList, viewColorPicker, viewControlProgress, viewKittyCollage,
          viewMenuControl, viewRGBProgressView);
    }
    // Runs only after a break from the labeled block, so id holds the one lookup that returned
    // null; getResourceName turns it into the full resource name, which is more readable than the
    // numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown so that a layout lacking a required view fails at binding
    // time, not later when a null field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
