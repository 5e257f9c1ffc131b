/*
 * Binds the color_progress_view layout as three sliders for hue, lightness and saturation. Unlike
 * the other bindings, inflate requires a parent, inflates the layout directly into it, and then
 * binds the parent itself. So the parent becomes the root, and the sliders are searched for among
 * its descendants. bind checks each slider in order and throws a NullPointerException naming the
 * first ID it cannot find.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.PlainSliderView;

/**
 * The type Color progress view binding.
 */
public final class ColorProgressViewBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate, or whatever view is given to bind, rather than a view
   * created by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final PlainSliderView hueSlider;

  @NonNull
  public final PlainSliderView lightnessSlider;

  @NonNull
  public final PlainSliderView saturationSlider;

  private ColorProgressViewBinding(@NonNull View rootView, @NonNull PlainSliderView hueSlider,
      @NonNull PlainSliderView lightnessSlider, @NonNull PlainSliderView saturationSlider) {
    this.rootView = rootView;
    this.hueSlider = hueSlider;
    this.lightnessSlider = lightnessSlider;
    this.saturationSlider = saturationSlider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate color progress view binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @return the color progress view binding
   */
  @NonNull
  public static ColorProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout content is added straight into it. This check fails
    // with a named exception before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent. bind then receives parent, not the
    // inflated result, so the sliders must end up as descendants of parent.
    inflater.inflate(R.layout.color_progress_view, parent);
    return bind(parent);
  }

  /**
   * Bind color progress view binding.
   *
   * @param rootView the root view
   * @return the color progress view binding
   */
  @NonNull
  public static ColorProgressViewBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break it names the missing slider.
    int id;
    missingId: {
      id = R.id.hueSlider;
      PlainSliderView hueSlider = ViewBindings.findChildViewById(rootView, id);
      if (hueSlider == null) {
        break missingId;
      }

      id = R.id.lightnessSlider;
      PlainSliderView lightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (lightnessSlider == null) {
        break missingId;
      }

      id = R.id.saturationSlider;
      PlainSliderView saturationSlider = ViewBindings.findChildViewById(rootView, id);
      if (saturationSlider == null) {
        break missingId;
      }

      // No cast is needed here because the root is kept as a plain View.
      return new ColorProgressViewBinding(rootView, hueSlider, lightnessSlider, saturationSlider);
    }
    // Only a break reaches this line, so the message always names one of the three slider IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
