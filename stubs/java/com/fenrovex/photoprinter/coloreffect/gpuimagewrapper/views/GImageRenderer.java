/*
 * Stand-in for the GPU-image wrapper's OpenGL ES renderer (OpenGL ES does not render under
 * Robolectric). It draws nothing on the GL surface: it keeps what GImage and the screens hand it
 * (image, filter, rotation and flips, scale type, background, the image's zoom, turn and move)
 * and hands back what they read, takes a camera preview frame as its image, runs the work queued
 * for the GL thread at once, and its one bitmap-producing call, getRenderedBitmap(), turns and
 * flips the image on the CPU without applying the filter's shader.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class GImageRenderer implements GLSurfaceView.Renderer {

    public interface ISurfaceCopyImageListener {
        void copyImageSuccess();
    }

    public interface ISurfaceState {
        void onSurfaceCreated();
    }

    private GPUImageFilter mFilter;
    private Bitmap mBitmap;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private GImage.ScaleType mScaleType = GImage.ScaleType.CENTER_CROP;
    private final float[] mBackground = new float[3];
    private int mOutputWidth;
    private int mOutputHeight;
    private ISurfaceState mSurfaceState;
    private Runnable mImageRenderedListener;
    private Runnable mListenerVisibleImage;
    /** The renderer whose GL work is running on each thread. */
    private static final ThreadLocal<GImageRenderer> sCurrent = new ThreadLocal<>();

    private boolean isRotate = true;
    private float minZoom = 1f;
    private float zoom = 1f;
    private float rotate = 0f;
    private float outputRotate = 0f;
    private float dxCopy = 0f;
    private float dyCopy = 0f;

    public GImageRenderer(GPUImageFilter filter) {
        mFilter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mSurfaceState != null) {
            mSurfaceState.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void setSurfaceState(ISurfaceState surfaceState) {
        mSurfaceState = surfaceState;
    }

    /** The GL work of this renderer runs on the calling thread, which has its surface current while it runs. */
    public void runOnDrawEnd(Runnable runnable) {
        GImageRenderer previous = sCurrent.get();
        sCurrent.set(this);
        try {
            runnable.run();
        } finally {
            sCurrent.set(previous);
        }
    }

    /** The renderer whose surface is current on this thread (its GL work is running), or null. */
    public static GImageRenderer current() {
        return sCurrent.get();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setBackgroundColor(float red, float green, float blue) {
        mBackground[0] = red;
        mBackground[1] = green;
        mBackground[2] = blue;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mImageRenderedListener != null) {
            mImageRenderedListener.run();
        }
        if (mListenerVisibleImage != null) {
            mListenerVisibleImage.run();
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void deleteImage() {
        mBitmap = null;
    }

    public void setScaleType(GImage.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setRotation(Rotation rotation) {
        mRotation = rotation;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public Rotation getRotation() {
        return mRotation;
    }

    public boolean isFlippedHorizontally() {
        return mFlipHorizontal;
    }

    public boolean isFlippedVertically() {
        return mFlipVertical;
    }

    public void setImageRenderedListener(Runnable listener) {
        mImageRenderedListener = listener;
    }

    public void setListenerVisibleImage(Runnable listener) {
        mListenerVisibleImage = listener;
    }

    /** Camera preview frames come through setData here, not through a GL surface texture. */
    public void setUpSurfaceTexture() {
    }

    /** A camera preview frame (NV21) becomes the image, as the GL renderer uploads it as its texture. */
    public void setData(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = data[row * width + col] & 0xff;
                int chroma = width * height + (row / 2) * width + (col / 2) * 2;
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                pixels[row * width + col] = 0xff000000 | clamp(y + 1.402f * v) << 16
                        | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
            }
        }
        mBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    public void isRotate(boolean rotate) {
        isRotate = rotate;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public void pasteZoom(float minZoom, float zoom) {
        this.minZoom = minZoom;
        this.zoom = zoom;
    }

    public void pasteRotate(float rotate) {
        this.rotate = rotate;
    }

    public void pasteMove(float dx, float dy) {
        dxCopy = dx;
        dyCopy = dy;
    }

    public void setMove(float dx, float dy) {
        dxCopy += dx;
        dyCopy += dy;
    }

    public void setOutputRotate(float rotate) {
        outputRotate = rotate;
    }

    public void restoreImagePositionToDefault() {
        zoom = minZoom;
        rotate = 0f;
        dxCopy = 0f;
        dyCopy = 0f;
    }

    /** The GL renderer applies zoom, turn and move to its vertices here; this one draws nothing. */
    public void transformImage() {
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getZoom() {
        return zoom;
    }

    public float getRotate() {
        return rotate;
    }

    public float getDxCopy() {
        return dxCopy;
    }

    public float getDyCopy() {
        return dyCopy;
    }

    /**
     * The image's size on the surface: fitted inside it (CENTER_INSIDE) or covering it
     * (CENTER_CROP), before zoom.
     */
    public int getImageDisplayWidth() {
        return Math.round(imageWidth() * displayScale());
    }

    public int getImageDisplayHeight() {
        return Math.round(imageHeight() * displayScale());
    }

    private float imageWidth() {
        if (mBitmap == null) {
            return 0;
        }
        return mRotation == Rotation.ROTATION_90 || mRotation == Rotation.ROTATION_270 ? mBitmap.getHeight() : mBitmap.getWidth();
    }

    private float imageHeight() {
        if (mBitmap == null) {
            return 0;
        }
        return mRotation == Rotation.ROTATION_90 || mRotation == Rotation.ROTATION_270 ? mBitmap.getWidth() : mBitmap.getHeight();
    }

    private float displayScale() {
        if (imageWidth() == 0 || imageHeight() == 0) {
            return 0f;
        }
        float scaleX = mOutputWidth / imageWidth();
        float scaleY = mOutputHeight / imageHeight();
        return mScaleType == GImage.ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    /**
     * The image as the renderer outputs it, turned by the rotation and flipped as set; the
     * filter's shader is not applied. Null without an image.
     */
    public Bitmap getRenderedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        int degrees = mRotation.asInt();
        boolean quarter = degrees == 90 || degrees == 270;
        int width = quarter ? mBitmap.getHeight() : mBitmap.getWidth();
        int height = quarter ? mBitmap.getWidth() : mBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        matrix.postScale(mFlipHorizontal ? -1f : 1f, mFlipVertical ? -1f : 1f);
        matrix.postRotate(degrees);
        matrix.postTranslate(width / 2f, height / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(mBitmap, matrix, null);
        return result;
    }

    /**
     * The surface as this renderer draws it, width by height: the background colour, and over it the rendered image
     * fitted by the scale type, then zoomed, turned and moved about the surface's centre.
     */
    public Bitmap getSurfaceBitmap(int width, int height) {
        Bitmap surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        surface.eraseColor(Color.rgb(Math.round(mBackground[0] * 255), Math.round(mBackground[1] * 255),
                Math.round(mBackground[2] * 255)));
        Bitmap image = getRenderedBitmap();
        if (image != null) {
            float scaleX = (float) width / image.getWidth();
            float scaleY = (float) height / image.getHeight();
            float scale = (mScaleType == GImage.ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY)) * zoom;
            Matrix matrix = new Matrix();
            matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate((float) Math.toDegrees(rotate));
            matrix.postTranslate(width / 2f + dxCopy, height / 2f + dyCopy);
            new Canvas(surface).drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return surface;
    }
}
