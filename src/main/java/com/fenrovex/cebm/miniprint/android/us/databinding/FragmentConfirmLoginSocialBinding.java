/*
 * Holds the view tree of the social-login confirmation screen, with a RelativeLayout root and five
 * required children. Both inflate overloads inflate the layout, optionally attach it to a parent,
 * and pass the root to bind. bind finds each child by id and builds the holder only when all five
 * exist, otherwise it throws. Three field names are camel-cased forms of snake_case resource ids,
 * so error messages show the resource spelling rather than the field name.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentConfirmLoginSocialBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fragmentConfirmLoginSocialCancelImage;

  @NonNull
  public final ImageView fragmentConfirmLoginSocialLoginImage;

  @NonNull
  public final LabelView loginFacebookContent;

  @NonNull
  public final LabelView loginFacebookTitle;

  @NonNull
  public final ImageView progressLoading;

  /**
   * Private; instances are built only by bind once every view was found.
   */
  private FragmentConfirmLoginSocialBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fragmentConfirmLoginSocialCancelImage,
      @NonNull ImageView fragmentConfirmLoginSocialLoginImage,
      @NonNull LabelView loginFacebookContent, @NonNull LabelView loginFacebookTitle,
      @NonNull ImageView progressLoading) {
    this.rootView = rootView;
    this.fragmentConfirmLoginSocialCancelImage = fragmentConfirmLoginSocialCancelImage;
    this.fragmentConfirmLoginSocialLoginImage = fragmentConfirmLoginSocialLoginImage;
    this.loginFacebookContent = loginFacebookContent;
    this.loginFacebookTitle = loginFacebookTitle;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmLoginSocialBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmLoginSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; the parent here only provides layout params.
    View root = inflater.inflate(R.layout.fragment_confirm_login_social, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first absent child. A child whose class differs from its field type throws
   * ClassCastException at assignment.
   */
  @NonNull
  public static FragmentConfirmLoginSocialBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break leaves id at the failing lookup, and the code below reports it.
    missingId: {
      // The resource id is snake_case while the field is camelCase. A missing view is therefore
      // reported as fragment_confirm_login_social_cancel_image, not by the field name.
      id = R.id.fragment_confirm_login_social_cancel_image;
      ImageView fragmentConfirmLoginSocialCancelImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConfirmLoginSocialCancelImage == null) {
        break missingId;
      }

      id = R.id.fragment_confirm_login_social_login_image;
      ImageView fragmentConfirmLoginSocialLoginImage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConfirmLoginSocialLoginImage == null) {
        break missingId;
      }

      id = R.id.loginFacebookContent;
      LabelView loginFacebookContent = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookContent == null) {
        break missingId;
      }

      id = R.id.loginFacebookTitle;
      LabelView loginFacebookTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookTitle == null) {
        break missingId;
      }

      // Also snake_case in resources. A missing loading image is reported as progress_loading.
      id = R.id.progress_loading;
      ImageView progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups succeeded.
      return new FragmentConfirmLoginSocialBinding((RelativeLayout) rootView,
          fragmentConfirmLoginSocialCancelImage, fragmentConfirmLoginSocialLoginImage,
          loginFacebookContent, loginFacebookTitle, progressLoading);
    }
    // Converts the stored id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
