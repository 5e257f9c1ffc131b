/*
 * Shows the detail of one inbox message. The message comes from the argument bundle, and initView
 * fills the text, date, bookmark state, unread icon, call-to-action button and image, then sets up
 * the click handlers. A bookmark tap writes the new state into the message, sends it to the view
 * model and the listener, and shows a short notice. When the view is destroyed, the stored message
 * is marked read and reported to the listener again. The listener is set only by newInstance, so
 * an instance made any other way skips every listener call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentAppInboxDetailBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.Injector
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxDetailViewListener
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils.InboxUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.viewmodel.AppInboxDetailViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.clipToBackground
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeOut

class AppInboxDetailView : BaseFragmentViewBinding<FragmentAppInboxDetailBinding>() {
    private var inboxDetailListener: InboxDetailViewListener? = null
    /**
     * Kept so that onDestroyView can mark this message read; it stays null if initView returns
     * early.
     */
    private var inboxMessageDetail: NotificationViewData? = null

    private val appInboxDetailVM: AppInboxDetailViewModel by viewModels {
        Injector.appInboxDetailVMFactory
    }
    /**
     * Given to InboxUtils as the action that fades the bookmark notice out; if the binding is gone
     * by then, it does nothing.
     */
    private val hideMessageBookmarkRunnable = Runnable {
        binding?.viewNotificationBookmarkDetail?.let {
            it.fadeOut()
        }
    }
    /**
     * Starts as the generic detail title and is replaced by the message title once the view is
     * filled; getTitleScreen returns whichever value is current.
     */
    private var screenTitle = getTranslatedString(R.string.newsScreenDetailTitle)

    companion object {
        private const val APP_INBOX_DETAIL_KEY = "APP_INBOX_DETAIL_KEY"

        fun newInstance(
            inbox: NotificationViewData,
            listener: InboxDetailViewListener,
        ): AppInboxDetailView {
            return AppInboxDetailView().apply {
                // The listener is kept in the field and not in the bundle, unlike the message.
                inboxDetailListener = listener
                arguments = Bundle().apply {
                    putParcelable(APP_INBOX_DETAIL_KEY, inbox)
                }
            }
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAppInboxDetailBinding {
        return FragmentAppInboxDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // If the argument is missing or has another type, nothing is filled, no handlers are set
        // and nothing is marked read on destroy.
        val inboxMessage = arguments?.get(APP_INBOX_DETAIL_KEY) as? NotificationViewData ?: return
        inboxMessageDetail = inboxMessage

        setInboxDetailView(inboxMessage)
        initAction(inboxMessage)
    }

    private fun setInboxDetailView(inboxMessage: NotificationViewData) {
        val date = InboxUtils.getDateTimeDisplay(inboxMessage.date)
        binding?.run {
            viewAppInboxDetail.clipToBackground()
            tvTitleInboxDetail.text = inboxMessage.title
            tvSubTitleInboxDetail.text = inboxMessage.detailContent
            tvDateInboxDetail.text = date
            ivBookmarkDetail.isSelected = inboxMessage.isBookmarked
            // The status icon shows only while the message is not yet received; onDestroyView sets
            // isReceived, and the call-to-action tap hides the icon.
            if (inboxMessage.isReceived) {
                ivStatusInboxDetail.gone()
            } else {
                ivStatusInboxDetail.visible()
            }

            if (inboxMessage.callToActionTitle.isNotEmpty()) {
                btnCallToAction.visible()
                btnCallToAction.text = inboxMessage.callToActionTitle
            } else {
                btnCallToAction.gone()
            }
            // When no icon matches, 0 is passed to updateInboxIcon.
            val iconActionDrawable = InboxUtils.getOptionActionIcon(inboxMessage.callToActionIcon) ?: 0
            InboxUtils.updateInboxIcon(
                textView = btnCallToAction,
                icon = iconActionDrawable
            )
        }

        binding?.ivInboxDetail?.let {
            GlideApp.with(requireContext())
                .load(inboxMessage.imageUrl)
                .into(it)
        }
        screenTitle = inboxMessage.title
    }

    private fun initAction(inboxMessage: NotificationViewData) {
        // The view's selection is flipped first and then copied into the message, so the message
        // always follows what the icon shows. This object is the same one held in
        // inboxMessageDetail.
        binding?.ivBookmarkDetail?.setOnClickListener {
            binding?.ivBookmarkDetail?.run {
                isSelected = !isSelected
            }
            inboxMessage.isBookmarked = binding?.ivBookmarkDetail?.isSelected ?: false
            appInboxDetailVM.updateBookmarkStatusInbox(inboxMessage)
            onSelectBookmark(inboxMessage.isBookmarked)
            inboxDetailListener?.inboxChanged(inboxMessage)
        }
        binding?.btnCallToAction?.setOnClickListener {
            // This marks the message read in the view model and hides the icon, but leaves
            // isReceived unchanged; the destroy path sets it.
            appInboxDetailVM.readLeanPlumInboxMessageById(inboxMessage.lpMessageId)
            binding?.ivStatusInboxDetail?.gone()
        }
    }

    private fun onSelectBookmark(isBookmarked: Boolean) {
        // The text depends on the new state: true gives the "added" message, false the "removed"
        // one.
        val stringId = if (isBookmarked) R.string.appInboxAddedBookmarkMessage else R.string.appInboxRemovedBookmarkMessage
        InboxUtils.showMessageAddedOrRemovedBookmark(
            view = binding?.viewNotificationBookmarkDetail,
            text = getTranslatedString(stringId),
            runnableHideView = hideMessageBookmarkRunnable,
        )
    }

    override fun initData(data: Bundle?) {

    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }

    override fun getTitleScreen(): String? {
        return screenTitle
    }

    override fun onAttachView() {

    }

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    override fun onDetachView() {

    }

    override fun onDestroyView() {
        // This runs on every view destruction, so a message shown again after returning from the
        // back stack is reported read again.
        handleReadInboxMessageDetail()
        super.onDestroyView()
    }

    // Leaving the detail screen marks the shown message as read
    private fun handleReadInboxMessageDetail() {
        // isReceived is set after the view model calls, so the listener gets the message already
        // flagged as received.
        inboxMessageDetail?.let {
            appInboxDetailVM.markAsReadLeanPlumInboxMessageById(it.lpMessageId)
            appInboxDetailVM.updateReadStatusInbox(it)
            it.isReceived = true
            inboxDetailListener?.inboxChanged(it)
        }
    }

}
