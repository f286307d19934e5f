/*
 * Shows a launcher screen that, unless a scenario is already active, offers buttons to open an SMS
 * app, an email app or a browser page, or to start an experience from a URL on the clipboard, plus
 * an optional link to a quality-of-service activity. onCreate wires every view, with the paste
 * button and the icon routed through ClickDispatcher back into the static applyClipboard and
 * toggleDebug entry points. It then calls startExperience, which may start an experience at once
 * from a push payload or a stored permanent flow URL. Button intents go through safeStartActivity,
 * which prints and swallows any failure.
 */
package com.lanmezo.extras.launcher;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException;
import com.lanmezo.pratik.ConstantsKt;
import com.lanmezo.pratik.PushNotificationPayload;
import com.lanmezo.pratik.PushNotificationPayloadSdf;
import com.lanmezo.pratik.extensions.AnyExtensionsKt;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.mappers.PushNotificationPayloadMappersKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.util.Truss;
import com.lanmezo.universal.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UniversalLauncherActivity extends AppCompatActivity {


    /**
     * Key handed to Utils.extractActivityClassFromMetaData to find the activity class that the
     * quality-of-service link opens; when no class comes back the link is left out.
     */
    private static final String KEY_QOS_ACTIVITY = "com.lanmezo.extras.launcher.QualityOfServiceActivity";
    /**
     * Debug tap counter; starts at 1 and is replaced by whatever startDebugFromApp returns on each
     * icon tap, so its state lasts only as long as this activity instance.
     */
    private int actualClick = 1;

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Universal must be initialised before scenario() is queried on the next line.
        Universal.init(getApplicationContext());
        // With a scenario already active the launcher UI is never built: the scenario is resumed
        // and this activity closes, returning before setContentView and startExperience.
        if (Universal.scenario().is(Scenario.Status.ACTIVE)) {
            Universal.scenario().resume();
            finish();
            return;
        }
        setContentView(R.layout.universal_extras_launcher_activity);

        final Drawable icon = findIcon();
        // The title is hidden only when both the icon failed to load and the launcher name string
        // is empty.
        if (icon == null && TextUtils.isEmpty(getString(R.string.universal_extras_launcher_name))) {
            findViewById(R.id.universal_extras_launcher_title).setVisibility(View.GONE);
            // No title, refactor layout?
        }

        final TextView message = findViewById(R.id.universal_extras_launcher_message);
        final Class<? extends Activity> qualityOfServiceActivityClass = Utils.extractActivityClassFromMetaData(this, KEY_QOS_ACTIVITY);
        final CharSequence qosCharSequence = buildQosCharSequence(qualityOfServiceActivityClass);
        // The QoS text is empty when no QoS activity resolves, leaving the message unchanged.
        message.setText(TextUtils.concat(getText(R.string.universal_extras_launcher_message), qosCharSequence));
        // LinkMovementMethod is what delivers taps to the ClickableSpan inside the QoS text;
        // without it the link would not react.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        final boolean smsEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_sms);
        // findLaunchIntent returns the launch intent of the app that handles smsto:, or a chooser
        // over several, not a compose intent, so the button opens the messaging app itself; null
        // when none qualifies.
        final Intent smsIntent = findLaunchIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        final Button smsButton = findViewById(R.id.universal_extras_launcher_button_sms);
        // Visible only when the resource flag is on and an intent was found, so smsIntent is
        // non-null whenever the button can be tapped.
        smsButton.setVisibility((smsEnabled && smsIntent != null) ? View.VISIBLE : View.GONE);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitySafely(UniversalLauncherActivity.this, smsIntent);
            }
        });

        final boolean emailEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_email);
        // Same lookup as for SMS, using the mailto: scheme.
        final Intent emailIntent = findLaunchIntent(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        final Button emailButton = findViewById(R.id.universal_extras_launcher_button_email);
        emailButton.setVisibility((emailEnabled && emailIntent != null) ? View.VISIBLE : View.GONE);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitySafely(UniversalLauncherActivity.this, emailIntent);
            }
        });

        final boolean browserEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_browser);
        final String browserValue = getResources().getString(R.string.universal_extras_launcher_button_browser_value);
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + browserValue));
        final Button browserButton = findViewById(R.id.universal_extras_launcher_button_browser);
        // Unlike SMS and email, visibility depends only on the flag; if nothing handles the
        // intent, safeStartActivity catches the failure.
        browserButton.setVisibility(browserEnabled ? View.VISIBLE : View.GONE);
        browserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivitySafely(UniversalLauncherActivity.this, browserIntent);
            }
        });

        final Button linkButton = findViewById(R.id.universal_extras_launcher_button_link);
        final boolean linkEnabled = getResources().getBoolean(R.bool.universal_extras_launcher_button_link);
        linkButton.setVisibility(linkEnabled ? View.VISIBLE : View.GONE);
        // 0: paste the clipboard URL
        linkButton.setOnClickListener(
                new ClickDispatcher(this, 0)
        );

        final ImageView iconImage = findViewById(R.id.universal_extras_launcher_icon);
        // 1: count clicks towards the debug mode
        iconImage.setOnClickListener(new ClickDispatcher(this, 1));
        // Runs on every fresh creation, after the views are wired, so a push payload or stored
        // flow URL can start a call straight away.
        startExperience();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls resume() on every return to the foreground, whatever onCreate decided.
        Universal.scenario().resume();
    }

    /**
     * Builds the tappable QoS link text, or returns an empty string when no class is configured or
     * the intent resolves to no activity.
     */
    private CharSequence buildQosCharSequence(final Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return "";  // Not defined
        }
        final Intent intent = new Intent(this, activityClass);
        // The flag is set before resolving, and this same intent object is the one the span later
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return "";  // Activity not found
        }
        // Spans nest like a stack: alignment, then the clickable span, then an image span over one
        // space; after the image is popped, two spaces and the underlined label follow, and three
        // pops close underline, clickable and alignment. The whole run from icon to label is
        // therefore tappable, while the leading blank lines and the trailing zero-width space sit
        // outside every span, so the text does not end inside the clickable region.
        return new Truss()
                .append("\n\n")
                .pushSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL))
                .pushSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Sound and haptic feedback are given by hand before starting the
                        // activity.
                        widget.playSoundEffect(SoundEffectConstants.CLICK);
                        widget.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                })
                .pushSpan(new ImageSpan(this, R.drawable.universal_extras_launcher_qos_icon))
                .append(' ')
                .popSpan()
                .append("  ")
                .pushSpan(new UnderlineSpan())
                .append(getText(R.string.universal_extras_launcher_qos))
                .popSpan()
                .popSpan()
                .popSpan()
                .append("\u200b")
                .build();
    }

    @Nullable
    private Drawable findIcon() {
        try {
            return ContextCompat.getDrawable(this, R.drawable.universal_icon);
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    /**
     * Static entry used by the button listeners; it delegates to the instance method.
     */
    public static void startActivitySafely(final UniversalLauncherActivity activity, final Intent intent) {
        activity.safeStartActivity(intent);
    }

    /**
     * Any exception, such as no activity matching the intent, is printed and swallowed, so the tap
     * does nothing visible.
     */
    private void safeStartActivity(final Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Finds apps with an activity for the intent and returns their main launch intents instead of
     * the intent itself: none gives null, one gives its launch intent, several give a chooser.
     */
    private static Intent findLaunchIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list;
        try {
            // A failure while querying counts as no match.
            list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception ignored) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            // With a single handler its launch intent is returned directly, which is null if that
            // package has no launch activity.
            return pm.getLaunchIntentForPackage(list.get(0).activityInfo.packageName);
        }
        List<LabeledIntent> resultList = new ArrayList<>(list.size());
        // Handlers whose package has no launch intent are dropped; two matching activities from
        // one package each add an entry.
        for (ResolveInfo it : list) {
            Intent res = pm.getLaunchIntentForPackage(it.activityInfo.packageName);
            if (res != null) {
                resultList.add(
                        new LabeledIntent(res, it.activityInfo.packageName, it.loadLabel(pm), it.icon)
                );
            }
        }
        if (resultList.isEmpty()) {
            return null;
        }
        if (resultList.size() == 1) {
            return resultList.get(0);
        }
        // Example: three handlers with launch intents; the first becomes the chooser target and
        // the other two go into EXTRA_INITIAL_INTENTS, so the chooser lists all three, with no
        // title.
        Intent result = Intent.createChooser(resultList.remove(0), null);
        result.putExtra(Intent.EXTRA_INITIAL_INTENTS, resultList.toArray(new LabeledIntent[0]));
        return result;
    }

    /**
     * Returns the first clip item text, or null when the clipboard has no clip, no items or no
     * text in the first item.
     */
    private String getStringFromClipBoard() {
        ClipboardManager clipboard = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));

        if (clipboard.hasPrimaryClip()) {
            ClipData primaryClip = clipboard.getPrimaryClip();
            if (primaryClip.getItemCount() > 0) {
                final CharSequence text = primaryClip.getItemAt(0).getText();
                return text != null ? text.toString() : null;
            }
        }
        return null;
    }

    /**
     * Static entry points reached from ClickDispatcher, kind 0 and any other kind respectively.
     */
    public static void applyClipboard(final UniversalLauncherActivity activity, final View view) {
        activity.handleApplyClick(view);
    }

    public static void toggleDebug(final UniversalLauncherActivity activity, final View view) {
        activity.handleDebugClick(view);
    }

    private void handleApplyClick(final View view) {
        applyPast();
    }

    private void handleDebugClick(final View view) {
        // The returned value is stored and passed back in on the next tap.
        actualClick = com.lanmezo.pratik.utils.Utils.Companion.startDebugFromApp(actualClick);
    }

    /**
     * A null clipboard string makes Uri.parse throw NullPointerException, reported as an empty
     * clipboard; unrecognised URLs get their own toast, and any other exception from start
     * propagates.
     */
    private void applyPast() {
        final String stringFromClipBoard = getStringFromClipBoard();
        try {
            LanmeZo.INSTANCE.start(
                    Uri.parse(stringFromClipBoard),
                    null
            );
        } catch (LanmeZoUnknownUrlException exception) {
            Logger.INSTANCE.e("URL not recognized", exception);
            Toast.makeText(this, R.string.universal_extras_launcher_url_not_reconized, Toast.LENGTH_LONG).show();
        } catch (NullPointerException exception) {
            Logger.INSTANCE.e("Empty Clipboard", exception);
            Toast.makeText(this, R.string.universal_extras_launcher_empty_clipboard, Toast.LENGTH_LONG).show();
        }
    }

    private void startExperience() {
        // Precedence: an SDF push payload starts using the "url" extra; otherwise a stored
        // permanent flow URL starts, carrying any other payload as JSON; with neither, nothing
        // starts.
        final PushNotificationPayload payload = PushNotificationPayloadMappersKt.toPushNotificationPayload(getIntent().getExtras());
        // Reads the app-private store where the permanent flow URL is kept.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                ConstantsKt.DeviceStoragePreferences, Context.MODE_PRIVATE);
        String permanentFlowUrl = preferences.getString(ConstantsKt.PermanentFlowKey, null);

        // An SDF payload wins even when a permanent flow URL is stored; its URL comes from the
        // "url" extra, and the payload itself is passed as JSON.
        if (payload instanceof PushNotificationPayloadSdf) {
            try {
                LanmeZo.INSTANCE.start(
                        Uri.parse(getIntent().getExtras().getString("url")),
                        AnyExtensionsKt.toJson(payload, false, false)
                );
            } catch (LanmeZoUnknownUrlException exception) {
                // Failures are only printed here, with no toast as on the paste path.
                exception.printStackTrace();
            }
        } else if (permanentFlowUrl != null) {
            String payloadJson = null;
            // Any non-SDF payload rides along as JSON; with none, null is passed.
            if (payload != null)
                payloadJson = AnyExtensionsKt.toJson(payload, false, false);

            try {
                LanmeZo.INSTANCE.start(
                        Uri.parse(permanentFlowUrl),
                        payloadJson
                );
            } catch (LanmeZoUnknownUrlException exception) {
                exception.printStackTrace();
            }
        }
        // Defaults to 0 when the extra is absent, so cancel(0) runs on every call, including
        // launches that did not come from a notification.
        final int notificationId = getIntent().getIntExtra("NOTIFICATION_ID_EXTRA", 0);
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getBaseContext());
        notificationManager.cancel(notificationId);
    }
}
