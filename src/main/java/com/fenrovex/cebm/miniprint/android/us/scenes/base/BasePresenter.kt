/*
 * Holds the presenter's view through a weak reference, so the presenter does not keep a destroyed
 * screen alive. view reads null once it is detached or collected, so callers must check it. It
 * also gives localized strings from the app-wide CanonLocationHelper.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import java.lang.ref.WeakReference

abstract class BasePresenter<V> {
    private var mWeakView: WeakReference<V>? = null

    private val context = PhotoPrinterApplication.instance
    val locationHelper: CanonLocationHelper = CanonLocationHelper.getInstances(context)

    private val isViewAttached: Boolean
        get() = mWeakView?.get() != null

    internal val view: V?
        get() = mWeakView?.get()

    @JvmName("viewOf")
    internal fun getView() = view

    open fun attachView(view: V) {
        // A second view is ignored while the first is still reachable; call detachView first to
        // swap views.
        if (!isViewAttached) {
            mWeakView = WeakReference(view)
        }
    }

    open fun detachView() {
        if (mWeakView != null) {
            mWeakView!!.clear()
            mWeakView = null
        }
    }

    /**
     * getTranslatedString function
     *
     * @param translateKey
     * @return String
     */
    fun getTranslatedString(translateKey: Int): String {
        return locationHelper.getLocalizedString(translateKey)
    }
}
