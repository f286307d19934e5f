/*
 * Shows a shared still picture in a call, either one this device sends or one it receives, with an
 * annotation layer laid over it. The picture and the sending, receiving and running flags are
 * static, so they outlive any one view and restore() can rebuild a new view from them. loadBitmap
 * or loadUri marks the share running, activates screen share, shows the image on the UI thread
 * and, when sending, pushes the bitmap to the configured sink on a background thread. stop()
 * recycles the picture, clears annotations, stops the sink if sending and resets the flags.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.util.Views;
import com.lanmezo.universal.model.Session;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import net.midanex.sdk.Sink;

@SuppressLint("AppCompatCustomView")
@Keep()
public class ProgressivexImageView extends ImageView {

    @Inject AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
    @Inject CapabilitiesRepository capabilitiesRepository;
    @Inject @Named("advancedAnnotationsContainer") ViewGroup advancedAnnotationsContainer;

    /**
     * Set by configure; pushBitmap and stop use it without a null check, so it must be set before
     * sending starts.
     */
    private Sink.Progressivex sink;
    /**
     * Stored and returned only; nothing here reads it.
     */
    private int source;

    /**
     * Shared by all instances; the posted display code reads this field rather than its argument,
     * so a later load that lands before the post runs shows the newer picture.
     */
    private static Bitmap pictureBitmap;
    private static boolean isSending;
    private static boolean isReceiving;
    private static boolean isRunning;

    public ProgressivexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ProgressivexImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressivexImageView(Context ctx) {
        super(ctx);
        init();
    }

    private void init() {
        SDKInjector.getSdkInjector().getCallComponent().inject(this);
    }

    @AnyThread
    public void loadBitmap(Bitmap bitmap, boolean sending) {
        // The running flag and screen share are set at once on the calling thread, but isSending
        // or isReceiving only once the posted block runs.
        isRunning = true;
        capabilitiesRepository.activateScreenShare();
        if(sending) {
            DataChannelAction.STARTED_PICTURE.send();
        }
            pictureBitmap = bitmap;
            // View calls go through post so the image is set on the UI thread, whatever thread
            // called.
            post(()-> {
                setImageBitmap(pictureBitmap);
                setScaleType(ScaleType.FIT_CENTER);
                if(sending) {
                    isSending = true;
                    // The push runs off the UI thread and sends whatever pictureBitmap holds at
                    // that moment.
                    AsyncTask.execute(this::pushInitialBitmap);
                }else {
                    isReceiving = true;
                }
            });
            // Unlike the image, annotation setup is not posted and runs on the calling thread.
            addAdvancedAnnotationView();
    }

    private void addAdvancedAnnotationView(){
        // Anchors annotations to this view, lays the container over it, then selects DrawDrop
        // standalone mode and resumes drawing, in that order.
        advancedAnnotationsWrapper.setAnchor(this);
        Views.layoutOver(advancedAnnotationsContainer, this);
        advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);
        advancedAnnotationsWrapper.resumeAnnotations(this);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();

        if (d == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final int dWidth = d.getIntrinsicWidth();
            final int dHeight = d.getIntrinsicHeight();

            // Only the spec sizes are used, not their modes.
            final int vWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int vHeight = MeasureSpec.getSize(heightMeasureSpec);

            final float widthRatio = vWidth/((float)dWidth);
            final float heightRatio = vHeight/((float)dHeight);
            // The smaller ratio fits the whole picture inside the spec: a 1000x500 image in an
            // 800x800 spec gives ratios 0.8 and 1.6, so 0.8 and a measured 800x400.
            final float widthHeightRatio = Math.min(widthRatio, heightRatio);
            setMeasuredDimension(Math.round(dWidth * widthHeightRatio), Math.round(dHeight*widthHeightRatio));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the annotation layer matched to the view's new bounds.
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    @AnyThread
    public void loadUri(@NonNull final Uri uri, boolean sending) {
        // Unlike loadBitmap, this sets the direction flag right away, before the image is decoded.
        isRunning = true;
        capabilitiesRepository.activateScreenShare();
        if(sending) {
            DataChannelAction.STARTED_PICTURE.send();
            isSending = true;
        }else {
            isReceiving = true;
        }
        post(()->loadInitialData(getContext().getApplicationContext(), uri, sending));
        addAdvancedAnnotationView();
    }

    private void loadInitialData(Context ctx, Uri uri, final boolean sending) {
        try {
            // The file is scaled to fit maxPictureSize; on IOException the trace is printed, no
            // image is shown and nothing is pushed, while the running flags stay set.
            pictureBitmap = Utils.loadBitmapFromFile(ctx,
                    uri, maxPictureSize());
            setImageBitmap(pictureBitmap);
            if(sending) {
                AsyncTask.execute(this::pushInitialBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void pushInitialBitmap() {
        pushBitmap();
    }

    private Size maxPictureSize(){
        Session session = Session.get();
        boolean takeUhdSnapshot = session != null
                && session.usecase.takeUhdSnapshot;

        // With no session, or a use case without UHD snapshots, the limit is 1080x1920; otherwise
        // 2160x3840.
        return takeUhdSnapshot ? new Size(2160, 3840) : new Size(1080, 1920);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return this.source;
    }

    public void configure(Sink.Progressivex sink) {
        this.sink = sink;
    }

    void pushBitmap() {
        // Pushes the static picture, which is null after stop.
        sink.push(pictureBitmap);
    }

    @Nullable
    public Bitmap snapshot(){
        return SnapshotKt.getSnapshot(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the annotations, and their result decides whether the event is
        // consumed.
        return advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this);
    }

    public static boolean isSending(){
        return isSending;
    }

    public static boolean isReceiving(){
        return isReceiving;
    }

    public static boolean isRunning(){
        return isRunning;
    }

    public void restore(@NonNull Session session) {
        // A retained picture is reloaded with sending false, so it shows again without being
        // re-sent; otherwise the session's screen-share URI is reloaded, and with neither nothing
        // happens.
        if(pictureBitmap != null) {
            loadBitmap(pictureBitmap, false);
        }else {
            final Uri screenshareContentUri = session.parameters.screenshareContentUri;
            if(screenshareContentUri != null) {
                loadUri(screenshareContentUri, false);
            }
        }
    }

    public void stop(){
        // Does nothing unless a share is running, so repeat calls have no effect.
        if(ProgressivexImageView.isRunning) {
            if (ProgressivexImageView.pictureBitmap != null) {
                ProgressivexImageView.pictureBitmap.recycle();
            }
            ProgressivexImageView.pictureBitmap = null;
            setImageDrawable(null);
            advancedAnnotationsWrapper.processDeleteAll();
            // The sink is stopped only on the sending side.
            if(isSending()){
                sink.stop();
            }
            isRunning = false;
            capabilitiesRepository.stopScreenShare();
            isReceiving = false;
            isSending = false;
            DataChannelAction.STOPPED_PICTURE.send();
            // postInvalidate, so the redraw request works off the UI thread too.
            postInvalidate();
        }
    }
}
