/*
 * Binds the login screen layout to typed view references, either by inflating the layout or by
 * taking a tree that is already inflated. Both inflate overloads end in bind. bind looks up each
 * required child by id in a fixed order and stops at the first one absent. It then either builds
 * the binding from the views it found or throws with the missing id's resource name. Every field
 * is final and getRoot only returns a stored reference, so the binding reflects the tree as it was
 * bound and does no lookups later.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.EditTextSticker;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentLoginCanonScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout alertError;

  @NonNull
  public final ImageView btnBackLoginScreen;

  @NonNull
  public final EditTextSticker emailAddress;

  @NonNull
  public final LabelView forgotPassword;

  @NonNull
  public final LabelView loginButton;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final ImageView logoCanon;

  @NonNull
  public final LabelView message;

  @NonNull
  public final LinearLayout messageSignUp;

  @NonNull
  public final EditTextSticker password;

  @NonNull
  public final LabelView signUp;

  @NonNull
  public final LabelView tvError;

  @NonNull
  public final LabelView tvSignIn;

  @NonNull
  public final ScrollView viewLogin;

  @NonNull
  public final ConstraintLayout viewLoginContainer;

  /**
   * Private, so instances come only from bind, after every view has been checked to be non-null.
   */
  private FragmentLoginCanonScreenBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout alertError, @NonNull ImageView btnBackLoginScreen,
      @NonNull EditTextSticker emailAddress, @NonNull LabelView forgotPassword,
      @NonNull LabelView loginButton, @NonNull LinearLayout loginContainer,
      @NonNull ImageView logoCanon, @NonNull LabelView message,
      @NonNull LinearLayout messageSignUp, @NonNull EditTextSticker password,
      @NonNull LabelView signUp, @NonNull LabelView tvError, @NonNull LabelView tvSignIn,
      @NonNull ScrollView viewLogin, @NonNull ConstraintLayout viewLoginContainer) {
    this.rootView = rootView;
    this.alertError = alertError;
    this.btnBackLoginScreen = btnBackLoginScreen;
    this.emailAddress = emailAddress;
    this.forgotPassword = forgotPassword;
    this.loginButton = loginButton;
    this.loginContainer = loginContainer;
    this.logoCanon = logoCanon;
    this.message = message;
    this.messageSignUp = messageSignUp;
    this.password = password;
    this.signUp = signUp;
    this.tvError = tvError;
    this.tvSignIn = tvSignIn;
    this.viewLogin = viewLogin;
    this.viewLoginContainer = viewLoginContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginCanonScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and it stays unattached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginCanonScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching, so the inflater can build layout params for
    // the root from it; attaching is left to the next step so that bind still receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_login_canon_screen, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    // bind runs after any attach, so the returned binding's root is the same view that was added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginCanonScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Each step sets id before searching, so after a break id still holds the lookup that failed.
    // For example, if alertError and tvError are both absent, the first break leaves id as
    // R.id.alertError, and only that name is reported.
    missingId: {
      id = R.id.alertError;
      // findChildViewById searches the views below the root, not the root itself, and it returns
      // null when the root is not a ViewGroup. In that case this first lookup already breaks out.
      RelativeLayout alertError = ViewBindings.findChildViewById(rootView, id);
      if (alertError == null) {
        break missingId;
      }

      id = R.id.btnBackLoginScreen;
      ImageView btnBackLoginScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLoginScreen == null) {
        break missingId;
      }

      id = R.id.emailAddress;
      EditTextSticker emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      LabelView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.loginButton;
      LabelView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // There is no lookup or null check because the root is the container. A root that is a
      // ViewGroup of some other type passes the five lookups above and then throws a
      // ClassCastException here, before the remaining lookups run.
      LinearLayout loginContainer = (LinearLayout) rootView;

      id = R.id.logoCanon;
      ImageView logoCanon = ViewBindings.findChildViewById(rootView, id);
      if (logoCanon == null) {
        break missingId;
      }

      id = R.id.message;
      LabelView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageSignUp;
      LinearLayout messageSignUp = ViewBindings.findChildViewById(rootView, id);
      if (messageSignUp == null) {
        break missingId;
      }

      id = R.id.password;
      EditTextSticker password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.signUp;
      LabelView signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.tvError;
      LabelView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvSignIn;
      LabelView tvSignIn = ViewBindings.findChildViewById(rootView, id);
      if (tvSignIn == null) {
        break missingId;
      }

      id = R.id.viewLogin;
      ScrollView viewLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }

      id = R.id.viewLoginContainer;
      ConstraintLayout viewLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginContainer == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null; the root goes in twice, as
      // rootView and as loginContainer.
      return new FragmentLoginCanonScreenBinding((LinearLayout) rootView, alertError,
          btnBackLoginScreen, emailAddress, forgotPassword, loginButton, loginContainer, logoCanon,
          message, messageSignUp, password, signUp, tvError, tvSignIn, viewLogin,
          viewLoginContainer);
    }
    // getResourceName returns the full name in package:type/entry form, which reads better in a
    // crash than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning a partial binding means a binding that is returned never
    // has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
