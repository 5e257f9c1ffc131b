/*
 * Binds the fragment_notification_setting layout, whose LinearLayoutCompat root must contain two
 * IOSSwitch children. inflate creates the layout unattached, may add it to a parent, and passes
 * the root to bind. bind searches for both switches by id and builds the binding only when both
 * are found. Otherwise it throws a NullPointerException naming the missing id.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch;

public final class FragmentNotificationSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final IOSSwitch switchMarketingNotification;

  @NonNull
  public final IOSSwitch switchNonMarketingNotification;

  /**
   * Private, so the two switch fields are only ever set from bind after their null checks.
   */
  private FragmentNotificationSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull IOSSwitch switchMarketingNotification,
      @NonNull IOSSwitch switchNonMarketingNotification) {
    this.rootView = rootView;
    this.switchMarketingNotification = switchMarketingNotification;
    this.switchNonMarketingNotification = switchNonMarketingNotification;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true, the parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_notification_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationSettingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The switches are searched in order and the first null one breaks here. If
    // switchMarketingNotification exists but switchNonMarketingNotification does not, id is
    // R.id.switchNonMarketingNotification when the error is thrown.
    missingId: {
      id = R.id.switchMarketingNotification;
      IOSSwitch switchMarketingNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchMarketingNotification == null) {
        break missingId;
      }

      id = R.id.switchNonMarketingNotification;
      IOSSwitch switchNonMarketingNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchNonMarketingNotification == null) {
        break missingId;
      }

      // The root is cast only once both switches are found, so a root of another type fails here
      // with a ClassCastException.
      return new FragmentNotificationSettingBinding((LinearLayoutCompat) rootView,
          switchMarketingNotification, switchNonMarketingNotification);
    }
    // Converts the failing id to its resource name so the exception identifies which switch is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
