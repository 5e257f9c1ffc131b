/*
 * Binds the custom_sticker_camera_view layout into twenty-three typed view references plus the
 * root. inflate never lets the inflater attach the root: it optionally adds the root to the parent
 * itself, then passes it to bind. bind looks up twenty-two child ids in field order and builds the
 * binding only when every one is present. The root itself must be a ConstraintLayout; it fills
 * both rootView and viewRootCustomStickerCamera, so those two fields hold the same object. The
 * first absent child ends binding with a NullPointerException that carries its resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceDetectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ARFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.QRCameraFrame;
import com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view.PreviewGLSurfaceView;

public final class CustomStickerCameraViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ARFrameLayout arViewContainer;

  @NonNull
  public final RelativeLayout bottomBlock;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ImageView btnFrontBack;

  @NonNull
  public final LinearLayout btnShape;

  @NonNull
  public final PreviewGLSurfaceView cameraView;

  @NonNull
  public final FaceDetectView focusView;

  @NonNull
  public final ImageView imgSwitchHandWritingMode;

  @NonNull
  public final ImageView ivSticker;

  @NonNull
  public final FrameLayout layoutButtonBack;

  @NonNull
  public final LinearLayout layoutCameraTab;

  @NonNull
  public final RelativeLayout layoutTab;

  @NonNull
  public final QRCameraFrame qrFrame;

  @NonNull
  public final FrameLayout shapeOverlayInsertionRoot;

  @NonNull
  public final LabelView textShape;

  @NonNull
  public final HorizontalEffectSeekBar thresholdSeekBar;

  @NonNull
  public final LabelView tvGuide;

  @NonNull
  public final AutoSizeLabelView txtColor;

  @NonNull
  public final AutoSizeLabelView txtHandWriting;

  @NonNull
  public final AutoSizeLabelView txtOutline;

  @NonNull
  public final RelativeLayout viewBackgroundTab;

  /**
   * Not looked up by id: bind fills it with the root cast to ConstraintLayout, so it is always the
   * same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout viewRootCustomStickerCamera;

  /**
   * Private and called only from bind once all twenty-two lookups succeeded. Argument order must
   * match the call in bind, because several parameters share a type (five ImageView, three
   * AutoSizeLabelView, three RelativeLayout), and swapping two of them would still compile but
   * bind the wrong views.
   */
  private CustomStickerCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ARFrameLayout arViewContainer, @NonNull RelativeLayout bottomBlock,
      @NonNull ImageView btnBack, @NonNull ImageView btnCapture, @NonNull ImageView btnFrontBack,
      @NonNull LinearLayout btnShape, @NonNull PreviewGLSurfaceView cameraView,
      @NonNull FaceDetectView focusView, @NonNull ImageView imgSwitchHandWritingMode,
      @NonNull ImageView ivSticker, @NonNull FrameLayout layoutButtonBack,
      @NonNull LinearLayout layoutCameraTab, @NonNull RelativeLayout layoutTab,
      @NonNull QRCameraFrame qrFrame, @NonNull FrameLayout shapeOverlayInsertionRoot,
      @NonNull LabelView textShape, @NonNull HorizontalEffectSeekBar thresholdSeekBar,
      @NonNull LabelView tvGuide, @NonNull AutoSizeLabelView txtColor,
      @NonNull AutoSizeLabelView txtHandWriting, @NonNull AutoSizeLabelView txtOutline,
      @NonNull RelativeLayout viewBackgroundTab,
      @NonNull ConstraintLayout viewRootCustomStickerCamera) {
    this.rootView = rootView;
    this.arViewContainer = arViewContainer;
    this.bottomBlock = bottomBlock;
    this.btnBack = btnBack;
    this.btnCapture = btnCapture;
    this.btnFrontBack = btnFrontBack;
    this.btnShape = btnShape;
    this.cameraView = cameraView;
    this.focusView = focusView;
    this.imgSwitchHandWritingMode = imgSwitchHandWritingMode;
    this.ivSticker = ivSticker;
    this.layoutButtonBack = layoutButtonBack;
    this.layoutCameraTab = layoutCameraTab;
    this.layoutTab = layoutTab;
    this.qrFrame = qrFrame;
    this.shapeOverlayInsertionRoot = shapeOverlayInsertionRoot;
    this.textShape = textShape;
    this.thresholdSeekBar = thresholdSeekBar;
    this.tvGuide = tvGuide;
    this.txtColor = txtColor;
    this.txtHandWriting = txtHandWriting;
    this.txtOutline = txtOutline;
    this.viewBackgroundTab = viewBackgroundTab;
    this.viewRootCustomStickerCamera = viewRootCustomStickerCamera;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomStickerCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is detached and has
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomStickerCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater derive layout params from it
    // while leaving attachment to the addView below. The inflater therefore returns the layout's
    // own root, not the parent, which the ConstraintLayout casts in bind require.
    View root = inflater.inflate(R.layout.custom_sticker_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomStickerCameraViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Each step stores its id before searching, so when a step breaks out, id names exactly the
      // view that failed rather than the last one found.
      id = R.id.arViewContainer;
      ARFrameLayout arViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (arViewContainer == null) {
        break missingId;
      }

      id = R.id.bottomBlock;
      RelativeLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnFrontBack;
      ImageView btnFrontBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFrontBack == null) {
        break missingId;
      }

      id = R.id.btnShape;
      LinearLayout btnShape = ViewBindings.findChildViewById(rootView, id);
      if (btnShape == null) {
        break missingId;
      }

      id = R.id.cameraView;
      PreviewGLSurfaceView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.focusView;
      FaceDetectView focusView = ViewBindings.findChildViewById(rootView, id);
      if (focusView == null) {
        break missingId;
      }

      id = R.id.imgSwitchHandWritingMode;
      ImageView imgSwitchHandWritingMode = ViewBindings.findChildViewById(rootView, id);
      if (imgSwitchHandWritingMode == null) {
        break missingId;
      }

      id = R.id.ivSticker;
      ImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.layoutButtonBack;
      FrameLayout layoutButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonBack == null) {
        break missingId;
      }

      id = R.id.layoutCameraTab;
      LinearLayout layoutCameraTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraTab == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      RelativeLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.qrFrame;
      QRCameraFrame qrFrame = ViewBindings.findChildViewById(rootView, id);
      if (qrFrame == null) {
        break missingId;
      }

      id = R.id.shapeOverlayInsertionRoot;
      FrameLayout shapeOverlayInsertionRoot = ViewBindings.findChildViewById(rootView, id);
      if (shapeOverlayInsertionRoot == null) {
        break missingId;
      }

      id = R.id.textShape;
      LabelView textShape = ViewBindings.findChildViewById(rootView, id);
      if (textShape == null) {
        break missingId;
      }

      id = R.id.thresholdSeekBar;
      HorizontalEffectSeekBar thresholdSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (thresholdSeekBar == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      LabelView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.txtColor;
      AutoSizeLabelView txtColor = ViewBindings.findChildViewById(rootView, id);
      if (txtColor == null) {
        break missingId;
      }

      id = R.id.txtHandWriting;
      AutoSizeLabelView txtHandWriting = ViewBindings.findChildViewById(rootView, id);
      if (txtHandWriting == null) {
        break missingId;
      }

      id = R.id.txtOutline;
      AutoSizeLabelView txtOutline = ViewBindings.findChildViewById(rootView, id);
      if (txtOutline == null) {
        break missingId;
      }

      id = R.id.viewBackgroundTab;
      RelativeLayout viewBackgroundTab = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundTab == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, so this step cannot break out, and a root of any
      // other type throws ClassCastException instead of the NullPointerException below.
      ConstraintLayout viewRootCustomStickerCamera = (ConstraintLayout) rootView;

      // Reached only when all twenty-two children were found; the same root cast supplies the
      // rootView argument too.
      return new CustomStickerCameraViewBinding((ConstraintLayout) rootView, arViewContainer,
          bottomBlock, btnBack, btnCapture, btnFrontBack, btnShape, cameraView, focusView,
          imgSwitchHandWritingMode, ivSticker, layoutButtonBack, layoutCameraTab, layoutTab, qrFrame,
          shapeOverlayInsertionRoot, textShape, thresholdSeekBar, tvGuide, txtColor, txtHandWriting,
          txtOutline, viewBackgroundTab, viewRootCustomStickerCamera);
    }
    // getResourceName turns the failing id into its full package:type/entry name. For example, if
    // every view through cameraView is found but focusView is not, id holds R.id.focusView, and
    // the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
