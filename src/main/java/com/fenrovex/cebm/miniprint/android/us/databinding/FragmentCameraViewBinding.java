/*
 * Binds the views of the fragment_camera_view layout to typed fields, so callers reach them
 * without their own findViewById calls. inflate builds the hierarchy from
 * R.layout.fragment_camera_view and hands it to bind. bind looks up each required child by ID,
 * casts it to its declared type and passes all of them to the private constructor. The root
 * itself, a RelativeLayout, is both the value of getRoot and the cameraView field. Binding is all
 * or nothing for the checked views: the first one not found stops the lookups and raises a
 * NullPointerException naming that view's resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.coreeffects.cameraeffect.FrameAnimatedView;
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceDetectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalVerticalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ARFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.ControlProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.RGBProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.PreviewGLSurfaceView;

/**
 * Every public field points at a view inside the hierarchy returned by getRoot. The binding only
 * holds references and never changes the views. All fields are final, so a binding always refers
 * to the hierarchy it was built from, and inflating again yields a new binding over new views.
 */
public final class FragmentCameraViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it is given to
   * RelativeLayout, so a layout whose root is another type fails with a ClassCastException at that
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first in bind, so a layout lacking this ID fails before any other view is checked.
   */
  @NonNull
  public final ARFrameLayout arViewContainer;

  @NonNull
  public final ImageView btnApplyEffect;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCameraFlashAuto;

  @NonNull
  public final ImageView btnCameraFlashOff;

  @NonNull
  public final ImageView btnCameraFlashOn;

  @NonNull
  public final ImageView btnCameraTorch;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ImageView btnDiscardEffect;

  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final LinearLayout btnTimer;

  @NonNull
  public final AspectRatioFrameView cameraContainer;

  @NonNull
  public final ControlProgressView cameraControlProgressView;

  @NonNull
  public final BasicEffectView cameraEffectMenuView;

  @NonNull
  public final FrameLayout cameraModeOverlay;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout cameraView;

  @NonNull
  public final ColorProgressView colorProgressCameraView;

  /**
   * Filled from the one unchecked lookup in bind, unlike the other child fields; see the note at
   * that lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ControlProgressView controlProgressViewEffect;

  @NonNull
  public final ControlProgressView controlProgressViewEffectHorizontal;

  @NonNull
  public final AutoSizeLabelView countDownTimerMode;

  @NonNull
  public final DefaultColorView defaultColorCameraView;

  @NonNull
  public final FaceDetectView focusFaceDetect;

  @NonNull
  public final RelativeLayout frameContainer;

  @NonNull
  public final ImageView imageCountDown;

  @NonNull
  public final ImageView imageTimer;

  @NonNull
  public final LinearLayout layoutCountDown;

  @NonNull
  public final FrameLayout layoutSelectFlash;

  @NonNull
  public final LinearLayout layoutSelectTimer;

  @NonNull
  public final RelativeLayout layoutTickUntick;

  @NonNull
  public final FrameLayout preventClickWhenCountDown;

  @NonNull
  public final RGBProgressView rgbProgressCameraView;

  @NonNull
  public final RelativeLayout splitView;

  @NonNull
  public final PreviewGLSurfaceView surfaceView;

  @NonNull
  public final LabelView textCountDown;

  @NonNull
  public final AutoSizeLabelView timer10s;

  @NonNull
  public final AutoSizeLabelView timer3s;

  @NonNull
  public final AutoSizeLabelView timer5s;

  @NonNull
  public final AutoSizeLabelView timerOff;

  /**
   * Typed as plain View, like vFakeViewMenuBottom below, so any view class at this ID binds
   * without a cast failure.
   */
  @NonNull
  public final View vFakeViewDefaultColor;

  @NonNull
  public final View vFakeViewMenuBottom;

  @NonNull
  public final LinearLayout vProgressCameraView;

  @NonNull
  public final AdditionalVerticalMenuView viewAdditionVerticalMenuCamera;

  @NonNull
  public final FrameAnimatedView viewAnimatedFrame;

  @NonNull
  public final RelativeLayout viewColorPickerCameraView;

  @NonNull
  public final RelativeLayout viewControlProgressHorizontal;

  /**
   * Private, so instances come only from bind, which has already resolved every argument. The
   * arguments must line up with bind's call parameter by parameter. Many neighbours share a type,
   * so swapping two ImageView arguments, for example btnBack and btnCapture, would still compile
   * but bind the wrong views.
   */
  private FragmentCameraViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ARFrameLayout arViewContainer, @NonNull ImageView btnApplyEffect,
      @NonNull ImageView btnBack, @NonNull ImageView btnCameraFlashAuto,
      @NonNull ImageView btnCameraFlashOff, @NonNull ImageView btnCameraFlashOn,
      @NonNull ImageView btnCameraTorch, @NonNull ImageView btnCapture,
      @NonNull ImageView btnDiscardEffect, @NonNull ImageView btnFlash,
      @NonNull ImageView btnSwitchCamera, @NonNull LinearLayout btnTimer,
      @NonNull AspectRatioFrameView cameraContainer,
      @NonNull ControlProgressView cameraControlProgressView,
      @NonNull BasicEffectView cameraEffectMenuView, @NonNull FrameLayout cameraModeOverlay,
      @NonNull RelativeLayout cameraView, @NonNull ColorProgressView colorProgressCameraView,
      @NonNull RelativeLayout container, @NonNull ControlProgressView controlProgressViewEffect,
      @NonNull ControlProgressView controlProgressViewEffectHorizontal,
      @NonNull AutoSizeLabelView countDownTimerMode,
      @NonNull DefaultColorView defaultColorCameraView, @NonNull FaceDetectView focusFaceDetect,
      @NonNull RelativeLayout frameContainer, @NonNull ImageView imageCountDown,
      @NonNull ImageView imageTimer, @NonNull LinearLayout layoutCountDown,
      @NonNull FrameLayout layoutSelectFlash, @NonNull LinearLayout layoutSelectTimer,
      @NonNull RelativeLayout layoutTickUntick, @NonNull FrameLayout preventClickWhenCountDown,
      @NonNull RGBProgressView rgbProgressCameraView, @NonNull RelativeLayout splitView,
      @NonNull PreviewGLSurfaceView surfaceView, @NonNull LabelView textCountDown,
      @NonNull AutoSizeLabelView timer10s, @NonNull AutoSizeLabelView timer3s,
      @NonNull AutoSizeLabelView timer5s, @NonNull AutoSizeLabelView timerOff,
      @NonNull View vFakeViewDefaultColor, @NonNull View vFakeViewMenuBottom,
      @NonNull LinearLayout vProgressCameraView,
      @NonNull AdditionalVerticalMenuView viewAdditionVerticalMenuCamera,
      @NonNull FrameAnimatedView viewAnimatedFrame,
      @NonNull RelativeLayout viewColorPickerCameraView,
      @NonNull RelativeLayout viewControlProgressHorizontal) {
    this.rootView = rootView;
    this.arViewContainer = arViewContainer;
    this.btnApplyEffect = btnApplyEffect;
    this.btnBack = btnBack;
    this.btnCameraFlashAuto = btnCameraFlashAuto;
    this.btnCameraFlashOff = btnCameraFlashOff;
    this.btnCameraFlashOn = btnCameraFlashOn;
    this.btnCameraTorch = btnCameraTorch;
    this.btnCapture = btnCapture;
    this.btnDiscardEffect = btnDiscardEffect;
    this.btnFlash = btnFlash;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnTimer = btnTimer;
    this.cameraContainer = cameraContainer;
    this.cameraControlProgressView = cameraControlProgressView;
    this.cameraEffectMenuView = cameraEffectMenuView;
    this.cameraModeOverlay = cameraModeOverlay;
    this.cameraView = cameraView;
    this.colorProgressCameraView = colorProgressCameraView;
    this.container = container;
    this.controlProgressViewEffect = controlProgressViewEffect;
    this.controlProgressViewEffectHorizontal = controlProgressViewEffectHorizontal;
    this.countDownTimerMode = countDownTimerMode;
    this.defaultColorCameraView = defaultColorCameraView;
    this.focusFaceDetect = focusFaceDetect;
    this.frameContainer = frameContainer;
    this.imageCountDown = imageCountDown;
    this.imageTimer = imageTimer;
    this.layoutCountDown = layoutCountDown;
    this.layoutSelectFlash = layoutSelectFlash;
    this.layoutSelectTimer = layoutSelectTimer;
    this.layoutTickUntick = layoutTickUntick;
    this.preventClickWhenCountDown = preventClickWhenCountDown;
    this.rgbProgressCameraView = rgbProgressCameraView;
    this.splitView = splitView;
    this.surfaceView = surfaceView;
    this.textCountDown = textCountDown;
    this.timer10s = timer10s;
    this.timer3s = timer3s;
    this.timer5s = timer5s;
    this.timerOff = timerOff;
    this.vFakeViewDefaultColor = vFakeViewDefaultColor;
    this.vFakeViewMenuBottom = vFakeViewMenuBottom;
    this.vProgressCameraView = vProgressCameraView;
    this.viewAdditionVerticalMenuCamera = viewAdditionVerticalMenuCamera;
    this.viewAnimatedFrame = viewAnimatedFrame;
    this.viewColorPickerCameraView = viewColorPickerCameraView;
    this.viewControlProgressHorizontal = viewControlProgressHorizontal;
  }

  /**
   * Returns the root stored at bind time, the same RelativeLayout that the cameraView field holds.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * parent. A container that later adds it without parameters falls back to its own default layout
   * parameters.
   */
  @NonNull
  public static FragmentCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the inflated root is returned rather than the
    // parent. A given parent only supplies layout parameters for the root, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_camera_view, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly; with false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing the exception is thrown while
    // the root is already inside the parent.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, including one created elsewhere. The lookups
   * search below rootView, not rootView itself, which is why the root is taken by cast rather than
   * by ID. Each result is assigned to a variable of the field's type, so a view whose class
   * differs from the declared one fails at that assignment with a ClassCastException.
   */
  @NonNull
  public static FragmentCameraViewBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one leaves the block
    // with its ID kept in "id" for the error message.
    int id;
    // Each successful path ends in the return at the bottom of the block. Reaching the code after
    // the block therefore always means a lookup broke out.
    missingId: {
      // Each check first stores the ID it is about to look up, so id names the view that was not
      // found when a break happens. For example, if btnBack is absent, id holds R.id.btnBack and
      // the message names that resource.
      id = R.id.arViewContainer;
      ARFrameLayout arViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (arViewContainer == null) {
        break missingId;
      }

      id = R.id.btnApplyEffect;
      ImageView btnApplyEffect = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyEffect == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCameraFlashAuto;
      ImageView btnCameraFlashAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraFlashAuto == null) {
        break missingId;
      }

      id = R.id.btnCameraFlashOff;
      ImageView btnCameraFlashOff = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraFlashOff == null) {
        break missingId;
      }

      id = R.id.btnCameraFlashOn;
      ImageView btnCameraFlashOn = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraFlashOn == null) {
        break missingId;
      }

      id = R.id.btnCameraTorch;
      ImageView btnCameraTorch = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraTorch == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnDiscardEffect;
      ImageView btnDiscardEffect = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscardEffect == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageView btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btnTimer;
      LinearLayout btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.cameraContainer;
      AspectRatioFrameView cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.cameraControlProgressView;
      ControlProgressView cameraControlProgressView = ViewBindings.findChildViewById(rootView, id);
      if (cameraControlProgressView == null) {
        break missingId;
      }

      id = R.id.cameraEffectMenuView;
      BasicEffectView cameraEffectMenuView = ViewBindings.findChildViewById(rootView, id);
      if (cameraEffectMenuView == null) {
        break missingId;
      }

      id = R.id.cameraModeOverlay;
      FrameLayout cameraModeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cameraModeOverlay == null) {
        break missingId;
      }

      // The root takes this slot without a lookup or a null check. The cast requires the layout
      // root to be a RelativeLayout, and the same object is passed again as the constructor's
      // first argument.
      RelativeLayout cameraView = (RelativeLayout) rootView;

      id = R.id.colorProgressCameraView;
      ColorProgressView colorProgressCameraView = ViewBindings.findChildViewById(rootView, id);
      if (colorProgressCameraView == null) {
        break missingId;
      }

      // This lookup neither sets id nor breaks on null, so binding goes on whether or not a
      // descendant with R.id.container exists. The container field then receives whatever
      // findChildViewById returned.
      RelativeLayout container = ViewBindings.findChildViewById(rootView, R.id.container);

      // id is overwritten here before the next checked lookup, so leaving id unchanged for
      // container does not affect which view a later error names.
      id = R.id.controlProgressViewEffect;
      ControlProgressView controlProgressViewEffect = ViewBindings.findChildViewById(rootView, id);
      if (controlProgressViewEffect == null) {
        break missingId;
      }

      id = R.id.controlProgressViewEffectHorizontal;
      ControlProgressView controlProgressViewEffectHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (controlProgressViewEffectHorizontal == null) {
        break missingId;
      }

      id = R.id.countDownTimerMode;
      AutoSizeLabelView countDownTimerMode = ViewBindings.findChildViewById(rootView, id);
      if (countDownTimerMode == null) {
        break missingId;
      }

      id = R.id.defaultColorCameraView;
      DefaultColorView defaultColorCameraView = ViewBindings.findChildViewById(rootView, id);
      if (defaultColorCameraView == null) {
        break missingId;
      }

      id = R.id.focusFaceDetect;
      FaceDetectView focusFaceDetect = ViewBindings.findChildViewById(rootView, id);
      if (focusFaceDetect == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      RelativeLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.imageCountDown;
      ImageView imageCountDown = ViewBindings.findChildViewById(rootView, id);
      if (imageCountDown == null) {
        break missingId;
      }

      id = R.id.imageTimer;
      ImageView imageTimer = ViewBindings.findChildViewById(rootView, id);
      if (imageTimer == null) {
        break missingId;
      }

      id = R.id.layoutCountDown;
      LinearLayout layoutCountDown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountDown == null) {
        break missingId;
      }

      id = R.id.layoutSelectFlash;
      FrameLayout layoutSelectFlash = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectFlash == null) {
        break missingId;
      }

      id = R.id.layoutSelectTimer;
      LinearLayout layoutSelectTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectTimer == null) {
        break missingId;
      }

      // The resource ID uses the underscore form layout_tick_untick, while the local variable and
      // the field use layoutTickUntick. Renaming the ID in the layout requires changing this
      // reference as well, or R.id.layout_tick_untick no longer resolves.
      id = R.id.layout_tick_untick;
      RelativeLayout layoutTickUntick = ViewBindings.findChildViewById(rootView, id);
      if (layoutTickUntick == null) {
        break missingId;
      }

      id = R.id.preventClickWhenCountDown;
      FrameLayout preventClickWhenCountDown = ViewBindings.findChildViewById(rootView, id);
      if (preventClickWhenCountDown == null) {
        break missingId;
      }

      id = R.id.rgbProgressCameraView;
      RGBProgressView rgbProgressCameraView = ViewBindings.findChildViewById(rootView, id);
      if (rgbProgressCameraView == null) {
        break missingId;
      }

      id = R.id.splitView;
      RelativeLayout splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      // The preview surface is bound like any other child. Its class must match
      // PreviewGLSurfaceView, or the assignment fails before the remaining lookups run.
      id = R.id.surfaceView;
      PreviewGLSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.textCountDown;
      LabelView textCountDown = ViewBindings.findChildViewById(rootView, id);
      if (textCountDown == null) {
        break missingId;
      }

      id = R.id.timer10s;
      AutoSizeLabelView timer10s = ViewBindings.findChildViewById(rootView, id);
      if (timer10s == null) {
        break missingId;
      }

      id = R.id.timer3s;
      AutoSizeLabelView timer3s = ViewBindings.findChildViewById(rootView, id);
      if (timer3s == null) {
        break missingId;
      }

      id = R.id.timer5s;
      AutoSizeLabelView timer5s = ViewBindings.findChildViewById(rootView, id);
      if (timer5s == null) {
        break missingId;
      }

      // The four timer labels are each checked separately, so a layout with only some of them
      // still fails, naming the first one missing in this order.
      id = R.id.timerOff;
      AutoSizeLabelView timerOff = ViewBindings.findChildViewById(rootView, id);
      if (timerOff == null) {
        break missingId;
      }

      id = R.id.vFakeViewDefaultColor;
      View vFakeViewDefaultColor = ViewBindings.findChildViewById(rootView, id);
      if (vFakeViewDefaultColor == null) {
        break missingId;
      }

      id = R.id.vFakeViewMenuBottom;
      View vFakeViewMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (vFakeViewMenuBottom == null) {
        break missingId;
      }

      id = R.id.vProgressCameraView;
      LinearLayout vProgressCameraView = ViewBindings.findChildViewById(rootView, id);
      if (vProgressCameraView == null) {
        break missingId;
      }

      id = R.id.viewAdditionVerticalMenuCamera;
      AdditionalVerticalMenuView viewAdditionVerticalMenuCamera = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionVerticalMenuCamera == null) {
        break missingId;
      }

      id = R.id.viewAnimatedFrame;
      FrameAnimatedView viewAnimatedFrame = ViewBindings.findChildViewById(rootView, id);
      if (viewAnimatedFrame == null) {
        break missingId;
      }

      id = R.id.viewColorPickerCameraView;
      RelativeLayout viewColorPickerCameraView = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPickerCameraView == null) {
        break missingId;
      }

      // Last checked lookup. Once it passes, every checked view is non-null, and the constructor
      // call below cannot fail on a missing view.
      id = R.id.viewControlProgressHorizontal;
      RelativeLayout viewControlProgressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (viewControlProgressHorizontal == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root is passed twice, once
      // cast as rootView and once as the cameraView local, so both fields refer to the same view.
      return new FragmentCameraViewBinding((RelativeLayout) rootView, arViewContainer, btnApplyEffect,
          btnBack, btnCameraFlashAuto, btnCameraFlashOff, btnCameraFlashOn, btnCameraTorch,
          btnCapture, btnDiscardEffect, btnFlash, btnSwitchCamera, btnTimer, cameraContainer,
          cameraControlProgressView, cameraEffectMenuView, cameraModeOverlay, cameraView,
          colorProgressCameraView, container, controlProgressViewEffect,
          controlProgressViewEffectHorizontal, countDownTimerMode, defaultColorCameraView,
          focusFaceDetect, frameContainer, imageCountDown, imageTimer, layoutCountDown,
          layoutSelectFlash, layoutSelectTimer, layoutTickUntick, preventClickWhenCountDown,
          rgbProgressCameraView, splitView, surfaceView, textCountDown, timer10s, timer3s, timer5s,
          timerOff, vFakeViewDefaultColor, vFakeViewMenuBottom, vProgressCameraView,
          viewAdditionVerticalMenuCamera, viewAnimatedFrame, viewColorPickerCameraView,
          viewControlProgressHorizontal);
    }
    // Only reached through a break, so id holds the ID of the first missing view. getResourceName
    // turns it into a full resource name in package:type/entry form, ending in id/btnBack in the
    // earlier example.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers get either a fully bound instance
    // or an exception. Only the first missing view is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
