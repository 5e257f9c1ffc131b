/*
 * Builds the settings screen, where the user views and edits the notification, Wi-Fi-only album
 * and GPS switches, the app language and the date format, and opens printer settings, notification
 * settings and account pages. Stored values are read from SettingsPresenter once the view exists.
 * Each change goes back through its settingSwitch, chooseLanguage or setDateFormat calls, and the
 * presenter reports back through the ISettingView overrides. Two switches depend on runtime
 * permissions: POST_NOTIFICATIONS on Android 13 and later, and ACCESS_FINE_LOCATION, which also
 * starts or calls the printer location polling service. The login state collected from
 * PrinterService decides which account row shows, and most user actions log a Firebase event.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentSettingScreenBinding
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.LanguageEntity
import com.fenrovex.cebm.miniprint.android.us.localization.RegionMode
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.service.RequestPrinterLocationTimerPullService
import com.fenrovex.cebm.miniprint.android.us.provider.common.DateTimeFormat
import com.fenrovex.cebm.miniprint.android.us.provider.common.DateTimeFormat.DATE_FORMAT_DAY
import com.fenrovex.cebm.miniprint.android.us.provider.common.DateTimeFormat.DATE_FORMAT_DEFAULT_AUTO
import com.fenrovex.cebm.miniprint.android.us.provider.common.DateTimeFormat.DATE_FORMAT_MONTH
import com.fenrovex.cebm.miniprint.android.us.provider.common.DateTimeFormat.DATE_FORMAT_YEAR
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GooglePhotoAuthenticationManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.LoginCallback
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.ConfirmLoginSocialView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch
import com.fenrovex.cebm.miniprint.android.us.scenes.common.SelectOptionDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.SettingsPresenter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.SettingsPresenter.SwitchID
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.NotificationSettingView
import com.fenrovex.cebm.miniprint.android.us.utils.getRegion
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.CommonUtil
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.InboxMessageManager
import com.fenrovex.cebm.miniprint.android.us.utils.ServiceUtils
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.gone
import com.fenrovex.cebm.miniprint.android.us.utils.visible
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.EVENT_SOURCE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.CurrentValue
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.PreviousValue
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsView : BaseFragmentViewBinding<FragmentSettingScreenBinding>(), ISettingView,
    View.OnClickListener, LoginCallback {
    /**
     * Owns every stored setting this screen shows. It must get registerCallBack and
     * registerActivity in onViewCreated before setUISetting reads from it.
     */
    private var mPresenter = SettingsPresenter()
    /**
     * Built in onAttachView to match Bluetooth adapter state changes.
     */
    private var mFilter: IntentFilter? = null
    /**
     * Languages offered for the current region. An item's position here is the index the language
     * dialog hands back, so this list and the dialog's display names must keep the same order.
     */
    private var mListLanguage = arrayListOf<LanguageEntity>()
    /**
     * Parallel to mListDateFormatDisplay: the entry at index i here is the format whose label sits
     * at index i there. The date dialog turns the chosen index back into a format through this
     * list.
     */
    private var mListDateFormat = arrayListOf<DateTimeFormat>()
    private var mListDateFormatDisplay = arrayListOf<String>()
    /**
     * Set when the printer list is pushed. initView checks it to avoid logging the enter-screen
     * event again when the view is rebuilt on return.
     */
    private var isBackFromPrinterList = false
    private val canonLocationHelper: CanonLocationHelper =
        CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
    /**
     * Set to true by switchGPSClick when it finds the location permission denied, and to false
     * otherwise. The GPS permission callback reads it to tell a newly granted permission (log
     * success) from one that was already granted.
     */
    private var isEnableGPSSuccess = false
    /**
     * The two values start at AUTO. At each selection, chooseDateFormat moves the current value
     * into previous before it overwrites current, so the tracking event can report both.
     */
    private var currentDateFormat = DateTimeFormat.DATE_FORMAT_DEFAULT_AUTO
    private var previousDateFormat = DateTimeFormat.DATE_FORMAT_DEFAULT_AUTO

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingScreenBinding {
        return FragmentSettingScreenBinding.inflate(inflater, container, false)
    }

    /**
     * Runs against the inflated binding and does nothing if it is null.
     */
    override fun initView() {
        binding?.let { binding ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activityParent?.let {
                    // On Android 6+, a denied location permission forces the GPS setting and
                    // switch off, whatever the stored value was.
                    if (it.checkSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_DENIED
                    ) {
                        mPresenter.settingSwitch(SwitchID.GPS, false)
                        binding.switchGPS.setEnableSwitch(false)
                    }
                }
            }
            if(!isBackFromPrinterList){
                trackingEnterScreenSettingsAmplitude()
            }

            binding.tvMyAccountTitle.text = getTranslatedString(R.string.settingsScreenMyCanonButton)
            binding.tvDeleteAccountTitle.text = getTranslatedString(R.string.settingsScreenDeleteAccountTitle)
            // Collects the login state flow on the main thread so the account rows can be changed
            // directly. Each emission sets the row visibility again.
            CoroutineScope(Dispatchers.Main).launch {
                PrinterService.getInstance().isLoggedIn().collect { isLoggedIn ->
                    if (isLoggedIn == Constant.LoggingState.LOGGED_IN) {
                        // Logged-in JP/EU users see the delete-account row, with the contact label
                        // replaced. Other logged-in users see the My Account row. Logged-out users
                        // see neither.
                        if (UserDataDefaults.getInstance().isJPorEU()) {
                            binding.tvContact.text = getTranslatedString(R.string.settingsScreenDeleteAccountSettingsButton)
                            binding.lineDeleteAccount.visible()
                            binding.lineMyAccount.gone()
                        } else {
                            binding.lineDeleteAccount.gone()
                            binding.lineMyAccount.visible()
                        }
                    } else {
                        binding.lineMyAccount.gone()
                        binding.lineDeleteAccount.gone()
                    }
                }
            }
        }
    }

    override fun getScreenView(): EventTracking = EventTracking.SETTINGS_VIEW

    /**
     * The filter matches BluetoothAdapter.ACTION_STATE_CHANGED only.
     */
    override fun onAttachView() {
        mFilter = IntentFilter()
        mFilter?.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
    }

    /**
     * Lets the presenter fetch strings in the screen's current language through this view.
     */
    override fun getTranslatedStringPresenter(stringID: Int): String {
        return getTranslatedString(stringID)
    }
    
    /**
     * The lists are cleared first so that creating the view again does not add a second copy of
     * the entries.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListDateFormatDisplay.clear()
        mListLanguage.clear()
        mListDateFormat = getListFateFormat()
        // The AUTO format has no fixed pattern to show, so its display entry is the translated
        // label. Every other format shows its own value. One label is added per format, which
        // keeps both lists the same length.
        mListDateFormat.forEach {
            if(it.value == DATE_FORMAT_DEFAULT_AUTO.value) {
                mListDateFormatDisplay.add(getTranslatedString(R.string.settingsScreenDateFormatCode))
            } else mListDateFormatDisplay.add(it.value)
        }
        mListLanguage.addAll(getListLanguage())
        mPresenter.registerCallBack(this)
        // Everything that depends on the presenter runs only while the fragment has an activity.
        // Registration comes before setUISetting because that method reads the stored values from
        // the presenter.
        activity?.let {
            mPresenter.registerActivity(it)
            setUISetting()
            listenOnClick()
        }
    }

    private fun getListFateFormat(): ArrayList<DateTimeFormat> {
        return arrayListOf(
            DATE_FORMAT_DEFAULT_AUTO,
            DATE_FORMAT_YEAR,
            DATE_FORMAT_MONTH,
            DATE_FORMAT_DAY
        )
    }

    /**
     * The language list comes from the region that CanonLocationHelper resolves.
     */
    private fun getListLanguage() = canonLocationHelper.getRegion().languages

    private fun listenOnClick() {
        binding?.let {
            it.lineLanguage.setOnClickListener(this)
            it.linePrinterSetting.setOnClickListener(this)
            it.lineDateFormat.setOnClickListener(this)
            it.viewLeanPlumNotificationSetting.setOnClickListener(this)
            it.lineMyAccount.setOnClickListener(this)
            it.lineContact.setOnClickListener(
                this
            )

            // Turning the switch off saves false at once. Turning it on saves only the permission
            // result, so a refused permission leaves the switch and the stored value off.
            it.switchNotification.setOnSwitchChangeListener(object :
                IOSSwitch.OnSwitchChangeListener {
                override fun onChanged(selected: Boolean) {
                    if (selected.not()) {
                        mPresenter.settingSwitch(SwitchID.NOTIFICATION, false)
                        trackingDisablePushNotificationsAmplitude()
                    } else {
                        checkPermissionsNotification { areGranted ->
                            mPresenter.settingSwitch(SwitchID.NOTIFICATION, areGranted)
                            it.switchNotification.setEnableSwitch(areGranted)
                        }
                        trackingEnablePushNotificationsAmplitude()
                    }
                }
            })

            // Wi-Fi-only saves the new state directly. It needs no permission.
            it.switchWifi.setOnSwitchChangeListener(object :
                IOSSwitch.OnSwitchChangeListener {
                override fun onChanged(selected: Boolean) {
                    mPresenter.settingSwitch(SwitchID.WIFI_ONLY, selected)
                    if (selected) trackingEnableAlbumWifiOnlyAmplitude() else trackingDisableAlbumWifiOnlyAmplitude()
                }
            })

            // Asks for fine location on every toggle. When the permission is granted, the callback
            // picks a service call from isEnableGPSSuccess and whether
            // RequestPrinterLocationTimerPullService is running. Example: a previously denied
            // permission (flag true) that is now granted, with the service stopped, logs success
            // and starts the service with true. With the flag false and the service running,
            // startServiceClass gets false. With the flag false and the service stopped, it gets
            // true.
            it.switchGPS.setOnSwitchChangeListener(object :
                IOSSwitch.OnSwitchChangeListener {
                override fun onChanged(selected: Boolean) {
                    this@SettingsView.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) { granted, deniedPermissions ->
                        if (granted) {
                            val isServiceIsRunning: Boolean =
                                ServiceUtils.checkIsServiceRunning(
                                    RequestPrinterLocationTimerPullService::class.java
                                )
                            if (isEnableGPSSuccess) {
                                trackingEnableSyncGPSSuccessAmplitude()
                                if (!isServiceIsRunning) {
                                    ServiceUtils.startServiceClass(
                                        true,
                                        RequestPrinterLocationTimerPullService::class.java
                                    )
                                }
                            } else if (isServiceIsRunning) {
                                ServiceUtils.startServiceClass(
                                    false,
                                    RequestPrinterLocationTimerPullService::class.java
                                )
                            } else {
                                ServiceUtils.startServiceClass(
                                    true,
                                    RequestPrinterLocationTimerPullService::class.java
                                )
                            }
                            switchGPSClick(selected)
                        } else {
                            // A refusal logs the failure event only after an earlier check has
                            // seen the permission denied.
                            if(isEnableGPSSuccess) trackingEnableSyncGPSFailAmplitude()
                        }
                        // If fine location was refused with preventAskAgain set, the app can no
                        // longer ask, so the settings dialog from PermissionUtil is shown. The
                        // break stops it from opening twice.
                        if (deniedPermissions.isNotEmpty()) {
                            for (result in deniedPermissions) {
                                if (result.permission == Manifest.permission.ACCESS_FINE_LOCATION && result.preventAskAgain) {
                                    activity?.let { act ->
                                        val permissionUtil = PermissionUtil(act)
                                        permissionUtil.showLocationPermissionRequiredDialog(
                                            act,
                                            getTranslatedString(R.string.permissionGPSAccessTitle),
                                            getTranslatedString(R.string.permissionGPSAccessMessage),
                                            getTranslatedString(R.string.permissionGPSAccessPositiveButton),
                                            getTranslatedString(R.string.permissionGPSAccessNegativeButton)
                                        )
                                    }
                                    break
                                }
                            }
                        }
                    }
                    // Applies the selection to the switch and presenter separately from the
                    // permission callback. switchGPSClick checks the permission again, so a denied
                    // permission still turns GPS off.
                    switchGPSClick(selected)
                    if(selected){
                        trackingEnableSyncGPSAmplitude()
                    }else{
                        trackingDisableSyncGPSAmplitude()
                    }
                }
            })
        }
    }

    /**
     * On Android 6+, this re-checks the live permission. Denied forces GPS off and sets
     * isEnableGPSSuccess. Granted applies the requested state and clears the flag. Older versions
     * have no runtime permission and apply the state directly.
     */
    private fun switchGPSClick(selected: Boolean) {
        binding?.let {  binding ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val parent = activityParent
                if (parent != null && parent.checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    isEnableGPSSuccess = true
                    mPresenter.settingSwitch(SwitchID.GPS, false)
                    binding.switchGPS.setEnableSwitch(false)
                } else {
                    isEnableGPSSuccess = false
                    binding.switchGPS.setEnableSwitch(selected)
                    mPresenter.settingSwitch(SwitchID.GPS, selected)
                }
            } else {
                binding.switchGPS.setEnableSwitch(selected)
                mPresenter.settingSwitch(SwitchID.GPS, selected)
            }
        }
    }

    /**
     * Presenter callback that moves the notification switch to a value it has decided.
     */
    override fun onSettingNFC(isChecked: Boolean) {
        binding?.switchNotification?.setEnableSwitch(isChecked)
    }

    /**
     * Copies the stored values into the switches and labels. Split regions show the alternate
     * notification settings entry instead of the built-in notification row.
     */
    private fun setUISetting() {
        binding?.let {
            if (RegionMode.isSplitRegion) {
                it.viewNotificationSetting.gone()
                it.viewLeanPlumNotificationSetting.visible()
            } else {
                it.viewNotificationSetting.visible()
                it.viewLeanPlumNotificationSetting.gone()
            }

            it.switchNotification.setEnableSwitch(mPresenter.getValueSwitch(SwitchID.NOTIFICATION))
            it.switchWifi.setEnableSwitch(mPresenter.getValueSwitch(SwitchID.WIFI_ONLY))
            it.switchGPS.setEnableSwitch(mPresenter.getValueSwitch(SwitchID.GPS))

            // A stored language code missing from the region list is replaced with the first
            // listed code. This needs a non-empty list, because first() throws on an empty one.
            if (mListLanguage.none { it.code == mPresenter.getValueLanguage() }) {
                SharedPreferenceCommon.setLanguageCode(requireContext(), mListLanguage.first().code)
            }
            mListLanguage.forEach { entity ->
                if (entity.code == mPresenter.getValueLanguage()) {
                    it.txtLanguage.text = entity.displayName
                }
            }

            // Finds the label that matches the stored date format. The AUTO entry shows its
            // translated label. If nothing matches, the text is left unchanged.
            mListDateFormat.forEach { format ->
                if(mPresenter.getDateFormat() == format.format) {
                    if(format.format == DATE_FORMAT_DEFAULT_AUTO.value) {
                        it.txtDateFormat.text = getTranslatedString(R.string.settingsScreenDateFormatCode)
                    } else it.txtDateFormat.text = format.value
                }
            }
        }
    }

    private fun updateLoginStatus(socialPhotoType: SocialPhotoManager.Type, isLoggedIn: Boolean) {
        hideLoading()
    }

    /**
     * The presenter's loading requests go to the base fragment's shared loading indicator.
     */
    override fun showProgressLoading() {
        showLoading()
    }

    override fun hideProgressLoading() {
        hideLoading()
    }

    override fun onClick(itemView: View) {
        // Every click is handled only when CommonUtil.isAcceptClickButton() allows it.
        if (CommonUtil.isAcceptClickButton()) {
            binding?.let { binding ->
                when {
                    itemView === binding.lineLanguage -> {
                        val indexSelectItem =
                            mListLanguage.indexOfFirst { it.code == mPresenter.getValueLanguage() }
                        // Returns without opening the dialog if the stored language is not in the
                        // list, because the dialog needs an item to preselect.
                        if (indexSelectItem == -1) return
                        val listData = mListLanguage.map { it.displayName }

                        val dialog = SelectOptionDialog()
                        dialog.setDataView(listData, listData[indexSelectItem], true)
                        // The dialog returns an index into listData, which matches mListLanguage.
                        // Picking the language already in use only closes the dialog. Any other
                        // choice goes to the presenter.
                        dialog.setCallBackClickItem { index ->
                            val itemPosition = mListLanguage[index as Int]
                            if (canonLocationHelper.getCurrentLanguageCode() != itemPosition.code) {
                                mPresenter.chooseLanguage(itemPosition.code)
                            } else {
                                dialog.dismissDialog()
                            }
                        }
                        dialog.showDialog(
                            childFragmentManager,
                            R.string.settingsScreenChooseLanguagePopupTitle,
                            R.string.settingsScreenChooseLanguagePopupMessage,
                            R.string.settingsScreenChooseLanguagePopupCancelButton,
                            BottomSheetFragmentView.Type.LANGUAGE
                        )
                    }
                    itemView === binding.linePrinterSetting -> {
                        // Opening printer settings is refused with BUSY_PRINTING while the
                        // presenter reports a print queue in progress.
                        if (mPresenter.isPrintImageQueue()) {
                            onError(PrinterError.BUSY_PRINTING)
                        } else {
                            pushFragment(
                                PrinterViews(),
                                true,
                                tag = PrinterViews.TAG
                            )
                            isBackFromPrinterList = true
                        }
                    }
                    itemView === binding.lineDateFormat -> {
                        // indexSelected is -1 if the stored format matches none of the four, and
                        // indexing the display list with -1 throws. So the presenter must always
                        // hold one of the listed format strings.
                        val indexSelected =
                            mListDateFormat.indexOfFirst { mPresenter.getDateFormat() == it.format }
                        // The display list and mListDateFormat share indices, so the chosen index
                        // gives back the matching DateTimeFormat.
                        SelectOptionDialog().apply {
                            setDataView(mListDateFormatDisplay, mListDateFormatDisplay[indexSelected], true)
                            setCallBackClickItem { index ->
                                val itemPosition = mListDateFormat[index as Int]
                                chooseDateFormat(itemPosition)
                            }
                            showDialog(
                                childFragmentManager,
                                R.string.settingsScreenDateFormatPopupTitle,
                                R.string.settingsScreenDateFormatPopupMessage,
                                R.string.settingsScreenDateFormatPopupCancelButton,
                                BottomSheetFragmentView.Type.DATE_FORMAT
                            )
                        }
                        trackingOpenDateFormatActionSheetAmplitude()
                    }
                    itemView === binding.viewLeanPlumNotificationSetting -> {
                        pushFragment(NotificationSettingView(), true)
                        trackingEnterScreenSettingNotificationScreen()
                    }
                    itemView === binding.lineMyAccount ->{
                        pushFragment(MyCanonAccountView())
                        trackingEnterScreenMyCanonAccount()
                        trackingSettingsClickedMyAccount()
                    }
                    // Opens the account URL from Constant.UserClientService with ACTION_VIEW,
                    // which leaves the page to whatever app handles the URI.
                    itemView === binding.lineContact -> {
                        val urlAccount = Constant.UserClientService.getAccountUrl()
                        val i = Intent(Intent.ACTION_VIEW, urlAccount.toUri())
                        startActivity(i)
                    }
                }
            }
        }
    }

    /**
     * Saves previous before overwriting current so the event sees both. Example: going from AUTO
     * to YEAR logs current YEAR and previous AUTO. The label follows the same AUTO rule as
     * setUISetting, and the new pattern is stored through the presenter.
     */
    private fun chooseDateFormat(dateFormat: DateTimeFormat) {
        previousDateFormat = currentDateFormat
        val item = if(dateFormat.value == DATE_FORMAT_DEFAULT_AUTO.value) {
            getTranslatedString(R.string.settingsScreenDateFormatCode)
        } else dateFormat.value
        currentDateFormat = dateFormat
        binding?.txtDateFormat?.setText(item)
        mPresenter.setDateFormat(dateFormat.format)
        trackingSelectDateFormatAmplitude()
        // Shared flag on BottomSheetFragmentView saying a date format was picked.
        BottomSheetFragmentView.isSelectedDateFormat = true
    }

    /**
     * For a login, Facebook first shows a confirmation view and other types authenticate at once,
     * with this fragment receiving the LoginCallback results. For a logout, the user confirms
     * first. Yes logs the user out and logs a disconnect event for Facebook or Instagram only, and
     * No leaves the account linked.
     */
    private fun showDialog(isLogin: Boolean, socialPhotoType: SocialPhotoManager.Type) {
        if (isLogin) {
            if (socialPhotoType == SocialPhotoManager.Type.FACEBOOK) {
                ConfirmLoginSocialView.newInstance(this, socialPhotoType, this).show(
                    parentFragmentManager,
                    ""
                )
            } else {
                SocialPhotoManager.getInstance().authenticate(this, socialPhotoType, this)
            }
        } else {
            AlertDialogUtils.showMessageDialog(context,
                getTranslatedString(R.string.generalSocialConfirmUnlinkTitle),
                String.format(getTranslatedString(R.string.generalSocialConfirmUnlinkMessage), socialPhotoType.title),
                getTranslatedString(R.string.generalSocialConfirmUnlinkPositiveButton),
                getTranslatedString(R.string.generalSocialConfirmUnlinkNegativeButton),
                isCancelable = true
            ) { which ->
                if (which == AlertDialogUtils.TYPE_YES) {
                    SocialPhotoManager.getInstance().logOut(socialPhotoType)
                    updateLoginStatus(socialPhotoType, false)
                    when (socialPhotoType) {
                        SocialPhotoManager.Type.FACEBOOK -> trackingDisconnectFacebook()
                        SocialPhotoManager.Type.INSTAGRAM -> trackingDisconnectInstagram()
                        else -> {}
                    }
                } else {
                    updateLoginStatus(socialPhotoType, true)
                    hideLoading()
                }
            }
        }
    }

    /**
     * The login callbacks all end in updateLoginStatus, which hides the loading indicator. An
     * error also opens the authentication-failure dialog.
     */
    override fun onLoginSuccess(type: SocialPhotoManager.Type) {
        updateLoginStatus(type, true)
    }

    override fun onLoginCancel(type: SocialPhotoManager.Type) {
        hideLoading()
        updateLoginStatus(type, false)
    }

    override fun onLoginError(type: SocialPhotoManager.Type, isRequirePermission: Boolean?) {
        hideLoading()
        onShowMessage()
        updateLoginStatus(type, false)
    }

    /**
     * The dialog cannot be cancelled, and its button callback does nothing more.
     */
    private fun openDialogSocialAuthenFail() {
        AlertDialogUtils.showMessageDialog(context,
            getTranslatedString(R.string.generalSocialAuthenFailTitle),
            getTranslatedString(R.string.generalSocialAuthenFailMessage),
            getTranslatedString(R.string.generalSocialAuthenFailButton),
            isCancelable = false
        ) { _ -> }
    }

    override fun onResume() {
        super.onResume()
        // After the presenter's onResume, the notification switch is set again from the presenter.
        // On return from system screens such as the one openAppSettings opens, it then shows the
        // presenter's current value.
        mPresenter.onResume()
        binding?.let { binding ->
            binding.switchNotification.setEnableSwitch(mPresenter.getValueSwitch(SwitchID.NOTIFICATION))
        }
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onPause()
    }

    /**
     * Formats the translated subtitle with the signed-in Google Photos account name, using
     * Locale.US number rules.
     */
    private val addressEmail: String
        get() {
            return String.format(
                    Locale.US,
                    getTranslatedString(R.string.settingsScreenOnlineAlbumGooglePhotosSubTitle),
                    GooglePhotoAuthenticationManager.getInstance().getCurrentAccountName()
                )
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to SocialPhotoManager so its authentication flows get their
        // results.
        SocialPhotoManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onShowMessage() {
        openDialogSocialAuthenFail()
    }

    /**
     * Runs after the presenter applies a new language. It resets the inbox sync timer and marks
     * the change-language tutorial as skipped. It then posts device info, fetches notification
     * page 1 with an Int.MAX_VALUE page size, and stores any data it gets. Last, it restarts
     * PhotoPrinterActivity so the language takes effect.
     */
    override fun onChangeLanguage() {
        context?.let { context ->
            syncMessageData()
            SharedPreferenceCommon.setSkipTutorialChangeLanguage(true)
            val manager = NotificationManager(context)
            manager.postDeviceInfoToServer {
                manager.getListNotification(1, Int.MAX_VALUE) { data, error ->
                    if (data != null) {
                        manager.updateNotificationDB(data) { }
                    }
                }
            }
            (activityParent as? PhotoPrinterActivity)?.isRestartWhenChangeLanguage = true
            activityParent?.finish()
            startActivity(Intent(activityParent, PhotoPrinterActivity::class.java))
        }
    }

    private fun syncMessageData() {
        InboxMessageManager.getInstance(PhotoPrinterApplication.getInstance().applicationContext)
            .resetTimerSyncMessages(true)
    }

    /**
     * Calls complete with the final grant. Below Android 13 it always passes true. On 13 and later
     * it passes true at once if the permission is already granted, and otherwise passes the result
     * of the system request.
     */
    private fun checkPermissionsNotification(complete: (Boolean) -> Unit) {
        // Check if the version is 33 (Android 13) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the notification permission is granted
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission is already granted
                complete.invoke(true)
            } else {
                // When the system reports no rationale is needed, the system prompt is requested,
                // and the settings dialog is shown only if the request is denied with
                // do-not-ask-again. Otherwise the system permission request is made directly.
                if(!shouldShowRequestPermissionRationale()) {
                    // When a denial has preventAskAgain set, the system will not show its prompt
                    // again, so the settings dialog is offered instead. complete still gets false.
                    this.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { granted, deniedPermissions ->
                        if (!granted && deniedPermissions.any { it.permission == Manifest.permission.POST_NOTIFICATIONS && it.preventAskAgain }) {
                            showPermissionRationaleDialog()
                        }
                        complete.invoke(granted)
                    }
                } else {
                    this.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { granted, _ ->
                        complete.invoke(granted)
                    }
                }
            }
        } else {
            // For versions below 33 the runtime permission is not needed
            complete.invoke(true)
        }
    }

    /**
     * Below Android 13 this is false, since the notification runtime permission exists only on 13
     * and later.
     */
    private fun shouldShowRequestPermissionRationale(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                Manifest.permission.POST_NOTIFICATIONS
            )
        } else {
            false
        }
    }

    /**
     * Choosing the settings button opens this app's system settings page. Cancel does nothing
     * more.
     */
    private fun showPermissionRationaleDialog() {
        // Show a dialog with options to go to settings or cancel
        AlertDialogUtils.showMessageDialog(
            context = requireActivity(),
            title = this.canonLocationHelper.getLocalizedString(R.string.permissionAndroidNotificationDeniedMessage),
            message = "",
            textButtonYes = this.canonLocationHelper.getLocalizedString(R.string.permissionAndroidNotificationDeniedSettingButton),
            textButtonNo = this.canonLocationHelper.getLocalizedString(R.string.permissionAndroidNotificationDeniedCancelButton)
        ) { result ->
            if (result == AlertDialogUtils.TYPE_YES) {
                openAppSettings()
            }
        }
    }

    /**
     * A "package" URI holding the application's package name targets this app's details screen.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", PhotoPrinterApplication.getInstance().packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Back press and the navigation arrow both log the exit-settings event. The arrow pops the
     * back stack first and logs afterwards.
     */
    override fun onBackPressed(): Boolean {
        trackingScreenSettingsAmplitude()
        return super.onBackPressed()
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_common_arrow_left
    }

    override fun getTitleScreen(): Any? {
        return getTranslatedString(R.string.settingsScreenTitle)
    }

    override fun onNavigationIconClicked() {
        popBackStack()
        trackingScreenSettingsAmplitude()
    }

    /**
     * Tracking amplitude funcs
     */
    private fun trackingEnterScreenSettingsAmplitude(){
        // The enter event records the navigation menu as its source.
        val log = arrayListOf(
            Pair(EVENT_SOURCE.value, EventSource.NAVIGATION_MENU.value),
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_SETTINGS, log)
    }

    private fun trackingScreenSettingsAmplitude(){
        firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_SETTINGS)
    }

    /**
     * Source parameter shared by the social connect and disconnect events.
     */
    private fun getParamsTracking(): ArrayList<Pair<String, Any?>> {
        return arrayListOf(
            Pair(EVENT_SOURCE.value, EventSource.SETTINGS_SCREEN.value),
        )
    }

    private fun trackingConnectFacebook(){
         firebaseTrackingManager.logInteraction(EventNameFirebase.CONNECT_FACEBOOK, getParamsTracking())
    }

    private fun trackingDisconnectFacebook(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISCONNECT_FACEBOOK, getParamsTracking())
    }

    private fun trackingConnectInstagram(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.CONNECT_INSTAGRAM, getParamsTracking())
    }

    private fun trackingDisconnectInstagram(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISCONNECT_INSTAGRAM, getParamsTracking())
    }

    private fun trackingEnablePushNotificationsAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.ENABLE_PUSH_NOTIFICATIONS)
    }

    private fun trackingDisablePushNotificationsAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISABLE_PUSH_NOTIFICATIONS)
    }

    private fun trackingOpenDateFormatActionSheetAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.OPEN_DATE_FORMAT_ACTION_SHEET)
    }

    /**
     * Maps the current and previous DateTimeFormat to their tracking values. These when
     * expressions have no else branch, so a new DateTimeFormat value needs a branch in each.
     */
    private fun trackingSelectDateFormatAmplitude(){
        val log = arrayListOf(
            Pair(EventParamFirebase.CURRENT_VALUE.value, when(currentDateFormat) {
                DATE_FORMAT_DEFAULT_AUTO -> CurrentValue.DATE_FORMAT_DEFAULT_AUTO.value
                DATE_FORMAT_DAY -> CurrentValue.DATE_FORMAT_DAY.value
                DATE_FORMAT_MONTH -> CurrentValue.DATE_FORMAT_MONTH.value
                DATE_FORMAT_YEAR -> CurrentValue.DATE_FORMAT_YEAR.value
            }),
            Pair(EventParamFirebase.PREVIOUS_VALUE.value, when(previousDateFormat) {
                DATE_FORMAT_DEFAULT_AUTO -> PreviousValue.DATE_FORMAT_DEFAULT_AUTO.value
                DATE_FORMAT_DAY -> PreviousValue.DATE_FORMAT_DAY.value
                DATE_FORMAT_MONTH -> PreviousValue.DATE_FORMAT_MONTH.value
                DATE_FORMAT_YEAR -> PreviousValue.DATE_FORMAT_YEAR.value
            }),
        )
        firebaseTrackingManager.logInteraction(EventNameFirebase.SELECT_DATE_FORMAT, log)
    }

    private fun trackingEnableAlbumWifiOnlyAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.ENABLE_ALBUM_WIFI_ONLY)
    }

    private fun trackingDisableAlbumWifiOnlyAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISABLE_ALBUM_WIFI_ONLY)
    }

    private fun trackingEnableSyncGPSAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.ENABLE_SYNC_GPS)
    }

    /**
     * The GPS success and fail results are logged as app events, not as interactions.
     */
    private fun trackingEnableSyncGPSSuccessAmplitude(){
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENABLE_SYNC_GPS_SUCCESS)
    }

    private fun trackingEnableSyncGPSFailAmplitude(){
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENABLE_SYNC_GPS_FAIL)
    }

    private fun trackingDisableSyncGPSAmplitude(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.DISABLE_SYNC_GPS)
    }

    /**
     * The notification-settings enter event records the settings screen as its source.
     */
    private fun trackingEnterScreenSettingNotificationScreen(){
        val log = arrayListOf(
            Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.SETTINGS_SCREEN.value),
        )
        firebaseTrackingManager.logScreen(EventNameFirebase.ENTER_SCREEN_SETTING_NOTIFICATION_SCREEN, log)
    }

    /**
     * Opening My Account logs two events: this enter-screen app event and a settings-click
     * interaction.
     */
    private fun trackingEnterScreenMyCanonAccount(){
        firebaseTrackingManager.logAppEvent(EventNameFirebase.ENTER_SCREEN_MY_CANON_ACCOUNT)
    }

    private fun trackingSettingsClickedMyAccount(){
        firebaseTrackingManager.logInteraction(EventNameFirebase.SETTINGS_CLICKED_MY_ACCOUNT)
    }

    companion object {
        /**
         * TAG is the fully qualified class name.
         */
        val TAG: String = SettingsView::class.java.name
        const val SCREEN_NAME: String = "SettingScreen"
        private const val ISLOGIN = true
        private const val ISLOGOUT = false
    }

    override fun getLayoutId(): Int = R.layout.fragment_setting_screen

    /**
     * This fragment reads no arguments, and it holds no view state to release on detach.
     */
    override fun initData(data: Bundle?) {}

    override fun onDetachView() {}
}
