package com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener

/**
 * This adapter use to display list of folder in the device.
 *
 * @param onItemClick call back function to handle event user click item in the list.
 * @param safetyClickListener helper use to control click time and prevent click too fast.
 * @param comparator helper use to compare object, detect duplication and no-need to modify UI.
 */
class MaterialFolderAdapter(
    private val onItemClick: (Material) -> Unit,
    private val safetyClickListener: SafetyClickListener,
    comparator: DiffUtil.ItemCallback<Material> = MATERIAL_COMPARATOR
) : PagedListAdapter<Material, MaterialFolderAdapter.ViewHolder>(comparator) {

    /**
     * socialId alone decides identity. Contents also compare socialType, fileType, parentId,
     * name, thumbnail and folderType, so a change in any of them rebinds a row.
     */
    companion object {
        val MATERIAL_COMPARATOR: DiffUtil.ItemCallback<Material> = object : DiffUtil.ItemCallback<Material>() {

            override fun areItemsTheSame(oldItem: Material, newItem: Material): Boolean {
                return TextUtils.equals(oldItem.socialId, newItem.socialId)
            }

            override fun areContentsTheSame(oldItem: Material, newItem: Material): Boolean {
                return (oldItem.socialType == newItem.socialType
                        && oldItem.fileType == newItem.fileType
                        && TextUtils.equals(oldItem.socialId, newItem.socialId)
                        && TextUtils.equals(oldItem.parentId, newItem.parentId)
                        && TextUtils.equals(oldItem.name, newItem.name)
                        && oldItem.thumbnail == newItem.thumbnail
                        && oldItem.folderType == newItem.folderType)
            }
        }
    }

    /**
     * ViewHolder use to hold view of the album item.
     *
     * @property view this root of view item.
     */
    class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder from folder_view, the same layout FolderAdapter inflates.
         */
        val imageView: ImageView = view.findViewById(R.id.folder_image_view)
        var textView: TextView = view.findViewById(R.id.folder_text_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.folder_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Init context use to get resource and string.
     */
    val context: PhotoPrinterApplication = PhotoPrinterApplication.getInstance()
    val locationHelper: CanonLocationHelper = CanonLocationHelper.getInstances(context)
    /**
     * A helper function to get translated string.
     *
     * @param stringId source id String.
     * @return translated string.
     */
    private fun getTranslatedString(@StringRes stringId: Int): String {
        return locationHelper.getLocalizedString(stringId)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A paged list gives null for a position whose data is not loaded yet. Such a row is
        // cleared here.
        val folder = getItem(position)
        if (folder == null) {
            GlideApp.with(holder.itemView).clear(holder.imageView)
            holder.imageView.setImageDrawable(null)
            holder.textView.text = ""
            holder.view.tag = null
            holder.view.setOnClickListener(null)
            return
        }

        // Only this exact, case-sensitive name is swapped for the localized title.
        if (folder.name == "All Photos")
            holder.textView.text = getTranslatedString(R.string.albumScreenAllPhotosTitle)
        else
            holder.textView.text = folder.name

        // Types 8, 9, 4 and 5 load the thumbnail, with the folder icon on error. Other types get
        // the folder icon at once.
        when (folder.folderType) {
            Material.FOLDER_GOOGLE_PHOTO ->
                GlideApp.with(holder.itemView).load(folder.thumbnail)
                    .placeholder(R.color.browsing_place_holder_color)
                    .error(R.drawable.icon_album_folder)
                    .centerCrop()
                    .into(holder.imageView)
            Material.FOLDER_FACEBOOK ->
                GlideApp.with(holder.itemView).load(folder.thumbnail)
                    .placeholder(R.color.browsing_place_holder_color)
                    .error(R.drawable.icon_album_folder)
                    .centerCrop()
                    .into(holder.imageView)
            Material.FOLDER_LOCAL -> {
                GlideApp.with(holder.itemView).load(folder.thumbnail)
                    .placeholder(R.color.browsing_place_holder_color)
                    .error(R.drawable.icon_album_folder)
                    .centerCrop()
                    .into(holder.imageView)
            }
            Material.FOLDER_SDCARD ->
                GlideApp.with(holder.itemView).load(folder.thumbnail)
                    .placeholder(R.color.browsing_place_holder_color)
                    .error(R.drawable.icon_album_folder)
                    .centerCrop()
                    .into(holder.imageView)
            else -> {
                GlideApp.with(holder.itemView).clear(holder.imageView)
                holder.imageView.setImageResource(R.drawable.icon_album_folder)
            }
        }

        holder.view.tag = folder

        // The lambda captures the Material bound here, so a tap reports the item shown at bind
        // time.
        safetyClickListener.setViewClickListener(holder.view) {
            onItemClick(folder)
        }
    }

    /**
     * Every row uses one view type.
     */
    override fun getItemViewType(position: Int): Int = 1
}
