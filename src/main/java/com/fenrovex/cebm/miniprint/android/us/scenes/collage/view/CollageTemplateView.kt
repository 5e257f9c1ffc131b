/*
 * Shows one tab's collage templates in a three-column grid and opens the photo browser when a
 * template is tapped. onCreate reads the tab position and creates a CollageSelectionPresenter with
 * this fragment as its view. onActivityCreated turns the position into a template type and asks
 * the presenter to load collage.json, and the presenter returns the list through receiverData,
 * which installs a CollageTemplateAdapter. Taps come back through onClickItem, which rebuilds the
 * browsing arguments from this fragment's bundle and pushes a MaterialBrowserView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.adapter.CollageTemplateAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter.CollageSelectionPresenter
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson

/**
 *  Screen All collage template
 */
class CollageTemplateView : Fragment(), ICollageSelectionView {

  /**
   * Get view recycler
   */
  private var mRecyclerView: RecyclerView? = null

  /**
   * Adapter recycler
   */
  private var mCollageTemplateAdapter: CollageTemplateAdapter? = null

  /**
   * Get Type tab
   */
  private var mType = UNKNOWNS_TYPE

  /**
   * Selection presenter
   */
  private var mSelectionPresenter: CollageSelectionPresenter? = null

  /**
   * get BaseActivity
   */
  private val mBaseActivity: BaseActivity?
    get() {
      // Yields null when the host is not a BaseActivity or the fragment is detached; in that case
      // onClickItem skips the push.
      val activity: FragmentActivity? = activity
      if (activity is BaseActivity) {
        return activity
      }
      return null
    }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_collage_all, container, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments the type is UNKNOWNS_TYPE (-1); with arguments but no TYPE_KEY, getInt
    // gives 0, the All tab.
    mType = arguments?.getInt(TYPE_KEY) ?: UNKNOWNS_TYPE
    mSelectionPresenter = CollageSelectionPresenter(this)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    mRecyclerView = requireView().findViewById(R.id.recycleview)
    mRecyclerView?.layoutManager = GridLayoutManager(context, NUMBER_COLUMNS)
    mRecyclerView?.setHasFixedSize(false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Map the tab to the template type
    when (mType) {
      0 -> templateType = 0
      1 -> templateType = 2
      2 -> templateType = 3
      3 -> templateType = 4
      4 -> templateType = 5
      -1 -> { }
    }
    //  Loading of data type
    mSelectionPresenter?.getListTemplate(ReadFileJson.loadJSONFromAsset(FILE_NAME_COLLAGE), templateType)
  }


  override fun receiverData(listData: ArrayList<TemplateInfo>, template: Int) {
    // Each call builds a new adapter, replacing any list shown before.
    mCollageTemplateAdapter = CollageTemplateAdapter(listData, activity, this, template)
    mRecyclerView?.adapter = mCollageTemplateAdapter
  }

  /**
   * Event Click item
   */
  override fun onClickItem(listTemplateInfo: ArrayList<TemplateInfo>, pos: Int) {
    // A missing type or source ends the click here without opening a screen, like the as? reads on
    // the parent screen.
    val type = arguments?.getSerializable("social_network_type") as? SocialPhotoManager.Type ?: return
    val source = arguments?.getSerializable("key_source") as? MaterialBrowserView.Source ?: return
    val folderId = arguments?.getString("key_folder_id")
    val dateMillis = arguments?.getLong("key_selected_date")
    val title = arguments?.getString("key_title")

    // The tapped template travels to the browser screen, together with the materials list copied
    // from this page's arguments.
    val fragmentView = MaterialBrowserView.newInstance(type, source, folderId,
            dateMillis, title, listTemplateInfo[pos], "", arguments?.getParcelableArrayList("key_materials_by_date"))
    // The browser is created even without a BaseActivity, but then nothing is pushed.
    this.mBaseActivity?.pushFragment(fragmentView)
    val numberOfPhotos = listTemplateInfo[pos].mNumberOfPhotos



    // Only a template whose photo count is exactly 0 gets the whole template list, which is set on
    // the browser after it has been pushed.
    if (numberOfPhotos != null) {
      if (numberOfPhotos == 0) {
        (fragmentView as MaterialBrowserView).setListTemplateInfo(listTemplateInfo)
      }
    }
  }

  companion object {

    private const val TYPE_KEY = "TYPE_KEY"
    private const val UNKNOWNS_TYPE = -1

    /**
     * Mapper for type collage
     */
    private var templateType: Int = 0

    /**
     * Number column recycler grid view
     */
    private const val NUMBER_COLUMNS = 3
    /**
     * JSON Data
     */
    private const val FILE_NAME_COLLAGE = "collage.json"

    /**
     * Create instance
     */
    @Synchronized
    fun newInstance(type: Int, socialPhotoType: SocialPhotoManager.Type?, source: MaterialBrowserView.Source?,
            folderId: String?, selectedDate: Long?, title: String?, materialsByDate: ArrayList<Material>?): CollageTemplateView {
      // Stores the tab position under TYPE_KEY and the browsing values under the same keys
      // CollageSelectionView uses, which onClickItem reads back later.
      val fragment = CollageTemplateView()
      val args = Bundle()
      args.putInt(TYPE_KEY, type)
      args.putSerializable("social_network_type", socialPhotoType)
      args.putSerializable("key_source", source)
      args.putString("key_folder_id", folderId)
      if (selectedDate != null) {
        args.putLong("key_selected_date", selectedDate)
      }
      args.putString("key_title", title)
      args.putParcelableArrayList("key_materials_by_date", materialsByDate)
      fragment.arguments = args
      return fragment
    }
  }

}
