/*
 * Shows a list of materials as image previews in a RecyclerView and reports each tap through
 * onItemMultiSelected with the tapped item and its position. setData wraps each Material in a
 * MultiSelectItemInfo and rebinds the whole list. A full bind loads the image with Glide from the
 * item's bitmap, or else from a file path, and turns landscape images to portrait. updateView and
 * removeItem trigger partial rebinds through string payloads. The first stores an edited bitmap in
 * bitmapEdited, which all rows share, before reloading one row; the second clears the row's views
 * at once and removes the item 500 ms later on the main thread.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemMultiSelectPreviewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect.model.MultiSelectItemInfo
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class MultiImagePreviewAdapter : RecyclerView.Adapter<MultiImagePreviewAdapter.MultiSelectPreviewViewHolder>(),
    View.OnLongClickListener {
    var position = 0

    /**
     * Receives the tapped item and its adapter position; while this is null, taps do nothing.
     */
    var onItemMultiSelected: ((info: MultiSelectItemInfo, position: Int) -> Unit)? = null

    var widthItem = 120
    /**
     * Backing list whose indices match adapter positions; setData replaces it wholesale and
     * removeItem shrinks it.
     */
    private val listItem = mutableListOf<MultiSelectItemInfo>()

    /**
     * Last bitmap passed to updateView, read by the update payload for whichever row is refreshed
     * and kept until the next updateView call.
     */
    private var bitmapEdited: Bitmap? = null

    companion object {
        /**
         * Payload keys are matched by string equality in the payload onBindViewHolder to choose a
         * partial rebind instead of a full one.
         */
        const val PAYLOAD_UPDATE_VIEW = "payload_update_view"
        const val PAYLOAD_DELETE_ITEM = "payload_delete_item"
    }

    override fun onLongClick(p0: View?): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSelectPreviewViewHolder {
        val binding = ItemMultiSelectPreviewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        // Passing onItemClick routes a tap on a row's root to the adapter with that holder's
        // adapter position.
        return MultiSelectPreviewViewHolder(binding, ::onItemClick)
    }

    inner class MultiSelectPreviewViewHolder(
        private val binding: ItemMultiSelectPreviewBinding, val clickItemCb: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                adapterPosition.checkNoPosition(clickItemCb)
            }
        }


        fun bindData(multiSelectItemInfo: MultiSelectItemInfo): EraseSimpleTarget {
            // Marking the holder non-recyclable stops RecyclerView from reusing this view for
            // another position.
            setIsRecyclable(false)
            val pathMaterial = FileUtils.generatePathMaterial(multiSelectItemInfo.material)
            return loadImageIntoGImageView(multiSelectItemInfo, pathMaterial, multiSelectItemInfo.bitmap)
        }

        /**
         * A non-null bitmap is loaded in place of the file at pathMaterial and is also saved on
         * the item, so a later full bind passes it back here.
         */
        fun loadImageIntoGImageView(multiSelectItemInfo: MultiSelectItemInfo, pathMaterial: String?, bitmap: Bitmap? = null): EraseSimpleTarget {
            val binding = this.binding
            if (bitmap != null) {
                multiSelectItemInfo.bitmap = bitmap
            }
            // Glide's memory cache is bypassed for both reading and writing this result.
            return GlideApp.with(binding.imageMultiPreview).asBitmap().load(bitmap ?: pathMaterial).skipMemoryCache(true)
                .into(object : EraseSimpleTarget(1280, 1920) {
                    override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Landscape images are rotated to portrait
                        val scaledBitmap = if (resource.width > resource.height) {
                            val matrix = Matrix()
                            matrix.postRotate(90f)
                            val rotatedBitmap = Bitmap.createBitmap(
                                resource,
                                0,
                                0,
                                resource.width,
                                resource.height,
                                matrix,
                                true
                            )
                            // Check if the bitmap is different, then resource.recycle()
                            // else, keep the resource
                            if (rotatedBitmap != resource) {
                                resource.recycle()
                                multiSelectItemInfo.bitmap = rotatedBitmap
                                rotatedBitmap
                            } else {
                                resource
                            }
                        } else {
                            resource
                        }
                        binding.imageMultiPreview.scaleType = ImageView.ScaleType.CENTER_CROP
                        // The tag records which material the shown bitmap came from.
                        binding.imageMultiPreview.tag = multiSelectItemInfo.material
                        binding.imageMultiPreview.setImageBitmap(scaledBitmap)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                    }
                })
        }

        fun deleteItem() {
            // Empties the row's root layout so the row shows nothing during the removal delay,
            // before the item itself leaves the list.
            binding.multiSelectPreviewRoot.removeAllViews()
        }
    }

    override fun onBindViewHolder(holder: MultiSelectPreviewViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base call falls through to the two-argument onBindViewHolder for a
        // full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            when (payload) {
                PAYLOAD_UPDATE_VIEW -> {
                    val pathMaterial = FileUtils.generatePathMaterial(listItem[position].material)
                    // When bitmapEdited is null, the row reloads from the material's file path
                    // instead.
                    holder.loadImageIntoGImageView(listItem[position], pathMaterial, bitmapEdited)
                }

                PAYLOAD_DELETE_ITEM -> {
                    holder.deleteItem()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MultiSelectPreviewViewHolder, position: Int) {
        holder.bindData(listItem[position])
    }


    fun setData(elements: List<Material>) {
        listItem.clear()
        elements.forEachIndexed { index, material ->
            listItem.add(MultiSelectItemInfo(material, 1, index == 0))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = listItem.size

    /**
     * Returns the backing list itself, so changes made later by setData or removeItem show through
     * this reference.
     */
    val currentListItem: List<MultiSelectItemInfo>
        get() = listItem

    private fun onItemClick(position: Int) {
        onItemMultiSelected?.invoke(listItem[position], position)
    }

    fun setItemPosition(position: Int) {
        this.position = position
    }

    fun updateView(position: Int, bitmap: Bitmap?) {
        bitmapEdited = bitmap
        notifyItemChanged(position, PAYLOAD_UPDATE_VIEW)
    }

    /**
     * position must be a valid index at call time, or the lookup below throws.
     */
    fun removeItem(position: Int, cb: () -> Unit) {
        notifyItemChanged(position, PAYLOAD_DELETE_ITEM)
        val item = listItem[position]
        val handler = Handler(Looper.getMainLooper())
        // The item's current position is looked up when the delay ends. cb runs on
        // the main thread after the row is removed.
        handler.postDelayed({
            // Matching by identity handles shifted indices: removeItem(1) then removeItem(3)
            // within the delay removes index 1 first, and the item that was at 3 is then found at
            // 2. If setData replaced the list, index is -1, nothing is removed and cb still runs.
            val index = listItem.indexOfFirst { it === item }
            if (index >= 0) {
                listItem.removeAt(index)
                notifyItemRemoved(index)
            }
            cb()
        }, 500)
    }
}
