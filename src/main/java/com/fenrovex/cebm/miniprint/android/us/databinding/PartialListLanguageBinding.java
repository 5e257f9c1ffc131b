/*
 * Binds the partial_list_language layout, a LinearLayout root containing one ListView. Both
 * inflate overloads create the tree and delegate to bind. bind resolves the list by its
 * listLanguage ID and builds the holder, or throws NullPointerException with the resource name if
 * the list is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class PartialListLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only a reference to the ListView; the binding sets no adapter or items on it.
   */
  @NonNull
  public final ListView listLanguage;

  private PartialListLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listLanguage) {
    this.rootView = rootView;
    this.listLanguage = listLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialListLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialListLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.partial_list_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialListLanguageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.listLanguage;
      ListView listLanguage = rootView.findViewById(id);
      if (listLanguage == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw ClassCastException.
      return new PartialListLanguageBinding((LinearLayout) rootView, listLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing list surfaces as NullPointerException with this message, not as an inflation
    // exception, so catching InflateException does not cover it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
