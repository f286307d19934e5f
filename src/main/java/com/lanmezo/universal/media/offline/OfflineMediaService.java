/*
 * A foreground service that uploads a list of content URIs to a server one file at a time, then
 * stops itself. A start intent from start() carries the usecase, reference, object id and URI
 * strings. onStartCommand stores them, and createOfflineMediaSession asks the API for a session,
 * taking an id and an upload URL from the JSON reply. prepareNextFile then moves a shared iterator
 * one step, builds the multipart parts and calls sendFile, and each successful upload leads to the
 * next file. Failed requests are retried after a random 1 to 10000 ms delay. Pause, resume and
 * cancel come from notification actions through the static receiver and back into onStartCommand
 * as flagged intents, and progress events go out on the Rtcc bus for each file and at the end.
 */
package com.lanmezo.universal.media.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.midanex.sdk.Rtcc;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineMediaService extends Service {

    /**
     * Intent extra keys. onStartCommand checks the three service_* booleans in the order pause,
     * resume, cancel, so if several are set only the first one found is acted on.
     */
    private static final String EXTRA_URI_LIST = "string_uri_list";
    private static final String EXTRA_USECASE = "string_usecase";
    private static final String EXTRA_REFERENCE = "string_reference";
    private static final String EXTRA_OBJECT_ID = "string_object_id";
    private static final String EXTRA_SERVICE_PAUSED = "service_is_paused";
    private static final String EXTRA_SERVICE_RESUME = "service_is_resumed";
    private static final String EXTRA_SERVICE_CANCEL = "service_is_cancelled";

    /**
     * Hands out this very instance to clients that bind, through OfflineMediaBinder.
     */
    private final IBinder binder = new OfflineMediaBinder();
    /**
     * Count of files taken from the iterator so far: 0 before the first one, then 1-based. It
     * serves as the progress figure and as the "name" form field of the upload.
     */
    private int fileNumber;
    private String usecase;
    private String reference;
    private String objectId;
    private List<Uri> uriList;
    /**
     * id is the session id, sent as the bearer token of each upload, and url is the upload target.
     * Both are null until the session reply arrives.
     */
    private String id;
    private String url;
    /**
     * isSendDeferred records that sendFile was skipped while paused, so resumeUpload knows it must
     * send again.
     */
    private boolean isPaused = false;
    private boolean isSendDeferred = false;
    private Handler handler;
    /**
     * The parts of the file currently being sent. They are kept as fields so that retries and a
     * resume resend the same file without rebuilding it.
     */
    MultipartBody.Part bodyFile;
    MultipartBody.Part bodyName;
    /**
     * Created from uriList when the session reply arrives and advanced only by prepareNextFile.
     */
    private Iterator<Uri> iterator;
    /**
     * The most recently enqueued request, session or upload, kept so that cancelUpload can cancel
     * it.
     */
    private Call<ResponseBody> call;

    /**
     * One callback shared by every upload request.
     */
    private final Callback<ResponseBody> uploadCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Only a successful HTTP status moves on to the next file. Any other status resends
            // the same parts.
            if (response.isSuccessful()){
                prepareNextFile();
            } else {
                Random random = new Random();
                // nextInt(10000) gives 0 to 9999, so the delay is 1 to 10000 ms; for example, a
                // draw of 0 gives 1 ms and 9999 gives 10000 ms.
                int entry = random.nextInt(10000) + 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFile();
                    }
                }, entry);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable error) {
            // A call cancelled by cancelUpload must not schedule a retry, because the service is
            // stopping.
            if (call.isCanceled()) return;
            Random random = new Random();
            int entry = random.nextInt(10000) + 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendFile();
                }
            }, entry);
        }
    };

    /**
     * Returns the offline media API for the given environment.
     */

    private static OfflineMediaApi get(Environment env) {
        return Apis.get(OfflineMediaApi.class, env);
    }

    /**
     * Holds a name part and a file part. The private constructor limits who can create it to code
     * inside this service.
     */
    public class Request {

        MultipartBody.Part name;
        MultipartBody.Part file;

        private Request() {}
    }

    /**
     * Lets a client bound in the same process reach the service and read getNumberOfFiles and
     * getProgress.
     */
    public class OfflineMediaBinder extends Binder {
        public OfflineMediaService getService() {
            return OfflineMediaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returning true makes the system call onRebind, not onBind, when clients bind again after all
     * had unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        final boolean shouldPause = intent.getBooleanExtra(EXTRA_SERVICE_PAUSED, false);
        final boolean shouldResume = intent.getBooleanExtra(EXTRA_SERVICE_RESUME, false);
        final boolean shouldCancel = intent.getBooleanExtra(EXTRA_SERVICE_CANCEL, false);

        // A plain start intent has none of the three flags and falls to the last branch, which
        // begins a new upload run.
        if (shouldPause) {
            pauseUpload();
        } else if (shouldResume) {
            resumeUpload();
        } else if (shouldCancel) {
            cancelUpload();
        } else {
            // The channel must exist before the notification is shown. startForeground has to
            // follow a startForegroundService start promptly.
            UniversalNotificationChannel channel = UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER;
            channel.create(this);
            Notification notification = setupNotification(this);
            fireNotification(this, notification);
            startForeground(channel.id(), notification);

            // Created on the thread running onStartCommand, the main thread, so every delayed
            // retry runs there.
            handler = new Handler();
            usecase = intent.getStringExtra(EXTRA_USECASE);
            reference = intent.getStringExtra(EXTRA_REFERENCE);
            objectId = intent.getStringExtra(EXTRA_OBJECT_ID);
            uriList = parseStringToUri(intent.getStringArrayListExtra(EXTRA_URI_LIST));
            // The session has to come first, because it supplies the id and url that every upload
            // needs.
            createOfflineMediaSession();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // brings a null intent, and the service then stops (above).
        return START_STICKY;
    }

    /**
     * Helper methods
     */

    public int getNumberOfFiles() {
        // Total number of files given in the start intent.
        return uriList.size();
    }

    public int getProgress() {
        return fileNumber;
    }

    /**
     * When the iterator is exhausted the run ends. With 3 URIs this method runs four times: it
     * uploads files 1, 2 and 3, then on the fourth call ends with the final event (false, 3, 3).
     */
    private void prepareNextFile() {
        if (!iterator.hasNext()) {
            terminateService();
            return;
        }
        // The count goes up before the notification and the event, so they show the file about to
        // be sent, e.g. "1/3" for the first one.
        ++fileNumber;

        final Notification updateNotification = setupNotification(this);
        fireNotification(this, updateNotification);

        Rtcc.instance().bus().post(new OfflineMediaEvent(true, getNumberOfFiles(), getProgress()));

        final Uri uri = iterator.next();
        // Resolves the URI to a File through FileUtils and takes the part's media type from that
        // file.
        File file = FileUtils.getFile(this, uri);
        String mimeType = FileUtils.getMimeType(file);
        RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), file);
        // The "name" field carries the 1-based file index as text, e.g. "2" for the second file.
        bodyName = MultipartBody.Part.createFormData("name", Integer.toString(fileNumber));
        bodyFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        sendFile();
    }

    /**
     * The upload in flight is not cancelled here. The "pausing" notification stays until that
     * request ends and the next sendFile finds the flag set and defers.
     */
    private void pauseUpload() {
        isPaused = true;
        Notification notification = setupPausingNotification(this);
        fireNotification(this, notification);
    }

    /**
     * This resends the current parts only if sendFile was held back while paused. An upload still
     * in flight, or a pending retry, carries on by itself.
     */
    private void resumeUpload() {
        isPaused = false;
        if (isSendDeferred) {
            isSendDeferred = false;
            sendFile();
        }
        Notification notification = setupNotification(this);
        fireNotification(this, notification);
    }

    /**
     * The current call is cancelled first so that its callback returns early and schedules
     * nothing.
     */
    private void cancelUpload() {
        if (call != null) call.cancel();
        terminateService();
    }

    /**
     * Posts the final event with the active flag false. Removing every pending handler message
     * drops any queued retry so none runs after the stop, and stopForeground(true) also removes
     * the notification.
     */
    private void terminateService() {
        Rtcc.instance().bus().post(new OfflineMediaEvent(false, getNumberOfFiles(), getProgress()));
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);
        stopSelf();
    }

    /**
     * While paused, nothing is sent: the send is only marked as deferred and the paused
     * notification is shown. Otherwise a signed-in agent is needed; if there is none, the run
     * ends.
     */
    private void sendFile() {
        if (!isPaused) {
            Agent agent = Universal.agent().get();
            if (agent != null) {
                call =  get(agent.environment())
                        .uploadFile(url, "Bearer " + id, bodyName, bodyFile);
                call.enqueue(uploadCallback);
            } else {
                terminateService();
            }
        } else {
            isSendDeferred = true;
            fireNotification(this, setupPausedNotification(this));
        }
    }

    /**
     * Uses the same id as the foreground notification, so each call replaces the notification
     * shown instead of adding a new one.
     */
    private void fireNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(), notification);
        }
    }

    /**
     * On the first start uriList is still null when this is called, so the title has no count.
     * Later calls add progress such as "2/5".
     */
    private Notification setupNotification(Context context) {
        String titleNotification;

        Intent intentPause = new Intent(this, OfflineNotificationActionReceiver.class);
        intentPause.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_PAUSE);
        // Both actions use request code 0. They still get separate PendingIntents because their
        // intent actions differ.
        PendingIntent pausePendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, intentPause, 0);

        Intent intentCancel = new Intent(this, OfflineNotificationActionReceiver.class);
        intentCancel.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_CANCEL);
        PendingIntent cancelPendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, intentCancel, 0);

        if (uriList != null) {
            titleNotification = context.getText(R.string.universal_offline_media_uploader_notification_uploading_title) + " " + getProgress() + "/" + getNumberOfFiles();
        } else {
            titleNotification = "" + context.getText(R.string.universal_offline_media_uploader_notification_uploading_title);
        }
        return new NotificationCompat
                .Builder(context, UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setContentTitle(titleNotification)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.universal_baseline_pause_24, getString(R.string.universal_offline_media_pause_action), pausePendingIntent)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.universal_offline_media_cancel_action), cancelPendingIntent)
                .build();
    }

    /**
     * Not ongoing, so the user can dismiss it while paused. It offers resume and cancel.
     */
    private Notification setupPausedNotification(Context context) {
        Intent intentPause = new Intent(this, OfflineNotificationActionReceiver.class);
        intentPause.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_RESUME);
        PendingIntent resumePendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, intentPause, 0);

        Intent intentCancel = new Intent(this, OfflineNotificationActionReceiver.class);
        intentCancel.setAction(OfflineNotificationActionReceiver.OFFLINE_UPLOAD_CANCEL);
        PendingIntent cancelPendingIntent = PendingIntents.getCompatPendingIntentBroadcast(this, 0, intentCancel, 0);

        return new NotificationCompat
                .Builder(context, UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setContentTitle(context.getText(R.string.universal_offline_media_uploader_notification_paused_title))
                .setSmallIcon(android.R.drawable.ic_media_pause)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.universal_baseline_pause_24, getString(R.string.universal_offline_media_resume_action), resumePendingIntent)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.universal_offline_media_cancel_action), cancelPendingIntent)
                .build();
    }

    /**
     * A short-lived state shown right after a pause request, with no actions, while the current
     * request may still be running.
     */
    private Notification setupPausingNotification(Context context) {
        return new NotificationCompat
                .Builder(context, UniversalNotificationChannel.OFFLINE_MEDIA_UPLOADER.id(context))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setContentTitle(context.getText(R.string.universal_offline_media_uploader_notification_pausing_title))
                .setSmallIcon(android.R.drawable.ic_media_pause)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * Methods directly called by the notification panel.
     *
     * Those methods are in the OfflineMediaService because it repacks the needed informations in intent.
     */

    public static void pauseServiceUpload(Context context) {
        // Sends the command back to the running service as an intent, so it is handled by
        // onStartCommand on the service's own instance. API 26 and later use
        // startForegroundService.
        final Intent pause = new Intent(context, OfflineMediaService.class);
        pause.putExtra(EXTRA_SERVICE_PAUSED, true);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            ContextCompat.startForegroundService(context, pause);
        } else {
            context.startService(pause);
        }
    }

    public static void resumeServiceUpload(Context context) {
        final Intent resume = new Intent(context, OfflineMediaService.class);
        resume.putExtra(EXTRA_SERVICE_RESUME, true);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            ContextCompat.startForegroundService(context, resume);
        } else {
            context.startService(resume);
        }
    }

    public static void cancelServiceUpload(Context context) {
        final Intent cancel = new Intent(context, OfflineMediaService.class);
        cancel.putExtra(EXTRA_SERVICE_CANCEL, true);
        if (SdkUtilsKt.isAtLeastSdk26()) {
            ContextCompat.startForegroundService(context, cancel);
        } else {
            context.startService(cancel);
        }
    }

    /**
     * Converts between Uri lists and string lists for intent extras.
     */

    private static ArrayList<String> parseUriToString(List<Uri> uriArrayList) {
        // Uri is turned into a string so the list fits in a string array list extra.
        // parseStringToUri reverses this on the service side.
        ArrayList<String> stringList = new ArrayList<>();
        for (Uri uri: uriArrayList) {
            stringList.add(uri.toString());
        }
        return stringList;
    }

    private static List<Uri> parseStringToUri(List<String> stringList) {
        List<Uri> uriArrayList = new LinkedList<>();
        for (String string: stringList) {
            uriArrayList.add(Uri.parse(string));
        }
        return uriArrayList;
    }

    public static void start(Context context,
                             String usecase,
                             String reference,
                             String objectId,
                             List<Uri> fileUriList) {
        // All arguments travel as extras. The URIs are packed as strings.
        final Intent util = new Intent(context, OfflineMediaService.class);
        util.putExtra(EXTRA_USECASE, usecase);
        util.putExtra(EXTRA_REFERENCE, reference);
        util.putExtra(EXTRA_OBJECT_ID, objectId);
        util.putStringArrayListExtra(EXTRA_URI_LIST, parseUriToString(fileUriList));
        if (SdkUtilsKt.isAtLeastSdk26()) {
            ContextCompat.startForegroundService(context, util);
        } else {
            context.startService(util);
        }
    }

    /**
     * If no agent is signed in, this returns without sending a request or scheduling a retry. The
     * session request uses "Token " plus the agent token and states how many files will follow.
     */
    private void createOfflineMediaSession() {
        final Agent agent = Universal.agent().get();
        if (agent == null) {
            return;
        }

        call = get(agent.environment()).createOfflineMediaSession(
                "Token " + Universal.agent()
                .get()
                .token(),
                new OfflineMediaSession.Request(
                        uriList.size(),
                        usecase,
                        reference,
                        objectId
                ));
        call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A request cancelled by cancelUpload must not go on to start uploads.
                        if (call.isCanceled()) return;
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The reply must hold data.id and data.attributes.uploadUrl. A
                                // JSONException or IOException is logged and the method ends
                                // there.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                id = jsonObject.getJSONObject("data").getString("id");
                                url = jsonObject.getJSONObject("data").getJSONObject("attributes").getString("uploadUrl");
                                // The iterator and count are reset here, so an accepted session
                                // always starts from the first file.
                                iterator = uriList.iterator();
                                fileNumber = 0;

                                prepareNextFile();
                            } catch (JSONException e) {
                                Universal.logger().e(e);
                            } catch (IOException e) {
                                Universal.logger().e(e);
                            }
                        } else {
                            // A session request with a non-successful status is repeated after 1
                            // to 10000 ms, in the same way as a failed upload.
                            Random random = new Random();
                            int entry = random.nextInt(10000) + 1;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    createOfflineMediaSession();
                                }
                            }, entry);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable error) {
                        // A cancelled session request is not retried.
                        if (call.isCanceled()) return;
                        Random random = new Random();
                        int entry = random.nextInt(10000) + 1;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                createOfflineMediaSession();
                            }
                        }, entry);
                    }
                });
    }


    /**
     * Static Broadcast Receiver
     */

    public static class OfflineNotificationActionReceiver extends BroadcastReceiver {

        public static final String OFFLINE_UPLOAD_PAUSE = "OFFLINE_UPLOAD_PAUSE";
        public static final String OFFLINE_UPLOAD_RESUME = "OFFLINE_UPLOAD_RESUME";
        public static final String OFFLINE_UPLOAD_CANCEL = "OFFLINE_UPLOAD_CANCEL";

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            if (intent.getAction() != null) {
                // Only the three action constants have a case. Any other action does nothing.
                switch (intent.getAction()) {
                    case OFFLINE_UPLOAD_PAUSE:
                        pauseServiceUpload(context);
                        break;
                    case OFFLINE_UPLOAD_RESUME:
                        resumeServiceUpload(context);
                        break;
                    case OFFLINE_UPLOAD_CANCEL:
                        cancelServiceUpload(context);
                        break;
                }
            }
        }
    }
}
