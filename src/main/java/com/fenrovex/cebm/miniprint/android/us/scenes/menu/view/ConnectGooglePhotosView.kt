/*
 * An Android activity that lets the user link or unlink a Google Photos account and shows which
 * account is linked. initView inflates the layout, logs the screen entry, picks the connected or
 * unconnected view from the stored googlePhotoON flag and wires the buttons. Connecting hands off
 * to SocialPhotoManager, which reports back through the LoginCallback methods, while disconnecting
 * first asks for confirmation. Every outcome goes through updateLoginStatus, which sets the
 * activity result, saves the flag and refreshes SocialPhotoManager. Activity results are passed on
 * to SocialPhotoManager, and the screen's events are logged to Amplitude.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.content.Intent
import com.bumptech.glide.Glide
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentConnectToGooglePhotosBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GooglePhotoAuthenticationManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseActivity
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.JSONUtils
import com.fenrovex.cebm.miniprint.android.us.utils.invisible
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.AmplitudeTrackingManager
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventNameAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.EventParamAmplitude
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param.EventSource
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject
import java.util.Locale

@AndroidEntryPoint(BaseActivity::class)
class ConnectGooglePhotosView : Hilt_ConnectGooglePhotosView(),LoginCallback {
  private lateinit var binding : FragmentConnectToGooglePhotosBinding
  private val userDataDefault: UserDataDefaults by lazy {
    UserDataDefaults.getInstance()
  }
  private val amplitudeTrackingManager by lazy { AmplitudeTrackingManager.getInstance() }
  /**
   * The binding must be assigned and set as content first, because the visibility and click-wiring
   * calls below read it.
   */
  override fun initView() {
    binding = FragmentConnectToGooglePhotosBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.ivNavigationGooglePhotosScreen.setImageResource(R.drawable.selected_common_arrow_left)
    binding.toolbarGooglePhotosScreenTitle.text = getTranslatedString(R.string.settingsGooglePhotosScreenTitle)
    trackingEnterScreenGooglePhotos()
    setVisibleConnectGooglePhotoView()
    initAction()
  }

  private fun initAction(){
    binding.connectToGooglePhotos.setOnClickListener {
      showDialog(true)
      trackingConnectGooglePhotos()
    }
    binding.disconnectFromGooglePhoto.setOnClickListener {
      showDialog(false)
      trackingDisconnectGooglePhotos()
    }

    binding.ivNavigationGooglePhotosScreen.setOnClickListener {
      popBackStack()
    }
  }

  /**
   * With true, authentication starts with this activity as both host and LoginCallback, so the
   * result arrives in onLoginSuccess, onLoginCancel or onLoginError. With false, the unlink
   * confirmation dialog opens, and it cannot be dismissed by touching outside it.
   */
  private fun showDialog(isLogin:Boolean) {
    if(isLogin){
      SocialPhotoManager.getInstance().authenticateGoogle(this, SocialPhotoManager.Type.GOOGLE_PHOTO,this)
    }
    else{
      AlertDialogUtils.showMessageDialog(
        this,
        getTranslatedString(R.string.generalSocialConfirmUnlinkTitle),
        String.format(getTranslatedString(R.string.generalSocialConfirmUnlinkMessage), SocialPhotoManager.Type.GOOGLE_PHOTO.title),
        getTranslatedString(R.string.generalSocialConfirmUnlinkPositiveButton),
        getTranslatedString(R.string.generalSocialConfirmUnlinkNegativeButton),
        false,
        true
      ) { which ->
        // 1 is the positive button
        if (which == AlertDialogUtils.TYPE_YES) {
          // Confirming logs out, stores false and switches to the connect prompt.
          SocialPhotoManager.getInstance().logOut(SocialPhotoManager.Type.GOOGLE_PHOTO)
          updateLoginStatus(false)
          inVisibleConnectToGooglePhoto()
        } else {
          // Declining keeps the account linked. The disconnect button only shows while linked, so
          // true restates the current state.
          updateLoginStatus(true)
          hideLoading()
        }
      }
    }
  }

  /**
   * RESULT_SUCCESS or RESULT_CANCEL tells the screen that started this one how it ended. The saved
   * flag is what setVisibleConnectGooglePhotoView reads on each onStart.
   */
  private fun updateLoginStatus(isLoggedIn: Boolean){
    hideLoading()
    if(isLoggedIn){
      setResult(RESULT_SUCCESS)
    }else{
      setResult(RESULT_CANCEL)
    }
    userDataDefault.setGooglePhotoON(isLoggedIn)
    SocialPhotoManager.getInstance().updateStatus()
  }
  private fun openDialogSocialAuthenticationFail() {
    AlertDialogUtils.showMessageDialog(
      this,
      getTranslatedString(R.string.generalSocialAuthenFailTitle),
      getTranslatedString(R.string.generalSocialAuthenFailMessage),
      getTranslatedString(R.string.generalSocialAuthenFailButton),
      null,
      false,
      false
    ) {}
  }

  /**
   * Only success switches the views to the account card; cancel and error leave them as they are.
   */
  override fun onLoginSuccess(type: SocialPhotoManager.Type) {
    updateLoginStatus(true)
    visibleConnectToGooglePhoto()
  }

  override fun onLoginCancel(type: SocialPhotoManager.Type) {
    updateLoginStatus(false)
  }

  /**
   * The failure dialog has a single button and does nothing on close; the status is then stored as
   * logged out.
   */
  override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
    openDialogSocialAuthenticationFail()
    updateLoginStatus(false)
  }


  override fun checkUpdateFirmware(printerInfo: PrinterInfo) {

  }
  override fun getContainerView(): Int {
    return R.id.mainViewGooglePhotosScreen
  }

  override fun onAttachView() {
  }

  override fun onDetachView() {
  }

  /**
   * Each result is handled by the base class first and then forwarded to SocialPhotoManager.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    SocialPhotoManager.getInstance().onActivityResult(requestCode,resultCode,data)
  }

  /**
   * Re-syncs the views with the stored flag each time the screen becomes visible, so changes made
   * while it was hidden are shown.
   */
  override fun onStart() {
    super.onStart()
    setVisibleConnectGooglePhotoView()
  }
  /**
   * The exit event is logged before the base teardown runs.
   */
  override fun onDestroy() {
    trackingExitScreenGooglePhotos()
    super.onDestroy()
  }

  private fun setVisibleConnectGooglePhotoView(){
    if(userDataDefault.googlePhotoON){
      visibleConnectToGooglePhoto()
    } else {
      inVisibleConnectToGooglePhoto()
    }
  }

  private fun visibleConnectToGooglePhoto(){
    val user = GooglePhotoAuthenticationManager.getInstance().getCurrentAccount()
    // The email is put into the translated subtitle template using US locale formatting.
    val tvAccountEmailConnectedGooglePhotos = String.format(Locale.US,getTranslatedString(R.string.settingsScreenOnlineAlbumGooglePhotosSubTitle), user.email)
    binding.account.accountEmail.text = tvAccountEmailConnectedGooglePhotos
    binding.account.accountName.text = user.name
    // The avatar is loaded circle-cropped only when its URL is non-empty. Otherwise the image view
    // keeps its layout default.
    if (user.avatar.isNotEmpty()) {
      Glide.with(this)
        .load(user.avatar).circleCrop()
        .into(binding.account.accountAvatar)
    }
    binding.connectToGooglePhotos.invisible()
    binding.disconnectFromGooglePhoto.visible()
    binding.tvConnectGooglePhotos.invisible()
    binding.account.root.visible()
  }
  private fun inVisibleConnectToGooglePhoto(){
    binding.connectToGooglePhotos.visible()
    binding.disconnectFromGooglePhoto.invisible()
    binding.tvConnectGooglePhotos.visible()
    binding.account.root.invisible()
  }

  /**
   * Rebuilt on every read from the "ScreenName" intent extra. For example, "Precut" maps to
   * PRE_CUT_SELECTOR_SCREEN, while a missing extra or any unlisted name falls to ALBUM_SCREEN. The
   * result is a one-entry JSON object keyed by the event-source parameter.
   */
  private val jsonTracking: JSONObject
    get() {
      val screenNameToOpenAlbum = intent.getStringExtra("ScreenName")
      var source: EventSource
      source = when {
        screenNameToOpenAlbum == "Collage" -> EventSource.COLLAGE_SELECTOR_SCREEN
        screenNameToOpenAlbum == "Precut" -> EventSource.PRE_CUT_SELECTOR_SCREEN
        screenNameToOpenAlbum == "SettingScreen" -> EventSource.SETTINGS_SCREEN
        screenNameToOpenAlbum == PhotoPrinterActivity.TAG -> EventSource.NAVIGATION_MENU
        else -> EventSource.ALBUM_SCREEN
      }
      val trackingParam = arrayListOf(
        Pair(
          EventParamAmplitude.EVENT_SOURCE.value,
          source.value
        )
      )
      return JSONUtils.getJSON(trackingParam)
    }
  private fun trackingConnectGooglePhotos(){
    amplitudeTrackingManager.logInteraction(EventNameAmplitude.CONNECT_GOOGLE_PHOTOS)
  }
  private fun trackingDisconnectGooglePhotos(){
    amplitudeTrackingManager.logInteraction(EventNameAmplitude.DISCONNECT_GOOGLE_PHOTOS)
  }
  private fun trackingEnterScreenGooglePhotos(){
    // Only the enter event carries the source; the exit event is logged without parameters.
    amplitudeTrackingManager.logScreen(EventNameAmplitude.ENTER_SCREEN_CONNECT_GOOGLE_PHOTOS,jsonTracking)
  }
  private fun trackingExitScreenGooglePhotos(){
    amplitudeTrackingManager.logScreen(EventNameAmplitude.EXIT_SCREEN_CONNECT_GOOGLE_PHOTOS)
  }

  /**
   * RESULT_SUCCESS and RESULT_CANCEL are the codes set in updateLoginStatus.
   * REQUEST_CODE_CONNECT_GOOGLE and SCREEN_NAME are not read anywhere in this class.
   */
  companion object {
    const val REQUEST_CODE_CONNECT_GOOGLE = 11000
    const val RESULT_SUCCESS = 11001
    const val RESULT_CANCEL = 11002
    const val SCREEN_NAME = "ConnectGooglePhotosView"
  }


}
