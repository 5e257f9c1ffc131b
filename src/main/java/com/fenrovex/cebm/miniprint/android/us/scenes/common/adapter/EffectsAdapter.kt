/*
 * Shows a list of MenuItemData as image tiles in a RecyclerView: each row inflates item_effects,
 * puts the item's mDrawable into imgEffects, and reports taps on that image to the listener given
 * at construction. The list is kept by reference, so changes the caller makes to it appear only
 * after the adapter is notified.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.MenuItemData

class EffectsAdapter(
  listEffects: ArrayList<MenuItemData>,
  context: Context?,
  callback: IEffectAdapterListener
) : RecyclerView.Adapter<EffectsAdapter.EffectsViewHoder>() {
  var mListEffects: ArrayList<MenuItemData> = arrayListOf()
  var mContext: Context? = null
  var mEffectAdapterCallback: IEffectAdapterListener? = null

  init {
    mListEffects = listEffects
    mContext = context
    mEffectAdapterCallback = callback
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectsViewHoder {
    val v =
      LayoutInflater.from(parent.context)
        .inflate(R.layout.item_effects, parent, false)
    return EffectsViewHoder(v)
  }

  override fun onBindViewHolder(holder: EffectsViewHoder, position: Int) {
    // The click listener captures the bound position, so a tap reports whichever item sat at that
    // index when this row was last bound.
    holder.mImgEffects?.setImageResource(mListEffects[position].mDrawable)
    holder.mImgEffects?.setOnClickListener {
      mEffectAdapterCallback?.onClickEffects(mListEffects[position])
    }
  }

  override fun getItemCount(): Int {
    return mListEffects.size
  }

  class EffectsViewHoder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Stays null if the inflated layout has no imgEffects view, and the safe calls in
     * onBindViewHolder then skip the row.
     */
    var mImgEffects: ImageView? = null

    init {
      mImgEffects = view.findViewById(R.id.imgEffects)
    }
  }
}
