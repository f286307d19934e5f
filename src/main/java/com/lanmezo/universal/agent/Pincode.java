/*
 * Builds and describes pincodes resources. The email, sms and url factories share create, which
 * fills media, recipient, country code and reference and links the pincode to a usecase. resend
 * instead builds a request holding only an id and the resend action. No factory sets an id except
 * resend. The class is also an included element, so IdentityExtractor can turn a matched pincode
 * into a Code.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Pincode implements JsonApi.Included {
    public static final String TYPE = "pincodes";

    @Json(name = "type")
    final String type;

    @Json(name = "id")
    final String id;

    @Json(name = "attributes")
    final Attributes attributes;

    @Json(name = "relationships")
    Relationships relationships;

    private Pincode(String id, Attributes attributes, Relationships relationships) {
        type = TYPE;

        this.id = id;

        this.attributes = attributes;

        this.relationships = relationships;
    }

    /**
     * id, mpi and guest-url are all null. The relationship holds a new Usecase made from the given
     * usecase's id, not the given object.
     */
    private static Pincode create(@NonNull Media media, @NonNull Usecase usecase, @Nullable String recipient, @Nullable String countryCode, @Nullable String reference) {
        Attributes attributes = new Attributes(media, recipient, countryCode, null, reference, null);
        Relationships relationships = new Relationships(new Usecase(usecase.id()));

        return new Pincode(null, attributes, relationships);
    }

    public static Pincode email(@NonNull Usecase usecase, String reference, String emailAddress) {
        return create(Media.EMAIL, usecase, emailAddress, null, reference);
    }

    /**
     * Sets only id and the action resend; media, recipient and the other attributes are null, and
     * there are no relationships.
     */
    public static Pincode resend(String id) {
        Attributes attributes = new Attributes("resend");

        return new Pincode(id, attributes, null);
    }

    /**
     * The phone number becomes recipient, and countryCode is stored separately.
     */
    public static Pincode sms(@NonNull Usecase usecase, String reference, String phoneNumber, String countryCode) {
        return create(Media.SMS, usecase, phoneNumber, countryCode, reference);
    }

    /**
     * Sets no recipient and no country code, only media url and the reference.
     */
    public static Pincode url(@NonNull Usecase usecase, String reference) {
        return create(Media.URL, usecase,null,null, reference);
    }

    @NonNull
    @Override
    public String id() {
        return this.id;
    }

    @NonNull
    @Override
    public String type() {
        return TYPE;
    }

    public static class Attributes {
        @Json(name = "media")
        final Media media;

        @Json(name = "recipient")
        final String recipient;

        @Json(name = "country-code")
        final String countryCode;

        @Json(name = "reference")
        final String reference;

        @Json(name = "guest-url")
        final String url;

        @Json(name = "mpi")
        final String mpi;

        @Json(name = "action")
        final String action;

        /**
         * The parameter order (media, recipient, countryCode, mpi, reference, url) differs from
         * the field order, so positional calls must follow it; create passes null for mpi and url.
         */
        public Attributes(Media media, String recipient, String countryCode, String mpi, String reference, String url) {
            this.media = media;
            this.recipient = recipient;
            this.countryCode = countryCode;
            this.reference = reference;
            this.url = url;
            this.mpi = mpi;
            this.action = null;
        }

        public Attributes(String action) {
            this.media = null;
            this.recipient = null;
            this.countryCode = null;
            this.reference = null;
            this.url = null;
            this.mpi = null;
            this.action = action;
        }
    }

    public static class Relationships {
        @Json(name = "case-report")
        public JsonApi.Wrapper<JsonApi.Linkage> caseReport;

        @Json(name = "usecase")
        public JsonApi.Wrapper<JsonApi.Linkage> usecase;

        /**
         * A null usecase leaves the usecase field null; caseReport is never set here.
         */
        public Relationships(Usecase usecase) {
            if (usecase != null)
                this.usecase = JsonApi.wrap(JsonApi.Linkage.of(usecase));
        }
    }

    public enum Media {
        @Json(name = "sms") SMS,
        @Json(name = "email") EMAIL,
        @Json(name = "url") URL
    }
}
