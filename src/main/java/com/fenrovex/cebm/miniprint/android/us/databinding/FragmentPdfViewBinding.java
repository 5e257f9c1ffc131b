/*
 * Binds the PDF view layout: a RelativeLayout root holding one RecyclerView under the pdfContent
 * id. Callers get an instance from inflate or from bind on an existing tree. bind throws a
 * NullPointerException naming the id if the list is missing, and otherwise stores both references.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentPdfViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView pdfContent;

  private FragmentPdfViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView pdfContent) {
    this.rootView = rootView;
    this.pdfContent = pdfContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout root itself; the parent only shapes
    // that root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_pdf_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.pdfContent;
      // findViewById searches the root and its descendants; a view with this id that is not a
      // RecyclerView throws ClassCastException at this assignment.
      RecyclerView pdfContent = rootView.findViewById(id);
      if (pdfContent == null) {
        break missingId;
      }

      return new FragmentPdfViewBinding((RelativeLayout) rootView, pdfContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
