/*
 * Supplies the two inbox tabs to a ViewPager2, one page per AppInboxTabLayout.data entry, by
 * mapping each AppInboxMode to a tab view built once at construction. The getters expose those
 * same instances, so callers can drive the pages the pager shows.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener.InboxViewInteraction
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model.AppInboxMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model.AppInboxTabLayout
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view.InboxBookmarkTabView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.view.InboxMessageTabView

class AppInboxPagerAdapter(
	fragment: Fragment,
	interaction: InboxViewInteraction
) : FragmentStateAdapter(fragment) {

	/**
	 * Both tab views share the one interaction, and createFragment returns them again on every
	 * call instead of building new fragments.
	 */
	private val messageTabView = InboxMessageTabView(interaction)
	private val bookmarkTabView = InboxBookmarkTabView(interaction)

	override fun getItemCount(): Int = AppInboxTabLayout.data.size

	/**
	 * Each entry of AppInboxTabLayout.data is an AppInboxMode. Position
	 * stays below data.size because getItemCount reports that size.
	 */
	override fun createFragment(position: Int): Fragment = when (AppInboxTabLayout.data[position]) {
		AppInboxMode.MESSAGES -> messageTabView
		AppInboxMode.BOOK_MARK -> bookmarkTabView
	}

	fun getInboxMessageTabView(): InboxMessageTabView = messageTabView

	fun getInboxBookmarkTabView(): InboxBookmarkTabView = bookmarkTabView
}
