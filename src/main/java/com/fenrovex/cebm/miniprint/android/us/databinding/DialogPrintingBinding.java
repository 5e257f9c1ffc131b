/*
 * Binds the views of the printing dialog layout to typed fields, so callers can reach them without
 * repeated id lookups. Callers get an instance from inflate, which inflates the layout and hands
 * its root to bind, or they call bind directly on a root that is already inflated. bind resolves
 * every child by id and throws a NullPointerException naming the first id it cannot find. It
 * builds the object only after every lookup succeeds, so each public field is set once and is
 * never null afterwards. The root FrameLayout is reachable both through getRoot and as
 * viewPrintingDialog.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.CircleProgress;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioImageView;

public final class DialogPrintingBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind also passes it as viewPrintingDialog,
   * so both fields refer to the same view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnPrintQueue;

  @NonNull
  public final ImageView imageClone;

  @NonNull
  public final ImageView imageOpacity;

  @NonNull
  public final ImageView imgPrintDone;

  @NonNull
  public final ImageView imgPrintingDialog;

  @NonNull
  public final AspectRatioImageView ivPrintingPhoto;

  @NonNull
  public final CircleProgress pbPrinting;

  @NonNull
  public final FrameLayout printingDialog;

  @NonNull
  public final FrameLayout relativeLayoutLoading;

  @NonNull
  public final ConstraintLayout sendingProgress;

  @NonNull
  public final LabelView textIconPercent;

  @NonNull
  public final LabelView textPaperMismatch;

  @NonNull
  public final LabelView textPercent;

  /**
   * Never looked up by id: bind fills it with the root view cast to FrameLayout, so it is the same
   * object as rootView.
   */
  @NonNull
  public final FrameLayout viewPrintingDialog;

  /**
   * Private so that instances only come from bind, which builds one only after it has found every
   * argument.
   */
  private DialogPrintingBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnPrintQueue,
      @NonNull ImageView imageClone, @NonNull ImageView imageOpacity,
      @NonNull ImageView imgPrintDone, @NonNull ImageView imgPrintingDialog,
      @NonNull AspectRatioImageView ivPrintingPhoto, @NonNull CircleProgress pbPrinting,
      @NonNull FrameLayout printingDialog, @NonNull FrameLayout relativeLayoutLoading,
      @NonNull ConstraintLayout sendingProgress, @NonNull LabelView textIconPercent,
      @NonNull LabelView textPaperMismatch, @NonNull LabelView textPercent,
      @NonNull FrameLayout viewPrintingDialog) {
    this.rootView = rootView;
    this.btnPrintQueue = btnPrintQueue;
    this.imageClone = imageClone;
    this.imageOpacity = imageOpacity;
    this.imgPrintDone = imgPrintDone;
    this.imgPrintingDialog = imgPrintingDialog;
    this.ivPrintingPhoto = ivPrintingPhoto;
    this.pbPrinting = pbPrinting;
    this.printingDialog = printingDialog;
    this.relativeLayoutLoading = relativeLayoutLoading;
    this.sendingProgress = sendingProgress;
    this.textIconPercent = textIconPercent;
    this.textPaperMismatch = textPaperMismatch;
    this.textPercent = textPercent;
    this.viewPrintingDialog = viewPrintingDialog;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params but still returns
    // the layout root, which bind needs. Attaching is then done by hand when requested, which
    // needs parent to be non-null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_printing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the id being searched, so
    // the code after the block can report it. A run where every view is found returns from inside
    // the block and never reaches the throw. Lookups run in the order shown, so if both imageClone
    // and textPercent are missing, only imageClone is reported.
    missingId: {
      id = R.id.btnPrintQueue;
      ImageView btnPrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintQueue == null) {
        break missingId;
      }

      id = R.id.imageClone;
      ImageView imageClone = ViewBindings.findChildViewById(rootView, id);
      if (imageClone == null) {
        break missingId;
      }

      id = R.id.imageOpacity;
      ImageView imageOpacity = ViewBindings.findChildViewById(rootView, id);
      if (imageOpacity == null) {
        break missingId;
      }

      id = R.id.imgPrintDone;
      ImageView imgPrintDone = ViewBindings.findChildViewById(rootView, id);
      if (imgPrintDone == null) {
        break missingId;
      }

      id = R.id.imgPrintingDialog;
      ImageView imgPrintingDialog = ViewBindings.findChildViewById(rootView, id);
      if (imgPrintingDialog == null) {
        break missingId;
      }

      id = R.id.ivPrintingPhoto;
      AspectRatioImageView ivPrintingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPrintingPhoto == null) {
        break missingId;
      }

      id = R.id.pbPrinting;
      CircleProgress pbPrinting = ViewBindings.findChildViewById(rootView, id);
      if (pbPrinting == null) {
        break missingId;
      }

      id = R.id.printing_dialog;
      FrameLayout printingDialog = ViewBindings.findChildViewById(rootView, id);
      if (printingDialog == null) {
        break missingId;
      }

      id = R.id.relativeLayoutLoading;
      FrameLayout relativeLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLoading == null) {
        break missingId;
      }

      id = R.id.sending_progress;
      ConstraintLayout sendingProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendingProgress == null) {
        break missingId;
      }

      id = R.id.textIconPercent;
      LabelView textIconPercent = ViewBindings.findChildViewById(rootView, id);
      if (textIconPercent == null) {
        break missingId;
      }

      id = R.id.textPaperMismatch;
      LabelView textPaperMismatch = ViewBindings.findChildViewById(rootView, id);
      if (textPaperMismatch == null) {
        break missingId;
      }

      id = R.id.textPercent;
      LabelView textPercent = ViewBindings.findChildViewById(rootView, id);
      if (textPercent == null) {
        break missingId;
      }

      // The root itself serves as this view; the cast throws ClassCastException if bind is given a
      // root that is not a FrameLayout.
      FrameLayout viewPrintingDialog = (FrameLayout) rootView;

      return new DialogPrintingBinding((FrameLayout) rootView, btnPrintQueue, imageClone,
          imageOpacity, imgPrintDone, imgPrintingDialog, ivPrintingPhoto, pbPrinting,
          printingDialog, relativeLayoutLoading, sendingProgress, textIconPercent,
          textPaperMismatch, textPercent, viewPrintingDialog);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
