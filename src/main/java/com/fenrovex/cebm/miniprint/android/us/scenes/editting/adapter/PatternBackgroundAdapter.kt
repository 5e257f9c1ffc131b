/*
 * Shows pattern backgrounds as round thumbnails, marks the selected one and tracks download state
 * per item, so each cell shows a spinner, a download icon or a reload icon. The caller loads the
 * data with setPatterns and reports the start and end of a download with showLoading and
 * hideLoading. These record the pattern's identifier in the loading and failed sets and request a
 * partial rebind with a payload. A partial rebind refreshes only the spinner and the download
 * icon; a full bind also reloads the thumbnail and the selection state. Taps go from the holder to
 * clickPatternCallback with the tapped item.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.ItemPatternsBinding
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.checkNoPosition
import com.fenrovex.cebm.miniprint.android.us.utils.getContext

class PatternBackgroundAdapter : RecyclerView.Adapter<PatternBackgroundAdapter.PatternViewHolder>() {
    /**
     * Indexed by adapter position; setPatterns replaces its contents and notifies the whole list.
     */
    val patterns = arrayListOf<PatternBackgroundEffect>()
    /**
     * These hold pattern identifiers rather than positions, so a mark follows its item when
     * positions shift; adding the same identifier twice has no effect.
     */
    private val loadingPositions = hashSetOf<Int?>()
    private val failedPositions = hashSetOf<Int?>()
    var idPatternSelected: Int? = null
    var clickPatternCallback: ((patternBgdEffect: PatternBackgroundEffect) -> Unit)? = null
    /**
     * Read only in onCreateViewHolder, and each holder uses it only at construction, so it must be
     * set before cells are created; later changes don't reach existing holders.
     */
    var safetyClickListener: SafetyClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatternViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemPatternsBinding.inflate(layoutInflater, parent, false)
        return PatternViewHolder(binding, ::onClickItem, safetyClickListener)
    }

    override fun onBindViewHolder(holder: PatternViewHolder, position: Int) {
        val pattern = patterns[position]
        holder.bindData(pattern, idPatternSelected == pattern.effectID)
        // A full bind restores the failed mark too, so the reload icon survives a rebind.
        holder.showStateDownloaded(
            FileUtils.exists(pattern.actualPath),
            failedPositions.any { it == pattern.effectID }
        )
        holder.showLoading(
            loadingPositions.any { it == patterns[position].effectID }
        )
    }

    /**
     * showLoading and hideLoading send the payload true, so their updates arrive here and refresh
     * only the spinner and the download icon, leaving the thumbnail request alone.
     */
    override fun onBindViewHolder(holder: PatternViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val item = patterns[position]

            holder.showLoading(
                loadingPositions.any { it == item.effectID }
            )

            holder.showStateDownloaded(
                isDownloaded = FileUtils.exists(item.actualPath),
                isFailed = failedPositions.any { it == item.effectID }
            )
        } else {
            // With no payload, the base implementation falls back to the two-argument
            // onBindViewHolder, which does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = patterns.size

    @SuppressLint("NotifyDataSetChanged")
    fun setPatterns(data: List<PatternBackgroundEffect>) {
        // Failure marks are cleared for the new data, but loading marks are not cleared here.
        failedPositions.clear()
        patterns.clear()
        patterns.addAll(data)
        notifyDataSetChanged()
    }

    fun showLoading(pattern: PatternBackgroundEffect) {
        // A null identifier never matches, so a pattern without one, or one not in the list, gives
        // -1, which equals NO_POSITION.
        val position = patterns.indexOfFirst { item ->
            item.getIdentifier() != null && item.getIdentifier() == pattern.getIdentifier()
        }

        // A loading mark is recorded only when the pattern is listed and has an identifier.
        if (position != RecyclerView.NO_POSITION && pattern.getIdentifier() != null) {
            loadingPositions.add(pattern.getIdentifier())
        }

        notifyItemChanged(position, true)
    }

    fun hideLoading(pattern: PatternBackgroundEffect) {
        val position = patterns.indexOfFirst { item ->
            item.getIdentifier() != null && item.getIdentifier() == pattern.getIdentifier()
        }

        // The loading mark is removed whether or not the pattern is found in the list.
        loadingPositions.remove(pattern.getIdentifier())

        // The outcome is judged by the file at actualPath: a finished download leaves the file and
        // clears any failure mark, while a missing file records a failure so the reload icon
        // appears.
        if (FileUtils.exists(pattern.actualPath).not()) {
            if (pattern.getIdentifier() != null) {
                failedPositions.add(pattern.getIdentifier())
            }
        } else {
            failedPositions.remove(pattern.getIdentifier())
        }

        notifyItemChanged(position, true)
    }

    /**
     * position is the holder's adapterPosition at tap time.
     */
    private fun onClickItem(position: Int) {
        clickPatternCallback?.invoke(patterns[position])
    }

    /**
     * Calls notifyItemChanged with no payload, so the matching cell gets a full rebind that
     * redraws its thumbnail and selection.
     */
    fun notifyPatternChanged(id: Int?) {
        val index = patterns.indexOfFirst { it.getIdentifier() == id }
        notifyItemChanged(index)
    }

    class PatternViewHolder(
        private val binding: ItemPatternsBinding,
        val callback: (position: Int) -> Unit,
        var safetyClickListener: SafetyClickListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            safetyClickListener?.setViewClickListener(itemView) {
                adapterPosition.checkNoPosition(callback)
            }
        }

        /**
         * A local thumbnail file is preferred over the URL. Caching is off, so each bind reloads,
         * and the same drawable serves as placeholder and error image.
         */
        fun bindData(pattern: PatternBackgroundEffect, isSelected: Boolean) {
            val url = if (FileUtils.exists(pattern.thumbnailPath)) {
                pattern.thumbnailPath
            } else {
                pattern.thumbnailUrl
            }

            GlideApp.with(getContext())
                .load(url)
                .placeholder(R.drawable.ic_no_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_no_image)
                .circleCrop()
                .into(binding.ivPatterns)

            // The two indicator views are swapped so that exactly one of them shows.
            when (isSelected) {
                true -> {
                    binding.viewDefault.visibility = View.INVISIBLE
                    binding.viewSelect.visibility = View.VISIBLE
                }
                else -> {
                    binding.viewSelect.visibility = View.INVISIBLE
                    binding.viewDefault.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Both views are hidden with INVISIBLE, so the cell layout does not shift when a download
         * starts or ends.
         */
        fun showLoading(show: Boolean) {
            when (show) {
                true -> {
                    binding.pbDownloading.visibility = View.VISIBLE
                    binding.grayOverlay.visibility = View.VISIBLE
                }
                else -> {
                    binding.pbDownloading.visibility = View.INVISIBLE
                    binding.grayOverlay.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * If the file exists the icon is hidden; otherwise it shows reload after a failure and
         * download when there is no failure.
         */
        fun showStateDownloaded(isDownloaded: Boolean, isFailed: Boolean) {
            when (isDownloaded) {
                true -> {
                    binding.ivDownload.visibility = View.INVISIBLE
                }
                else -> {
                    when (isFailed) {
                        true -> {
                            binding.ivDownload.setImageResource(R.drawable.ic_reload)
                            binding.ivDownload.visibility = View.VISIBLE
                        }
                        else -> {
                            binding.ivDownload.setImageResource(R.drawable.ic_download)
                            binding.ivDownload.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
