package com.lanmezo.universal.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.universal.media.mapper.PictureGroupeV3MapperKt;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.OldLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the saved snapshots waiting in the upload directory: their metadata is parsed and grouped
 * (one picture group per case), a group is created on the platform for each, then every picture is
 * sent to its group's upload URL and deleted locally. Pictures that cannot be sent go to the
 * failure directory; when the platform cannot be reached the upload is rescheduled by an alarm.
 */
public class UploaderService extends Service implements DeleteUploadPicturesTask.Callback {

    private static final OldLogger logger = OldLogger.get("UploaderService");

    private static final long ALARM_DELAY_MILLIS = 60_000L;

    private static final int MAX_GROUP_ATTEMPTS = 3;

    private boolean running;

    private boolean startAgain;

    private int pendingGroups;

    @NonNull
    private final ArrayDeque<Media> queue = new ArrayDeque<>();

    @NonNull
    private final List<String> uploaded = new ArrayList<>();

    public static void start(@NonNull Context context) {
        context.startService(new Intent(context, UploaderService.class));
    }

    /**
     * Fires {@link UploadReceiver} a little later, which starts this service again when no call is
     * running.
     */
    public static void setupAlarm(@NonNull Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        final PendingIntent pendingIntent = PendingIntents.getCompatPendingIntentBroadcast(context, 0,
                new Intent(context, UploadReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ALARM_DELAY_MILLIS, pendingIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("onStartCommand()");
        // A run already in progress schedules another one for the pictures saved meanwhile.
        if (running) {
            startAgain = true;
        } else {
            running = true;
            final List<Media> medias = MediaStorage.listMedia(MediaStorage.getUploadDirectory(this));
            if (medias.isEmpty()) {
                finish();
            } else {
                new ParseMetadataTask(this, medias).execute();
            }
        }
        return START_NOT_STICKY;
    }

    //------------------------------------------------------
    // Grouping
    //------------------------------------------------------

    public void onParseMetadataSuccess(@NonNull List<Metadata> metadatas) {
        // One group per local group, or per case when no local group was recorded.
        final Map<String, List<Metadata>> groups = new LinkedHashMap<>();
        for (Metadata metadata : metadatas) {
            final String key = metadata.localGroup() != null ? metadata.localGroup() : String.valueOf(metadata.caseReportId());
            List<Metadata> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(metadata);
        }

        for (Map.Entry<String, List<Metadata>> entry : groups.entrySet()) {
            final List<Metadata> group = entry.getValue();
            final Metadata first = group.get(0);
            // A group created by an earlier run already has its upload URL.
            if (first.uploadUrl() != null) continue;
            pendingGroups++;
            createGroup(entry.getKey(), group, first);
        }

        if (pendingGroups == 0) {
            uploadAll();
        }
    }

    private void createGroup(@NonNull final String key, @NonNull final List<Metadata> group, @NonNull final Metadata first) {
        final PictureGroupV3Request request = PictureGroupeV3MapperKt.createPictureGroupV3Request(first, group.size());
        GroupClient.createGroup(first, request, new GroupClient.GroupCallback(first, request) {

            private int attempts = 1;

            @Override
            public void onGroupSuccess(String localGroup, PictureGroupV3Response response) {
                final PictureGroupV3Response.Data.Attributes attributes = response.getData().getAttributes();
                for (int i = 0; i < group.size(); i++) {
                    final Metadata metadata = group.get(i);
                    metadata.setUploadUrl(attributes.getUploadUrl());
                    metadata.setUploadToken(attributes.getUploadToken());
                    metadata.setCloudGroup(localGroup != null ? localGroup : key);
                    metadata.setNumber(i);
                }
                // The upload fields are written back so a later run reuses this group.
                new SaveMetadataListTask(UploaderService.this, group) {
                    @Override
                    public void onPostExecute(List<Metadata> written) {
                        super.onPostExecute(written);
                        onGroupDone();
                    }
                }.execute();
            }

            @Override
            public void onGroupFailure() {
                if (attempts++ < MAX_GROUP_ATTEMPTS) {
                    replayRequest(this);
                } else {
                    logger.e("Picture group creation failed, upload rescheduled");
                    setupAlarm(UploaderService.this);
                    onGroupDone();
                }
            }
        });
    }

    private void onGroupDone() {
        if (--pendingGroups == 0) {
            uploadAll();
        }
    }

    public void onParseMetadataFail() {
        logger.e("onParseMetadataFail()");
        finish();
    }

    public void onParseMetadataCancel(@Nullable List<Metadata> metadatas) {
        finish();
    }

    //------------------------------------------------------
    // Upload
    //------------------------------------------------------

    private void uploadAll() {
        queue.clear();
        queue.addAll(MediaStorage.listMedia(MediaStorage.getUploadDirectory(this)));
        next();
    }

    private void next() {
        final Media media = queue.poll();
        if (media == null) {
            if (!uploaded.isEmpty()) {
                new DeleteUploadPicturesTask(this, new ArrayList<>(uploaded), this).execute();
            }
            finish();
            return;
        }
        new ParseMediaTask(this, media).execute();
    }

    public void onParseSuccess(@NonNull Media media, @NonNull ParseMediaTask.Result result) {
        final Metadata metadata = result.metadata;
        // Without a group (its creation failed) the picture stays for the next run.
        if (metadata.uploadUrl() == null) {
            Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.RESCHEDULED));
            next();
            return;
        }
        Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.UPLOADING));
        UploaderClient.upload(metadata, media, new UploaderClient.UploaderCallback(this, media, metadata));
    }

    public void onParseFail(@NonNull Media media) {
        Rtcc.instance().bus().post(new MediaUploadEvent(media, null, MediaUploadEvent.Status.FAILURE));
        next();
    }

    public void onParseCancel(@NonNull Media media, @Nullable ParseMediaTask.Result result) {
        Rtcc.instance().bus().post(new MediaUploadEvent(media, result != null ? result.metadata : null, MediaUploadEvent.Status.CANCELLED));
        finish();
    }

    public void onUploadSuccess(@NonNull Media media, @NonNull Metadata metadata) {
        uploaded.add(stem(media.image()));
        Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.SUCCESS));
        next();
    }

    public void onUploadError(@NonNull Media media, @NonNull Metadata metadata) {
        Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.FAILURE));
        next();
    }

    public void onUploadFailure(@NonNull Media media, @NonNull Metadata metadata) {
        try {
            media.moveTo(MediaStorage.getFailureDirectory(this));
        } catch (IOException ex) {
            logger.e("Unable to move " + media + " to the failure directory", ex);
        }
        Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.FAILURE));
        next();
    }

    @Override
    public void postDelete(List<String> eligible) {
        logger.d("postDelete(%s)", eligible);
    }

    private void finish() {
        running = false;
        uploaded.clear();
        if (startAgain) {
            startAgain = false;
            setupAlarm(this);
        }
        stopSelf();
    }

    @NonNull
    private static String stem(@NonNull File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
