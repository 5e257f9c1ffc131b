/*
 * Declares the settings screen's callbacks for loading progress, the NFC toggle, messages and
 * language changes.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface ISettingView:BasePrintingView{
    fun showProgressLoading()
    fun hideProgressLoading()
    fun onSettingNFC(isChecked: Boolean)
    /**
     * The key is an Int, and the translated text comes back as a String.
     */
    fun getTranslatedStringPresenter(key: Int): String
    fun onShowMessage()
    fun onChangeLanguage()
}
