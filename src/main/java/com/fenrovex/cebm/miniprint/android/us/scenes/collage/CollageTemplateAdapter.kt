/*
 * Shows collage templates in a RecyclerView, drawing each template's slots as child views placed
 * by percentages of the item size. The adapter holds the template list, the chosen photos and a
 * TemplateAdapterMode. updateData and changeToColorMode replace the data and rebind every item.
 * changeRemoveIconVisible and selection changes send payloads, so onBindViewHolder with payloads
 * touches only the affected views. Full binds go either to PreviewItemViewHolder.bind, which fills
 * slots with photos through Glide, or to bindColorMode, which paints slots with flat colors. Item
 * taps and remove-icon taps are passed on to ICollageItemClickListener.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.signature.ObjectKey
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.LocaleHelper
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import java.io.File

/**
 * itemWidth is the pixel width of an item in OVERLAY mode only; the other modes read the width
 * from a dimen resource.
 */
class CollageTemplateAdapter(
    context: Context,
    private val itemClickListener: ICollageItemClickListener,
    private val itemWidth: Float = 0f
) : RecyclerView.Adapter<CollageTemplateAdapter.PreviewItemViewHolder>() {

    val mContext: Context = context
    var mListCollage: ArrayList<TemplateInfo> = arrayListOf()
    private var mSelectedImage: ArrayList<Material> = arrayListOf()
    private val colorsDefault = arrayListOf<Int>()
    /**
     * Adapter position whose item gets the highlight during a full bind in OVERLAY mode;
     * NO_POSITION means no item is highlighted.
     */
    private var mSelectedPos: Int = RecyclerView.NO_POSITION
    private var mOldSelectedPos: Int = RecyclerView.NO_POSITION
    private var mEnableTap = true
    /**
     * Read when holders are created, to pick the layout, and on every bind. Once it is
     * BASIC_COLOR, changeToColorMode and changeRemoveIconVisible ignore later calls, and only
     * updateData can change it again.
     */
    private var templateMode: TemplateAdapterMode = TemplateAdapterMode.NORMAL

    /**
     * Looks up the template at the adapter position and passes both to the listener; holders reach
     * this method through a function reference.
     */
    fun onClick(position: Int) = itemClickListener.onItemClicked(position, mListCollage[position])

    /**
     * Replaces the templates, photos, selection and mode, then rebinds every item. bind indexes
     * selectedImageList by slot number, so the list needs at least as many entries as the largest
     * template has slots.
     */
    fun updateData(listCollage: List<TemplateInfo>, selectedImageList: List<Material>,
                   selectedPos: Int = RecyclerView.NO_POSITION,
                   templateMode: TemplateAdapterMode = TemplateAdapterMode.NORMAL) {
        this.templateMode = templateMode
        mSelectedPos = selectedPos
        mListCollage = listCollage as ArrayList<TemplateInfo>
        mSelectedImage = selectedImageList as ArrayList<Material>
        notifyDataSetChanged()
    }

    fun changeToColorMode(listCollage: List<TemplateInfo>, colors: List<Int>) {
        // When color mode is already on, the new list and colors are ignored and the previous
        // colors stay.
        if (templateMode === TemplateAdapterMode.BASIC_COLOR) return

        templateMode = TemplateAdapterMode.BASIC_COLOR
        colorsDefault.clear()
        colorsDefault.addAll(colors)
        mListCollage = listCollage as ArrayList<TemplateInfo>
        notifyDataSetChanged()
    }

    /***
     * we support responsive for this collage item,
     * changeRemoveIconVisible() be designed to changed the status of the remove icon.
     * adapter will change between mode, detail by payloads and it action.*/
    fun changeRemoveIconVisible(templateMode: TemplateAdapterMode, startPos: Int, endPos: Int) {
        // Color-mode items have no remove icons, so the mode is left unchanged.
        if (this.templateMode === TemplateAdapterMode.BASIC_COLOR) return

        this.templateMode = templateMode
        // With this payload, each item only toggles its icons through bindIconRemove instead of
        // rebuilding its slots.
        notifyItemRangeChanged(0, mListCollage.size, TemplateAdapterPayloads.REMOVE_IC_VISIBLE)
    }

    private fun onTap(event: MotionEvent, position: Int) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (mEnableTap) {
                mEnableTap = false
                mOldSelectedPos = mSelectedPos
                notifyItemChanged(mOldSelectedPos, TemplateAdapterPayloads.UNSELECTED)
                mSelectedPos = position
                notifyItemChanged(position, TemplateAdapterPayloads.SELECTED)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!mEnableTap) {
                mEnableTap = true
                notifyItemChanged(mSelectedPos, TemplateAdapterPayloads.UNSELECTED)
                mSelectedPos = mOldSelectedPos
                notifyItemChanged(mSelectedPos, TemplateAdapterPayloads.SELECTED)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewItemViewHolder {
        // The layout is chosen from the mode at creation time, so a holder keeps the layout of the
        // mode it was created under.
        val view = if (templateMode === TemplateAdapterMode.OVERLAY)
            LayoutInflater.from(mContext).inflate(R.layout.item_collage_template_overlay, parent, false)
        else
            LayoutInflater.from(mContext).inflate(R.layout.item_collage_template, parent, false)
        // The remove callback gets the slot index within the template, not the adapter position.
        return PreviewItemViewHolder(view, ::onClick, { pos -> itemClickListener.onRemoveIconClicked(pos) }, itemWidth)
    }

    override fun getItemCount(): Int = mListCollage.size

    override fun onBindViewHolder(holder: PreviewItemViewHolder, position: Int) {
        if (templateMode === TemplateAdapterMode.BASIC_COLOR) {
            holder.bindColorMode(mListCollage[position], colorsDefault)
        } else {
            holder.bind(templateMode, mSelectedPos, mListCollage[position], mSelectedImage)
        }
    }

    override fun onBindViewHolder(holder: PreviewItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the item needs a full rebind, and the base class sends it to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // One item can have several payloads queued; they are applied in list order.
        for (payload in payloads) {
            when (payload) {
                TemplateAdapterPayloads.SELECTED -> holder.setSelectedState(true)
                TemplateAdapterPayloads.UNSELECTED -> holder.setSelectedState(false)
                TemplateAdapterPayloads.REMOVE_IC_VISIBLE -> holder.bindIconRemove(templateMode)
            }
        }
    }

    class PreviewItemViewHolder(
        view: View,
        onItemClick: (position: Int) -> Unit,
        private val onRemoveIconClick: (position: Int) -> Unit,
        private val itemWidth: Float = 0f
    ) : RecyclerView.ViewHolder(view) {

        private val mContainer: FrameLayout = view.findViewById(R.id.item_preview_collage_container)
        private val mContext = view.context
        private val removeIcons = arrayListOf<ImageView?>()

        init {
            // Slots are placed with left and top margins, so the item is kept left-to-right even
            // in right-to-left locales, which keeps the template geometry from being mirrored.
            if (LocaleHelper.isRTL) {
                itemView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            itemView.setOnClickListener {
                // The click reaches onItemClick only through checkNoPosition, and only when
                // CommonUtil.isAcceptClickButton() returns true.
                adapterPosition.checkNoPosition { if (CommonUtil.isAcceptClickButton()) onItemClick(it) }
            }
        }

        fun bind(templateMode: TemplateAdapterMode, selectedPos: Int, data: TemplateInfo,
                 selectedImageList: List<Material>) {
            // Holders are reused, so the previous template's slots and icons are cleared before
            // the new ones are built.
            mContainer.removeAllViews()
            removeIcons.clear()
            // OVERLAY uses the width passed to the adapter; the other modes round the dimen up to
            // whole pixels.
            val imgWidth = if (templateMode === TemplateAdapterMode.OVERLAY) itemWidth.toInt() else Math.ceil(mContext.resources.getDimension(R.dimen.collage_template_item_width).toDouble()).toInt()

            // item height keeps a 2:3 ratio to the width
            val imgHeight = Math.ceil((imgWidth.toFloat() * 3 / 2).toDouble()).toInt()

            for (i in data.mListTemplate!!.indices) {
                val image = data.mListTemplate!![i]
                // Slot coordinates are percentages of the item. With imgWidth 100 and imgHeight
                // 150, a slot at x 50, y 0 with width 50 and height 50 gets a left margin of 50, a
                // top margin of 0 and a size of 50 by 75, each value rounded up.
                val xReal = image.x / 100f * imgWidth
                val yReal = image.y / 100f * imgHeight
                val wReal = image.width / 100f * imgWidth
                val hReal = image.height / 100f * imgHeight

                val layout = FrameLayout(mContext)
                val params = FrameLayout.LayoutParams(
                    Math.ceil(wReal.toDouble()).toInt(), Math.ceil(hReal.toDouble()).toInt())
                params.setMargins(
                    Math.ceil(xReal.toDouble()).toInt(), Math.ceil(yReal.toDouble()).toInt(), 0, 0)
                layout.layoutParams = params
                var icRemove: ImageView? = null
                if (templateMode !== TemplateAdapterMode.OVERLAY) {
                    icRemove = ImageView(mContext)
                    removeIcons.add(icRemove)
                    val iconSize = mContext.resources.getDimension(R.dimen.collage_template_remove_icon_size).toInt()
                    val lParam = FrameLayout.LayoutParams(iconSize, iconSize)
                    lParam.gravity = Gravity.START or Gravity.TOP
                    // The icon is inset by a third of its size, so a 24-pixel icon gets an 8-pixel
                    // start margin and an 8-pixel top margin.
                    val margin = iconSize / 3
                    lParam.marginStart = margin
                    lParam.topMargin = margin
                    icRemove.layoutParams = lParam
                    icRemove.setOnClickListener { onRemoveIconClick(i) }
                }
                val imgSelected = ImageView(mContext)
                imgSelected.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imgSelected.scaleType = ImageView.ScaleType.CENTER_CROP
                // The photo is added before the icon, so the icon is drawn on top of it.
                layout.addView(imgSelected)
                if (icRemove != null) {
                    layout.addView(icRemove)
                }
                mContainer.addView(layout)

                // The photo for slot i is copied onto the template entry. A null entry leaves the
                // slot with the noimage drawable, and its icon gets no minus image.
                image.material = selectedImageList[i]

                if (image.material != null) {
                    val material = image.material as Material
                    processImage(material, imgSelected)
                    if (icRemove != null) {
                        icRemove.setImageResource(R.drawable.icon_common_minus)
                    }
                } else {
                    imgSelected.setImageResource(R.drawable.noimage)
                }
            }
            // During a full bind, only the overlay layout gets the selection highlight.
            if (templateMode === TemplateAdapterMode.OVERLAY) {
                setSelectedState(selectedPos == adapterPosition)
            }
            // Applies icon visibility for the current mode once every slot exists.
            bindIconRemove(templateMode)
        }

        fun bindIconRemove(templateMode: TemplateAdapterMode) {
            // Remove icons show only in NORMAL_EXPAND; every other mode hides them but keeps them
            // in the layout.
            removeIcons.forEach { icon ->
                icon?.visibility = if (templateMode === TemplateAdapterMode.NORMAL_EXPAND) View.VISIBLE else View.INVISIBLE
            }
        }

        fun setSelectedState(selected: Boolean) {
            // Looks up R.id.selectedBackground in the item's layout on every call.
            itemView.findViewById<View>(R.id.selectedBackground).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

        private fun processImage(material: Material, imageView: ImageView) {
            // Google Photos items prefer a copy in the cache directory named after the material
            // and fall back to the thumbnail. All other sources load from url, or from an empty
            // path when url is null.
            if (material.socialType != SocialPhotoManager.Type.GOOGLE_PHOTO.number) {
                loadImageIntoIvPhotoEditing(material.url ?: "", imageView)
            } else {
                val googleLocalPath = StringBuilder().append(mContext.cacheDir?.absolutePath)
                    .append(File.separator).append(material.name).toString()
                if (File(googleLocalPath).exists()) {
                    loadImageIntoIvPhotoEditing(googleLocalPath, imageView)
                } else {
                    loadImageIntoIvPhotoEditing(material.thumbnail ?: "", imageView)
                }
            }
        }

        private fun loadImageIntoIvPhotoEditing(path: String, imageView: ImageView) {
            // The memory cache is skipped, so each bind decodes the image again, from Glide's disk
            // cache or from the source.
            var request = GlideApp.with(mContext)
                .asBitmap().load(path)
                .placeholder(R.drawable.noimage)
                .error(R.drawable.noimage)
                .override(imageView.width, imageView.height)
                .skipMemoryCache(true)

            // For a local file, the signature ties the disk-cache entry to the file's modification
            // time, so a changed file at the same path is reloaded. For a path with no file,
            // lastModified returns 0 and the key stays the same.
            if (!TextUtils.isEmpty(path)) {
                request = request.signature(ObjectKey(File(path).lastModified()))
            }
            request.into(imageView)
        }

        fun bindColorMode(data: TemplateInfo, @ColorInt colors: List<Int>) {
            // With fewer than two colors, the holder keeps its previous views.
            if (colors.size < 2) return

            mContainer.removeAllViews()

            // Here the height comes from its own dimen, not from the 2:3 rule used in bind.
            val imgHeight = Math.ceil(mContext.resources.getDimension(R.dimen.collage_template_item_height).toDouble()).toFloat()
            val imgWidth = Math.ceil(mContext.resources.getDimension(R.dimen.collage_template_item_width).toDouble()).toFloat()
            for (i in data.mListTemplate!!.indices) {
                val image = data.mListTemplate!![i]
                val xReal = image.x / 100f * imgWidth
                val yReal = image.y / 100f * imgHeight
                val wReal = image.width / 100f * imgWidth
                val hReal = image.height / 100f * imgHeight

                val layout = FrameLayout(mContext)
                val params = FrameLayout.LayoutParams(Math.ceil(wReal.toDouble()).toInt(),
                    Math.ceil(hReal.toDouble()).toInt())
                params.setMargins(Math.ceil(xReal.toDouble()).toInt(), Math.ceil(yReal.toDouble()).toInt(), 0, 0)
                layout.layoutParams = params
                // colors is indexed by slot number, so it needs an entry for each slot of every
                // template shown.
                layout.setBackgroundColor(colors[i])
                mContainer.addView(layout)
            }
        }
    }

    /**
     * onItemClicked gets the adapter position and its template; onRemoveIconClicked gets a slot
     * index inside a template.
     */
    interface ICollageItemClickListener {
        fun onItemClicked(position: Int, data: TemplateInfo)

        fun onRemoveIconClicked(pos: Int)
    }
}
