package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.InAppBrowserDialog
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource
import com.fenrovex.cebm.miniprint.android.us.userprofile.LoginCanonScreen
import com.fenrovex.cebm.miniprint.android.us.userprofile.UserRequestUtils
import com.fenrovex.cebm.miniprint.android.us.userprofile.WebViewCallback
import com.fenrovex.cebm.miniprint.android.us.utils.BrowserUtils
import com.fenrovex.cebm.miniprint.android.us.utils.Constant
import com.fenrovex.cebm.miniprint.android.us.utils.LinkUrls
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkStateUtil.NetworkState
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.TypeLink
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import java.util.concurrent.TimeUnit

abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {
    private var listenerNetworkStateChange: ((NetworkState) -> Unit)? = null

    private var dialogErrorOfWebView: AlertDialog? = null

    private var inAppBrowserWebViewDialog: InAppBrowserDialog? = null

    override fun onPrintedCompletely(image: PrintingImageEntity) {
    }

    private fun showLoginWebView() {
        val topFragment = getCurrentFragment(this)
        if (topFragment?.context != null) {
            (this as BaseTransitionFragment).addFragment(LoginCanonScreen())
            firebaseTrackingManager.logAppEvent(EventNameFirebase.DISPLAYED_LOGIN_VIEW)

            trackingAnalyticManager.setEventTracking(
                EventTracking.ACTION_CLICK_LOGIN_BUTTON,
                EventTracking.CATEGORY_LOGIN,
            )
        }
    }

    private fun openForgotPasswordWebView() {
        BrowserUtils.showForgotPasswordWebView(
            supportFragmentManager,
            this,
            "us_canada"
        ) {

        }
    }

    internal fun buyPaperFromDeeplink() {
        var buyPaperDialogRef: BuyPaperDialog? = null
        val buyPaperDialog = BuyPaperDialog.newInstance(url = LinkUrls.getLink(TypeLink.BUY_PAPER))
        buyPaperDialog.show(supportFragmentManager, "BuyPaperDialog")
        buyPaperDialog.setCallback(object : WebViewCallback {
            override fun onLoadError() {
                buyPaperDialogRef?.dismissAllowingStateLoss()
                showWebViewErrorDialog()
            }
        })
        buyPaperDialogRef = buyPaperDialog
    }

    override fun onNetworkStateChange(state: NetworkState) {
        super.onNetworkStateChange(state)
        listenerNetworkStateChange?.invoke(state)
    }

    fun setListenerNetworkStateChange(listenerNetworkStateChange: ((NetworkState) -> Unit)) {
        this.listenerNetworkStateChange = listenerNetworkStateChange
    }

    private fun getScreenFromDeeplink(deeplinkURL: String?) {
        deeplinkURL?.let { deeplink ->
            if (deeplink.contains("miniprint://in-app/deeplink/") ||
                deeplink.contains("https://app.photoprint.example/deeplink/")
            ) {
                if (DeepLinkUtils.getModeDeeplink(deeplink) != DeepLinkMode.None()
                ) {
                    // Save the image being edited before leaving the editor
                    val topFragment = getCurrentFragment(this)
                    if (topFragment is PhotoEditingView) {
                        topFragment.saveEditingImage(true) {
                            popBackStack()
                            handleNavigateDeeplink(deeplink)
                        }
                        return
                    }
                    else if (topFragment is CollageEditingView){
                        topFragment.saveEditingImage(true){
                            handleNavigateDeeplink(deeplink)
                        }
                        return
                    }
                    else if (topFragment is LayoutEditingView){
                        topFragment.saveEditingImage(true){
                            handleNavigateDeeplink(deeplink)
                        }
                        return
                    }
                    handleNavigateDeeplink(deeplink)
                }
            }
        }
    }

    private fun trackingClickedPushNotificationAmplitude(
        title: String?,
        message: String?,
        notificationName: String?
    ) {
        val arrParam = mutableListOf<Pair<String, String>>()
        arrParam.add(
            Pair(
                EventParamFirebase.TITLE.value,
                title.orEmpty()
            )
        )
        arrParam.add(
            Pair(
                EventParamFirebase.MESSAGE.value,
                message.orEmpty()
            )
        )
        arrParam.add(
            Pair(
                EventParamFirebase.NOTIFICATION_NAME.value,
                notificationName.orEmpty()
            )
        )
        firebaseTrackingManager.logInteraction(
            EventNameFirebase.CLICKED_PUSH_NOTIFICATION2,
            arrParam
        )

    }

    fun showInAppBrowser(url: String, cbComplete: (() -> Unit)? = null) {
        val inAppBrowserDialog = InAppBrowserDialog.newInstance(
            url = url,
            cbComplete = cbComplete,
        )
        inAppBrowserDialog.show(supportFragmentManager, "InAppBrowserDialog")
        inAppBrowserDialog.setCallback(object : WebViewCallback {
            override fun onLoadError() {
                inAppBrowserWebViewDialog?.dismissAllowingStateLoss()
                showWebViewErrorDialog()
            }
        })
        this.inAppBrowserWebViewDialog = inAppBrowserDialog
    }

    private fun showWebViewErrorDialog() {
        if (dialogErrorOfWebView?.isShowing == true) {
            return
        }
        val title = getTranslatedString(R.string.generalNoInternetConnectionTitle)
        val message =
            getTranslatedString(R.string.generalNoInternetConnectionMessage)
        val ok =
            getTranslatedString(R.string.generalNoInternetConnectionButton)
        dialogErrorOfWebView = AlertDialogUtils.showMessageDialog(this, title, message, ok, isCancelable = false) {
            if (it == 1) {
                dialogErrorOfWebView?.dismiss()
            }
        }
    }

    fun getMessageNotification(intent: Intent?) {
        val action = intent?.action ?: ""
        val region =
            if (action == "notification.intent.activity.new.notification") {
                intent?.getStringExtra("region")
            } else
                UserDataDefaults.instance.regionDefine
        if (action == "notification.intent.activity.new.notification" || action == Intent.ACTION_SEND &&
              intent?.data  == null) {
            val title = intent?.getStringExtra("title") ?: ""
            val message = intent?.getStringExtra("body") ?: ""
            val notificationName = intent?.getStringExtra("Noti_name") ?: ""

            if (title.isNotEmpty() || message.isNotEmpty() || notificationName.isNotEmpty()
            ) {
                trackingClickedPushNotificationAmplitude(
                    title ?: "",
                    message ?: "",
                    if (notificationName.isNullOrEmpty()) "null" else notificationName
                )
            }
        }

        var webUrlPushFromType = intent?.getStringExtra("url").orEmpty()
        val deeplinkUrl = intent?.getStringExtra("Deeplink").orEmpty()
        val topFragment = getCurrentFragment(this)

        if (!webUrlPushFromType.isNullOrEmpty() && webUrlPushFromType != "null") {
            if (topFragment == null) {
                PhotoPrinterActivity.goToWebBrowserOrDeeplink = true
                PhotoPrinterActivity.urlWebBrowserOrDeeplink = webUrlPushFromType
                return
            }

            webUrlPushFromType.let {
                if (it.contains("miniprint://in-app/deeplink/whats-new") ||
                    it.contains("https://app.photoprint.example/deeplink/whats-new")
                ) {
                    handleNavigateDeeplinkWhatsNew(it, DeepLinkResource.PUSH_NOTIFICATION)
                    return
                }
                if (it.contains("miniprint://in-app/deeplink/") || it.contains(
                        "https://app.photoprint.example/deeplink/"
                    )
                ) {
                    getScreenFromDeeplink(it)
                    return
                }

                if (it.contains("miniprint://inapp-browser?url=")) {
                    this.showInAppBrowser(
                        url = it.substringAfterLast("miniprint://inapp-browser?url=")
                    )
                    return
                }

                if (it.contains("https://app.photoprint.example/inapp-browser?url=")) {
                    this.showInAppBrowser(
                        url = it.substringAfterLast("https://app.photoprint.example/inapp-browser?url=")
                    )
                    return
                }

                if (it == "miniprint://bypass-connect-printer" || it == "https://app.photoprint.example/bypass-connect-printer") {
                    SharedPreferenceCommon.byPassConnectPrinter = true
                    return
                }
            }
        } else if (intent?.data != null) {
            intent.data.let {
                if (it.toString()
                        .contains("miniprint://in-app/deeplink/whats-new") || it.toString()
                        .contains("https://app.photoprint.example/deeplink/whats-new") && intent.action == Intent.ACTION_VIEW
                ) {
                    handleNavigateDeeplinkWhatsNew(it.toString(), DeepLinkResource.PUSH_NOTIFICATION)
                    return
                }
                if (it.toString()
                        .contains("miniprint://in-app/deeplink/") || it.toString()
                        .contains("https://app.photoprint.example/deeplink/") && intent.action == Intent.ACTION_VIEW
                ) {
                    getScreenFromDeeplink(it.toString())
                    return
                }
                if (it.toString().contains("miniprint://inapp-browser?url=")) {
                    this.showInAppBrowser(
                        url = it.toString().substringAfterLast(
                            "miniprint://inapp-browser?url="
                        )
                    )
                    return
                }
                if (it.toString()
                        .contains("https://app.photoprint.example/inapp-browser?url=") && intent.action == Intent.ACTION_VIEW
                ) {
                    this.showInAppBrowser(
                        url = it.toString().substringAfterLast(
                            "https://app.photoprint.example/inapp-browser?url="
                        )
                    )
                    return
                }

                if (it.toString() == "miniprint://bypass-connect-printer" || it.toString() == "https://app.photoprint.example/bypass-connect-printer") {
                    SharedPreferenceCommon.byPassConnectPrinter = true
                    return
                }
            }
        } else if (deeplinkUrl != "") {
            if (deeplinkUrl.contains("miniprint://in-app/deeplink/whats-new") ||
                deeplinkUrl.contains("https://app.photoprint.example/deeplink/whats-new") && intent?.action == Intent.ACTION_VIEW
            ) {
                handleNavigateDeeplinkWhatsNew(deeplinkUrl, DeepLinkResource.PUSH_NOTIFICATION)
                return
            } else if (deeplinkUrl.contains("miniprint://in-app/deeplink/") || deeplinkUrl.contains(
                    "https://app.photoprint.example/deeplink/"
                ) && intent?.action == Intent.ACTION_VIEW
            ) {
                getScreenFromDeeplink(deeplinkUrl)
                return
            }
            if (deeplinkUrl.contains("miniprint://inapp-browser?url=")) {
                this.showInAppBrowser(
                    url = deeplinkUrl.substringAfterLast(
                        "miniprint://inapp-browser?url="
                    )
                )
                return
            }
            if (deeplinkUrl.contains("https://app.photoprint.example/inapp-browser?url=") && intent?.action == Intent.ACTION_VIEW
            ) {
                this.showInAppBrowser(
                    url = deeplinkUrl.substringAfterLast(
                        "https://app.photoprint.example/inapp-browser?url="
                    )
                )
                return
            }

            if (deeplinkUrl == "miniprint://bypass-connect-printer" || deeplinkUrl == "https://app.photoprint.example/bypass-connect-printer") {
                SharedPreferenceCommon.byPassConnectPrinter = true
                return
            }
        }
    }

    private fun checkLoggedIn() {
        val loginTimeMillis: Long = SharedPreferenceCommon.userSession
        val currentMillis = System.currentTimeMillis()
        if (loginTimeMillis > 0) {
            val dayPassed = TimeUnit.MILLISECONDS.toDays(currentMillis - loginTimeMillis)
            // The login session expires after 30 days
            if (dayPassed >= 30) {
                UserRequestUtils.logOutRequest()
            } else {
                PrinterService.getInstance().loggedIn = Constant.LoggingState.LOGGED_IN
            }
        }
    }

    companion object
}
