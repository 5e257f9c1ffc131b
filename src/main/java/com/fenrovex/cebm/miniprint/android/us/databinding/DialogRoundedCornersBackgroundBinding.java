/*
 * Binds the dialog_rounded_corners_background layout, a LinearLayout whose children include a
 * title, a description, two barrier views and two groups of four buttons, one horizontal and one
 * vertical. In each group the first button is a plain AutoSizeLabelView. Buttons two to four are
 * item layouts wrapped in their own nested bindings, which expose the tvAction label inside each.
 * inflate creates the tree, and bind resolves every child by id in declaration order, binding each
 * nested item as soon as its root is found; the first missing view ends binding with a
 * NullPointerException.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class DialogRoundedCornersBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View barrierHor;

  @NonNull
  public final View barrierVer;

  @NonNull
  public final AutoSizeLabelView btnHor1;

  /**
   * Nested binding whose root is the view with id btnHor2; its label is reached through
   * btnHor2.tvAction, and the item view itself through getRoot().
   */
  @NonNull
  public final DialogRoundedCornersItemHorizontalBinding btnHor2;

  @NonNull
  public final DialogRoundedCornersItemHorizontalBinding btnHor3;

  @NonNull
  public final DialogRoundedCornersItemHorizontalBinding btnHor4;

  @NonNull
  public final AutoSizeLabelView btnVer1;

  @NonNull
  public final DialogRoundedCornersItemVerticalBinding btnVer2;

  @NonNull
  public final DialogRoundedCornersItemVerticalBinding btnVer3;

  @NonNull
  public final DialogRoundedCornersItemVerticalBinding btnVer4;

  /**
   * Same object as rootView; bind assigns the root here rather than looking it up.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout containerHorButtons;

  @NonNull
  public final LinearLayout containerVer;

  @NonNull
  public final AutoSizeLabelView tvDescription;

  @NonNull
  public final AutoSizeLabelView tvTitle;

  private DialogRoundedCornersBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull View barrierHor, @NonNull View barrierVer, @NonNull AutoSizeLabelView btnHor1,
      @NonNull DialogRoundedCornersItemHorizontalBinding btnHor2,
      @NonNull DialogRoundedCornersItemHorizontalBinding btnHor3,
      @NonNull DialogRoundedCornersItemHorizontalBinding btnHor4,
      @NonNull AutoSizeLabelView btnVer1, @NonNull DialogRoundedCornersItemVerticalBinding btnVer2,
      @NonNull DialogRoundedCornersItemVerticalBinding btnVer3,
      @NonNull DialogRoundedCornersItemVerticalBinding btnVer4, @NonNull LinearLayout container,
      @NonNull LinearLayout containerHorButtons, @NonNull LinearLayout containerVer,
      @NonNull AutoSizeLabelView tvDescription, @NonNull AutoSizeLabelView tvTitle) {
    this.rootView = rootView;
    this.barrierHor = barrierHor;
    this.barrierVer = barrierVer;
    this.btnHor1 = btnHor1;
    this.btnHor2 = btnHor2;
    this.btnHor3 = btnHor3;
    this.btnHor4 = btnHor4;
    this.btnVer1 = btnVer1;
    this.btnVer2 = btnVer2;
    this.btnVer3 = btnVer3;
    this.btnVer4 = btnVer4;
    this.container = container;
    this.containerHorButtons = containerHorButtons;
    this.containerVer = containerVer;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoundedCornersBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoundedCornersBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, addView below attaches it, so parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_rounded_corners_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoundedCornersBackgroundBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.barrierHor;
      View barrierHor = rootView.findViewById(id);
      if (barrierHor == null) {
        break missingId;
      }

      id = R.id.barrierVer;
      View barrierVer = rootView.findViewById(id);
      if (barrierVer == null) {
        break missingId;
      }

      // btnHor1 is taken directly as an AutoSizeLabelView, unlike btnHor2 to btnHor4, which are
      // item roots bound separately.
      id = R.id.btnHor1;
      AutoSizeLabelView btnHor1 = rootView.findViewById(id);
      if (btnHor1 == null) {
        break missingId;
      }

      id = R.id.btnHor2;
      View btnHor2 = rootView.findViewById(id);
      if (btnHor2 == null) {
        break missingId;
      }
      // The nested bind runs right after the null check, so an item whose tvAction is missing
      // throws from DialogRoundedCornersItemHorizontalBinding.bind, naming tvAction rather than
      // btnHor2, and the later lookups never run.
      DialogRoundedCornersItemHorizontalBinding btnHor2Binding = DialogRoundedCornersItemHorizontalBinding.bind(btnHor2);

      id = R.id.btnHor3;
      View btnHor3 = rootView.findViewById(id);
      if (btnHor3 == null) {
        break missingId;
      }
      DialogRoundedCornersItemHorizontalBinding btnHor3Binding = DialogRoundedCornersItemHorizontalBinding.bind(btnHor3);

      id = R.id.btnHor4;
      View btnHor4 = rootView.findViewById(id);
      if (btnHor4 == null) {
        break missingId;
      }
      DialogRoundedCornersItemHorizontalBinding btnHor4Binding = DialogRoundedCornersItemHorizontalBinding.bind(btnHor4);

      id = R.id.btnVer1;
      AutoSizeLabelView btnVer1 = rootView.findViewById(id);
      if (btnVer1 == null) {
        break missingId;
      }

      id = R.id.btnVer2;
      View btnVer2 = rootView.findViewById(id);
      if (btnVer2 == null) {
        break missingId;
      }
      // The vertical items follow the same pattern, and their nested binding casts each item root
      // to FrameLayout.
      DialogRoundedCornersItemVerticalBinding btnVer2Binding = DialogRoundedCornersItemVerticalBinding.bind(btnVer2);

      id = R.id.btnVer3;
      View btnVer3 = rootView.findViewById(id);
      if (btnVer3 == null) {
        break missingId;
      }
      DialogRoundedCornersItemVerticalBinding btnVer3Binding = DialogRoundedCornersItemVerticalBinding.bind(btnVer3);

      id = R.id.btnVer4;
      View btnVer4 = rootView.findViewById(id);
      if (btnVer4 == null) {
        break missingId;
      }
      DialogRoundedCornersItemVerticalBinding btnVer4Binding = DialogRoundedCornersItemVerticalBinding.bind(btnVer4);

      // container needs no lookup or null check because it is the root; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.containerHorButtons;
      LinearLayout containerHorButtons = rootView.findViewById(id);
      if (containerHorButtons == null) {
        break missingId;
      }

      id = R.id.containerVer;
      LinearLayout containerVer = rootView.findViewById(id);
      if (containerVer == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AutoSizeLabelView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AutoSizeLabelView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all fourteen child lookups succeed; rootView and container are passed
      // as the same object.
      return new DialogRoundedCornersBackgroundBinding((LinearLayout) rootView, barrierHor,
          barrierVer, btnHor1, btnHor2Binding, btnHor3Binding, btnHor4Binding, btnVer1, btnVer2Binding,
          btnVer3Binding, btnVer4Binding, container, containerHorButtons, containerVer, tvDescription,
          tvTitle);
    }
    // id holds the last lookup attempted, so a missing tvTitle yields a message ending id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
