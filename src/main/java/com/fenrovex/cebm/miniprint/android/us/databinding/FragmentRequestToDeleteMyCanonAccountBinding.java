/*
 * Gives typed access to the account-deletion request layout, whose root must be a ConstraintLayout
 * holding eleven required children: LabelView labels, a ScrollView and three nested
 * ConstraintLayout containers. Callers reach bind either directly with an existing view or through
 * inflate, which inflates the layout detached and attaches it only on request. bind finds each
 * child in order and fails on the first one that is missing, so a binding is built only when every
 * view exists.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentRequestToDeleteMyCanonAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and is set only from a lookup that passed a null check, so none of
   * them is null on a returned binding.
   */
  @NonNull
  public final LabelView allowMessage;

  @NonNull
  public final LabelView btnContinue;

  @NonNull
  public final LabelView detailMessage;

  @NonNull
  public final LabelView includingMessage;

  @NonNull
  public final LabelView needToDeleteMessage;

  @NonNull
  public final LabelView pleaseReadMessage;

  @NonNull
  public final LabelView proceedMessage;

  @NonNull
  public final ScrollView scrollViewDetail;

  @NonNull
  public final ConstraintLayout viewConfirmDeleteAccount;

  @NonNull
  public final ConstraintLayout viewDeleteAccountDetail;

  @NonNull
  public final ConstraintLayout viewProceedMessage;

  private FragmentRequestToDeleteMyCanonAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelView allowMessage, @NonNull LabelView btnContinue,
      @NonNull LabelView detailMessage, @NonNull LabelView includingMessage,
      @NonNull LabelView needToDeleteMessage, @NonNull LabelView pleaseReadMessage,
      @NonNull LabelView proceedMessage, @NonNull ScrollView scrollViewDetail,
      @NonNull ConstraintLayout viewConfirmDeleteAccount,
      @NonNull ConstraintLayout viewDeleteAccountDetail,
      @NonNull ConstraintLayout viewProceedMessage) {
    this.rootView = rootView;
    this.allowMessage = allowMessage;
    this.btnContinue = btnContinue;
    this.detailMessage = detailMessage;
    this.includingMessage = includingMessage;
    this.needToDeleteMessage = needToDeleteMessage;
    this.pleaseReadMessage = pleaseReadMessage;
    this.proceedMessage = proceedMessage;
    this.scrollViewDetail = scrollViewDetail;
    this.viewConfirmDeleteAccount = viewConfirmDeleteAccount;
    this.viewDeleteAccountDetail = viewDeleteAccountDetail;
    this.viewProceedMessage = viewProceedMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestToDeleteMyCanonAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root receives no layout params from a container and stays
    // unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestToDeleteMyCanonAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that the view can be added by hand below and bind
    // still works on one unattached path.
    View root = inflater.inflate(R.layout.fragment_request_to_delete_my_canon_account, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestToDeleteMyCanonAccountBinding bind(@NonNull View rootView) {
    int id;
    // id is kept outside the labelled block, so after any break it still holds the id that was not
    // found.
    missingId: {
      id = R.id.allowMessage;
      // The generic lookup casts to LabelView on assignment, so a view of another class under this
      // id throws ClassCastException instead of reaching the missing-view message.
      LabelView allowMessage = ViewBindings.findChildViewById(rootView, id);
      if (allowMessage == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      LabelView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.detailMessage;
      LabelView detailMessage = ViewBindings.findChildViewById(rootView, id);
      if (detailMessage == null) {
        break missingId;
      }

      id = R.id.includingMessage;
      LabelView includingMessage = ViewBindings.findChildViewById(rootView, id);
      if (includingMessage == null) {
        break missingId;
      }

      id = R.id.needToDeleteMessage;
      LabelView needToDeleteMessage = ViewBindings.findChildViewById(rootView, id);
      if (needToDeleteMessage == null) {
        break missingId;
      }

      id = R.id.pleaseReadMessage;
      LabelView pleaseReadMessage = ViewBindings.findChildViewById(rootView, id);
      if (pleaseReadMessage == null) {
        break missingId;
      }

      id = R.id.proceedMessage;
      LabelView proceedMessage = ViewBindings.findChildViewById(rootView, id);
      if (proceedMessage == null) {
        break missingId;
      }

      id = R.id.scrollViewDetail;
      // If this ScrollView is missing, the block breaks with id equal to R.id.scrollViewDetail;
      // the seven label lookups before it have already passed, and the three container lookups
      // after it never run.
      ScrollView scrollViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewDetail == null) {
        break missingId;
      }

      id = R.id.viewConfirmDeleteAccount;
      ConstraintLayout viewConfirmDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirmDeleteAccount == null) {
        break missingId;
      }

      id = R.id.viewDeleteAccountDetail;
      ConstraintLayout viewDeleteAccountDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteAccountDetail == null) {
        break missingId;
      }

      id = R.id.viewProceedMessage;
      ConstraintLayout viewProceedMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewProceedMessage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child lookup succeeds, so a layout
      // with a different root class throws ClassCastException at this point.
      return new FragmentRequestToDeleteMyCanonAccountBinding((ConstraintLayout) rootView,
          allowMessage, btnContinue, detailMessage, includingMessage, needToDeleteMessage,
          pleaseReadMessage, proceedMessage, scrollViewDetail, viewConfirmDeleteAccount,
          viewDeleteAccountDetail, viewProceedMessage);
    }
    // This line runs only after a break. getResourceName turns id into a package:type/entry name,
    // which makes the thrown message show the missing view's readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
