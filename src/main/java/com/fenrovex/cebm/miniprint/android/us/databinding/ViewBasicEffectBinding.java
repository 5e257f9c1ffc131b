/*
 * Gives typed references to the views of the view_basic_effect layout: a ConstraintLayout holding
 * frame and layout editing rows, paper shape images, a none item and several RecyclerViews.
 * Callers get an instance only through inflate or bind. inflate builds the tree and forwards its
 * root to bind, which resolves twenty children by ID in a fixed order and hands them all to the
 * private constructor. The root doubles as basicEffectContainer, so either reference reaches the
 * same view, and each field is set once and never changes.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.MenuItemView;

public final class ViewBasicEffectBinding implements ViewBinding {
  /**
   * Same object as basicEffectContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout basicEffectContainer;

  @NonNull
  public final LinearLayout collageEditCollage;

  @NonNull
  public final ImageView imgDelCustomFrame;

  @NonNull
  public final ImageView imgFrameHorizontal;

  @NonNull
  public final ImageView imgFrameVertical;

  @NonNull
  public final MenuItemView itemNone;

  @NonNull
  public final ImageView ivPaperCircle;

  @NonNull
  public final ImageView ivPaperHeart;

  @NonNull
  public final LinearLayout layoutEditFrame;

  @NonNull
  public final LinearLayout layoutEditLayout;

  @NonNull
  public final RecyclerView rvCollageIndicator;

  @NonNull
  public final RecyclerView rvCollagePreview;

  @NonNull
  public final RecyclerView rvEffectItems;

  @NonNull
  public final RecyclerView rvEffectMenu;

  @NonNull
  public final RecyclerView rvFrame;

  @NonNull
  public final RecyclerView rvLayout;

  @NonNull
  public final RecyclerView rvLayoutCategoryItems;

  @NonNull
  public final RecyclerView rvPatternBackground;

  @NonNull
  public final LinearLayout templatePrecutContainer;

  @NonNull
  public final FrameLayout viewNone;

  /**
   * Declared as a plain View, so a view of any type carrying R.id.viewShadow satisfies bind.
   */
  @NonNull
  public final View viewShadow;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private ViewBasicEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout basicEffectContainer,
      @NonNull LinearLayout collageEditCollage, @NonNull ImageView imgDelCustomFrame,
      @NonNull ImageView imgFrameHorizontal, @NonNull ImageView imgFrameVertical,
      @NonNull MenuItemView itemNone, @NonNull ImageView ivPaperCircle,
      @NonNull ImageView ivPaperHeart, @NonNull LinearLayout layoutEditFrame,
      @NonNull LinearLayout layoutEditLayout, @NonNull RecyclerView rvCollageIndicator,
      @NonNull RecyclerView rvCollagePreview, @NonNull RecyclerView rvEffectItems,
      @NonNull RecyclerView rvEffectMenu, @NonNull RecyclerView rvFrame,
      @NonNull RecyclerView rvLayout, @NonNull RecyclerView rvLayoutCategoryItems,
      @NonNull RecyclerView rvPatternBackground, @NonNull LinearLayout templatePrecutContainer,
      @NonNull FrameLayout viewNone, @NonNull View viewShadow) {
    this.rootView = rootView;
    this.basicEffectContainer = basicEffectContainer;
    this.collageEditCollage = collageEditCollage;
    this.imgDelCustomFrame = imgDelCustomFrame;
    this.imgFrameHorizontal = imgFrameHorizontal;
    this.imgFrameVertical = imgFrameVertical;
    this.itemNone = itemNone;
    this.ivPaperCircle = ivPaperCircle;
    this.ivPaperHeart = ivPaperHeart;
    this.layoutEditFrame = layoutEditFrame;
    this.layoutEditLayout = layoutEditLayout;
    this.rvCollageIndicator = rvCollageIndicator;
    this.rvCollagePreview = rvCollagePreview;
    this.rvEffectItems = rvEffectItems;
    this.rvEffectMenu = rvEffectMenu;
    this.rvFrame = rvFrame;
    this.rvLayout = rvLayout;
    this.rvLayoutCategoryItems = rvLayoutCategoryItems;
    this.rvPatternBackground = rvPatternBackground;
    this.templatePrecutContainer = templatePrecutContainer;
    this.viewNone = viewNone;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without parent layout params; the caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static ViewBasicEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ViewBasicEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_basic_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBasicEffectBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // before any missing-child check. The root is never searched for by ID, so it is never
      // reported as missing.
      ConstraintLayout basicEffectContainer = (ConstraintLayout) rootView;

      // Each step sets id before its lookup, so on a break id names exactly the view that was
      // absent.
      id = R.id.collageEditCollage;
      LinearLayout collageEditCollage = ViewBindings.findChildViewById(rootView, id);
      if (collageEditCollage == null) {
        break missingId;
      }

      id = R.id.imgDelCustomFrame;
      ImageView imgDelCustomFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgDelCustomFrame == null) {
        break missingId;
      }

      id = R.id.imgFrameHorizontal;
      ImageView imgFrameHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (imgFrameHorizontal == null) {
        break missingId;
      }

      id = R.id.imgFrameVertical;
      ImageView imgFrameVertical = ViewBindings.findChildViewById(rootView, id);
      if (imgFrameVertical == null) {
        break missingId;
      }

      id = R.id.itemNone;
      // A view with this ID that is not a MenuItemView fails the generic cast with
      // ClassCastException rather than returning null.
      MenuItemView itemNone = ViewBindings.findChildViewById(rootView, id);
      if (itemNone == null) {
        break missingId;
      }

      id = R.id.ivPaperCircle;
      ImageView ivPaperCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivPaperCircle == null) {
        break missingId;
      }

      id = R.id.ivPaperHeart;
      ImageView ivPaperHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivPaperHeart == null) {
        break missingId;
      }

      id = R.id.layoutEditFrame;
      LinearLayout layoutEditFrame = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditFrame == null) {
        break missingId;
      }

      id = R.id.layoutEditLayout;
      LinearLayout layoutEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditLayout == null) {
        break missingId;
      }

      id = R.id.rvCollageIndicator;
      RecyclerView rvCollageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvCollageIndicator == null) {
        break missingId;
      }

      id = R.id.rvCollagePreview;
      RecyclerView rvCollagePreview = ViewBindings.findChildViewById(rootView, id);
      if (rvCollagePreview == null) {
        break missingId;
      }

      id = R.id.rvEffectItems;
      RecyclerView rvEffectItems = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectItems == null) {
        break missingId;
      }

      id = R.id.rvEffectMenu;
      RecyclerView rvEffectMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectMenu == null) {
        break missingId;
      }

      id = R.id.rvFrame;
      RecyclerView rvFrame = ViewBindings.findChildViewById(rootView, id);
      if (rvFrame == null) {
        break missingId;
      }

      id = R.id.rvLayout;
      RecyclerView rvLayout = ViewBindings.findChildViewById(rootView, id);
      if (rvLayout == null) {
        break missingId;
      }

      id = R.id.rvLayoutCategoryItems;
      RecyclerView rvLayoutCategoryItems = ViewBindings.findChildViewById(rootView, id);
      if (rvLayoutCategoryItems == null) {
        break missingId;
      }

      id = R.id.rvPatternBackground;
      RecyclerView rvPatternBackground = ViewBindings.findChildViewById(rootView, id);
      if (rvPatternBackground == null) {
        break missingId;
      }

      id = R.id.templatePrecutContainer;
      LinearLayout templatePrecutContainer = ViewBindings.findChildViewById(rootView, id);
      if (templatePrecutContainer == null) {
        break missingId;
      }

      id = R.id.viewNone;
      FrameLayout viewNone = ViewBindings.findChildViewById(rootView, id);
      if (viewNone == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all twenty children were
      // found.
      id = R.id.viewShadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already held as basicEffectContainer.
      return new ViewBasicEffectBinding((ConstraintLayout) rootView, basicEffectContainer,
          collageEditCollage, imgDelCustomFrame, imgFrameHorizontal, imgFrameVertical, itemNone,
          ivPaperCircle, ivPaperHeart, layoutEditFrame, layoutEditLayout, rvCollageIndicator,
          rvCollagePreview, rvEffectItems, rvEffectMenu, rvFrame, rvLayout, rvLayoutCategoryItems,
          rvPatternBackground, templatePrecutContainer, viewNone, viewShadow);
    }
    // Only the first absent child is reported: if rvFrame and viewNone are both missing, the
    // checks stop at rvFrame and the message names R.id.rvFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
