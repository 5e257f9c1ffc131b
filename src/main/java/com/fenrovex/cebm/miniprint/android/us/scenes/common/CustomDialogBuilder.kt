/*
 * Collects the title, message and up to three button text/listener pairs without handing them to
 * AlertDialog.Builder. It then builds everything into the custom_dialog layout when create runs.
 * The setters return this so calls can be chained, and create reads the stored fields at call
 * time.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * A null context throws at construction because of the non-null assertion.
 */
class CustomDialogBuilder(context: Context?) : AlertDialog.Builder(context!!) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var mPositiveButtonText: CharSequence? = null
    private var mPositiveButtonListener: DialogInterface.OnClickListener? = null
    private var mNegativeButtonText: CharSequence? = null
    private var mNegativeButtonListener: DialogInterface.OnClickListener? = null
    private var mNeutralButtonText: CharSequence? = null
    private var mNeutralButtonListener: DialogInterface.OnClickListener? = null

    /**
     * The values are kept here and super is not called, so the stock dialog gets no title, message
     * or buttons of its own.
     */
    override fun setTitle(title: CharSequence?): CustomDialogBuilder {
        this.title = title
        return this
    }

    override fun setMessage(message: CharSequence?): CustomDialogBuilder {
        this.message = message
        return this
    }

    override fun setPositiveButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder {
        mPositiveButtonText = text
        mPositiveButtonListener = listener
        return this
    }

    override fun setNegativeButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder {
        mNegativeButtonText = text
        mNegativeButtonListener = listener
        return this
    }

    override fun setNeutralButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): CustomDialogBuilder {
        mNeutralButtonText = text
        mNeutralButtonListener = listener
        return this
    }

    override fun create(): AlertDialog {
        // The view is inflated with no parent because the dialog becomes its container.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null, false)
        setView(view)
        // setView must come before super.create for the built dialog to include the custom view.
        val alertDialog = super.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.custom_dialog_background)
        // The title view is changed and made visible only when the title has non-whitespace text;
        // otherwise it keeps its layout state.
        if (!title.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.title).apply {
                text = title
                isVisible = true
            }
        }
        // The message only gets its text; its visibility is never changed.
        if (!message.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.desc).run {
                text = message
            }
        }
        // A button appears only when it has both non-blank text and a listener; text without a
        // listener shows nothing. Each shown button also reveals its separator.
        if (!mPositiveButtonText.isNullOrBlank() && mPositiveButtonListener != null) {
            view.findViewById<View>(R.id.separator1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.button1).apply {
                text = mPositiveButtonText
                isVisible = true
                setOnClickListener {
                    // The listener gets the dialog and the standard button constant, and it runs
                    // before dismiss, while the dialog is still showing.
                    mPositiveButtonListener!!.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE)
                    alertDialog.dismiss()
                }
            }
        }
        if (!mNegativeButtonText.isNullOrBlank() && mNegativeButtonListener != null) {
            view.findViewById<View>(R.id.separator2).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.button2).apply {
                text = mNegativeButtonText
                isVisible = true
                setOnClickListener {
                    mNegativeButtonListener!!.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE)
                    alertDialog.dismiss()
                }
            }
        }
        if (!mNeutralButtonText.isNullOrBlank() && mNeutralButtonListener != null) {
            view.findViewById<View>(R.id.separator3).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.button3).apply {
                text = mNeutralButtonText
                isVisible = true
                setOnClickListener {
                    mNeutralButtonListener!!.onClick(alertDialog, DialogInterface.BUTTON_NEUTRAL)
                    alertDialog.dismiss()
                }
            }
        }
        return alertDialog
    }
}
