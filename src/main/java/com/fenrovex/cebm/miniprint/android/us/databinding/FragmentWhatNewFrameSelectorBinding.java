/*
 * Gives typed access to the views of the fragment_what_new_frame_selector layout, whose root is an
 * AnimatingConstraintLayout. Both inflate methods route through bind, which looks up twelve child
 * views by id and takes the root itself by a cast. The root is stored twice: once privately for
 * getRoot and once as the public whatNewFrameSelectorRoot field. The binding is built only after
 * every lookup succeeds; otherwise a NullPointerException names the first id that is absent.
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

public final class FragmentWhatNewFrameSelectorBinding implements ViewBinding {
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final AnimatingLinearLayout belowContainerWhatNewFrameSelector;

  @NonNull
  public final ImageView btnBackWhatNewFrameSelector;

  @NonNull
  public final ImageView btnMenuWhatNewFramerSelector;

  @NonNull
  public final ImageView btnPrintWhatNewFrameSelector;

  @NonNull
  public final ImageView btnTemplateWhatNewFrameOverlay;

  @NonNull
  public final ImageView btnWhatNewFrameSplit;

  @NonNull
  public final FragmentContainerView fragmentContainerWhatNewFrameSelectorView;

  @NonNull
  public final ConstraintLayout headerWhatNewFrameContainer;

  /**
   * Typed as plain View, so a view of any class with this id passes the lookup; bind checks only
   * that it is present.
   */
  @NonNull
  public final View negativeMargin;

  @NonNull
  public final BarrierBar pullerBarWhatNewFrame;

  @NonNull
  public final RecyclerView rvTemplateImagesWhatNewFrameSelector;

  /**
   * Guideline is a View subclass, so it goes through the same findChildViewById lookup and null
   * check as the other children.
   */
  @NonNull
  public final Guideline safeArea;

  /**
   * Refers to the root view itself, not to a child, so it is the only public field that bind fills
   * without an id lookup.
   */
  @NonNull
  public final AnimatingConstraintLayout whatNewFrameSelectorRoot;

  /**
   * Private, so instances come only from bind once every argument has been checked. The
   * constructor just stores references to the views of the inflated tree.
   */
  private FragmentWhatNewFrameSelectorBinding(
      @NonNull AnimatingConstraintLayout rootView,
      @NonNull AnimatingLinearLayout belowContainerWhatNewFrameSelector,
      @NonNull ImageView btnBackWhatNewFrameSelector,
      @NonNull ImageView btnMenuWhatNewFramerSelector,
      @NonNull ImageView btnPrintWhatNewFrameSelector,
      @NonNull ImageView btnTemplateWhatNewFrameOverlay, @NonNull ImageView btnWhatNewFrameSplit,
      @NonNull FragmentContainerView fragmentContainerWhatNewFrameSelectorView,
      @NonNull ConstraintLayout headerWhatNewFrameContainer, @NonNull View negativeMargin,
      @NonNull BarrierBar pullerBarWhatNewFrame,
      @NonNull RecyclerView rvTemplateImagesWhatNewFrameSelector, @NonNull Guideline safeArea,
      @NonNull AnimatingConstraintLayout whatNewFrameSelectorRoot) {
    this.rootView = rootView;
    this.belowContainerWhatNewFrameSelector = belowContainerWhatNewFrameSelector;
    this.btnBackWhatNewFrameSelector = btnBackWhatNewFrameSelector;
    this.btnMenuWhatNewFramerSelector = btnMenuWhatNewFramerSelector;
    this.btnPrintWhatNewFrameSelector = btnPrintWhatNewFrameSelector;
    this.btnTemplateWhatNewFrameOverlay = btnTemplateWhatNewFrameOverlay;
    this.btnWhatNewFrameSplit = btnWhatNewFrameSplit;
    this.fragmentContainerWhatNewFrameSelectorView = fragmentContainerWhatNewFrameSelectorView;
    this.headerWhatNewFrameContainer = headerWhatNewFrameContainer;
    this.negativeMargin = negativeMargin;
    this.pullerBarWhatNewFrame = pullerBarWhatNewFrame;
    this.rvTemplateImagesWhatNewFrameSelector = rvTemplateImagesWhatNewFrameSelector;
    this.safeArea = safeArea;
    this.whatNewFrameSelectorRoot = whatNewFrameSelectorRoot;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach. The root's layout_ attributes are therefore not turned
   * into LayoutParams until the caller adds the returned root somewhere.
   */
  @NonNull
  public static FragmentWhatNewFrameSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhatNewFrameSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, even when attachToParent is true, so that the returned view is
    // the layout root rather than the parent. The parent is still used to build that root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.fragment_what_new_frame_selector, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws NullPointerException
    // after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhatNewFrameSelectorBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value survives a break and identifies the
    // failed lookup to the code after the block.
    int id;
    missingId: {
      // Ids are checked in this order, so the first absent one is reported. For example, if
      // btnMenuWhatNewFramerSelector is missing, the two earlier lookups pass and the exception
      // names that id. The assignment also throws ClassCastException if a view with the id exists
      // but has a different type.
      id = R.id.belowContainerWhatNewFrameSelector;
      AnimatingLinearLayout belowContainerWhatNewFrameSelector = ViewBindings.findChildViewById(rootView, id);
      if (belowContainerWhatNewFrameSelector == null) {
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

      id = R.id.btnPrintWhatNewFrameSelector;
      ImageView btnPrintWhatNewFrameSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintWhatNewFrameSelector == null) {
        break missingId;
      }

      id = R.id.btnTemplateWhatNewFrameOverlay;
      ImageView btnTemplateWhatNewFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTemplateWhatNewFrameOverlay == null) {
        break missingId;
      }

      id = R.id.btnWhatNewFrameSplit;
      ImageView btnWhatNewFrameSplit = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatNewFrameSplit == null) {
        break missingId;
      }

      id = R.id.fragmentContainerWhatNewFrameSelectorView;
      FragmentContainerView fragmentContainerWhatNewFrameSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerWhatNewFrameSelectorView == null) {
        break missingId;
      }

      id = R.id.headerWhatNewFrameContainer;
      ConstraintLayout headerWhatNewFrameContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerWhatNewFrameContainer == null) {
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

      id = R.id.rvTemplateImagesWhatNewFrameSelector;
      RecyclerView rvTemplateImagesWhatNewFrameSelector = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateImagesWhatNewFrameSelector == null) {
        break missingId;
      }

      id = R.id.safeArea;
      Guideline safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      // The root is obtained by casting rather than by id lookup. This cast runs only after all
      // twelve lookups pass, so a root of the wrong type throws ClassCastException here and is
      // never reported as a missing id.
      AnimatingConstraintLayout whatNewFrameSelectorRoot = (AnimatingConstraintLayout) rootView;

      // Casts the same rootView again, so the private root and whatNewFrameSelectorRoot end up as
      // one reference.
      return new FragmentWhatNewFrameSelectorBinding((AnimatingConstraintLayout) rootView,
          belowContainerWhatNewFrameSelector, btnBackWhatNewFrameSelector,
          btnMenuWhatNewFramerSelector, btnPrintWhatNewFrameSelector,
          btnTemplateWhatNewFrameOverlay, btnWhatNewFrameSplit,
          fragmentContainerWhatNewFrameSelectorView, headerWhatNewFrameContainer, negativeMargin,
          pullerBarWhatNewFrame, rvTemplateImagesWhatNewFrameSelector, safeArea,
          whatNewFrameSelectorRoot);
    }
    // Runs only after a break. It turns the failed id into its package:id/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
