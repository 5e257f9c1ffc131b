/*
 * Binds the views of the printing-process dialog layout to typed fields so callers can reach them
 * without repeated lookups. Callers get an instance from either inflate method, which inflates
 * dialog_printing_process and hands its root to bind, or by calling bind on a root they already
 * inflated. bind looks up each required child by resource ID in a fixed order and stops at the
 * first one not found, throwing with that ID's resource name. When every lookup succeeds, bind
 * passes all views to the private constructor, so an instance never holds a null view.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioImageView;
import com.fenrovex.cebm.miniprint.android.us.utils.ui.GifImageView;

/**
 * Holds one final reference per bound view. The fields are set once in the constructor and never
 * reassigned, so a binding stays tied to the view tree it was bound from.
 */
public final class DialogPrintingProcessBinding implements ViewBinding {
  /**
   * Exposed through getRoot for the ViewBinding interface; it refers to the same object as
   * viewPrintingProcess, because bind fills both from the one root view.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
  public final ImageView ivPrinterPart;

  /**
   * Fields with the PltII suffix form a second set parallel to unsuffixed ones, such as pbPrinting
   * and pbPrintingPltII. bind requires both sets to exist in the layout, so neither can be removed
   * from the XML without changing bind.
   */
  @NonNull
  public final ImageView ivPrintingDialogPltII;

  @NonNull
  public final ImageView ivPrintingDonePltII;

  @NonNull
  public final ImageView ivPrintingImage;

  /**
   * Declared with its own class rather than ImageView, so callers can use AspectRatioImageView
   * members without a cast. If a view of another class carries this ID, bind fails with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AspectRatioImageView ivPrintingPhoto;

  @NonNull
  public final ImageView ivSmartSheet;

  @NonNull
  public final ImageView ivSmartSheetProcess;

  @NonNull
  public final CircleProgress pbPrinting;

  @NonNull
  public final CircleProgress pbPrintingPltII;

  @NonNull
  public final ConstraintLayout printQueueButtonContainer;

  @NonNull
  public final FrameLayout printingDialog;

  @NonNull
  public final FrameLayout printingDoneContainerPltII;

  @NonNull
  public final FrameLayout processContainerPltII;

  @NonNull
  public final FrameLayout relativeLayoutLoading;

  @NonNull
  public final ConstraintLayout sendingProgress;

  @NonNull
  public final ConstraintLayout sendingProgressContainer;

  @NonNull
  public final ConstraintLayout sendingProgressPltII;

  @NonNull
  public final ConstraintLayout smartsheetContainer;

  @NonNull
  public final LabelView textIconPercent;

  @NonNull
  public final LabelView textIconPercentPltII;

  @NonNull
  public final LabelView textPercent;

  @NonNull
  public final LabelView textPercentPltII;

  @NonNull
  public final AutoSizeLabelView tvSmartsheetMessage;

  @NonNull
  public final GifImageView viewKittyPrint;

  @NonNull
  public final FrameLayout viewPrintingDialog;

  /**
   * Not looked up among the children: bind casts the root view itself into this field.
   */
  @NonNull
  public final ConstraintLayout viewPrintingProcess;

