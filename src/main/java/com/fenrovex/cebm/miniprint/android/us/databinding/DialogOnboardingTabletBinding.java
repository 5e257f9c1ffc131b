/*
 * Binds the dialog_onboarding_tablet layout: an OverlayTutorialFrameLayout root with a close
 * ImageView, an AutoSizeLabelView next button, a ConstraintLayout with id onBoardingTabletRoot, a
 * ShadowLayout, a count label and a ViewPager2. Both inflate overloads feed bind, which checks the
 * six children in order and throws, naming the first missing one. layoutRoot is the same object as
 * rootView.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.ShadowLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayTutorialFrameLayout;

public final class DialogOnboardingTabletBinding implements ViewBinding {
  @NonNull
  private final OverlayTutorialFrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AutoSizeLabelView btnNext;

  @NonNull
  public final OverlayTutorialFrameLayout layoutRoot;

  @NonNull
  public final ConstraintLayout onBoardingTabletRoot;

  @NonNull
  public final ShadowLayout shadow;

  @NonNull
  public final LabelView txtCount;

  @NonNull
  public final ViewPager2 viewPagerTutorial;

  private DialogOnboardingTabletBinding(@NonNull OverlayTutorialFrameLayout rootView,
      @NonNull ImageView btnClose, @NonNull AutoSizeLabelView btnNext,
      @NonNull OverlayTutorialFrameLayout layoutRoot,
      @NonNull ConstraintLayout onBoardingTabletRoot, @NonNull ShadowLayout shadow,
      @NonNull LabelView txtCount, @NonNull ViewPager2 viewPagerTutorial) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.layoutRoot = layoutRoot;
    this.onBoardingTabletRoot = onBoardingTabletRoot;
    this.shadow = shadow;
    this.txtCount = txtCount;
    this.viewPagerTutorial = viewPagerTutorial;
  }

  @Override
  @NonNull
  public OverlayTutorialFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnboardingTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnboardingTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout parameters but is not attached to here. The following branch does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_onboarding_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnboardingTabletBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. Because id is set before each lookup,
    // that exit knows which view was absent.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AutoSizeLabelView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // layoutRoot comes from casting the root, not from a lookup, so it can never trigger the
      // missing-id path. A root of another type throws ClassCastException.
      OverlayTutorialFrameLayout layoutRoot = (OverlayTutorialFrameLayout) rootView;

      // The inner ConstraintLayout is looked up as onBoardingTabletRoot, so this layout has to
      // carry that id rather than onBoardingRoot.
      id = R.id.onBoardingTabletRoot;
      ConstraintLayout onBoardingTabletRoot = ViewBindings.findChildViewById(rootView, id);
      if (onBoardingTabletRoot == null) {
        break missingId;
      }

      id = R.id.shadow;
      ShadowLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.txtCount;
      LabelView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.viewPagerTutorial;
      ViewPager2 viewPagerTutorial = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTutorial == null) {
        break missingId;
      }

      return new DialogOnboardingTabletBinding((OverlayTutorialFrameLayout) rootView, btnClose,
          btnNext, layoutRoot, onBoardingTabletRoot, shadow, txtCount, viewPagerTutorial);
    }
    // For example, if every view but txtCount is present, id is R.id.txtCount here and the message
    // ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
