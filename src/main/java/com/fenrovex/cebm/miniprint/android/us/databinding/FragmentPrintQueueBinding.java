/*
 * Gives the print queue screen typed access to its views, including a nested binding for an
 * included printing-process layout. Each inflate overload inflates the layout unattached,
 * optionally adds it to the parent, then calls bind. bind looks up twenty child views in a fixed
 * order and hands the included view to DialogPrintingProcessBinding.bind. If any lookup returns
 * null, it throws with the resource name of the first missing ID. The private constructor fills
 * the final fields once, and printQueueRoot is the same ConstraintLayout object that getRoot
 * returns.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BarrierBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.PrinterStatusIconView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.PrinterStatusTextView;

public final class FragmentPrintQueueBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot. It is the same object as printQueueRoot, since
   * bind casts one view into both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnimatingConstraintLayout belowContainer;

  @NonNull
  public final FrameLayout btnPrinterStatus;

  /**
   * Holds a binding object, not a view. bind wraps the included view, so that layout's own
   * children are reached through this field's members.
   */
  @NonNull
  public final DialogPrintingProcessBinding dialogPrintingProcess;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final ImageView iconNavigation;

  @NonNull
  public final ImageView imageDeleteImage;

  @NonNull
  public final PrinterStatusIconView imageStatusPrint;

  /**
   * Filled by casting the root passed to bind rather than by a lookup, so it is identical to
   * getRoot's result.
   */
  @NonNull
  public final ConstraintLayout printQueueRoot;

  @NonNull
  public final View puller;

  @NonNull
  public final BarrierBar pullerArea;

  @NonNull
  public final BarrierBar pullerBar;

  @NonNull
  public final FrameLayout recyclerViewGroup;

  @NonNull
  public final RecyclerView recyclerViewQueue;

  @NonNull
  public final RelativeLayout sendingProcess;

  @NonNull
  public final TextView staticText;

  @NonNull
  public final LabelView textNoPhoto;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final LabelView tvMessagePrintQueue;

  @NonNull
  public final PrinterStatusTextView txtPrinterBatteryPrintQueue;

  @NonNull
  public final RelativeLayout viewMessagePrintQueue;

  @NonNull
  public final FrameLayout viewPrintingProcessContainer;

  /**
   * Private. Its only caller is bind, which calls it after every lookup has succeeded, so no
   * looked-up view reaches here as null.
   */
  private FragmentPrintQueueBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimatingConstraintLayout belowContainer, @NonNull FrameLayout btnPrinterStatus,
      @NonNull DialogPrintingProcessBinding dialogPrintingProcess, @NonNull ImageView iconHome,
      @NonNull ImageView iconNavigation, @NonNull ImageView imageDeleteImage,
      @NonNull PrinterStatusIconView imageStatusPrint,
      @NonNull ConstraintLayout printQueueRoot, @NonNull View puller,
      @NonNull BarrierBar pullerArea, @NonNull BarrierBar pullerBar,
      @NonNull FrameLayout recyclerViewGroup, @NonNull RecyclerView recyclerViewQueue,
      @NonNull RelativeLayout sendingProcess, @NonNull TextView staticText,
      @NonNull LabelView textNoPhoto, @NonNull FrameLayout toolbarContainer,
      @NonNull LabelView tvMessagePrintQueue,
      @NonNull PrinterStatusTextView txtPrinterBatteryPrintQueue,
      @NonNull RelativeLayout viewMessagePrintQueue,
      @NonNull FrameLayout viewPrintingProcessContainer) {
    this.rootView = rootView;
    this.belowContainer = belowContainer;
    this.btnPrinterStatus = btnPrinterStatus;
    this.dialogPrintingProcess = dialogPrintingProcess;
    this.iconHome = iconHome;
    this.iconNavigation = iconNavigation;
    this.imageDeleteImage = imageDeleteImage;
    this.imageStatusPrint = imageStatusPrint;
    this.printQueueRoot = printQueueRoot;
    this.puller = puller;
    this.pullerArea = pullerArea;
    this.pullerBar = pullerBar;
    this.recyclerViewGroup = recyclerViewGroup;
    this.recyclerViewQueue = recyclerViewQueue;
    this.sendingProcess = sendingProcess;
    this.staticText = staticText;
    this.textNoPhoto = textNoPhoto;
    this.toolbarContainer = toolbarContainer;
    this.tvMessagePrintQueue = tvMessagePrintQueue;
    this.txtPrinterBatteryPrintQueue = txtPrinterBatteryPrintQueue;
    this.viewMessagePrintQueue = viewMessagePrintQueue;
    this.viewPrintingProcessContainer = viewPrintingProcessContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment. The root's layout attributes then
    // have no parent to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the return value as the layout's own root, which bind needs. Had the
    // inflater attached it, the returned view would be the parent instead.
    View root = inflater.inflate(R.layout.fragment_print_queue, parent, false);
    if (attachToParent) {
      // With attachToParent true, the parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintQueueBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the throw after the labelled block can name whichever view
    // was missing.
    int id;
    missingId: {
      id = R.id.belowContainer;
      // findChildViewById skips the root itself and returns null for a root that is not a
      // ViewGroup. Such a root fails here, reported with the belowContainer ID.
      AnimatingConstraintLayout belowContainer = ViewBindings.findChildViewById(rootView, id);
      if (belowContainer == null) {
        break missingId;
      }

      id = R.id.btnPrinterStatus;
      FrameLayout btnPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinterStatus == null) {
        break missingId;
      }

      id = R.id.dialogPrintingProcess;
      // Looked up as a plain View because only its presence is checked here; the typed wrapping
      // happens two lines below.
      View dialogPrintingProcess = ViewBindings.findChildViewById(rootView, id);
      if (dialogPrintingProcess == null) {
        break missingId;
      }
      // Runs only after the null check above, so a missing include is reported under the
      // dialogPrintingProcess ID itself. Anything thrown while binding the include's inner views
      // comes from DialogPrintingProcessBinding.bind, not from this method's throw.
      DialogPrintingProcessBinding binddialogPrintingProcess = DialogPrintingProcessBinding.bind(dialogPrintingProcess);

      id = R.id.iconHome;
      ImageView iconHome = ViewBindings.findChildViewById(rootView, id);
      if (iconHome == null) {
        break missingId;
      }

      id = R.id.iconNavigation;
      ImageView iconNavigation = ViewBindings.findChildViewById(rootView, id);
      if (iconNavigation == null) {
        break missingId;
      }

      id = R.id.imageDeleteImage;
      ImageView imageDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (imageDeleteImage == null) {
        break missingId;
      }

      id = R.id.imageStatusPrint;
      PrinterStatusIconView imageStatusPrint = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusPrint == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, which throws ClassCastException if the layout's
      // top element is not a ConstraintLayout.
      ConstraintLayout printQueueRoot = (ConstraintLayout) rootView;

      id = R.id.puller;
      View puller = ViewBindings.findChildViewById(rootView, id);
      if (puller == null) {
        break missingId;
      }

      id = R.id.pullerArea;
      BarrierBar pullerArea = ViewBindings.findChildViewById(rootView, id);
      if (pullerArea == null) {
        break missingId;
      }

      id = R.id.pullerBar;
      BarrierBar pullerBar = ViewBindings.findChildViewById(rootView, id);
      if (pullerBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewGroup;
      FrameLayout recyclerViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGroup == null) {
        break missingId;
      }

      id = R.id.recyclerViewQueue;
      RecyclerView recyclerViewQueue = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewQueue == null) {
        break missingId;
      }

      id = R.id.sendingProcess;
      RelativeLayout sendingProcess = ViewBindings.findChildViewById(rootView, id);
      if (sendingProcess == null) {
        break missingId;
      }

      id = R.id.staticText;
      TextView staticText = ViewBindings.findChildViewById(rootView, id);
      if (staticText == null) {
        break missingId;
      }

      id = R.id.textNoPhoto;
      LabelView textNoPhoto = ViewBindings.findChildViewById(rootView, id);
      if (textNoPhoto == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tvMessagePrintQueue;
      LabelView tvMessagePrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (tvMessagePrintQueue == null) {
        break missingId;
      }

      id = R.id.txtPrinterBatteryPrintQueue;
      PrinterStatusTextView txtPrinterBatteryPrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (txtPrinterBatteryPrintQueue == null) {
        break missingId;
      }

      id = R.id.viewMessagePrintQueue;
      RelativeLayout viewMessagePrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (viewMessagePrintQueue == null) {
        break missingId;
      }

      id = R.id.viewPrintingProcessContainer;
      FrameLayout viewPrintingProcessContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewPrintingProcessContainer == null) {
        break missingId;
      }

      // The root is cast again for the private field. The nested binding, not the raw included
      // view, is passed for dialogPrintingProcess.
      return new FragmentPrintQueueBinding((ConstraintLayout) rootView, belowContainer,
          btnPrinterStatus, binddialogPrintingProcess, iconHome, iconNavigation, imageDeleteImage,
          imageStatusPrint, printQueueRoot, puller, pullerArea, pullerBar, recyclerViewGroup,
          recyclerViewQueue, sendingProcess, staticText, textNoPhoto, toolbarContainer,
          tvMessagePrintQueue, txtPrinterBatteryPrintQueue, viewMessagePrintQueue,
          viewPrintingProcessContainer);
    }
    // Converts the numeric ID into its full resource name. For example, a missing staticText gives
    // a name ending in :id/staticText.
    String missingId = rootView.getResources().getResourceName(id);
    // Because the method throws here, it never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
