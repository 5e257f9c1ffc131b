/*
 * Shows each CameraVoiceViewData as a row with a title, a default slot, three numbered audio slots
 * and four action icons, and reports taps to mCameraVoiceView as a position plus one of the
 * companion button codes. A tap travels from a holder's listener through itemClickListener to
 * onItemClickListener, which passes the position through checkNoPosition before calling
 * onClickItemRecyclerView. The chosen slot lives in the holder's button isSelected flags, while
 * the adapter keeps the list and the playing and sending flags. On each bind the adapter pushes
 * those flags into the holder before binData redraws the icons, because the icon logic reads the
 * holder's copies.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.CameraVoiceViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.CameraVoiceView
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.enableClickable
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import kotlinx.android.extensions.LayoutContainer

/**
 * Every holder created here shares the single safetyClickListener, and each holder's clicks reach
 * mCameraVoiceView only through onItemClickListener.
 */
class CameraVoiceRecyclerAdapter(
    private val mCameraVoiceView: CameraVoiceView,
    val callback: (Int)-> Unit
) :
    RecyclerView.Adapter<CameraVoiceRecyclerAdapter.ItemCameraVoiceScreenViewHolder>() {

    /**
     * itemClickListener receives the adapter position, a companion button code, and a flag that is
     * true for the default slot button or for a play tap made while the default slot is chosen.
     */
    class ItemCameraVoiceScreenViewHolder(
        private var context: Context,
        safetyClickListener: SafetyClickListener,
        override val containerView: View,
        private val itemClickListener: (Int, Int, Boolean) -> Unit,
        cameraVoiceView: CameraVoiceView
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Replaced by the adapter's list on each binData; before the first bind it is empty, so
         * slot taps find no data and skip enableRecord.
         */
        private var mListCameraVoiceViewData: ArrayList<CameraVoiceViewData> = ArrayList()
        private val btnDefault: TextView = containerView.findViewById<TextView>(R.id.btn_default)!!
        private val btnOne: TextView = containerView.findViewById<TextView>(R.id.btn_audio_one)!!
        private val btnTwo: TextView = containerView.findViewById<TextView>(R.id.btn_audio_two)!!
        private val btnThree: TextView = containerView.findViewById<TextView>(R.id.btn_audio_three)!!
        private val imgDelete: ImageView = containerView.findViewById<ImageView>(R.id.img_icon_delete)!!
        private val imgRecord: ImageView = containerView.findViewById<ImageView>(R.id.img_icon_start_record)!!
        private val imgPlayRecord: ImageView = containerView.findViewById<ImageView>(R.id.img_icon_play_record)!!
        private val imgFillSetRecord: ImageView =
            containerView.findViewById<ImageView>(R.id.img_icon_fill_set_record)!!

        /**
         * Starts true, so a play tap made before any slot tap is reported as default audio.
         */
        private var mIsSelectDefaultAudio: Boolean = true
        /**
         * Holder copies of the adapter flags, refreshed by setStatusButtonPlay and
         * setStatusButtonSendData; while one is true, the matching play or send tap is dropped.
         */
        private var mIsPlayAudio = false
        private var mIsSendingData = false

        init {
            safetyClickListener.setViewClickListener(btnDefault) {
                mIsSelectDefaultAudio = true
                // Unlike the numbered slots this reports true, and clearing all three numbered
                // isSelected flags makes setDataItem and the setStatus methods treat the row as on
                // the default slot.
                itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_DEFAULT, true)
                setBackGroundButton(BUTTON_CAMERA_VOICE_DEFAULT)
                audioDefaul()
                btnOne.isSelected = false
                btnTwo.isSelected = false
                btnThree.isSelected = false
            }

            safetyClickListener.setViewClickListener(btnOne) {
                mIsSelectDefaultAudio = false
                btnOne.isSelected = true
                btnTwo.isSelected = false
                btnThree.isSelected = false
                itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_ONE, false)
                setBackGroundButton(BUTTON_CAMERA_VOICE_ONE)
                // adapterPosition is -1 when the holder is detached, and getOrNull then returns
                // null, so the icons stay as they are instead of the lookup throwing.
                mListCameraVoiceViewData.getOrNull(adapterPosition)?.let { enableRecord(it, BUTTON_CAMERA_VOICE_ONE) }
            }

            safetyClickListener.setViewClickListener(btnTwo) {
                mIsSelectDefaultAudio = false
                btnTwo.isSelected = true
                btnOne.isSelected = false
                btnThree.isSelected = false
                itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_TWO, false)
                setBackGroundButton(BUTTON_CAMERA_VOICE_TWO)
                mListCameraVoiceViewData.getOrNull(adapterPosition)?.let { enableRecord(it, BUTTON_CAMERA_VOICE_TWO) }
            }

            safetyClickListener.setViewClickListener(btnThree) {
                mIsSelectDefaultAudio = false
                btnThree.isSelected = true
                btnOne.isSelected = false
                btnTwo.isSelected = false
                itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_THREE, false)
                setBackGroundButton(BUTTON_CAMERA_VOICE_THREE)
                mListCameraVoiceViewData.getOrNull(adapterPosition)?.let { enableRecord(it, BUTTON_CAMERA_VOICE_THREE) }
            }

            safetyClickListener.setViewClickListener(imgDelete) {
                // An icon tap is reported only after passing both SafetyClickListener and
                // CommonUtil.isAcceptClickButton.
                if (CommonUtil.isAcceptClickButton()) {
                    itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_DELETE, false)
                }
            }

            safetyClickListener.setViewClickListener(imgRecord) {
                if (CommonUtil.isAcceptClickButton()) {
                    itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_START_RECORD, false)
                }
            }

            safetyClickListener.setViewClickListener(imgPlayRecord) {
                if (CommonUtil.isAcceptClickButton()) {
                    // A tap during playback is dropped here even if the icon still looks enabled;
                    // the reported flag tells the receiver whether the default slot is chosen.
                    if (!mIsPlayAudio) {
                        itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_PLAY_RECORD, mIsSelectDefaultAudio)
                    }
                }
            }

            safetyClickListener.setViewClickListener(imgFillSetRecord) {
                if (CommonUtil.isAcceptClickButton()) {
                    if (!mIsSendingData) {
                        itemClickListener.invoke(adapterPosition, BUTTON_CAMERA_VOICE_FILL_SET_RECORD, false)
                    }
                }
            }

        }

        /**
         * Resets all four slot buttons to the unselected oval and text colour, then highlights the
         * one matching positionButton; a code outside 0–3 leaves all four unselected.
         */
        private fun setBackGroundButton(positionButton: Int) {
            btnDefault.setBackgroundResource(R.drawable.oval_while)
            btnOne.setBackgroundResource(R.drawable.oval_while)
            btnTwo.setBackgroundResource(R.drawable.oval_while)
            btnThree.setBackgroundResource(R.drawable.oval_while)

            btnDefault.setTextColor(ContextCompat.getColor(context, R.color.background_button))
            btnOne.setTextColor(ContextCompat.getColor(context, R.color.background_button))
            btnTwo.setTextColor(ContextCompat.getColor(context, R.color.background_button))
            btnThree.setTextColor(ContextCompat.getColor(context, R.color.background_button))

            when (positionButton) {
                BUTTON_CAMERA_VOICE_DEFAULT -> setSelectedButton(btnDefault)
                BUTTON_CAMERA_VOICE_ONE -> setSelectedButton(btnOne)
                BUTTON_CAMERA_VOICE_TWO -> setSelectedButton(btnTwo)
                BUTTON_CAMERA_VOICE_THREE -> setSelectedButton(btnThree)
            }
        }

        private fun setSelectedButton(textView: TextView) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            textView.setBackgroundResource(R.drawable.oval)
        }

        // Recording is only possible on an empty slot; delete, play and send only on a recorded one.
        private fun enableRecord(cameraVoiceViewData: CameraVoiceViewData, typeButton: Int) {
            // Example: slot TWO with an empty pathAudio2 gives "", so only record is clickable; a
            // non-empty path enables delete, play and send and disables record.
            val pathAudio = getPathAudio(cameraVoiceViewData, typeButton)

            enableClickable(imgDelete, pathAudio.isNotEmpty())

            enableClickable(imgRecord, pathAudio.isEmpty())

            enableClickable(imgPlayRecord, pathAudio.isNotEmpty())
            enableClickable(imgFillSetRecord, pathAudio.isNotEmpty())

            when {
                pathAudio.isEmpty() -> {
                    imgDelete.setImageResource(R.drawable.ic_cancel_disable)
                    imgRecord.setImageResource(R.drawable.ic_record)
                    imgPlayRecord.setImageResource(R.drawable.ic_play_disable)
                    imgFillSetRecord.setImageResource(R.drawable.ic_accep_disable)
                }
                else -> {
                    imgDelete.setImageResource(R.drawable.ic_cancel)
                    imgRecord.setImageResource(R.drawable.ic_record_disable)

                    // While mIsPlayAudio is true the play icon is made unclickable but not
                    // redrawn, so it keeps the image setStatusButtonPlay last set.
                    if (!mIsPlayAudio) {
                        imgPlayRecord.setImageResource(R.drawable.ic_play)
                    } else {
                        enableClickable(imgPlayRecord, false)
                    }

                    // Same rule as play: during sending the send icon stays unclickable with its
                    // current image.
                    if (!mIsSendingData) {
                        imgFillSetRecord.setImageResource(R.drawable.ic_accep)
                    } else {
                        enableClickable(imgFillSetRecord, false)
                    }
                }
            }
        }

        private fun enableClickable(view: View, enable: Boolean) = view.enableClickable(enable)

        /**
         * Draws the default-slot state: delete, record and send disabled, and play clickable
         * unless audio is playing, in which case its image is left unchanged.
         */
        private fun audioDefaul() {
            enableClickable(imgDelete, false)
            enableClickable(imgRecord, false)

            enableClickable(imgPlayRecord, !mIsPlayAudio)
            enableClickable(imgFillSetRecord, false)

            imgDelete.setImageResource(R.drawable.ic_cancel_disable)
            imgRecord.setImageResource(R.drawable.ic_record_disable)
            if (!mIsPlayAudio) {
                imgPlayRecord.setImageResource(R.drawable.ic_play)
            }
            imgFillSetRecord.setImageResource(R.drawable.ic_accep_disable)
        }

        /**
         * Maps a numbered slot code to its path; any other code, BUTTON_CAMERA_VOICE_DEFAULT
         * included, returns the empty string, which enableRecord treats as no recording.
         */
        private fun getPathAudio(cameraVoiceViewData: CameraVoiceViewData, typeButton: Int): String  {
            var pathAudio: String =""
            when(typeButton){
                BUTTON_CAMERA_VOICE_ONE -> pathAudio = cameraVoiceViewData.pathAudio1.toString()
                BUTTON_CAMERA_VOICE_TWO -> pathAudio = cameraVoiceViewData.pathAudio2.toString()
                BUTTON_CAMERA_VOICE_THREE -> pathAudio = cameraVoiceViewData.pathAudio3.toString()
            }

            return pathAudio
        }

        /**
         * position comes from onBindViewHolder for this same list, so the index stays in range.
         */
        fun binData(listCameraVoiceViewData: ArrayList<CameraVoiceViewData>, position: Int) {
            mListCameraVoiceViewData = listCameraVoiceViewData
            setDataItem(mListCameraVoiceViewData[position])
        }

        /**
         * Runs before binData on each bind. Passing true disables play at once; passing false
         * re-enables it only for a numbered slot with a recording and otherwise leaves the icon
         * for binData to settle through audioDefaul or enableRecord.
         */
        fun setStatusButtonPlay(
            isPlayAudio: Boolean,
            cameraVoiceViewData: CameraVoiceViewData
        ) {
            mIsPlayAudio = isPlayAudio
            if (isPlayAudio) {
                enableClickable(imgPlayRecord, false)
                imgPlayRecord.setImageResource(R.drawable.ic_play_disable)
            } else {
                // Re-enable play only when the selected slot holds a recording
                if ((btnOne.isSelected && !cameraVoiceViewData.pathAudio1.isNullOrEmpty())
                    || (btnTwo.isSelected && !cameraVoiceViewData.pathAudio2.isNullOrEmpty())
                    || (btnThree.isSelected && !cameraVoiceViewData.pathAudio3.isNullOrEmpty())
                ) {
                    enableClickable(imgPlayRecord, true)
                    imgPlayRecord.setImageResource(R.drawable.ic_play)
                }
            }
        }

        /**
         * Mirrors setStatusButtonPlay for the send icon: true disables it at once, false restores
         * it only for a selected numbered slot that holds a recording.
         */
        fun setStatusButtonSendData(
            isSendingData: Boolean,
            cameraVoiceViewData: CameraVoiceViewData
        ) {
            mIsSendingData = isSendingData
            if (isSendingData) {
                enableClickable(imgFillSetRecord, false)
                imgFillSetRecord.setImageResource(R.drawable.ic_accep_disable)
            } else {
                // Re-enable sending only when the selected slot holds a recording
                if ((btnOne.isSelected && !cameraVoiceViewData.pathAudio1.isNullOrEmpty())
                    || (btnTwo.isSelected && !cameraVoiceViewData.pathAudio2.isNullOrEmpty())
                    || (btnThree.isSelected && !cameraVoiceViewData.pathAudio3.isNullOrEmpty())
                ) {
                    enableClickable(imgFillSetRecord, true)
                    imgFillSetRecord.setImageResource(R.drawable.ic_accep)
                }
            }
        }

        /**
         * Starts from the default-slot drawing and then redraws for whichever numbered button is
         * still selected on this holder; the click handlers leave at most one selected, so at most
         * one enableRecord runs. Selection belongs to the holder, so a recycled holder carries it
         * into the row it binds next.
         */
        private fun setDataItem(cameraVoiceViewData: CameraVoiceViewData) {
            audioDefaul()
            if (btnOne.isSelected) {
                enableRecord(cameraVoiceViewData, BUTTON_CAMERA_VOICE_ONE)
            }

            if (btnTwo.isSelected) {
                enableRecord(cameraVoiceViewData, BUTTON_CAMERA_VOICE_TWO)
            }

            if (btnThree.isSelected) {
                enableRecord(cameraVoiceViewData, BUTTON_CAMERA_VOICE_THREE)
            }
        }
    }

    /**
     * One instance shared by every holder this adapter creates.
     */
    private val safetyClickListener: SafetyClickListener = SafetyClickListener()

    private var mListCameraVoiceViewData = ArrayList<CameraVoiceViewData>()

    private var mIsPlayAudio = false
    private var mIsSendingData = false

    /**
     * Setting either flag rebinds nothing; shown rows pick up the new value on their next
     * onBindViewHolder.
     */
    fun setIsPlayAudio(isPlayAudio: Boolean) {
        mIsPlayAudio = isPlayAudio
    }

    fun setIsSendingData(isSendingData: Boolean) {
        mIsSendingData = isSendingData
    }

    override fun getItemCount(): Int {
        return mListCameraVoiceViewData.size
    }

    /**
     * Keeps the caller's list object itself, not a copy, and rebinds every row through
     * notifyDataSetChanged.
     */
    fun setListDataCameraVoice(listCameraVoiceViewData: ArrayList<CameraVoiceViewData>) {
        mListCameraVoiceViewData = listCameraVoiceViewData
        notifyDataSetChanged()
    }

    /**
     * The two status calls must come before binData: they store the flags in the holder, and
     * audioDefaul and enableRecord read those copies when binData redraws the icons.
     */
    override fun onBindViewHolder(holder: ItemCameraVoiceScreenViewHolder, position: Int) {
        val data = mListCameraVoiceViewData[position]
        holder?.run {
            containerView.findViewById<TextView>(R.id.txt_title)!!.text = data.titleName
            holder.setStatusButtonPlay(mIsPlayAudio, data)
            holder.setStatusButtonSendData(mIsSendingData, data)
            binData(mListCameraVoiceViewData, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemCameraVoiceScreenViewHolder {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_camera_voice, parent, false)
        return ItemCameraVoiceScreenViewHolder(
            parent.context,
            safetyClickListener,
            view,
            { position, typeButton, isDefaultAudio -> onItemClickListener(position, typeButton, isDefaultAudio) },
            mCameraVoiceView
        )
    }

    private fun onItemClickListener(position: Int, typeButton: Int, isDefaultAudio: Boolean) {
            // The value checkNoPosition hands its block is what reaches onClickItemRecyclerView,
            // together with the button code and the default flag.
            position.checkNoPosition { mCameraVoiceView.onClickItemRecyclerView(it, typeButton, isDefaultAudio) }
         }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageHomeScreen: ImageView? = itemView?.findViewById<ImageView>(R.id.imageHomeScreen)
    }

    /**
     * Codes sent as typeButton: 0–3 choose the default or a numbered slot, and 4–7 are the delete,
     * record, play and send icon actions.
     */
    companion object{
        const val BUTTON_CAMERA_VOICE_DEFAULT = 0
        const val BUTTON_CAMERA_VOICE_ONE = 1
        const val BUTTON_CAMERA_VOICE_TWO = 2
        const val BUTTON_CAMERA_VOICE_THREE = 3
        const val BUTTON_CAMERA_VOICE_DELETE = 4
        const val BUTTON_CAMERA_VOICE_START_RECORD = 5
        const val BUTTON_CAMERA_VOICE_PLAY_RECORD = 6
        const val BUTTON_CAMERA_VOICE_FILL_SET_RECORD = 7
    }
}
