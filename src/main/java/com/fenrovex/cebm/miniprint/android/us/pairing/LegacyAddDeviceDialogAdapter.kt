/*
 * Feeds a RecyclerView with pairing devices, showing each device's name as the row text and
 * reporting taps through a callback. setData replaces the list and the callback together and
 * redraws every row. Each view holder keeps the device last bound to it, so its click listener,
 * set once at creation, reports the device of the row it currently shows.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemLegacyAddDeviceBinding

class LegacyAddDeviceDialogAdapter : RecyclerView.Adapter<LegacyAddDeviceDialogAdapter.PrinterDeviceViewHolder>() {


    /**
     * The adapter owns this list; setData copies the caller's items into it instead of keeping the
     * caller's list.
     */
    private var mData: ArrayList<PairingDevice> = ArrayList()

    //callback invoked when a device is selected
    private var mCallback: ((PairingDevice) -> Unit)? = null


    init {
        // Stable ids come from getItemId, so each listed device needs a distinct macAddressAsLong
        // value for rows to be told apart across notifyDataSetChanged.
        setHasStableIds(true)
        mData = java.util.ArrayList()
    }

    /**
     * A position past the end yields 0 instead of throwing.
     */
    override fun getItemId(position: Int): Long {
        return if (position < mData.size) {
            mData[position].macAddressAsLong
        } else {
            0
        }
    }

    /**
     * The new callback replaces the old one for all rows, including rows that are already bound,
     * because holders look it up when tapped.
     */
    fun setData(items: List<PairingDevice>, cb: (PairingDevice) -> Unit) {
        this.mCallback = cb
        mData.clear()
        mData.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrinterDeviceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemLegacyAddDeviceBinding.inflate(inflater, parent, false)
        return PrinterDeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PrinterDeviceViewHolder, position: Int) {
        val data = mData[position]
        holder.bindData(data)
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    inner class PrinterDeviceViewHolder(val binding: ItemLegacyAddDeviceBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder; a tap before any bind does nothing because data is still null.
            itemView.setOnClickListener {
                data?.let { mCallback?.invoke(it) }
            }
        }

        private var data: PairingDevice? = null
        fun bindData(data: PairingDevice) {
            this.data = data

            binding.root.text = data.name
        }
    }
}
