/*
 * Overlays animated frame sequences on a camera preview, either as one full-view frame or placed
 * over detected faces. Loading an effect first creates the child AnimationViews its type needs. An
 * AsyncTask then decodes each frame file in the background and hands the bitmaps back into a
 * shared list. A Timer started at construction steps through that list every FRAME_RATE
 * milliseconds and pushes each frame to the active views, while setFaceData places and sizes those
 * views. captureImage redraws the current frame into a bitmap using the views' layout params, and
 * the frame list and index are guarded by synchronizing on this view.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.cameraeffect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.fenrovex.cebm.miniprint.android.us.facedetection.FaceInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.AREffect
import com.fenrovex.cebm.miniprint.android.us.utils.BitmapUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Type "2" effects use the full-view mFrame, type "3" uses one view per face, and type "4" uses
 * the single mMultiFace view spanning a group of faces.
 */
class AR2DEffectView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    // Store AR2D animation
    private var mFrame: AnimationView? = null
    /**
     * Pool of MAX_NUMBER_FACE views for type "3". Face i drives view i, and the views are created
     * once and reused for later effects.
     */
    private var mListAnimationView: ArrayList<AnimationView> = ArrayList()
    /**
     * Type "4" view added with WRAP_CONTENT; its real size and position come from moveView.
     */
    private var mMultiFace: AnimationView? = null

    // Store decoded bitmap
    private var mListImage: ArrayList<Pair<Bitmap, String>> = ArrayList()

    // Define timmer for changing bitmap
    private var mTimer : Timer? = null
    /**
     * Index of the next frame the timer will publish. It returns to 0 when playback wraps, or when
     * too few frames are ready to start.
     */
    private var mCurrentFrame = 0

    //Load all frames
    private var mLoadAllFrameAsyncTask: LoadAllFrameAsyncTask? = null

    // Check loaded bitmap is done or not
    private var mIsDecodeSuccess = false

    // Current effect
    private var mCurrentEffect : AREffect? = null

    // Current capture image path
    private var mCurrentImagePath: String? = null

    // Current orientation
    private var mOrientation = 0

    /**
     * The timer runs for the whole life of the view. Its ticks return at once while no effect is
     * loaded.
     */
    init {
        startTimmer()
    }

    /**
     * Create animation view to consider multiple faces.
     */
    private fun addAnimationView() {
        // The empty check stops a second load from adding another four views, because the views
        // stay once added.
        if (mListAnimationView.isEmpty()) {
            for (i in 0 until MAX_NUMBER_FACE) {
                val view = AnimationView(context)
                view.setOrientation(mOrientation)
                mListAnimationView.add(view)
                // An index of -1 appends the view as the last child, so it draws above earlier
                // children.
                addView(view, -1, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * Init relative data to start decode bitmaps
     */
    fun loadAnimationData(effect: AREffect?) {
        // resetData hides the views, recycles the frames and cancels the task. The task is then
        // nulled, so a fresh one is built. A null effect only clears, and mCurrentEffect keeps its
        // previous value.
        resetData()
        mLoadAllFrameAsyncTask?.cancel(true)
        mLoadAllFrameAsyncTask = null
        effect?.let {
            loadAnimationModel(it)
        }
    }

    /**
     * Load relevant AR animation.
     * @param effectModel contain id/type/resource id/name... of AR
     */
    private fun loadAnimationModel(effectModel: AREffect?) {
        mCurrentEffect = effectModel
        if (effectModel == null) {
            return
        }
        DebugLog.d("AR - Animation $effectModel")
        // Views are created before decoding starts, so they exist by the time the timer publishes
        // frames.
        handleAddAnimation()
        startDecodeBitmap(effectModel)
    }

    /**
     * Start decode all bitmap async
     */
    private fun startDecodeBitmap(effectModel: AREffect) {
        // Recycles any frames still held from a previous decode, so the list only ever holds
        // frames of the effect being loaded.
        resetData()
        if (mLoadAllFrameAsyncTask == null) {
            mLoadAllFrameAsyncTask = LoadAllFrameAsyncTask(effectModel, ::onDecodeSuccess, ::onDecodeFinish)
        } else {
            mLoadAllFrameAsyncTask?.cancel(true)
            mLoadAllFrameAsyncTask = LoadAllFrameAsyncTask(effectModel, ::onDecodeSuccess, ::onDecodeFinish)
        }
        // Cleared before execution so the timer treats playback as partial and waits for
        // FRAME_START_DECODE frames.
        mIsDecodeSuccess = false
        // An AsyncTask instance can run only once, which is why each decode builds a new task.
        mLoadAllFrameAsyncTask!!.execute()
    }

    /**
     * Get face relative data to show AR on face
     * @param faceData stores of all detected face in the current screen.
     */
    fun setFaceData(faceData: List<FaceInfo>, width: Int, height: Int, isFrontCamera: Boolean) {
        // Without an effect, every overlay is hidden, including the full-view frame.
        if (mCurrentEffect == null) {
            disableAllView()
            return
        }
        DebugLog.d("Num of face ${faceData.size}")
        // Only types "3" and "4" follow faces. Any other type, including "2", ignores face data.
        when(mCurrentEffect?.type) {
            "3" -> move2dSingle(faceData, width, height, isFrontCamera)
            "4" -> {
                // For AR with 3 or more faces available on face detection
                if (faceData.size >= 3 && mCurrentEffect!!.numOfFace >= 3) {
                    // The first branch takes any count of three or more on both sides. For
                    // example, numOfFace 4 with three faces detected still shows. Smaller counts
                    // must match exactly, for example two of two.
                    mMultiFace?.enableShow()
                    DebugLog.d("3 or 4 faces")
                    move2dMultiFaceted(faceData, width, height, isFrontCamera)
                } else if (faceData.size == mCurrentEffect?.numOfFace) {
                    // For AR whose face count matches the detected faces
                    mMultiFace?.enableShow()
                    DebugLog.d("2 faces")
                    move2dMultiFaceted(faceData, width, height, isFrontCamera)
                } else {
                    mMultiFace?.disableShow()
                }
            }
        }
    }

    /**
     * Define position and size of AR, which bases on multiple faces
     */
    private fun move2dMultiFaceted(faceData: List<FaceInfo>, screenWidth: Int, screenHeight: Int, isFrontCamera: Boolean) {
        val listAllCenterPoint = ArrayList<Pair<Int, Int>>()
        // Sum of every face's width in pixels. It sets both the distance limit and the size of the
        // group overlay.
        var sizeByPixel = 0f
        faceData.forEachIndexed { index, faceInfo ->
            sizeByPixel += (faceInfo.getSizebyWidth() * screenWidth)
            val centerPoint = getCenterCoordinate(faceData, index, screenWidth, isFrontCamera, screenHeight)
            listAllCenterPoint.add(centerPoint)
        }
        val maxDistance = getMaxDistance(listAllCenterPoint)
        // Example: two faces each 0.2 of a 1000 px width give sizeByPixel 400 and a limit of 1200.
        // Centers 500 px apart pass, so the overlay is shown.
        if (maxDistance < sizeByPixel * MULTI_FACE_DISTANCE) {
            // Center of the bounding box of the face centers, not their average.
            val midPoint = calMidPoint(listAllCenterPoint)
            // Overlay size is the rounded width sum times MULTI_FRAME_SCALE, for example 400 * 5 =
            // 2000 px.
            var sizeX = sizeByPixel.roundToInt() * MULTI_FRAME_SCALE
            // Posting to the main looper makes the view changes run on the UI thread, whichever
            // thread calls setFaceData.
            Handler(Looper.getMainLooper()).post {
                mMultiFace?.enableShow()
                mMultiFace?.moveView(midPoint.first, midPoint.second, sizeX)
            }
        } else {
            Handler(Looper.getMainLooper()).post {
                mMultiFace?.disableShow()
            }
        }
    }

    /**
     * Define position and size of AR, which bases on only one faces
     */
    private fun move2dSingle(faceData: List<FaceInfo>, screenWidth: Int, screenHeight: Int, isFrontCamera: Boolean) {
        // The whole per-face loop is posted as one task, so all face views move together on the
        // main thread.
        Handler(Looper.getMainLooper()).post {
            faceData.forEachIndexed { index, faceInfo ->
                val centerPoint = getCenterCoordinate(faceData, index, screenWidth, isFrontCamera, screenHeight)
                updateViewPosition(index, centerPoint, screenWidth, faceInfo)
            }
        }
    }

    /**
     * Get the largest distance between any two center points
     */
    private fun getMaxDistance(listAllCenterPoint: ArrayList<Pair<Int, Int>>): Int {
        // Pairwise search over all point pairs. With zero or one point it returns 0.
        var maxDistance = 0
        for (index1 in listAllCenterPoint.indices) {
            for (index2 in index1 + 1 until listAllCenterPoint.size) {
                val point1 = listAllCenterPoint[index1]
                val point2 = listAllCenterPoint[index2]
                val distance = calculateDistance(point1, point2)
                maxDistance = max(maxDistance, distance)
            }
        }
        return maxDistance
    }

    /**
     * Calculate distance between two point
     */
    private fun calculateDistance(point1: Pair<Int, Int>, point2: Pair<Int, Int>): Int {
        val distanceX = (point1.first.toDouble() - point2.first.toDouble()).pow(2.0)
        val distanceY = (point1.second.toDouble() - point2.second.toDouble()).pow(2.0)
        // Euclidean distance rounded to the nearest pixel, for example (0,0) to (3,4) gives 5.
        return sqrt(distanceX + distanceY).roundToInt()
    }

    /**
     * Calculate midpoint
     */
    private fun calMidPoint(listAllCenterPoint: ArrayList<Pair<Int, Int>>): Pair<Int, Int> {
        // Sums and halving are done in Float. Example: centers (100,200), (300,260) and (200,400)
        // give (200,300).
        var minX = Int.MAX_VALUE.toFloat()
        var maxX = Int.MIN_VALUE.toFloat()
        var minY = Int.MAX_VALUE.toFloat()
        var maxY = Int.MIN_VALUE.toFloat()
        listAllCenterPoint.forEach {
            minX = min(it.first.toFloat(), minX)
            maxX = max(it.first.toFloat(), maxX)
            minY = min(it.second.toFloat(), minY)
            maxY = max(it.second.toFloat(), maxY)
        }
        val midX = ((minX + maxX) / 2).roundToInt()
        val midY = ((minY + maxY) / 2).roundToInt()
        return Pair(midX, midY)
    }

    /**
     * Call API in AnimationView() to render AR animation on AR face.
     */
    private fun updateViewPosition(count: Int, centerPoint: Pair<Int, Int>, screenWidth: Int, faceInfo: FaceInfo) {
        val view = mListAnimationView[count]
        var centerX = centerPoint.first
        var centerY = centerPoint.second
        var centerPointAfterMove = Pair(centerX, centerY)
        // "left", "right" and "top" shift the center by 1.5 face widths. For example, width 0.1 on
        // 1080 px gives 108 * 1.5 = 162 px. Any other value keeps the face center.
        when(mCurrentEffect?.facePosition) {
            "left" -> {
                centerPointAfterMove = moveLeft(centerX, centerY, (faceInfo.getSizebyWidth() * screenWidth * SINGLE_FACE_DISTANCE).roundToInt())
            }
            "right" -> {
                centerPointAfterMove = moveRight(centerX, centerY, (faceInfo.getSizebyWidth() * screenWidth * SINGLE_FACE_DISTANCE).roundToInt())
            }
            "top" -> {
                centerPointAfterMove = moveTop(centerX, centerY, (faceInfo.getSizebyWidth() * screenWidth * SINGLE_FACE_DISTANCE).roundToInt())
            }
            "side" -> {
                // "side" pushes the overlay toward the middle of the screen. A face in the right
                // half moves left, any other moves right.
                centerPointAfterMove = if (centerX.toFloat() / screenWidth > HALF_SCREEN) {
                    moveLeft(centerX, centerY, (faceInfo.getSizebyWidth() * screenWidth * SINGLE_FACE_DISTANCE).roundToInt())
                } else {
                    moveRight(centerX, centerY, (faceInfo.getSizebyWidth() * screenWidth * SINGLE_FACE_DISTANCE).roundToInt())
                }
            }
        }
        // The overlay is sized to twice the face width, for example 2 * 108 = 216 px.
        view.moveView(centerPointAfterMove.first, centerPointAfterMove.second, (faceInfo.getSizebyWidth() * screenWidth * 2).roundToInt())
        view.enableShow()
    }

    /**
     * Move logic
     */
    private fun moveTop(centerX: Int, centerY: Int, distance: Int): Pair<Int, Int> {
        // Direction follows device orientation: up is -y at 0, -x at 90, +y at 180 and +x at 270.
        // Any other orientation value leaves the point unchanged.
        var movedCenterX = centerX
        var movedCenterY = centerY
        when(mOrientation) {
            0 -> {
                movedCenterY -= distance
            }
            90 -> {
                movedCenterX -= distance
            }
            180 -> {
                movedCenterY += distance
            }
            270 -> {
                movedCenterX += distance
            }
        }
        return Pair(movedCenterX, movedCenterY)
    }

    /**
     * Move logic
     */
    private fun moveLeft(centerX: Int, centerY: Int, distance: Int): Pair<Int, Int> {
        // The same rotation as moveTop, with left mapped to -x at 0, +y at 90, +x at 180 and -y at
        // 270.
        var movedCenterX = centerX
        var movedCenterY = centerY
        when(mOrientation) {
            0 -> {
                movedCenterX -= distance
            }
            90 -> {
                movedCenterY += distance
            }
            180 -> {
                movedCenterX += distance
            }
            270 -> {
                movedCenterY -= distance
            }
        }
        return Pair(movedCenterX, movedCenterY)
    }

    /**
     * Move logic
     */
    private fun moveRight(centerX: Int, centerY: Int, distance: Int): Pair<Int, Int> {
        // Exactly the mirror of moveLeft for each orientation.
        var movedCenterX = centerX
        var movedCenterY = centerY
        when(mOrientation) {
            0 -> {
                movedCenterX += distance
            }
            90 -> {
                movedCenterY -= distance
            }
            180 -> {
                movedCenterX -= distance
            }
            270 -> {
                movedCenterY += distance
            }
        }
        return Pair(movedCenterX, movedCenterY)
    }

    /**
     * Get center coordinate of face
     */
    private fun getCenterCoordinate(faceData: List<FaceInfo>, count: Int, screenWidth: Int, isFrontCamera: Boolean, screenHeight: Int): Pair<Int, Int> {
        // The point's second component sets x and its first sets y, both scaled from 0..1 to
        // pixels. Example: 0.25 on a 1000 px width gives x = 750, because x is always mirrored.
        val leftPosition = faceData[count].getPosition(12, 1)
        val centerX = (screenWidth - leftPosition[1] * screenWidth).roundToInt()
        // y is mirrored only for the front camera. For the back camera it is used as scaled.
        val centerY = if (isFrontCamera) {
            (screenHeight - leftPosition[0] * screenHeight).roundToInt()
        } else {
            (leftPosition[0] * screenHeight).roundToInt()
        }
        return Pair(centerX, centerY)
    }

    /**
     * Handle when complete decoded a bitmap
     */
    private fun onDecodeSuccess(bitmap: Pair<Bitmap, String>?, result: Boolean) {
        DebugLog.d("onDecodeSuccess bimap $bitmap isDecodeSuccess[$result]")
        // A false result comes from an OutOfMemoryError caught on the background thread, and that
        // frame is skipped.
        if (!result) {
            // Suppose there is some problems, call garbage collector
            System.gc()
            return
        }
        bitmap?.let {
            if (it.first != null) {
                // Locked because the timer thread reads the same list while frames keep arriving.
                synchronized(this) { mListImage.add(it) }
            }
        }
    }

    /**
     * Handle when finish decoded all bitmap
     */
    private fun onDecodeFinish() {
        // Set only by onPostExecute, which AsyncTask does not call on a cancelled task. The flag
        // lets the timer wrap playback and stop waiting for FRAME_START_DECODE.
        mIsDecodeSuccess = true
    }

    /**
     * Recycle all bitmaps which were decoded, to release memory
     */
    private fun recycleAllImage() {
        // The lock keeps the timer from reading the list while its bitmaps are being recycled. The
        // list is replaced with a new one rather than cleared.
        synchronized(this) {
            mListImage.forEach { it.first.recycle() }
            mListImage = ArrayList()
        }
        DebugLog.d("Recycle all image finish")
    }

    /**
     * Render bitmap to AnimationView()
     */
    private fun publicBitmap(bitmap: Bitmap) {
        // Only type "2" switches its view on here. Face views are shown by face updates and only
        // get new frames here.
        when(mCurrentEffect?.type) {
            "2" -> {
                mFrame?.enableShow()
                mFrame?.setBitmapData(bitmap)
            }
            "3" -> {
                mListAnimationView.forEach {
                    it.setBitmapData(bitmap)
                }
            }
            "4" -> {
                mMultiFace?.setBitmapData(bitmap)
            }
        }
    }

    /**
     * Set current orientation
     */
    fun onOrientationChange(orientation: Int) {
        DebugLog.d("OnOrientationChange [$orientation]")
        // Stored for views created later and for the direction of the move offsets. Only the face
        // views are notified.
        mOrientation = orientation
        mMultiFace?.onOrientationChange(orientation)
        mListAnimationView.forEach {
            it.onOrientationChange(orientation)
        }
    }

    /**
     * Creates the view the current type needs, only if it does not exist yet. Views are never
     * removed, so switching effects reuses them.
     */
    private fun handleAddAnimation() {
        when(mCurrentEffect?.type) {
            "2" -> {
                if (mFrame == null) {
                    mFrame = AnimationView(context, true)
                    val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    mFrame?.setOrientation(mOrientation)
                    addView(mFrame, -1, layoutParams)
                }
            }
            "3" -> addAnimationView()
            "4" -> {
                if (mMultiFace == null) {
                    mMultiFace = AnimationView(context)
                    mMultiFace?.setOrientation(mOrientation)
                    addView(mMultiFace, -1, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            }
        }
    }

    /**
     * Release resource of current animation
     */
    private fun resetData() {
        // Views are hidden before their frames are recycled, and any running decode is cancelled.
        disableAllView()
        recycleAllImage()
        mLoadAllFrameAsyncTask?.cancel(true)
    }

    /**
     * Disable all animation view
     */
    private fun disableAllView() {
        mFrame?.disableShow()
        mMultiFace?.disableShow()
        mListAnimationView.forEach { it.disableShow() }
    }

    /**
     * Disable all animation view
     */
    fun disableAllFaceDetectView() {
        // Same as disableAllView but leaves the full-view mFrame visible.
        mMultiFace?.disableShow()
        mListAnimationView.forEach { it.disableShow() }
    }

    private fun cancelTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again. Nulling it lets startTimmer build a new
            // one.
            mTimer!!.cancel()
            mTimer = null
        }
    }

    /**
     * Capture AR animation with background is bitmap
     * @return captured image
     */
    fun captureImage() : Bitmap {
        // Stopping the timer keeps mCurrentFrame fixed while drawing. Playback resumes only after
        // resetTimer, because startTimmer does nothing while mTimer is non-null.
        mTimer?.cancel()
        // The task exists only once an effect has been loaded, since it is created only by
        // startDecodeBitmap.
        mLoadAllFrameAsyncTask?.cancel(true)
        // Output matches the view size and starts fully transparent.
        val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        // When the index is out of range, or the type is not "2", "3" or "4", the blank bitmap is
        // returned.
        if (mCurrentFrame < mListImage.size) when(mCurrentEffect?.type) {
            "2" -> {
                val canvas = Canvas(bitmap)
                // Decodes the stored path again instead of drawing the list bitmap. It draws the
                // frame at mCurrentFrame, the one the timer would publish next.
                val frameImage = BitmapFactory.decodeFile(mListImage[mCurrentFrame].second)
                // Using matrix to scale image.
                val scaleX = (this.width.toFloat()) / (frameImage.width.toFloat())
                val scaleY = (this.height.toFloat()) / (frameImage.height.toFloat())
                val matrix = Matrix()
                matrix.setScale(scaleX, scaleY)
                canvas.drawBitmap(frameImage, matrix, null)
            }
            "3" -> {
                val canvas = Canvas(bitmap)
                val bitmapArView = BitmapFactory.decodeFile(mListImage[mCurrentFrame].second)
                // Rotated by getOrientation, which swaps 90 and 270.
                val bitmapAfterRotate = BitmapUtils.rotateBitmap(bitmapArView, getOrientation().toFloat())
                val captureArList = ArrayList<AnimationView>()
                // Only the face views currently shown are drawn into the capture.
                mListAnimationView.forEach {
                    if (it.isShow()) {
                        captureArList.add(it)
                    }
                }
                captureArList.forEach {
                    val lp: RelativeLayout.LayoutParams = it.layoutParams as RelativeLayout.LayoutParams
                    // Each copy is scaled to the view's layout size and placed at its margins. For
                    // example, a 200 px wide view and a 400 px wide frame give a scale of 0.5.
                    val scaleX = (lp.width.toFloat()) / (bitmapAfterRotate.width.toFloat())
                    val scaleY = (lp.height.toFloat()) / (bitmapAfterRotate.height.toFloat())
                    val matrix = Matrix()
                    matrix.setScale(scaleX, scaleY)
                    matrix.postTranslate(lp.leftMargin.toFloat(), lp.topMargin.toFloat())
                    canvas.drawBitmap(bitmapAfterRotate, matrix, null)
                }
                // Only the freshly decoded source is recycled here.
                bitmapArView.recycle()
            }
            "4" -> {
                val canvas = Canvas(bitmap)
                val bitmapArView = BitmapFactory.decodeFile(mListImage[mCurrentFrame].second)
                val bitmapAfterRotate = BitmapUtils.rotateBitmap(bitmapArView, getOrientation().toFloat())
                // For type "4" this view was created by handleAddAnimation when the effect loaded.
                val lp: RelativeLayout.LayoutParams = mMultiFace!!.layoutParams as RelativeLayout.LayoutParams
                val scaleX = (lp.width.toFloat()) / (bitmapAfterRotate.width.toFloat())
                val scaleY = (lp.height.toFloat()) / (bitmapAfterRotate.height.toFloat())
                val matrix = Matrix()
                matrix.setScale(scaleX, scaleY)
                matrix.postTranslate(lp.leftMargin.toFloat(), lp.topMargin.toFloat())
                canvas.drawBitmap(bitmapAfterRotate, matrix, null)
                bitmapArView.recycle()
            }
        }
        mCurrentImagePath = null
        // Cancelling the task above also stops onPostExecute. If decoding had not finished, it
        // restarts from the start, and startDecodeBitmap clears the frame list first.
        if (!mIsDecodeSuccess) {
            mCurrentEffect?.let { startDecodeBitmap(it) }
        }
        return bitmap
    }

    /**
     * Swaps 90 and 270, while 0 and 180 pass through unchanged.
     */
    private fun getOrientation(): Int {
        var jpegOrientation = mOrientation
        if (jpegOrientation == 90) {
            jpegOrientation = 270
        } else if (jpegOrientation == 270) {
            jpegOrientation = 90
        }
        return jpegOrientation
    }

    /**
     * Release useless resource
     */
    fun onDestroy() {
        DebugLog.d("Clear view data")
        // resetData already cancels the decode task, then the timer is stopped and dropped.
        resetData()
        cancelTimer()
        mLoadAllFrameAsyncTask?.cancel(true)
    }

    /**
     * Start timer to show animation frame by frame with delay time
     */
    private fun startTimmer() {
        // The null check means only one timer is scheduled at a time.
        if (mTimer == null) {
            mTimer = Timer()
            mTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Read outside the lock, so the tick returns early while no effect is set.
                    if (mCurrentEffect == null) {
                        return
                    }
                    synchronized(this@AR2DEffectView) {
                        // Example: 12 frames decoded and decoding still running means the frame is
                        // held at 0. Playback starts at 20 frames, or earlier once decoding ends.
                        if (mListImage.size < FRAME_START_DECODE && !mIsDecodeSuccess) {
                            // In case we have decoded list of frame but is not
                            // satisfied condition of starting decoding, we will reset the mCurrentFrame
                            mCurrentFrame = 0
                            return
                        }
                        // Frames advance while mCurrentFrame < size. While decoding is still running
                        // and playback reaches that point, neither branch fires and the frame waits
                        // for more frames. Once decoding has finished, playback wraps to 0.
                        if (mCurrentFrame < mListImage.size) {
                            // Show new bitmap
                            val currentFrame = mListImage[mCurrentFrame]
                            // Runs on the Timer's own thread, not the main thread.
                            publicBitmap(currentFrame.first)
                            mCurrentFrame++
                        } else if (mIsDecodeSuccess) {
                            mCurrentFrame = 0
                        }
                    }
                }
            }, 0L, FRAME_RATE)
        }
    }

    /**
     * Reset the current animation from start
     */
    fun resetTimer() {
        // Nulling the reference lets startTimmer build and schedule a new Timer after captureImage
        // cancelled the old one.
        mTimer = null
        startTimmer()
    }

    /**
     * Init relative data to start decode bitmap
     */
    class LoadAllFrameAsyncTask(private val effect: AREffect, private val onDecodeSuccess: (Pair<Bitmap, String>?, Boolean) -> Unit, private val onDecodeFinish: () -> Unit,) : AsyncTask<Void, Pair<Bitmap, String>, Boolean>() {
        /**
         * Decode
         */
        override fun doInBackground(vararg params: Void?): Boolean {
            // Only the first model of the effect is read. Each frame path is its actualPath
            // followed by a name from pngLite.
            val model = effect.models?.get(0)
            val pngs = model?.pngLite
            pngs?.forEach {
                try {
                    val directory = model?.actualPath
                    val path = directory + it
                    // A null decode result is skipped without any callback.
                    val bitmap = BitmapUtils.decodeBitmapReduce(path)
                    bitmap?.let { publishProgress(Pair(it, path)) }
                } catch (error: OutOfMemoryError) {
                    onDecodeSuccess(null, false)
                    DebugLog.e("Error ${error.message}")
                }
            }
            // Always true. Completion is signalled through onPostExecute, not this value.
            return true
        }

        /**
         * Publish bitmap which was completed decoded
         */
        override fun onProgressUpdate(vararg values: Pair<Bitmap, String>?) {
            super.onProgressUpdate(*values)
            // publishProgress is called with one pair at a time, so only the first value is read.
            values[0]?.let {
                if (it.first != null) {
                    onDecodeSuccess(Pair(it.first, it.second), true)
                }
            }
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // Runs on the main thread, and only if the task was not cancelled.
            onDecodeFinish()
            DebugLog.d("Decode success")
        }
    }

    companion object {
        const val HALF_SCREEN = 0.5f
        const val SINGLE_FACE_DISTANCE = 1.5f
        /**
         * Size of the per-face view pool.
         */
        const val MAX_NUMBER_FACE = 4

        // Use MULTI_FACE_DISTANCE to consider whether we can show multi faces AR or not.
        const val MULTI_FACE_DISTANCE = 3.0f
        /**
         * Multiplier applied to the summed face widths to size the group overlay.
         */
        const val MULTI_FRAME_SCALE = 5

        // If we have decoded a few of frames, we can show animation.
        const val FRAME_START_DECODE = 20

        // Speed of animation
        const val FRAME_RATE = 100L
    }
}
