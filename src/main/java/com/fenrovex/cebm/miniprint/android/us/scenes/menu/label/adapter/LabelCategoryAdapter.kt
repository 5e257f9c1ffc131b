/*
 * Shows label categories in a list whose first row is an "All" tile and whose other rows each show
 * a thumbnail with a name. A click reaches onItemSelected through the holder's click listener. It
 * reports the item to onCategorySelected, records selectedPosition and posts payload
 * notifications. onBindViewHolder turns those payloads, or the stored selectedPosition on a full
 * rebind, into updateSelected calls that restyle a row. Rows are matched across list updates by
 * categoryId.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.adapter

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
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCategoryLabelBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils.BaseListAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible

class LabelCategoryAdapter : BaseListAdapter<LayoutLabelCategory>(LabelCategoriesDiffUtils()) {

    /**
     * Markers passed to notifyItemChanged so that a row's selection style changes without a full
     * rebind through bind().
     */
    enum class LabelCategoryPayload { UPDATE_UNSELECTED, UPDATE_SELECTED }

    /**
     * Called with the clicked item before the selection styling is updated; while it is null,
     * clicks only change the styling.
     */
    var onCategorySelected: ((LayoutLabelCategory) -> Unit)? = null

    /**
     * Adapter position of the selected row, where -1 means nothing has been selected yet; it
     * stores a position, not an item.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        // The holder receives onItemSelected as its click callback, so clicks feed back into this
        // adapter's selection state.
        return CategoryLabelViewHolder(
            ItemCategoryLabelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ), this::onItemSelected
        )
    }

    private fun onItemSelected(position: Int) {
        onCategorySelected?.invoke(getItem(position))
        selectedPosition = position
        // Every row, the chosen one included, first gets UPDATE_UNSELECTED, and the chosen row
        // then also gets UPDATE_SELECTED. With five rows and position 2 that makes six
        // notifications, and row 2 receives the selected marker last.
        currentList.forEachIndexed { index, _ ->
            notifyItemChanged(index, LabelCategoryPayload.UPDATE_UNSELECTED)
        }

        notifyItemChanged(position, LabelCategoryPayload.UPDATE_SELECTED)
    }

    override fun onBindViewHolder(
        holder: BaseItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload this is a full rebind through bind(), then the stored selection is reapplied.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position)
            // While selectedPosition is -1 nothing is restyled, so the row keeps the look that
            // bind left.
            if (selectedPosition != -1) {
                (holder as CategoryLabelViewHolder).updateSelected(position == selectedPosition)
            }
        } else {
            // Payloads are applied in list order, so a row that receives UPDATE_UNSELECTED and
            // then UPDATE_SELECTED ends up selected; any other payload value is ignored.
            payloads.forEach { payload ->
                if (payload == LabelCategoryPayload.UPDATE_SELECTED) {
                    (holder as CategoryLabelViewHolder).updateSelected(true)
                } else if (payload == LabelCategoryPayload.UPDATE_UNSELECTED) {
                    (holder as CategoryLabelViewHolder).updateSelected(false)
                }
            }
        }
    }

    inner class CategoryLabelViewHolder(
        private val binding: ItemCategoryLabelBinding,
        callback: (Int) -> Unit
    ) :
        BaseItemViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                // Hands the holder's current adapterPosition to the callback through
                // checkNoPosition.
                adapterPosition.checkNoPosition(callback)
            }
        }
        override fun bind(data: LayoutLabelCategory) {
            with(binding) {
                // The first item is the "All" category and has no thumbnail
                if (adapterPosition == 0) {
                    tvCategoryAll.visible()

                    // Made invisible rather than gone, so these views keep their place in the
                    // layout while the "All" text shows.
                    ivCategoryLabel.invisible()
                    tvCategoryLabelItem.invisible()
                    viewBackgroundLabelItem.invisible()
                } else {
                    tvCategoryAll.gone()

                    ivCategoryLabel.visible()
                    tvCategoryLabelItem.visible()
                    viewBackgroundLabelItem.visible()
                    binding.tvCategoryLabelItem.text = data.name
                    // Prefers the local file at thumbnailPath when FileUtils.exists reports that
                    // it is there; otherwise data.thumbnail is given to Glide as the source.
                    val pathThumbnail = if (FileUtils.exists(data.thumbnailPath)) {
                        data.thumbnailPath
                    } else {
                        data.thumbnail
                    }
                    // Disk and memory caches are both bypassed, so each bind loads the thumbnail
                    // from its source again; on failure Glide shows ic_no_image.
                    GlideApp.with(context)
                        .load(pathThumbnail)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .error(R.drawable.ic_no_image)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The error drawable is centred without stretching, and returning
                                // false lets Glide still place it in the view.
                                binding.ivCategoryLabel.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A loaded thumbnail is stretched to fill the view, and returning
                                // false lets Glide set the resource as usual.
                                binding.ivCategoryLabel.scaleType = ImageView.ScaleType.FIT_XY
                                return false
                            }
                        })
                        .into(binding.ivCategoryLabel)
                }
            }
        }

        fun updateSelected(isSelected: Boolean) {
            // Uses the same position-0 test as bind, because the "All" tile and the other rows are
            // styled through different views.
            if (adapterPosition == 0) {
                if (isSelected) {
                    updateSelectedCategoryAll()
                } else {
                    updateUnselectedCategoryAll()
                }
            } else {
                if (isSelected) {
                    updateSelectedSpecificCategory()
                } else {
                    updateUnselectedSpecificCategory()
                }
            }
        }

        /**
         * For the "All" tile only the background of tvCategoryAll changes, while the text colour
         * stays as it is.
         */
        private fun updateUnselectedCategoryAll() {
            binding.tvCategoryAll.background =
                ContextCompat.getDrawable(
                    binding.tvCategoryAll.context,
                    R.drawable.rounded_corner_layout_category_item_unselect
                )
        }

        private fun updateSelectedCategoryAll() {
            binding.tvCategoryAll.background =
                ContextCompat.getDrawable(
                    binding.tvCategoryAll.context,
                    R.drawable.rounded_corner_app_inbox_text_selected
                )
        }

        /**
         * Other rows change both the text colour and the separate background view, and when
         * unselected they use the same unselect drawable as the "All" tile.
         */
        private fun updateUnselectedSpecificCategory() {
            binding.tvCategoryLabelItem.setColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorWhite
                )
            )
            binding.viewBackgroundLabelItem.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.rounded_corner_layout_category_item_unselect
                )
        }

        private fun updateSelectedSpecificCategory() {
            binding.tvCategoryLabelItem.setColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_activated
                )
            )
            binding.viewBackgroundLabelItem.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.rounded_corner_layout_category_item_select
                )
        }
    }

    class LabelCategoriesDiffUtils : BaseDiffUtilItemCallback<LayoutLabelCategory>() {
        override fun areItemsTheSame(
            oldItem: LayoutLabelCategory,
            newItem: LayoutLabelCategory
        ): Boolean {
            // Two items with the same categoryId count as the same row; areContentsTheSame is not
            // overridden here, so it comes from BaseDiffUtilItemCallback.
            return oldItem.categoryId == newItem.categoryId
        }
    }
}
