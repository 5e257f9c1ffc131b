/*
 * Shows a modal dialog with a rounded card holding an optional title and description and up to
 * four action buttons, either stacked vertically or in a row. onCreate inflates the layout, then
 * initBase styles the window, and initView fills the button set chosen by isVertical and hides the
 * other set. Each visible button sends its click to onClick, which maps the button id back to a
 * position in actions, passes that entry's key to the callback and dismisses the dialog. Back
 * presses and outside touches are ignored, so a button tap is the only way the dialog closes
 * itself.
 */
package com.fenrovex.cebm.miniprint.android.us.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView

/**
 * Callers must pass at least one action, because the first button reads actions[0]
 * unconditionally; entries after the fourth are never shown. colors overrides text colors only for
 * the actions it contains.
 */
class RoundedCornerDialog(
    context: Context,
    private val isVertical: Boolean = true,
    private val dimAmount: Float = 0.3f,
    private val title: String = "",
    private val description: String = "",
    private val actions: List<Pair<ACTION, String>>,
    private val colors: Map<ACTION, Int> = mapOf(),
    private val callback: ((ACTION) -> Unit)? = null,
) :
    Dialog(context), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rounded_corners_background)
        initBase()

        initView()
    }

    private fun initBase() {
        setCanceledOnTouchOutside(false)

        // Clipping to the background outline makes the container's children follow the corner
        // shape of its own background, and the transparent window background leaves only that
        // shape visible.
        findViewById<LinearLayout>(R.id.container).clipToOutline = true
        findViewById<LinearLayout>(R.id.container).outlineProvider =
            ViewOutlineProvider.BACKGROUND
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The attributes are changed and then assigned back so that the window applies the new dim
        // level to the content behind the dialog.
        window?.attributes?.let {
            it.dimAmount = dimAmount
            window?.attributes = it
        }
    }

    private fun initView() {
        // Emptiness is checked before trimming, so a title of only spaces keeps the view visible
        // with blank text.
        if (title.isEmpty())
            findViewById<AutoSizeLabelView>(R.id.tvTitle).visibility = View.GONE
        else findViewById<AutoSizeLabelView>(R.id.tvTitle).text = title.trim()
        if (description.isEmpty())
            findViewById<AutoSizeLabelView>(R.id.tvDescription).visibility = View.GONE
        else findViewById<AutoSizeLabelView>(R.id.tvDescription).text = description.trim()

        if (isVertical) {
            findViewById<LinearLayout>(R.id.containerHorButtons).visibility = View.GONE
            findViewById<View>(R.id.barrierHor).visibility = View.GONE
            findViewById<LinearLayout>(R.id.containerVer).visibility = View.VISIBLE
            findViewById<View>(R.id.barrierVer).visibility = View.VISIBLE
            findViewById<AutoSizeLabelView>(R.id.btnVer1).apply {
                visibility = View.VISIBLE
                text = actions[0].second
                setTextColor(this, actions[0].first)
                setOnClickListener(this@RoundedCornerDialog)
            }
            // Inside apply, findViewById runs on this button view, so tvAction resolves to the
            // label inside this particular button and not to the first tvAction in the dialog; the
            // listener sits on the outer view, whose id onClick matches.
            findViewById<View>(R.id.btnVer2).apply {
                // With two actions, btnVer1 and btnVer2 show actions 0 and 1, and btnVer3 and
                // btnVer4 are hidden.
                if (actions.size < 2)
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    findViewById<AutoSizeLabelView>(R.id.tvAction).text =
                        actions[1].second
                    setTextColor(findViewById(R.id.tvAction), actions[1].first)
                    setOnClickListener(this@RoundedCornerDialog)
                }
            }
            findViewById<View>(R.id.btnVer3).apply {
                if (actions.size < 3)
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    findViewById<AutoSizeLabelView>(R.id.tvAction).text =
                        actions[2].second
                    setTextColor(findViewById(R.id.tvAction), actions[2].first)
                    setOnClickListener(this@RoundedCornerDialog)
                }
            }
            findViewById<View>(R.id.btnVer4).apply {
                if (actions.size < 4)
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    findViewById<AutoSizeLabelView>(R.id.tvAction).text =
                        actions[3].second
                    setTextColor(findViewById(R.id.tvAction), actions[3].first)
                    setOnClickListener(this@RoundedCornerDialog)
                }
            }
        } else {
            // The horizontal branch mirrors the vertical one using the Hor views, so both sets
            // share the same slot numbering in onClick.
            findViewById<LinearLayout>(R.id.containerHorButtons).visibility = View.VISIBLE
            findViewById<View>(R.id.barrierHor).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.containerVer).visibility = View.GONE
            findViewById<View>(R.id.barrierVer).visibility = View.GONE
            findViewById<AutoSizeLabelView>(R.id.btnHor1).apply {
                visibility = View.VISIBLE
                text = actions[0].second
                setTextColor(this, actions[0].first)
                setOnClickListener(this@RoundedCornerDialog)
            }
            findViewById<View>(R.id.btnHor2).apply {
                if (actions.size < 2)
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    findViewById<AutoSizeLabelView>(R.id.tvAction).text =
                        actions[1].second
                    setTextColor(findViewById(R.id.tvAction), actions[1].first)
                    setOnClickListener(this@RoundedCornerDialog)
                }
            }
            findViewById<View>(R.id.btnHor3).apply {
                if (actions.size < 3)
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    findViewById<AutoSizeLabelView>(R.id.tvAction).text =
                        actions[2].second
                    setTextColor(findViewById(R.id.tvAction), actions[2].first)
                    setOnClickListener(this@RoundedCornerDialog)
                }
            }
            findViewById<View>(R.id.btnHor4).apply {
                if (actions.size < 4)
                    visibility = View.GONE
                else {
                    visibility = View.VISIBLE
                    findViewById<AutoSizeLabelView>(R.id.tvAction).text =
                        actions[3].second
                    setTextColor(findViewById(R.id.tvAction), actions[3].first)
                    setOnClickListener(this@RoundedCornerDialog)
                }
            }
        }
    }

    private fun setTextColor(textView: TextView, action: ACTION) {
        // Actions that are missing from colors keep the text color defined in the layout.
        if (colors.containsKey(action)) {
            textView.setTextColor(colors[action] ?: Color.BLACK)
        }
    }

    /**
     * Together with setCanceledOnTouchOutside(false), this keeps the dialog open until one of its
     * buttons is tapped.
     */
    override fun onBackPressed() {}// do nothing

    override fun onClick(v: View?) {
        // Vertical and horizontal buttons in the same position map to one index; for example,
        // tapping btnHor2 or btnVer2 gives 1 and reports actions[1].first. Unknown ids give -1 and
        // are ignored without dismissing.
        val index = when {
            v?.id == R.id.btnHor1 || v?.id == R.id.btnVer1 -> 0
            v?.id == R.id.btnHor2 || v?.id == R.id.btnVer2 -> 1
            v?.id == R.id.btnHor3 || v?.id == R.id.btnVer3 -> 2
            v?.id == R.id.btnHor4 || v?.id == R.id.btnVer4 -> 3
            else -> -1
        }
        if (index >= 0) {
            // The callback runs before dismiss, and the dialog is dismissed even when no callback
            // was set.
            if (actions.size > index)
                callback?.invoke(actions[index].first)
            dismiss()
        }
    }

}
