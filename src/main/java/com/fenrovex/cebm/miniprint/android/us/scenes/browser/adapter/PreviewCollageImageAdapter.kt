/*
 * Shows collage templates as small previews, each filled with the user's selected photos, and
 * tracks one selected template. A touch-down highlights the pressed item at once, and an up or
 * cancel restores the previous highlight. The click that follows then commits the selection
 * through onClick and reports the template to onItemClick. Selection changes are sent as payload
 * notifications, so only the highlight state is rebound, while full binds rebuild the cell images
 * and the frame outline. Photos are loaded through Glide, using a cached local copy for cloud
 * sources when one exists.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideRequest
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageSelectionViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.FrameIndicatorView
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import java.io.File
import kotlin.math.ceil
import kotlin.math.floor

class PreviewCollageImageAdapter(context: Context, private val onItemClick: (TemplateInfo) -> Unit) : RecyclerView.Adapter<PreviewCollageImageAdapter.PreviewItemViewHolder>() {

    val mContext = context
    private var mListCollage = ArrayList<TemplateInfo>()
    private var mSelectedImage = ArrayList<Material>()
    /**
     * -1 means nothing is selected; mOldSelectedPos keeps the selection to restore when a press
     * ends.
     */
    private var mSelectedPos = -1
    private var mOldSelectedPos = -1
    /**
     * A handled ACTION_DOWN sets this to false, so the matching up or cancel restores the earlier
     * selection only once.
     */
    private var mEnableTap = true

    fun updateData(listCollage: MutableList<TemplateInfo>, selectedImageList: MutableList<Material>) {
        mSelectedPos = -1
        // The casts require ArrayList instances or they throw ClassCastException, and the lists
        // are kept by reference rather than copied.
        mListCollage = listCollage as ArrayList<TemplateInfo>
        mSelectedImage = selectedImageList as ArrayList<Material>
        notifyDataSetChanged()
    }

    fun onClick(position: Int) {
        // -1 is RecyclerView.NO_POSITION, which adapterPosition returns when the holder is not
        // bound to an item.
        if (position != -1) {
            // Both the old row and the new row are notified with a payload, so only their selected
            // state is refreshed.
            notifyItemChanged(mSelectedPos, true)
            mSelectedPos = position
            notifyItemChanged(mSelectedPos, true)
            onItemClick(mListCollage[position])
        }
    }

    private fun onTap(event: MotionEvent, position: Int) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!mEnableTap) return
                mEnableTap = false
                mOldSelectedPos = mSelectedPos
                notifyItemChanged(mOldSelectedPos, true)
                mSelectedPos = position
                notifyItemChanged(mSelectedPos, true)
            }
            // Restores the selection saved at press time; a real click afterwards sets the final
            // selection through onClick.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!mEnableTap) {
                    mEnableTap = true
                    notifyItemChanged(mSelectedPos, true)
                    mSelectedPos = mOldSelectedPos
                    notifyItemChanged(mSelectedPos, true)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_preview_collage, parent, false)
        return PreviewItemViewHolder(view, this::onClick, this::onTap)
    }

    override fun getItemCount() = mListCollage.size

    override fun onBindViewHolder(holder: PreviewItemViewHolder, position: Int) {
        holder.bind(mSelectedPos, mListCollage[position],mSelectedImage)
    }

    override fun onBindViewHolder(holder: PreviewItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any payload means only the selection changed, so the images are not rebuilt; an empty
        // list falls back to a full bind.
        if (payloads?.isNotEmpty()!!) {
            holder?.setState(mSelectedPos)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class PreviewItemViewHolder(view: View, onItemClick: (Int) -> Unit, onTap: (MotionEvent, Int) -> Unit) : RecyclerView.ViewHolder(view) {

        private val mContainer = view.findViewById<RelativeLayout>(R.id.item_preview_collage_container)
        private val mContext = view.context
        private val mFrameIndicatorView = view.findViewById<FrameIndicatorView>(R.id.frameIndicator)

        init {
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            itemView.setOnTouchListener { _, event ->
                onTap(event, adapterPosition)
                false
            }
            itemView.setOnClickListener {
                if (CommonUtil.isAcceptClickButton()) {
                    onItemClick(adapterPosition)
                }
            }
        }

        fun bind(selectedPos: Int, data: TemplateInfo, selectedImageList: MutableList<Material>) {
            mContainer.removeAllViews()
            val itemWidth = mContext.resources.getDimension(R.dimen.width_image_item).toInt()
            val stroke = mContext.resources.getDimension(R.dimen.collage_resize_frame_indicator_stroke_width_preview).toInt()
            // Cells are laid out within the item size minus one stroke width in each direction.
            val width = itemWidth - stroke
            val itemHeight = mContext.resources.getDimension(R.dimen.height_image_item).toInt()
            val height = itemHeight - stroke
            mFrameIndicatorView.setColorAndSizeLine(ContextCompat.getColor(itemView.context,R.color.collager_temp_preview_color_line), itemView.context.resources.getDimension(R.dimen.collage_resize_frame_indicator_stroke_width_preview))
            val listData = ArrayList<CollageSelectionViewData>()
            for (i in data.mListTemplate!!.indices) {
                val item = data.mListTemplate!![i]
                // Template cell coordinates are percentages; for example, x 50 with a width of 200
                // gives 100 px.
                val x = item.x / 100.0f * width
                val y = item.y / 100.0f * height
                val w = item.width / 100.0f * width
                val h = item.height / 100.0f * height
                val img = ImageView(mContext)
                // Size is rounded up and position rounded down, so neighbouring cells meet or
                // overlap instead of leaving a gap.
                val params = RelativeLayout.LayoutParams(ceil(w.toDouble()).toInt(), ceil(h.toDouble()).toInt())
                params.setMargins(floor(x.toDouble()).toInt(), floor(y.toDouble()).toInt(), 0, 0)
                img.layoutParams = params
                img.scaleType = ImageView.ScaleType.CENTER_CROP
                // Photos are matched to cells by index, so the selection list needs at least as
                // many entries as the template has cells; each photo is also written into its
                // template item.
                item.material = selectedImageList[i]
                val mat = item.material
                mat?.run {
                    processImage(this, img)
                } ?: img.setImageResource(R.drawable.noimage)

                img.invalidate()
                mContainer.addView(img)
                // The unrounded rectangles are passed to the frame indicator, so its lines follow
                // the same cells.
                listData.add(CollageSelectionViewData(x, y, w, h))
            }
            mFrameIndicatorView.setCells(listData)
            mFrameIndicatorView.updateFrameCell()
            setState(selectedPos)
        }

        fun setState(selectedPos: Int) {
            itemView.isSelected = selectedPos == adapterPosition
        }

        // Cloud photos use the cached copy if present, otherwise their thumbnail
        private fun processImage(it: Material, imgView: ImageView) {
            if (it.socialType == SocialPhotoManager.Type.GOOGLEDRIVE.number || it.socialType == SocialPhotoManager.Type.GOOGLE_PHOTO.number || it.socialType == SocialPhotoManager.Type.DROPBOX.number) {
                // The cached copy is looked up in the app cache directory under the material's
                // name.
                val filePath = mContext.cacheDir?.absolutePath + File.separator + it.name
                val file = File(filePath)
                if (file.exists()) {
                    loadImageIntoIvPhotoEditing(filePath, imgView)
                } else {
                    loadImageIntoIvPhotoEditing(it.thumbnail, imgView)
                }
            } else {
                loadImageIntoIvPhotoEditing(it.url, imgView)
            }
        }

        private fun loadImageIntoIvPhotoEditing(path: String?, imgView: ImageView) {
            val builder: GlideRequest<Bitmap> = GlideApp.with(mContext)
                    .asBitmap()
                    .load(path)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .override(imgView.width / 100, imgView.height / 100)
                    .skipMemoryCache(true)
            // Keying on the file's modification time makes Glide reload a local file when it
            // changes; for a URL or a missing file, lastModified is 0, so the key stays fixed.
            val request = if (!TextUtils.isEmpty(path)) {
                val file = File(path ?: "")
                builder.signature(ObjectKey(file.lastModified()))
            } else {
                builder
            }
            request.into(imgView)
        }
    }
}
