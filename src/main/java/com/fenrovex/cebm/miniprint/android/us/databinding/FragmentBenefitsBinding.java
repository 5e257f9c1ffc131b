/*
 * Binds the fragment_benefits layout. inflate builds the tree under a ConstraintLayout root, and
 * bind finds accountInformationContainer and scrollViewBenefit and stores them with the root in
 * final fields. The private constructor is reached only through bind, so a returned object never
 * has a null field. A failed lookup throws with the resource name of the absent id.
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

public final class FragmentBenefitsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView accountInformationContainer;

  @NonNull
  public final ScrollView scrollViewBenefit;

  private FragmentBenefitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelView accountInformationContainer, @NonNull ScrollView scrollViewBenefit) {
    this.rootView = rootView;
    this.accountInformationContainer = accountInformationContainer;
    this.scrollViewBenefit = scrollViewBenefit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only supplies layout params; addView attaches the root only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBenefitsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The id variable tracks the current lookup. For example, if accountInformationContainer is
    // found and scrollViewBenefit is not, id is left as R.id.scrollViewBenefit and the message
    // names it.
    missingId: {
      id = R.id.accountInformationContainer;
      LabelView accountInformationContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInformationContainer == null) {
        break missingId;
      }

      id = R.id.scrollViewBenefit;
      ScrollView scrollViewBenefit = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewBenefit == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout happens last, after both lookups succeed.
      return new FragmentBenefitsBinding((ConstraintLayout) rootView, accountInformationContainer,
          scrollViewBenefit);
    }
    // getResourceName supplies the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
