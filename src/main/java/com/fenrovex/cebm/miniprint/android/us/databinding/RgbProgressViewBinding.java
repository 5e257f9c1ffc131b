/*
 * Binds the rgb_progress_view layout to three slider fields after inflating it straight into a
 * required parent. Because the inflated views are attached to parent, bind is called with parent
 * as its root, and getRoot returns that parent. bind looks up the blue, green and red sliders in
 * that order and fails on the first one absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.TooltipSliderView;

public final class RgbProgressViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TooltipSliderView blueSlider;

  @NonNull
  public final TooltipSliderView greenSlider;

  @NonNull
  public final TooltipSliderView redSlider;

  private RgbProgressViewBinding(@NonNull View rootView, @NonNull TooltipSliderView blueSlider,
      @NonNull TooltipSliderView greenSlider, @NonNull TooltipSliderView redSlider) {
    this.rootView = rootView;
    this.blueSlider = blueSlider;
    this.greenSlider = greenSlider;
    this.redSlider = redSlider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RgbProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflation attaches the views to parent, so a null parent is rejected up front with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent; this class offers no detached
    // overload.
    inflater.inflate(R.layout.rgb_progress_view, parent);
    // bind searches all of parent's children, so another child of parent carrying one of the
    // slider ids could be found in place of this layout's view.
    return bind(parent);
  }

  @NonNull
  public static RgbProgressViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.blueSlider;
      TooltipSliderView blueSlider = ViewBindings.findChildViewById(rootView, id);
      if (blueSlider == null) {
        break missingId;
      }

      id = R.id.greenSlider;
      TooltipSliderView greenSlider = ViewBindings.findChildViewById(rootView, id);
      if (greenSlider == null) {
        break missingId;
      }

      id = R.id.redSlider;
      TooltipSliderView redSlider = ViewBindings.findChildViewById(rootView, id);
      if (redSlider == null) {
        break missingId;
      }

      // rootView is the parent passed to inflate, or whatever view the caller passed to bind
      // directly.
      return new RgbProgressViewBinding(rootView, blueSlider, greenSlider, redSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
