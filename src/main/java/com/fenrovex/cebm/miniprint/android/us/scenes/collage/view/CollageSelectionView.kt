/*
 * Hosts the collage tab screen: it reads the browsing arguments stored by newInstance, builds a
 * CollageSelectionAdapter from them and wires it to a non-swipeable pager and its TabLayout. The
 * fragment must be created through newInstance, because onViewCreated reads the argument keys back
 * by the same strings, and the same keys are copied again into every template page. The base-class
 * hooks below are left empty, so all setup happens in onViewCreated.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.NonSwipeViewPager
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageSelectionAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.common.DividerTabLayout
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager

/**
 * Select Number photo of collage
 */
class CollageSelectionView : BaseFragment() {
    /**
     * Adapter view pager
     */
    private var mAdapter: CollageSelectionAdapter? = null
    /**
     * Tab layout
     */
    private var mTabLayout: TabLayout? = null
    /**
     * View pager
     */
    private var mViewPager: ViewPager? = null


    /**
     * The layout must hold the viewPager and tabLayout ids that onViewCreated looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_collage
    }

    /**
     * Get icon navigation
     */
    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_icon_back_collage
    }

    /**
     * Get title screen
     */
    override fun getTitleScreen(): Any? {
        return R.string.title_collage
    }

    /**
     * The back icon only pops this fragment off the back stack.
     */
    override fun onNavigationIconClicked() {
        popBackStack()
    }

    override fun onAttachView() {

    }

    override fun onDetachView() {

    }

    override fun initData(data: Bundle?) {

    }

    override fun initView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewPager = requireView().findViewById<NonSwipeViewPager>(R.id.viewPager)
        mTabLayout = requireView().findViewById(R.id.tabLayout)

        // The as? cast turns a missing or differently typed value into null, which the adapter
        // passes on unchanged.
        val type = arguments?.getSerializable("social_network_type") as? SocialPhotoManager.Type
        val source = arguments?.getSerializable("key_source") as? MaterialBrowserView.Source
        val folderId = arguments?.getString("key_folder_id")
        // Bundle.getLong gives 0 when newInstance stored no date, so a screen opened without a
        // date still passes 0L, not null, to the adapter.
        val dateMillis = arguments?.getLong("key_selected_date")
        val title = arguments?.getString("key_title")
        val materialsByDate = arguments?.getParcelableArrayList<Material>("key_materials_by_date")

        // The child fragment manager keeps the template pages nested under this fragment rather
        // than under the activity.
        mAdapter = CollageSelectionAdapter(this.childFragmentManager, context, type, source, folderId, dateMillis, title, materialsByDate)
        mViewPager?.adapter = mAdapter

        // Tabs are built from the adapter's page titles, so the adapter must be set on the pager
        // before this call.
        mTabLayout?.setupWithViewPager(mViewPager)
        // With five pages, a limit of 5 lets every page be created and kept, so each template list
        // is built without waiting for a tab switch.
        mViewPager?.offscreenPageLimit = SCREEN_PAGE_LIMIT
        if (requireView().findViewById<TabLayout>(R.id.tabLayout) != null) {
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
            DividerTabLayout.setupTabLayout(tabLayout, context,2
            )
        }
    }

    companion object {


        /**
         *  Create instance CollageSelectionView
         */
        @Synchronized
        fun newInstance(socialPhotoType: SocialPhotoManager.Type?, source: MaterialBrowserView.Source?,
                        folderId: String?, selectedDate: Long? = null,
                        title: String?, materialsByDate: ArrayList<Material>? = null): CollageSelectionView {
            val fragment = CollageSelectionView()
            val args = Bundle()
            args.putSerializable("social_network_type", socialPhotoType)
            args.putSerializable("key_source", source)
            args.putString("key_folder_id", folderId)
            // No date means no key, so the reader in onViewCreated gets the 0 default from
            // getLong.
            if (selectedDate != null) {
                args.putLong("key_selected_date", selectedDate)
            }
            args.putString("key_title", title)
            args.putParcelableArrayList("key_materials_by_date", materialsByDate)
            fragment.arguments = args
            // The screen view is logged when the fragment is built, before it is shown.
            TrackingAnalyticManager.getInstances(PhotoPrinterApplication.getInstance()).logScreenTracking(EventTracking.COLLAGE_TEMPLATE_VIEW)
            return fragment
        }

        private const val SCREEN_PAGE_LIMIT = 5
    }
}
