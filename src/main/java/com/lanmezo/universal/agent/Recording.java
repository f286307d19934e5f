/*
 * Represents a recording resource sent to and read from the API in JSON:API shape. create builds
 * the initial object with the session reference, the real-time platform name and links to the use
 * case, product and case report. started and completed build status-only objects that reuse an
 * existing recording's id. isStarted reads the status back from any instance, and
 * Attributes.Status maps to lowercase JSON strings.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

import net.midanex.sdk.Rtcc;

public class Recording
{
    @Json(name = "type")
    public final String type;

    @Json(name = "id")
    public final String id;

    @Json(name = "relationships")
    @Nullable
    private final Relationships relationships;

    @Json(name = "attributes")
    @Nullable
    public final Attributes attributes;

    private Recording(String id, @Nullable Attributes attributes, @Nullable Relationships relationships)
    {
        // The type is the same for every instance, including those made by started and completed.
        this.type = "recordings";
        this.id = id;
        this.attributes = attributes;
        this.relationships = relationships;
    }

    public static Recording create(@NonNull Session session, @NonNull String caseReportId, @NonNull String usecaseId, @Nullable String productId)
    {
        // The platform name is read from the Rtcc singleton's stats at call time, so it reflects
        // the state when create runs.
        final String realtime = Rtcc.instance().stats().realTimePlatformName();
        // The initial object has a null id and a null status. Later updates carry over only the id
        // of the recording they are given.
        return new Recording(null, new Attributes(session.reference(), realtime, null), new Relationships(usecaseId, productId, caseReportId));
    }

    public String id()
    {
        return id;
    }

    public boolean isStarted()
    {
        // Missing attributes and a null status both count as not started. Only STARTED returns
        // true, so REQUESTED and COMPLETED give false.
        return (attributes != null ? attributes.status : null) == Attributes.Status.STARTED;
    }

    public static Recording started(@NonNull Recording recording)
    {
        // Only the id and the new status are set. Reference, realtime and relationships are null,
        // so links from the original recording are not repeated.
        return new Recording(recording.id(), new Attributes(null, null, Attributes.Status.STARTED), null);
    }

    public static Recording completed(@NonNull Recording recording)
    {
        // Mirrors started, differing only in the status value COMPLETED.
        return new Recording(recording.id(), new Attributes(null, null, Attributes.Status.COMPLETED), null);
    }

    public static class Attributes
    {
        @Json(name = "reference")
        public final String reference;

        @Json(name = "realtime")
        public final String realtime;

        @Json(name = "status")
        public final Status status;

        public Attributes(String reference, String realtime, Status status)
        {
            this.reference = reference;
            this.realtime = realtime;
            this.status = status;
        }

        public enum Status
        {
            @Json(name = "started")
            STARTED,

            @Json(name = "requested")
            REQUESTED,

            @Json(name = "completed")
            COMPLETED
        }
    }

    public static class Relationships
    {
        @Json(name = "usecase")
        public final JsonApi.Wrapper<JsonApi.Linkage> usecase;

        @Json(name = "product")
        public final JsonApi.Wrapper<JsonApi.Linkage> product;

        @Json(name = "case-report")
        public final JsonApi.Wrapper<JsonApi.Linkage> caseReport;

        /**
         * productId may be null, while the use case and case report IDs are required. Each ID is
         * paired with its resource type string and then wrapped.
         */
        public Relationships(@NonNull String usecaseId, @Nullable String productId, @NonNull String caseReport)
        {
            this.usecase = JsonApi.wrap(JsonApi.Linkage.of(usecaseId, "usecases"));
            this.product = JsonApi.wrap(JsonApi.Linkage.of(productId, "products"));
            this.caseReport = JsonApi.wrap(JsonApi.Linkage.of(caseReport, "case-reports"));
        }
    }
}
