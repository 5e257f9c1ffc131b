/*
 * A dialog that lists fonts through FontListAdapter and passes the tapped font, together with
 * itself, to the completion callback. Callers build it with newInstance, give it the fonts with
 * setData, then show it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.WindowManager
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontInfo

/**
 * The constructor is private, so newInstance is the only path, and it always sets the lateinit
 * listener before any tap can reach it.
 */
class FontsDialog private constructor(context: Context?) : Dialog(context) {

    private lateinit var mChooseFontListener: (FontInfo, Dialog) -> Unit

    /**
     * The adapter exists from construction, so setData can run before onCreate attaches it to the
     * list.
     */
    private val mAdapter = FontListAdapter(::onSelectedFontListener)

    companion object {
        fun newInstance(
            context: Context?,
            completion: (FontInfo, Dialog) -> Unit
        ): FontsDialog {
            return FontsDialog(context).apply {
                this.mChooseFontListener = completion
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_font_text_sticker)
        findViewById<RecyclerView>(R.id.rvFonts).adapter = mAdapter
    }

    private fun onSelectedFontListener(font: FontInfo) {
        // The dialog is passed along so the caller decides whether to dismiss it.
        mChooseFontListener(font, this)
    }

    fun setData(fonts: MutableList<FontInfo>, currentFont: FontInfo) {
        // The current font is matched by name. With no match, indexOfFirst gives -1 and no row is
        // checked.
        val position = fonts.indexOfFirst { it.name == currentFont.name }
        mAdapter.setData(fonts, position)
        mAdapter.notifyDataSetChanged()
    }

    override fun show() {
        super.show()
        // The window fills the screen width and fits its height to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
