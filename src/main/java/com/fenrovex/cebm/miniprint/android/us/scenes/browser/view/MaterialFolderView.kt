/*
 * Shows the folder list for one photo source, chosen by the Type argument, combining local media
 * folders with the Google Photos album tree. onCreateView inflates the binding once and installs a
 * FolderAdapter, then initDataFolder loads local folders through MaterialViewModel paged lists
 * and, after a token refresh, Google Photos albums. currentFolders is the one list submitted to
 * the adapter, and later methods change its Folder entries in place (thumbnail, children,
 * expanded) and then notify rows by their index in it. For the LOCAL type, a MediaStore observer
 * registered in onCreate and the onStart hook both call refreshLocalFolders, which is only set
 * once getListFolderLocal has run while authenticated. Folder clicks are handed to the parent
 * MainBrowserView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import android.annotation.SuppressLint
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentMaterialFolderBinding
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Folder
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter.DividerItemDecoration
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.adapter.FolderAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.model.MaterialViewModel
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SafetyClickListener
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.removeSelf
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ui.twirl
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import java.lang.ref.WeakReference

class MaterialFolderView: Fragment() {

    companion object {
        /**
         * This key is the socialId of the fallback all-photos row and the folder id passed to the
         * view model when loading the first image for a thumbnail. It is also compared against
         * folder names when a row is clicked.
         */
        private const val SOCIAL_ALL_PHOTO = "All Photos"

        @Synchronized
        fun newInstance(socialPhotoType: SocialPhotoManager.Type): MaterialFolderView {
            val view = MaterialFolderView()
            val args = Bundle()
            args.putSerializable("social_network_type", socialPhotoType)
            view.arguments = args
            return view
        }
    }

    /**
     * Set to true at the end of the first onCreateView. It makes later onCreateView calls reuse
     * the existing binding and lets onStart refresh only once a view exists.
     */
    private var mInflated: Boolean = false
    var mSocialPhotoType: SocialPhotoManager.Type? = null
        private set
    private val safetyClickListener = SafetyClickListener()
    private lateinit var mDataBinding: FragmentMaterialFolderBinding
    /**
     * Snapshot of the last local folder list, used only to find the row matching
     * mSelectedImagePathLocal when restoring the scroll position.
     */
    private val currentMaterials = arrayListOf<Material>()
    /**
     * The same instance is submitted to the adapter each time. updatePathThumbFolderAllPhoto
     * treats element 0 as the all-photos row.
     */
    private val currentFolders = arrayListOf<Folder>()
    private lateinit var mMaterialViewModel: MaterialViewModel
    private val contextApp = PhotoPrinterApplication.getInstance()
    private val locationHelper = CanonLocationHelper.getInstances(contextApp)
    /**
     * Captured from the parent in onStop and matched against material urls to scroll back to that
     * row on the next non-update reload.
     */
    private var mSelectedImagePathLocal: String? = null
    /**
     * get() can return null, and then every call made through it here is skipped silently.
     */
    private val socialPhotoManager by lazy { WeakReference(SocialPhotoManager.getInstance()) }
    private var materialFirstAllFolder: Material? = null
    /**
     * Stays null until getListFolderLocal runs with LOCAL authenticated, so until then the content
     * observer and onStart do nothing.
     */
    private var refreshLocalFolders: (() -> Unit)? = null
    /**
     * Re-entry guard for loadFolderGooglePhoto. Inside this class it is reset only in
     * getListFolderOnlineAlbum's callback.
     */
    var isLoadingListFolderGooglePhoto = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so creating the fragment without this argument throws
        // here.
        mSocialPhotoType = arguments?.getSerializable("social_network_type") as SocialPhotoManager.Type
        mMaterialViewModel = ViewModelProvider(this).get(MaterialViewModel::class.java)
        if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
            // notifyForDescendants is true, so a change to any image under the external images URI
            // reaches the observer. onDestroy unregisters it under the same LOCAL condition.
            context?.contentResolver?.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver)
        }
    }

    override fun onStart() {
        super.onStart()
        //Only need refresh data at Local
        if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL && mInflated) {
            // onCreateView runs before onStart, so this also fires on the first start if the local
            // listing was already set up.
            refreshLocalFolders?.invoke()
        }
    }
    /**
     * If the host activity is not a BaseActivity, the request is never made and the callback is
     * never called.
     */
    fun requestPermissions(permissions: Array<String>, callback: (granted: Boolean, deniedPermissions: List<Permission>) -> Unit) {
        (activity as? BaseActivity)?.requestPermissions(*permissions) { granted, deniedPermissions ->
            callback(granted, deniedPermissions)
        }
    }

    private fun setDataError(isError: Boolean) {
        // Without a parent fragment the empty-state views are left as they are.
        if (parentFragment == null) return
        with(mDataBinding) {
            if (isError) {
                emptyText.visibility = View.VISIBLE
                folderList.visibility = View.GONE
            } else {
                emptyText.visibility = View.GONE
                folderList.visibility = View.VISIBLE
            }
        }
    }

    override fun onStop() {
        // Saved before stopping so the next reload can scroll back to the folder holding this
        // path.
        mSelectedImagePathLocal = (parentFragment as? MainBrowserView)?.selectedImagePath
        super.onStop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // On a second call the old root is passed to removeSelf and returned, so the list already
        // built is reused and nothing reloads. The Firebase log records that this path ran.
        if (mInflated) {
            FirebaseHelper.log(Exception("Expected Dead Code in MaterialFolderView.onCreateView"))
            mDataBinding.root.removeSelf()
            return mDataBinding.root
        }

        mDataBinding = FragmentMaterialFolderBinding.inflate(inflater, container, false)
        mDataBinding.emptyText.setText(getTranslatedString(R.string.albumScreenNoPhotoContent))
        mDataBinding.folderList.layoutManager = LinearLayoutManager(context)
        // Row clicks go through onFolderItemClick, and safetyClickListener is shared with the
        // adapter.
        val mFolderAdapter = FolderAdapter({ onFolderItemClick(it) }, safetyClickListener)
        mDataBinding.folderList.addItemDecoration(DividerItemDecoration(PhotoPrinterApplication.getInstance(), R.drawable.divider))
        with(mDataBinding.folderList) {
            setHasFixedSize(true)
            adapter = mFolderAdapter
        }
        // Called before mInflated is set, so an onStart during loading cannot see a half-built
        // state.
        initDataFolder()
        mInflated = true

        return mDataBinding.root
    }

    private fun initDataFolder() {
        // The loader is hidden only by the online-album path, either when there is no network or
        // when the Google load callback runs. The local load never hides it.
        showLoading(true)
        getListFolderLocalAndUpdateThumb(false)
        //Get Google photo data
        getListFolderOnlineAlbum()

    }

    @SuppressLint("NotifyDataSetChanged")
    fun getListFolderLocalAndUpdateThumb(isUpdateList: Boolean) {
        // The callback runs on every emission of the observed paged list, not just once.
        getListFolderLocal { materials ->
            if (isUpdateList) {
                val mFolderAdapter = mDataBinding.folderList.adapter as FolderAdapter
                // currentFolders is the same list instance as the last submission. Submitting null
                // first, before it changes, makes the adapter treat it as a new list and rebind
                // the rows.
                mFolderAdapter.submitList(null)
                // Index 0 is skipped and the remaining materials are appended to currentFolders
                // without clearing it. For example, 3 materials add 2 rows.
                materials?.toList()?.forEachIndexed { index, material ->
                    if (index != 0) {
                        currentFolders.add(
                            Folder(
                                material.socialId,
                                material.name,
                                material.name,
                                material.thumbnail,
                                material.folderType
                            )
                        )
                    }
                }
                mFolderAdapter.submitList(currentFolders)
            } else {
                setDataToViewBinding(materials)
                if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
                    // The index in currentMaterials matches the adapter row because
                    // setDataToViewBinding builds one folder per material in the same order.
                    val currentPosition =
                        currentMaterials.indexOfFirst { it.url == mSelectedImagePathLocal }
                    (mDataBinding.folderList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentPosition, 0)
                }
            }

        }

    }

    fun getListFolderLocal(loadSuccess: (PagedList<Material>?) -> Unit) {
        // If the manager is gone or LOCAL is not authenticated, loadSuccess is never called and
        // refreshLocalFolders stays null.
        socialPhotoManager.get()?.let {
            if (it.isAuthenticated(SocialPhotoManager.Type.LOCAL)) {
                mMaterialViewModel.initFolder(SocialPhotoManager.Type.LOCAL.number)
                val folderListing = mMaterialViewModel.listing
                // The listing is captured in a local val, so a refresh keeps targeting this folder
                // listing even if mMaterialViewModel.listing is later replaced by an init call.
                refreshLocalFolders = { folderListing?.refresh?.invoke() }
                mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) { materials ->
                    loadSuccess(materials)
                    // Each folder emission also loads the all-photos listing, whose first image
                    // supplies the thumbnail for row 0. An empty result clears that thumbnail to
                    // null.
                    getListImageLocalPhoto { materialsLocal ->
                        if (materialsLocal.isNotEmpty()) {
                            updatePathThumbFolderAllPhoto(materialsLocal.first())
                        } else {
                            updatePathThumbFolderAllPhoto(null)
                        }
                    }
                }
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setDataToViewBinding(materials: PagedList<Material>?) {
        // A null list keeps the folders already shown. A null list with no folders still
        // continues, so the all-photos fallback row is built.
        if (materials == null && currentFolders.size != 0) return
        mDataBinding.folderList.stopScroll()
        //current folders
        val mFolderAdapter = mDataBinding.folderList.adapter as FolderAdapter
        currentMaterials.apply {
            clear()
            addAll(materials?.toList() ?: listOf())
        }
        //Current all photo
        val nameDefault = getTranslatedString(R.string.albumScreenAllPhotosTitle)
        // Used only when the materials produced no folders, so the list is never submitted empty.
        val folderAllPhoto = Folder(
            SOCIAL_ALL_PHOTO,
            nameDefault,
            nameDefault,
            "",
            Material.FOLDER_LOCAL
        )
        // The list is reset to null before currentFolders is mutated, and again before
        // resubmitting. Because the same instance is resubmitted, this makes the adapter rebind
        // the rows.
        mFolderAdapter.submitList(null)
        currentFolders.clear()
        materials?.toList()?.forEach { material: Material ->
            currentFolders.add(
                Folder(
                    material.socialId,
                    material.name,
                    material.name,
                    material.thumbnail,
                    material.folderType
                )
            )
        }
        if (currentFolders.size == 0) {
            currentFolders.add(folderAllPhoto)
        }
        mFolderAdapter.submitList(null)
        mFolderAdapter.submitList(currentFolders)
        if (currentFolders.size > 0) {
            setDataError(false)
        } else {
            setDataError(true)
        }
    }

    private fun onFolderItemClick(itemFolder: Folder) {
        // Clicks are ignored while the parent is waiting for a result.
        if ((parentFragment as? MainBrowserView)?.isWaitingResult == true) return
        val folderId = itemFolder.socialId
        // A row whose name is literally the all-photos key is shown with the localized title
        // instead.
        val folderName = if (itemFolder.name == SOCIAL_ALL_PHOTO) getTranslatedString(
            R.string.albumScreenAllPhotosTitle
        )
        else itemFolder.name
        // Only Google Photos folders go to selectedFolderOnline, and every other type is opened as
        // LOCAL. Both branches cast the parent without a check, so this throws unless the fragment
        // is hosted in a MainBrowserView.
        if (itemFolder.folderType == Material.FOLDER_GOOGLE_PHOTO) {
            (parentFragment as MainBrowserView).selectedFolderOnline(
                SocialPhotoManager.Type.GOOGLE_PHOTO,
                folderId,
                folderName,
                itemFolder
            )
        } else {
            (parentFragment as MainBrowserView).observeMediaDataFolderChildNew(
                folderId,
                folderName,
                true,
                SocialPhotoManager.Type.LOCAL
            )
        }
    }

    override fun onDestroy() {
        if (mSocialPhotoType == SocialPhotoManager.Type.LOCAL) {
            // Mirrors the registration condition in onCreate.
            context?.contentResolver?.unregisterContentObserver(mContentObserver)
        }
        super.onDestroy()
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and onChange is
     * delivered there. The field is initialized at construction, so it already exists when
     * onCreate registers it.
     */
    private val mContentObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            when (mSocialPhotoType) {
                SocialPhotoManager.Type.GOOGLE_PHOTO ->{

                }
                // Only LOCAL reloads. The GOOGLE_PHOTO branch does nothing.
                SocialPhotoManager.Type.LOCAL -> refreshLocalFolders?.invoke()
                else -> {}
            }

        }
    }

    private fun getTranslatedString(stringID: Int): String {
        // Strings come from the location helper rather than from getString, so text follows its
        // chosen locale.
        return locationHelper.getLocalizedString(stringID)
    }

    fun setMaterialFirstAllFolder(material: Material?) {
        materialFirstAllFolder = material
    }

    fun updatePathThumbFolderAllPhoto(materials: Material?) {
        // Only the first row is touched. Its thumbnail becomes null when no material is passed.
        currentFolders.firstOrNull()?.let {
            it.thumbnail = materials?.thumbnail
        }
        mDataBinding.folderList.adapter?.notifyItemChanged(0)
    }

    fun showLoading(isShow: Boolean) {
        if (isShow) {
            // An empty listener makes the overlay consume taps, so the list underneath cannot be
            // clicked while loading.
            mDataBinding.layoutProgress.setOnClickListener {  }
            mDataBinding.layoutProgress.visible()
            mDataBinding.materialProgressLoading.visible()
            // twirl starts the animation on the progress view, and the hide branch stops it with
            // clearAnimation.
            mDataBinding.materialProgressLoading.twirl()
        } else {
            mDataBinding.layoutProgress.gone()
            mDataBinding.materialProgressLoading.gone()
            mDataBinding.materialProgressLoading.clearAnimation()
        }
    }

    private fun getListFolderOnlineAlbum() {
        // Without a network, Google Photos is skipped entirely and the loader started in
        // initDataFolder is hidden.
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoading(false)
            return
        }
        // The success flag is ignored. The callback only clears the re-entry flag and hides the
        // loader.
        loadFolderGooglePhoto {
            isLoadingListFolderGooglePhoto = false
            showLoading(false)

        }

    }

    private fun getListImageGooglePhoto(materialFirstAllFolderPhoto: (PagedList<Material>) -> Unit) {
        // Reinitializes the shared view model for the Google all-photos folder. Each call adds
        // another observer, and these are removed when the view lifecycle is destroyed.
        mMaterialViewModel.init(
            SocialPhotoManager.Type.GOOGLE_PHOTO.number,
            SOCIAL_ALL_PHOTO,
            1
        )
        mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) {
            materialFirstAllFolderPhoto(it)
        }
    }

    private fun getListImageLocalPhoto(materialFirstAllFolderPhoto: (PagedList<Material>) -> Unit) {
        // Same as the Google variant but for LOCAL. It runs on every local folder emission, so the
        // view model's listing is reinitialized each time.
        mMaterialViewModel.init(
            SocialPhotoManager.Type.LOCAL.number,
            SOCIAL_ALL_PHOTO,
            1
        )
        mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) {
            materialFirstAllFolderPhoto(it)
        }
    }

    fun loadFolderGooglePhoto(isShowListSubFolder: Boolean = false, getListFolderGooglePhoto: (Boolean) -> Unit) {
        if (isLoadingListFolderGooglePhoto) {
            return
        }
        isLoadingListFolderGooglePhoto = true
        // If not authenticated, the callback gets false and returns.
        // isLoadingListFolderGooglePhoto stays true until the caller resets it.
        if (socialPhotoManager.get()?.isAuthenticated(SocialPhotoManager.Type.GOOGLE_PHOTO) != true) {
            getListFolderGooglePhoto(false)
            return
        }

        // Without a BaseActivity host this returns without calling getListFolderGooglePhoto, so
        // the flag and the loader both stay as they are.
        val activity = activityParent ?: return
        socialPhotoManager.get()?.refreshToken(activity, SocialPhotoManager.Type.GOOGLE_PHOTO, object : LoginCallback {

            override fun onLoginSuccess(type: SocialPhotoManager.Type) {
                mMaterialViewModel.initFolder(SocialPhotoManager.Type.GOOGLE_PHOTO.number)
                // The post defers the observe to a later UI pass, by which time the view may be
                // gone. The view check comes first because reading viewLifecycleOwner with no view
                // throws.
                mDataBinding.folderList.post {
                    // Only observe while the view lifecycle is still alive
                    if (view == null || !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        return@post
                    }
                    // Each folder emission loads the Google all-photos images. Album folders
                    // attach only when images exist; otherwise the callback gets false.
                    mMaterialViewModel.listing?.pagedList?.observe(viewLifecycleOwner) {
                        getListImageGooglePhoto { materialsImage ->
                            if (materialsImage.size > 0) {
                                // The albums become children of the row whose socialId is "Google
                                // Photo", so that row must already be in currentFolders, or
                                // nothing is attached.
                                addItemChildOnlineAlbum(it, "Google Photo")
                                updateThumbAllPhotoOnlineAlbum(
                                    materialsImage,
                                    "Google Photo",
                                    isShowListSubFolder,
                                    getFirstThumbSuccess = {
                                        getListFolderGooglePhoto(true)
                                    }
                                )
                            } else {
                                getListFolderGooglePhoto(false)
                            }
                        }

                    }
                }

            }

            override fun onLoginCancel(type: SocialPhotoManager.Type) {
                getListFolderGooglePhoto(false)
            }

            override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
                getListFolderGooglePhoto(false)
            }
        })
    }

    private fun addItemChildOnlineAlbum(socialOnline: PagedList<Material>?, socialID: String) {
        if (socialOnline == null) return
        // Existing children are replaced, not merged, so repeated emissions do not duplicate
        // albums.
        currentFolders.firstOrNull { it.socialId == socialID }?.let { online ->
            online.childFolderList.clear()
            socialOnline.toList().forEach {
                online.childFolderList.add(
                    Folder(
                        it.socialId,
                        it.name,
                        it.name,
                        it.thumbnail,
                        it.folderType
                    )
                )
            }
            notifyUpdateItemFolder(online)
        }
    }

    /**
     * The callback runs exactly once on every path: no first image, a first child present or
     * absent, or no matching row.
     */
    private fun updateThumbAllPhotoOnlineAlbum(socialOnline: PagedList<Material>, socialID: String, isShowListSubFolder: Boolean = false, getFirstThumbSuccess: () -> Unit) {
        val materialFirstAllFolder = socialOnline.firstOrNull()
        if (materialFirstAllFolder == null) {
            getFirstThumbSuccess()
            return
        }
        currentFolders.firstOrNull { it.socialId == socialID }?.let { online ->
            online.thumbnail = materialFirstAllFolder.thumbnail
            online.childFolderList.firstOrNull()?.let {
                it.thumbnail = materialFirstAllFolder.thumbnail
                notifyUpdateItemFolder(online)
                getFirstThumbSuccess()
            } ?: run {
                getFirstThumbSuccess()
            }
            // The row is expanded only when the caller asked for it and the row has children, then
            // that row is rebound.
            if (isShowListSubFolder && !online.childFolderList.isNullOrEmpty()) {
                online.isExpanded = true
                val mFolderAdapter = mDataBinding.folderList.adapter as FolderAdapter
                mFolderAdapter.notifyItemChanged(currentFolders.indexOf(online))
            }
        } ?: getFirstThumbSuccess()
    }

    private fun notifyUpdateItemFolder(online: Folder) {
        val mFolderAdapter = mDataBinding.folderList.adapter as FolderAdapter
        // indexOf returns -1 when the row is no longer in currentFolders.
        mFolderAdapter.notifyItemChanged(currentFolders.indexOf(online))

    }

    fun getListSubFolder(socialId: String?): ArrayList<Folder> {
        // Returns a new list holding the same Folder objects. It is empty when no row matches,
        // including for a null id.
        var subFoldersListOG: ArrayList<Folder> = arrayListOf()
        currentFolders.firstOrNull { it.socialId == socialId }?.let { folder ->
            subFoldersListOG.addAll(folder.childFolderList)
        }
        return subFoldersListOG
    }

    val activityParent: BaseActivity?
        get() = activity as? BaseActivity

    fun refreshFolder() {
        // Shows the loader again and reloads both sources. The Google part returns early while
        // isLoadingListFolderGooglePhoto is still true.
        initDataFolder()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateThumbFolderLocal(newMaterials: PagedList<Material>?) {
        // Materials are matched to rows by socialId, and materials with no matching row are
        // ignored.
        newMaterials?.toList()?.forEach { materialNew->
            currentFolders.firstOrNull { it.socialId == materialNew.socialId }?.let {folderOG->
                if (folderOG.thumbnail != materialNew.thumbnail){
                    folderOG.thumbnail = materialNew.thumbnail
                    val index = currentFolders.indexOf(folderOG)
                    val mFolderAdapter = mDataBinding.folderList.adapter
                    // Only rows whose thumbnail actually changed are notified, with the
                    // UPDATE_THUMB payload so the adapter can do a partial rebind. For example, 5
                    // materials with 1 changed thumbnail give one notifyItemChanged call.
                    mFolderAdapter?.notifyItemChanged(index, FolderAdapter.FolderPayload.UPDATE_THUMB)
                }
            }
        }
    }
}
