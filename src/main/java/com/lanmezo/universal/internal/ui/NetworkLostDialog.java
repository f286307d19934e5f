/*
 * Shows a non-cancelable dialog while the network is lost during an active call, counting down the
 * seconds left before the session's dead-party timeout and then ending the call scenario. The
 * start time is static, so the countdown continues across new instances of the fragment. onStart
 * registers on the Rtcc bus and resumes the timers, onStop pauses them and unregisters, and hangup
 * or cancelTimeout clears them and resets the start. Rtcc status events that leave the
 * lost-network state dismiss it.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;

import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

@Keep
public class NetworkLostDialog extends BaseDialogFragment {
    private static final String TAG = "NetworkLostDialog";

    protected final Handler handler = new Handler();

    /**
     * Shared by all instances; -1 means no countdown is running.
     */
    protected static long startTime = -1;

    /**
     * Reposts itself every second until cancelTimeout or pauseTimeout removes it.
     */
    protected final Runnable progressRunnable = new Runnable() {
		public void run() {
			updateText(getDialog());
			handler.postDelayed(progressRunnable, 1000);
		}
	};

    private final Runnable timeoutRunnable = new Runnable() {
        public void run() {
            hangup();
        }
    };

	private boolean shouldBeDismissed() {
		Rtcc rtcc = Rtcc.instance();
		Call currentCall = rtcc.call().get();
		// True when there is no call, the call is not active, or Rtcc is no longer in
		// NETWORK_LOST.
		return (currentCall == null || currentCall.status() != Call.Status.ACTIVE || rtcc.status() != Rtcc.Status.NETWORK_LOST);
	}

    public static void show(@NonNull FragmentManager fragmentManager) {
		// The tag check keeps a second copy from being added; committing with state loss allows
		// showing it after the activity has saved its state.
		if (fragmentManager.findFragmentByTag(TAG) == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(NetworkLostDialog.newInstance(), TAG);
			ft.commitAllowingStateLoss();
		}
	}

    public static NetworkLostDialog newInstance() {
		return new NetworkLostDialog();
	}

	private long timeout() {
		final Session session = Session.get();
		// With no session the timeout is 0, so resumeTimeout hangs up immediately.
		return session != null ? TimeUnit.SECONDS.toMillis(session.config().deadPartyTimeout()) : 0;
	}

	private void updateText(@Nullable Dialog dialog) {
		if (dialog == null) {
			return;
		}

        // Integer division truncates: a 30 s timeout with 12.4 s elapsed shows 17; negative values
        // are clamped to 0 below.
        int timeRemain = (int) ((timeout() - (SystemClock.elapsedRealtime() - startTime)) / 1000);

        ((TextView) dialog.findViewById(R.id.universal_network_lost_message)).setText(getString(R.string.universal_call_reconnecting, Math.max(0, timeRemain)));
	}

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(progressRunnable);
        startTime = -1;
    }

	public void hangup() {
		Universal.logger().d("NetworkLostDialog.hangup()");
		// Timers are removed before dismissing so neither runnable fires afterwards.
		cancelTimeout();
		dismissAllowingStateLoss();
        Universal.scenario().interrupt();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.universal_dialog_network_lost)
				.setPositiveButton(R.string.universal_call_reconnecting_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hangup();
					}
				})
				.setCancelable(false)
				.create();

        // Shown before updateText so the inflated layout exists when the message view is looked
        // up.
        alertDialog.show();

		updateText(alertDialog);

		return alertDialog;
	}

	@Event
	public void onRtccStatus(@NonNull Rtcc.Status status) {
		// Other statuses, including NETWORK_LOST, leave the dialog and its timers as they are.
		switch (status) {
			case IDLE:
			case DISCONNECTING:
			case CONNECTING:
			case CONNECTED:
				cancelTimeout();
				dismissAllowingStateLoss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Rtcc.instance().bus().register(this);
		resumeTimeout();

		// Checked after resuming so a state that resolved while the dialog was stopped closes it
		// and clears the timers.
		if (shouldBeDismissed()) {
			cancelTimeout();
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		pauseTimeout();
		Rtcc.instance().bus().unregister(this);
	}

	public void pauseTimeout() {
		handler.removeCallbacks(timeoutRunnable);
		handler.removeCallbacks(progressRunnable);
	}

	public void resumeTimeout() {
		if (startTime == -1) {
			startTime = SystemClock.elapsedRealtime();
		}

		// Elapsed time includes any time spent stopped; with a 30 s timeout and 20 s elapsed, the
		// hangup is posted 10 s ahead.
		long elapsed = SystemClock.elapsedRealtime() - startTime;

		if (elapsed >= timeout()) {
			hangup();
		} else {
			handler.postDelayed(timeoutRunnable, timeout() - elapsed);
			handler.post(progressRunnable);
		}
	}
}
