/*
 * Wraps the views of the change-password screen layout in one object so callers reach them as
 * typed fields instead of looking them up one by one. A caller either inflates the layout through
 * one of the two inflate methods or passes an already inflated view to bind. Both inflate methods
 * end in bind, which finds every required view under the root and hands them all to the private
 * constructor. If any required view is absent, no binding is returned and bind throws with the
 * missing view's resource name instead.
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

/**
 * Immutable holder: every field is final and set once in the constructor, so a binding always
 * refers to the one view tree it was built from.
 */
public final class FragmentChangePasswordScreenBinding implements ViewBinding {
  /**
   * Root of the inflated tree, handed out by getRoot; bind fills it by casting the view it was
   * given, so it is always a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout alertErrorResetPassword;

  @NonNull
  public final ImageView btnBackChangePasswordScreen;

  /**
   * Not a separate child: bind assigns the root view itself here, so this field and rootView are
   * the same object.
   */
  @NonNull
  public final LinearLayout changePasswordContainer;

  @NonNull
  public final LabelView changePasswordMessage;

  @NonNull
  public final ImageView checkConfirmPassword;

  @NonNull
  public final ImageView checkValidCharacter;

  @NonNull
  public final ImageView checkValidHaveLetter;

  @NonNull
  public final ImageView checkValidHaveNumber;

  @NonNull
  public final ImageView checkValidSpecialCharacter;

  @NonNull
  public final EditTextSticker confirmPassword;

  @NonNull
  public final ImageView logoCanon;

  @NonNull
  public final EditTextSticker newPassword;

  @NonNull
  public final EditTextSticker oldPassword;

  @NonNull
  public final LabelView returnToLogin;

  @NonNull
  public final LabelView tvChangePassword;

  @NonNull
  public final LabelView tvCheckConfirmPassword;

  @NonNull
  public final LabelView tvErrorReset;

  @NonNull
  public final LabelView verifyButton;

  @NonNull
  public final ScrollView viewChangePassword;

  @NonNull
  public final ConstraintLayout viewChangePasswordContainer;

  @NonNull
  public final LinearLayout viewCheckConfirmPassword;

  @NonNull
  public final LinearLayout viewValidatePassword;

