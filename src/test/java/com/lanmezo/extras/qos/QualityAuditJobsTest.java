/*
 * Runs the quality-of-service audit from end to end. The screen, opened with the auto-start extra,
 * starts AuditService, and the test creates that service by hand from the recorded intent. It then
 * steps the audit until its network and call steps finish. Progress needs both ShadowJni.idle()
 * and the main looper's clock to move, and run() does both in turns under a 20-second wall-clock
 * limit. The tests then check the result title, the keep-screen-on flag, that the service stopped
 * itself, and that destroying the service brings Rtcc back to IDLE.
 */
package com.lanmezo.extras.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmezo.allianzconnx.Host;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.ShadowJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The quality-of-service audit, auto-started from its screen, runs its steps against the RTCC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QualityAuditJobsTest {

    @Test
    public void autoStartedAuditConnectsTestUserCallsItsMirrorAndShowsTheResult() throws Exception {
        Host.start();
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Intent open = new Intent(app, QualityOfServiceActivity.class).putExtra("com.lanmezo.extras.quality.AUTO_START", true);
        QualityOfServiceActivity activity = Robolectric.buildActivity(QualityOfServiceActivity.class, open).setup().get();

        // the foreground service that the screen started, created by the host
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AuditService.class.getName(), service.getComponent().getClassName());
        // Robolectric records a started service without running it, so the service is created here
        // and given a start command with flags 0 and start id 1.
        ServiceController<AuditService> controller = Robolectric.buildService(AuditService.class, service).create().startCommand(0, 1);

        Audit audit = AuditService.getAudit();
        // ABORTED also ends the wait, so a failed network step shows up in the status assertion
        // that follows rather than as a timeout.
        run(() -> audit.network.is(Audit.Status.DONE) || audit.network.is(Audit.Status.ABORTED));
        // the steps are on screen, the start panel is gone
        assertTrue(activity.findViewById(R.id.root_stepper).isShown());
        assertEquals(Audit.Status.DONE, audit.network.status());
        assertNotNull(audit.network.platform);
        // the mirroring call's samples, one each 500 ms of the looper's clock
        run(() -> audit.is(Audit.Status.DONE));
        assertEquals(Audit.Status.DONE, audit.call.status());
        assertTrue(audit.result() != Audit.Result.UNDEFINED);
        TextView title = activity.findViewById(R.id.universal_extras_quality_results_title);
        // The expected string is chosen from the audit's own result, so any of the three outcomes
        // passes as long as the title starts with the matching text.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(activity.getString(
                audit.result() == Audit.Result.SUCCESS ? R.string.universal_extras_qos_stepper_results_title_success
                        : audit.result() == Audit.Result.WARNING ? R.string.universal_extras_qos_stepper_results_title_warning
                        : R.string.universal_extras_qos_stepper_results_title_failure)));
        // the finished service hangs up and stops itself; the host then destroys it: it leaves the engine
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The call may already be gone or still present but ENDED, and either case counts as hung
        // up.
        run(() -> Rtcc.instance().call().get() == null || Rtcc.instance().call().get().status() == Call.Status.ENDED);
        controller.destroy();
        // Destroying the service is what this wait depends on: Rtcc must reach IDLE after the
        // destroy.
        run(() -> Rtcc.instance().status() == Rtcc.Status.IDLE);
    }

    @Test
    public void finishedAuditLetsTheScreenSleepAgain() throws Exception {
        Host.start();
        // getAudit() is static, so its state could carry over between tests in one JVM. reset() is
        // called before this test's service starts.
        AuditService.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Intent open = new Intent(app, QualityOfServiceActivity.class).putExtra("com.lanmezo.extras.quality.AUTO_START", true);
        QualityOfServiceActivity activity = Robolectric.buildActivity(QualityOfServiceActivity.class, open).setup().get();
        int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag gives the flag's value while keep-screen-on is set. After the
        // audit finishes, the same mask must give 0.
        assertEquals(keepScreenOn, activity.getWindow().getAttributes().flags & keepScreenOn);
        ServiceController<AuditService> controller = Robolectric.buildService(AuditService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        run(() -> AuditService.getAudit().is(Audit.Status.DONE));
        // The looper is idled once more so that work posted after DONE runs before the flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepScreenOn);
        controller.destroy();
        run(() -> Rtcc.instance().status() == Rtcc.Status.IDLE);
    }

    private static void run(BooleanSupplier condition) {
        // The 20 s limit is real time, while each turn moves the looper's clock by 250 ms, so many
        // simulated seconds can pass per real second. Both ShadowJni and the looper are stepped on
        // every turn.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowJni.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
