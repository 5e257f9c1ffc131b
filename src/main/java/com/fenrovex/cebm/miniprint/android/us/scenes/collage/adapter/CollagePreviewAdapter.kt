/*
 * Shows collage templates in a RecyclerView and tracks the chosen one by template id rather than
 * by row. updateData replaces the list and finds the matching row. A tap travels from the view
 * holder's click listener into onClick, which informs the listener and sends SELECTED and
 * UNSELECTED payloads so only the new and old rows redraw their highlight. The payload branch of
 * onBindViewHolder only toggles backgrounds. A full bind re-renders the template and saves the
 * selected row in previousSelectedPosition, which getSelectedPosition reports.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.common.ui.CollageTemplateView
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemCollageEditBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.TemplateAdapterPayloads
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class CollagePreviewAdapter(
    context: Context,
    private var itemClickListener: ICollageItemClickListener? = null,
    private var selectedTemplateId: Int = -1
) :
    RecyclerView.Adapter<CollagePreviewAdapter.PreviewItemViewHolder>() {
    private var mContext: Context
    /**
     * Replaced wholesale by updateData; every position given to onClick and the bind methods
     * indexes into this list.
     */
    private var mListCollage: ArrayList<TemplateInfo> = ArrayList()

    // Previous selected position saver
    // it's for managing the previous selected collage preview. So that previously selected collage
    // should lose selected state.
    private var previousSelectedPosition = -1

    init {
        mContext = context
    }

    /**
     * Sets the list and the selection together. previousSelectedPosition becomes the index of the
     * first template whose id matches, or -1 when none does; a null id never matches. For example,
     * ids [3, 7, 9] with selectedTemplateId 7 give 1.
     */
    fun updateData(listCollage: List<TemplateInfo>, selectedTemplateId: Int) {
        mListCollage = listCollage as ArrayList<TemplateInfo>
        this.selectedTemplateId = selectedTemplateId

        previousSelectedPosition = mListCollage.indexOfFirst {
            it.mCollageTempID != null && it.mCollageTempID == selectedTemplateId
        }

        // Full refresh, so every visible row re-runs bind and redraws its selection against the
        // new id.
        notifyDataSetChanged()
    }

    /**
     * Handles a tap forwarded by a view holder. It stores the tapped template's id (-1 when it has
     * none), notifies the listener, then highlights the tapped row.
     */
    fun onClick(position: Int) {
        selectedTemplateId = mListCollage[position].mCollageTempID ?: -1
        itemClickListener?.onItemClicked(position, mListCollage.get(position))
        notifyItemChanged(position, TemplateAdapterPayloads.SELECTED)
        // Tapping the row that is already selected only re-sends SELECTED. Otherwise the old row
        // is cleared and the tapped row becomes the one to clear on the next tap.
        if (position != previousSelectedPosition) {
            // Remove focus on previous selected item
            notifyItemChanged(previousSelectedPosition, TemplateAdapterPayloads.UNSELECTED)
            previousSelectedPosition = position
        }
    }

    /**
     * Only stores the id and refreshes no rows, so the change shows when rows are next fully
     * bound.
     */
    fun setSelectedTemplateId(templateId: Int) {
        this.selectedTemplateId = templateId
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PreviewItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemCollageEditBinding.inflate(layoutInflater, parent, false)
        return PreviewItemViewHolder(
            binding
        ) { position -> onClick(position) }
    }

    override fun getItemCount(): Int {
        return mListCollage.size
    }

    override fun onBindViewHolder(
        holder: PreviewItemViewHolder,
        position: Int
    ) {
        holder.bind(mListCollage[position])
    }

    override fun onBindViewHolder(
        holder: PreviewItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads come from onClick and change just the highlight, skipping the template
        // re-render done by bind. An empty payload list falls back to the full bind.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload == TemplateAdapterPayloads.SELECTED) {
                    holder.setSelectedState(true)
                    holder.binding.collageTemplate.isSelected(true)
                } else if (payload == TemplateAdapterPayloads.UNSELECTED) {
                    holder.setSelectedState(false)
                    holder.binding.collageTemplate.isSelected(false)
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    inner class PreviewItemViewHolder(
        val binding: ItemCollageEditBinding,
        onItemClick: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        private var mContainer = binding.root.findViewById<FrameLayout>(R.id.collage)
        private var mCollageTemplateView =
            binding.root.findViewById<CollageTemplateView>(R.id.collageTemplate)
        private var mContext: Context = binding.root.context

        init {
            // Under a right-to-left locale the item is forced left-to-right, so the template
            // layout keeps one orientation.
            if (LocaleHelper.isRTL) {
                itemView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            itemView.setOnClickListener {
                // Taps inside the 300 ms window checked by CommonUtil are dropped; otherwise the
                // adapter position and the click callback are handed to checkNoPosition.
                if (CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                    adapterPosition.checkNoPosition(onItemClick)
                }
            }
        }

        /**
         * Full bind: clears the container, sizes it and renders the template. When the row's
         * template id equals selectedTemplateId, the row is shown selected and its position is
         * saved so a later tap can clear it.
         */
        fun bind(templateInfo: TemplateInfo) {
            mContainer.removeAllViews()
            val measureWidth = mContext.resources
                .getDimension(R.dimen.bottom_menu_collage_item_width)
            val measureHeight = mContext.resources
                .getDimension(R.dimen.bottom_menu_collage_item_height)
            renderTemplateCollageSelector(
                measureWidth,
                templateInfo,
                templateInfo.mCollageTempID != null && templateInfo.mCollageTempID == selectedTemplateId
            )

            if (templateInfo.mCollageTempID == null || templateInfo.mCollageTempID != selectedTemplateId) {
                setSelectedState(false)
            } else {
                setSelectedState(true)
                previousSelectedPosition = adapterPosition
            }
        }

        private fun renderTemplateCollageSelector(
            itemWidth: Float,
            templateInfo: TemplateInfo, isSelected: Boolean
        ) {
            val withMargin = itemWidth
            // Height is 3/2 of the width, rounded up, while the width is truncated. A 64.5 px
            // width gives a height of ceil(96.75) = 97 px and a width of 64 px.
            val measureHeight = Math.ceil((3 * withMargin / 2).toDouble()).toInt()
            val params = mContainer.layoutParams
            params.width = withMargin.toInt()
            params.height = measureHeight

            mContainer.layoutParams = params
            mCollageTemplateView.setTemplateConfig(templateInfo)
            mCollageTemplateView.isSelected(isSelected)
        }

        /**
         * Shows exactly one of the two background views and mirrors the state on
         * itemView.isSelected.
         */
        fun setSelectedState(isSelected: Boolean) {
            binding.selectedBackground.visibility =
                if (isSelected) View.VISIBLE else View.INVISIBLE
            binding.unSelectedBackground.visibility =
                if (isSelected) View.INVISIBLE else View.VISIBLE
            itemView.isSelected = isSelected
        }
    }

    fun setItemClickListener(listener: ICollageItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Returns the last selected row index, or -1 when no row has matched since the last
     * updateData.
     */
    fun getSelectedPosition(): Int {
        return previousSelectedPosition
    }

    interface ICollageItemClickListener {
        fun onItemClicked(position: Int, data: TemplateInfo)
    }
}
