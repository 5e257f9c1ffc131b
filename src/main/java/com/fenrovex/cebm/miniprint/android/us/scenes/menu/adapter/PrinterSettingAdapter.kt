/*
 * A RecyclerView adapter that lists printer settings, one row per PrinterSettingsViewData. setData
 * replaces the adapter's own list and redraws every row. Each row holder shows the setting name in
 * a TextView and the value in a LabelView. Clicks on a row pass the holder's current position to
 * the adapter's private click handler.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.PrinterSettingsViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrinterSettingsView

import kotlinx.android.extensions.LayoutContainer

class PrinterSettingAdapter(
     private val mPrinterSettingsView: PrinterSettingsView
) : RecyclerView.Adapter<PrinterSettingAdapter.ItemSettingViewHolder>() {

    private val mSettingsData = mutableListOf<PrinterSettingsViewData>()

    override fun onBindViewHolder(holder: ItemSettingViewHolder, position: Int) {
        with(mSettingsData[position]){
            holder.bindData(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSettingViewHolder {
        return ItemSettingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_printer_setting, parent, false),
                ::onItemClickListener)
    }

    override fun getItemCount(): Int {
        return mSettingsData.size
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list have
     * no effect until setData is called again.
     */
    fun setData(data: List<PrinterSettingsViewData>){
        mSettingsData.clear()
        mSettingsData.addAll(data)
        notifyDataSetChanged()
    }

    private fun onItemClickListener(position: Int){
    }

    /**
     * The click handler is passed in as a function reference (::onItemClickListener), so the
     * holder does not need a reference to the adapter.
     */
    class ItemSettingViewHolder(override val containerView: View, private val itemClickListener: (index: Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The !! makes creating a holder fail at once if the inflated row layout has no such id.
         */
        val tvTitle = containerView.findViewById<TextView>(R.id.tvTitle)!!
        val linearLayoutViewData = containerView.findViewById<LinearLayout>(R.id.linearLayoutViewData)!!

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time; RecyclerView reports NO_POSITION (-1)
                // when the item's position is pending or it has been removed.
                itemClickListener.invoke(adapterPosition)
            }
        }

        fun bindData(data: PrinterSettingsViewData){
            tvTitle.setText(data.nameSetting)
            // tvContent is looked up again on every bind, unlike the title and container views,
            // which are cached as fields.
            containerView.findViewById<LabelView>(R.id.tvContent).setText(data.valueSetting)
        }
    }
}
