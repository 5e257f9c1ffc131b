/*
 * Gives typed access to the views of the fragment_effect_what_new layout, so callers reach each
 * widget without looking it up again. A caller either inflates the layout with one of the two
 * inflate methods or passes an already inflated tree to bind; both paths end in bind. bind
 * resolves every required child id in a fixed order and builds one instance whose references never
 * change. The root must be a ConstraintLayout, and the same object is exposed both by getRoot()
 * and by whatsNewEffectRoot. If any required child is absent, bind throws instead of returning a
 * partly filled binding.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentEffectWhatNewBinding implements ViewBinding {
  /**
   * Private, so outside code reaches the root only through getRoot(), the accessor that
   * ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout frameLayoutWhatNew;

  @NonNull
  public final ImageView imgWhatNewHorizontal;

  @NonNull
  public final ImageView imgWhatNewVertical;

  @NonNull
  public final RecyclerView rvEffectWhatNew;

  @NonNull
  public final LinearLayout switchFrameMode;

  @NonNull
  public final LabelView tvTrademarkWhatsNew;

  @NonNull
  public final RelativeLayout viewEffectWhatNew;

  /**
   * This is the same object as rootView, because bind casts the root itself rather than looking up
   * a child for it.
   */
  @NonNull
  public final ConstraintLayout whatsNewEffectRoot;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentEffectWhatNewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull FrameLayout frameLayoutWhatNew, @NonNull ImageView imgWhatNewHorizontal,
      @NonNull ImageView imgWhatNewVertical, @NonNull RecyclerView rvEffectWhatNew,
      @NonNull LinearLayout switchFrameMode, @NonNull LabelView tvTrademarkWhatsNew,
      @NonNull RelativeLayout viewEffectWhatNew, @NonNull ConstraintLayout whatsNewEffectRoot) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.frameLayoutWhatNew = frameLayoutWhatNew;
    this.imgWhatNewHorizontal = imgWhatNewHorizontal;
    this.imgWhatNewVertical = imgWhatNewVertical;
    this.rvEffectWhatNew = rvEffectWhatNew;
    this.switchFrameMode = switchFrameMode;
    this.tvTrademarkWhatsNew = tvTrademarkWhatsNew;
    this.viewEffectWhatNew = viewEffectWhatNew;
    this.whatsNewEffectRoot = whatsNewEffectRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEffectWhatNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater ignores the root's XML layout params, and the tree stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEffectWhatNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, and attaching is done by addView below; passing the
    // parent still lets the inflater build layout params for the root. A caller passing true must
    // also pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_effect_what_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEffectWhatNewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the code below the block can
    // name the view that was missing.
    int id;
    // Each missing view breaks out of this block and skips the return, so execution reaches the
    // code after the block only on failure.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches the children of rootView but not rootView itself; null means
      // nothing under that id was found. The result is cast to the declared type on assignment, so
      // a view of another class under this id throws ClassCastException here instead.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.frameLayoutWhatNew;
      FrameLayout frameLayoutWhatNew = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutWhatNew == null) {
        break missingId;
      }

      id = R.id.imgWhatNewHorizontal;
      ImageView imgWhatNewHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (imgWhatNewHorizontal == null) {
        break missingId;
      }

      id = R.id.imgWhatNewVertical;
      ImageView imgWhatNewVertical = ViewBindings.findChildViewById(rootView, id);
      if (imgWhatNewVertical == null) {
        break missingId;
      }

      id = R.id.rvEffectWhatNew;
      RecyclerView rvEffectWhatNew = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectWhatNew == null) {
        break missingId;
      }

      id = R.id.switchFrameMode;
      LinearLayout switchFrameMode = ViewBindings.findChildViewById(rootView, id);
      if (switchFrameMode == null) {
        break missingId;
      }

      id = R.id.tvTrademarkWhatsNew;
      LabelView tvTrademarkWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (tvTrademarkWhatsNew == null) {
        break missingId;
      }

      id = R.id.viewEffectWhatNew;
      RelativeLayout viewEffectWhatNew = ViewBindings.findChildViewById(rootView, id);
      if (viewEffectWhatNew == null) {
        break missingId;
      }

      // The root cannot be found by the child search, so it is cast directly; a root that is not a
      // ConstraintLayout throws ClassCastException.
      ConstraintLayout whatsNewEffectRoot = (ConstraintLayout) rootView;

      return new FragmentEffectWhatNewBinding((ConstraintLayout) rootView, btnBack,
          frameLayoutWhatNew, imgWhatNewHorizontal, imgWhatNewVertical, rvEffectWhatNew,
          switchFrameMode, tvTrademarkWhatsNew, viewEffectWhatNew, whatsNewEffectRoot);
    }
    // getResourceName turns the numeric id back into its resource name. For example, if the first
    // four lookups succeed and rvEffectWhatNew is absent, id holds R.id.rvEffectWhatNew and the
    // message ends in "id/rvEffectWhatNew".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
