/*
 * Shows layout label categories in a list where at most one category is marked selected, tracked
 * by its categoryId. A tap in a view holder goes through onItemSelected. That method records the
 * id, passes the category to the registered callback, and sends selection payloads so rows restyle
 * without a full rebind. Full binds and payload binds both end in updateSelected. It styles
 * position 0 as a text-only entry and every other row as a thumbnail tile. setItemSelect changes
 * the stored id without notifying, so rows show it only on their next bind.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCategoryLayoutBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils.BaseListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class LayoutLabelCategoryAdapter : BaseListAdapter<LayoutLabelCategory>(LayoutCategoriesDiffUtils()) {

    /**
     * Id of the selected category. It stays null until a tap or setItemSelect, and while it is
     * null, binds apply no selection styling.
     */
    private var idLayoutCategorySelect: Int? = null
    private var onCategorySelected: ((LayoutLabelCategory) -> Unit)? = null
    private var isLabel = false

    fun getOnCategorySelected(): ((LayoutLabelCategory) -> Unit)? {
        return onCategorySelected
    }

    fun setOnCategorySelected(onCategorySelected: ((LayoutLabelCategory) -> Unit)?) {
        this.onCategorySelected = onCategorySelected
    }

    fun getIdLayoutCategorySelect() = idLayoutCategorySelect
    fun isLabel() = isLabel
    fun setLabel(label: Boolean) {
        isLabel = label
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryLayoutViewHolder {
        val itemView = ItemCategoryLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The bound reference lets the holder report its adapter position back while the selection
        // state stays in the adapter.
        return CategoryLayoutViewHolder(itemView, ::onItemSelected)
    }

    private fun onItemSelected(position: Int) {
        // Tapping the category that is already selected does nothing, so nothing toggles off and
        // the callback fires only on a change.
        if (idLayoutCategorySelect != getItem(position)?.categoryId) {
            idLayoutCategorySelect = getItem(position)?.categoryId
            onCategorySelected?.invoke(getItem(position))
            // Every row first gets UNSELECTED, then the tapped row gets SELECTED. If both payloads
            // reach the tapped row in one bind, they are applied in list order, so the row ends up
            // selected. For example, with 5 rows and a tap at 2, rows 0 to 4 get UNSELECTED and
            // row 2 then also gets SELECTED.
            for (index in currentList.indices)
                notifyItemChanged(index, LayoutCategoryPayLoad.UPDATE_UNSELECTED)
            notifyItemChanged(position, LayoutCategoryPayLoad.UPDATE_SELECTED)
        }
    }

    /**
     * Only stores the id. No notify call is made and the callback is not invoked, so visible rows
     * keep their old styling until they are bound again.
     */
    fun setItemSelect(categoryId: Int) {
        if (idLayoutCategorySelect == null || idLayoutCategorySelect != categoryId)
            idLayoutCategorySelect = categoryId
    }

    /**
     * Scans in order and returns the first row whose categoryId matches. It returns -1 when
     * nothing is selected or when the id is not in the current list.
     */
    fun getPositionSelected(): Int {
        currentList.forEachIndexed { index, layoutLabelCategory ->
            if (layoutLabelCategory.categoryId == idLayoutCategorySelect) {
                return index
            }
        }
        return -1
    }

    override fun onBindViewHolder(
        holder: BaseItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payload binds only restyle the selection and skip the data bind, so the thumbnail is not
        // reloaded on a selection change. Payload values other than the two markers are ignored.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload === LayoutCategoryPayLoad.UPDATE_SELECTED) {
                    (holder as CategoryLayoutViewHolder).updateSelected(true)
                } else if (payload === LayoutCategoryPayLoad.UPDATE_UNSELECTED) {
                    (holder as CategoryLayoutViewHolder).updateSelected(false)
                }
            }
        } else {
            // An empty payload list means a full bind, which the base adapter handles.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class CategoryLayoutViewHolder(
        private val binding: ItemCategoryLayoutBinding,
        cb: ((Int) -> Unit)
    ) : BaseItemViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not captured at creation,
                // because the holder is reused for different rows.
                adapterPosition.checkNoPosition { position ->
                    cb.invoke(position)
                }
            }
        }

        override fun bind(data: LayoutLabelCategory) {
            // The first item is the "All" category and shows only a text label
            if (adapterPosition == 0) {
                binding.tvCategoryAll.visible()
                binding.tvCategoryAll.translate()
                binding.ivCategoryLayout.gone()
                binding.tvCategoryLayoutItem.gone()
                binding.viewBackgroudLayoutItem.gone()
            } else {
                binding.tvCategoryAll.gone()
                binding.ivCategoryLayout.visible()
                binding.tvCategoryLayoutItem.gone()
                binding.viewBackgroudLayoutItem.visible()
                binding.tvCategoryLayoutItem.text = data.name

                // Uses the local thumbnail file when it exists and falls back to data.thumbnail
                // otherwise. Disk and memory caching are both off, so a file rewritten at the same
                // path is read fresh on each bind.
                GlideApp.with(context)
                    .load(if (FileUtils.exists(data.thumbnailPath)) data.thumbnailPath else data.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.drawable.ic_no_image)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ) : Boolean {
                            // On failure the ic_no_image fallback is centred rather than
                            // stretched. Returning false lets Glide still place the error drawable
                            // into the view.
                            binding.ivCategoryLayout.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable?>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ) : Boolean {
                            // A loaded thumbnail is stretched to fill the tile. Returning false
                            // leaves Glide to set the drawable into the view itself.
                            binding.ivCategoryLayout.scaleType = ImageView.ScaleType.FIT_XY
                            return false
                        }
                    })
                    .into(binding.ivCategoryLayout)
            }
            // This runs after the content setup, so every full bind, including one on a recycled
            // holder, reapplies the styling for the stored id.
            idLayoutCategorySelect?.let { updateSelected(it == data.categoryId) }
        }

        fun updateSelected(isSelected: Boolean) {
            // The branch depends on position, as in bind. Row 0 swaps its text background, while
            // other rows change the text colour and the tile background.
            if (adapterPosition == 0) {
                if (isSelected)
                    binding.tvCategoryAll.background = ContextCompat.getDrawable(
                        binding.tvCategoryAll.context,
                        R.drawable.rounded_corner_app_inbox_text_selected
                    )
                else
                    binding.tvCategoryAll.background = ContextCompat.getDrawable(
                        binding.tvCategoryAll.context,
                        R.drawable.rounded_corner_layout_category_item_unselect
                    )
            } else {
                if (isSelected) {
                    binding.tvCategoryLayoutItem.setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_text_activated
                        )
                    )
                    binding.viewBackgroudLayoutItem.background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.rounded_corner_layout_category_item_select
                        )
                } else {
                    binding.tvCategoryLayoutItem.setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorWhite
                        )
                    )
                    binding.viewBackgroudLayoutItem.background =
                        ContextCompat.getDrawable(
                            context,
                            R.color.color_transparent
                        )
                }
            }
        }
    }

    /**
     * Markers sent as notifyItemChanged payloads and compared by identity in onBindViewHolder.
     */
    enum class LayoutCategoryPayLoad {
        UPDATE_UNSELECTED, UPDATE_SELECTED
    }

    class LayoutCategoriesDiffUtils : BaseDiffUtilItemCallback<LayoutLabelCategory>() {
        override fun areItemsTheSame(
            oldItem: LayoutLabelCategory,
            newItem: LayoutLabelCategory
        ): Boolean {
            // Rows are matched by categoryId alone, so a category whose name or thumbnail changes
            // still counts as the same row.
            return oldItem.categoryId == newItem.categoryId
        }
    }
}
