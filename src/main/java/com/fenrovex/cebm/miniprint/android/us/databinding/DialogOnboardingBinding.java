/*
 * Binds the dialog_onboarding layout, whose root is an OverlayTutorialFrameLayout containing a
 * close ImageView, an AutoSizeLabelView next button, a ConstraintLayout, a ShadowLayout, a count
 * label and a ViewPager2. inflate builds the tree and passes it to bind, which verifies six
 * children in a fixed order and throws at the first one missing. layoutRoot and rootView hold the
 * same object.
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

public final class DialogOnboardingBinding implements ViewBinding {
  @NonNull
  private final OverlayTutorialFrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AutoSizeLabelView btnNext;

  @NonNull
  public final OverlayTutorialFrameLayout layoutRoot;

  @NonNull
  public final ConstraintLayout onBoardingRoot;

  @NonNull
  public final ShadowLayout shadow;

  @NonNull
  public final LabelView txtCount;

  @NonNull
  public final ViewPager2 viewPagerTutorial;

  private DialogOnboardingBinding(@NonNull OverlayTutorialFrameLayout rootView,
      @NonNull ImageView btnClose, @NonNull AutoSizeLabelView btnNext,
      @NonNull OverlayTutorialFrameLayout layoutRoot, @NonNull ConstraintLayout onBoardingRoot,
      @NonNull ShadowLayout shadow, @NonNull LabelView txtCount,
      @NonNull ViewPager2 viewPagerTutorial) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.layoutRoot = layoutRoot;
    this.onBoardingRoot = onBoardingRoot;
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
  public static DialogOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout parameters from parent.
    // Attaching is done explicitly below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnClose, btnNext, onBoardingRoot, shadow, txtCount, then viewPagerTutorial, and
    // id is set before each. So if btnClose and btnNext exist but shadow does not, the break
    // leaves id at R.id.shadow.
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

      // layoutRoot is the root cast to OverlayTutorialFrameLayout, not a lookup. It has no
      // missing-id check, and a root of another type throws ClassCastException here.
      OverlayTutorialFrameLayout layoutRoot = (OverlayTutorialFrameLayout) rootView;

      id = R.id.onBoardingRoot;
      ConstraintLayout onBoardingRoot = ViewBindings.findChildViewById(rootView, id);
      if (onBoardingRoot == null) {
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
      // Because of the inferred cast, a view with this id that is not a ViewPager2 fails with
      // ClassCastException instead of the missing-id error.
      ViewPager2 viewPagerTutorial = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTutorial == null) {
        break missingId;
      }

      return new DialogOnboardingBinding((OverlayTutorialFrameLayout) rootView, btnClose, btnNext,
          layoutRoot, onBoardingRoot, shadow, txtCount, viewPagerTutorial);
    }
    // The message carries the resource name of the stored id, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
