/*
 * Builds the JSON:API prospects payload for a lead. Callers set name, email and company details on
 * Builder, and build copies them into a new Lead whose Attributes Moshi writes under the
 * hyphenated keys. The id is always null, and the getters read back the values captured at build
 * time.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.squareup.moshi.Json;

public class Lead {
    @Json(name = "type")
    final String type;

    @Json(name = "id")
    final String id;

    @Json(name = "attributes")
    @NonNull
    final Attributes attributes;

    /**
     * Fixes type to prospects and id to null for every built lead. The attributes copy the
     * builder's values at this point, so later builder calls do not change this lead.
     */
    private Lead(Builder builder) {
        type = "prospects";

        id = null;

        attributes = new Attributes(builder);
    }

    public String companyName() {
        return attributes.companyName;
    }

    public Region companyRegion() {
        return attributes.companyRegion;
    }

    public String emailAddress() {
        return attributes.emailAddress;
    }

    public String firstName() {
        return attributes.firstName;
    }

    public String id() {
        return id;
    }

    public String lastName() {
        return attributes.lastName;
    }

    /**
     * Regions serialize as apac, emea and amer; note that AMERICAS maps to amer.
     */
    public enum Region {
        @Json(name = "apac") APAC,
        @Json(name = "emea") EMEA,
        @Json(name = "amer") AMERICAS
    }

    public static class Attributes {
        @Json(name = "first-name")
        final String firstName;

        @Json(name = "last-name")
        final String lastName;

        @Json(name = "email-address")
        final String emailAddress;

        @Json(name = "company-name")
        final String companyName;

        @Json(name = "company-region")
        final Region companyRegion;

        /**
         * Reads the builder through its static getters; any field not set on the builder stays
         * null.
         */
        public Attributes(Builder builder) {
            firstName = Builder.getFirstName(builder);
            lastName = Builder.getLastName(builder);
            emailAddress = Builder.getEmailAddress(builder);
            companyName = Builder.getCompanyName(builder);
            companyRegion = Builder.getCompanyRegion(builder);
        }
    }

    /**
     * Every setter returns this for chaining. All fields are optional, and build does not check
     * them.
     */
    public static class Builder {
        private String companyName;

        private Region companyRegion;

        private String emailAddress;

        private String firstName;

        private String lastName;

        public static String getCompanyName(Builder builder) {
            return builder.companyName;
        }

        public static Region getCompanyRegion(Builder builder) {
            return builder.companyRegion;
        }

        public static String getEmailAddress(Builder builder) {
            return builder.emailAddress;
        }

        public static String getFirstName(Builder builder) {
            return builder.firstName;
        }

        public static String getLastName(Builder builder) {
            return builder.lastName;
        }

        /**
         * Each call makes a new Lead, so one builder can produce several leads with the same
         * values.
         */
        public Lead build() {
            return new Lead(this);
        }

        public Builder companyName(String name) {
            companyName = name;

            return this;
        }

        public Builder companyRegion(Region region) {
            companyRegion = region;

            return this;
        }

        public Builder emailAddress(String email) {
            emailAddress = email;

            return this;
        }

        public Builder firstName(String firstName) {
            this.firstName = firstName;

            return this;
        }

        public Builder lastName(String lastName) {
            this.lastName = lastName;

            return this;
        }
    }
}
