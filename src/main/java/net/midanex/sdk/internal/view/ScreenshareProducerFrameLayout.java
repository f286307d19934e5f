/*
 * A FrameLayout that can act as a screenshare producer for its own contents. The call lifecycle
 * drives it in order: onBind keeps the sink, onStart creates a ScreenshareProducerHandler for this
 * layout and that sink, and onStop tears the handler down and schedules a redraw. onUnbind drops
 * the sink.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ViewUtils;

@Keep
public class ScreenshareProducerFrameLayout extends FrameLayout implements ScreenshareProducer {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREENSHARE_PRODUCER);

    private String who;
    private ScreenshareProducerHandler handler;
    private boolean isStarted;
    private Sink.Screenshare sink;

    public ScreenshareProducerFrameLayout(Context context) {
        super(context);
        init();
    }

    public ScreenshareProducerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenshareProducerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        who = ViewUtils.whoami(this);
        /* A layout skips drawing by default */
        setWillNotDraw(false);
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onBind(@NonNull final Call activeCall, @NonNull final Sink.Screenshare sink) {
        if (log.d()) log.d("onBind() %s", who);
        this.sink = sink;
    }

    @Override
    public void onStart() {
        if (log.d()) log.d("onStart() %s", who);
        isStarted = true;
        // Uses the sink from onBind, so onBind must precede onStart.
        handler = new ScreenshareProducerHandler(this, sink);
    }

    @Override
    public void onStop() {
        if (log.d()) log.d("onStop() %s", who);
        isStarted = false;
        // handler exists only between onStart and onStop, so onStop expects a matching onStart
        // before it.
        handler.teardown();
        handler = null;
        // postInvalidate rather than invalidate, so onStop works from any thread.
        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d()) log.d("onUnbind() %s", who);
        sink = null;
        // A start after this point would hand the handler a null sink until onBind runs again.
        postInvalidate();
    }
}
