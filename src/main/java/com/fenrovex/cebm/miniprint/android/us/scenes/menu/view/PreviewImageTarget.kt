/*
 * Glide target that puts a loaded bitmap into the live-stream preview. For Pluto AII devices it
 * also applies the LiveStreamView's current effect color filter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentLiveStreamScreenBinding

class PreviewImageTarget(
    private val binding:FragmentLiveStreamScreenBinding,
    private val view: LiveStreamView
) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        binding.ivPreview?.setImageBitmap(resource)
        // The filter is applied only when the flag is set and mEffectImage is non-null. Otherwise
        // the filter already on the view is left unchanged.
        if (view.mIsPlutoAII) {
            view.mEffectImage?.let {
                binding.ivPreview?.setColorFilter(it)
            }
        }
    }
}
