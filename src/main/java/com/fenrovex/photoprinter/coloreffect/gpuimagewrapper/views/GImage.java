package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Drives a GImageRenderer on a GL surface: the image, its filter, rotation and scale type, and the
 * image's move, zoom and turn by touch.
 */
public class GImage {

    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }

    private final Context mContext;
    private GImageRenderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private Bitmap mCurrentBitmap;
    /**
     * Factor applied to each drag step before it moves the image.
     */
    private float mRatioMove = 1f;
    private float mMinZoom = 1f;
    private GImageView.OnRotateChangedListener mOnRotateChangedListener;

    public GImage(Context context) {
        mContext = context;
        mRenderer = new GImageRenderer(new GPUImageFilter());
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        setGLSurfaceView(view, mRenderer);
    }

    public void setGLSurfaceView(GLSurfaceView view, GImageRenderer renderer) {
        mRenderer = renderer;
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.setRenderer(renderer);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public GImageRenderer getRenderer() {
        return mRenderer;
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    public void runOnGLThread(Runnable runnable) {
        mRenderer.runOnDrawEnd(runnable);
    }

    public void registerSufaceCreated(GImageRenderer.ISurfaceState surfaceState) {
        mRenderer.setSurfaceState(surfaceState);
    }

    public void unRegisterSufaceCreated() {
        mRenderer.setSurfaceState(null);
    }

    public void setBackgroundColor(float red, float green, float blue) {
        mRenderer.setBackgroundColor(red, green, blue);
    }

    public void setFilter(GPUImageFilter filter) {
        mRenderer.setFilter(filter);
        requestRender();
    }

    /**
     * A new image: it is shown from the default position.
     */
    public void setImage(Bitmap bitmap) {
        mRenderer.restoreImagePositionToDefault();
        setImageBitmap(bitmap);
    }

    public void setImage(Uri uri) {
        try (InputStream input = mContext.getContentResolver().openInputStream(uri)) {
            setImage(BitmapFactory.decodeStream(input));
        } catch (IOException e) {
            Log.e("GImage", "cannot read " + uri, e);
        }
    }

    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    /**
     * Replaces the pixels and keeps the image's position, zoom and turn.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mRenderer.setImageBitmap(bitmap);
        requestRender();
    }

    public void setImageBitmapDoubleTap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImageBitmapChangeColor(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Drops the rendered image; the bitmap stays the current one, so it can be set again.
     */
    public void deleteImage() {
        mRenderer.deleteImage();
        requestRender();
    }

    /**
     * The image the renderer holds.
     */
    public Bitmap getBitmap() {
        return mRenderer.getBitmap();
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mRenderer.getRenderedBitmap();
    }

    /**
     * The rendered image at the given size, as the camera screens capture their preview.
     */
    public Bitmap capture(int width, int height) {
        Bitmap rendered = mRenderer.getRenderedBitmap();
        if (rendered == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(rendered, width, height, true);
    }

    /**
     * Renders the bitmap once through each filter and hands each result to the listener, in the
     * filters' order.
     */
    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
                                                   GPUImage.ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            GImageRenderer renderer = new GImageRenderer(filter);
            renderer.setImageBitmap(bitmap);
            listener.response(renderer.getRenderedBitmap());
        }
    }

    public void setScaleType(ScaleType scaleType) {
        mRenderer.setScaleType(scaleType);
        requestRender();
    }

    public void setRotation(Rotation rotation) {
        mRenderer.setRotation(rotation);
    }

    public void setRotationImage(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRenderer.setRotation(rotation, flipHorizontal, flipVertical);
        requestRender();
    }

    public void isRotate(boolean isRotate) {
        mRenderer.isRotate(isRotate);
    }

    public void setRatioMove(float ratio) {
        mRatioMove = ratio;
    }

    /**
     * The zoom never goes below this; a current zoom under it is raised to it.
     */
    public void setMinzoom(float minZoom) {
        mMinZoom = minZoom;
        mRenderer.pasteZoom(minZoom, Math.max(minZoom, mRenderer.getZoom()));
        mRenderer.transformImage();
        requestRender();
    }

    public void setOnRotateChangedListener(GImageView.OnRotateChangedListener listener) {
        mOnRotateChangedListener = listener;
    }

    public void setRotateDegree(float degree) {
        mRenderer.pasteRotate((float) Math.toRadians(degree));
        mRenderer.transformImage();
        requestRender();
    }

    /**
     * Moves the image by one touch step, scaled by the move ratio.
     */
    public void drag(float dx, float dy) {
        mRenderer.setMove(dx * mRatioMove, dy * mRatioMove);
        mRenderer.transformImage();
        requestRender();
    }

    /**
     * Multiplies the zoom by scale, not below the minimum zoom.
     */
    public void zoom(float scale) {
        mRenderer.pasteZoom(mMinZoom, Math.max(mMinZoom, mRenderer.getZoom() * scale));
        mRenderer.transformImage();
        requestRender();
    }

    /**
     * Turns the image by radians when turning is enabled, and reports the new angle in degrees.
     */
    public void rotate(double radians) {
        if (!mRenderer.isRotate()) {
            return;
        }
        mRenderer.pasteRotate(mRenderer.getRotate() + (float) radians);
        mRenderer.transformImage();
        requestRender();
        if (mOnRotateChangedListener != null) {
            mOnRotateChangedListener.onRotateChanged((float) Math.toDegrees(mRenderer.getRotate()));
        }
    }
}
