/*
 * Shows a user-guide PDF as a scrolling list of page images. The guide is picked by a screen type
 * stored in the arguments. onViewCreated opens the file and a PdfRenderer, then a background
 * thread renders pages one at a time. Each bitmap goes through mHandler to the adapter, and any
 * failure turns into an error dialog. onDestroyView must first stop and join that thread and drop
 * queued messages. Only then may it free the bitmaps, the renderer and the descriptor, or the
 * thread could render into closed or recycled objects.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BaseFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PDFRecyclerAdapter
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import java.io.File

class PDFView : BaseFragment() {
    /** File descriptor of the PDF. */
    private var mFileDescriptor: ParcelFileDescriptor? = null

    /** [android.graphics.pdf.PdfRenderer] to render the PDF.  */
    private lateinit var mPdfRenderer: PdfRenderer

    /** Bitmap of the last rendered PDF page.  */
    private lateinit var mBitmap: Bitmap

    private lateinit var mPDFAdapter: PDFRecyclerAdapter

    /**
     * Kept so onDestroyView can wait for the render loop to finish.
     */
    private var mRenderThread: Thread? = null

    /**
     * Volatile so a stop set on the main thread is seen by the render thread before it opens its
     * next page.
     */
    @Volatile
    private var mStopped = false

    override fun getTitleScreen(): Any? {
        return R.string.title_user_guide
    }

    override fun onNavigationIconClicked() {
        popBackStack()
    }

    private var mTypeScreen: Int = 0

    override fun onBackPressed(): Boolean {
        popBackStack()
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.selected_icon_back_collage
    }

    override fun onAttachView() {
    }

    override fun onDetachView() {
    }

    override fun initData(data: Bundle?) {
    }

    companion object {
        const val USER_GUIDE_PRINTER = 1
        const val USER_GUIDE_CAMERA = 2
        private const val SCREEN_TYPE = "TYPE_KEY"
        private const val MESSAGE_PAGE_RENDER_SUCCESS = 1
        private const val MESSAGE_PAGE_RENDER_FAIL = -1
        /**
         * Putting the type in the arguments lets it survive when the fragment is recreated.
         */
        fun newInstance(screenType: Int): PDFView {
            return PDFView().apply {
                arguments = Bundle().apply {
                    putInt(SCREEN_TYPE, screenType)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 when the key is missing, so the fallback applies only when there are no
        // arguments; a type of 0 matches no guide and nothing is shown.
        mTypeScreen = arguments?.getInt(SCREEN_TYPE) ?: USER_GUIDE_PRINTER
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var file: File? = null
        when (mTypeScreen) {
            USER_GUIDE_PRINTER -> {
                file = File(ILocalFileManager.userGuidePrinterDownloadPath)
            }
            USER_GUIDE_CAMERA -> {
                file = File(ILocalFileManager.userGuideCameraDownloadPath)
            }
        }
        // When the file is absent the descriptor stays null and the block below is skipped,
        // leaving an empty list with no error dialog.
        if (file != null && file.exists()) {
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        mFileDescriptor?.let {
            try {
                // PdfRenderer throws on a corrupt or non-PDF file, which leads to the error
                // dialog.
                mPdfRenderer = PdfRenderer(it)
                showPage()
            } catch (e: Exception) {
                DebugLog.e(e.message!!)
                handelError()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf_view
    }

    override fun initView() {
        mPDFAdapter = PDFRecyclerAdapter()
        val manager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.pdfContent).layoutManager =
            manager
        view!!.findViewById<RecyclerView>(R.id.pdfContent).adapter =
            mPDFAdapter
    }


    /**
     * Created with the fragment, so it uses the Looper of the creating thread; callbacks touch
     * views and the adapter, which needs the main thread.
     */
    val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            MESSAGE_PAGE_RENDER_FAIL -> {
                hideLoading()
                handelError()
            }
            MESSAGE_PAGE_RENDER_SUCCESS -> {
                hideLoading()
                // The render thread sends each page as its own bitmap, so pages are appended in
                // page order.
                mPDFAdapter.addPage(msg.obj as Bitmap)
                mPDFAdapter.reloadPage()
            }
        }
        true
    })

    /**
     * Shows the loading state, attaches and resets the adapter, then starts
     * rendering the PDF pages in the background.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun showPage() {
        showLoading()
        view!!.findViewById<RecyclerView>(R.id.pdfContent).adapter =
            mPDFAdapter
        mPDFAdapter.resetData()
        showRenderPdfFile()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun showRenderPdfFile() {
        val renderThread = Thread(Runnable {
            try {
                // Checking the flag before each page means at most the page in progress finishes
                // after a stop.
                val size: Int = mPdfRenderer.pageCount
                for (i in 0 until size) {
                    if (mStopped) break
                    val page = mPdfRenderer.openPage(i)
                    page?.run {
                        // Render each page into a new bitmap and hand it to the adapter.
                        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        render(mBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        // The page is closed before the next openPage, since PdfRenderer allows
                        // only one open page at a time.
                        close()
                        mHandler.obtainMessage(MESSAGE_PAGE_RENDER_SUCCESS, mBitmap).sendToTarget()
                    }
                }

            } catch (e: Exception) {
                // Any exception ends the loop; pages already sent stay in the list.
                mHandler.sendEmptyMessage(MESSAGE_PAGE_RENDER_FAIL)
                DebugLog.e(e.message!!)
            }
        })
        // Cleared before start so an earlier stop does not cut off this run.
        mStopped = false
        mRenderThread = renderThread
        renderThread.start()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mStopped = true
        // Blocks the main thread until the page being rendered is done.
        mRenderThread?.join()
        mRenderThread = null
        // Drops queued page messages so no bitmap reaches the adapter after its bitmaps are
        // recycled.
        mHandler.removeCallbacksAndMessages(null)
        mPDFAdapter.recycleBitmap()
        // The renderer is set only when the file opened, hence the check.
        if (::mPdfRenderer.isInitialized) mPdfRenderer.close()
        mFileDescriptor?.close()
    }

    /**
     * Shows a non-cancelable message and leaves the screen when it is confirmed; does nothing once
     * the fragment has no context.
     */
    private fun handelError() {
        context?.run {
            AlertDialogUtils.showMessageDialog(
                this,
                message = getString(R.string.dialog_loading_fail),
                isCancelable = false
            ) {
                popBackStack()
            }
        }
    }
}
