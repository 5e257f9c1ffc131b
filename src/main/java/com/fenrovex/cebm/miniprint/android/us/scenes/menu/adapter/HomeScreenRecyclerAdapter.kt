/*
 * Shows home screen entries as images in a RecyclerView and reports taps by position. The caller
 * supplies a position callback at construction and replaces the whole list through
 * setListDataHomeScreen. Each bind reads the entry at its position and sets that entry's image
 * resource. A click travels from the holder's item view through onItemClickListener to the
 * callback, carrying the holder's adapter position at the moment of the click rather than the
 * position it was bound at.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.HomeScreenViewData
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import kotlinx.android.extensions.LayoutContainer

class HomeScreenRecyclerAdapter(private val callBack: (position: Int) -> Unit) :
    RecyclerView.Adapter<HomeScreenRecyclerAdapter.ItemHomeScreenViewHolder>() {
    private var mListHomeScreenViewData = arrayListOf<HomeScreenViewData>()

    /**
     * Keeps a reference to the given list, not a copy, then redraws every row, so later edits to
     * that list appear only after another notify.
     */
    fun setListDataHomeScreen(listHomeScreenViewData: ArrayList<HomeScreenViewData>) {
        mListHomeScreenViewData = listHomeScreenViewData
        DebugLog.d("setListDataHomeScreen ${mListHomeScreenViewData.size}")
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mListHomeScreenViewData.size
    }

    override fun onBindViewHolder(holder: ItemHomeScreenViewHolder, position: Int) {
        val homeScreenViewData = mListHomeScreenViewData[position]
        holder.imageHomeScreen!!.setImageResource(homeScreenViewData.imageResource)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHomeScreenViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recycler_home_screen, parent, false)
        return ItemHomeScreenViewHolder(view, ::onItemClickListener)
    }

    private fun onItemClickListener(position: Int) {
        callBack(position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageHomeScreen = itemView.findViewById<ImageView>(R.id.imageHomeScreen)
    }

    class ItemHomeScreenViewHolder(
        override val containerView: View,
        private val itemClickListener: (Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        val imageHomeScreen = itemView?.findViewById<ImageView>(R.id.imageHomeScreen)

        /**
         * The listener is set once per holder, and adapterPosition is read when the tap happens,
         * so it follows rows that have moved or been removed.
         */
        init {
            itemView.setOnClickListener {
                itemClickListener.invoke(adapterPosition)
            }
        }
    }
}
