/*
 * Holds the view tree of the collage template overlay, exposing its six named children as final
 * fields. The inflate overloads build the layout, optionally attach it, and delegate to bind. bind
 * locates each child in a fixed order and constructs the holder only when all are present. The
 * root is typed as AnimatingFrameLayout, and unlike the preview and selector holders, no field
 * aliases it.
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
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.Scrim;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BarrierBar;

public final class FragmentCollageTemplateOverlayBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete type.
   */
  @NonNull
  private final AnimatingFrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final BarrierBar pullerBar;

  @NonNull
  public final View pullerBarLine;

  @NonNull
  public final RecyclerView rvCollageIndicator;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final Scrim scrim;

  /**
   * Private; only bind creates instances, after checking all six views.
   */
  private FragmentCollageTemplateOverlayBinding(@NonNull AnimatingFrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull BarrierBar pullerBar,
      @NonNull View pullerBarLine, @NonNull RecyclerView rvCollageIndicator,
      @NonNull RecyclerView rvTemplates, @NonNull Scrim scrim) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.pullerBar = pullerBar;
    this.pullerBarLine = pullerBarLine;
    this.rvCollageIndicator = rvCollageIndicator;
    this.rvTemplates = rvTemplates;
    this.scrim = scrim;
  }

  @Override
  @NonNull
  public AnimatingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollageTemplateOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollageTemplateOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_collage_template_overlay, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any absent child ends the search, and the exception names only that first one. A child of the
   * wrong class throws ClassCastException at its assignment instead.
   */
  @NonNull
  public static FragmentCollageTemplateOverlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Breaking out keeps id at the failed lookup. If scrim alone is missing, all five earlier
    // lookups succeed and id ends as R.id.scrim.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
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

      id = R.id.rvCollageIndicator;
      RecyclerView rvCollageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvCollageIndicator == null) {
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

      // The root is cast only here, after all lookups, so a root that is not an
      // AnimatingFrameLayout is detected last.
      return new FragmentCollageTemplateOverlayBinding((AnimatingFrameLayout) rootView,
          contentContainer, pullerBar, pullerBarLine, rvCollageIndicator, rvTemplates, scrim);
    }
    // Resolves the stored id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
