/*
 * Gives typed access to the views of the calendar_fragment layout. inflate builds the tree without
 * attaching it, adds it to the parent only on request, then hands it to bind. bind looks up each
 * required child by id and wraps it together with the root.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class CalendarFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView calendarMainView;

  @NonNull
  public final ConstraintLayout demoView;

  private CalendarFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView calendarMainView, @NonNull ConstraintLayout demoView) {
    this.rootView = rootView;
    this.calendarMainView = calendarMainView;
    this.demoView = demoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params and attaching happens separately below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.calendar_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.calendar_main_view;
      RecyclerView calendarMainView = rootView.findViewById(id);
      if (calendarMainView == null) {
        break missingId;
      }

      // demoView is the root itself, not a looked-up child, so it has no null check; a root that
      // is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout demoView = (ConstraintLayout) rootView;

      return new CalendarFragmentBinding((ConstraintLayout) rootView, calendarMainView, demoView);
    }
    // id still holds the lookup that failed, so the message names that view in package:type/entry
    // form, ending id/calendar_main_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
