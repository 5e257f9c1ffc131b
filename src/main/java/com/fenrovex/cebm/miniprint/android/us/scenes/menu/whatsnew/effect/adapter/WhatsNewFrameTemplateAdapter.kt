/*
 * Lists frame templates in a RecyclerView, drawing each frame with Glide and placing one
 * user-chosen photo behind it in every row. The adapter keeps the frame list, a selected position,
 * a FrameTemplateMode that picks which of two preview image views a row uses, and one ImageInfo
 * shared by all rows that holds the photo path and, once rotated, its bitmap. A full bind draws
 * the frame and then the photo. Later changes go through payload rebinds that clear and re-add the
 * photo view, toggle the selection background or set the row's elevation. setData and
 * setLayoutTemplateMode do not notify, so callers must refresh the list after them.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemWhatNewFrameTemplateBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.model.ImageInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.FrameTemplateMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewFrameTemplateAdapterPayloads
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.context
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf

class WhatsNewFrameTemplateAdapter : RecyclerView.Adapter<WhatsNewFrameTemplateAdapter.FrameViewHolder>() {

    companion object {
        /**
         * These payloads are private, so only this adapter posts them. SELECTED and UNSELECTED
         * come from WhatsNewFrameTemplateAdapterPayloads so outside callers can post them.
         */
        private const val PAYLOAD_SET_SHADOW_IMAGE = "payload_set_shadow_image"
        private const val PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT = "payload_update_select_image_layout"
    }

    /**
     * Called with the tapped frame and its adapter position. While it is null, taps do nothing.
     */
    var onItemWhatsNewFrameSelected: ((FrameInfo, Int) -> Unit)? = null

    private val whatsNewFrameTemplates = mutableListOf<FrameInfo>()
    /**
     * -1 matches no row position, so no row counts as selected until it is set. bindData reads it,
     * and setShadowImage overwrites it.
     */
    private var selectedPositionPreview = -1

    private var templateMode = FrameTemplateMode.NORMAL
    /**
     * A single instance is passed to every holder, so all rows show the same photo and share the
     * rotated bitmap cached in it.
     */
    private var imageInfo = ImageInfo(null, null)
    private var socialType: Int? = 0
    /**
     * Holds the last value from setShadowImage and is applied only when a shadow payload is
     * handled.
     */
    private var isShowShadow = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val view = ItemWhatNewFrameTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The holder reports only a position, and onItemClick resolves the FrameInfo from the
        // current list.
        return FrameViewHolder(view, ::onItemClick)
    }

    /**
     * Posts no notification. The path is replaced and the cached bitmap cleared so a rotation of
     * the previous photo is not reused.
     */
    fun setLayoutTemplateMode(mode: FrameTemplateMode, selectedPosition: Int, material: Material?) {
        templateMode = mode
        selectedPositionPreview = selectedPosition
        imageInfo.path = getPathImageFromMaterial(material)
        imageInfo.bitmap = null
    }

    /**
     * A null material gives a null path, which makes bindDataLayoutViewFromPath drop the photo
     * view instead of loading one.
     */
    private fun getPathImageFromMaterial(material: Material?): String? {
       return material?.let {
            FileUtils.generatePathMaterial(it)
        }
    }

    override fun getItemCount(): Int {
        return whatsNewFrameTemplates.size
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        // A position outside the list returns without binding, leaving the holder's old content.
        val item = whatsNewFrameTemplates.getOrNull(position) ?: return
        // Passes the row position and the adapter's selected position so bindData can compare
        // them.
        holder.bindData(item, templateMode, position, selectedPositionPreview)
        holder.bindDataLayoutViewFromPath(imageInfo, templateMode)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payloads the base class calls the two-argument onBindViewHolder, which does
            // a full bind.
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // RecyclerView may merge several payloads into one call. Each is handled in list order.
        payloads.forEach { payload ->
            // Clear layout view temp image view before the image is bound again
            if (payload == PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT || payload == PAYLOAD_SET_SHADOW_IMAGE) {
                holder.clearViewTempImageView(templateMode)
            }

            when (payload) {
                PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT -> {
                    holder.bindDataLayoutViewFromPath(imageInfo, templateMode)
                }
                PAYLOAD_SET_SHADOW_IMAGE -> {
                    holder.bindDataLayoutViewFromPath(imageInfo, templateMode)
                    // The shadow is set after the photo is rebound.
                    holder.setShadow(isShowShadow)
                }
                WhatsNewFrameTemplateAdapterPayloads.SELECTED -> {
                    holder.setSelectedState(true)
                }
                WhatsNewFrameTemplateAdapterPayloads.UNSELECTED -> {
                    holder.setSelectedState(false)
                }
                else -> Unit
            }
        }
    }

    /**
     * The elements are copied into the internal list, so later changes to the caller's list do not
     * affect the adapter. No notification is posted.
     */
    fun setData(elements: List<FrameInfo>) {
        whatsNewFrameTemplates.clear()
        whatsNewFrameTemplates.addAll(elements)
    }

    fun updateSelectImage(material: Material?) {
        imageInfo.path = getPathImageFromMaterial(material)
        // Clearing the cached bitmap forces the new photo to be loaded from its path and rotated
        // again if needed.
        imageInfo.bitmap = null
        socialType = material?.socialType
        val size = whatsNewFrameTemplates.size
        // update all view
        for (position in 0 until size) {
            // The payload avoids a full bind, so frame images, which skip Glide's caches, are not
            // reloaded.
            notifyItemChanged(position, PAYLOAD_UPDATE_IMAGE_SELECT_LAYOUT)
        }
    }

    /**
     * Only the given row is notified. Other rows pick up the new selected position on their next
     * full bind.
     */
    fun setShadowImage(position: Int, isShow: Boolean) {
        selectedPositionPreview = position
        isShowShadow = isShow
        notifyItemChanged(position, PAYLOAD_SET_SHADOW_IMAGE)
    }

    /**
     * Returns null when the position is outside the list.
     */
    fun getFrameUrl(position: Int): String? {
        return whatsNewFrameTemplates.getOrNull(position)?.actualPath
    }

    private fun onItemClick(position: Int) {
        onItemWhatsNewFrameSelected?.invoke(whatsNewFrameTemplates[position], position)
    }

    class FrameViewHolder(
        private val binding: ItemWhatNewFrameTemplateBinding,
        clickItemCb: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created on first use and reused for the holder's lifetime. It is the photo view that is
         * moved in and out of the preview's parent.
         */
        private val imageViewItem by lazy {
            ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it reflects moves made since the row
                // was bound.
                adapterPosition.checkNoPosition(clickItemCb)
            }
        }

        /**
         * In OVERLAY mode selection is shown by the background view. In the other mode it is shown
         * by raising translationZ once the frame loads.
         */
        fun bindData(frameInfo: FrameInfo, templateMode: FrameTemplateMode, selectedPos: Int, currentSelectPos: Int) = with(binding) {
            if (templateMode == FrameTemplateMode.OVERLAY) {
                setSelectedState(selectedPos == currentSelectPos)
            }
            // Disk and memory caching are off, so every bind fetches actualPath again.
            GlideApp.with(context).load(frameInfo.actualPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_no_image)
                .listener(object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        if (templateMode == FrameTemplateMode.OVERLAY) {
                            // On failure CENTER_INSIDE keeps the error drawable from being
                            // stretched to the preview's shape.
                            itemPreviewWhatNewFrameOverlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        } else {
                            itemPreviewWhatNewFrame.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                        // Returning false lets Glide still put the error drawable into the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        if (templateMode == FrameTemplateMode.OVERLAY) {
                            // FIT_XY stretches the frame over the whole preview.
                            itemPreviewWhatNewFrameOverlay.scaleType = ImageView.ScaleType.FIT_XY
                            // A transparent background keeps the photo behind the overlay frame
                            // visible.
                            layoutWhatNewFrame.setBackgroundColor(Color.TRANSPARENT)
                        } else {
                            itemPreviewWhatNewFrame.scaleType = ImageView.ScaleType.FIT_XY
                            layoutWhatNewFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.collage_template_default_first_color))
                            if (selectedPos == currentSelectPos) {
                                // The selected row is lifted by the padding dimension. If
                                // ContextUtils.context is null, the elevation falls back to 0.
                                layoutWhatNewFrame.translationZ = ContextUtils.context?.resources?.getDimension(
                                    R.dimen.what_new_template_item_padding_horizontal) ?: 0f
                            } else {
                                layoutWhatNewFrame.translationZ = 0f
                            }
                        }
                        return false
                    }
                })
                .into(if (templateMode == FrameTemplateMode.OVERLAY) itemPreviewWhatNewFrameOverlay else itemPreviewWhatNewFrame)
        }

        /**
         * Places the photo the same way as bindDataLayoutViewFromPath, but loads a Bitmap it is
         * given directly, with no rotation or stale-result check.
         */
        fun bindDataLayoutView(bitmap: Bitmap, templateMode: FrameTemplateMode) = with(binding) {
            GlideApp.with(context).load(bitmap)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .skipMemoryCache(true).into(imageViewItem)
            // A view can have only one parent, so it is detached before addView to avoid an
            // IllegalStateException.
            imageViewItem.removeSelf()
            val layoutContainerView = (if (templateMode == FrameTemplateMode.OVERLAY) itemPreviewWhatNewFrameOverlay.parent
            else itemPreviewWhatNewFrame.parent) as? ViewGroup
            // Index 0 is drawn first, so the photo sits beneath the frame preview.
            layoutContainerView?.addView(imageViewItem, 0)
        }

        fun bindDataLayoutViewFromPath(imageInfo: ImageInfo, templateMode: FrameTemplateMode) = with(binding) {
            val layoutContainerView = (if (templateMode == FrameTemplateMode.OVERLAY) itemPreviewWhatNewFrameOverlay.parent
                else itemPreviewWhatNewFrame.parent) as? ViewGroup
            // With no photo, the first child is removed only when more than one child exists, so a
            // lone child is never removed.
            if (imageInfo.path == null) {
                if ((layoutContainerView?.childCount ?: 0) > 1) {
                    layoutContainerView?.removeViewAt(0)
                }
            } else {
                // Captured so a late result can be compared with the shared path once the load
                // finishes.
                val requestedPath = imageInfo.path
                GlideApp.with(context).asBitmap()
                    .load(imageInfo.bitmap ?: imageInfo.path)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .skipMemoryCache(true)
                    .into(object : EraseSimpleTarget(1280, 1920) {

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onErasedResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // A result for an earlier selection no longer applies.
                            if (imageInfo.path != requestedPath) return
                            var bitmapResource = resource
                            // Another row has already cached a rotated bitmap, so it is shown
                            // directly and the loaded resource is not used.
                            if (imageInfo.bitmap != null) {
                                imageViewItem.scaleType = ImageView.ScaleType.CENTER_CROP
                                imageViewItem.setImageBitmap(imageInfo.bitmap)
                            } else {
                                // Landscape images are rotated to portrait and the result is cached
                                if (bitmapResource.width > bitmapResource.height) {
                                    // For example, a 1920×1280 result rotated by 90 degrees
                                    // becomes 1280×1920, so a landscape photo fills a portrait
                                    // frame.
                                    val matrix = Matrix().apply {
                                        postRotate(90f)
                                    }

                                    val rotateBitmap = Bitmap.createBitmap(
                                        bitmapResource, 0, 0, bitmapResource.width, bitmapResource.height, matrix, true
                                    )
                                    // The original is recycled and the copy cached only when
                                    // createBitmap returned a distinct bitmap.
                                    if (rotateBitmap != bitmapResource) {
                                        bitmapResource.recycle()
                                        bitmapResource = rotateBitmap
                                        // Stored in the shared ImageInfo so rows bound later load
                                        // it instead of rotating again.
                                        imageInfo.bitmap = bitmapResource
                                    }
                                }
                                imageViewItem.scaleType = ImageView.ScaleType.CENTER_CROP
                                imageViewItem.setImageBitmap(bitmapResource)
                            }
                        }


                    })
                // The photo view is placed right away, before the asynchronous load finishes.
                imageViewItem.removeSelf()
                layoutContainerView?.addView(imageViewItem, 0)
            }
        }

        /**
         * Detaches the photo view first. If the container still has more than one child, its first
         * child is removed as well.
         */
        fun clearViewTempImageView(templateMode: FrameTemplateMode) = with(binding) {
            imageViewItem.removeSelf()
            val layoutContainerView = (if (templateMode == FrameTemplateMode.OVERLAY) itemPreviewWhatNewFrameOverlay.parent
            else itemPreviewWhatNewFrame.parent) as? ViewGroup
            if ((layoutContainerView?.childCount ?: 0) > 1) {
                layoutContainerView?.removeViewAt(0)
            }
        }

        fun setSelectedState(selected: Boolean) = with(binding) {
            // GONE rather than INVISIBLE, so the unselected background takes no layout space.
            selectedBackgroundWhatNewFrame.visibility = if (selected) View.VISIBLE else View.GONE
        }

        fun setShadow(isShow: Boolean) {
            if (isShow) {
                // Uses the same elevation rule as bindData for the selected row: the padding
                // dimension, or 0 when ContextUtils.context is null.
                binding.layoutWhatNewFrame.translationZ = ContextUtils.context?.resources?.getDimension(
                    R.dimen.what_new_template_item_padding_horizontal) ?: 0f
            } else {
                binding.layoutWhatNewFrame.translationZ = 0f
            }
        }
    }
}
