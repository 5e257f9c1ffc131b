/*
 * Binds the custom sticker editing layout: it inflates the layout, finds each named child view and
 * keeps typed references to them, so callers can use fields instead of repeated lookups. Callers
 * go through either inflate overload, which inflates and then hands the root to bind, or they call
 * bind on a hierarchy they have already inflated. bind checks for the views in the order the
 * fields are declared and fails on the first one it cannot find, so a binding exists only when
 * every child reference is non-null. The root view doubles as viewRootCustomStickerEditing and is
 * cast to RelativeLayout rather than looked up.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalHorizontalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.SubBottomMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ZoomableRelativeLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ShapeDashPath;

public final class FragmentCustomStickerEditingBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; it is the same object as
   * viewRootCustomStickerEditing.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BasicEffectView customStickerBasicEffectMenu;

  @NonNull
  public final HorizontalEffectSeekBar customStickerSettingSeekBar;

  @NonNull
  public final SubBottomMenuView customStickerSubMenuBottom;

  @NonNull
  public final ImageView ivCustomStickerEditing;

  @NonNull
  public final ShapeDashPath ivShapeDashPath;

  @NonNull
  public final FrameLayout layoutSetting;

  @NonNull
  public final AdditionalHorizontalMenuView viewAdditionHorizontalMenu;

  @NonNull
  public final ZoomableRelativeLayout viewCustomStickerEditing;

  @NonNull
  public final LinearLayout viewCustomStickerSubBottomMenu;

  @NonNull
  public final RelativeLayout viewErase;

  @NonNull
  public final RelativeLayout viewErasePreview;

  /**
   * Not found by id: bind casts the root itself into this field, so it always equals rootView.
   */
  @NonNull
  public final RelativeLayout viewRootCustomStickerEditing;

  private FragmentCustomStickerEditingBinding(@NonNull RelativeLayout rootView,
      @NonNull BasicEffectView customStickerBasicEffectMenu,
      @NonNull HorizontalEffectSeekBar customStickerSettingSeekBar,
      @NonNull SubBottomMenuView customStickerSubMenuBottom, @NonNull ImageView ivCustomStickerEditing,
      @NonNull ShapeDashPath ivShapeDashPath, @NonNull FrameLayout layoutSetting,
      @NonNull AdditionalHorizontalMenuView viewAdditionHorizontalMenu,
      @NonNull ZoomableRelativeLayout viewCustomStickerEditing,
      @NonNull LinearLayout viewCustomStickerSubBottomMenu, @NonNull RelativeLayout viewErase,
      @NonNull RelativeLayout viewErasePreview, @NonNull RelativeLayout viewRootCustomStickerEditing) {
    // The constructor is private, so instances come only from bind, after every lookup has
    // returned non-null.
    this.rootView = rootView;
    this.customStickerBasicEffectMenu = customStickerBasicEffectMenu;
    this.customStickerSettingSeekBar = customStickerSettingSeekBar;
    this.customStickerSubMenuBottom = customStickerSubMenuBottom;
    this.ivCustomStickerEditing = ivCustomStickerEditing;
    this.ivShapeDashPath = ivShapeDashPath;
    this.layoutSetting = layoutSetting;
    this.viewAdditionHorizontalMenu = viewAdditionHorizontalMenu;
    this.viewCustomStickerEditing = viewCustomStickerEditing;
    this.viewCustomStickerSubBottomMenu = viewCustomStickerSubBottomMenu;
    this.viewErase = viewErase;
    this.viewErasePreview = viewErasePreview;
    this.viewRootCustomStickerEditing = viewRootCustomStickerEditing;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomStickerEditingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomStickerEditingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so that the root's layout params come from the
    // parent, while attaching is left to the flag below. If attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_custom_sticker_editing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomStickerEditingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup that is in progress, so after a break it names the first view
    // that was not found.
    int id;
    // Each null lookup breaks out of this labeled block, and success returns from inside it, so
    // the code after the block runs only on failure.
    missingId: {
      id = R.id.customStickerBasicEffectMenu;
      BasicEffectView customStickerBasicEffectMenu = ViewBindings.findChildViewById(rootView, id);
      if (customStickerBasicEffectMenu == null) {
        break missingId;
      }

      id = R.id.customStickerSettingSeekBar;
      HorizontalEffectSeekBar customStickerSettingSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (customStickerSettingSeekBar == null) {
        break missingId;
      }

      id = R.id.customStickerSubMenuBottom;
      SubBottomMenuView customStickerSubMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (customStickerSubMenuBottom == null) {
        break missingId;
      }

      id = R.id.ivCustomStickerEditing;
      ImageView ivCustomStickerEditing = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomStickerEditing == null) {
        break missingId;
      }

      id = R.id.ivShapeDashPath;
      ShapeDashPath ivShapeDashPath = ViewBindings.findChildViewById(rootView, id);
      if (ivShapeDashPath == null) {
        break missingId;
      }

      id = R.id.layoutSetting;
      FrameLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.viewAdditionHorizontalMenu;
      AdditionalHorizontalMenuView viewAdditionHorizontalMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionHorizontalMenu == null) {
        break missingId;
      }

      id = R.id.viewCustomStickerEditing;
      ZoomableRelativeLayout viewCustomStickerEditing = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomStickerEditing == null) {
        break missingId;
      }

      id = R.id.viewCustomStickerSubBottomMenu;
      LinearLayout viewCustomStickerSubBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomStickerSubBottomMenu == null) {
        break missingId;
      }

      id = R.id.viewErase;
      RelativeLayout viewErase = ViewBindings.findChildViewById(rootView, id);
      if (viewErase == null) {
        break missingId;
      }

      id = R.id.viewErasePreview;
      RelativeLayout viewErasePreview = ViewBindings.findChildViewById(rootView, id);
      if (viewErasePreview == null) {
        break missingId;
      }

      // A cast with no lookup, which throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout viewRootCustomStickerEditing = (RelativeLayout) rootView;

      return new FragmentCustomStickerEditingBinding((RelativeLayout) rootView,
          customStickerBasicEffectMenu, customStickerSettingSeekBar, customStickerSubMenuBottom,
          ivCustomStickerEditing, ivShapeDashPath, layoutSetting, viewAdditionHorizontalMenu,
          viewCustomStickerEditing, viewCustomStickerSubBottomMenu, viewErase, viewErasePreview,
          viewRootCustomStickerEditing);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name. For example, if
    // viewErase is absent, every earlier lookup has passed, id is R.id.viewErase, and the message
    // ends with "id/viewErase".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
