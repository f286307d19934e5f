/*
 * Turns any existing View into a ScreenshareProducer without subclassing it. from rejects null and
 * wraps the view in ScreenshareProducerLeech, which holds it only weakly. onBind stores the sink.
 * onStart builds a ScreenshareProducerHandler over the view and that sink, and onStop tears the
 * handler down. onBind has to come before onStart for the handler to receive a sink.
 */
package net.midanex.sdk.internal.view;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ViewUtils;

@Keep
public final class ScreenshareProducerFactory {

	protected static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREENSHARE_PRODUCER);

	@NonNull
	public static ScreenshareProducer from(@Nullable final View view) {
		// Fails at creation rather than later in onStart.
		if (view == null) throw RtccExceptions.newNullPointerException("[view] must not be null");
		return new ScreenshareProducerLeech(view);
	}

	public static class ScreenshareProducerLeech implements ScreenshareProducer {

		@NonNull
		private final WeakReference<View> view;
		private final String who;
		private ScreenshareProducerHandler handler;
		private Sink.Screenshare sink;
		private boolean isStarted;
		private Call call;

		private ScreenshareProducerLeech(@NonNull final View view) {
			this.view = new WeakReference<>(view);
			who = ViewUtils.whoami(view);
		}

		@Override
		public boolean isStarted() {
			return isStarted;
		}

		@Override
		public void onBind(@NonNull final Call activeCall, @NonNull Sink.Screenshare sink) {
			if (log.d()) log.d("onBind() %s", who);
			this.call = activeCall;
			this.sink = sink;
		}

		@Override
		public void onStart() {
			if (log.d()) log.d("onStart() %s", who);
			final View view = this.view.get();
			// The view was collected: isStarted stays false and no handler is created.
			if (view == null) {
				log.e("[view] reference is null");
				return;
			}
			isStarted = true;
			handler = new ScreenshareProducerHandler(this.view.get(), sink);
		}

		@Override
		public void onStop() {
			if (log.d()) log.d("onStop() %s", who);
			isStarted = false;
			// Also covers onStop after an onStart that found no view, since handler is then still
			// null.
			if (handler != null) {
				handler.teardown();
				handler = null;
			}
		}

		@Override
		public void onUnbind() {
			if (log.d()) log.d("onUnbind() %s", who);
			// A later onStart needs a new onBind first, or the handler gets a null sink.
			sink = null;
			call = null;
		}
	}
}
