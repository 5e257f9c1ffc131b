/*
 * Holds typed references to the views of the item_printer_setting layout, so callers do not need
 * repeated lookups. Both inflate overloads build the view tree and hand it to bind. bind resolves
 * four child views by ID, fails on the first one it cannot find, and builds the holder around a
 * RelativeLayout root. The fields are final, so the binding has to be created again if the tree is
 * re-inflated.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemPrinterSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutViewData;

  @NonNull
  public final LinearLayout linearlayoutText;

  @NonNull
  public final LabelView tvContent;

  @NonNull
  public final LabelView tvTitle;

  private ItemPrinterSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayoutViewData, @NonNull LinearLayout linearlayoutText,
      @NonNull LabelView tvContent, @NonNull LabelView tvTitle) {
    this.rootView = rootView;
    this.linearLayoutViewData = linearLayoutViewData;
    this.linearlayoutText = linearlayoutText;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrinterSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrinterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so here the parent only supplies layout parameters.
    // The returned view is then the inflated layout root, which is what bind expects, rather than
    // the parent.
    View root = inflater.inflate(R.layout.item_printer_setting, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrinterSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and id always holds the ID being searched. A break therefore
    // leaves the first missing ID for the message below.
    missingId: {
      id = R.id.linearLayoutViewData;
      LinearLayout linearLayoutViewData = rootView.findViewById(id);
      if (linearLayoutViewData == null) {
        break missingId;
      }

      id = R.id.linearlayoutText;
      LinearLayout linearlayoutText = rootView.findViewById(id);
      if (linearlayoutText == null) {
        break missingId;
      }

      id = R.id.tvContent;
      LabelView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      LabelView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root throws
      // ClassCastException even when all four children were found.
      return new ItemPrinterSettingBinding((RelativeLayout) rootView, linearLayoutViewData,
          linearlayoutText, tvContent, tvTitle);
    }
    // Example: if tvContent is absent, id still equals R.id.tvContent, so the message names it in
    // its full package:id/tvContent form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
