/*
 * Holds typed references to the views of the precut selector layout, so callers avoid repeated ID
 * lookups. Callers either inflate the layout through one of the two inflate methods, which both
 * end in bind, or call bind directly on a root that is already inflated. bind looks up each
 * required child by ID in a fixed order. If any child is absent, it throws an exception naming the
 * first missing ID. Otherwise it passes every view to the private constructor, whose final fields
 * never change after that. getRoot returns the same root view that precutSelectorRoot also refers
 * to.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingLinearLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BarrierBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicMenuCustomSticker;
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PrecutMask;

/**
 * Implementing ViewBinding lets generic code fetch the root through getRoot. The root is typed as
 * AnimatingConstraintLayout, so the layout's top element must be that class or bind fails on its
 * casts.
 */
public final class FragmentPrecutSelectorBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private, exposed only through getRoot, and is the same
   * object as precutSelectorRoot.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final BasicEffectView basicEffects;

  @NonNull
  public final AnimatingLinearLayout belowContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnPrint;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final BasicMenuCustomSticker precutBasicMenuCustomSticker;

  @NonNull
  public final PrecutMask precutMaskCircle;

  @NonNull
  public final LinearLayout precutMaskContainer;

  @NonNull
  public final PrecutMask precutMaskHeart;

  /**
   * Not found by a child lookup. bind casts the root itself into this field, so this field and
   * getRoot always return the same instance.
   */
  @NonNull
  public final AnimatingConstraintLayout precutSelectorRoot;

  @NonNull
  public final View pullBarIndicator;

  @NonNull
  public final BarrierBar pullerBar;

  @NonNull
  public final RecyclerView rvPrecutMask;

  @NonNull
  public final Guideline safeArea;

  @NonNull
  public final FrameLayout stickerHolder;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * this runs.
   */
  private FragmentPrecutSelectorBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull BasicEffectView basicEffects, @NonNull AnimatingLinearLayout belowContainer,
      @NonNull ImageView btnBack, @NonNull ImageView btnPrint,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull ConstraintLayout headerContainer,
      @NonNull BasicMenuCustomSticker precutBasicMenuCustomSticker,
      @NonNull PrecutMask precutMaskCircle, @NonNull LinearLayout precutMaskContainer,
      @NonNull PrecutMask precutMaskHeart, @NonNull AnimatingConstraintLayout precutSelectorRoot,
      @NonNull View pullBarIndicator, @NonNull BarrierBar pullerBar,
      @NonNull RecyclerView rvPrecutMask, @NonNull Guideline safeArea,
      @NonNull FrameLayout stickerHolder) {
    this.rootView = rootView;
    this.basicEffects = basicEffects;
    this.belowContainer = belowContainer;
    this.btnBack = btnBack;
    this.btnPrint = btnPrint;
    this.fragmentContainerView = fragmentContainerView;
    this.headerContainer = headerContainer;
    this.precutBasicMenuCustomSticker = precutBasicMenuCustomSticker;
    this.precutMaskCircle = precutMaskCircle;
    this.precutMaskContainer = precutMaskContainer;
    this.precutMaskHeart = precutMaskHeart;
    this.precutSelectorRoot = precutSelectorRoot;
    this.pullBarIndicator = pullBarIndicator;
    this.pullerBar = pullerBar;
    this.rvPrecutMask = rvPrecutMask;
    this.safeArea = safeArea;
    this.stickerHolder = stickerHolder;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrecutSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root's layout attributes then have no
    // container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrecutSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches on its own, so the returned view is the
    // layout's own root, which bind needs, rather than the parent. The parent, when given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_precut_selector, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws NullPointerException. Callers
      // must therefore pass a parent whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrecutSelectorBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a lookup breaks out of the labelled block, id still names
    // the view that was missing.
    int id;
    // Breaking from this block skips the return and falls through to the throw below. The checks
    // run in order, so only the first absent view is reported: if both btnBack and btnPrint are
    // missing, the message names btnBack.
    missingId: {
      id = R.id.basicEffects;
      // findChildViewById searches the root's descendants but not the root itself, and yields null
      // when the root is not a ViewGroup. A root with no children therefore fails on this first
      // lookup, reporting basicEffects.
      BasicEffectView basicEffects = ViewBindings.findChildViewById(rootView, id);
      if (basicEffects == null) {
        break missingId;
      }

      id = R.id.belowContainer;
      AnimatingLinearLayout belowContainer = ViewBindings.findChildViewById(rootView, id);
      if (belowContainer == null) {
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

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.precutBasicMenuCustomSticker;
      BasicMenuCustomSticker precutBasicMenuCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (precutBasicMenuCustomSticker == null) {
        break missingId;
      }

      id = R.id.precutMaskCircle;
      PrecutMask precutMaskCircle = ViewBindings.findChildViewById(rootView, id);
      if (precutMaskCircle == null) {
        break missingId;
      }

      id = R.id.precutMaskContainer;
      LinearLayout precutMaskContainer = ViewBindings.findChildViewById(rootView, id);
      if (precutMaskContainer == null) {
        break missingId;
      }

      id = R.id.precutMaskHeart;
      PrecutMask precutMaskHeart = ViewBindings.findChildViewById(rootView, id);
      if (precutMaskHeart == null) {
        break missingId;
      }

      // No ID lookup here; the root passed in is cast directly. This throws ClassCastException if
      // the layout's top element is another view type.
      AnimatingConstraintLayout precutSelectorRoot = (AnimatingConstraintLayout) rootView;

      id = R.id.pullBarIndicator;
      View pullBarIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pullBarIndicator == null) {
        break missingId;
      }

      id = R.id.pullerBar;
      BarrierBar pullerBar = ViewBindings.findChildViewById(rootView, id);
      if (pullerBar == null) {
        break missingId;
      }

      id = R.id.rvPrecutMask;
      RecyclerView rvPrecutMask = ViewBindings.findChildViewById(rootView, id);
      if (rvPrecutMask == null) {
        break missingId;
      }

      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      id = R.id.stickerHolder;
      FrameLayout stickerHolder = ViewBindings.findChildViewById(rootView, id);
      if (stickerHolder == null) {
        break missingId;
      }

      // The root is cast a second time for the private root field. Both casts refer to the same
      // object, and by this point every lookup has returned non-null.
      return new FragmentPrecutSelectorBinding((AnimatingConstraintLayout) rootView, basicEffects,
          belowContainer, btnBack, btnPrint, fragmentContainerView, headerContainer,
          precutBasicMenuCustomSticker, precutMaskCircle, precutMaskContainer, precutMaskHeart,
          precutSelectorRoot, pullBarIndicator, pullerBar, rvPrecutMask, safeArea, stickerHolder);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. For
    // example, a missing safeArea produces a name ending in id/safeArea.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding means that any binding returned has all of
    // its fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
