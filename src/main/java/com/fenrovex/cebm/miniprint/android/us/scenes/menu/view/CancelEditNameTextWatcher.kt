/*
 * Enables the cancel-name image only while the watched text has non-blank content, and otherwise
 * dims it to 30% opacity and disables it. Only afterTextChanged acts; the other two callbacks are
 * empty.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.text.Editable
import android.text.TextWatcher

import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentPrinterSettingViewBinding

class CancelEditNameTextWatcher(private val binding: FragmentPrinterSettingViewBinding) :
    TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        // DO NOTHING
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // DO NOTHING
    }

    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only text counts as empty because of trim. A null Editable turns into the
        // text "null", which enables the image.
        val isEmpty = s.toString().trim() == ""

        if (isEmpty) {
            binding.imgCancelEditName.alpha = 0.3F
            binding.imgCancelEditName.isEnabled = false
        } else {
            binding.imgCancelEditName.alpha = 1F
            binding.imgCancelEditName.isEnabled = true
        }
    }
}
