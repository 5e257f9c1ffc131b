/*
 * Binds the account deletion screen layout, which has a confirm button, a learn-more label, a
 * message label and a scroll view, to typed fields under a ConstraintLayout root. inflate inflates
 * the layout and delegates to bind. bind finds the four children in order and throws
 * NullPointerException naming the first absent one. The binding is built only when all four are
 * found.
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

public final class FragmentDeleteMyCanonAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView btnYesDelete;

  @NonNull
  public final LabelView learnMoreQuestion;

  @NonNull
  public final LabelView messageContainer;

  @NonNull
  public final ScrollView viewDeleteAccount;

  /**
   * Private, so instances come only from bind.
   */
  private FragmentDeleteMyCanonAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelView btnYesDelete, @NonNull LabelView learnMoreQuestion,
      @NonNull LabelView messageContainer, @NonNull ScrollView viewDeleteAccount) {
    this.rootView = rootView;
    this.btnYesDelete = btnYesDelete;
    this.learnMoreQuestion = learnMoreQuestion;
    this.messageContainer = messageContainer;
    this.viewDeleteAccount = viewDeleteAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteMyCanonAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteMyCanonAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is decided by the flag, not by inflate. Passing parent here only supplies layout
    // params, and attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_delete_my_canon_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteMyCanonAccountBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of the labeled block to the error path with id still set to that
    // view. For example, if messageContainer is missing, the message names messageContainer.
    missingId: {
      id = R.id.btnYesDelete;
      LabelView btnYesDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnYesDelete == null) {
        break missingId;
      }

      id = R.id.learnMoreQuestion;
      LabelView learnMoreQuestion = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreQuestion == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LabelView messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.viewDeleteAccount;
      ScrollView viewDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteAccount == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException for any other root
      // type.
      return new FragmentDeleteMyCanonAccountBinding((ConstraintLayout) rootView, btnYesDelete,
          learnMoreQuestion, messageContainer, viewDeleteAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
