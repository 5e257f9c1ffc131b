/*
 * Shows printer settings as a list of rows, each holding a setting's name and value. setData
 * replaces the whole list and redraws every row.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemInformationPrinterBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData

class PrinterInformationAdapter : RecyclerView.Adapter<PrinterInformationAdapter.ItemSettingViewHolder>() {
    private val mSettingsData: MutableList<PrinterSettingsViewData> = mutableListOf()

    override fun onBindViewHolder(holder: ItemSettingViewHolder, position: Int) {
        holder.bindData(mSettingsData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSettingViewHolder {
        return ItemSettingViewHolder(ItemInformationPrinterBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ))
    }

    override fun getItemCount(): Int {
        return mSettingsData.size
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not affect what is shown until setData is called again.
     */
    fun setData(data: List<PrinterSettingsViewData>) {
        mSettingsData.clear()
        mSettingsData.addAll(data)
        notifyDataSetChanged()
    }


    class ItemSettingViewHolder(val binding: ItemInformationPrinterBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(data: PrinterSettingsViewData) {
            binding.tvTitle.text = data.nameSetting
            binding.tvContent.text = data.valueSetting
        }

    }
}
