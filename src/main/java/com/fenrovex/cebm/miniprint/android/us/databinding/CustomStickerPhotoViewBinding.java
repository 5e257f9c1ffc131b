/*
 * Binds the custom_sticker_photo_view layout into nineteen typed view references plus the root.
 * The flow is inflate, optional addView to the given parent, then bind, which checks eighteen
 * child ids in field order and calls the private constructor only if none is missing. The root
 * must be a ConstraintLayout and is stored twice, as rootView and as viewRootCustomStickerPhoto.
 * Several ids here, such as btnBack, btnCapture, btnShape, textShape, tvGuide and the three
 * AutoSizeLabelView ids, are the same R.id constants the camera binding uses; each binding
 * searches only under its own root, so the two layouts do not clash.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.QRCameraFrame;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView;

public final class CustomStickerPhotoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomBlockPhoto;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final LinearLayout btnShape;

  @NonNull
  public final ImageView imgSwitchHandWritingMode;

  @NonNull
  public final GImageView ivPhotoCustomSticker;

  @NonNull
  public final FrameLayout layoutButtonBackPhoto;

  @NonNull
  public final LinearLayout layoutCameraTabPhoto;

  @NonNull
  public final RelativeLayout layoutTabPhoto;

  @NonNull
  public final QRCameraFrame qrFramePhoto;

  @NonNull
  public final FrameLayout shapeOverlayInsertionRoot2;

  @NonNull
  public final LabelView textShape;

  @NonNull
  public final HorizontalEffectSeekBar thresholdSeekBarPhoto;

  @NonNull
  public final LabelView tvGuide;

  @NonNull
  public final AutoSizeLabelView txtColor;

  @NonNull
  public final AutoSizeLabelView txtHandWriting;

  @NonNull
  public final AutoSizeLabelView txtOutline;

  @NonNull
  public final RelativeLayout viewBackgroundTabPhoto;

  /**
   * Not looked up by id: bind fills it with the root cast to ConstraintLayout, so it always equals
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout viewRootCustomStickerPhoto;

  /**
   * Private; bind calls it only after all eighteen lookups succeed. Parameter order matters
   * because many share a type (four ImageView, three RelativeLayout, three AutoSizeLabelView), so
   * a swap would compile but bind the wrong views.
   */
  private CustomStickerPhotoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomBlockPhoto, @NonNull ImageView btnBack,
      @NonNull ImageView btnCapture, @NonNull LinearLayout btnShape,
      @NonNull ImageView imgSwitchHandWritingMode, @NonNull GImageView ivPhotoCustomSticker,
      @NonNull FrameLayout layoutButtonBackPhoto, @NonNull LinearLayout layoutCameraTabPhoto,
      @NonNull RelativeLayout layoutTabPhoto, @NonNull QRCameraFrame qrFramePhoto,
      @NonNull FrameLayout shapeOverlayInsertionRoot2, @NonNull LabelView textShape,
      @NonNull HorizontalEffectSeekBar thresholdSeekBarPhoto, @NonNull LabelView tvGuide,
      @NonNull AutoSizeLabelView txtColor, @NonNull AutoSizeLabelView txtHandWriting,
      @NonNull AutoSizeLabelView txtOutline, @NonNull RelativeLayout viewBackgroundTabPhoto,
      @NonNull ConstraintLayout viewRootCustomStickerPhoto) {
    this.rootView = rootView;
    this.bottomBlockPhoto = bottomBlockPhoto;
    this.btnBack = btnBack;
    this.btnCapture = btnCapture;
    this.btnShape = btnShape;
    this.imgSwitchHandWritingMode = imgSwitchHandWritingMode;
    this.ivPhotoCustomSticker = ivPhotoCustomSticker;
    this.layoutButtonBackPhoto = layoutButtonBackPhoto;
    this.layoutCameraTabPhoto = layoutCameraTabPhoto;
    this.layoutTabPhoto = layoutTabPhoto;
    this.qrFramePhoto = qrFramePhoto;
    this.shapeOverlayInsertionRoot2 = shapeOverlayInsertionRoot2;
    this.textShape = textShape;
    this.thresholdSeekBarPhoto = thresholdSeekBarPhoto;
    this.tvGuide = tvGuide;
    this.txtColor = txtColor;
    this.txtHandWriting = txtHandWriting;
    this.txtOutline = txtOutline;
    this.viewBackgroundTabPhoto = viewBackgroundTabPhoto;
    this.viewRootCustomStickerPhoto = viewRootCustomStickerPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomStickerPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller gets a detached root without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomStickerPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater returns the layout's own
    // root for bind to cast, and attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.custom_sticker_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomStickerPhotoViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Setting id before each search keeps it pointing at the view being checked, so a break
      // leaves the failing id for the message.
      id = R.id.bottomBlockPhoto;
      RelativeLayout bottomBlockPhoto = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlockPhoto == null) {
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

      id = R.id.btnShape;
      LinearLayout btnShape = ViewBindings.findChildViewById(rootView, id);
      if (btnShape == null) {
        break missingId;
      }

      id = R.id.imgSwitchHandWritingMode;
      ImageView imgSwitchHandWritingMode = ViewBindings.findChildViewById(rootView, id);
      if (imgSwitchHandWritingMode == null) {
        break missingId;
      }

      id = R.id.ivPhotoCustomSticker;
      GImageView ivPhotoCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoCustomSticker == null) {
        break missingId;
      }

      id = R.id.layoutButtonBackPhoto;
      FrameLayout layoutButtonBackPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonBackPhoto == null) {
        break missingId;
      }

      id = R.id.layoutCameraTabPhoto;
      LinearLayout layoutCameraTabPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraTabPhoto == null) {
        break missingId;
      }

      id = R.id.layoutTabPhoto;
      RelativeLayout layoutTabPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabPhoto == null) {
        break missingId;
      }

      id = R.id.qrFramePhoto;
      QRCameraFrame qrFramePhoto = ViewBindings.findChildViewById(rootView, id);
      if (qrFramePhoto == null) {
        break missingId;
      }

      id = R.id.shapeOverlayInsertionRoot2;
      FrameLayout shapeOverlayInsertionRoot2 = ViewBindings.findChildViewById(rootView, id);
      if (shapeOverlayInsertionRoot2 == null) {
        break missingId;
      }

      id = R.id.textShape;
      LabelView textShape = ViewBindings.findChildViewById(rootView, id);
      if (textShape == null) {
        break missingId;
      }

      id = R.id.thresholdSeekBarPhoto;
      HorizontalEffectSeekBar thresholdSeekBarPhoto = ViewBindings.findChildViewById(rootView, id);
      if (thresholdSeekBarPhoto == null) {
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

      id = R.id.viewBackgroundTabPhoto;
      RelativeLayout viewBackgroundTabPhoto = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundTabPhoto == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step never breaks out; a root that is
      // not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewRootCustomStickerPhoto = (ConstraintLayout) rootView;

      // Reached only when every lookup found its view; the root cast supplies both the rootView
      // and viewRootCustomStickerPhoto arguments.
      return new CustomStickerPhotoViewBinding((ConstraintLayout) rootView, bottomBlockPhoto,
          btnBack, btnCapture, btnShape, imgSwitchHandWritingMode, ivPhotoCustomSticker,
          layoutButtonBackPhoto, layoutCameraTabPhoto, layoutTabPhoto, qrFramePhoto,
          shapeOverlayInsertionRoot2, textShape, thresholdSeekBarPhoto, tvGuide, txtColor,
          txtHandWriting, txtOutline, viewBackgroundTabPhoto, viewRootCustomStickerPhoto);
    }
    // Only the first missing view is reported. For example, if the views through
    // ivPhotoCustomSticker are found but layoutButtonBackPhoto is not, id holds
    // R.id.layoutButtonBackPhoto, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
