/*
 * Gives typed, final references to the views of the fragment_layout_selector_view layout, among
 * them two RecyclerViews, a back button and a fragment container. inflate builds the tree and
 * hands its root to bind; bind can also be called directly on a tree inflated elsewhere. bind
 * searches for ten child views by id in a fixed order and throws a NullPointerException naming the
 * first missing one. The root is cast rather than searched for, and it serves both as the private
 * root and as the public layoutSelectionRoot.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BarrierBar;

public final class FragmentLayoutSelectorViewBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as layoutSelectionRoot.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final AnimatingConstraintLayout belowContainer;

  @NonNull
  public final ImageView btnBackSelectorLayout;

  @NonNull
  public final FragmentContainerView fragmentLayoutContainerView;

  @NonNull
  public final LinearLayout layoutExclusive;

  /**
   * Holds the root itself: bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final AnimatingConstraintLayout layoutSelectionRoot;

  @NonNull
  public final View negativeMargin;

  @NonNull
  public final View puller;

  @NonNull
  public final BarrierBar pullerBar;

  @NonNull
  public final RecyclerView rvEffectLayout;

  @NonNull
  public final RecyclerView rvLayoutCategories;

  @NonNull
  public final Guideline safeArea;

  private FragmentLayoutSelectorViewBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull AnimatingConstraintLayout belowContainer,
      @NonNull ImageView btnBackSelectorLayout,
      @NonNull FragmentContainerView fragmentLayoutContainerView,
      @NonNull LinearLayout layoutExclusive,
      @NonNull AnimatingConstraintLayout layoutSelectionRoot, @NonNull View negativeMargin,
      @NonNull View puller, @NonNull BarrierBar pullerBar, @NonNull RecyclerView rvEffectLayout,
      @NonNull RecyclerView rvLayoutCategories, @NonNull Guideline safeArea) {
    this.rootView = rootView;
    this.belowContainer = belowContainer;
    this.btnBackSelectorLayout = btnBackSelectorLayout;
    this.fragmentLayoutContainerView = fragmentLayoutContainerView;
    this.layoutExclusive = layoutExclusive;
    this.layoutSelectionRoot = layoutSelectionRoot;
    this.negativeMargin = negativeMargin;
    this.puller = puller;
    this.pullerBar = pullerBar;
    this.rvEffectLayout = rvEffectLayout;
    this.rvLayoutCategories = rvLayoutCategories;
    this.safeArea = safeArea;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayoutSelectorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayoutSelectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params and the returned view is
    // the layout's root, which is then added by hand; a null parent with attachToParent true makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_layout_selector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayoutSelectorViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so a break leaves id naming the view that was not found,
    // and no later lookup runs.
    missingId: {
      id = R.id.belowContainer;
      AnimatingConstraintLayout belowContainer = ViewBindings.findChildViewById(rootView, id);
      if (belowContainer == null) {
        break missingId;
      }

      id = R.id.btnBackSelectorLayout;
      ImageView btnBackSelectorLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnBackSelectorLayout == null) {
        break missingId;
      }

      id = R.id.fragmentLayoutContainerView;
      FragmentContainerView fragmentLayoutContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayoutContainerView == null) {
        break missingId;
      }

      id = R.id.layoutExclusive;
      LinearLayout layoutExclusive = ViewBindings.findChildViewById(rootView, id);
      if (layoutExclusive == null) {
        break missingId;
      }

      // This cast sits between the lookups, so its failure depends on order. If layoutExclusive is
      // missing, the break comes first and the NullPointerException names it; if the first four
      // views exist but the root is not an AnimatingConstraintLayout, ClassCastException is thrown
      // here even when later views are missing.
      AnimatingConstraintLayout layoutSelectionRoot = (AnimatingConstraintLayout) rootView;

      id = R.id.negativeMargin;
      View negativeMargin = ViewBindings.findChildViewById(rootView, id);
      if (negativeMargin == null) {
        break missingId;
      }

      id = R.id.puller;
      View puller = ViewBindings.findChildViewById(rootView, id);
      if (puller == null) {
        break missingId;
      }

      id = R.id.pullerBar;
      BarrierBar pullerBar = ViewBindings.findChildViewById(rootView, id);
      if (pullerBar == null) {
        break missingId;
      }

      id = R.id.rvEffectLayout;
      RecyclerView rvEffectLayout = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectLayout == null) {
        break missingId;
      }

      id = R.id.rvLayoutCategories;
      RecyclerView rvLayoutCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvLayoutCategories == null) {
        break missingId;
      }

      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      // Casts the same root again; it cannot fail here, since the cast above already succeeded.
      return new FragmentLayoutSelectorViewBinding((AnimatingConstraintLayout) rootView,
          belowContainer, btnBackSelectorLayout, fragmentLayoutContainerView, layoutExclusive,
          layoutSelectionRoot, negativeMargin, puller, pullerBar, rvEffectLayout, rvLayoutCategories,
          safeArea);
    }
    // Reached only through a break; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
