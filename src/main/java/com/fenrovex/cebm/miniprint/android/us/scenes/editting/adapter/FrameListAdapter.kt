/*
 * Backs a RecyclerView of frames that can be downloaded, each tracked by its effect ID. Full binds
 * draw selection, download state, the loading spinner and, for custom frames, delete status. Calls
 * to showLoading and hideLoading post a payload, which sends the partial path through the
 * three-argument onBindViewHolder so that only the loading and download indicators are refreshed.
 * Delete mode, set up by setDeleteView and ended by cancelDelete or setListFrame, changes taps
 * from the selection callback to toggling each frame's status. Orientation chosen in setListFrame
 * decides the item view type and whether item dimensions are swapped.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.databinding.FrameItemBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.CustomFrameStatus
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener

/**
 * An Adapter class for rendering list [FrameInfo]
 */
class FrameListAdapter : RecyclerView.Adapter<FrameViewHolder>() {

    /** Define the listener of click item. */
    var clickFrameCallback: ((FrameInfo) -> Unit)? = null

    /** Define id frame being selected */
    var idFrameSelected: Int? = null

    /** Define id frame being applied */
    var idFrameApplied: Int? = null
    /**
     * While true, item taps toggle delete status instead of invoking clickFrameCallback.
     */
    var isDeleteMode: Boolean = false

    private val listFrames = ArrayList<FrameInfo>()
    /**
     * Holds identifiers of frames whose download is in progress, and each item's effectID is
     * checked against it while binding.
     */
    private val loadingPositions = HashSet<Int>()
    /**
     * Holds identifiers whose download ended without a file on disk, and it is cleared on every
     * setListFrame.
     */
    private val failedPositions = HashSet<Int>()
    private var isVertical = false
    var safetyClickListener: SafetyClickListener? = null

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        val itemData = listFrames[position]
        val isSelected = idFrameSelected == itemData.effectID
        holder.bindData(listFrames[position], isSelected)
        // Download state comes from whether the frame's file exists now, not from any stored flag.
        holder.showStateDownloaded(FileUtils.exists(itemData.actualPath), false, itemData)

        holder.showLoading(loadingPositions.any { it == listFrames[position].effectID })
        when (val item = listFrames[position]) {
            is FrameInfo -> {
                // 9998 is the category of user-customized frames
                if (item.categoryID == SpecialFrameID.CUSTOM_FRAME) {
                    // The second argument is true only when the frame is neither selected nor
                    // applied, so those two frames cannot be marked for deletion.
                    holder.setStatusDeleteCustomFrame(
                        item.status,
                        item.effectID != idFrameSelected && item.effectID != idFrameApplied
                    )
                }
            }
        }
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, RecyclerView falls back to the full two-argument bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val itemData = listFrames[position]
            holder.showLoading(loadingPositions.any { it == listFrames[position].effectID })
            // A frame recorded as failed is drawn with the failed flag, and the presence of its
            // file is still checked again.
            if (failedPositions.any { it == listFrames[position].effectID }) {
                val isExist = FileUtils.exists(itemData.actualPath)
                holder.showStateDownloaded(isExist, isFailed = true, frameInfo = itemData)
            } else {
                val isExist = FileUtils.exists(itemData.actualPath)
                holder.showStateDownloaded(isExist, isFailed = false, frameInfo = itemData)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Separate view types for the two orientations keep a holder inflated for one orientation
        // from being reused for the other.
        return if (isVertical) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {

        val view = FrameItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // For horizontal lists, the inflated layout's width and height are swapped, so an item of
        // 80 by 120 becomes 120 by 80.
        if (!isVertical) {
            val temp = view.root
            val lp = view.root.layoutParams as RecyclerView.LayoutParams
            val w = lp.width
            lp.width = lp.height
            lp.height = w
            temp.layoutParams = lp
        }
        return FrameViewHolder(
            view,
            ::onItemClicked,
            ::onDownloadItemClicked,
            safetyClickListener
        )

    }


    override fun getItemCount() = listFrames.size

    internal fun onItemClicked(position: Int) {
        if (isDeleteMode) {
            // Taps on the selected or applied frame are ignored in delete mode.
            if (listFrames[position].effectID == idFrameSelected || listFrames[position].effectID == idFrameApplied) return
            // A tap flips the frame between SELECT and DELETE, and only that row is redrawn.
            listFrames[position].status = if (listFrames[position].status == CustomFrameStatus.SELECT)
                CustomFrameStatus.DELETE
            else CustomFrameStatus.SELECT
            notifyItemChanged(position)
        } else {
            // In delete mode, download taps still reach clickFrameCallback, because
            // onDownloadItemClicked skips this check.
            clickFrameCallback?.invoke(listFrames[position])
        }

    }

    internal fun onDownloadItemClicked(position: Int) {
        clickFrameCallback?.invoke(listFrames[position])
    }


    /**
     * Set the data source for this adapter.
     *
     * @param listFrame List of Frame Info
     */
    fun setListFrame(listFrame: List<FrameInfo>, isVertical: Boolean) {
        this.isVertical = isVertical
        failedPositions.clear()
        isDeleteMode = false
        listFrames.clear()
        listFrames.addAll(listFrame)
        notifyDataSetChanged()

    }

    fun getListFrame(): List<FrameInfo> {
        return listFrames
    }

    fun showLoading(frameInfo: FrameInfo) {
        // Items are matched by a non-null identifier, and the identifier is recorded as loading
        // only when a matching item was found.
        val pos = listFrames.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == frameInfo.getIdentifier() }
        frameInfo.getIdentifier()?.let {
            if (pos != -1) {
                loadingPositions.add(it)
            }
        }
        // The payload value true makes the rebind take the partial, indicator-only path.
        notifyItemChanged(pos, true)
    }

    fun hideLoading(frameInfo: FrameInfo) {
        val pos = listFrames.indexOfFirst { it.getIdentifier() != null && it.getIdentifier() == frameInfo.getIdentifier() }
        loadingPositions.remove(frameInfo.getIdentifier())

        // A finished download counts as failed when the file is missing, and a later success
        // removes the frame from the failed set.
        if (!FileUtils.exists(frameInfo.actualPath)) {
            frameInfo.getIdentifier()?.let {
                failedPositions.add(it)
            }
        } else {
            frameInfo.getIdentifier()?.let {
                failedPositions.remove(it)
            }
        }

        notifyItemChanged(pos, true)
    }

    fun setDeleteView() {
        isDeleteMode = true
        // Every frame starts in SELECT status, and onItemClicked can then flip it to DELETE.
        listFrames.forEach {
            it.status = CustomFrameStatus.SELECT
        }
        notifyDataSetChanged()
    }

    fun cancelDelete() {
        isDeleteMode = false
        listFrames.forEach {
            // Returning every frame to NORMAL clears any pending delete marks.
            it.status = CustomFrameStatus.NORMAL
        }
        notifyDataSetChanged()
    }

    fun notifyFrameInfoChanged(id: Int?) {
        // The item is looked up by identifier and then fully redrawn, without a payload.
        val pos = listFrames.indexOfFirst { it.getIdentifier() == id }
        notifyItemChanged(pos)
    }

}
