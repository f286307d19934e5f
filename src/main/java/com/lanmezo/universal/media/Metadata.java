/*
 * Describes one saved picture and carries that description to disk and back as JSON. create first
 * adds one to a per-call picture counter kept in the call's extras, then reads the clock once and
 * expands ${key} placeholders in the use case's save-picture name to build the path. Storage and
 * extension come from the same save-picture settings, with LOCAL and PNG as fallbacks. The object
 * is written beside the image with toJson and read back with fromJson. Later stages fill
 * cloudGroup, number, uploadToken and uploadUrl through setters.
 */
package com.lanmezo.universal.media;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.ReplacementUtils;
import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.midanex.sdk.Call;

public class Metadata {

    /**
     * Where the picture came from; it also picks the ${type} placeholder value: video for CAMERA,
     * VIDEO and UNKNOWN, share for PICTURE, PHOTO and URL.
     */
    public enum Origin {
        @Json(name = "UNKNOWN")
        UNKNOWN,

        @Json(name = "CAMERA")
        CAMERA,

        @Json(name = "PHOTO")
        PHOTO,

        @Json(name = "VIDEO")
        VIDEO,

        @Json(name = "PICTURE")
        PICTURE,

        @Json(name = "URL")
        URL
    }

    public enum Storage {
        @Json(name = "CLOUD")
        CLOUD,

        @Json(name = "LOCAL")
        LOCAL;

        /**
         * Used by parseStorage when the media setting is missing or unmapped, and by storage()
         * when the field is null.
         */
        static Storage DEFAULT = LOCAL;
    }

    public enum Extension {
        @Json(name = "PNG")
        PNG,

        @Json(name = "JPG")
        JPG;

        /**
         * Used by parseExtension when the type is missing or unmapped, and by extension() when the
         * field is null.
         */
        static Extension DEFAULT = PNG;
    }

    /**
     * Matches placeholders such as ${time_code}, capturing the name as group 1; only lowercase
     * letters and underscores count, so ${Date} or ${date1} do not match.
     */
    private static final Pattern REPLACEMENT_PATTERN = Pattern.compile("\\$\\{([a-z_]+)\\}");

    @Json(name = "usecaseId")
    final int usecaseId;

    @Json(name = "timestamp")
    final long timestamp;

    @Json(name = "timecode")
    final long timecode;

    /**
     * Read directly, with no getter, by PictureGroup's request attributes together with
     * caseReportId.
     */
    @Json(name = "reference")
    final String reference;

    @Json(name = "caseReportId")
    final String caseReportId;

    @Json(name = "origin")
    final Origin origin;

    @Json(name = "lat")
    final double lat;

    @Json(name = "lng")
    final double lng;

    /**
     * create fills this with the session environment's base URL.
     */
    @Json(name = "environment")
    String environment;

    /**
     * create fills this with the call id as text.
     */
    @Json(name = "localGroup")
    String localGroup;

    /**
     * Null when the save-picture name is null or empty; otherwise that name with its placeholders
     * expanded.
     */
    @Json(name = "pathName")
    final String pathName;

    @Json(name = "storage")
    private final Storage storage;

    @Json(name = "extension")
    private final Extension extension;

    // optional fields. These fields need to be initialized later
    @Json(name = "cloudGroup")
    String cloudGroup;

    /**
     * Not set by create; it stays 0 until setNumber is called.
     */
    @Json(name = "number")
    int number;

    /**
     * create sets this to the creation time in milliseconds, as text, from the same clock reading
     * as timestamp.
     */
    @Json(name = "filename")
    String filename;

    @Json(name = "uploadToken")
    private String uploadToken;

    @Json(name = "uploadUrl")
    private String uploadUrl;

    private Metadata
            (
                    int usecaseId,
                    long timestamp,
                    long timecode,
                    String reference,
                    String caseReportId,
                    Origin origin,
                    double lat,
                    double lng,
                    String pathName,
                    Storage storage,
                    Extension extension)
    {
        this.usecaseId = usecaseId;
        this.timestamp = timestamp;
        this.timecode = timecode;
        this.reference = reference;
        this.caseReportId = caseReportId;
        this.origin = origin;
        this.lat = lat;
        this.lng = lng;
        this.pathName = pathName;
        this.storage = storage;
        this.extension = extension;
    }

