/*
 * Gives typed access to the remote-shooting layout, whose root must be a ConstraintLayout holding
 * twenty required child views: image views, a LinearLayout, a RemoteShootAnimationLayout, a nested
 * ConstraintLayout and LabelView labels. Both inflate overloads inflate the layout detached,
 * optionally add it to the parent, then hand it to bind. bind looks up every child in a fixed
 * order and stops at the first one that is missing. Only a lookup that finds all twenty reaches
 * the private constructor, so each public field of a returned binding refers to a view inside
 * getRoot().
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

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.utils.ui.RemoteShootAnimationLayout;

public final class FragmentRemoteShootingScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set only by the constructor from a lookup that bind checked for
   * null, so callers may use these fields without null checks.
   */
  @NonNull
  public final ImageView ivFlashState;

  @NonNull
  public final ImageView ivRatio;

  @NonNull
  public final ImageView ivRatio22;

  @NonNull
  public final ImageView ivRatio23;

  @NonNull
  public final ImageView ivShooting;

  @NonNull
  public final ImageView ivShootingProgress;

  @NonNull
  public final ImageView ivTimerShoot;

  @NonNull
  public final ImageView ivTimerValue;

  @NonNull
  public final ImageView lineHomeCenter;

  @NonNull
  public final LinearLayout llSelectTimer;

  @NonNull
  public final RemoteShootAnimationLayout remoteAnimation;

  @NonNull
  public final ConstraintLayout remoteShootingBottomContainer;

  @NonNull
  public final LabelView tvCountDownShoot;

  @NonNull
  public final LabelView tvRatio22;

  @NonNull
  public final LabelView tvRatio23;

  @NonNull
  public final LabelView tvTimer10s;

  @NonNull
  public final LabelView tvTimer3s;

  @NonNull
  public final LabelView tvTimer5s;

  @NonNull
  public final LabelView tvTimerOff;

  @NonNull
  public final LabelView tvTimerShoot;

  private FragmentRemoteShootingScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFlashState, @NonNull ImageView ivRatio, @NonNull ImageView ivRatio22,
      @NonNull ImageView ivRatio23, @NonNull ImageView ivShooting,
      @NonNull ImageView ivShootingProgress, @NonNull ImageView ivTimerShoot,
      @NonNull ImageView ivTimerValue, @NonNull ImageView lineHomeCenter,
      @NonNull LinearLayout llSelectTimer, @NonNull RemoteShootAnimationLayout remoteAnimation,
      @NonNull ConstraintLayout remoteShootingBottomContainer,
      @NonNull LabelView tvCountDownShoot, @NonNull LabelView tvRatio22,
      @NonNull LabelView tvRatio23, @NonNull LabelView tvTimer10s, @NonNull LabelView tvTimer3s,
      @NonNull LabelView tvTimer5s, @NonNull LabelView tvTimerOff,
      @NonNull LabelView tvTimerShoot) {
    this.rootView = rootView;
    this.ivFlashState = ivFlashState;
    this.ivRatio = ivRatio;
    this.ivRatio22 = ivRatio22;
    this.ivRatio23 = ivRatio23;
    this.ivShooting = ivShooting;
    this.ivShootingProgress = ivShootingProgress;
    this.ivTimerShoot = ivTimerShoot;
    this.ivTimerValue = ivTimerValue;
    this.lineHomeCenter = lineHomeCenter;
    this.llSelectTimer = llSelectTimer;
    this.remoteAnimation = remoteAnimation;
    this.remoteShootingBottomContainer = remoteShootingBottomContainer;
    this.tvCountDownShoot = tvCountDownShoot;
    this.tvRatio22 = tvRatio22;
    this.tvRatio23 = tvRatio23;
    this.tvTimer10s = tvTimer10s;
    this.tvTimer3s = tvTimer3s;
    this.tvTimer5s = tvTimer5s;
    this.tvTimerOff = tvTimerOff;
    this.tvTimerShoot = tvTimerShoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is never
   * attached.
   */
  @NonNull
  public static FragmentRemoteShootingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteShootingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params; the view is added
    // separately so that bind runs the same path whether or not it is attached.
    View root = inflater.inflate(R.layout.fragment_remote_shooting_screen, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteShootingScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivFlashState;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view with this id but a different class throws ClassCastException rather than breaking
      // out.
      ImageView ivFlashState = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashState == null) {
        break missingId;
      }

      // Lookups run in the same order as the constructor parameters, and each one must succeed
      // before the next runs. For example, if ivFlashState and ivRatio are found but ivRatio22 is
      // not, the block breaks with id equal to R.id.ivRatio22, and the lookups after it are
      // skipped.
      id = R.id.ivRatio;
      ImageView ivRatio = ViewBindings.findChildViewById(rootView, id);
      if (ivRatio == null) {
        break missingId;
      }

      id = R.id.ivRatio22;
      ImageView ivRatio22 = ViewBindings.findChildViewById(rootView, id);
      if (ivRatio22 == null) {
        break missingId;
      }

      id = R.id.ivRatio23;
      ImageView ivRatio23 = ViewBindings.findChildViewById(rootView, id);
      if (ivRatio23 == null) {
        break missingId;
      }

      id = R.id.ivShooting;
      ImageView ivShooting = ViewBindings.findChildViewById(rootView, id);
      if (ivShooting == null) {
        break missingId;
      }

      id = R.id.ivShootingProgress;
      ImageView ivShootingProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivShootingProgress == null) {
        break missingId;
      }

      id = R.id.ivTimerShoot;
      ImageView ivTimerShoot = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerShoot == null) {
        break missingId;
      }

      id = R.id.ivTimerValue;
      ImageView ivTimerValue = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerValue == null) {
        break missingId;
      }

      id = R.id.lineHomeCenter;
      ImageView lineHomeCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineHomeCenter == null) {
        break missingId;
      }

      id = R.id.llSelectTimer;
      LinearLayout llSelectTimer = ViewBindings.findChildViewById(rootView, id);
      if (llSelectTimer == null) {
        break missingId;
      }

      id = R.id.remoteAnimation;
      // The found view is assigned as the project's RemoteShootAnimationLayout type, so the layout
      // must declare that class for this id.
      RemoteShootAnimationLayout remoteAnimation = ViewBindings.findChildViewById(rootView, id);
      if (remoteAnimation == null) {
        break missingId;
      }

      id = R.id.remoteShootingBottomContainer;
      // This nested container is a second ConstraintLayout, separate from the root
      // ConstraintLayout that the constructor receives.
      ConstraintLayout remoteShootingBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteShootingBottomContainer == null) {
        break missingId;
      }

      id = R.id.tvCountDownShoot;
      LabelView tvCountDownShoot = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDownShoot == null) {
        break missingId;
      }

      id = R.id.tvRatio22;
      LabelView tvRatio22 = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio22 == null) {
        break missingId;
      }

      id = R.id.tvRatio23;
      LabelView tvRatio23 = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio23 == null) {
        break missingId;
      }

      id = R.id.tvTimer10s;
      LabelView tvTimer10s = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer10s == null) {
        break missingId;
      }

      id = R.id.tvTimer3s;
      LabelView tvTimer3s = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer3s == null) {
        break missingId;
      }

      id = R.id.tvTimer5s;
      LabelView tvTimer5s = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer5s == null) {
        break missingId;
      }

      id = R.id.tvTimerOff;
      LabelView tvTimerOff = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerOff == null) {
        break missingId;
      }

      id = R.id.tvTimerShoot;
      LabelView tvTimerShoot = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerShoot == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root class throws
      // ClassCastException here, after all child lookups have already succeeded.
      return new FragmentRemoteShootingScreenBinding((ConstraintLayout) rootView, ivFlashState,
          ivRatio, ivRatio22, ivRatio23, ivShooting, ivShootingProgress, ivTimerShoot, ivTimerValue,
          lineHomeCenter, llSelectTimer, remoteAnimation, remoteShootingBottomContainer,
          tvCountDownShoot, tvRatio22, tvRatio23, tvTimer10s, tvTimer3s, tvTimer5s, tvTimerOff,
          tvTimerShoot);
    }
    // Control reaches here only through a break, so id names the first missing view.
    // getResourceName returns a package:type/entry name, so the message shows the readable id
    // rather than the integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null return, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
