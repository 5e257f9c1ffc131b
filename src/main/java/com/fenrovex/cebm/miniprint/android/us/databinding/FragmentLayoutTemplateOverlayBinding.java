/*
 * Gives typed, final references to the seven child views of the fragment_layout_template_overlay
 * layout, including a Scrim, two RecyclerViews and a BarrierBar with its line. inflate builds the
 * tree and passes its root to bind, which can also bind a tree inflated elsewhere. bind searches
 * for each view by id in a fixed order and throws a NullPointerException naming the first missing
 * one. No public field holds the root; it is reachable only through getRoot.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.Scrim;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BarrierBar;

public final class FragmentLayoutTemplateOverlayBinding implements ViewBinding {
  /**
   * Root of the bound tree and the only way to reach it, through getRoot.
   */
  @NonNull
  private final AnimatingConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout layoutExclusive;

  @NonNull
  public final BarrierBar pullerBar;

  @NonNull
  public final View pullerBarLine;

  @NonNull
  public final RecyclerView rvLayoutCategories;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final Scrim scrim;

  private FragmentLayoutTemplateOverlayBinding(@NonNull AnimatingConstraintLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout layoutExclusive,
      @NonNull BarrierBar pullerBar, @NonNull View pullerBarLine,
      @NonNull RecyclerView rvLayoutCategories, @NonNull RecyclerView rvTemplates,
      @NonNull Scrim scrim) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.layoutExclusive = layoutExclusive;
    this.pullerBar = pullerBar;
    this.pullerBarLine = pullerBarLine;
    this.rvLayoutCategories = rvLayoutCategories;
    this.rvTemplates = rvTemplates;
    this.scrim = scrim;
  }

  @Override
  @NonNull
  public AnimatingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayoutTemplateOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayoutTemplateOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params and the returned view is
    // the layout's root, added by hand below; attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_layout_template_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayoutTemplateOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so a break leaves id naming the first view not found;
    // for example, a missing pullerBar stops the search after layoutExclusive.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.layoutExclusive;
      LinearLayout layoutExclusive = ViewBindings.findChildViewById(rootView, id);
      if (layoutExclusive == null) {
        break missingId;
      }

      id = R.id.pullerBar;
      BarrierBar pullerBar = ViewBindings.findChildViewById(rootView, id);
      if (pullerBar == null) {
        break missingId;
      }

      id = R.id.pullerBarLine;
      View pullerBarLine = ViewBindings.findChildViewById(rootView, id);
      if (pullerBarLine == null) {
        break missingId;
      }

      id = R.id.rvLayoutCategories;
      RecyclerView rvLayoutCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvLayoutCategories == null) {
        break missingId;
      }

      id = R.id.rvTemplates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.scrim;
      Scrim scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups, so a root of another type with every
      // child present throws ClassCastException instead of the NullPointerException below.
      return new FragmentLayoutTemplateOverlayBinding((AnimatingConstraintLayout) rootView,
          contentContainer, layoutExclusive, pullerBar, pullerBarLine, rvLayoutCategories,
          rvTemplates, scrim);
    }
    // Reached only through a break; getResourceName turns the id into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