    /**
     * The counter goes up before the path is built, so a ${number} placeholder sees the new count:
     * the first picture of a call moves the count from 0 to 1 and expands to 1. timecode is the
     * call's active duration at this moment.
     */
    @NonNull
    public static Metadata create
            (@NonNull Call call,
             @NonNull Session session,
             @NonNull String caseId,
             @NonNull Origin origin,
             @NonNull Usecase usecase,
             @NonNull Usecase.SavePicture savePicture,
             double lat,
             double lng) {
        increasePictureCount(call);
        final long timestamp = System.currentTimeMillis();
        return new Metadata(
                usecase.idInt(),
                String.valueOf(timestamp),
                timestamp,
                call.activeDuration(),
                session.config.reference(),
                caseId,
                origin,
                lat,
                lng,
                parsePathName(savePicture, call, session, origin),
                session.environment().baseUrl(),
                String.valueOf(call.id()),
                parseStorage(savePicture),
                parseExtension(savePicture));
    }

    @NonNull
    private static Extension parseExtension(@NonNull Usecase.SavePicture savePicture) {
        // A null type falls back to PNG, and so does any type the switch below does not map.
        Usecase.SavePicture.Type type = savePicture.type();
        if ( type == null) {
            return Extension.DEFAULT;
        }

        switch (type) {
            case JPG:
                return Extension.JPG;
            case PNG:
                return Extension.PNG;
        }

        return Extension.DEFAULT;
    }

    @Nullable
    private static String parsePathName(@NonNull Usecase.SavePicture config, @NonNull Call call, @NonNull Session session, @NonNull Origin origin) {
        if (TextUtils.isEmpty(config.name)) {
            return null;
        }

        // Each match of REPLACEMENT_PATTERN goes to the factory below, which computes its value at
        // the moment of replacement from the call, session and origin.
        return ReplacementUtils.replace(config.name, REPLACEMENT_PATTERN, createReplacementFactory(call, session, origin));
    }

    @NonNull
    private static Storage parseStorage(@NonNull Usecase.SavePicture savePicture) {
        // Same fallback rule as parseExtension: a null or unmapped media setting gives LOCAL.
        if (savePicture.media() == null) {
            return Storage.DEFAULT;
        }

        switch (savePicture.media()) {
            case CLOUD:
                return Storage.CLOUD;
            case LOCAL:
                return Storage.LOCAL;
        }

        return Storage.DEFAULT;
    }

    /**
     * The constructor create uses; unlike the shorter one it also sets environment, localGroup and
     * filename.
     */
    private Metadata
            (
                    int usecaseId,
                    String filename,
                    long timestamp,
                    long timecode,
                    String reference,
                    String caseReportId,
                    Origin origin,
                    double lat,
                    double lng,
                    String pathName,
                    String environment,
                    String localGroup,
                    Storage storage,
                    Extension extension
            )
    {
        this.usecaseId = usecaseId;
        this.timestamp = timestamp;
        this.timecode = timecode;
        this.reference = reference;
        this.caseReportId = caseReportId;
        this.origin = origin;
        this.lat = lat;
        this.lng = lng;
        this.environment = environment;
        this.localGroup = localGroup;
        this.pathName = pathName;
        this.storage = storage;
        this.extension = extension;

        this.filename = filename;
    }

    /**
     * Returns how many pictures create has counted for this call, or 0 if none yet.
     */
    static int pictureCount(Call call) {
        return getPictureCount(call);
    }

