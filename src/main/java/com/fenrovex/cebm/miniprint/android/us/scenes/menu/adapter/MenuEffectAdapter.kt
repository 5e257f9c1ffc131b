/*
 * Shows a list of control effects in a RecyclerView, each row showing a thumbnail and a name whose
 * alpha and selection state come from the ControlEffect objects themselves. Callers fill the list
 * with setListControlEffect, then change the highlighting through setSelectedItem and
 * clearSelectItem, which change those shared objects and rebind every row. Each view holder
 * reports a tap by its adapter position to onItemClickListener, which looks up the effect and
 * passes it to clickControlEffectCallback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.databinding.ItemRecyclerControlEffectBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.model.ControlEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.delayClickable
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickable

class MenuEffectAdapter : RecyclerView.Adapter<MenuEffectAdapter.ItemControlEffectViewHolder>() {

    var clickControlEffectCallback: ((ControlEffect) -> Unit)? = null
    private var isInCameraView = false
    private var isSelectItem = false
    private val controlEffects = ArrayList<ControlEffect>()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen, though the ControlEffect objects themselves are shared; every row is then
     * rebound.
     */
    fun setListControlEffect(listControlEffect: List<ControlEffect>) {
        controlEffects.apply {
            clear()
            addAll(listControlEffect)
        }
        notifyDataSetChanged()
    }

    /**
     * Nothing is notified here, so rows that are already bound keep their look until they are
     * rebound.
     */
    fun setIsInCameraView(flag: Boolean) {
        isInCameraView = flag
    }

    override fun getItemCount(): Int = controlEffects.size

    override fun onBindViewHolder(holder: ItemControlEffectViewHolder, position: Int) {
        controlEffects.getOrNull(position)?.let {
            holder.bindData(it, isInCameraView, isSelectItem)
        }
    }

    override fun onBindViewHolder(
        holder: ItemControlEffectViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemControlEffectViewHolder {
        val binding = ItemRecyclerControlEffectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemControlEffectViewHolder(binding, ::onItemClickListener)
    }

    /**
     * The position comes from the holder's adapter position; if the list has shrunk since then,
     * the index lookup throws, and the error is logged instead of being passed on.
     */
    private fun onItemClickListener(position: Int) {
        try {
            clickControlEffectCallback?.invoke(controlEffects[position])
        } catch (e: Exception) {
            DebugLog.e("Error $e")
        }
    }

    /**
     * Example: with three effects and the second one chosen, that one gets alpha 1 and the other
     * two get 0.5; bindData then disables the dimmed rows, because itemView is enabled only at
     * alpha 1.
     */
    fun setSelectedItem(itemSelected: ControlEffect) {
        // Highlight the selected effect and dim all others
        controlEffects.forEach { effect ->
            if (itemSelected == effect) {
                effect.isSelected = true
                effect.alpha = 1f
            } else {
                effect.isSelected = false
                effect.alpha = 0.5f
            }
        }
        isSelectItem = true
        notifyDataSetChanged()
    }

    fun clearSelectItem() {
        controlEffects.forEach { item ->
            item.isSelected = false
            // Each alpha is restored from that item's alphaTmp rather than set to a fixed value.
            item.alpha = item.alphaTmp
        }
        isSelectItem = false
        notifyDataSetChanged()
    }

    class ItemControlEffectViewHolder(
        private val binding: ItemRecyclerControlEffectBinding,
        private val itemClickListener: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once from the inflated layout, so the foreground removed for a disabled NONE row
         * can be put back when the holder is reused; the View foreground accessors need API 23.
         */
        private val defaultForeground =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) binding.itemControlEffectContainer.foreground else null

        init {
            itemView.setOnClickListener { view ->
                view.delayClickable()
                adapterPosition.checkNoPosition(itemClickListener)
            }
        }

        fun bindData(controlEffect: ControlEffect, isInCameraView: Boolean, isSelectItem: Boolean) {
            if (!isSelectItem) {
                controlEffect.alpha = controlEffect.alpha
            }

            with(binding) {
                ivControlEffect.setImageResource(controlEffect.thumbnailDrawable)
                this.ivControlEffect.alpha = controlEffect.alpha
                this.tvControlEffect.text = controlEffect.nameEffect
                this.tvControlEffect.alpha = controlEffect.alpha
                // The "none" effect cannot be chosen while in the camera view
                if (controlEffect.type == ControlEffectType.NONE && isInCameraView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this.itemControlEffectContainer.foreground = null
                    this.ivControlEffect.enableClickable(false)
                    this.tvControlEffect.enableClickable(false)
                    this.ivControlEffect.isEnabled = false
                    this.tvControlEffect.isEnabled = false
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this.itemControlEffectContainer.foreground = defaultForeground
                    this.ivControlEffect.isEnabled = true
                    this.tvControlEffect.isEnabled = true
                }
            }

            // Only fully opaque rows accept taps; a row dimmed to 0.5 is disabled, so a tap on it
            // never reaches the click listener.
            itemView.isEnabled = controlEffect.alpha == 1f

            setSelectItemView(controlEffect.isSelected)
        }

        private fun setSelectItemView(isSelected: Boolean) {
            binding.ivControlEffect.isSelected = isSelected
            binding.tvControlEffect.isSelected = isSelected
        }
    }
}
