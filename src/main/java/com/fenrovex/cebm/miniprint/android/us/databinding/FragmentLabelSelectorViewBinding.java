/*
 * Binds fragment_label_selector_view: a ConstraintLayout root with a back ImageView, a
 * LinearLayout, two RecyclerViews and a Guideline. Both inflate overloads end in bind, which
 * checks the five children in order and throws, naming the first one absent. The root is not
 * searched as a child and is cast directly.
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

public final class FragmentLabelSelectorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackSelectorLayout;

  @NonNull
  public final LinearLayout labelExclusive;

  @NonNull
  public final RecyclerView rvLabelCategories;

  @NonNull
  public final RecyclerView rvLabelEffects;

  /**
   * Guideline is a View in the ConstraintLayout library, so it is found by id like any other
   * child, and its absence fails bind the same way.
   */
  @NonNull
  public final Guideline safeArea;

  private FragmentLabelSelectorViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBackSelectorLayout, @NonNull LinearLayout labelExclusive,
      @NonNull RecyclerView rvLabelCategories, @NonNull RecyclerView rvLabelEffects,
      @NonNull Guideline safeArea) {
    this.rootView = rootView;
    this.btnBackSelectorLayout = btnBackSelectorLayout;
    this.labelExclusive = labelExclusive;
    this.rvLabelCategories = rvLabelCategories;
    this.rvLabelEffects = rvLabelEffects;
    this.safeArea = safeArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabelSelectorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent, so the root's XML layout params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLabelSelectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here only supplies layout params; a true attachToParent requires a
    // non-null parent for addView below.
    View root = inflater.inflate(R.layout.fragment_label_selector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabelSelectorViewBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out of this block and skips the return; the code after the block
    // runs only on failure.
    missingId: {
      id = R.id.btnBackSelectorLayout;
      ImageView btnBackSelectorLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnBackSelectorLayout == null) {
        break missingId;
      }

      id = R.id.labelExclusive;
      LinearLayout labelExclusive = ViewBindings.findChildViewById(rootView, id);
      if (labelExclusive == null) {
        break missingId;
      }

      // The two RecyclerViews share a type, so they are told apart only by id; if the layout
      // swapped their ids, both casts would still succeed and nothing here would report it.
      id = R.id.rvLabelCategories;
      RecyclerView rvLabelCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvLabelCategories == null) {
        break missingId;
      }

      id = R.id.rvLabelEffects;
      RecyclerView rvLabelEffects = ViewBindings.findChildViewById(rootView, id);
      if (rvLabelEffects == null) {
        break missingId;
      }

      id = R.id.safeArea;
      // The result is cast to Guideline on assignment, so another view type under this id throws
      // ClassCastException instead of breaking out.
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new FragmentLabelSelectorViewBinding((ConstraintLayout) rootView,
          btnBackSelectorLayout, labelExclusive, rvLabelCategories, rvLabelEffects, safeArea);
    }
    // For example, if the first four lookups succeed and safeArea is absent, id holds
    // R.id.safeArea and the message ends in "id/safeArea".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
