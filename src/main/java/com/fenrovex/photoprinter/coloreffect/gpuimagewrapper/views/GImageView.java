/*
 * Hosts a GPUImage OpenGL surface inside a FrameLayout and stacks optional overlays on top of it:
 * placeholder backgrounds, border, dim and copy masks, and a white loading cover. Most image,
 * filter, rotation and scale calls are passed to the GImage created in init, usually followed by a
 * render request. Touches passed in through onTouchView reach the inner surface view, which turns
 * one-finger drags and two-finger pinches and twists into drag, zoom and rotate calls on the
 * GImage and sets the zoom and move flags read here. Capture reads pixels on the GL thread while
 * the calling background thread blocks on semaphores, and SaveTask runs that capture in the
 * background and writes a JPEG into the public Pictures folder.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog;
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.GPUImageFilterGroupWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

// Custom class which inherits FrameLayout and hosts a GPUImage surface.
@SuppressWarnings("deprecation")
public class GImageView extends FrameLayout {

    private String imageType;

    /**
     * Width and height in pixels that the inner surface view measures to exactly while mForceSize
     * points to an instance.
     */
    public static class Size {
        int width;
        int height;

        public Size(final int width, final int height) {
            this.width = width;
            this.height = height;
        }
    }


    /**
     * Width divided by height that onMeasure forces on this view; 0 leaves measuring to
     * FrameLayout, and the layout editor preview uses 2/3.
     */
    private float mRatio = 0.0f;

    /**
     * While true, the surface view's onTouch returns false and ignores every gesture; clearImage
     * sets it.
     */
    private boolean isNoImage = false;

    private GImage mGPUImage;

    /**
     * Only setFilter assigns this field; clearImage and clearFilter give the GImage a new plain
     * filter without changing it, so getFilter still returns the last filter passed to setFilter.
     */
    private GPUImageFilter mFilter;

    /**
     * Non-null only between the start of capture(width, height) and the moment its pixels are
     * read, so the surface view is resized just for that capture.
     */
    public Size mForceSize = null;

    /**
     * Gesture flags owned by the touch handler; mIsMoveDown is set when the first finger lands
     * within the top 25dp and blocks all move handling until ACTION_UP clears all three.
     */
    private boolean mIsZoom = false;
    private boolean mIsMove = false;
    private boolean mIsMoveDown = false;
    /**
     * Geometry recorded by setCurrentSizeImage and used to size, place and rotate the placeholder
     * in setViewNoImage(int, int, boolean) and addImageBackgroundColor.
     */
    private int currentWidth = 0;
    private int currentHeight = 0;
    private float currentRotate = 0f;
    private float currentX = 0;
    private float currentY = 0;

    private GPUImageGLSurfaceView mGLSurfaceView;

    private LoadingView mLoading;


    final int PROGRESS_COLOR = 0xffcc0000;
    /**
     * 0x80 alpha gives half-transparent white for the copy and dim masks.
     */
    final int BACGROUD_COPPY_COLOR = 0x80FFFFFF;
    final int BACKGROUD_DIM_COLOR = 0x80FFFFFF;
    /**
     * Holds only the most recent mask; every show call makes a new layout and overwrites this
     * reference, so hideBorderView removes only the latest one.
     */
    public RelativeLayout mViewBorder;

    private ImageView mBackgroundView;
    private ImageView mNoImageViewBackground;

    /**
     * Stays -1 until setViewId is called, for example by clone with the position it receives.
     */
    private int mViewId = -1;

    /**
     * Sticky flags that the touch handler sets to true and never resets, unlike mIsZoom and
     * mIsMove, which ACTION_UP clears; callers reset them through the setters.
     */
    private Boolean isZoomedImage = false;
    private Boolean isMovedImage = false;
    private String url;
    /**
     * Boxed so that "never set" stays null, which getIdLayout reports as View.NO_ID.
     */
    private Integer layoutId;


    public GImageView(final Context context) {
        super(context);
        init(context, null);
    }

    public GImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public boolean isZoom() {
        return mIsZoom;
    }

    public boolean getIsZoomedImage() {
        return this.isZoomedImage;
    }

    public void setIsZoomedImage(final Boolean isZoomedImage) {
        this.isZoomedImage = isZoomedImage;
    }

    public boolean getIsMovedImage() {
        return this.isMovedImage;
    }

    public void setIsMovedImage(final Boolean isMovedImage) {
        this.isMovedImage = isMovedImage;
    }


    public boolean isMove() {
        return mIsMove;
    }

    public boolean isNoImage() {
        return isNoImage;
    }

    public void setNoImage(final boolean noImage) {
        isNoImage = noImage;
    }


    /**
     * Returns the GImage's current bitmap, which is null after clearImage.
     */
    public Bitmap getBitmap() {
        return mGPUImage.getCurrentBitmap();
    }

    public int getViewId() {
        return mViewId;
    }

    public void setViewId(final int viewId) {
        this.mViewId = viewId;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(final String type) {
        this.imageType = type;
    }

    public String getURL() {
        return url;
    }

    public void setURL(final String url) {
        this.url = url;
    }

    public void setIdLayout(final int id) {
        this.layoutId = id;
    }

    public int getIdLayout() { return this.layoutId != null ? this.layoutId : NO_ID; }

    /**
     * Forwards the surface state callback to the GImage; unRegisterSurfaceState removes it again.
     */
    public void registerSurfaceState(final GImageRenderer.ISurfaceState iSurfaceState) {
        mGPUImage.registerSufaceCreated(iSurfaceState);
    }

    public void unRegisterSurfaceState() {
        mGPUImage.unRegisterSufaceCreated();
    }

    /**
     * In the layout editor only the 2:3 preview ratio is set and no surface view or GImage is
     * created, so every method that delegates to them needs a normal runtime context.
     */
    private void init(final Context context, final AttributeSet attrs) {
        if (isInEditMode()) {
            mRatio = 2.0f / 3.0f;
        }
        if (isInEditMode()) {
            return;
        }

        // The XML attributes are passed on to the surface view, which is the first child, so every
        // overlay added later draws above it.
        mGLSurfaceView = new GPUImageGLSurfaceView(context, attrs);

        // Both background views are created here but attached only by the placeholder and
        // background-color methods.
        mBackgroundView = new ImageView(context);
        mNoImageViewBackground = new ImageView(context);

        addView(mGLSurfaceView);

        // The GImage is bound to the surface view that was just created; all rendering and
        // GL-thread work goes through this pair.
        mGPUImage = new GImage(getContext());
        mGPUImage.setGLSurfaceView(mGLSurfaceView);

    }

    /**
     * Builds a new view that shares the image type, the no-image flag and the bitmap returned by
     * the GImage, enables rotation and uses position as its view id; filter, ratio, overlays and
     * gesture state are not carried over.
     */
    public GImageView clone(final int position) {
        final GImageView imageView = new GImageView(this.getContext());
        imageView.setViewId(position);
        final Bitmap bmp = mGPUImage.getBitmap();
        imageView.isRotate(true);
        imageView.setImageType(this.getImageType());
        imageView.mGPUImage.setImageBitmap(bmp);
        imageView.setNoImage(this.isNoImage);
        return imageView;
    }

    public GPUImageGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setVisibleSurfaceView(final int visible) {
        mGLSurfaceView.setVisibility(visible);
    }

    public void isRotate(final boolean isRotate) {
        mGPUImage.isRotate(isRotate);

    }

    /**
     * Set enable manual rotate by gesture
     *
     * @param enableManualRotate enable or not
     */
    public void setManualRotate(final boolean enableManualRotate) {
        mGLSurfaceView.setManualRotate(enableManualRotate);
    }

    /**
     * Set scale image on view
     *
     * @param ratio
     */

    public void setRatioMove(final float ratio) {
        mGPUImage.setRatioMove(ratio);
    }

    /**
     * Set image placehoder to view
     *
     * @param resId
     */

    public void setViewNoImage(final int resId, boolean isDim) {
        // The dim path posts its work so that getWidth and getHeight are read after layout, then
        // shows a transparent bitmap of the view's size instead of a placeholder;
        // Bitmap.createBitmap throws if either size is still 0.
        if (isDim) {
            post(new Runnable() {

                @Override
                public void run() {
                    final Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                            getHeight(), Bitmap.Config.ARGB_8888);

                    final Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    setImageBitmap(bitmap);
                }
            });
            return;
        }

        // The placeholder fills the view on a white background with the resource centered inside;
        // mBackgroundView must not already be attached, since addView throws when a view already
        // has a parent.
        mBackgroundView.setBackgroundColor(Color.WHITE);
        mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBackgroundView.setImageResource(resId);
        addView(mBackgroundView);

    }


    /**
     * Stores the size, rotation in degrees and offset that the next placeholder or background
     * color uses; x is stored as given and made absolute only after it has been applied.
     */
    public void setCurrentSizeImage(final int width, final int height, final float rotate, final float x, final float y) {

        this.currentWidth = width;
        this.currentHeight = height;
        this.currentRotate = rotate;
        this.currentX = x;
        this.currentY = y;
    }


    /**
     * Same as the two-argument variant but with its own background resource and with placement
     * taken from setCurrentSizeImage.
     */
    public void setViewNoImage(final int resId, int backgroundResId, boolean isDim) {
        if (isDim) {
            post(new Runnable() {

                @Override
                public void run() {
                    final Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                            getHeight(), Bitmap.Config.ARGB_8888);

                    final Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    setImageBitmap(bitmap);
                }
            });
            return;
        }

        mBackgroundView.setBackgroundResource(backgroundResId);
        mBackgroundView.setScaleType(ImageView.ScaleType.CENTER);


        // With a rotation set, the placeholder takes the recorded width and height instead of
        // filling the view, and a white full-size view is added first so that it sits under the
        // rotated placeholder.
        if (currentRotate != 0f) {
            mBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                    currentWidth, currentHeight));

            mNoImageViewBackground.setBackgroundColor(Color.WHITE);
            mNoImageViewBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mNoImageViewBackground.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Detaching first lets this method run repeatedly without addView throwing for a view
            // that already has a parent.
            if (mNoImageViewBackground.getParent() != null) {
                ((ViewGroup) mNoImageViewBackground.getParent()).removeView(mNoImageViewBackground);
            }
            addView(mNoImageViewBackground);

        } else {
            mBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }


        mBackgroundView.setImageResource(resId);

        // Offset and rotation come from the last setCurrentSizeImage call and default to 0.
        mBackgroundView.setX(currentX);
        mBackgroundView.setY(currentY);
        mBackgroundView.setRotation(currentRotate);

        // Only later calls see the absolute value; for example x = -40 places the view at -40 now
        // and at 40 the next time unless setCurrentSizeImage runs again.
        currentX = Math.abs(currentX);

        // Detaching and adding again always leaves the placeholder as the topmost child.
        final ViewGroup mParent = (ViewGroup) mBackgroundView.getParent();
        if (mParent != null) {
            mParent.removeView(mBackgroundView);
        }
        addView(mBackgroundView);
    }


    /**
     * Removing a view that is not a child has no effect, so this can be called whether or not a
     * placeholder was shown.
     */
    public void deleteNoImage() {
        removeView(mBackgroundView);
        removeView(mNoImageViewBackground);

    }

    public void setMinzoom(final float minScaleFactor) {

        mGPUImage.setMinzoom(minScaleFactor);
    }

    /**
     * The surface view does not handle touches on its own; gestures reach it only when the owner
     * forwards events through this method.
     */
    public void onTouchView(final MotionEvent motionEvent) {
        mGLSurfaceView.onTouch(motionEvent);
    }

    /**
     * Show mask view
     *
     * @param context
     * @param resId
     */
    public void showBorderView(final Context context, final int resId) {
        // Adds a full-size layout on top whose border drawable is stretched over a
        // half-transparent white background.
        mViewBorder = new RelativeLayout(context);
        mViewBorder
                .setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        final ImageView mBorderImage = new ImageView(context);
        mBorderImage.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBorderImage.setBackgroundResource(resId);
        mViewBorder.addView(mBorderImage);

        mViewBorder.setBackgroundColor(BACKGROUD_DIM_COLOR);
        addView(mViewBorder);
    }

    public void showDimView(final Context context) {
        mViewBorder = new RelativeLayout(context);
        mViewBorder
                .setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

        mViewBorder.setBackgroundColor(BACKGROUD_DIM_COLOR);
        addView(mViewBorder);
    }

    /**
     * Shows a half-transparent white cover with a square icon view centered in it.
     */
    public void showCopyView(final Context context) {
        mViewBorder = new RelativeLayout(context);
        mViewBorder
                .setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

        mViewBorder.setBackgroundColor(BACGROUD_COPPY_COLOR);
        mViewBorder.setGravity(Gravity.CENTER);

        // The icon is half of the shorter side; a 600x400 view gives a 200px icon, and before
        // layout both sizes are 0, so the icon is 0px.
        final int minSize = (getWidth() > getHeight() ? getHeight() : getWidth());

        final int mIconSize = (int) (minSize * 0.5);
        final ImageView mIconImage = new ImageView(context);
        mIconImage.setLayoutParams(new RelativeLayout.LayoutParams(
                mIconSize, mIconSize));
        mIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mViewBorder.addView(mIconImage);
        addView(mViewBorder);

    }



    /**
     * Hide view mask
     */
    public void hideBorderView() {
        // Clearing the reference afterwards means a second call does nothing.
        if (mViewBorder != null) {
            removeView(mViewBorder);
        }
        mViewBorder = null;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Fits the largest box with width/height equal to mRatio into the given sizes: with ratio
        // 2/3 and 300x600, 300/(2/3)=450 fits under 600, so the result is 300x450; with 300x400,
        // 450 does not fit, so height stays 400 and width is round(400*2/3)=267. The spec modes
        // are ignored and both results are measured as EXACTLY.
        if (mRatio != 0.0f) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            int newWidth;
            int newHeight;
            if (width / mRatio < height) {
                newWidth = width;
                newHeight = Math.round(width / mRatio);
            } else {
                newHeight = height;
                newWidth = Math.round(height * mRatio);
            }

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public GImage getGPUImage() {
        return mGPUImage;
    }

    /**
     * The three components are handed to the GImage unchanged.
     */
    public void setBackgroundColor(final float r, final float g, final float b) {
        mGPUImage.setBackgroundColor(r, g, b);
    }

    /**
     * Fills the view with a solid color at the recorded offset; x is made absolute after use as in
     * setViewNoImage, and the view is added without detaching it first, so it must not already
     * have a parent.
     */
    public void addImageBackgroundColor(final int color) {
        mBackgroundView.setBackgroundColor(color);
        mBackgroundView.setScaleType(ImageView.ScaleType.CENTER);
        mBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBackgroundView.setX(currentX);
        mBackgroundView.setY(currentY);
        currentX = Math.abs(currentX);

        addView(mBackgroundView);

    }

    /**
     * Only recolors the background view; it does not attach it.
     */
    public void setImageBackgroundColor(final int color) {
        mBackgroundView.setBackgroundColor(color);
    }

    /**
     * Set ratio of view
     *
     * @param ratio
     */
    public void setRatio(final float ratio) {
        // Re-laying out the surface view also lays out this view, so onMeasure applies the new
        // ratio; the GImage's image is deleted, so the caller has to set the image again.
        mRatio = ratio;
        mGLSurfaceView.requestLayout();
        mGPUImage.deleteImage();
    }

    /**
     * Set scale type of view
     *
     * @param scaleType
     */
    public void setScaleType(final GImage.ScaleType scaleType) {
        mGPUImage.setScaleType(scaleType);
    }


    /**
     * Set current rotation of bitmap
     *
     * @param rotation
     */
    public void setRotation(final Rotation rotation) {
        mGPUImage.setRotation(rotation);
        requestRender();
    }

    /**
     * The cast succeeds only for GPUImageFilterGroupWrapper filters; any other filter type throws
     * ClassCastException, which is caught and logged, so nothing is recycled.
     */
    public void recycleBitmap() {
        try {
            if (mFilter != null) {
                ((GPUImageFilterGroupWrapper) mFilter).recycleBitmap();
            }
        } catch (Exception e) {
            DebugLog.INSTANCE.d("GImageView", e.getMessage());
        }
    }

    /**
     * Set filter
     *
     * @param filter
     */
    public void setFilter(final GPUImageFilter filter) {
        // Stored so that getFilter and recycleBitmap can reach it, then rendered.
        mFilter = filter;
        mGPUImage.setFilter(mFilter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    /**
     * Set image origin
     *
     * @param bitmap
     */
    public void setImage(final Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    public void setImageBitmap(final Bitmap bitmap) {
        mGPUImage.setImageBitmap(bitmap);
    }

    /**
     * Use capture bitmap
     *
     * @param bitmap
     */
    public void setImageBitmapDoubleTap(final Bitmap bitmap) {
        mGPUImage.setImageBitmapDoubleTap(bitmap);
    }

    public void setImageBitmapChangeColor(final Bitmap bitmap) {
        mGPUImage.setImageBitmapChangeColor(bitmap);
    }

    /**
     * Set image origin
     *
     * @param uri
     */
    public void setImage(final Uri uri) {
        mGPUImage.setImage(uri);
    }

    /**
     * Set image origin
     *
     * @param file
     */
    public void setImage(final File file) {
        mGPUImage.setImage(file);
    }

    /**
     * Request render for OpenGL
     */
    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    /**
     * Save current image with Listener callback
     *
     * @param folderName
     * @param fileName
     * @param listener
     */
    public void saveToPictures(final String folderName, final String fileName,
                               final GPUImageView.OnPictureSavedListener listener) {
        // The saved image has the surface view's current measured size.
        new SaveTask(folderName, fileName, listener).execute();
    }

    /**
     * Save current image with size and listener callback
     *
     * @param folderName
     * @param fileName
     * @param width
     * @param height
     * @param listener
     */
    public void saveToPictures(final String folderName, final String fileName,
                               final int width, final int height, final GPUImageView.OnPictureSavedListener listener) {
        // A width of 0 makes SaveTask save at the current size, whatever height is passed.
        new SaveTask(folderName, fileName, width, height, listener).execute();
    }

    /**
     * Get current captured bitmap with width and height
     *
     * @param width
     * @param height
     * @return
     * @throws InterruptedException
     */
    public Bitmap capture(final int width, final int height) throws InterruptedException {
        // The method blocks on semaphores that are released only by work posted to the main
        // looper, so running it on the UI thread would deadlock; it must be called from a
        // background thread such as SaveTask.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }

        // Setting the forced size before the layout pass is requested lets the surface view's
        // onMeasure pick it up.
        mForceSize = new Size(width, height);

        // With zero permits, each acquire below waits for exactly one release from the listener or
        // a GL runnable.
        final Semaphore waiter = new Semaphore(0);

        // Layout with new size
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so that it releases only once for this
                        // capture.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        waiter.release();
                    }
                }
        );
        // A white cover is added on the main thread together with the layout request, so the
        // resize stays hidden while it happens.
        final LoadingView captureLoading = new LoadingView(getContext());
        post(new Runnable() {
            @Override
            public void run() {
                addView(captureLoading);
                mGLSurfaceView.requestLayout();
            }
        });
        // Blocks until the layout pass with the forced size has finished.
        waiter.acquire();

        // Run a blank render
        mGPUImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                waiter.release();
            }
        });
        requestRender();
        waiter.acquire();

        // The surface view's measured size now equals the forced size, so capture() reads width x
        // height pixels.
        final Bitmap bitmap = capture();

        // Clearing the forced size and requesting layout and render puts the view back at its
        // normal size.
        mForceSize = null;
        post(new Runnable() {
            @Override
            public void run() {
                mGLSurfaceView.requestLayout();
            }
        });
        requestRender();
        // The cover stays for 300ms after the restore, while the normal-size frame is redrawn.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the loading view added above.
                removeView(captureLoading);
            }
        }, 300);

        return bitmap;
    }

    /**
     * Get current captured bitmap
     *
     * @return
     * @throws InterruptedException
     */
    public Bitmap capture() throws InterruptedException {
        // Reads the measured size on the calling thread, fills the array on the GL thread and
        // reads it back after acquire; the semaphore's release and acquire make the GL thread's
        // writes visible to this thread.
        final Semaphore waiter = new Semaphore(0);

        // Take picture on OpenGL thread
        final int width = mGLSurfaceView.getMeasuredWidth();
        final int height = mGLSurfaceView.getMeasuredHeight();
        final int[] pixelMirroredArray = new int[width * height];
        mGPUImage.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
                // OpenGL returns rows starting at the bottom of the surface, so they are flipped
                // below.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                final int[] pixelArray = pixelBuffer.array();

                // Flip the upside-down image to right-side up.
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        // Row i moves to row height-1-i; with height 3, row 0 becomes row 2 and
                        // row 1 stays in place.
                        pixelMirroredArray[(height - i - 1) * width + j] = pixelArray[i * width + j];
                    }
                }
                waiter.release();
            }
        });
        requestRender();
        waiter.acquire();

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelMirroredArray));

        return bitmap;
    }



    /**
     * Run pause action on Renderer of OpenGL
     */
    public void onPause() {
        // GLSurfaceView needs the host's pause and resume forwarded so that it can stop and
        // restart its render thread and GL context.
        mGLSurfaceView.onPause();
    }

    /**
     * Run resume action on Renderer of OpenGL
     */
    public void onResume() {
        mGLSurfaceView.onResume();
    }

    /**
     * Clear image with empty state
     */
    public void clearImage() {
        // Marks the view as empty so that gestures are ignored, drops the bitmap, resets the
        // filter to a plain GPUImageFilter and the rotation to 0, then redraws.
        isNoImage = true;
        mGPUImage.setCurrentBitmap(null);
        mGPUImage.setFilter(new GPUImageFilter());
        mGPUImage.setRotateDegree(0);
        requestRender();
    }


    /**
     * Clear all filters
     */
    public void clearFilter() {
        mGPUImage.setFilter(new GPUImageFilter());
        requestRender();
    }

    public void showLoading() {
        // The loading view is created once and reused, so the progress bar flag of
        // showLoading(boolean) applies only if that call creates it first.
        if (mLoading == null) {
            mLoading = new LoadingView(getContext());
        }

        // A parent check avoids adding the same view twice, so repeated calls are harmless.
        if (mLoading.getParent() == null) {
            this.addView(mLoading);
        }
    }

    public void showLoading(boolean showProgressBar) {
        if (mLoading == null) {
            mLoading = new LoadingView(getContext(), showProgressBar);
        }

        if (mLoading.getParent() == null) {
            this.addView(mLoading);
        }
    }

    public void setRotateDegree(float degree) {
        mGPUImage.setRotateDegree(degree);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        mGPUImage.setOnRotateChangedListener(listener);
    }

    public void hideLoading() {
        this.removeView(mLoading);
    }

    private enum Mode {
        NONE, DRAG, ZOOM, ROTATE
    }


    /**
     * Measures to mForceSize during a capture and turns forwarded touch events into drag, zoom and
     * rotate calls on the GImage.
     */
    private class GPUImageGLSurfaceView extends GLSurfaceView {
        private Mode mode = Mode.NONE;
        /**
         * d holds the angle in radians of the line between the first two fingers at the last
         * event, dx the change passed to rotate, and newRot the current angle.
         */
        private double dx = 0.0;
        double d = 0.0;
        double newRot = 0.0;
        boolean enableManualRotate = true;
        PointF start = new PointF();
        /**
         * Pixel distance a one-finger move must exceed before it counts as a move rather than a
         * tap.
         */
        public static final int MOVE_DISTANCE = 10;


        public GPUImageGLSurfaceView(final Context context) {
            super(context);
        }

        public GPUImageGLSurfaceView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }


        public void setManualRotate(final boolean enableManualRotate) {
            this.enableManualRotate = enableManualRotate;
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            if (mForceSize != null) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(mForceSize.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mForceSize.height, MeasureSpec.EXACTLY)
                );
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * Multiplies by the display density, so 25dp on a density-2 screen gives 50px.
         */
        public float convertDpToPixel(float dp, Context context) {
            return dp * context.getResources().getDisplayMetrics().density;
        }


        /**
         * Returns true for every handled or ignored action once an image is present, and false
         * only in the no-image state.
         */
        public boolean onTouch(MotionEvent event) {

            if (isNoImage()) {
                return false;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: // 1st down
                    // A first touch starts drag mode and clears the two-finger snapshot; a touch
                    // in the top 25dp sets mIsMoveDown, which stops every move until ACTION_UP.
                    mode = Mode.DRAG;
                    lastEvent = null;
                    start.set(event.getX(), event.getY());

                    float touchDownY = event.getY();
                    float dragHandlerHeight = convertDpToPixel(25, getContext());

                    if (touchDownY <= dragHandlerHeight) {
                        mIsMoveDown = true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 2nd down
                    // Zoom starts only if the fingers are more than 10px apart; the snapshot is
                    // only checked for null later, to allow rotation, and d sets the starting
                    // angle.
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        mode = Mode.ZOOM;
                    }
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    d = rotation(event);
                    break;
                case MotionEvent.ACTION_UP: // 1st up
                    // Lifting the last finger resets every gesture flag and the mode.
                    mIsZoom = false;
                    mIsMove = false;
                    mIsMoveDown = false;
                    mode = Mode.NONE;
                    break;

                case MotionEvent.ACTION_POINTER_UP: // 2nd up
                    // When the second finger lifts, the mode becomes NONE, so the remaining finger
                    // does not drag until a new ACTION_DOWN.
                    mode = Mode.NONE;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!mIsMoveDown) {
                        // Handle drag, zoom and rotate on the image
                        if (mode == Mode.DRAG && event.getPointerCount() == 1) {
                            // The delta is measured from the previous event because start is reset
                            // on every move, so drag receives step deltas; a move from x=100 to
                            // x=112 gives 12 and sets the move flags.
                            float x = event.getX() - start.x;
                            float y = event.getY() - start.y;
                            if ((Math.abs(x) > GPUImageGLSurfaceView.MOVE_DISTANCE) || (Math.abs(y) > GPUImageGLSurfaceView.MOVE_DISTANCE)) {
                                mIsMove = true;
                                isMovedImage = true;
                            }

                            start.set(event.getX(), event.getY());
                            mGPUImage.drag(x, y);


                        } else if (mode == Mode.ZOOM && event.getPointerCount() == 2) {
                            isZoomedImage = true;
                            mIsZoom = true;
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                // The scale is a step ratio against the last spacing, so spacing
                                // that grows from 200px to 220px gives zoom(1.1).
                                float scale = newDist / oldDist;
                                mGPUImage.zoom(scale);
                                oldDist = newDist;
                            }
                            if (lastEvent != null && enableManualRotate) {
                                newRot = rotation(event);
                                // The step angle is the previous angle minus the current one in
                                // radians; going from 0.50 to 0.45 calls rotate(0.05).
                                dx = (d - newRot);
                                mGPUImage.rotate(dx);
                                d = newRot;
                            }
                        }
                    }

                    break;

            }
            return true;
        }

        /**
         * Calculate the angle of the line between the first two fingers.
         *
         * @param event
         * @return Radians
         */
        private double rotation(MotionEvent event) {
            // atan2 of the finger difference gives an angle in radians between -π and π.
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (radians);
        }

        /**
         * Determine the space between the first two fingers
         */
        private float spacing(MotionEvent event) {
            // Euclidean distance in pixels between pointer 0 and pointer 1.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        float[] lastEvent = null;
        float oldDist = 0.0f;
    }

    /**
     * Plain white cover that hides the surface while it loads or resizes.
     */
    private class LoadingView extends FrameLayout {
        public LoadingView(Context context) {
            super(context);
            init();
        }

        public LoadingView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            init();
        }

        public LoadingView(Context context, AttributeSet attributeSet, int num) {
            super(context, attributeSet, num);
            init();
        }

        public LoadingView(Context context, boolean showProgressBar) {
            super(context);
            this.showProgressBar = showProgressBar;
            init();
        }

        boolean showProgressBar = true;

        private void init() {
            this.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Runs capture off the UI thread and saves the result as a JPEG.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        private final String mFolderName;
        private final String mFileName;
        private final int mWidth;
        private final int mHeight;
        private final GPUImageView.OnPictureSavedListener mListener;
        private final Handler mHandler;

        SaveTask(final String folderName, final String fileName, final GPUImageView.OnPictureSavedListener listener) {
            this(folderName, fileName, 0, 0, listener);
        }

        SaveTask(final String folderName, final String fileName, final int width, final int height,
                 final GPUImageView.OnPictureSavedListener listener) {
            mFolderName = folderName;
            mFileName = fileName;
            mWidth = width;
            mHeight = height;
            mListener = listener;
            // The Handler binds to the looper of the thread that builds the task, so the listener
            // runs there; building it on a thread without a looper throws.
            mHandler = new Handler();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                Bitmap result;
                // A width of 0 means "use the current size", as set by the three-argument
                // constructor.
                if (mWidth != 0) {
                    result = capture(mWidth, mHeight);
                } else {
                    result = capture();
                }
                saveImage(mFolderName, mFileName, result);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void saveImage(final String folderName, final String fileName, final Bitmap image) {
            final File path = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file goes into folderName inside the public Pictures directory; the result of
            // mkdirs is not checked, so a folder that cannot be created shows up as an IOException
            // from the stream.
            final File file = new File(path, folderName + "/" + fileName);
            try {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The image is saved as JPEG at quality 80, and try-with-resources closes the
                    // stream even if compress throws.
                    image.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                // Scanning the file puts it in the media store, and the scanned Uri is posted to
                // the listener through mHandler.
                MediaScannerConnection.scanFile(getContext(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(final String path, final Uri uri) {
                                if (mListener != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListener.onPictureSaved(uri);
                                        }
                                    });
                                }
                            }
                        });
            } catch (final IOException e) {
                // On a write failure the trace is printed and the listener is not called.
                e.printStackTrace();
            }


        }}


    private Bitmap scaleBitmap(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
        // Takes the larger of the two factors so that the result covers both limits: 1000x500 with
        // limits 400x400 gives max(0.4, 0.8)=0.8, so 800x400.
        final float scale = Math.max((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        final int desireWidth = (int) ((float) Math.round(bitmap.getWidth() * scale));
        final int desireHeight = (int) ((float) Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, desireWidth, desireHeight, false);
    }

    public interface OnRotateChangedListener {
        void onRotateChanged(float currentRotate);
    }
}
