/*
 * Binds the choose_device_action_sheet layout: a root FrameLayout, an animating content container,
 * a triangle image, a device list and a title label. inflate creates the tree unattached,
 * optionally adds it to the parent, then calls bind. bind finds the four children in order and
 * reuses the root itself as viewChooseDeviceBackground. A missing child makes bind throw a
 * NullPointerException naming that child's resource ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingLinearLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

/**
 * The type Choose device action sheet binding.
 */
public final class ChooseDeviceActionSheetBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the same object as viewChooseDeviceBackground.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AnimatingLinearLayout contentContainer;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final LabelView textChooseDevice;

  /**
   * Not looked up by ID: bind assigns the root view here, so code that styles the background is
   * changing the root.
   */
  @NonNull
  public final FrameLayout viewChooseDeviceBackground;

  private ChooseDeviceActionSheetBinding(@NonNull FrameLayout rootView,
      @NonNull AnimatingLinearLayout contentContainer, @NonNull ImageView ivTriangle,
      @NonNull RecyclerView rvDevices, @NonNull LabelView textChooseDevice,
      @NonNull FrameLayout viewChooseDeviceBackground) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivTriangle = ivTriangle;
    this.rvDevices = rvDevices;
    this.textChooseDevice = textChooseDevice;
    this.viewChooseDeviceBackground = viewChooseDeviceBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate choose device action sheet binding.
   *
   * @param inflater the inflater
   * @return the choose device action sheet binding
   */
  @NonNull
  public static ChooseDeviceActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate choose device action sheet binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the choose device action sheet binding
   */
  @NonNull
  public static ChooseDeviceActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent even though it is not attached yet. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.choose_device_action_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind choose device action sheet binding.
   *
   * @param rootView the root view
   * @return the choose device action sheet binding
   */
  @NonNull
  public static ChooseDeviceActionSheetBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup so the error path can report which required view was absent.
    int id;
    missingId: {
      id = R.id.contentContainer;
      AnimatingLinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.ivTriangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.rvDevices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      id = R.id.textChooseDevice;
      LabelView textChooseDevice = ViewBindings.findChildViewById(rootView, id);
      if (textChooseDevice == null) {
        break missingId;
      }

      // The root has no separate lookup, so this cannot fail. The only requirement is that the
      // root is a FrameLayout, or the cast throws ClassCastException.
      FrameLayout viewChooseDeviceBackground = (FrameLayout) rootView;

      return new ChooseDeviceActionSheetBinding((FrameLayout) rootView, contentContainer,
          ivTriangle, rvDevices, textChooseDevice, viewChooseDeviceBackground);
    }
    // Only the four looked-up children can lead here, and id names the first of them that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
