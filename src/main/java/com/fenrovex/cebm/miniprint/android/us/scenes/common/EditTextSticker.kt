/*
 * An editable text view built on ResizableEditText that reports the Back key to an optional
 * callback before the input method handles it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

class EditTextSticker : ResizableEditText {

    var onBackPressListener: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Both the down and the up events match, so one Back press can invoke the listener twice;
        // the key is still passed on to super afterwards.
        if ((event.action == KeyEvent.ACTION_DOWN || event.action == KeyEvent.ACTION_UP)
            && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressListener?.invoke()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
