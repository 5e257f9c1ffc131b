/*
 * Holds the view tree of the collage selector screen, exposing each named child as a final field.
 * Both inflate overloads inflate the layout, optionally attach it to a parent, and pass the root
 * to bind. bind finds each child in turn and either returns a complete holder or throws naming the
 * first absent id. collageSelectorRoot is the root itself, cast to AnimatingConstraintLayout, so
 * it and getRoot return the same object.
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

public final class FragmentCollageSelectorBinding implements ViewBinding {
  /**
   * Returned by getRoot; the narrower type saves callers a cast.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final AnimatingLinearLayout belowContainer;

  @NonNull
  public final ImageView btnBack;

  /**
   * Same object as rootView, assigned by casting the root in bind.
   */
  @NonNull
  public final AnimatingConstraintLayout collageSelectorRoot;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final View negativeMargin;

  @NonNull
  public final BarrierBar pullerBar;

  /**
   * One of two RecyclerViews here; it is kept apart from rvTemplateImages by its own id, so
   * swapping their ids in the layout would silently swap the fields.
   */
  @NonNull
  public final RecyclerView rvPreviewCollageIndicator;

  @NonNull
  public final RecyclerView rvTemplateImages;

  @NonNull
  public final Guideline safeArea;

  /**
   * Private so that only bind can construct an instance, after all views were found.
   */
  private FragmentCollageSelectorBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull AnimatingLinearLayout belowContainer, @NonNull ImageView btnBack,
      @NonNull AnimatingConstraintLayout collageSelectorRoot,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull ConstraintLayout headerContainer, @NonNull View negativeMargin,
      @NonNull BarrierBar pullerBar, @NonNull RecyclerView rvPreviewCollageIndicator,
      @NonNull RecyclerView rvTemplateImages, @NonNull Guideline safeArea) {
    this.rootView = rootView;
    this.belowContainer = belowContainer;
    this.btnBack = btnBack;
    this.collageSelectorRoot = collageSelectorRoot;
    this.fragmentContainerView = fragmentContainerView;
    this.headerContainer = headerContainer;
    this.negativeMargin = negativeMargin;
    this.pullerBar = pullerBar;
    this.rvPreviewCollageIndicator = rvPreviewCollageIndicator;
    this.rvTemplateImages = rvTemplateImages;
    this.safeArea = safeArea;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollageSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done by hand below, never by the inflater. The parent here only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_collage_selector, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine children are looked up in order. The first null result breaks out of the block, and a
   * view whose class does not match its field type throws ClassCastException at assignment.
   */
  @NonNull
  public static FragmentCollageSelectorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break leaves id set to the lookup that failed. For example, a missing headerContainer
    // exits with id equal to R.id.headerContainer after three successful lookups.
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

      // The root must be an AnimatingConstraintLayout; otherwise this cast throws once
      // belowContainer and btnBack were found.
      AnimatingConstraintLayout collageSelectorRoot = (AnimatingConstraintLayout) rootView;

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

      id = R.id.rvPreviewCollageIndicator;
      RecyclerView rvPreviewCollageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewCollageIndicator == null) {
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

      // Reached only when every lookup succeeded; the root appears twice, as rootView and
      // collageSelectorRoot.
      return new FragmentCollageSelectorBinding((AnimatingConstraintLayout) rootView,
          belowContainer, btnBack, collageSelectorRoot, fragmentContainerView,
          headerContainer, negativeMargin, pullerBar, rvPreviewCollageIndicator, rvTemplateImages,
          safeArea);
    }
    // Turns the stored id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
