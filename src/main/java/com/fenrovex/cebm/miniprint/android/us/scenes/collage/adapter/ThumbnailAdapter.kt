/*
 * Displays a reorderable strip of photo thumbnails through ListAdapter. Each item wraps a Material
 * together with its position and a zoom flag. The DiffUtil callback treats items as the same when
 * both socialId and position match; when only isZoomIn differs, it sends a payload so the holder
 * just toggles the remove button. Drag-and-drop arrives through the ItemTouchHelperContract
 * methods: onRowMoved reorders a copy of the current list and resubmits it, and onRowSelected and
 * onRowClear scale the held row and report through onRecyclerViewAction. Glide loads each image
 * from a path built from its material.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemThumbnailBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideRequest
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.downUntil
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible

import java.io.File
import java.util.Collections

class ThumbnailAdapter(
    context: Context,
    private val onUpdateDataByDragging: () -> Unit,
    private val onRecyclerViewAction: (isAction: Boolean) -> Unit,
    private val onRemoveItemClick: (position: Int) -> Unit,
    private val safetyClickListener: SafetyClickListener,
    comparator: DiffUtil.ItemCallback<ZoomableMaterial> = MATERIAL_COMPARATOR
) :
    ListAdapter<ThumbnailAdapter.ZoomableMaterial, ThumbnailAdapter.ThumbnailItemViewHolder>(comparator),
    ItemMoveCallback.ItemTouchHelperContract {
    private var mContext: Context

    init {
        mContext = context
    }

    companion object {
        private const val PAYLOAD_ZOOM_IN = "PAYLOAD_ZOOM_IN"

        /**
         * Contents compare only isZoomIn, so a change to any other Material field on an otherwise
         * identical item does not trigger a rebind.
         */
        val MATERIAL_COMPARATOR = object : DiffUtil.ItemCallback<ZoomableMaterial>() {
            override fun areItemsTheSame(
                oldItem: ZoomableMaterial,
                newItem: ZoomableMaterial
            ): Boolean = newItem.socialId == oldItem.socialId && newItem.position == oldItem.position

            override fun areContentsTheSame(
                oldItem: ZoomableMaterial,
                newItem: ZoomableMaterial
            ): Boolean = oldItem.isZoomIn == newItem.isZoomIn

            // A zoom change yields PAYLOAD_ZOOM_IN, which the payload bind handles by showing or
            // hiding the remove button instead of reloading the image.
            override fun getChangePayload(oldItem: ZoomableMaterial, newItem: ZoomableMaterial): Any? {
                return if (oldItem.isZoomIn != newItem.isZoomIn) {
                    PAYLOAD_ZOOM_IN
                } else {
                    super.getChangePayload(oldItem, newItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailItemViewHolder {
        val binding = ItemThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThumbnailItemViewHolder(binding)
    }

    /**
     * After either the full bind or the payload handling, the remove and touch listeners below are
     * attached again, so they are set on every bind.
     */
    override fun onBindViewHolder(holder: ThumbnailItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    PAYLOAD_ZOOM_IN -> {
                        holder.checkRemoveButtonVisible(getItem(position))
                    }
                }
            }
        }

        with(holder) {
            with(itemView) {
                // The remove tap is routed through safetyClickListener before onRemoveItemClick
                // receives the holder's current binding position.
                safetyClickListener.setViewClickListener(ivThumbnailRemove) {
                    // remove item at bindingAdapterPosition, unless the item is already leaving
                    bindingAdapterPosition.checkNoPosition(onRemoveItemClick)
                }
                // Reports the start and end of a press to onRecyclerViewAction. Returning true
                // consumes every touch event on the item.
                setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> onRecyclerViewAction(true)
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onRecyclerViewAction(false)
                    }
                    true
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ThumbnailItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * AsyncListDiffer ignores a submission that is the same instance as its current list. Copying
     * makes every call diff against the current contents.
     */
    override fun submitList(list: List<ZoomableMaterial>?) {
        super.submitList(list?.let { ArrayList(list) })
    }

    inner class ThumbnailItemViewHolder(private val binding: ItemThumbnailBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val thumbnail = binding.ivThumbnailPhoto
        val ivThumbnailRemove = binding.ivThumbnailRemove

        /**
         * A null item leaves the holder's views as they were.
         */
        fun bind(thumbnailImage: ZoomableMaterial?) {
            thumbnailImage?.let {
                checkRemoveButtonVisible(it)
                processImage(it, thumbnail)
            }
        }

        fun checkRemoveButtonVisible(thumbnailImage: ZoomableMaterial) {
            if (thumbnailImage.isZoomIn) {
                binding.ivThumbnailRemove.visible()
            } else {
                binding.ivThumbnailRemove.gone()
            }
        }

        private fun processImage(thumbnailImage: ZoomableMaterial, thumbnail: ImageView) {
            val path = FileUtils.generatePathMaterial(thumbnailImage)
            loadImageIntoThumbnail(path, thumbnail)
        }

        /**
         * The memory cache is skipped. For a non-empty path, the file's last-modified time becomes
         * the Glide signature, so a file rewritten at the same path gets a new cache key and loads
         * fresh.
         */
        private fun loadImageIntoThumbnail(path: String?, thumbnail: ImageView) {
            val request: GlideRequest<Bitmap> = GlideApp.with(mContext).asBitmap()
                .load(path)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .skipMemoryCache(true)
            (if (!TextUtils.isEmpty(path)) {
                request.signature(ObjectKey(File(path).lastModified()))
            } else {
                request
            })
                .into(thumbnail)
        }
    }

    /**
     * Copies the listed Material fields into a new instance and adds two things: the list
     * position, which also forms part of item identity in the comparator, and a mutable zoom flag
     * read by checkRemoveButtonVisible.
     */
    class ZoomableMaterial(material: Material, val position: Int) : Material(
        material.socialType, material.fileType, material.socialId, material.name,
        material.parentId, material.thumbnail, material.url, material.createdTime,
        material.createdDate, material.folderType
    ) {
        var isZoomIn: Boolean = false
    }

    /**
     * Moves an item by swapping it step by step toward toPos, shifting the items in between by
     * one. Moving from 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), giving [A,C,D,B]. The other
     * branch swaps each index from downUntil with its left neighbour.
     */
    override fun onRowMoved(fromPos: Int, toPos: Int) {
        onRecyclerViewAction(true)
        val tempList = currentList.toMutableList()
        if (fromPos < toPos) {
            for (i in fromPos until toPos) {
                Collections.swap(tempList, i, i + 1)
            }
        } else {
            for (i in fromPos.downUntil(toPos)) {
                Collections.swap(tempList, i, i - 1)
            }
        }
        // The reordered copy is resubmitted so the diff animates the move. The position value
        // stored inside each item is left unchanged.
        submitList(tempList)
    }

    override fun onRowSelected(viewHolder: RecyclerView.ViewHolder) {
        onRecyclerViewAction(true)
        // The held row is drawn 20% larger while dragged. onRowClear restores scale 1 and only
        // then calls onUpdateDataByDragging, after the last onRowMoved has been submitted.
        viewHolder.itemView.scaleX = 1.2f
        viewHolder.itemView.scaleY = 1.2f
    }

    override fun onRowClear(viewHolder: RecyclerView.ViewHolder) {
        onRecyclerViewAction(false)
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
        onUpdateDataByDragging()
    }
}
