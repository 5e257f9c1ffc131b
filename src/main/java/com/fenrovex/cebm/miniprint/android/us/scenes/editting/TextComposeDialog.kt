/*
 * A full-screen translucent dialog for writing new text or editing existing text. Callers build it
 * through newInstance, which sets the starting text and the new/edit flag before the dialog is
 * shown. onCreate inflates the layout and fills the edit field. After a short delay it focuses the
 * field, asks for the soft keyboard and lifts the compose panel above the keyboard. The add button
 * closes the dialog and hands the flag and the trimmed text to the registered listener; the close
 * button and the field's back key only close it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

import com.fenrovex.cebm.miniprint.android.us.R

import kotlinx.android.synthetic.main.dialog_text_compose.*

class TextComposeDialog private constructor(context: Context?) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    companion object {
        /**
         * The constructor is private, so this is the only way to create the dialog, and it sets
         * mInitText before onCreate reads that lateinit field.
         */
        fun newInstance(context: Context?, isNew: Boolean, initText: String = ""): TextComposeDialog {
            return TextComposeDialog(context).apply {
                mInitText = initText
                mIsNew = isNew
            }
        }
    }

    private val imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    private var mIsNew = true
    private lateinit var mInitText: String
    private var mCallback: ((Boolean, String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_compose)
        initView()
    }

    fun setOnComposedListener(listener: (isNew: Boolean, text: String) -> Unit) {
        mCallback = listener
    }

    private fun initView() {
        edtCompose.setText(mInitText)

        edtCompose.setSelection(mInitText.length)
        // Focus, the keyboard request and the layout listener are deferred with postDelayed rather
        // than run directly in onCreate.
        edtCompose.postDelayed({
            edtCompose?.requestFocus()
            showKeyboard()
            window!!.let { window ->
                val view = window.decorView.findViewById<View>(android.R.id.content)
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view.post(object : Runnable {
                            override fun run() {
                                val rect = Rect()
                                window.decorView.getWindowVisibleDisplayFrame(rect)
                                val viewHeight = view.height
                                // The keyboard height is the content height minus the visible
                                // frame; for example, a content height of 1920 with a frame from 0
                                // to 1100 gives 820.
                                val keyboardHeight = viewHeight - (rect.bottom - rect.top)
                                if (keyboardHeight > 0) {
                                    val params = layoutParentCompose.layoutParams as ViewGroup.MarginLayoutParams
                                    // The margin is set only while it is not yet positive, so the
                                    // first positive measurement sticks and later layout passes
                                    // leave it alone.
                                    if (params.bottomMargin <= 0) {
                                        var margin = keyboardHeight
                                        // On API 23 and below, the margin is the
                                        // text_compose_height dimension minus the child layout's
                                        // height, not the measured keyboard height.
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                            margin = context.resources.getDimensionPixelSize(R.dimen.text_compose_height) - layoutChildCompose.height
                                        }
                                        params.setMargins(0, 0, 0, margin)
                                        layoutParentCompose.layoutParams = params
                                    }
                                }
                            }
                        })
                    }
                })
            }
        }, 32)

        edtCompose.setOnBackPressListener { closeDialog() }

        btnAdd.setOnClickListener {
            closeDialog()
            // The callback runs after closeDialog and gets the trimmed text, so "  hi " arrives as
            // "hi".
            mCallback?.apply { invoke(mIsNew, edtCompose.text.toString().trim()) }
        }

        btnClose.setOnClickListener {
            closeDialog()
        }
    }

    fun hideKeyboard() {
        imm?.hideSoftInputFromWindow(edtCompose.windowToken, 0)
    }

    fun showKeyboard() {
        imm?.showSoftInput(edtCompose, InputMethodManager.SHOW_FORCED)
    }

    // The keyboard is hidden using the edit field's window token before dismiss removes the
    // dialog's window.
    private fun closeDialog() {
        hideKeyboard()
        dismiss()
    }
}
