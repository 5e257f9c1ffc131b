/*
 * Gives typed, final references to the views of the fragment_layout_selector layout so callers
 * need not look each one up. An instance comes either from inflate, which builds the view tree and
 * passes its root to bind, or from bind alone on a tree built elsewhere. bind searches for eleven
 * child views by id in a fixed order and stops at the first absent one with a NullPointerException
 * naming it. The root itself is not searched for but cast, and it fills both the private root and
 * the public whatNewFrameSelectorRoot field. The private constructor stores every reference once,
 * and bind is the only code that calls it.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingLinearLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BarrierBar;

public final class FragmentLayoutSelectorBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes the same object here and to
   * whatNewFrameSelectorRoot.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final AnimatingLinearLayout belowContainerLayoutSelector;

  @NonNull
  public final ImageView btnBackWhatNewFrameSelector;

  @NonNull
  public final ImageView btnMenuWhatNewFramerSelector;

  @NonNull
  public final ImageView btnPrintLayoutSelector;

  @NonNull
  public final ImageView btnTemplateLayoutOverlay;

  @NonNull
  public final FragmentContainerView fragmentContainerLayoutSelectorView;

  @NonNull
  public final ConstraintLayout headerLayoutContainer;

  @NonNull
  public final View negativeMargin;

  @NonNull
  public final BarrierBar pullerBarWhatNewFrame;

  @NonNull
  public final RecyclerView rvTemplateImagesLayoutSelector;

  @NonNull
  public final Guideline safeArea;

  /**
   * Same instance as rootView, because bind casts the root view instead of looking it up by id, so
   * this public field gives the root under its own name.
   */
  @NonNull
  public final AnimatingConstraintLayout whatNewFrameSelectorRoot;

  /**
   * Only bind calls this, and only after every lookup returned a view, so none of the arguments is
   * null here.
   */
  private FragmentLayoutSelectorBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull AnimatingLinearLayout belowContainerLayoutSelector,
      @NonNull ImageView btnBackWhatNewFrameSelector,
      @NonNull ImageView btnMenuWhatNewFramerSelector, @NonNull ImageView btnPrintLayoutSelector,
      @NonNull ImageView btnTemplateLayoutOverlay,
      @NonNull FragmentContainerView fragmentContainerLayoutSelectorView,
      @NonNull ConstraintLayout headerLayoutContainer, @NonNull View negativeMargin,
      @NonNull BarrierBar pullerBarWhatNewFrame,
      @NonNull RecyclerView rvTemplateImagesLayoutSelector, @NonNull Guideline safeArea,
      @NonNull AnimatingConstraintLayout whatNewFrameSelectorRoot) {
    this.rootView = rootView;
    this.belowContainerLayoutSelector = belowContainerLayoutSelector;
    this.btnBackWhatNewFrameSelector = btnBackWhatNewFrameSelector;
    this.btnMenuWhatNewFramerSelector = btnMenuWhatNewFramerSelector;
    this.btnPrintLayoutSelector = btnPrintLayoutSelector;
    this.btnTemplateLayoutOverlay = btnTemplateLayoutOverlay;
    this.fragmentContainerLayoutSelectorView = fragmentContainerLayoutSelectorView;
    this.headerLayoutContainer = headerLayoutContainer;
    this.negativeMargin = negativeMargin;
    this.pullerBarWhatNewFrame = pullerBarWhatNewFrame;
    this.rvTemplateImagesLayoutSelector = rvTemplateImagesLayoutSelector;
    this.safeArea = safeArea;
    this.whatNewFrameSelectorRoot = whatNewFrameSelectorRoot;
  }

  /**
   * Narrows ViewBinding's View return type to AnimatingConstraintLayout, so callers can use the
   * root's own methods without a cast.
   */
  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayoutSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayoutSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the parent only supplies layout
    // params and inflate returns the layout's own root rather than the parent, which is then added
    // by hand. parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_layout_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayoutSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, and a null result breaks out with id still naming
    // that view. For example, if belowContainerLayoutSelector is found but
    // btnBackWhatNewFrameSelector is not, the second check breaks with id equal to
    // R.id.btnBackWhatNewFrameSelector and the later lookups never run.
    missingId: {
      id = R.id.belowContainerLayoutSelector;
      AnimatingLinearLayout belowContainerLayoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (belowContainerLayoutSelector == null) {
        break missingId;
      }

      id = R.id.btnBackWhatNewFrameSelector;
      ImageView btnBackWhatNewFrameSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnBackWhatNewFrameSelector == null) {
        break missingId;
      }

      id = R.id.btnMenuWhatNewFramerSelector;
      ImageView btnMenuWhatNewFramerSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuWhatNewFramerSelector == null) {
        break missingId;
      }

      id = R.id.btnPrintLayoutSelector;
      ImageView btnPrintLayoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintLayoutSelector == null) {
        break missingId;
      }

      id = R.id.btnTemplateLayoutOverlay;
      ImageView btnTemplateLayoutOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplateLayoutOverlay == null) {
        break missingId;
      }

      id = R.id.fragmentContainerLayoutSelectorView;
      FragmentContainerView fragmentContainerLayoutSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerLayoutSelectorView == null) {
        break missingId;
      }

      id = R.id.headerLayoutContainer;
      ConstraintLayout headerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.negativeMargin;
      View negativeMargin = ViewBindings.findChildViewById(rootView, id);
      if (negativeMargin == null) {
        break missingId;
      }

      id = R.id.pullerBarWhatNewFrame;
      BarrierBar pullerBarWhatNewFrame = ViewBindings.findChildViewById(rootView, id);
      if (pullerBarWhatNewFrame == null) {
        break missingId;
      }

      id = R.id.rvTemplateImagesLayoutSelector;
      RecyclerView rvTemplateImagesLayoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateImagesLayoutSelector == null) {
        break missingId;
      }

      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other type throws
      // ClassCastException here, but only once all eleven children were found.
      AnimatingConstraintLayout whatNewFrameSelectorRoot = (AnimatingConstraintLayout) rootView;

      return new FragmentLayoutSelectorBinding((AnimatingConstraintLayout) rootView,
          belowContainerLayoutSelector, btnBackWhatNewFrameSelector,
          btnMenuWhatNewFramerSelector, btnPrintLayoutSelector, btnTemplateLayoutOverlay,
          fragmentContainerLayoutSelectorView, headerLayoutContainer, negativeMargin,
          pullerBarWhatNewFrame, rvTemplateImagesLayoutSelector, safeArea, whatNewFrameSelectorRoot);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name so
    // the message tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
