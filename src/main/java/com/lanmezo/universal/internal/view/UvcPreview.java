/*
 * Shows a UVC producer's preview in a TextureView and keeps the image scaled to fit the view. When
 * the surface becomes available, or a producer is set through restore(), trigger() hands the
 * texture to the producer, requests layout and applies a transform. The transform maps the view
 * bounds onto a FIT rectangle sized from the preview resolution. onMeasure also uses that preview
 * size, with 640x480 when no producer reports one. The texture is kept alive across view
 * destruction while the producer is started, so a later restore() can reattach it.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ScaleType;

/**
 * A view with {@link Surface} for presentation of {@link UvcProducer}
 */
public class UvcPreview extends TextureView implements TextureView.SurfaceTextureListener, DeviceListener {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_PRODUCER);

    private final ScaleType scaleType = ScaleType.FIT;

    /**
     * Set only by restore(); while null, trigger() just logs a warning.
     */
    private UvcProducer producer;

    /**
     * Draw scaled image
     */
    private final RectF argbSrcRect = new RectF();
    /**
     * Draw scaled image
     */
    private final RectF argbDstRect = new RectF();

    /**
     * Draw scaled image
     */
    private final Matrix argbFinalMatrix = new Matrix();

    /**
     * Last dimension when onMeasure called, no lock.
     */
    @NonNull
    private final Dimension measureDim = new Dimension();

    public UvcPreview(Context context) {
        super(context);
        init();
    }

    public UvcPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UvcPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor no listener is registered, so no producer wiring happens there.
        if (isInEditMode())
            return;

        setSurfaceTextureListener(this);
    }

    /**
     * The source rect spans the view from 0,0 because left and top are never changed. The
     * destination comes from applyScalingTo using the preview size, and FILL maps one exactly onto
     * the other.
     */
    private void updateScaling() {
        Point previewSize = getPreviewSize();

        argbSrcRect.right = getWidth();
        argbSrcRect.bottom = getHeight();

        float dstWidth = previewSize.x;
        float dstHeight = previewSize.y;

        net.midanex.sdk.util.ViewUtils.applyScalingTo(scaleType, argbDstRect, dstWidth, dstHeight, argbSrcRect.right, argbSrcRect.bottom);
        argbFinalMatrix.setRectToRect(argbSrcRect, argbDstRect, Matrix.ScaleToFit.FILL);
        setTransform(argbFinalMatrix);
    }

    @NonNull
    public Point getPreviewSize() {
        if (producer != null) {
            Point previewSize = producer.getPreviewSize();
            if (previewSize != null) {
                return previewSize;
            }
        }
        // Default used by measuring and scaling when no producer is set or it reports no size.
        return new Point(640, 480);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.INSTANCE.d("onAttachedToWindow() called", null);

        if (isInEditMode())
            return;

        // Registration is tied to window attachment and removed in onDetachedFromWindow; all
        // device callbacks here are empty.
        DeviceManager.instance(getContext().getApplicationContext()).addDeviceListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.INSTANCE.d("onDetachedFromWindow() called", null);

        if (isInEditMode())
            return;

        DeviceManager.instance(getContext().getApplicationContext()).removeDeviceListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring from the preview size lets the view follow the producer's resolution;
        // trigger() requests layout for this reason.
        net.midanex.sdk.util.ViewUtils.measureWithPreviewSize(measureDim, getPreviewSize(), widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.INSTANCE.d("onSurfaceTextureAvailable() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]", null);
        trigger();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateScaling();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.INSTANCE.d("onSurfaceTextureDestroyed() called with: surface = [" + surface + "]", null);
        // Returning false keeps the SurfaceTexture alive for a started producer so restore() can
        // put it back. Returning true lets the TextureView release it.
        boolean release = producer == null || !producer.isStarted();
        Logger.INSTANCE.d("onSurfaceTextureDestroyed: release surface = " + release, null);
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onDeviceAttached(@NonNull Device device) {

    }

    @Override
    public void onDevicePermissionGranted(@NonNull Device device) {

    }

    @Override
    public void onDevicePermissionDenied(@NonNull Device device) {

    }

    @Override
    public void onDeviceDetached(@NonNull Device device) {

    }

    public void restore(@NonNull UvcProducer producer) {
        Logger.INSTANCE.d("restore() called with: producer = [" + producer + "]", null);
        // The same instance is ignored so its texture is not reset.
        if (this.producer == producer) {
            Logger.INSTANCE.d("restore: ignore same producer", null);
            return;
        }

        this.producer = producer;
        SurfaceTexture surfaceTexture = producer.surfaceTexture();
        // A producer that already owns a texture gets it attached to this view. Otherwise this
        // view's own texture is offered through trigger().
        if (surfaceTexture != null) {
            Logger.INSTANCE.d("restore: override texture [" + surfaceTexture + "]", null);
            try {
                setSurfaceTexture(surfaceTexture);
            } catch (Exception e) {
                log.e(e);
            }
        } else {
            trigger();
        }
    }

    /**
     * Acts only when a producer is set and the surface is available. If the surface is not ready
     * yet, onSurfaceTextureAvailable calls this again later.
     */
    public void trigger() {
        Logger.INSTANCE.d("trigger() called", null);
        if (producer != null) {
            if (isAvailable()) {
                producer.onSurfaceTextureAvailable(this, getSurfaceTexture());
                requestLayout();
                // Scaling is recomputed here because the preview size may have changed with the
                // new producer.
                updateScaling();
            }
        } else {
            Logger.INSTANCE.w("onSurfaceTextureAvailable: producer == null", null);
        }
    }
}
