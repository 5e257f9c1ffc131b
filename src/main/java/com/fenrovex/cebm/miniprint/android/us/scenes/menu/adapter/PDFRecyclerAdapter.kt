/*
 * Holds rendered page bitmaps for a PDF preview and shows one per row in a RecyclerView. addPage
 * appends a page without notifying, so callers add a batch and then call reloadPage to redraw all
 * rows. resetData and recycleBitmap both empty the list, but only recycleBitmap also frees each
 * bitmap's pixel memory.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

class PDFRecyclerAdapter : RecyclerView.Adapter<PDFRecyclerAdapter.ViewHolder>() {

    private val mListPageViewData: ArrayList<Bitmap> = arrayListOf()
    fun resetData(){
        mListPageViewData.clear()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.img?.setImageBitmap(mListPageViewData[position])
    }

    fun addPage(page: Bitmap){
        mListPageViewData.add(page)
        DebugLog.d("addPage ${mListPageViewData.size}")
    }

    fun reloadPage(){
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recycle_pdf, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mListPageViewData.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<ImageView>(R.id.img)
    }

    /**
     * Recycled bitmaps can no longer be drawn, so the list is cleared afterwards to keep later
     * binds from reaching them.
     */
    fun recycleBitmap(){
        for(item in mListPageViewData){
            item.recycle()
        }
        mListPageViewData.clear()
    }
}
