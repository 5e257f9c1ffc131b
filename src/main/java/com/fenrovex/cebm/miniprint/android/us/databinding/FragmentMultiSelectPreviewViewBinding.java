/*
 * Binds the fragment_multi_select_preview_view layout, whose root must be an
 * AnimatingConstraintLayout. inflate builds the layout unattached, may add it to a parent, and
 * then passes the root to bind. bind looks up nine required children by id. It also reuses the
 * root itself as multiSelectPreviewRoot. The first child that is not found aborts with a
 * NullPointerException that names its id. Only when every lookup succeeds is the private
 * constructor called, so each public field is non-null. Both getRoot and multiSelectPreviewRoot
 * then return that same root object.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentMultiSelectPreviewViewBinding implements ViewBinding {
  /**
   * Both getRoot and multiSelectPreviewRoot expose this object, because bind passes the same cast
   * root for both.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackMulti;

  @NonNull
  public final ImageView btnMinusMultiPreview;

  @NonNull
  public final ImageView btnPlusMultiPreview;

  @NonNull
  public final ImageView btnPrintMultiSelect;

  @NonNull
  public final ConstraintLayout layoutMenuPreview;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final AnimatingConstraintLayout multiSelectPreviewRoot;

  @NonNull
  public final LabelView numberImageMultiPreview;

  @NonNull
  public final RecyclerView rvMultiSelect;

  @NonNull
  public final Guideline safeArea;

  @NonNull
  public final LinearLayout viewPagerCountDots;

  /**
   * Private; bind is the only caller and supplies rootView twice, once as the root and once as
   * multiSelectPreviewRoot.
   */
  private FragmentMultiSelectPreviewViewBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull ImageView btnBackMulti, @NonNull ImageView btnMinusMultiPreview,
      @NonNull ImageView btnPlusMultiPreview, @NonNull ImageView btnPrintMultiSelect,
      @NonNull ConstraintLayout layoutMenuPreview,
      @NonNull AnimatingConstraintLayout multiSelectPreviewRoot,
      @NonNull LabelView numberImageMultiPreview, @NonNull RecyclerView rvMultiSelect,
      @NonNull Guideline safeArea, @NonNull LinearLayout viewPagerCountDots) {
    this.rootView = rootView;
    this.btnBackMulti = btnBackMulti;
    this.btnMinusMultiPreview = btnMinusMultiPreview;
    this.btnPlusMultiPreview = btnPlusMultiPreview;
    this.btnPrintMultiSelect = btnPrintMultiSelect;
    this.layoutMenuPreview = layoutMenuPreview;
    this.multiSelectPreviewRoot = multiSelectPreviewRoot;
    this.numberImageMultiPreview = numberImageMultiPreview;
    this.rvMultiSelect = rvMultiSelect;
    this.safeArea = safeArea;
    this.viewPagerCountDots = viewPagerCountDots;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiSelectPreviewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiSelectPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true, the parent is attached below and
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_multi_select_preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiSelectPreviewViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null result from any findChildViewById breaks out with id naming that view. Lookups stop
    // at the first gap, so if btnPlusMultiPreview is missing, the later views are never searched.
    missingId: {
      id = R.id.btnBackMulti;
      ImageView btnBackMulti = ViewBindings.findChildViewById(rootView, id);
      if (btnBackMulti == null) {
        break missingId;
      }

      id = R.id.btnMinusMultiPreview;
      ImageView btnMinusMultiPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusMultiPreview == null) {
        break missingId;
      }

      id = R.id.btnPlusMultiPreview;
      ImageView btnPlusMultiPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusMultiPreview == null) {
        break missingId;
      }

      id = R.id.btnPrintMultiSelect;
      ImageView btnPrintMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintMultiSelect == null) {
        break missingId;
      }

      id = R.id.layoutMenuPreview;
      ConstraintLayout layoutMenuPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuPreview == null) {
        break missingId;
      }

      // Taken from rootView by a cast rather than a lookup, so this step cannot break out. It
      // throws a ClassCastException if the root has another type, but only after the first five
      // lookups have succeeded.
      AnimatingConstraintLayout multiSelectPreviewRoot = (AnimatingConstraintLayout) rootView;

      id = R.id.numberImageMultiPreview;
      LabelView numberImageMultiPreview = ViewBindings.findChildViewById(rootView, id);
      if (numberImageMultiPreview == null) {
        break missingId;
      }

      id = R.id.rvMultiSelect;
      RecyclerView rvMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvMultiSelect == null) {
        break missingId;
      }

      // A Guideline is looked up like any other view; it must exist in the layout or bind fails
      // here.
      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      id = R.id.viewPagerCountDots;
      LinearLayout viewPagerCountDots = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCountDots == null) {
        break missingId;
      }

      // Same cast as for multiSelectPreviewRoot, so the two constructor arguments refer to one
      // object.
      return new FragmentMultiSelectPreviewViewBinding((AnimatingConstraintLayout) rootView,
          btnBackMulti, btnMinusMultiPreview, btnPlusMultiPreview, btnPrintMultiSelect,
          layoutMenuPreview, multiSelectPreviewRoot, numberImageMultiPreview, rvMultiSelect,
          safeArea, viewPagerCountDots);
    }
    // Resolves the id of the first missing view to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
