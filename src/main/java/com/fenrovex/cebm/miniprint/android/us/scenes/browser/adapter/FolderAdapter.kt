/*
 * Shows a list of folders as rows with a name, a thumbnail or service icon, and an optional nested
 * list of subfolders. Each row with children builds its own child FolderAdapter, which shares the
 * same item callback and click limiter, so a leaf click at any depth reaches the same onItemClick.
 * Expand state lives in the Folder object's isExpanded flag. A click flips that flag and calls
 * notifyItemChanged with a FolderPayload. onBindViewHolder then runs only updateThumb or
 * updateIconExpand instead of the full bind.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FolderViewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Folder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.utils.BaseListAdapter
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener

/**
 * This adapter use to display list of folder in the device.
 *
 * @property onItemClick call back function to handle event user click item in the list.
 * @property safetyClickListener helper use to control click time and prevent click too fast.
 */
class FolderAdapter(
    private val onItemClick: (Folder) -> Unit,
    private val safetyClickListener: SafetyClickListener
) : BaseListAdapter<Folder>(FolderDiffUtils()) {

    /**
     * Partial-update tags passed through notifyItemChanged and read in onBindViewHolder. The
     * toggle sends CLOSE_SUB_LIST when a folder becomes expanded and EXPAND_SUB_LIST when it
     * becomes collapsed, so each name is the reverse of the new state.
     */
    enum class FolderPayload {
        UPDATE_THUMB,
        EXPAND_SUB_LIST,
        CLOSE_SUB_LIST
    }

    /**
     * Rows are identified by socialId. Contents compare folderType, socialId, name and thumbnail,
     * but not isExpanded or childFolderList, so expanding a folder is never seen as a content
     * change by the diff.
     */
    class FolderDiffUtils : BaseDiffUtilItemCallback<Folder>() {
        override fun areItemsTheSame(oldItem: Folder, newItem: Folder): Boolean =
            TextUtils.equals(oldItem.socialId, newItem.socialId)

        override fun areContentsTheSame(oldItem: Folder, newItem: Folder): Boolean =
            oldItem.folderType == newItem.folderType
                    && TextUtils.equals(oldItem.socialId, newItem.socialId)
                    && TextUtils.equals(oldItem.name, newItem.name)
                    && TextUtils.equals(oldItem.thumbnail, newItem.thumbnail)
    }

    /**
     * ViewHolder use to hold view of the album item.
     *
     * @property binding this root of [FolderViewBinding].
     * @property callback call back function to handle event user click item in the list.
     */
    inner class FolderViewHolder(
        val binding: FolderViewBinding,
        private val callback: (Folder) -> Unit
    ) : BaseItemViewHolder(binding.root) {

        var adapterChild: FolderAdapter? = null

        /**
         * A method to bind binding data to view, update view UI.
         *
         * @param itemFolder object of the [Folder] bind.
         */
        override fun bind(itemFolder: Folder) {
            // Compares against a fixed literal, so only a folder named exactly this gets the
            // localized title.
            if (itemFolder.name == "All Photos")
                binding.folderTextView.text =
                    getTranslatedString(R.string.albumScreenAllPhotosTitle)
            else
                binding.folderTextView.text = itemFolder.name

            updateThumb(itemFolder)

            binding.root.tag = itemFolder

            // A new child adapter is created on every bind of a folder with children; folders
            // without children leave rvListSubFolder untouched.
            if (itemFolder.childFolderList.isNotEmpty()) {
                adapterChild = FolderAdapter(onItemClick, safetyClickListener)
                binding.rvListSubFolder.layoutManager = LinearLayoutManager(context)
                // Checked so that rebinding a recycled holder does not stack another divider
                // decoration on the same RecyclerView.
                if (binding.rvListSubFolder.itemDecorationCount == 0) binding.rvListSubFolder.addItemDecoration(
                    DividerItemDecoration(
                        PhotoPrinterApplication.getInstance(),
                        R.drawable.divider
                    )
                )
                binding.rvListSubFolder.adapter = adapterChild
                adapterChild?.submitList(itemFolder.childFolderList)
            }

            // Expanded shows the up arrow, the sublist and the divider; collapsed shows the down
            // arrow and hides both.
            if (itemFolder.isExpanded) {
                binding.iconExpand.setBackgroundResource(R.drawable.icon_common_arrow_up)
                binding.rvListSubFolder.visibility = View.VISIBLE
                binding.dividerFolder.visibility = View.VISIBLE
            } else {
                binding.iconExpand.setBackgroundResource(R.drawable.icon_common_arrow_down)
                binding.rvListSubFolder.visibility = View.GONE
                binding.dividerFolder.visibility = View.GONE
            }

            // Captures the outer adapter and this holder for use inside the click lambda below.
            val tempAdapter = this@FolderAdapter
            val holder = this

            // A folder without children reports the click; one with children only toggles its
            // expansion.
            safetyClickListener.setViewClickListener(binding.layoutFolder) {
                if (itemFolder.childFolderList.isEmpty()) {
                    callback(itemFolder)
                } else {
                    // Mutates the bound Folder in place, so the expand state survives rebinds as
                    // long as the same object stays in the list.
                    itemFolder.isExpanded = !itemFolder.isExpanded
                    // adapterPosition is read when the click happens, not at bind time. Example: a
                    // folder that becomes expanded sends CLOSE_SUB_LIST, which reaches
                    // updateIconExpand(false) and shows the up arrow with the sublist visible,
                    // matching bind.
                    if (itemFolder.isExpanded)
                        tempAdapter.notifyItemChanged(
                            holder.adapterPosition,
                            FolderPayload.CLOSE_SUB_LIST
                        )
                    else
                        tempAdapter.notifyItemChanged(
                            holder.adapterPosition,
                            FolderPayload.EXPAND_SUB_LIST
                        )
                }
            }
        }

        /**
         * Sets the thumbnail or service icon and shows the expand arrow only when the folder has
         * children. It is called from bind and from the UPDATE_THUMB payload.
         */
        fun updateThumb(itemFolder: Folder) {
            // Story folders with a thumbnail load it; without one they show a per-service icon. A
            // folderType other than the three listed leaves that icon as it was.
            if (itemFolder.isStoryFolder) {
                if (!itemFolder.thumbnail.isNullOrEmpty()) {
                    binding.folderImageView.visibility = View.VISIBLE
                    binding.folderOnlineIcon.visibility = View.GONE

                    GlideApp.with(binding.folderImageView).load(itemFolder.thumbnail)
                        .placeholder(R.color.browsing_place_holder_color)
                        .error(R.drawable.icon_album_folder)
                        .centerCrop()
                        .into(binding.folderImageView)
                } else {
                    binding.folderImageView.visibility = View.GONE
                    binding.folderOnlineIcon.visibility = View.VISIBLE
                    when (itemFolder.folderType) {
                        Material.FOLDER_GOOGLE_PHOTO ->
                            binding.folderOnlineIcon.setImageResource(R.drawable.selected_icon_album_social_google_photo)
                        Material.FOLDER_FACEBOOK ->
                            binding.folderOnlineIcon.setImageResource(R.drawable.selected_icon_album_social_facebook)
                        Material.FOLDER_INSTAGRAM ->
                            binding.folderOnlineIcon.setImageResource(R.drawable.selected_icon_album_social_instagram)
                    }
                }
            } else {
                binding.folderImageView.visibility = View.VISIBLE
                binding.folderOnlineIcon.visibility = View.GONE

                // Non-story folders of these four types load their thumbnail, with the default
                // folder icon as placeholder error fallback. Any other type shows the default
                // folder icon directly.
                when (itemFolder.folderType) {
                    Material.FOLDER_GOOGLE_PHOTO ->
                        GlideApp.with(binding.folderImageView).load(itemFolder.thumbnail)
                            .placeholder(R.color.browsing_place_holder_color)
                            .error(R.drawable.icon_album_folder)
                            .centerCrop()
                            .into(binding.folderImageView)
                    Material.FOLDER_FACEBOOK ->
                        GlideApp.with(binding.folderImageView).load(itemFolder.thumbnail)
                            .placeholder(R.color.browsing_place_holder_color)
                            .error(R.drawable.icon_album_folder)
                            .centerCrop()
                            .into(binding.folderImageView)
                    Material.FOLDER_LOCAL -> {
                        GlideApp.with(binding.folderImageView).load(itemFolder.thumbnail)
                            .placeholder(R.color.browsing_place_holder_color)
                            .error(R.drawable.icon_album_folder)
                            .centerCrop()
                            .into(binding.folderImageView)
                    }
                    Material.FOLDER_SDCARD ->
                        GlideApp.with(binding.folderImageView).load(itemFolder.thumbnail)
                            .placeholder(R.color.browsing_place_holder_color)
                            .error(R.drawable.icon_album_folder)
                            .centerCrop()
                            .into(binding.folderImageView)
                    else -> binding.folderImageView.setImageResource(R.drawable.icon_album_folder)
                }
            }

            if (itemFolder.childFolderList.size > 0) {
                binding.iconExpand.visibility = View.VISIBLE
            } else {
                binding.iconExpand.visibility = View.GONE
            }
        }

        /**
         * The flag chooses the arrow and divider, while sublist visibility always follows
         * itemFolder.isExpanded. Example: true gives a down arrow and a hidden divider.
         */
        fun updateIconExpand(isExpandSubList: Boolean, itemFolder: Folder) {
            binding.apply {
                if (isExpandSubList) {
                    iconExpand.setBackgroundResource(R.drawable.icon_common_arrow_down)
                    rvListSubFolder.visibility =
                        if (itemFolder.isExpanded) View.VISIBLE else View.GONE
                    dividerFolder.visibility = View.GONE
                } else {
                    iconExpand.setBackgroundResource(R.drawable.icon_common_arrow_up)
                    rvListSubFolder.visibility =
                        if (itemFolder.isExpanded) View.VISIBLE else View.GONE
                    dividerFolder.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Every row uses the same holder type. The click callback goes through onFolderClicked to the
     * constructor's onItemClick.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseListAdapter<Folder>.BaseItemViewHolder =
        FolderViewHolder(
            FolderViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ) { onFolderClicked(it) }

    private fun onFolderClicked(folder: Folder) {
        onItemClick(folder)
    }

    /**
     * Init context use to get resource and string.
     */
    val context: PhotoPrinterApplication = PhotoPrinterApplication.getInstance()
    /**
     * Property initializers run in declaration order, so this must stay below context, which it
     * reads.
     */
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

    /**
     * A non-empty payload list runs only the matching partial update for each entry, reading the
     * folder from currentList at this position. An empty list hands off to the base class for a
     * full bind. Unknown payloads are ignored.
     */
    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            for (data in payloads) {
                when (data) {
                    FolderPayload.UPDATE_THUMB -> {
                        if (holder is FolderViewHolder)
                            holder.updateThumb(currentList[position])
                    }
                    FolderPayload.EXPAND_SUB_LIST -> {
                        if (holder is FolderViewHolder)
                            holder.updateIconExpand(true, currentList[position])
                    }
                    FolderPayload.CLOSE_SUB_LIST -> {
                        if (holder is FolderViewHolder)
                            holder.updateIconExpand(false, currentList[position])
                    }
                }
            }
        } else
            super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Always 1, so all rows share one view type and one recycled pool.
     */
    override fun getItemViewType(position: Int): Int = 1
}
