/*
 * Binds the material calendar layout to typed references for its header buttons, title, pager and
 * status views. inflate builds the tree and passes it to bind. bind looks up eight ids in a fixed
 * order and returns a binding only when all of them are found. Otherwise it throws, naming the
 * first id that is absent. The FrameLayout root is kept separately and returned by getRoot.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentMaterialCalendarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final FrameLayout calendarHeaderView;

  @NonNull
  public final LinearLayout calendarView;

  @NonNull
  public final LabelView emptyTextCalendar;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final LabelView title;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMaterialCalendarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnNext, @NonNull ImageButton btnPrev,
      @NonNull FrameLayout calendarHeaderView, @NonNull LinearLayout calendarView,
      @NonNull LabelView emptyTextCalendar, @NonNull ImageView loading, @NonNull LabelView title,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.calendarHeaderView = calendarHeaderView;
    this.calendarView = calendarView;
    this.emptyTextCalendar = emptyTextCalendar;
    this.loading = loading;
    this.title = title;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point; the attach happens below so that
    // bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_material_calendar, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialCalendarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // id always holds the lookup in progress. For example, if only viewPager is absent, the seven
    // lookups before it succeed, the break leaves id as R.id.viewPager, and only that name is
    // reported.
    missingId: {
      id = R.id.btnNext;
      // findChildViewById searches below the root, not the root itself, and returns null for a
      // root that is not a ViewGroup, so such a root fails at btnNext.
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      // Underscore ids map to camelCase fields, for example calendar_header_view becomes
      // calendarHeaderView, so search the layout for the id name, not the field name.
      id = R.id.calendar_header_view;
      FrameLayout calendarHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (calendarHeaderView == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      LinearLayout calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.empty_text_calendar;
      LabelView emptyTextCalendar = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextCalendar == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.title;
      LabelView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null.
      return new FragmentMaterialCalendarBinding((FrameLayout) rootView, btnNext, btnPrev,
          calendarHeaderView, calendarView, emptyTextCalendar, loading, title, viewPager);
    }
    // getResourceName converts the integer id into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning a partial binding keeps every field of a returned
    // binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
