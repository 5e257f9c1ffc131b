/*
 * Binds the progress control layout, a FrameLayout root holding two seek bars from the base view
 * package, and exposes them as typed fields. Inflation goes through the three-argument inflate,
 * which passes the new root to bind. bind looks both seek bars up by ID and fails with a
 * NullPointerException naming the first one that is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.EffectSeekBar;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.HorizontalEffectSeekBar;

public final class ViewControlProgressBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final EffectSeekBar effectBrightness;

    public final HorizontalEffectSeekBar sbEffect;

    private ViewControlProgressBinding(FrameLayout rootView, EffectSeekBar effectBrightness,
            HorizontalEffectSeekBar sbEffect) {
        this.rootView = rootView;
        this.effectBrightness = effectBrightness;
        this.sbEffect = sbEffect;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ViewControlProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewControlProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_control_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * effectBrightness is checked before sbEffect, so if both are missing only the
     * effectBrightness ID appears in the message.
     */
    public static ViewControlProgressBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.effectBrightness;
            EffectSeekBar effectBrightness = (EffectSeekBar)ViewBindings.findChildViewById(rootView, id);
            if (effectBrightness == null) {
                break missingId;
            }

            id = R.id.sbEffect;
            HorizontalEffectSeekBar sbEffect = (HorizontalEffectSeekBar)ViewBindings.findChildViewById(rootView, id);
            if (sbEffect == null) {
                break missingId;
            }

            // The root is cast to FrameLayout here; a layout with a different root type fails at
            // this cast instead of with the missing-view error.
            return new ViewControlProgressBinding((FrameLayout) rootView, effectBrightness,
                    sbEffect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
