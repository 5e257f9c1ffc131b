package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows bind one item each; subclasses make the view holders and the item
 * comparison.
 */
abstract class BaseListAdapter<T : Any>(diffCallback: BaseDiffUtilItemCallback<T>) :
    ListAdapter<T, BaseListAdapter<T>.BaseItemViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    abstract inner class BaseItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(data: T)
    }

    /** Items are the same as subclasses tell; their contents are the same when they are equal. */
    abstract class BaseDiffUtilItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {
        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }
}
