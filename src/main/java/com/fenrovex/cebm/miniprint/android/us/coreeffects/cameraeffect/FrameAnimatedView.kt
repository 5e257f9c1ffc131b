/*
 * Plays a frame-by-frame overlay animation and can capture the frame on screen as a bitmap.
 * loadAnimationData clears the previous effect and adds the child AnimationViews that effect type
 * "2", "3" or "4" needs. It then starts a LoadAllFrameAsyncTask, which decodes each PNG on a
 * background thread and hands each bitmap back on the main thread, where it is appended to
 * mListImage. A Timer, started when the view is attached, posts a tick to the main thread every
 * durationPerFrame milliseconds, and each tick pushes the next decoded bitmap to the views.
 * captureImage cancels the timer and the decoding, and only resetTimer starts playback again.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.cameraeffect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import java.util.Timer
import java.util.TimerTask

class FrameAnimatedView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    /**
     * Set only by onDecodeFinish, after a decode task ends without being cancelled; the timer tick
     * reads it to decide whether to wrap to frame 0.
     */
    private var mIsDecodeSuccess = false
    /**
     * Index of the next frame the timer tick will publish.
     */
    private var mCurrentFrame = 0
    /**
     * Index of the frame last published, which captureImage redraws.
     */
    private var mShownFrame = 0
    /**
     * Each entry pairs a decoded playback bitmap with the file path it came from, in decode order.
     */
    private var mListImage = arrayListOf<Pair<Bitmap, String>>()
    private var mFrame: AnimationView? = null
    private var mMultiFace: AnimationView? = null
    private var mListAnimationView = arrayListOf<AnimationView>()
    private var mCurrentImagePath: String? = null
    private var mTimer: Timer? = null
    private var mCurrentEffect: FrameInfo? = null
    /**
     * Fallback frameCount of 1 means the whole duration is used as a single frame's time.
     */
    private var countFrame: Int = FrameAnimatedView.COUNT_FRAME_DEFAULT
    private var duration: Long = FrameAnimatedView.DURATION_FRAME_DEFAULT
    private var mLoadAllFrameAsyncTask: LoadAllFrameAsyncTask? = null
    private var mOrientation: Int = 0

    private fun addAnimationView() {
        if (mListAnimationView.isEmpty()) {
            // Creates the MAX_NUMBER_FACE (4) views only once, since a non-empty list means they
            // already exist.
            for (i in 0 until FrameAnimatedView.MAX_NUMBER_FACE) {
                val animationView = AnimationView(context)
                animationView.setOrientation(mOrientation)
                mListAnimationView.add(animationView)
                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
                // Index -1 appends the view above the existing children.
                addView(animationView, -1, params)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Does nothing if a timer is already running, so re-attaching does not stack timers.
        startTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestroy()
    }

    fun loadAnimationData(frameEffectModel: FrameInfo?) {
        // Disables the views and recycles the previous frames before the new effect replaces them.
        resetData()
        mLoadAllFrameAsyncTask?.cancel(true)
        mLoadAllFrameAsyncTask = null
        frameEffectModel?.let { loadAnimationModel(it) }
    }

    private fun loadAnimationModel(frameEffectModel: FrameInfo?) {
        mCurrentEffect = frameEffectModel
        if (frameEffectModel != null) {
            handleAddAnimation()
            startDecodeBitmap(frameEffectModel)
            // Sets the shared durationPerFrame, but a running timer keeps its old period until
            // resetTimer.
            getDurationPerFrameInfo(frameEffectModel)
        }
    }

    private fun startDecodeBitmap(frameEffectModel: FrameInfo) {
        // Recycles any frames already decoded and cancels a running task, so a restarted decode
        // begins from an empty list.
        resetData()

        if (mLoadAllFrameAsyncTask == null) {
           // A new task is built every time because an AsyncTask instance can be executed only
           // once.
           mLoadAllFrameAsyncTask =  LoadAllFrameAsyncTask(frameEffectModel, ::onDecodeSuccess, :: onDecodeFinish)
        } else {
            mLoadAllFrameAsyncTask?.cancel(true)
            mLoadAllFrameAsyncTask =  LoadAllFrameAsyncTask(frameEffectModel, ::onDecodeSuccess, :: onDecodeFinish)
        }
        // Cleared so the timer tick holds at frame 0 until enough new frames arrive.
        mIsDecodeSuccess = false
        mLoadAllFrameAsyncTask?.execute()
    }

    internal fun onDecodeSuccess(bitmap: Pair<Bitmap, String>?, isDecodeSuccess: Boolean) {
        // A successful callback with a null bitmap is dropped, so mListImage only grows by real
        // frames.
        if (isDecodeSuccess) {
            if (bitmap != null && bitmap.first != null) {
                mListImage.add(bitmap)
            }
        } else {
            System.gc()
        }
    }

    /**
     * A cancelled AsyncTask does not reach onPostExecute, so only a decode that ran through all
     * its PNGs sets this flag.
     */
    internal fun onDecodeFinish() {
        mIsDecodeSuccess = true
    }

    private fun recycleAllImage() {
        // Runs after disableAllView in resetData and loadAnimationData, and the list is replaced
        // afterwards so no recycled bitmap stays reachable through it.
        for (bitmap in mListImage) {
            bitmap.first.recycle()
        }
        mListImage = arrayListOf()
    }

    private fun publicBitmap(bitmap: Bitmap?) {
        when (mCurrentEffect?.getType()) {
            "2" -> {
                mFrame?.enableShow()
                mFrame?.setBitmapData(bitmap)
            }
            "3" -> {
                // Type "3" sends the same bitmap to all four face views.
                for (animationView in mListAnimationView) {
                    animationView.setBitmapData(bitmap)
                }
            }
            "4" -> {
                mMultiFace?.setBitmapData(bitmap)
            }
            else -> {}
        }
    }

    fun onOrientationChange(orientation: Int) {
        // Stored so that views created later and captureImage use the new orientation, and mFrame
        // is not updated because it is fixed at 0.
        mOrientation = orientation
        mMultiFace?.onOrientationChange(orientation)
        for (animationView in mListAnimationView) {
            animationView.onOrientationChange(orientation)
        }
    }

    private fun handleAddAnimation() {
        when (mCurrentEffect?.getType()) {
            "2" -> {
                if (mFrame == null) {
                    // The full-screen type "2" view is created once and kept across effect
                    // changes.
                    mFrame = AnimationView(context, true)
                    val params = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    mFrame?.setOrientation(0)
                    addView(mFrame, -1, params)
                }
            }
            "3" -> {
                addAnimationView()
            }
            "4" -> {
                if (mMultiFace == null) {
                    mMultiFace = AnimationView(context)
                    mMultiFace?.setOrientation(mOrientation)
                    // Unlike the other types, this view wraps its content, and captureImage reads
                    // its size and position from its layout params.
                    val params = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    addView(mMultiFace, -1, params)
                }
            }
            else -> {}
        }
    }

    private fun resetData() {
        disableAllView()
        recycleAllImage()
        mLoadAllFrameAsyncTask?.cancel(true)
    }

    private fun disableAllView() {
        mFrame?.disableShow()
        mMultiFace?.disableShow()
        for (animationView in mListAnimationView) {
            animationView.disableShow()
        }
    }

    fun captureImage() : Bitmap {

        // Stops playback so mShownFrame cannot move while the capture is drawn, and the timer is
        // not restarted here.
        destroyTimer()
        mLoadAllFrameAsyncTask?.cancel(true)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The bounds check skips drawing when mShownFrame points past the current list, for
        // example right after a reset emptied it.
        if (mShownFrame < mListImage.size) when (mCurrentEffect?.getType()) {
            "2" -> {
                val resultCanvas = Canvas(result)
                // Decodes the stored path again instead of drawing the bitmap held for playback.
                // Nothing is drawn while no frame has been decoded yet.
                val bit = BitmapFactory.decodeFile(mListImage[mShownFrame].second)
                // Stretches the frame to the whole view, e.g. a 540x960 frame in a 1080x1920 view
                // gives a scale of 2.0 on both axes.
                val scaleX = width.toFloat() / bit.width.toFloat()
                val scaleY = height.toFloat() / bit.height.toFloat()
                val scaleMatrix = Matrix()
                scaleMatrix.setScale(scaleX, scaleY)
                resultCanvas.drawBitmap(bit, scaleMatrix, null)
            }
            "3" -> {
                val resultCanvas = Canvas(result)
                val bit = BitmapFactory.decodeFile(mListImage[mShownFrame].second)
                // Rotates by the swapped angle from getOrientation before the frame is placed.
                val bitmap = BitmapUtils.rotateBitmap(bit, getOrientation().toFloat())
                val listShow = arrayListOf<AnimationView>()
                for(animationView in mListAnimationView) {
                    if(animationView.isShow()) {
                        listShow.add(animationView)
                    }
                }
                // Each visible face view gets its own copy of the frame, scaled to its layout
                // width and height and moved to its left and top margins.
                for (view in listShow) {
                    val layoutParams = view.layoutParams as LayoutParams
                    val scaleX = layoutParams.width.toFloat() / bitmap.width.toFloat()
                    val scaleY = layoutParams.height.toFloat() / bitmap.height.toFloat()
                    val scaleMatrix = Matrix()
                    scaleMatrix.setScale(scaleX, scaleY)
                    scaleMatrix.postTranslate(
                        layoutParams.leftMargin.toFloat(),
                        layoutParams.topMargin.toFloat()
                    )
                    resultCanvas.drawBitmap(bitmap, scaleMatrix, null)
                }
                bit.recycle()
            }
            "4" -> {
                val resultCanvas = Canvas(result)
                val bit = BitmapFactory.decodeFile(mListImage[mShownFrame].second)
                val bitmap = BitmapUtils.rotateBitmap(bit, getOrientation().toFloat())
                // The frame is placed the same way as for a face view, using this single view's
                // layout params.
                val layoutParams = mMultiFace?.layoutParams as LayoutParams
                val scaleX = layoutParams.width.toFloat() / bitmap.width.toFloat()
                val scaleY = layoutParams.height.toFloat() / bitmap.height.toFloat()
                val matrix = Matrix()
                matrix.setScale(scaleX, scaleY)
                matrix.postTranslate(
                    layoutParams.leftMargin.toFloat(),
                    layoutParams.topMargin.toFloat()
                )
                resultCanvas.drawBitmap(bitmap, matrix, null)
                bit.recycle()
            }
            else -> {
            }
        }
        mCurrentImagePath = null
        // Decoding was cancelled above, so an unfinished decode is restarted, which also recycles
        // the frames decoded so far.
        if (!mIsDecodeSuccess) {
            mCurrentEffect?.let { startDecodeBitmap(it) }
        }
        return result
    }

    // Swaps 90 and 270 degrees, other values pass through
    private fun getOrientation(): Int {
        return when (mOrientation) {
            90 -> 270
            270 -> 90
            else -> mOrientation
        }
    }

    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
            // TimerTask runs on a timer thread, and post moves each tick to the main thread, where
            // mListImage is also filled.
            mTimer?.schedule(object : TimerTask() {
                override fun run() {
                    post {
                        if(mCurrentEffect == null) {
                            return@post
                        }
                        // Holds at frame 0 until FRAME_START_DECODE (20) frames are decoded or
                        // decoding has finished. After that it advances while the index is below
                        // size. While decoding is still running it waits there for more frames, and
                        // once decoding is done it wraps to 0.
                        if (mListImage.size < FRAME_START_DECODE && !mIsDecodeSuccess) {
                            mCurrentFrame = 0
                        } else if (mCurrentFrame < mListImage.size) {
                            mShownFrame = mCurrentFrame
                            publicBitmap(mListImage[mCurrentFrame].first)
                            mCurrentFrame++
                        } else if (mIsDecodeSuccess) {
                            mCurrentFrame = 0
                        }
                    }
                }
            }, 0, durationPerFrame)
        }
    }

    fun resetTimer() {
        // Cancelling and clearing the timer is what lets startTimer schedule a new Timer using the
        // current durationPerFrame.
        destroyTimer()
        startTimer()
    }

    private fun destroyTimer() {
        if (mTimer != null) {
            // cancel stops future ticks, and purge removes the cancelled task from the timer's
            // queue.
            mTimer?.cancel()
            mTimer?.purge()
        }
        // Clearing the field is what lets startTimer create a new Timer afterwards.
        mTimer = null
    }

    fun onDestroy() {
        resetData()
        destroyTimer()
        mLoadAllFrameAsyncTask?.cancel(true)
    }

    private fun getDurationPerFrameInfo(frameInfo: FrameInfo) {

        // Only the first animated frame model is read, for both the duration and the frame count.
        duration = frameInfo.animatedFrameModels?.get(0)?.duration ?: DURATION_FRAME_DEFAULT
        countFrame = frameInfo.animatedFrameModels?.get(0)?.frameCount ?: COUNT_FRAME_DEFAULT
        // Long-by-Int division truncates, e.g. 1000 ms over 30 frames gives 33 ms per frame.
        durationPerFrame = duration / countFrame
    }

    class LoadAllFrameAsyncTask(private val effect: FrameInfo,
                                private val onDecodeSuccess: (Pair<Bitmap, String>?, Boolean) -> Unit,
                                private val onDecodeFinish: () -> Unit): AsyncTask<Void, Pair<Bitmap?, String>, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            // Decodes only the PNG names listed in the first model's pngLite, in list order.
            val model = effect.animatedFrameModels?.get(0)
            model?.pngLite?.forEach { _png ->
                try {
                    // Checked before each decode, so a cancel stops the loop at the next file.
                    if (isCancelled) return true
                    // The path is built by plain concatenation, so actualPath must already end
                    // with its separator.
                    var defaultPath = model.actualPath + _png
                    val bit = BitmapUtils.decodeBitmapReduce(defaultPath)
                    // Each path is published together with its bitmap so that captureImage can
                    // decode the file again later.
                    publishProgress(Pair(bit,defaultPath))
                } catch (e : OutOfMemoryError) {
                    onDecodeSuccess(null,false)
                }
            }
            return true
        }

        /**
         * Runs on the main thread, and published bitmaps that are null are dropped here.
         */
        override fun onProgressUpdate(vararg values: Pair<Bitmap?, String>?) {
            super.onProgressUpdate(*values)
            val data = values[0]
            if(data != null && data.first != null) {
                onDecodeSuccess(Pair(data.first!!, data.second), true)
            }
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            onDecodeFinish()
        }
    }

    companion object {
        /**
         * Shared by every FrameAnimatedView, so loading an effect in one instance changes the
         * period used by any timer scheduled later.
         */
        var durationPerFrame = DURATION_FRAME_DEFAULT
        /**
         * Number of decoded frames buffered before playback starts while decoding is still
         * running.
         */
        const val FRAME_START_DECODE = 20
        const val MAX_NUMBER_FACE = 4
        /**
         * Fallback animation duration in milliseconds when the model gives none.
         */
        const val DURATION_FRAME_DEFAULT: Long = 50
        const val COUNT_FRAME_DEFAULT = 1
    }


}
