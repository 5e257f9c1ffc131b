package com.fenrovex.cebm.miniprint.android.us.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import com.fenrovex.cebm.miniprint.android.us.R

class LoadingDialog(context: Context) : Dialog(context) {

    private lateinit var progressBarView: ProgressBar
    private lateinit var textLoadingView: TextView
    private lateinit var titleView: TextView

    init {
        // Must come before setContentView, or Android throws when requesting a window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.progressbar_upload_file) // Layout chứa ProgressBar
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)// Không làm mờ phía sau dialog
        // Sizes the window to its content rather than the theme's dialog width.
        window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // Khởi tạo các view
        progressBarView = findViewById(R.id.progress_bar)
        textLoadingView = findViewById(R.id.loaded_data)
        titleView = findViewById(R.id.title)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * The same value drives the bar and the label; ProgressBar clamps it to its range.
     */
    fun setLoading(numberText: Int) {
        // Đặt giá trị tiến độ cho ProgressBar
        progressBarView.progress = numberText
        // Cập nhật văn bản
        textLoadingView.text = "Loaded $numberText"
    }

    /**
     * Resets to the state shown before any progress arrives.
     */
    fun clearData() {
        // Đặt giá trị tiến độ cho ProgressBar
        progressBarView.progress = 0
        // Cập nhật văn bản
        textLoadingView.text = "Loaded"
    }
}
