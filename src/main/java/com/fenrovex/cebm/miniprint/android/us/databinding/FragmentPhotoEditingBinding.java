/*
 * Holds typed references to every view of the photo editing layout so callers can reach them
 * without their own lookups. The two inflate methods build the view tree from
 * R.layout.fragment_photo_editing and hand its root to bind, which looks up each required id under
 * that root and passes the results to the private constructor. bind stops at the first id it
 * cannot find and throws a NullPointerException naming that resource, so a caller never receives a
 * binding with a missing view. The root must be a ConstraintLayout, because bind casts it to one
 * both for photoEditingRoot and for the stored root.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalHorizontalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalVerticalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.EffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicMenuCustomSticker;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.RGBProgressView;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView;

/**
 * Instances are made only through bind, directly or via inflate, because the constructor is
 * private; every public field is final and set exactly once there.
 */
public final class FragmentPhotoEditingBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object stored in photoEditingRoot, since bind passes the
   * cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BasicEffectView basicEffectsMenu;

  @NonNull
  public final BasicMenuCustomSticker basicMenuCustomSticker;

  /**
   * Filled from the id brush_fragment; the field name is the camel-case form of that id.
   */
  @NonNull
  public final FrameLayout brushFragment;

  @NonNull
  public final ImageView btnApply;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnDiscard;

  @NonNull
  public final ImageView btnMinus;

  @NonNull
  public final ImageView btnPlus;

  @NonNull
  public final ImageView btnPrint;

  @NonNull
  public final ImageView btnPrintQueueView;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnSaveFrame;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final ImageView btnShowMenu;

  @NonNull
  public final ImageView btnSplit;

  @NonNull
  public final ColorProgressView colorProgressView;

  @NonNull
  public final ConstraintLayout containerPreview;

  @NonNull
  public final ControlProgressView controlProgressView;

  @NonNull
  public final DefaultColorView defaultColorView;

  @NonNull
  public final ImageView imgPreviewCustomFrame;

  /**
   * Declared as GImageView, so the view under R.id.ivPhotoEditing must be of that class or bind
   * fails with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final GImageView ivPhotoEditing;

  /**
   * Filled from the id layout_menu, so searching the layout for "layoutMenu" will not find it.
   */
  @NonNull
  public final RelativeLayout layoutMenu;

  @NonNull
  public final LabelView numberImage;

  @NonNull
  public final ImageView photoAlignmentHorizontal;

  @NonNull
  public final ImageView photoAlignmentVertical;

  @NonNull
  public final AspectRatioFrameView photoContainer;

  /**
   * Not looked up by id in bind: it is the root view itself cast to ConstraintLayout, so it always
   * equals what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout photoEditingRoot;

  @NonNull
  public final RGBProgressView rgbProgressView;

  @NonNull
  public final RecyclerView rvTextFonts;

  /**
   * A Guideline is still a View, so bind finds it with the same child lookup as the other views
   * even though it draws nothing.
   */
  @NonNull
  public final Guideline safeArea;

  @NonNull
  public final EffectSeekBar seekBar;

  @NonNull
  public final FrameLayout stickerCategoryRoot;

  @NonNull
  public final LabelView textSaveCustomFrame;

  @NonNull
  public final LabelView tvDialogWhatNew;

  @NonNull
  public final AdditionalHorizontalMenuView viewAdditionHorizontalMenu;

  @NonNull
  public final AdditionalVerticalMenuView viewAdditionVerticalMenu;

  @NonNull
  public final LinearLayout viewCloneImage;

  @NonNull
  public final FrameLayout viewColorPicker;

  @NonNull
  public final RelativeLayout viewControlProgress;

  @NonNull
  public final ConstraintLayout viewDialogWhatNew;

  @NonNull
  public final FrameLayout viewKittyEdit;

  @NonNull
  public final LinearLayout viewMenuControl;

  @NonNull
  public final LinearLayout viewRGBProgressView;

  private FragmentPhotoEditingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BasicEffectView basicEffectsMenu,
      @NonNull BasicMenuCustomSticker basicMenuCustomSticker, @NonNull FrameLayout brushFragment,
      @NonNull ImageView btnApply, @NonNull ImageView btnBack, @NonNull ImageView btnDiscard,
      @NonNull ImageView btnMinus, @NonNull ImageView btnPlus, @NonNull ImageView btnPrint,
      @NonNull ImageView btnPrintQueueView, @NonNull ImageView btnReset, @NonNull ImageView btnSave,
      @NonNull ImageView btnSaveFrame, @NonNull ImageView btnShare,
      @NonNull ImageView btnShowMenu, @NonNull ImageView btnSplit,
      @NonNull ColorProgressView colorProgressView, @NonNull ConstraintLayout containerPreview,
      @NonNull ControlProgressView controlProgressView,
      @NonNull DefaultColorView defaultColorView, @NonNull ImageView imgPreviewCustomFrame,
      @NonNull GImageView ivPhotoEditing, @NonNull RelativeLayout layoutMenu,
      @NonNull LabelView numberImage, @NonNull ImageView photoAlignmentHorizontal,
      @NonNull ImageView photoAlignmentVertical, @NonNull AspectRatioFrameView photoContainer,
      @NonNull ConstraintLayout photoEditingRoot, @NonNull RGBProgressView rgbProgressView,
      @NonNull RecyclerView rvTextFonts, @NonNull Guideline safeArea,
      @NonNull EffectSeekBar seekBar, @NonNull FrameLayout stickerCategoryRoot,
      @NonNull LabelView textSaveCustomFrame, @NonNull LabelView tvDialogWhatNew,
      @NonNull AdditionalHorizontalMenuView viewAdditionHorizontalMenu,
      @NonNull AdditionalVerticalMenuView viewAdditionVerticalMenu,
      @NonNull LinearLayout viewCloneImage, @NonNull FrameLayout viewColorPicker,
      @NonNull RelativeLayout viewControlProgress, @NonNull ConstraintLayout viewDialogWhatNew,
      @NonNull FrameLayout viewKittyEdit, @NonNull LinearLayout viewMenuControl,
      @NonNull LinearLayout viewRGBProgressView) {
    // rootView and photoEditingRoot both receive the same object from bind, so changes made
    // through either field affect one view.
    this.rootView = rootView;
    this.basicEffectsMenu = basicEffectsMenu;
    this.basicMenuCustomSticker = basicMenuCustomSticker;
    this.brushFragment = brushFragment;
    this.btnApply = btnApply;
    this.btnBack = btnBack;
    this.btnDiscard = btnDiscard;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.btnPrint = btnPrint;
    this.btnPrintQueueView = btnPrintQueueView;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.btnSaveFrame = btnSaveFrame;
    this.btnShare = btnShare;
    this.btnShowMenu = btnShowMenu;
    this.btnSplit = btnSplit;
    this.colorProgressView = colorProgressView;
    this.containerPreview = containerPreview;
    this.controlProgressView = controlProgressView;
    this.defaultColorView = defaultColorView;
    this.imgPreviewCustomFrame = imgPreviewCustomFrame;
    this.ivPhotoEditing = ivPhotoEditing;
    this.layoutMenu = layoutMenu;
    this.numberImage = numberImage;
    this.photoAlignmentHorizontal = photoAlignmentHorizontal;
    this.photoAlignmentVertical = photoAlignmentVertical;
    this.photoContainer = photoContainer;
    this.photoEditingRoot = photoEditingRoot;
    this.rgbProgressView = rgbProgressView;
    this.rvTextFonts = rvTextFonts;
    this.safeArea = safeArea;
    this.seekBar = seekBar;
    this.stickerCategoryRoot = stickerCategoryRoot;
    this.textSaveCustomFrame = textSaveCustomFrame;
    this.tvDialogWhatNew = tvDialogWhatNew;
    this.viewAdditionHorizontalMenu = viewAdditionHorizontalMenu;
    this.viewAdditionVerticalMenu = viewAdditionVerticalMenu;
    this.viewCloneImage = viewCloneImage;
    this.viewColorPicker = viewColorPicker;
    this.viewControlProgress = viewControlProgress;
    this.viewDialogWhatNew = viewDialogWhatNew;
    this.viewKittyEdit = viewKittyEdit;
    this.viewMenuControl = viewMenuControl;
    this.viewRGBProgressView = viewRGBProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout attributes in the XML are not turned into LayoutParams until something adds the view
    // to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching: LayoutInflater returns the parent instead of the new root
    // when it attaches, and bind needs the inflated root. The parent is still passed so the root
    // gets layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_photo_editing, parent, false);
    // The root is added by hand only after inflation; if attachToParent is true while parent is
    // null, this line throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw, so inflate either returns a complete binding or throws.
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed, for the error message below.
    int id;
    // Each failed lookup breaks out of this block, skipping the return at its end, and control
    // falls through to the code that throws.
    missingId: {
      id = R.id.basicEffectsMenu;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself. Its result is generic, so assigning it to a typed local casts it; a view of
      // the wrong class under this id throws ClassCastException here.
      BasicEffectView basicEffectsMenu = ViewBindings.findChildViewById(rootView, id);
      // Stops at the first id not found in this order: if basicEffectsMenu is present but btnBack
      // is absent, lookups end at btnBack and no later id is searched.
      if (basicEffectsMenu == null) {
        break missingId;
      }

      id = R.id.basicMenuCustomSticker;
      BasicMenuCustomSticker basicMenuCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (basicMenuCustomSticker == null) {
        break missingId;
      }

      // The resource id here is brush_fragment while the local and field use brushFragment.
      id = R.id.brush_fragment;
      FrameLayout brushFragment = ViewBindings.findChildViewById(rootView, id);
      if (brushFragment == null) {
        break missingId;
      }

      id = R.id.btnApply;
      ImageView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDiscard;
      ImageView btnDiscard = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscard == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      ImageView btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      ImageView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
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

      id = R.id.btnReset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSaveFrame;
      ImageView btnSaveFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveFrame == null) {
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

      id = R.id.btnSplit;
      ImageView btnSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit == null) {
        break missingId;
      }

      id = R.id.colorProgressView;
      ColorProgressView colorProgressView = ViewBindings.findChildViewById(rootView, id);
      if (colorProgressView == null) {
        break missingId;
      }

      id = R.id.containerPreview;
      ConstraintLayout containerPreview = ViewBindings.findChildViewById(rootView, id);
      if (containerPreview == null) {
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

      id = R.id.imgPreviewCustomFrame;
      ImageView imgPreviewCustomFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewCustomFrame == null) {
        break missingId;
      }

      id = R.id.ivPhotoEditing;
      GImageView ivPhotoEditing = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoEditing == null) {
        break missingId;
      }

      // Looks up layout_menu; the binding exposes it as layoutMenu.
      id = R.id.layout_menu;
      RelativeLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.numberImage;
      LabelView numberImage = ViewBindings.findChildViewById(rootView, id);
      if (numberImage == null) {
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

      id = R.id.photoContainer;
      AspectRatioFrameView photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      // Needs no lookup or null check because rootView is itself the layout's root. If rootView is
      // not a ConstraintLayout the cast throws here, after the lookups above have already
      // succeeded.
      ConstraintLayout photoEditingRoot = (ConstraintLayout) rootView;

      // Lookups resume after the root cast, so a missing rgbProgressView and any id after it are
      // still reported through the same break.
      id = R.id.rgbProgressView;
      RGBProgressView rgbProgressView = ViewBindings.findChildViewById(rootView, id);
      if (rgbProgressView == null) {
        break missingId;
      }

      id = R.id.rvTextFonts;
      RecyclerView rvTextFonts = ViewBindings.findChildViewById(rootView, id);
      if (rvTextFonts == null) {
        break missingId;
      }

      // The safe area guideline is found by id like any other child view.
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

      id = R.id.stickerCategoryRoot;
      FrameLayout stickerCategoryRoot = ViewBindings.findChildViewById(rootView, id);
      if (stickerCategoryRoot == null) {
        break missingId;
      }

      id = R.id.textSaveCustomFrame;
      LabelView textSaveCustomFrame = ViewBindings.findChildViewById(rootView, id);
      if (textSaveCustomFrame == null) {
        break missingId;
      }

      id = R.id.tvDialogWhatNew;
      LabelView tvDialogWhatNew = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogWhatNew == null) {
        break missingId;
      }

      id = R.id.viewAdditionHorizontalMenu;
      AdditionalHorizontalMenuView viewAdditionHorizontalMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionHorizontalMenu == null) {
        break missingId;
      }

      id = R.id.viewAdditionVerticalMenu;
      AdditionalVerticalMenuView viewAdditionVerticalMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionVerticalMenu == null) {
        break missingId;
      }

      id = R.id.viewCloneImage;
      LinearLayout viewCloneImage = ViewBindings.findChildViewById(rootView, id);
      if (viewCloneImage == null) {
        break missingId;
      }

      id = R.id.viewColorPicker;
      FrameLayout viewColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPicker == null) {
        break missingId;
      }

      id = R.id.viewControlProgress;
      RelativeLayout viewControlProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewControlProgress == null) {
        break missingId;
      }

      id = R.id.viewDialogWhatNew;
      ConstraintLayout viewDialogWhatNew = ViewBindings.findChildViewById(rootView, id);
      if (viewDialogWhatNew == null) {
        break missingId;
      }

      id = R.id.viewKittyEdit;
      FrameLayout viewKittyEdit = ViewBindings.findChildViewById(rootView, id);
      if (viewKittyEdit == null) {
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

      // Reached only when all forty-three id lookups returned non-null. The root is cast again to
      // fill rootView, giving the same object already held in photoEditingRoot.
      return new FragmentPhotoEditingBinding((ConstraintLayout) rootView, basicEffectsMenu,
          basicMenuCustomSticker, brushFragment, btnApply, btnBack, btnDiscard, btnMinus, btnPlus,
          btnPrint, btnPrintQueueView, btnReset, btnSave, btnSaveFrame, btnShare, btnShowMenu,
          btnSplit, colorProgressView, containerPreview, controlProgressView, defaultColorView,
          imgPreviewCustomFrame, ivPhotoEditing, layoutMenu, numberImage, photoAlignmentHorizontal,
          photoAlignmentVertical, photoContainer, photoEditingRoot, rgbProgressView, rvTextFonts,
          safeArea, seekBar, stickerCategoryRoot, textSaveCustomFrame, tvDialogWhatNew,
          viewAdditionHorizontalMenu, viewAdditionVerticalMenu, viewCloneImage, viewColorPicker,
          viewControlProgress, viewDialogWhatNew, viewKittyEdit, viewMenuControl,
          viewRGBProgressView);
    }
    // getResourceName returns the full package:type/entry form, so a missing btnApply gives a
    // message ending in ":id/btnApply" with the app package in front.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partly filled binding; the message
    // names only the first missing view even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
