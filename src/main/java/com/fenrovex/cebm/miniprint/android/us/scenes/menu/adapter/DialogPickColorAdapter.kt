/*
 * Shows frame layouts in a grid for picking one. Every cell is drawn with the shared frame color
 * and rotation, and the selected index is marked. setColorOfFrame and setRotateFrame redraw all
 * cells, while setSelectedPos only stores the index. Touches take two paths: the touch listener
 * moves the highlight as soon as a finger goes down and restores it on cancel. The click listener
 * then commits the choice and passes the item and the current color to the callback.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemDialogPickFrameColorBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition

class DialogPickColorAdapter : RecyclerView.Adapter<DialogPickColorAdapter.ItemViewHolder>() {
    private var mCallback: ((framesViewData: FrameColorViewData, colorFrame: Int) -> Unit)? = null
    /**
     * Only ever 0 here. Partial binds pass it to setState before the full rebind applies
     * mSelectedPos again.
     */
    private var mPositionSelected = 0
    private val mData: ArrayList<FrameColorViewData> = ArrayList()

    var colorFrame: Int = 0
        private set

    /**
     * The selection saved on ACTION_DOWN so that ACTION_CANCEL can put it back.
     */
    private var mOldSelectedPos: Int = -1

    private  var mRotate: Float = 0F

    /**
     * False from an accepted press until its UP or CANCEL, so a second DOWN during that press is
     * ignored.
     */
    private var mEnableTap = true

    /**
     * -1 means no cell is marked. Setting this field directly or through setSelectedPos does not
     * redraw anything.
     */
    var mSelectedPos: Int = -1

    fun setData(items: List<FrameColorViewData>, color: Int, callBack: (framesViewData: FrameColorViewData, colorFrame: Int) -> Unit) {
        colorFrame = color
        mCallback = callBack
        mData.clear()
        mData.addAll(items)
        notifyDataSetChanged()
    }

    fun setSelectedPos(position: Int) {
        mSelectedPos = position
    }

    fun setColorOfFrame(color: Int) {
        colorFrame = color
        notifyDataSetChanged()
    }

    fun setRotateFrame(rotate: Float){
        mRotate = rotate
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemDialogPickFrameColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Runs after layout, so measuredWidth is known, and setting the height to the width makes
        // each cell square. The cast throws unless a GridLayoutManager lays out the list.
        binding.root.post {
            val layoutParams = binding.root.layoutParams as GridLayoutManager.LayoutParams
            layoutParams.height = binding.root.measuredWidth
            binding.root.layoutParams = layoutParams
            binding.root.requestLayout()
        }
        return ItemViewHolder(binding, this::onItemSelected, this::onTap)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(mSelectedPos, mData[position], colorFrame, mRotate)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload updates only the selection state first. super then delegates to the
        // two-argument bind, which redraws the whole cell and sets the state from mSelectedPos.
        if (payloads.isNotEmpty()) {
            holder.setState(mPositionSelected)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    internal fun onItemSelected(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            // The old cell is notified before the new one, both with a payload, so only these two
            // rebind.
            notifyItemChanged(mSelectedPos, true)
            mSelectedPos = position
            notifyItemChanged(position, true)
        }
        mCallback?.invoke(mData[position], colorFrame)
    }

    internal fun onTap(event: MotionEvent, position: Int) {
        when (event.action) {
            // The highlight moves on press, before the click fires. Example: with 2 selected,
            // pressing 5 stores 2 in mOldSelectedPos and marks 5.
            MotionEvent.ACTION_DOWN -> {
                if (!mEnableTap) {
                    return
                }
                mEnableTap = false
                mOldSelectedPos = mSelectedPos
                notifyItemChanged(mOldSelectedPos, true)
                mSelectedPos = position
                notifyItemChanged(position, true)
            }
            MotionEvent.ACTION_UP -> {
                mEnableTap = true
            }
            // A cancelled press, such as one taken over by scrolling, restores the saved cell. In
            // the example above, 5 is cleared and 2 is marked again.
            MotionEvent.ACTION_CANCEL -> {
                if (!mEnableTap) {
                    mEnableTap = true
                    notifyItemChanged(mSelectedPos, true)
                    mSelectedPos = mOldSelectedPos
                    notifyItemChanged(mSelectedPos, true)
                }
            }
        }
    }

    class ItemViewHolder(
        private val binding: ItemDialogPickFrameColorBinding,
        private val onItemClickCallback: (selectedPos: Int) -> Unit,
        private val onTap: (event: MotionEvent, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnTouchListener { _, event ->
                if (event.action != MotionEvent.ACTION_DOWN || CommonUtil.isAcceptClickButton(CommonUtil.DELAY.DELAY300MS)) {
                    adapterPosition.checkNoPosition {
                        onTap(event, it)
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after UP.
                false
            }
            itemView.setOnClickListener {
                adapterPosition.checkNoPosition {
                    onItemClickCallback(it)
                }
            }
        }


        fun bindData(selectedPos: Int, data: FrameColorViewData, colorFrame: Int, rotate: Float = 0F) {
            with(binding) {
                frameIndicatorColor.setColorAndSizeLine(colorFrame)
                frameIndicatorColor.setCells(data)
                frameIndicatorColor.setRotation(rotate)
            }
            setState(selectedPos)
        }

        fun setState(selectedPos: Int) {
            // Compares against adapterPosition at the time of the call, not the position it was
            // bound at.
            binding.frameIndicatorColor.setStateSelected(selectedPos == adapterPosition)
        }
    }
}
