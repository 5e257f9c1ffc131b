/*
 * Binds fragment_item_overlay_guide, a FrameLayout root holding two ImageViews and an
 * AutoSizeLabelView. Either inflate overload leads into bind, which finds the three children in
 * order and throws, naming the first one missing, if any is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class FragmentItemOverlayGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final ImageView progressTutorial;

  @NonNull
  public final AutoSizeLabelView txtTutorialEnableBluetooth;

  private FragmentItemOverlayGuideBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageBackground, @NonNull ImageView progressTutorial,
      @NonNull AutoSizeLabelView txtTutorialEnableBluetooth) {
    this.rootView = rootView;
    this.imageBackground = imageBackground;
    this.progressTutorial = progressTutorial;
    this.txtTutorialEnableBluetooth = txtTutorialEnableBluetooth;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemOverlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemOverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_item_overlay_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemOverlayGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource entry is image_background while the field is imageBackground, so a failure
      // message names "image_background". The same id is also used by FragmentItemTutorialBinding;
      // that is harmless because each lookup searches only below its own rootView.
      id = R.id.image_background;
      ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      // progressTutorial is likewise shared with the tutorial layout; only views under this
      // rootView are searched.
      id = R.id.progressTutorial;
      ImageView progressTutorial = ViewBindings.findChildViewById(rootView, id);
      if (progressTutorial == null) {
        break missingId;
      }

      id = R.id.txtTutorialEnableBluetooth;
      // The result is cast to AutoSizeLabelView on assignment, so a plain view under this id
      // throws ClassCastException rather than breaking out.
      AutoSizeLabelView txtTutorialEnableBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (txtTutorialEnableBluetooth == null) {
        break missingId;
      }

      // The root must be a FrameLayout; it is cast directly because the child search skips it.
      return new FragmentItemOverlayGuideBinding((FrameLayout) rootView, imageBackground,
          progressTutorial, txtTutorialEnableBluetooth);
    }
    // For example, if both images resolve but the label does not, id holds
    // R.id.txtTutorialEnableBluetooth and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
