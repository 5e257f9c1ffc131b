/*
 * Inflates or binds the guide overlay layout and exposes typed references to its fourteen named
 * views through public final fields. Callers get an instance through inflate or bind, never the
 * constructor. Both inflate overloads end in bind. bind looks up each view by ID beneath the root
 * and stops at the first one it cannot find. The instance holds the found views for the caller and
 * does nothing else after construction.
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
import androidx.viewpager.widget.ViewPager;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayTutorialFrameLayout;

/**
 * Every field is set exactly once in the constructor, so a live instance never has a null view
 * reference.
 */
public final class OverlayGuideBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as layoutRoot.
   */
  @NonNull
  private final OverlayTutorialFrameLayout rootView;

  @NonNull
  public final AutoSizeLabelView btnBuyPaper;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AutoSizeLabelView btnLoadPaper;

  @NonNull
  public final LabelView btnLogIn;

  @NonNull
  public final ConstraintLayout btnLogInContainer;

  @NonNull
  public final ConstraintLayout btnNoPaperContainer;

  @NonNull
  public final LabelView btnSignUp;

  @NonNull
  public final LinearLayout exclusiveContainer;

  /**
   * Not found by ID. bind assigns the root view itself here, so this field can never cause the
   * missing-view error and always refers to the same object as rootView.
   */
  @NonNull
  public final OverlayTutorialFrameLayout layoutRoot;

  @NonNull
  public final LabelView txtExclusiveMessage;

  @NonNull
  public final LabelView txtExpiredMessage;

  @NonNull
  public final LabelView txtLogInMessage;

  @NonNull
  public final LinearLayout viewPagerCountDots;

  @NonNull
  public final ViewPager viewPagerTutorial;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private OverlayGuideBinding(@NonNull OverlayTutorialFrameLayout rootView,
      @NonNull AutoSizeLabelView btnBuyPaper, @NonNull ImageView btnClose,
      @NonNull AutoSizeLabelView btnLoadPaper, @NonNull LabelView btnLogIn,
      @NonNull ConstraintLayout btnLogInContainer,
      @NonNull ConstraintLayout btnNoPaperContainer, @NonNull LabelView btnSignUp,
      @NonNull LinearLayout exclusiveContainer, @NonNull OverlayTutorialFrameLayout layoutRoot,
      @NonNull LabelView txtExclusiveMessage, @NonNull LabelView txtExpiredMessage,
      @NonNull LabelView txtLogInMessage, @NonNull LinearLayout viewPagerCountDots,
      @NonNull ViewPager viewPagerTutorial) {
    this.rootView = rootView;
    this.btnBuyPaper = btnBuyPaper;
    this.btnClose = btnClose;
    this.btnLoadPaper = btnLoadPaper;
    this.btnLogIn = btnLogIn;
    this.btnLogInContainer = btnLogInContainer;
    this.btnNoPaperContainer = btnNoPaperContainer;
    this.btnSignUp = btnSignUp;
    this.exclusiveContainer = exclusiveContainer;
    this.layoutRoot = layoutRoot;
    this.txtExclusiveMessage = txtExclusiveMessage;
    this.txtExpiredMessage = txtExpiredMessage;
    this.txtLogInMessage = txtLogInMessage;
    this.viewPagerCountDots = viewPagerCountDots;
    this.viewPagerTutorial = viewPagerTutorial;
  }

  @Override
  @NonNull
  public OverlayTutorialFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the layout's root is inflated without a parent to resolve its
   * layout_* attributes against, and it is never attached.
   */
  @NonNull
  public static OverlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root rather
    // than the parent. The parent, when given, still supplies the layout parameters.
    View root = inflater.inflate(R.layout.overlay_guide, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayGuideBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after an early exit it names the view that
    // was not found.
    int id;
    // Any null lookup breaks out of this block and skips the return, falling through to the throw.
    // For example, if btnBuyPaper is found but btnClose is not, id still equals R.id.btnClose when
    // the block exits.
    missingId: {
      id = R.id.btnBuyPaper;
      AutoSizeLabelView btnBuyPaper = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPaper == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnLoadPaper;
      AutoSizeLabelView btnLoadPaper = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadPaper == null) {
        break missingId;
      }

      id = R.id.btnLogIn;
      LabelView btnLogIn = ViewBindings.findChildViewById(rootView, id);
      if (btnLogIn == null) {
        break missingId;
      }

      id = R.id.btnLogInContainer;
      ConstraintLayout btnLogInContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnLogInContainer == null) {
        break missingId;
      }

      id = R.id.btnNoPaperContainer;
      ConstraintLayout btnNoPaperContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnNoPaperContainer == null) {
        break missingId;
      }

      id = R.id.btnSignUp;
      LabelView btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.exclusiveContainer;
      LinearLayout exclusiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not an OverlayTutorialFrameLayout; the
      // ID checks do not catch that case.
      OverlayTutorialFrameLayout layoutRoot = (OverlayTutorialFrameLayout) rootView;

      id = R.id.txtExclusiveMessage;
      LabelView txtExclusiveMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtExclusiveMessage == null) {
        break missingId;
      }

      id = R.id.txtExpiredMessage;
      LabelView txtExpiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtExpiredMessage == null) {
        break missingId;
      }

      id = R.id.txtLogInMessage;
      LabelView txtLogInMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtLogInMessage == null) {
        break missingId;
      }

      id = R.id.viewPagerCountDots;
      LinearLayout viewPagerCountDots = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCountDots == null) {
        break missingId;
      }

      id = R.id.viewPagerTutorial;
      ViewPager viewPagerTutorial = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTutorial == null) {
        break missingId;
      }

      return new OverlayGuideBinding((OverlayTutorialFrameLayout) rootView, btnBuyPaper, btnClose,
          btnLoadPaper, btnLogIn, btnLogInContainer, btnNoPaperContainer, btnSignUp,
          exclusiveContainer, layoutRoot, txtExclusiveMessage, txtExpiredMessage, txtLogInMessage,
          viewPagerCountDots, viewPagerTutorial);
    }
    // Turns the numeric ID into its resource name, so the exception message names the view rather
    // than giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