    private static ReplacementUtils.Replacement createReplacementFactory(@NonNull final Call call, @NonNull final Session session, @NonNull final Origin origin) {
        return new ReplacementUtils.Replacement() {
            @Nullable
            @Override
            public String replace(@NonNull Matcher group) {
                // group(1) is the placeholder name without ${ and }; any name not listed here
                // yields null.
                switch (group.group(1)) {
                    case "number":
                        return String.valueOf(pictureCount(call));

                    case "timestamp":
                        // Seconds since the epoch read at replacement time, not the stored
                        // timestamp field, so the two can differ.
                        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

                    case "date":
                        // A new formatter on each use, in the default time zone; Locale.US keeps
                        // the digits ASCII.
                        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

                    case "time":
                        // Prints 14:05:09 as 14h05:09.
                        return new SimpleDateFormat("HH'h'mm:ss", Locale.US).format(new Date());

                    case "time_code":
                        // Active duration in whole seconds, zero-padded to six digits: 125400 ms
                        // becomes 125 and then 000125.
                        return String.format(Locale.ROOT, "%06d", TimeUnit.MILLISECONDS.toSeconds(call.activeDuration()));

                    case "reference":
                        return session.reference();

                    case "case_id":
                        return session.caseReportId();

                    case "agent_login": {
                        // Only a host session gets the agent login; other roles, or no current
                        // agent, give null.
                        if (session.config().role() != Session.Role.HOST) {
                            return null;
                        }

                        Agent agent = Universal.agent().get();
                        return (agent != null) ? agent.login() : null;
                    }

                    case "usecase_name":
                        return session.usecase.name();

                    case "type":
                        switch (origin) {
                            // fall through
                            case CAMERA:
                            case VIDEO:
                            case UNKNOWN:
                                return "video";

                            // fall through
                            case PICTURE:
                            case PHOTO:
                            case URL:
                                return "share";
                        }
                        return null;
                }

                return null;
            }
        };
    }

    /**
     * ParseMediaTask and ParseMetadataTask treat a null result here as unreadable and delete the
     * media.
     */
    public static Metadata fromJson(String json) {
        return Moshi.fromJson(Metadata.class, json);
    }

    /**
     * The count is kept in the call's extras under saved_picture_count, so every Metadata created
     * for the same call shares it. It starts at 0.
     */
    private static int getPictureCount(@NonNull Call call) {
        return call.parameters().extras().getInt("saved_picture_count", 0);
    }

    /**
     * create calls this once per picture, before building the path.
     */
    private static void increasePictureCount(@NonNull Call call) {
        call.parameters().extras().putInt("saved_picture_count", getPictureCount(call) + 1);
    }

    public String caseReportId() {
        return caseReportId;
    }

    public String cloudGroup() {
        return cloudGroup;
    }

    @NonNull
    public String environment() {
        return environment;
    }

    @NonNull
    public Extension extension() {
        // When the field is null, for example after reading JSON that lacks it, this returns PNG,
        // so callers always get a value.
        return (extension != null) ? extension : Extension.DEFAULT;
    }

    @Nullable
    public String filename() {
        return filename;
    }

    public double latitude() {
        return lat;
    }

    @Nullable
    public String localGroup() {
        return localGroup;
    }

    public double longitude() {
        return lng;
    }

    public int number() {
        return number;
    }

    public void setCloudGroup(String cloudGroup) {
        this.cloudGroup = cloudGroup;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

	@NonNull
	public Storage storage() {
		// When the field is null this returns LOCAL, so callers never see a null storage.
		return (storage != null) ? storage : Storage.DEFAULT;
	}

    public long timecode() {
        return timecode;
    }

    public long timestamp() {
        return timestamp;
    }

    /**
     * SaveMediaTask writes this JSON beside the image, and SaveMetadataListTask rewrites it. Once
     * set, the upload token and URL are included too.
     */
    public String toJson() {
        return Moshi.toJson(Metadata.class, this);
    }

    public String uploadToken() {
        return uploadToken;
    }

    public String uploadUrl() {
        return uploadUrl;
    }

    public int usecaseId() {
        return usecaseId;
    }

    @Nullable
    public String pathName() {
        return pathName;
    }

    public Origin origin() {
        return origin;
    }

    public String reference() {
        return reference;
    }
}
