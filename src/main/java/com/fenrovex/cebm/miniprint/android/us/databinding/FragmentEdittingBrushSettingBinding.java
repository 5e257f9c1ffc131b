/*
 * Binds the brush settings layout, which has a canvas, color picker views, three seek bars and a
 * sub-bottom menu, to typed fields under a RelativeLayout root. Both inflate overloads inflate the
 * layout and call bind. bind finds each child in order and throws on the first one absent. The
 * root is kept twice: once in rootView_, which getRoot returns, and once in the public rootView
 * field. Both hold the same object.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.SubBottomMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.CanvasView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView;

public final class FragmentEdittingBrushSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ColorProgressView brushColorProgressView;

  @NonNull
  public final SubBottomMenuView brushSubMenuBottom;

  @NonNull
  public final CanvasView canvasView;

  @NonNull
  public final DefaultColorView defaultColorBrushView;

  @NonNull
  public final FrameLayout layoutSetting;

  /**
   * Not a child lookup: bind assigns the cast root here, so it equals getRoot().
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The seek bars for offset, opacity and size are separate instances of the same class and are
   * told apart only by their ids.
   */
  @NonNull
  public final HorizontalEffectSeekBar seekBarOffsetView;

  @NonNull
  public final HorizontalEffectSeekBar seekBarOpacityView;

  @NonNull
  public final HorizontalEffectSeekBar seekBarSizeView;

  @NonNull
  public final FrameLayout viewBrushColorPicker;

  @NonNull
  public final LinearLayout viewBrushSubBottomMenu;

  /**
   * Private; bind is the only caller, and it passes the root cast for both rootView_ and rootView.
   */
  private FragmentEdittingBrushSettingBinding(@NonNull RelativeLayout rootView_,
      @NonNull ColorProgressView brushColorProgressView,
      @NonNull SubBottomMenuView brushSubMenuBottom, @NonNull CanvasView canvasView,
      @NonNull DefaultColorView defaultColorBrushView, @NonNull FrameLayout layoutSetting,
      @NonNull RelativeLayout rootView, @NonNull HorizontalEffectSeekBar seekBarOffsetView,
      @NonNull HorizontalEffectSeekBar seekBarOpacityView,
      @NonNull HorizontalEffectSeekBar seekBarSizeView, @NonNull FrameLayout viewBrushColorPicker,
      @NonNull LinearLayout viewBrushSubBottomMenu) {
    this.rootView_ = rootView_;
    this.brushColorProgressView = brushColorProgressView;
    this.brushSubMenuBottom = brushSubMenuBottom;
    this.canvasView = canvasView;
    this.defaultColorBrushView = defaultColorBrushView;
    this.layoutSetting = layoutSetting;
    this.rootView = rootView;
    this.seekBarOffsetView = seekBarOffsetView;
    this.seekBarOpacityView = seekBarOpacityView;
    this.seekBarSizeView = seekBarSizeView;
    this.viewBrushColorPicker = viewBrushColorPicker;
    this.viewBrushSubBottomMenu = viewBrushSubBottomMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentEdittingBrushSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEdittingBrushSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching depends only on attachToParent. When that flag is
    // true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_editting_brush_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEdittingBrushSettingBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the error path knows which view was missing.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the exception. Each
    // lookup runs only if every earlier one succeeded.
    missingId: {
      id = R.id.brushColorProgressView;
      ColorProgressView brushColorProgressView = ViewBindings.findChildViewById(rootView, id);
      if (brushColorProgressView == null) {
        break missingId;
      }

      id = R.id.brushSubMenuBottom;
      SubBottomMenuView brushSubMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (brushSubMenuBottom == null) {
        break missingId;
      }

      id = R.id.canvasView;
      CanvasView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.defaultColorBrushView;
      DefaultColorView defaultColorBrushView = ViewBindings.findChildViewById(rootView, id);
      if (defaultColorBrushView == null) {
        break missingId;
      }

      id = R.id.layoutSetting;
      FrameLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      // Named rootView2 because the method parameter already uses rootView. The cast throws
      // ClassCastException if the root is not a RelativeLayout, and it leaves id unchanged.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.seekBarOffsetView;
      HorizontalEffectSeekBar seekBarOffsetView = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOffsetView == null) {
        break missingId;
      }

      id = R.id.seekBarOpacityView;
      HorizontalEffectSeekBar seekBarOpacityView = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOpacityView == null) {
        break missingId;
      }

      id = R.id.seekBarSizeView;
      HorizontalEffectSeekBar seekBarSizeView = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSizeView == null) {
        break missingId;
      }

      id = R.id.viewBrushColorPicker;
      FrameLayout viewBrushColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewBrushColorPicker == null) {
        break missingId;
      }

      id = R.id.viewBrushSubBottomMenu;
      LinearLayout viewBrushSubBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewBrushSubBottomMenu == null) {
        break missingId;
      }

      // The root is cast again here for rootView_, so rootView_ and rootView2 refer to one object.
      return new FragmentEdittingBrushSettingBinding((RelativeLayout) rootView,
          brushColorProgressView, brushSubMenuBottom, canvasView, defaultColorBrushView,
          layoutSetting, rootView2, seekBarOffsetView, seekBarOpacityView, seekBarSizeView,
          viewBrushColorPicker, viewBrushSubBottomMenu);
    }
    // Reports the first view that was not found, by full resource name. For example, if
    // seekBarOpacityView is absent, id is R.id.seekBarOpacityView and the message ends with
    // "id/seekBarOpacityView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
