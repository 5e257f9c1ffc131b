package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model

import androidx.recyclerview.widget.DiffUtil

/**
 * A category chip of the app inbox: its name and whether it is the selected one.
 */
data class CategoryInbox(val name: String, var isSelected: Boolean) {

    companion object {
        val DIFF_UTILS = object : DiffUtil.ItemCallback<CategoryInbox>() {
            override fun areItemsTheSame(oldItem: CategoryInbox, newItem: CategoryInbox): Boolean =
                oldItem.name == newItem.name

            override fun areContentsTheSame(oldItem: CategoryInbox, newItem: CategoryInbox): Boolean =
                oldItem == newItem
        }
    }
}
