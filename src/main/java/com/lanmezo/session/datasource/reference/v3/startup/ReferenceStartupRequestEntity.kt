/*
 * Defines the JSON body of a startup request, which Gson writes under the keys named in each
 * SerializedName annotation. The caller supplies only the device and software attributes, which
 * are nested under "data", while the type and reason are fixed by the classes themselves.
 */
package com.lanmezo.session.datasource.reference.v3.startup

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.Reason
import com.lanmezo.session.datasource.reference.v3.Type

data class ReferenceStartupRequestEntity(
    @SerializedName("data") val data: Data
) {

    data class Data(
        @SerializedName("attributes") val attributes: Attributes
    ) {

        /**
         * Declared in the body rather than the constructor, so it is left out of equals, hashCode
         * and copy but is still serialized, always as References.
         */
        @SerializedName("type") val type: Type = Type.References

        data class Attributes(
            @SerializedName("url") val url: String,
            @SerializedName("osName") val osName: String,
            @SerializedName("osVersion") val osVersion: String,
            @SerializedName("softwareType") val softwareType: String,
            @SerializedName("softwareName") val softwareName: String,
            @SerializedName("softwareVersion") val softwareVersion: String,
            @SerializedName("deviceType") val deviceType: String,
            @SerializedName("deviceModel") val deviceModel: String,
            @SerializedName("mobilesdkVersion") val mobilesdkVersion: String
        ) {
            /**
             * Has no SerializedName, so Gson writes it under its field name "reason" unless a
             * different naming policy is configured.
             */
            val reason: Reason = Reason.Startup
        }
    }
}
