/*
 * Runs a strip of thumbnails in which the selected item is drawn at full scale and every other
 * item at 0.7. setImageZoom notifies the old and the new selected positions with payload tokens.
 * The payload bind applies the matching scale and then does a full bind, which reloads the
 * thumbnail and recomputes the scale from the stored selection. Binding the last position requests
 * more items, and taps are routed through the SafetyClickListener to onPreviewItemClicked.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.viewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.tasks.StackDownload
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener

import kotlinx.android.extensions.LayoutContainer

class AlbumViewerPreviewAdapter(
    private val safetyClickListener: SafetyClickListener,
) : RecyclerView.Adapter<AlbumViewerPreviewAdapter.MediaPreviewViewHolder>() {
    /**
     * Called whenever the last position is bound, on full and payload binds alike, so it can fire
     * more than once for the same list.
     */
    var onLoadMoreItem: (() -> Unit)? = null

    var onPreviewItemClicked: ((data: Material, position: Int) -> Unit)? = null

    private val elements = mutableListOf<Material>()

    private val PAYLOAD_ZOOM_IMAGE_PREVIEW = "zoom_image_preview"
    private val PAYLOAD_UNZOOM_IMAGE_PREVIEW = "unzoom_image_preview"
    /**
     * The selected position starts at 0, so the first item is at full scale before any
     * setImageZoom call.
     */
    private var currentPositionImageZoom = 0
    private var oldPositionImageZoom = 0

    class MediaPreviewViewHolder(
        override val containerView: View,
        safetyClickListener: SafetyClickListener,
        val itemKey: StackDownload.ItemKey,
        clickListener: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * adapterPosition is read at tap time; a holder with no position yields -1, which
         * onImageClicked ignores through getOrNull.
         */
        init {
            safetyClickListener.setViewClickListener(itemView) {
                clickListener.invoke(adapterPosition)
            }
        }

        fun bindData(data: Material) {
            Glide.with(containerView.context)
                .load(data.thumbnail)
                .into(containerView.findViewById<ImageView>(R.id.ivPreview))
        }
    }

    fun setData(elements: List<Material>) {
        this.elements.apply {
            clear()
            addAll(elements)
        }
    }

    override fun getItemCount(): Int = elements.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPreviewViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.media_viewer_preview_item, parent, false)
        return MediaPreviewViewHolder(
            containerView = view,
            safetyClickListener = safetyClickListener,
            itemKey = StackDownload.ItemKey(),
            clickListener = ::onImageClicked,
        )
    }

    override fun onBindViewHolder(holder: MediaPreviewViewHolder, position: Int) {
        elements.getOrNull(position)?.let {
            holder.bindData(it)
        }
        val item = holder.itemView
        // Scale follows the holder's current adapter position rather than the position argument;
        // for example, with the selection at 3, position 3 gets 1.0 and its neighbours get 0.7.
        if (holder.adapterPosition == currentPositionImageZoom) {
            item.scaleX = 1.0f
            item.scaleY = 1.0f
        } else {
            item.scaleX = 0.7f
            item.scaleY = 0.7f
        }
    }

    override fun onBindViewHolder(
        holder: MediaPreviewViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // RecyclerView calls this overload, and with no payloads the super call delegates to the
        // two-argument bind above.
        if (position == elements.size - 1) onLoadMoreItem?.invoke()

        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val option = payloads.iterator()
            while (option.hasNext()) {
                when (option.next()) {
                    PAYLOAD_ZOOM_IMAGE_PREVIEW ->
                        setImageZoomInPreview(
                            holder.itemView,
                            holder.adapterPosition,
                            currentPositionImageZoom,
                        )

                    PAYLOAD_UNZOOM_IMAGE_PREVIEW ->
                        setImageZoomOutPreview(
                            holder.itemView,
                            holder.adapterPosition,
                            oldPositionImageZoom,
                        )
                }
            }
            // Full rebind after the payloads, which reloads the thumbnail and sets the scale again
            // from currentPositionImageZoom.
            onBindViewHolder(holder, position)
        }
    }

    private fun onImageClicked(position: Int) {
        elements.getOrNull(position)?.let {
            onPreviewItemClicked?.invoke(it, position)
        }
    }

    /**
     * notifyItemChanged only schedules a rebind, so both fields are set before the payload binds
     * read them; setImageZoom(3, 2) shrinks item 2 to 0.7 and grows item 3 to 1.0.
     */
    fun setImageZoom(positionZoomImage: Int, oldPositionZoomImage: Int) {
        notifyItemChanged(oldPositionZoomImage, PAYLOAD_UNZOOM_IMAGE_PREVIEW)
        oldPositionImageZoom = oldPositionZoomImage
        notifyItemChanged(positionZoomImage, PAYLOAD_ZOOM_IMAGE_PREVIEW)
        currentPositionImageZoom = positionZoomImage
    }

    /**
     * Only the holder at the selected position is enlarged; any other holder given this payload
     * keeps its scale.
     */
    private fun setImageZoomInPreview(view: View, positionAdapter: Int, currentPositionZoom: Int) {
        if (positionAdapter == currentPositionZoom) {
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
    }

    private fun setImageZoomOutPreview(view: View, positionAdapter: Int, oldPositionZoom: Int) {
        if (positionAdapter == oldPositionZoom) {
            view.scaleX = 0.7f
            view.scaleY = 0.7f
        }
    }
}