  /**
   * Private, so bind is the only way to build a binding. It only copies references and checks
   * nothing itself, relying on bind to have rejected every null first.
   */
  private DialogPrintingProcessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPrintQueue, @NonNull ImageView imageClone,
      @NonNull ImageView imageOpacity, @NonNull ImageView imgPrintDone,
      @NonNull ImageView imgPrintingDialog, @NonNull ImageView ivPrinterPart,
      @NonNull ImageView ivPrintingDialogPltII, @NonNull ImageView ivPrintingDonePltII,
      @NonNull ImageView ivPrintingImage, @NonNull AspectRatioImageView ivPrintingPhoto,
      @NonNull ImageView ivSmartSheet, @NonNull ImageView ivSmartSheetProcess,
      @NonNull CircleProgress pbPrinting, @NonNull CircleProgress pbPrintingPltII,
      @NonNull ConstraintLayout printQueueButtonContainer, @NonNull FrameLayout printingDialog,
      @NonNull FrameLayout printingDoneContainerPltII, @NonNull FrameLayout processContainerPltII,
      @NonNull FrameLayout relativeLayoutLoading, @NonNull ConstraintLayout sendingProgress,
      @NonNull ConstraintLayout sendingProgressContainer,
      @NonNull ConstraintLayout sendingProgressPltII,
      @NonNull ConstraintLayout smartsheetContainer, @NonNull LabelView textIconPercent,
      @NonNull LabelView textIconPercentPltII, @NonNull LabelView textPercent,
      @NonNull LabelView textPercentPltII, @NonNull AutoSizeLabelView tvSmartsheetMessage,
      @NonNull GifImageView viewKittyPrint, @NonNull FrameLayout viewPrintingDialog,
      @NonNull ConstraintLayout viewPrintingProcess) {
    this.rootView = rootView;
    this.btnPrintQueue = btnPrintQueue;
    this.imageClone = imageClone;
    this.imageOpacity = imageOpacity;
    this.imgPrintDone = imgPrintDone;
    this.imgPrintingDialog = imgPrintingDialog;
    this.ivPrinterPart = ivPrinterPart;
    this.ivPrintingDialogPltII = ivPrintingDialogPltII;
    this.ivPrintingDonePltII = ivPrintingDonePltII;
    this.ivPrintingImage = ivPrintingImage;
    this.ivPrintingPhoto = ivPrintingPhoto;
    this.ivSmartSheet = ivSmartSheet;
    this.ivSmartSheetProcess = ivSmartSheetProcess;
    this.pbPrinting = pbPrinting;
    this.pbPrintingPltII = pbPrintingPltII;
    this.printQueueButtonContainer = printQueueButtonContainer;
    this.printingDialog = printingDialog;
    this.printingDoneContainerPltII = printingDoneContainerPltII;
    this.processContainerPltII = processContainerPltII;
    this.relativeLayoutLoading = relativeLayoutLoading;
    this.sendingProgress = sendingProgress;
    this.sendingProgressContainer = sendingProgressContainer;
    this.sendingProgressPltII = sendingProgressPltII;
    this.smartsheetContainer = smartsheetContainer;
    this.textIconPercent = textIconPercent;
    this.textIconPercentPltII = textIconPercentPltII;
    this.textPercent = textPercent;
    this.textPercentPltII = textPercentPltII;
    this.tvSmartsheetMessage = tvSmartsheetMessage;
    this.viewKittyPrint = viewKittyPrint;
    this.viewPrintingDialog = viewPrintingDialog;
    this.viewPrintingProcess = viewPrintingProcess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintingProcessBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from,
    // so the root's own layout attributes are not applied against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintingProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create layout parameters that fit it; attachToRoot
    // is fixed at false and attaching happens below. A null parent is therefore only valid when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_printing_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so if a required view is missing the exception is
    // thrown with the root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static DialogPrintingProcessBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup, which is the failing one whenever control
    // breaks out of the block below.
    int id;
    // Labeled block: each failed lookup breaks here, which skips the constructor call and falls
    // through to the exception code after the block. The only way out on success is the return
    // inside.
    missingId: {
      id = R.id.btnPrintQueue;
      // findChildViewById searches the views below the root and returns null when none has this
      // ID. The result is typed by the assignment, so a view of the wrong class shows up as a
      // ClassCastException, not as a missing ID.
      ImageView btnPrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintQueue == null) {
        break missingId;
      }

      id = R.id.image_clone;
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

      id = R.id.ivPrinterPart;
      ImageView ivPrinterPart = ViewBindings.findChildViewById(rootView, id);
      if (ivPrinterPart == null) {
        break missingId;
      }

      id = R.id.ivPrintingDialogPltII;
      ImageView ivPrintingDialogPltII = ViewBindings.findChildViewById(rootView, id);
      if (ivPrintingDialogPltII == null) {
        break missingId;
      }

      id = R.id.ivPrintingDonePltII;
      ImageView ivPrintingDonePltII = ViewBindings.findChildViewById(rootView, id);
      if (ivPrintingDonePltII == null) {
        break missingId;
      }

      id = R.id.ivPrintingImage;
      ImageView ivPrintingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPrintingImage == null) {
        break missingId;
      }

      id = R.id.ivPrintingPhoto;
      AspectRatioImageView ivPrintingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPrintingPhoto == null) {
        break missingId;
      }

      id = R.id.ivSmartSheet;
      ImageView ivSmartSheet = ViewBindings.findChildViewById(rootView, id);
      if (ivSmartSheet == null) {
        break missingId;
      }

      id = R.id.ivSmartSheetProcess;
      ImageView ivSmartSheetProcess = ViewBindings.findChildViewById(rootView, id);
      if (ivSmartSheetProcess == null) {
        break missingId;
      }

      id = R.id.pbPrinting;
      CircleProgress pbPrinting = ViewBindings.findChildViewById(rootView, id);
      if (pbPrinting == null) {
        break missingId;
      }

      id = R.id.pbPrintingPltII;
      CircleProgress pbPrintingPltII = ViewBindings.findChildViewById(rootView, id);
      if (pbPrintingPltII == null) {
        break missingId;
      }

      id = R.id.printQueueButtonContainer;
      ConstraintLayout printQueueButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (printQueueButtonContainer == null) {
        break missingId;
      }

      id = R.id.printingDialog;
      FrameLayout printingDialog = ViewBindings.findChildViewById(rootView, id);
      if (printingDialog == null) {
        break missingId;
      }

      id = R.id.printingDoneContainerPltII;
      FrameLayout printingDoneContainerPltII = ViewBindings.findChildViewById(rootView, id);
      if (printingDoneContainerPltII == null) {
        break missingId;
      }

      id = R.id.processContainerPltII;
      FrameLayout processContainerPltII = ViewBindings.findChildViewById(rootView, id);
      if (processContainerPltII == null) {
        break missingId;
      }

      id = R.id.relativeLayoutLoading;
      FrameLayout relativeLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLoading == null) {
        break missingId;
      }

      id = R.id.sendingProgress;
      ConstraintLayout sendingProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendingProgress == null) {
        break missingId;
      }

      id = R.id.sendingProgressContainer;
      ConstraintLayout sendingProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendingProgressContainer == null) {
        break missingId;
      }

      id = R.id.sendingProgressPltII;
      ConstraintLayout sendingProgressPltII = ViewBindings.findChildViewById(rootView, id);
      if (sendingProgressPltII == null) {
        break missingId;
      }

      id = R.id.smartsheetContainer;
      ConstraintLayout smartsheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (smartsheetContainer == null) {
        break missingId;
      }

      id = R.id.textIconPercent;
      LabelView textIconPercent = ViewBindings.findChildViewById(rootView, id);
      if (textIconPercent == null) {
        break missingId;
      }

      id = R.id.textIconPercentPltII;
      LabelView textIconPercentPltII = ViewBindings.findChildViewById(rootView, id);
      if (textIconPercentPltII == null) {
        break missingId;
      }

      id = R.id.textPercent;
      LabelView textPercent = ViewBindings.findChildViewById(rootView, id);
      if (textPercent == null) {
        break missingId;
      }

      id = R.id.textPercentPltII;
      LabelView textPercentPltII = ViewBindings.findChildViewById(rootView, id);
      if (textPercentPltII == null) {
        break missingId;
      }

      id = R.id.tvSmartsheetMessage;
      AutoSizeLabelView tvSmartsheetMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartsheetMessage == null) {
        break missingId;
      }

      id = R.id.viewKittyPrint;
      GifImageView viewKittyPrint = ViewBindings.findChildViewById(rootView, id);
      if (viewKittyPrint == null) {
        break missingId;
      }

      id = R.id.viewPrintingDialog;
      FrameLayout viewPrintingDialog = ViewBindings.findChildViewById(rootView, id);
      if (viewPrintingDialog == null) {
        break missingId;
      }

      // No lookup is needed for the root. The cast throws ClassCastException if the layout's top
      // view is not a ConstraintLayout, and it runs only after all child lookups have passed.
      ConstraintLayout viewPrintingProcess = (ConstraintLayout) rootView;

      // Arguments must line up one for one with the constructor parameters. Many of them share a
      // type, such as the ImageView and FrameLayout groups, so swapping two of those would still
      // compile but bind the wrong views.
      return new DialogPrintingProcessBinding((ConstraintLayout) rootView, btnPrintQueue, imageClone,
          imageOpacity, imgPrintDone, imgPrintingDialog, ivPrinterPart, ivPrintingDialogPltII,
          ivPrintingDonePltII, ivPrintingImage, ivPrintingPhoto, ivSmartSheet, ivSmartSheetProcess,
          pbPrinting, pbPrintingPltII, printQueueButtonContainer, printingDialog,
          printingDoneContainerPltII, processContainerPltII, relativeLayoutLoading,
          sendingProgress, sendingProgressContainer, sendingProgressPltII, smartsheetContainer,
          textIconPercent, textIconPercentPltII, textPercent, textPercentPltII, tvSmartsheetMessage,
          viewKittyPrint, viewPrintingDialog, viewPrintingProcess);
    }
    // Turns the failed numeric ID back into its full resource name, so the message names the view.
    // For example, a missing textPercent is reported by its resource name instead of as a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown out of bind, so both inflate methods pass it on to their caller unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
