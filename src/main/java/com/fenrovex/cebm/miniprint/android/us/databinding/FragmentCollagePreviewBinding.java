/*
 * Holds the view tree of the collage preview screen so that callers reach each named child through
 * a final field instead of repeated lookups. Both inflate overloads build the tree, attach it to a
 * parent if asked, and hand it to bind. bind resolves every child once and constructs the holder.
 * bind either returns a fully populated instance or throws, so no field is null after
 * construction. The root is typed as AnimatingConstraintLayout, and collagePreviewRoot refers to
 * that same root object rather than to a separate child.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class FragmentCollagePreviewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete layout type
   * instead of plain View.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final AnimatingLinearLayout belowContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnPrint;

  @NonNull
  public final ImageView btnSplit;

  @NonNull
  public final ImageView btnTemplateOverlay;

  /**
   * Same object as rootView: bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final AnimatingConstraintLayout collagePreviewRoot;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final View negativeMargin;

  @NonNull
  public final BarrierBar pullerBar;

  @NonNull
  public final RecyclerView rvTemplateImages;

  @NonNull
  public final Guideline safeArea;

  /**
   * Private so that instances come only from bind, after every view has been checked non-null.
   */
  private FragmentCollagePreviewBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull AnimatingLinearLayout belowContainer, @NonNull ImageView btnBack,
      @NonNull ImageView btnMenu, @NonNull ImageView btnPrint, @NonNull ImageView btnSplit,
      @NonNull ImageView btnTemplateOverlay,
      @NonNull AnimatingConstraintLayout collagePreviewRoot,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull ConstraintLayout headerContainer, @NonNull View negativeMargin,
      @NonNull BarrierBar pullerBar, @NonNull RecyclerView rvTemplateImages,
      @NonNull Guideline safeArea) {
    this.rootView = rootView;
    this.belowContainer = belowContainer;
    this.btnBack = btnBack;
    this.btnMenu = btnMenu;
    this.btnPrint = btnPrint;
    this.btnSplit = btnSplit;
    this.btnTemplateOverlay = btnTemplateOverlay;
    this.collagePreviewRoot = collagePreviewRoot;
    this.fragmentContainerView = fragmentContainerView;
    this.headerContainer = headerContainer;
    this.negativeMargin = negativeMargin;
    this.pullerBar = pullerBar;
    this.rvTemplateImages = rvTemplateImages;
    this.safeArea = safeArea;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and stays detached.
   */
  @NonNull
  public static FragmentCollagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching. The parent still lets its layout params apply, and the
    // actual attach happens separately below.
    View root = inflater.inflate(R.layout.fragment_collage_preview, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the one-argument overload
      // never reaches this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first absent one. A child with the
   * right id but a different class fails at its assignment with a ClassCastException instead.
   */
  @NonNull
  public static FragmentCollagePreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each break skips the return and lands after this block, where id still holds the id that was
    // not found. For example, if btnMenu is absent, the block exits after two successful lookups
    // with id equal to R.id.btnMenu.
    missingId: {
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

      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      ImageView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnSplit;
      ImageView btnSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnSplit == null) {
        break missingId;
      }

      id = R.id.btnTemplateOverlay;
      ImageView btnTemplateOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplateOverlay == null) {
        break missingId;
      }

      // Cast, not looked up: the root itself must be an AnimatingConstraintLayout. Otherwise this
      // throws ClassCastException, once the six lookups above have passed.
      AnimatingConstraintLayout collagePreviewRoot = (AnimatingConstraintLayout) rootView;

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

      id = R.id.negativeMargin;
      View negativeMargin = ViewBindings.findChildViewById(rootView, id);
      if (negativeMargin == null) {
        break missingId;
      }

      id = R.id.pullerBar;
      BarrierBar pullerBar = ViewBindings.findChildViewById(rootView, id);
      if (pullerBar == null) {
        break missingId;
      }

      id = R.id.rvTemplateImages;
      RecyclerView rvTemplateImages = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateImages == null) {
        break missingId;
      }

      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view. The root is passed twice, as rootView
      // and as collagePreviewRoot.
      return new FragmentCollagePreviewBinding((AnimatingConstraintLayout) rootView,
          belowContainer, btnBack, btnMenu, btnPrint, btnSplit, btnTemplateOverlay,
          collagePreviewRoot, fragmentContainerView, headerContainer, negativeMargin, pullerBar,
          rvTemplateImages, safeArea);
    }
    // Converts the numeric id into its full resource name so that the message identifies the
    // missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, even if several views are absent; fixing it may
    // reveal the next one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
