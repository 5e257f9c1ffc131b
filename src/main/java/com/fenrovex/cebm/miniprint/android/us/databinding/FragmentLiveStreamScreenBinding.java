/*
 * Binds the views of the fragment_live_stream_screen layout to typed, final fields, so callers
 * reach each child without repeated lookups. Either inflate overload builds the view tree and
 * hands its root to bind. bind looks up each required child by id, stops at the first one that is
 * absent, and otherwise passes every view found to the private constructor. A missing child ends
 * in a NullPointerException that carries the resource name of its id. The resulting object holds
 * nothing beyond these view references and the root, which getRoot returns.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.FrameColorIndicatorLiveView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveViewImageView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * so every object of this class has all of its fields set to views that were actually found.
 */
public final class FragmentLiveStreamScreenBinding implements ViewBinding {
    /**
     * Top view of the layout, cast to ConstraintLayout in bind and handed out by getRoot; it is
     * kept private, so callers reach it only through that method.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is final and assigned once in the constructor, and bind calls the
     * constructor only after every lookup returned non-null, which is what makes the NonNull
     * annotation hold.
     */
    @NonNull
    public final ConstraintLayout clFrameSetting;

    @NonNull
    public final ConstraintLayout clPreview;

    @NonNull
    public final ColorProgressView colorProgressLiveView;

    @NonNull
    public final FrameLayout flBack;

    /**
     * Declared with the project's own view class, so bind asks the lookup for that type; a view of
     * another class under this id fails with a ClassCastException in bind instead of being stored.
     */
    @NonNull
    public final FrameColorIndicatorLiveView frameContainer;

    @NonNull
    public final ImageView ivEffect;

    @NonNull
    public final ImageView ivEffectBW;

    @NonNull
    public final ImageView ivEffectVivid;

    @NonNull
    public final ImageView ivFlashState;

    @NonNull
    public final ImageView ivFrame;

    @NonNull
    public final ImageView ivFrameAccept;

    @NonNull
    public final ImageView ivFrameCancel;

    @NonNull
    public final ImageView ivFrameSetting;

    @NonNull
    public final ImageView ivPaperState;

    /**
     * Typed as LiveViewImageView rather than a plain ImageView, so callers can use that class's
     * methods without a cast; the type is checked when bind assigns the lookup result.
     */
    @NonNull
    public final LiveViewImageView ivPreview;

    @NonNull
    public final ImageView ivRatio;

    @NonNull
    public final ImageView ivRatio22;

    @NonNull
    public final ImageView ivRatio23;

    @NonNull
    public final ImageView ivRotate;

    @NonNull
    public final ImageView ivSDCardState;

    @NonNull
    public final ImageView ivShooting;

    @NonNull
    public final ImageView ivShootingProgress;

    @NonNull
    public final ImageView ivTimerShoot;

    @NonNull
    public final ImageView ivTimerValue;

    @NonNull
    public final ImageView ivZoom;

    @NonNull
    public final ImageView lineHomeCenter;

    @NonNull
    public final ConstraintLayout liveViewBottomContainer;

    @NonNull
    public final LinearLayout llEffectState;

    @NonNull
    public final LinearLayout llRatioState;

    @NonNull
    public final LinearLayout llSelectTimer;

    @NonNull
    public final RelativeLayout rlFrameSetting;

    /**
     * Its declared type is DefaultColorView, and bind assigns it with that type, so the view found
     * under this id must be of that class.
     */
    @NonNull
    public final DefaultColorView rvDefaultColor;

    /**
     * A RecyclerView reference only; this binding sets no adapter or layout manager on it, so the
     * fragment using the binding must do that.
     */
    @NonNull
    public final RecyclerView rvFrameTemplate;

    @NonNull
    public final LabelView tvCountDownShoot;

    @NonNull
    public final LabelView tvEffectBW;

    @NonNull
    public final LabelView tvEffectVivid;

    @NonNull
    public final LabelView tvFrameSetting;

    @NonNull
    public final LabelView tvRatio22;

    @NonNull
    public final LabelView tvRatio23;

