/*
 * Binds a LinearLayout root containing one required AppCompatCheckBox. inflate builds the view and
 * passes it to bind. bind either returns the wrapper or throws a NullPointerException naming the
 * missing checkbox id.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemCheckBoxCustomTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbCustomTemplate;

  private ItemCheckBoxCustomTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbCustomTemplate) {
    this.rootView = rootView;
    this.cbCustomTemplate = cbCustomTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckBoxCustomTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckBoxCustomTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for layout params and attached only when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_check_box_custom_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckBoxCustomTemplateBinding bind(@NonNull View rootView) {
    // With a single required child, no labeled block is needed, and a failed lookup throws right
    // here.
    AppCompatCheckBox cbCustomTemplate = ViewBindings.findChildViewById(rootView, R.id.cbCustomTemplate);
    if (cbCustomTemplate == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.cbCustomTemplate);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout; otherwise this cast throws a ClassCastException.
    return new ItemCheckBoxCustomTemplateBinding((LinearLayout) rootView, cbCustomTemplate);
  }
}
