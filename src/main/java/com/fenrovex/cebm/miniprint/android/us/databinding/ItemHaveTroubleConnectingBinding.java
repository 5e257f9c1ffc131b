/*
 * Binds the item_have_trouble_connecting layout, a FrameLayout root holding one LabelView. inflate
 * creates the tree and passes it to bind. bind finds the LabelView by id and either wraps root and
 * label in the holder or throws, naming the missing id.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemHaveTroubleConnectingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null in every instance, because bind throws before the constructor runs when the label is
   * missing.
   */
  @NonNull
  public final LabelView txtTroubleConnecting;

  private ItemHaveTroubleConnectingBinding(@NonNull FrameLayout rootView,
      @NonNull LabelView txtTroubleConnecting) {
    this.rootView = rootView;
    this.txtTroubleConnecting = txtTroubleConnecting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHaveTroubleConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root gets no layout params from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHaveTroubleConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_have_trouble_connecting, parent, false);
    if (attachToParent) {
      // The tree is added to parent before bind checks it, so if bind throws, the view has already
      // been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHaveTroubleConnectingBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.txtTroubleConnecting;
      LabelView txtTroubleConnecting = ViewBindings.findChildViewById(rootView, id);
      if (txtTroubleConnecting == null) {
        break missingId;
      }

      return new ItemHaveTroubleConnectingBinding((FrameLayout) rootView, txtTroubleConnecting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of txtTroubleConnecting, the only id this method can
    // fail on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
