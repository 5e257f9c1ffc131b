/*
 * Gives typed access to the views of the fragment_user_guide_view layout, whose root is a
 * ScrollView. Both inflate methods end in bind, and bind can also be called on a tree that is
 * already inflated. bind looks up 19 required child views by id and passes them, with the root, to
 * the private constructor. A binding is returned only when every lookup succeeds with the expected
 * type, so all public fields are non-null. A missing id ends in a NullPointerException that names
 * the resource.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentUserGuideViewBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout layoutFaqCamera;

  @NonNull
  public final FrameLayout layoutFaqCameraZv223;

  /**
   * Unlike the FrameLayout fields that share its prefix, this field and layoutUserGuideHeader are
   * typed LabelView. The view carrying this id must therefore be a LabelView, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final LabelView layoutFaqHeader;

  @NonNull
  public final FrameLayout layoutFaqPrinter;

  @NonNull
  public final FrameLayout layoutFaqPrinterPv223;

  @NonNull
  public final FrameLayout layoutUserGuideCamera;

  @NonNull
  public final FrameLayout layoutUserGuideCameraZv223;

  @NonNull
  public final LabelView layoutUserGuideHeader;

  @NonNull
  public final FrameLayout layoutUserGuidePrinter;

  @NonNull
  public final FrameLayout layoutUserGuidePrinterPv223;

  /**
   * The only LinearLayout in the binding; its id is looked up as linearLayoutUserGuide, unlike the
   * snake_case ids of the other lookups.
   */
  @NonNull
  public final LinearLayout linearLayoutUserGuide;

  @NonNull
  public final LabelView txtFaqCamera;

  @NonNull
  public final LabelView txtFaqCameraZv223;

  @NonNull
  public final LabelView txtFaqPrinter;

  @NonNull
  public final LabelView txtFaqPrinterPv223;

  @NonNull
  public final LabelView txtUserGuideCamera;

  @NonNull
  public final LabelView txtUserGuideCameraZv223;

  @NonNull
  public final LabelView txtUserGuidePrinter;

  @NonNull
  public final LabelView txtUserGuidePrinterPv223;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor stores references to the live views of the inflated tree, so later changes
   * made through these fields show on screen.
   */
  private FragmentUserGuideViewBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout layoutFaqCamera, @NonNull FrameLayout layoutFaqCameraZv223,
      @NonNull LabelView layoutFaqHeader, @NonNull FrameLayout layoutFaqPrinter,
      @NonNull FrameLayout layoutFaqPrinterPv223, @NonNull FrameLayout layoutUserGuideCamera,
      @NonNull FrameLayout layoutUserGuideCameraZv223, @NonNull LabelView layoutUserGuideHeader,
      @NonNull FrameLayout layoutUserGuidePrinter, @NonNull FrameLayout layoutUserGuidePrinterPv223,
      @NonNull LinearLayout linearLayoutUserGuide, @NonNull LabelView txtFaqCamera,
      @NonNull LabelView txtFaqCameraZv223, @NonNull LabelView txtFaqPrinter,
      @NonNull LabelView txtFaqPrinterPv223, @NonNull LabelView txtUserGuideCamera,
      @NonNull LabelView txtUserGuideCameraZv223, @NonNull LabelView txtUserGuidePrinter,
      @NonNull LabelView txtUserGuidePrinterPv223) {
    this.rootView = rootView;
    this.layoutFaqCamera = layoutFaqCamera;
    this.layoutFaqCameraZv223 = layoutFaqCameraZv223;
    this.layoutFaqHeader = layoutFaqHeader;
    this.layoutFaqPrinter = layoutFaqPrinter;
    this.layoutFaqPrinterPv223 = layoutFaqPrinterPv223;
    this.layoutUserGuideCamera = layoutUserGuideCamera;
    this.layoutUserGuideCameraZv223 = layoutUserGuideCameraZv223;
    this.layoutUserGuideHeader = layoutUserGuideHeader;
    this.layoutUserGuidePrinter = layoutUserGuidePrinter;
    this.layoutUserGuidePrinterPv223 = layoutUserGuidePrinterPv223;
    this.linearLayoutUserGuide = linearLayoutUserGuide;
    this.txtFaqCamera = txtFaqCamera;
    this.txtFaqCameraZv223 = txtFaqCameraZv223;
    this.txtFaqPrinter = txtFaqPrinter;
    this.txtFaqPrinterPv223 = txtFaqPrinterPv223;
    this.txtUserGuideCamera = txtUserGuideCamera;
    this.txtUserGuideCameraZv223 = txtUserGuideCameraZv223;
    this.txtUserGuidePrinter = txtUserGuidePrinter;
    this.txtUserGuidePrinterPv223 = txtUserGuidePrinterPv223;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach. With no parent, LayoutInflater has nothing to
   * build LayoutParams from, so layout_ attributes on the root ScrollView are dropped until the
   * caller adds the root to a container.
   */
  @NonNull
  public static FragmentUserGuideViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserGuideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attachToParent is true. The parent still supplies
    // LayoutParams, and the inflater returns the inflated ScrollView rather than the parent, which
    // bind needs as its root.
    View root = inflater.inflate(R.layout.fragment_user_guide_view, parent, false);
    // A caller that passes true must also pass a non-null parent; otherwise addView throws
    // NullPointerException after the inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserGuideViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed, for the error message built after the block.
    int id;
    // The labeled block works as a forward jump: each failed lookup breaks out past the return and
    // lands on the error code. The block never completes normally, because it ends either in
    // return or in break.
    missingId: {
      // Lookups run in this fixed order, so only the first missing id is reported. For example, if
      // the first two ids are found and layout_faq_header is absent, id is left at
      // R.id.layout_faq_header when the break happens.
      id = R.id.layout_faq_camera;
      FrameLayout layoutFaqCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaqCamera == null) {
        break missingId;
      }

      id = R.id.layout_faq_camera_zv223;
      FrameLayout layoutFaqCameraZv223 = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaqCameraZv223 == null) {
        break missingId;
      }

      id = R.id.layout_faq_header;
      LabelView layoutFaqHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaqHeader == null) {
        break missingId;
      }

      id = R.id.layout_faq_printer;
      FrameLayout layoutFaqPrinter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaqPrinter == null) {
        break missingId;
      }

      id = R.id.layout_faq_printer_pv223;
      FrameLayout layoutFaqPrinterPv223 = ViewBindings.findChildViewById(rootView, id);
      if (layoutFaqPrinterPv223 == null) {
        break missingId;
      }

      id = R.id.layout_user_guide_camera;
      FrameLayout layoutUserGuideCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserGuideCamera == null) {
        break missingId;
      }

      id = R.id.layout_user_guide_camera_zv223;
      FrameLayout layoutUserGuideCameraZv223 = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserGuideCameraZv223 == null) {
        break missingId;
      }

      id = R.id.layout_user_guide_header;
      LabelView layoutUserGuideHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserGuideHeader == null) {
        break missingId;
      }

      id = R.id.layout_user_guide_printer;
      FrameLayout layoutUserGuidePrinter = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserGuidePrinter == null) {
        break missingId;
      }

      id = R.id.layout_user_guide_printer_pv223;
      FrameLayout layoutUserGuidePrinterPv223 = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserGuidePrinterPv223 == null) {
        break missingId;
      }

      id = R.id.linearLayoutUserGuide;
      LinearLayout linearLayoutUserGuide = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutUserGuide == null) {
        break missingId;
      }

      id = R.id.txt_faq_camera;
      LabelView txtFaqCamera = ViewBindings.findChildViewById(rootView, id);
      if (txtFaqCamera == null) {
        break missingId;
      }

      id = R.id.txt_faq_camera_zv223;
      LabelView txtFaqCameraZv223 = ViewBindings.findChildViewById(rootView, id);
      if (txtFaqCameraZv223 == null) {
        break missingId;
      }

      id = R.id.txt_faq_printer;
      LabelView txtFaqPrinter = ViewBindings.findChildViewById(rootView, id);
      if (txtFaqPrinter == null) {
        break missingId;
      }

      id = R.id.txt_faq_printer_pv223;
      LabelView txtFaqPrinterPv223 = ViewBindings.findChildViewById(rootView, id);
      if (txtFaqPrinterPv223 == null) {
        break missingId;
      }

      id = R.id.txt_user_guide_camera;
      LabelView txtUserGuideCamera = ViewBindings.findChildViewById(rootView, id);
      if (txtUserGuideCamera == null) {
        break missingId;
      }

      id = R.id.txt_user_guide_camera_zv223;
      LabelView txtUserGuideCameraZv223 = ViewBindings.findChildViewById(rootView, id);
      if (txtUserGuideCameraZv223 == null) {
        break missingId;
      }

      id = R.id.txt_user_guide_printer;
      LabelView txtUserGuidePrinter = ViewBindings.findChildViewById(rootView, id);
      if (txtUserGuidePrinter == null) {
        break missingId;
      }

      id = R.id.txt_user_guide_printer_pv223;
      LabelView txtUserGuidePrinterPv223 = ViewBindings.findChildViewById(rootView, id);
      if (txtUserGuidePrinterPv223 == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all 19 lookups pass. A root of another type
      // therefore throws ClassCastException rather than the missing-id error.
      return new FragmentUserGuideViewBinding((ScrollView) rootView, layoutFaqCamera,
          layoutFaqCameraZv223, layoutFaqHeader, layoutFaqPrinter, layoutFaqPrinterPv223,
          layoutUserGuideCamera, layoutUserGuideCameraZv223, layoutUserGuideHeader,
          layoutUserGuidePrinter, layoutUserGuidePrinterPv223, linearLayoutUserGuide, txtFaqCamera,
          txtFaqCameraZv223, txtFaqPrinter, txtFaqPrinterPv223, txtUserGuideCamera,
          txtUserGuideCameraZv223, txtUserGuidePrinter, txtUserGuidePrinterPv223);
    }
    // getResourceName returns the form package:type/entry, so the message reads "Missing required
    // view with ID: <package>:id/txt_faq_printer". Java keeps labels and local variable names
    // apart, so reusing missingId here is legal.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so the @NonNull result of bind always holds. A caller that
    // must survive a layout without one of these ids has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
