/*
 * Shows a list of Material folders in a RecyclerView, where every row gets the same folder icon
 * through Glide and the item's name as text. A click on a row goes from the holder's itemView
 * through SafetyClickListener and checkNoPosition to the adapter's onClick, which looks up the
 * Material and hands it to the optional onItemClick callback. setData replaces the whole list and
 * rebinds all rows.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FolderViewBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext

class SdcardFolderAdapter(private val safetyClickListener: SafetyClickListener) : RecyclerView.Adapter<SdcardFolderAdapter.SdCardFolderViewHolder>() {

    /**
     * Assigned by the owner of the adapter; while it is null, row clicks do nothing.
     */
    var onItemClick: ((Material) -> Unit)? = null
    /**
     * setData copies the caller's elements into this list, so later changes to the caller's list
     * only show after another setData call.
     */
    private val listFolder = arrayListOf<Material>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SdCardFolderViewHolder {
        val binding = FolderViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The bound reference lets the holder report only a position, while the adapter keeps sole
        // access to the list.
        return SdCardFolderViewHolder(binding, safetyClickListener, ::onClick)
    }

    override fun onBindViewHolder(holder: SdCardFolderViewHolder, position: Int) {
        holder.bindData(listFolder[position])
    }

    fun onClick(position: Int) {
        onItemClick?.let {
            // The position is resolved against the list as it is at click time.
            it(listFolder[position])
        }
    }

    fun setData(listFolder: ArrayList<Material>) {
        this.listFolder.clear()
        this.listFolder.addAll(listFolder)
        // No per-item diff is computed, so every visible row is rebound after each replacement.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listFolder.size
    }


    class SdCardFolderViewHolder(private val binding: FolderViewBinding, safetyClickListener: SafetyClickListener,
                                 private val onItemClick: ((position: Int) -> Unit)) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder rather than on each bind, so adapterPosition is
            // read when the click happens.
            safetyClickListener.setViewClickListener(itemView) {
                adapterPosition.checkNoPosition(onItemClick)
            }
        }

        fun bindData(material: Material) {
            // The icon is fixed, so only the text below depends on the bound material.
            GlideApp.with(getContext())
                    .load(R.drawable.icon_album_folder).into(binding.folderImageView)
            binding.folderTextView.text = material.name
        }


    }

}
