/*
 * Supplies What's New banner pages to the PagerAdapterLooping base, loading each item's image with
 * Glide and reporting taps through a callback. getItemView inflates a fresh page on each call and
 * stores its item on the root view as a tag, onClick reads that tag back, and setData swaps the
 * list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.view

import android.view.LayoutInflater
import android.view.View

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemWhatNewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.base.PagerAdapterLooping

class WhatsNewAdapter(
    items: List<WhatsNewInfo>,
    isInfinite: Boolean
) : PagerAdapterLooping<WhatsNewInfo>(items, isInfinite),
    View.OnClickListener {

    /**
     * Receives the tapped item, and taps are ignored while this is null.
     */
    var onWhatsNewSelected: ((WhatsNewInfo) -> Unit)? = null

    override fun getItemView(convertView: View?, position: Int, container: ViewPager): View {
        val inflater = LayoutInflater.from(container.context)
        // Attaches the new page to the container at once, and convertView is never reused.
        val binding = ItemWhatNewBinding.inflate(inflater, container, true)
        // getOrNull leaves data null for an out-of-range position or a null list, which gives a
        // page with no image and a null tag.
        val data = items?.getOrNull(position)
        data?.let {
            GlideApp.with(container.context)
                .load(it.actualPath)
                .into(binding.ivWhatNew)
        }
        with(binding.root) {
            setTag(R.id.whatsNewInfoData, data)
            setOnClickListener(this@WhatsNewAdapter)
        }
        return binding.root
    }

    // Forces every page to be recreated when the data set changes
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun onClick(v: View?) {
        val data = v?.getTag(R.id.whatsNewInfoData)
        if (data is WhatsNewInfo) {
            onWhatsNewSelected?.invoke(data)
        }
    }

    fun setData(whatsNews: List<WhatsNewInfo>) {
        items = whatsNews
    }
}
