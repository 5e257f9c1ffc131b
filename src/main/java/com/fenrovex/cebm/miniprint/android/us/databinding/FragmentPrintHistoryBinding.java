/*
 * Binds the print history layout's views into typed final fields through the same
 * inflate-then-bind path. Both inflate overloads end in bind, which checks six child IDs in order
 * and throws an exception naming the first one that is absent. The root must be a
 * ConstraintLayout, because bind casts it to that type before constructing the binding.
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

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialRecyclerView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentPrintHistoryBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot. Unlike the other fields, it is not found by ID but taken
   * from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView btnPrint;

  @NonNull
  public final MaterialRecyclerView recyclerViewHistoryIcon;

  @NonNull
  public final LabelView textNoPhoto;

  @NonNull
  public final ConstraintLayout toolbar;

  private FragmentPrintHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnDelete, @NonNull ImageView btnPrint,
      @NonNull MaterialRecyclerView recyclerViewHistoryIcon, @NonNull LabelView textNoPhoto,
      @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnPrint = btnPrint;
    this.recyclerViewHistoryIcon = recyclerViewHistoryIcon;
    this.textNoPhoto = textNoPhoto;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params and never attaches here. Attachment happens only in
    // the next step, so a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_print_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out of this block leaves id naming the
    // missing view. For example, a layout without textNoPhoto reports textNoPhoto even though the
    // three buttons and the list were found.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      ImageView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.recyclerViewHistoryIcon;
      MaterialRecyclerView recyclerViewHistoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHistoryIcon == null) {
        break missingId;
      }

      id = R.id.textNoPhoto;
      LabelView textNoPhoto = ViewBindings.findChildViewById(rootView, id);
      if (textNoPhoto == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a ConstraintLayout. By
      // this point every lookup has returned non-null.
      return new FragmentPrintHistoryBinding((ConstraintLayout) rootView, btnBack, btnDelete,
          btnPrint, recyclerViewHistoryIcon, textNoPhoto, toolbar);
    }
    // The message joins the fixed prefix with the full resource name of the first ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
