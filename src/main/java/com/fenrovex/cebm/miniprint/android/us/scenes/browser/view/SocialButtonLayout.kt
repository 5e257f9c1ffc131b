/*
 * Builds a horizontal strip of five equally wide icon tabs, in the order local, facebook,
 * instagram, gPhotos and camera, which map to indexes 0 to 4. A tap goes through onClick to
 * selectTab with isClicked set, which marks only the matching tab as selected and reports the new
 * and previous index to onSelectedTabListener. Calling selectTab from code leaves the listener
 * silent by default. Facebook and instagram are disabled and dimmed at construction when
 * FirebaseHelper.isFirebaseTesting() is true, and camera can be toggled through setCameraEnabled.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

class SocialButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs), View.OnClickListener {
    private val local: View = getCustomTab(context, R.drawable.selected_icon_album_local)
    private val facebook: View = getCustomTab(context, R.drawable.selected_icon_album_social_facebook)
    private val instagram: View = getCustomTab(context, R.drawable.selected_icon_album_social_instagram)
    private val gPhotos: View = getCustomTab(context, R.drawable.selected_icon_album_social_google_photo)
    private val camera: View = getCustomTab(context, R.drawable.selected_icon_album_camera)
    var onSelectedTabListener: OnTabSelectedListener? = null
    /**
     * Starts at -1 so no tab is selected, and the first reported change carries -1 as the previous
     * tab.
     */
    var selectedTab = -1
        private set

    init {
        local.setOnClickListener(this)
        facebook.setOnClickListener(this)
        instagram.setOnClickListener(this)
        gPhotos.setOnClickListener(this)
        camera.setOnClickListener(this)
        // Width 0 with weight 1 splits the strip's width evenly among the five tabs.
        addView(local, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(facebook, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(instagram, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(gPhotos, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(camera, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        // isInEditMode skips the FirebaseHelper call when the view is rendered in the layout
        // editor preview.
        if (!isInEditMode && FirebaseHelper.isFirebaseTesting()) {
            enableButton(facebook, false)
            enableButton(instagram, false)
        }
    }

    /**
     * A disabled tab keeps its place but is drawn at 30% opacity and no longer fires its click
     * listener.
     */
    private fun enableButton(button: View, isEnabled: Boolean) {
        button.isEnabled = isEnabled
        button.alpha = if (isEnabled) 1.0f else 0.3f
    }

    /**
     * v is one of the FrameLayout containers from getCustomTab, since those carry the listeners,
     * so comparing identities picks the index.
     */
    override fun onClick(v: View) {
        if (v == local) {
            selectTab(0, true)
        }
        if (v == facebook) {
            selectTab(1, true)
        }
        if (v == instagram) {
            selectTab(2, true)
        }
        if (v == gPhotos) {
            selectTab(3, true)
        }
        if (v == camera) {
            selectTab(4, true)
        }
    }

    fun setCameraEnabled(isEnabled: Boolean) {
        enableButton(camera, isEnabled)
    }

    /**
     * Every tab's selected flag is rewritten, so only the tab at position stays selected, and any
     * other value, such as -1, clears all five. Tapping instagram while local is selected calls
     * onTabSelected(2, 0). Tapping the same tab again still reports it, with both arguments equal.
     */
    fun selectTab(position: Int, isClicked: Boolean = false) {
        val prevTab = selectedTab
        selectedTab = position
        local.isSelected = position == 0
        facebook.isSelected = position == 1
        instagram.isSelected = position == 2
        gPhotos.isSelected = position == 3
        camera.isSelected = position == 4
        if (isClicked && onSelectedTabListener != null) {
            onSelectedTabListener!!.onTabSelected(position, prevTab)
        }
    }

    /**
     * Wraps the icon in a FrameLayout. Setting isSelected on this container also passes the state
     * to the image inside it. The icon is centered at its own size rather than scaled.
     */
    private fun getCustomTab(context: Context, icon: Int): View {
        // Use the theme's selectable item background for the tab container
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        val mBackgroundResource = outValue.resourceId
        val layout = FrameLayout(context).apply {
            setBackgroundResource(mBackgroundResource)
        }
        val view = AppCompatImageView(context)
        view.setImageResource(icon)
        view.scaleType = ImageView.ScaleType.CENTER
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layout.addView(view, lp)
        return layout
    }
}
