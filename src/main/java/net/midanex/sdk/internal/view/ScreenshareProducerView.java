/*
 * A plain View that acts as a screenshare producer. onBind keeps the sink, onStart attaches a
 * ScreenshareProducerHandler to this view and that sink, and onStop tears the handler down. The
 * calls must come in the order onBind, onStart, onStop, onUnbind, since each step relies on state
 * set by the one before.
 */
package net.midanex.sdk.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ViewUtils;

@Keep
public class ScreenshareProducerView extends View implements ScreenshareProducer {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREENSHARE_PRODUCER);

    private String who;
    private ScreenshareProducerHandler handler;
    private boolean isStarted;
    private Sink.Screenshare sink;

    public ScreenshareProducerView(Context context) {
        super(context);
        init();
    }

    public ScreenshareProducerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenshareProducerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped in the layout editor, leaving who null there.
        if (isInEditMode()) return;
        who = ViewUtils.whoami(this);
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
        // A new handler per start. sink must already be set by onBind.
        handler = new ScreenshareProducerHandler(this, sink);
    }

    @Override
    public void onStop() {
        if (log.d()) log.d("onStop() %s", who);
        isStarted = false;
        // Dereferences handler unconditionally, so every onStop must follow an onStart.
        handler.teardown();
        handler = null;
        // Queued redraw, usable off the UI thread.
        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d()) log.d("onUnbind() %s", who);
        // Only the sink is released; a started handler stays until onStop.
        sink = null;
        postInvalidate();
    }
}
