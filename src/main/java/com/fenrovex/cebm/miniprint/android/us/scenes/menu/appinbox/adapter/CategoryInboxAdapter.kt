/*
 * Shows inbox categories as a selectable list, built on ListAdapter with the diff rules from
 * CategoryInbox.DIFF_UTILS. Each holder reports clicks on viewCategoryItem by adapter position,
 * and the adapter turns that position into the item and hands it to onCategorySelected. Selection
 * lives in each item's isSelected flag. setSelectedItem rewrites that flag on the current items,
 * and bindData then draws each item with the selected or the normal style.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCategoryAppInboxBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model.CategoryInbox
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext

class CategoryInboxAdapter :
    ListAdapter<CategoryInbox, CategoryInboxAdapter.CategoryInboxViewHolder>(CategoryInbox.DIFF_UTILS) {

    /**
     * Nullable listener; while it is null, category clicks are ignored.
     */
    var onCategorySelected: ((CategoryInbox) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryInboxViewHolder {
        val binding = ItemCategoryAppInboxBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        // The holder gets a position-based callback rather than the item, so the item is read from
        // the adapter's current list at click time.
        return CategoryInboxViewHolder(binding) { onItemSelected(it) }
    }

    override fun onBindViewHolder(holder: CategoryInboxViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    private fun onItemSelected(position: Int) {
        // run executes only when a listener is set, and inside it "this" is the listener.
        onCategorySelected?.run {
            val item = getItem(position)
            this.invoke(item)
        }
    }

    /**
     * Marks only the given item as selected and redraws the whole list
     */
    fun setSelectedItem(itemSelected: CategoryInbox) {
        // Equality here is whatever == means for CategoryInbox; every other item is set to false,
        // so at most the matching items stay selected.
        currentList.forEach {
            it.isSelected = itemSelected == it
        }
        // The flags are changed on the existing objects rather than by submitting a new list, so
        // this call is what makes bindData run again with the new flags.
        notifyDataSetChanged()
    }

    class CategoryInboxViewHolder(
        private val binding: ItemCategoryAppInboxBinding,
        cb: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.viewCategoryItem.setOnClickListener {
                adapterPosition.checkNoPosition(cb)
            }
        }

        fun bindData(categoryInbox: CategoryInbox) {
            with(binding) {
                tvCategoryItem.text = categoryInbox.name
                // Both branches set the text colour and the background, because holders are
                // recycled and must not keep the style of the previous item.
                if (categoryInbox.isSelected) {
                    tvCategoryItem.setTextColor(Color.WHITE)
                    tvCategoryItem.background = ContextCompat.getDrawable(getContext(), R.drawable.rounded_corner_app_inbox_text_selected)
                } else {
                    tvCategoryItem.background = ContextCompat.getDrawable(getContext(), R.drawable.rounded_corner_app_inbox_text)
                    tvCategoryItem.setTextColor(ContextCompat.getColor(getContext(), R.color.color_basic_new_ui))
                }
            }
        }
    }
}