  /**
   * Private, so bind is the only way to build a binding, and it calls this only after every lookup
   * has returned a non-null view.
   */
  private FragmentChangePasswordScreenBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout alertErrorResetPassword,
      @NonNull ImageView btnBackChangePasswordScreen,
      @NonNull LinearLayout changePasswordContainer,
      @NonNull LabelView changePasswordMessage, @NonNull ImageView checkConfirmPassword,
      @NonNull ImageView checkValidCharacter, @NonNull ImageView checkValidHaveLetter,
      @NonNull ImageView checkValidHaveNumber, @NonNull ImageView checkValidSpecialCharacter,
      @NonNull EditTextSticker confirmPassword, @NonNull ImageView logoCanon,
      @NonNull EditTextSticker newPassword, @NonNull EditTextSticker oldPassword,
      @NonNull LabelView returnToLogin, @NonNull LabelView tvChangePassword,
      @NonNull LabelView tvCheckConfirmPassword, @NonNull LabelView tvErrorReset,
      @NonNull LabelView verifyButton, @NonNull ScrollView viewChangePassword,
      @NonNull ConstraintLayout viewChangePasswordContainer,
      @NonNull LinearLayout viewCheckConfirmPassword, @NonNull LinearLayout viewValidatePassword) {
    this.rootView = rootView;
    this.alertErrorResetPassword = alertErrorResetPassword;
    this.btnBackChangePasswordScreen = btnBackChangePasswordScreen;
    this.changePasswordContainer = changePasswordContainer;
    this.changePasswordMessage = changePasswordMessage;
    this.checkConfirmPassword = checkConfirmPassword;
    this.checkValidCharacter = checkValidCharacter;
    this.checkValidHaveLetter = checkValidHaveLetter;
    this.checkValidHaveNumber = checkValidHaveNumber;
    this.checkValidSpecialCharacter = checkValidSpecialCharacter;
    this.confirmPassword = confirmPassword;
    this.logoCanon = logoCanon;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.returnToLogin = returnToLogin;
    this.tvChangePassword = tvChangePassword;
    this.tvCheckConfirmPassword = tvCheckConfirmPassword;
    this.tvErrorReset = tvErrorReset;
    this.verifyButton = verifyButton;
    this.viewChangePassword = viewChangePassword;
    this.viewChangePasswordContainer = viewChangePasswordContainer;
    this.viewCheckConfirmPassword = viewCheckConfirmPassword;
    this.viewValidatePassword = viewValidatePassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, which callers can add to a window or
    // parent.
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached tree: no parent and no attaching, so the caller must place getRoot()
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root
    // rather than the parent, which is what bind needs; a non-null parent is still used by
    // LayoutInflater to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_change_password_screen, parent, false);
    // Attaching happens only after inflation, by hand; when attachToParent is true the parent is
    // expected to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required view makes bind throw here, so a half-bound screen is never returned.
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block on a missing view, leaving its ID in "id".
    int id;
    // Every lookup in this block must succeed to reach the return at its end; the first failed
    // lookup jumps past it to the throw below.
    missingId: {
      // The id is stored before each lookup so that, on a break, it names exactly the view that
      // was not found.
      id = R.id.alertErrorResetPassword;
      // findChildViewById searches the views under rootView, and its generic result is assigned
      // straight to the field's type, so a view with this ID but another class would fail with a
      // ClassCastException rather than a null.
      RelativeLayout alertErrorResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (alertErrorResetPassword == null) {
        break missingId;
      }

      id = R.id.btnBackChangePasswordScreen;
      ImageView btnBackChangePasswordScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnBackChangePasswordScreen == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by ID lookup; if the view passed to bind is not a
      // LinearLayout, this cast throws a ClassCastException before any NullPointerException could
      // be raised.
      LinearLayout changePasswordContainer = (LinearLayout) rootView;

      id = R.id.changePasswordMessage;
      LabelView changePasswordMessage = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordMessage == null) {
        break missingId;
      }

      id = R.id.checkConfirmPassword;
      ImageView checkConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (checkConfirmPassword == null) {
        break missingId;
      }

      id = R.id.checkValidCharacter;
      ImageView checkValidCharacter = ViewBindings.findChildViewById(rootView, id);
      if (checkValidCharacter == null) {
        break missingId;
      }

      id = R.id.checkValidHaveLetter;
      ImageView checkValidHaveLetter = ViewBindings.findChildViewById(rootView, id);
      if (checkValidHaveLetter == null) {
        break missingId;
      }

      id = R.id.checkValidHaveNumber;
      ImageView checkValidHaveNumber = ViewBindings.findChildViewById(rootView, id);
      if (checkValidHaveNumber == null) {
        break missingId;
      }

      id = R.id.checkValidSpecialCharacter;
      ImageView checkValidSpecialCharacter = ViewBindings.findChildViewById(rootView, id);
      if (checkValidSpecialCharacter == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      EditTextSticker confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.logoCanon;
      ImageView logoCanon = ViewBindings.findChildViewById(rootView, id);
      if (logoCanon == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditTextSticker newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      EditTextSticker oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.returnToLogin;
      LabelView returnToLogin = ViewBindings.findChildViewById(rootView, id);
      if (returnToLogin == null) {
        break missingId;
      }

      id = R.id.tvChangePassword;
      LabelView tvChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePassword == null) {
        break missingId;
      }

      id = R.id.tvCheckConfirmPassword;
      LabelView tvCheckConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckConfirmPassword == null) {
        break missingId;
      }

      id = R.id.tvErrorReset;
      LabelView tvErrorReset = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorReset == null) {
        break missingId;
      }

      id = R.id.verifyButton;
      LabelView verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      // Lookups run in field order; for example, if checkValidHaveNumber is absent, the four
      // earlier lookups succeed, id is left at R.id.checkValidHaveNumber, and none of the later
      // views, this one included, is searched for.
      id = R.id.viewChangePassword;
      ScrollView viewChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (viewChangePassword == null) {
        break missingId;
      }

      id = R.id.viewChangePasswordContainer;
      ConstraintLayout viewChangePasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewChangePasswordContainer == null) {
        break missingId;
      }

      id = R.id.viewCheckConfirmPassword;
      LinearLayout viewCheckConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckConfirmPassword == null) {
        break missingId;
      }

      id = R.id.viewValidatePassword;
      LinearLayout viewValidatePassword = ViewBindings.findChildViewById(rootView, id);
      if (viewValidatePassword == null) {
        break missingId;
      }

      // Reached only when all 21 ID lookups returned views; the root is cast again here and serves
      // as both rootView and changePasswordContainer.
      return new FragmentChangePasswordScreenBinding((LinearLayout) rootView,
          alertErrorResetPassword, btnBackChangePasswordScreen, changePasswordContainer,
          changePasswordMessage, checkConfirmPassword, checkValidCharacter, checkValidHaveLetter,
          checkValidHaveNumber, checkValidSpecialCharacter, confirmPassword, logoCanon, newPassword,
          oldPassword, returnToLogin, tvChangePassword, tvCheckConfirmPassword, tvErrorReset,
          verifyButton, viewChangePassword, viewChangePasswordContainer,
          viewCheckConfirmPassword, viewValidatePassword);
    }
    // Turns the saved integer ID into its full resource name, so the error shows a readable name
    // such as one ending in id/tvErrorReset instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException with the name, instead of a null return, stops callers from ever
    // holding a binding whose @NonNull fields are empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
