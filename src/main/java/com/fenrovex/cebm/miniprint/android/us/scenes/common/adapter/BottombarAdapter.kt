/*
 * Feeds a RecyclerView one icon per MenuItemData, inflating item_effects for each row. Taps on an
 * icon are passed to IEffectAdapterListener together with the item at that position.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.MenuItemData

class BottombarAdapter(
        private var mListEffects: List<MenuItemData>,
        private var mActivity: Activity?,
        private var mEffectAdapterCallback: IEffectAdapterListener
) : RecyclerView.Adapter<BottombarAdapter.BottomBarViewHoder>() {

    override fun onBindViewHolder(holder: BottomBarViewHoder, position: Int) {
        holder.mImgEffects?.setImageResource(mListEffects[position].mDrawable)
        // The listener is replaced on every bind, so a recycled holder reports the item it was
        // bound to last.
        holder.mImgEffects?.setOnClickListener {
            mEffectAdapterCallback.onClickEffects(mListEffects[position])
        }
    }

    override fun getItemCount(): Int = mListEffects.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottombarAdapter.BottomBarViewHoder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_effects, parent, false)
        return BottomBarViewHoder(view)
    }


    class BottomBarViewHoder(view: View) : RecyclerView.ViewHolder(view) {
        var mImgEffects: ImageView

        init {
            // item_effects must contain imgEffects, since the non-null field is filled here.
            mImgEffects = view.findViewById(R.id.imgEffects)
        }
    }
}
