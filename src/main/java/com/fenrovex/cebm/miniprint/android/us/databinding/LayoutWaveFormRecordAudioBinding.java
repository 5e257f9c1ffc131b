/*
 * Exposes the layout_wave_form_record_audio layout as a LinearLayout root plus its
 * WaveFormRecordAudio view. inflate builds the tree, adds it to the parent only when asked, and
 * passes it to bind. bind finds the waveform view by ID, or throws naming the missing ID.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.WaveFormRecordAudio;

public final class LayoutWaveFormRecordAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the custom view class, so callers can use its own methods without casting.
   */
  @NonNull
  public final WaveFormRecordAudio waveFormView;

  private LayoutWaveFormRecordAudioBinding(@NonNull LinearLayout rootView,
      @NonNull WaveFormRecordAudio waveFormView) {
    this.rootView = rootView;
    this.waveFormView = waveFormView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWaveFormRecordAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWaveFormRecordAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout parameters that fit
    // the parent, while still returning the root itself for bind.
    View root = inflater.inflate(R.layout.layout_wave_form_record_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWaveFormRecordAudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.wave_form_view;
      WaveFormRecordAudio waveFormView = rootView.findViewById(id);
      if (waveFormView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new LayoutWaveFormRecordAudioBinding((LinearLayout) rootView, waveFormView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
