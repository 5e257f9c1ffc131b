/*
 * Binds the activity_print_queue layout, which is a root LinearLayout plus five required
 * descendants found by ID. inflate builds the view tree without attaching it, optionally adds it
 * to the parent, and hands it to bind. bind looks up each child in a fixed order and returns a
 * holder with direct references. If any lookup fails, bind stops at that ID and throws a
 * NullPointerException naming its resource, so the layout must keep every ID listed here with a
 * matching view type.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

/**
 * The type Activity print queue binding.
 */
public final class ActivityPrintQueueBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to LinearLayout, so a root of any other type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final LabelView printHistoryContainer;

  @NonNull
  public final LinearLayout printQueueBottomNavigation;

  @NonNull
  public final LabelView printQueueContainer;

  @NonNull
  public final ImageView viewTrademarkPrint;

  private ActivityPrintQueueBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout mainView, @NonNull LabelView printHistoryContainer,
      @NonNull LinearLayout printQueueBottomNavigation, @NonNull LabelView printQueueContainer,
      @NonNull ImageView viewTrademarkPrint) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.printHistoryContainer = printHistoryContainer;
    this.printQueueBottomNavigation = printQueueBottomNavigation;
    this.printQueueContainer = printQueueContainer;
    this.viewTrademarkPrint = viewTrademarkPrint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate activity print queue binding.
   *
   * @param inflater the inflater
   * @return the activity print queue binding
   */
  @NonNull
  public static ActivityPrintQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate activity print queue binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the activity print queue binding
   */
  @NonNull
  public static ActivityPrintQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching still builds the root's layout params from
    // that parent, while leaving attachment to the caller. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_print_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind activity print queue binding.
   *
   * @param rootView the root view
   * @return the activity print queue binding
   */
  @NonNull
  public static ActivityPrintQueueBinding bind(@NonNull View rootView) {
    // id holds the ID currently being looked up, so the code after the labeled block can name
    // whichever one was missing.
    int id;
    // Each break leaves the block at the first missing view. Only a pass in which all five views
    // are found reaches the return.
    missingId: {
      id = R.id.mainView;
      FrameLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.printHistoryContainer;
      LabelView printHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (printHistoryContainer == null) {
        break missingId;
      }

      id = R.id.printQueueBottomNavigation;
      LinearLayout printQueueBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (printQueueBottomNavigation == null) {
        break missingId;
      }

      id = R.id.printQueueContainer;
      LabelView printQueueContainer = ViewBindings.findChildViewById(rootView, id);
      if (printQueueContainer == null) {
        break missingId;
      }

      id = R.id.viewTrademarkPrint;
      ImageView viewTrademarkPrint = ViewBindings.findChildViewById(rootView, id);
      if (viewTrademarkPrint == null) {
        break missingId;
      }

      return new ActivityPrintQueueBinding((LinearLayout) rootView, mainView,
          printHistoryContainer, printQueueBottomNavigation, printQueueContainer,
          viewTrademarkPrint);
    }
    // getResourceName turns the int ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
