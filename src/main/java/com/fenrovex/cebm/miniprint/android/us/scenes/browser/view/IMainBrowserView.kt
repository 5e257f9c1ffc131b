/*
 * View contract for the main browser that adds nothing to BasePrintingView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingView

interface IMainBrowserView : BasePrintingView
