/*
 * Gives typed access to the views of the fragment_menu_about layout. Either inflate overload
 * builds the layout and hands the root to bind. bind searches for nine required children by id and
 * builds the binding only when all of them are found. Otherwise it throws a NullPointerException
 * naming the first missing id. The constructor is private, so a binding can only come from bind
 * and every public field is non-null. getRoot returns the layout's ConstraintLayout root.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentMenuAboutBinding implements ViewBinding {
  /**
   * The root is cast from the view given to bind, so the layout's top element must be a
   * ConstraintLayout or bind fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final LinearLayout informationContainer;

  @NonNull
  public final LabelView labelAppName;

  @NonNull
  public final LabelView labelAppType;

  @NonNull
  public final LabelView licenseContainer;

  @NonNull
  public final LabelView privacyContainer;

  @NonNull
  public final LabelView txtMoreInformation;

  @NonNull
  public final LabelView txtMoreInformationAddress;

  @NonNull
  public final LabelView txtVersion;

  private FragmentMenuAboutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAppIcon,
      @NonNull LinearLayout informationContainer, @NonNull LabelView labelAppName,
      @NonNull LabelView labelAppType, @NonNull LabelView licenseContainer,
      @NonNull LabelView privacyContainer, @NonNull LabelView txtMoreInformation,
      @NonNull LabelView txtMoreInformationAddress, @NonNull LabelView txtVersion) {
    this.rootView = rootView;
    this.imgAppIcon = imgAppIcon;
    this.informationContainer = informationContainer;
    this.labelAppName = labelAppName;
    this.labelAppType = labelAppType;
    this.licenseContainer = licenseContainer;
    this.privacyContainer = privacyContainer;
    this.txtMoreInformation = txtMoreInformation;
    this.txtMoreInformationAddress = txtMoreInformationAddress;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout parameters for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only supplies layout parameters. Attaching is
    // done separately below, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_menu_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the same root is bound whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentMenuAboutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup that returns null breaks out of this labeled block with id still set to that
    // view, so only the first missing view in this order is reported. For example, if imgAppIcon
    // is found but informationContainer is not, id is R.id.informationContainer when the error
    // path runs.
    missingId: {
      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.informationContainer;
      LinearLayout informationContainer = ViewBindings.findChildViewById(rootView, id);
      if (informationContainer == null) {
        break missingId;
      }

      id = R.id.labelAppName;
      LabelView labelAppName = ViewBindings.findChildViewById(rootView, id);
      if (labelAppName == null) {
        break missingId;
      }

      id = R.id.labelAppType;
      LabelView labelAppType = ViewBindings.findChildViewById(rootView, id);
      if (labelAppType == null) {
        break missingId;
      }

      id = R.id.licenseContainer;
      LabelView licenseContainer = ViewBindings.findChildViewById(rootView, id);
      if (licenseContainer == null) {
        break missingId;
      }

      id = R.id.privacyContainer;
      LabelView privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      id = R.id.txtMoreInformation;
      LabelView txtMoreInformation = ViewBindings.findChildViewById(rootView, id);
      if (txtMoreInformation == null) {
        break missingId;
      }

      id = R.id.txtMoreInformationAddress;
      LabelView txtMoreInformationAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtMoreInformationAddress == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      LabelView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new FragmentMenuAboutBinding((ConstraintLayout) rootView, imgAppIcon,
          informationContainer, labelAppName, labelAppType, licenseContainer, privacyContainer,
          txtMoreInformation, txtMoreInformationAddress, txtVersion);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