    @NonNull
    public final LabelView tvTimer10s;

    @NonNull
    public final LabelView tvTimer3s;

    @NonNull
    public final LabelView tvTimer5s;

    @NonNull
    public final LabelView tvTimerOff;

    @NonNull
    public final LabelView tvTimerShoot;

    /**
     * Private and called only from bind. Many parameters share a type, ImageView or LabelView, so
     * swapping two arguments in the call in bind still compiles but wires the wrong view to a
     * field; keep the argument order in bind in step with this parameter list.
     */
    private FragmentLiveStreamScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clFrameSetting, @NonNull ConstraintLayout clPreview,
            @NonNull ColorProgressView colorProgressLiveView, @NonNull FrameLayout flBack,
            @NonNull FrameColorIndicatorLiveView frameContainer, @NonNull ImageView ivEffect,
            @NonNull ImageView ivEffectBW, @NonNull ImageView ivEffectVivid,
            @NonNull ImageView ivFlashState, @NonNull ImageView ivFrame,
            @NonNull ImageView ivFrameAccept, @NonNull ImageView ivFrameCancel,
            @NonNull ImageView ivFrameSetting, @NonNull ImageView ivPaperState,
            @NonNull LiveViewImageView ivPreview, @NonNull ImageView ivRatio,
            @NonNull ImageView ivRatio22, @NonNull ImageView ivRatio23, @NonNull ImageView ivRotate,
            @NonNull ImageView ivSDCardState, @NonNull ImageView ivShooting,
            @NonNull ImageView ivShootingProgress, @NonNull ImageView ivTimerShoot,
            @NonNull ImageView ivTimerValue, @NonNull ImageView ivZoom,
            @NonNull ImageView lineHomeCenter, @NonNull ConstraintLayout liveViewBottomContainer,
            @NonNull LinearLayout llEffectState, @NonNull LinearLayout llRatioState,
            @NonNull LinearLayout llSelectTimer, @NonNull RelativeLayout rlFrameSetting,
            @NonNull DefaultColorView rvDefaultColor, @NonNull RecyclerView rvFrameTemplate,
            @NonNull LabelView tvCountDownShoot, @NonNull LabelView tvEffectBW,
            @NonNull LabelView tvEffectVivid, @NonNull LabelView tvFrameSetting,
            @NonNull LabelView tvRatio22, @NonNull LabelView tvRatio23, @NonNull LabelView tvTimer10s,
            @NonNull LabelView tvTimer3s, @NonNull LabelView tvTimer5s,
            @NonNull LabelView tvTimerOff, @NonNull LabelView tvTimerShoot) {
        // No null or type checks happen here; the constructor relies on bind having already
        // checked every argument.
        this.rootView = rootView;
        this.clFrameSetting = clFrameSetting;
        this.clPreview = clPreview;
        this.colorProgressLiveView = colorProgressLiveView;
        this.flBack = flBack;
        this.frameContainer = frameContainer;
        this.ivEffect = ivEffect;
        this.ivEffectBW = ivEffectBW;
        this.ivEffectVivid = ivEffectVivid;
        this.ivFlashState = ivFlashState;
        this.ivFrame = ivFrame;
        this.ivFrameAccept = ivFrameAccept;
        this.ivFrameCancel = ivFrameCancel;
        this.ivFrameSetting = ivFrameSetting;
        this.ivPaperState = ivPaperState;
        this.ivPreview = ivPreview;
        this.ivRatio = ivRatio;
        this.ivRatio22 = ivRatio22;
        this.ivRatio23 = ivRatio23;
        this.ivRotate = ivRotate;
        this.ivSDCardState = ivSDCardState;
        this.ivShooting = ivShooting;
        this.ivShootingProgress = ivShootingProgress;
        this.ivTimerShoot = ivTimerShoot;
        this.ivTimerValue = ivTimerValue;
        this.ivZoom = ivZoom;
        this.lineHomeCenter = lineHomeCenter;
        this.liveViewBottomContainer = liveViewBottomContainer;
        this.llEffectState = llEffectState;
        this.llRatioState = llRatioState;
        this.llSelectTimer = llSelectTimer;
        this.rlFrameSetting = rlFrameSetting;
        this.rvDefaultColor = rvDefaultColor;
        this.rvFrameTemplate = rvFrameTemplate;
        this.tvCountDownShoot = tvCountDownShoot;
        this.tvEffectBW = tvEffectBW;
        this.tvEffectVivid = tvEffectVivid;
        this.tvFrameSetting = tvFrameSetting;
        this.tvRatio22 = tvRatio22;
        this.tvRatio23 = tvRatio23;
        this.tvTimer10s = tvTimer10s;
        this.tvTimer3s = tvTimer3s;
        this.tvTimer5s = tvTimer5s;
        this.tvTimerOff = tvTimerOff;
        this.tvTimerShoot = tvTimerShoot;
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot to ConstraintLayout, so callers can use
     * ConstraintLayout methods on the root without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false). With a null parent, LayoutInflater has no
     * parent from which to build LayoutParams, so the layout attributes on the XML root are not
     * applied until some container adds the view.
     */
    @NonNull
    public static FragmentLiveStreamScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it. When a parent is given, it is used to build the root's
     * LayoutParams even if attachToParent is false.
     */
    @NonNull
    public static FragmentLiveStreamScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when the caller asks for attachment;
        // attaching is done by hand below, so that the value returned here is the layout's root
        // and never the parent.
        View root = inflater.inflate(R.layout.fragment_live_stream_screen, parent, false);
        // When attachToParent is true, parent must not be null: parent.addView would then throw a
        // NullPointerException before bind is reached.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the root whether or not it was attached, so a failed lookup throws after
        // the view may already sit in the parent.
        return bind(root);
    }

    /**
     * Resolves every required child of rootView by id and builds the binding. Callers that inflate
     * the layout themselves can call this directly, but rootView must be the root of this layout,
     * or a lookup fails or the cast at the end throws.
     */
    @NonNull
    public static FragmentLiveStreamScreenBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing ends the search
        // and its id is reported below.
        int id;
        // A labeled block: any break jumps past the return to the error path after the block, and
        // only a run in which every lookup succeeds reaches the return.
        missingId: {
            // id is assigned before each lookup, so at a break it still holds the id of the view
            // that was not found. The lookup order decides what is reported: if both clPreview and
            // tvTimerOff are absent, the message names clPreview, because its check comes first.
            id = R.id.clFrameSetting;
            // ViewBindings.findChildViewById searches the descendants of rootView and returns null
            // when none has this id; its generic result takes the type of the variable, so a view
            // of another class under this id throws a ClassCastException here.
            ConstraintLayout clFrameSetting = ViewBindings.findChildViewById(rootView, id);
            if (clFrameSetting == null) {
                break missingId;
            }

            id = R.id.clPreview;
            ConstraintLayout clPreview = ViewBindings.findChildViewById(rootView, id);
            if (clPreview == null) {
                break missingId;
            }

            id = R.id.colorProgressLiveView;
            ColorProgressView colorProgressLiveView = ViewBindings.findChildViewById(rootView, id);
            if (colorProgressLiveView == null) {
                break missingId;
            }

            id = R.id.flBack;
            FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
            if (flBack == null) {
                break missingId;
            }

            id = R.id.frameContainer;
            FrameColorIndicatorLiveView frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.ivEffect;
            ImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
            if (ivEffect == null) {
                break missingId;
            }

            id = R.id.ivEffectBW;
            ImageView ivEffectBW = ViewBindings.findChildViewById(rootView, id);
            if (ivEffectBW == null) {
                break missingId;
            }

            id = R.id.ivEffectVivid;
            ImageView ivEffectVivid = ViewBindings.findChildViewById(rootView, id);
            if (ivEffectVivid == null) {
                break missingId;
            }

            id = R.id.ivFlashState;
            ImageView ivFlashState = ViewBindings.findChildViewById(rootView, id);
            if (ivFlashState == null) {
                break missingId;
            }

            id = R.id.ivFrame;
            ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
            if (ivFrame == null) {
                break missingId;
            }

            id = R.id.ivFrameAccept;
            ImageView ivFrameAccept = ViewBindings.findChildViewById(rootView, id);
            if (ivFrameAccept == null) {
                break missingId;
            }

            id = R.id.ivFrameCancel;
            ImageView ivFrameCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivFrameCancel == null) {
                break missingId;
            }

            id = R.id.ivFrameSetting;
            ImageView ivFrameSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivFrameSetting == null) {
                break missingId;
            }

            id = R.id.ivPaperState;
            ImageView ivPaperState = ViewBindings.findChildViewById(rootView, id);
            if (ivPaperState == null) {
                break missingId;
            }

            id = R.id.ivPreview;
            // Same lookup as the others, but the result must be a LiveViewImageView; a plain
            // ImageView under this id would fail the assignment instead of returning null.
            LiveViewImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivPreview == null) {
                break missingId;
            }

            id = R.id.ivRatio;
            ImageView ivRatio = ViewBindings.findChildViewById(rootView, id);
            if (ivRatio == null) {
                break missingId;
            }

            id = R.id.ivRatio22;
            ImageView ivRatio22 = ViewBindings.findChildViewById(rootView, id);
            if (ivRatio22 == null) {
                break missingId;
            }

            id = R.id.ivRatio23;
            ImageView ivRatio23 = ViewBindings.findChildViewById(rootView, id);
            if (ivRatio23 == null) {
                break missingId;
            }

            id = R.id.ivRotate;
            ImageView ivRotate = ViewBindings.findChildViewById(rootView, id);
            if (ivRotate == null) {
                break missingId;
            }

            id = R.id.ivSDCardState;
            ImageView ivSDCardState = ViewBindings.findChildViewById(rootView, id);
            if (ivSDCardState == null) {
                break missingId;
            }

            id = R.id.ivShooting;
            ImageView ivShooting = ViewBindings.findChildViewById(rootView, id);
            if (ivShooting == null) {
                break missingId;
            }

            id = R.id.ivShootingProgress;
            ImageView ivShootingProgress = ViewBindings.findChildViewById(rootView, id);
            if (ivShootingProgress == null) {
                break missingId;
            }

            id = R.id.ivTimerShoot;
            ImageView ivTimerShoot = ViewBindings.findChildViewById(rootView, id);
            if (ivTimerShoot == null) {
                break missingId;
            }

            id = R.id.ivTimerValue;
            ImageView ivTimerValue = ViewBindings.findChildViewById(rootView, id);
            if (ivTimerValue == null) {
                break missingId;
            }

            id = R.id.ivZoom;
            ImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
            if (ivZoom == null) {
                break missingId;
            }

            id = R.id.lineHomeCenter;
            ImageView lineHomeCenter = ViewBindings.findChildViewById(rootView, id);
            if (lineHomeCenter == null) {
                break missingId;
            }

            // A nested ConstraintLayout found by id like the other children; it is unrelated to
            // the root cast at the end of bind.
            id = R.id.liveViewBottomContainer;
            ConstraintLayout liveViewBottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (liveViewBottomContainer == null) {
                break missingId;
            }

            id = R.id.llEffectState;
            LinearLayout llEffectState = ViewBindings.findChildViewById(rootView, id);
            if (llEffectState == null) {
                break missingId;
            }

            id = R.id.llRatioState;
            LinearLayout llRatioState = ViewBindings.findChildViewById(rootView, id);
            if (llRatioState == null) {
                break missingId;
            }

            id = R.id.llSelectTimer;
            LinearLayout llSelectTimer = ViewBindings.findChildViewById(rootView, id);
            if (llSelectTimer == null) {
                break missingId;
            }

            id = R.id.rlFrameSetting;
            RelativeLayout rlFrameSetting = ViewBindings.findChildViewById(rootView, id);
            if (rlFrameSetting == null) {
                break missingId;
            }

            id = R.id.rvDefaultColor;
            // The variable type DefaultColorView sets the type this lookup must match, even though
            // the view is checked like every other child.
            DefaultColorView rvDefaultColor = ViewBindings.findChildViewById(rootView, id);
            if (rvDefaultColor == null) {
                break missingId;
            }

            id = R.id.rvFrameTemplate;
            RecyclerView rvFrameTemplate = ViewBindings.findChildViewById(rootView, id);
            if (rvFrameTemplate == null) {
                break missingId;
            }

            id = R.id.tvCountDownShoot;
            LabelView tvCountDownShoot = ViewBindings.findChildViewById(rootView, id);
            if (tvCountDownShoot == null) {
                break missingId;
            }

            id = R.id.tvEffectBW;
            LabelView tvEffectBW = ViewBindings.findChildViewById(rootView, id);
            if (tvEffectBW == null) {
                break missingId;
            }

            id = R.id.tvEffectVivid;
            LabelView tvEffectVivid = ViewBindings.findChildViewById(rootView, id);
            if (tvEffectVivid == null) {
                break missingId;
            }

            id = R.id.tvFrameSetting;
            LabelView tvFrameSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvFrameSetting == null) {
                break missingId;
            }

            id = R.id.tvRatio22;
            LabelView tvRatio22 = ViewBindings.findChildViewById(rootView, id);
            if (tvRatio22 == null) {
                break missingId;
            }

            id = R.id.tvRatio23;
            LabelView tvRatio23 = ViewBindings.findChildViewById(rootView, id);
            if (tvRatio23 == null) {
                break missingId;
            }

            id = R.id.tvTimer10s;
            LabelView tvTimer10s = ViewBindings.findChildViewById(rootView, id);
            if (tvTimer10s == null) {
                break missingId;
            }

            id = R.id.tvTimer3s;
            LabelView tvTimer3s = ViewBindings.findChildViewById(rootView, id);
            if (tvTimer3s == null) {
                break missingId;
            }

            id = R.id.tvTimer5s;
            LabelView tvTimer5s = ViewBindings.findChildViewById(rootView, id);
            if (tvTimer5s == null) {
                break missingId;
            }

            id = R.id.tvTimerOff;
            LabelView tvTimerOff = ViewBindings.findChildViewById(rootView, id);
            if (tvTimerOff == null) {
                break missingId;
            }

            // Last required lookup; getting past this check means every earlier lookup also
            // returned non-null, so all constructor arguments are set.
            id = R.id.tvTimerShoot;
            LabelView tvTimerShoot = ViewBindings.findChildViewById(rootView, id);
            if (tvTimerShoot == null) {
                break missingId;
            }

            // The root is cast here and not checked earlier. A root of another class throws a
            // ClassCastException after all the child lookups have already succeeded.
            return new FragmentLiveStreamScreenBinding((ConstraintLayout) rootView, clFrameSetting,
                    clPreview, colorProgressLiveView, flBack, frameContainer, ivEffect, ivEffectBW,
                    ivEffectVivid, ivFlashState, ivFrame, ivFrameAccept, ivFrameCancel,
                    ivFrameSetting, ivPaperState, ivPreview, ivRatio, ivRatio22, ivRatio23, ivRotate,
                    ivSDCardState, ivShooting, ivShootingProgress, ivTimerShoot, ivTimerValue, ivZoom,
                    lineHomeCenter, liveViewBottomContainer, llEffectState, llRatioState,
                    llSelectTimer, rlFrameSetting, rvDefaultColor, rvFrameTemplate, tvCountDownShoot,
                    tvEffectBW, tvEffectVivid, tvFrameSetting, tvRatio22, tvRatio23, tvTimer10s,
                    tvTimer3s, tvTimer5s, tvTimerOff, tvTimerShoot);
        }
        // Reached only through a break. getResourceName turns the integer id into its full
        // resource name, of the form package:type/entry, so the message names the view and not a
        // raw number; an id with no resource entry would throw Resources.NotFoundException here
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The views already found are dropped and no binding is returned, so callers see either a
        // complete binding or this exception, never a partly filled object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
