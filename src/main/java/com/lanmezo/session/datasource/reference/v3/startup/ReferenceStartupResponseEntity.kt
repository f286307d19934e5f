/*
 * Describes the JSON body of a startup response, which Gson maps onto nested immutable data
 * classes through the @SerializedName keys. Parsing starts at ReferenceStartupResponseEntity, goes
 * into Data, then into Attributes, whose barButtons and customizations lists hold BarButton and
 * Customization entries. None of the classes has behaviour or shared state, so no call order
 * applies; they only carry wire values for other code to read. The annotation strings alone fix
 * the JSON keys, so a Kotlin property can be renamed freely, but changing a string changes which
 * key is read.
 */
package com.lanmezo.session.datasource.reference.v3.startup

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.CallDistribution
import com.lanmezo.session.datasource.reference.v3.CustomizationName
import com.lanmezo.session.datasource.reference.v3.Role
import com.lanmezo.session.datasource.reference.v3.StartupCameraSide
import com.lanmezo.session.datasource.reference.v3.StartupVideoProfile
import com.lanmezo.session.datasource.reference.v3.SurveyMode
import com.lanmezo.session.datasource.reference.v3.UserRole

/**
 * Root wrapper that reads only the top-level "data" object. Gson skips any other top-level keys
 * because there is no property for them. Every setting sits two levels down, so readers reach it
 * as data.attributes.
 */
data class ReferenceStartupResponseEntity(
    @SerializedName("data")
    val data: Data,
) {
    /**
     * Envelope around the settings. type and id are nullable, so a response that lacks them still
     * parses. attributes is declared non-null, but Gson builds this class by reflection without
     * running the Kotlin constructor. That means a missing "attributes" key leaves the field null,
     * even though the Kotlin type says it cannot be.
     */
    data class Data(
        @SerializedName("type")
        val type: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("attributes")
        val attributes: Attributes,
    ) {
        /**
         * Holds the flat list of startup settings. A key missing from the JSON gives null for a
         * nullable property, since no defaults are declared. Several property names differ from
         * their keys: chatQuickbar is read into chatQuickBar, rtccJwtauth into rtccJwtAuth, and
         * usecaseId and usecaseName into useCaseId and useCaseName. Search by the annotation
         * string when tracing a server key. The same reflection rule as Data applies here, so
         * authorizationHash, authorizationToken, caseReportId and userRole are not checked for
         * null when the JSON is parsed.
         */
        data class Attributes(
            @SerializedName("acdLanguageId")
            val acdLanguageId: Int?,
            @SerializedName("acdLocationId")
            val acdLocationId: Int?,
            @SerializedName("acdMask")
            val acdMask: String?,
            @SerializedName("acdProductId")
            val acdProductId: Int?,
            @SerializedName("acdValue")
            val acdValue: String?,
            @SerializedName("analyticsUploadToken")
            val analyticsUploadToken: String?,
            @SerializedName("analyticsUploadUrl")
            val analyticsUploadUrl: String?,
            @SerializedName("annotationsUrl")
            val annotationsUrl: String?,
            @SerializedName("authorizationHash")
            val authorizationHash: String,
            @SerializedName("authorizationToken")
            val authorizationToken: String,
            @SerializedName("barAlwaysVisible")
            val barAlwaysVisible: Boolean?,
            @SerializedName("barButtons")
            val barButtons: List<BarButton>?,
            @SerializedName("callDistribution")
            val callDistribution: CallDistribution?,
            @SerializedName("cameraWhileShareOut")
            val cameraWhileShareOut: Boolean?,
            @SerializedName("caseReportId")
            val caseReportId: String,
            @SerializedName("chatNotificationDisplayTimeout")
            val chatNotificationDisplayTimeout: Int?,
            @SerializedName("chatQuickbar")
            val chatQuickBar: Boolean?,
            @SerializedName("chatTranscript")
            val chatTranscript: Boolean?,
            @SerializedName("consentId")
            val consentId: Int?,
            @SerializedName("consentAcceptLabel")
            val consentAcceptLabel: String?,
            @SerializedName("consentDeclineLabel")
            val consentDeclineLabel: String?,
            @SerializedName("consentDescription")
            val consentDescription: String?,
            @SerializedName("consentEulaLabel")
            val consentEulaLabel: String?,
            @SerializedName("consentEulaLink")
            val consentEulaLink: String?,
            @SerializedName("consentRequired")
            val consentRequired: Boolean?,
            @SerializedName("consentTitle")
            val consentTitle: String?,
            @SerializedName("customizations")
            val customizations: List<Customization>?,
            @SerializedName("displayNameMode")
            val displayNameMode: String?,
            @SerializedName("liveTranslationCaptionColors")
            val liveTranslationCaptionColors: List<String>?,
            @SerializedName("liveTranslationCaptionDisplayMode")
            val liveTranslationCaptionDisplayMode: String?,
            @SerializedName("liveTranslationCaptionFontSize")
            val liveTranslationCaptionFontSize: String?,
            @SerializedName("liveTranslationCaptionHeight")
            val liveTranslationCaptionHeight: Int?,
            @SerializedName("liveTranslationCaptionSentenceTimeout")
            val liveTranslationCaptionSentenceTimeout: Int?,
            @SerializedName("liveTranslationEnabled")
            val liveTranslationEnabled: Boolean?,
            @SerializedName("liveTranslationLanguageMode")
            val liveTranslationLanguageMode: String?,
            @SerializedName("liveTranslationLanguageValue")
            val liveTranslationLanguageValue: String?,
            @SerializedName("liveTranslationTranscript")
            val liveTranslationTranscript: Boolean?,
            @SerializedName("liveTranslationAutoStart")
            val liveTranslationAutoStart: Boolean?,
            @SerializedName("noteOnPictureAcceptLabel")
            val noteOnPictureAcceptLabel: String?,
            @SerializedName("noteOnPictureSignature")
            val noteOnPictureSignature: Boolean?,
            @SerializedName("noteOnPictureTitle")
            val noteOnPictureTitle: String?,
            @SerializedName("ocrCollimatorRatio")
            val ocrCollimatorRatio: Float?,
            @SerializedName("ocrSafeArea")
            val ocrSafeArea: Float?,
            @SerializedName("reference")
            val reference: String?,
            @SerializedName("rtccDeadParty")
            val rtccDeadParty: Int?,
            @SerializedName("rtccAppId")
            val rtccAppId: String?,
            @SerializedName("rtccDisplayName")
            val rtccDisplayName: String?,
            @SerializedName("rtccEnv")
            val rtccEnv: String?,
            @SerializedName("rtccHap")
            val rtccHap: String?,
            @SerializedName("rtccJwtauth")
            val rtccJwtAuth: String?,
            @SerializedName("rtccMpi")
            val rtccMpi: String?,
            @SerializedName("startupCamera")
            val startupCamera: Boolean?,
            @SerializedName("startupCameraSide")
            val startupCameraSide: StartupCameraSide?,
            @SerializedName("startupCameraUsb")
            val startupCameraUsb: Boolean?,
            @SerializedName("startupMicro")
            val startupMicro: Boolean?,
            @SerializedName("startupPointer")
            val startupPointer: Boolean?,
            @SerializedName("startupVideoProfile")
            val startupVideoProfile: StartupVideoProfile?,
            @SerializedName("surveyLinkLabel")
            val surveyLinkLabel: String?,
            @SerializedName("surveyMode")
            val surveyMode: SurveyMode?,
            @SerializedName("surveyTitle")
            val surveyTitle: String?,
            @SerializedName("surveyUrl")
            val surveyUrl: String?,
            @SerializedName("usecaseId")
            val useCaseId: Int?,
            @SerializedName("usecaseName")
            val useCaseName: String?,
            @SerializedName("userRole")
            val userRole: UserRole,
            @SerializedName("takeUhdPicture")
            val takeUhdPicture: Boolean?,
            @SerializedName("acdRequestTimeout")
            val acdRequestTimeout: Int?,
        ) {
            // Gson builds one BarButton for each element of the barButtons array and reads only
            // its "role" key. The order of the list follows the order in the JSON array.
            data class BarButton(
                @SerializedName("role")
                val role: Role
            )

            // One entry of the customizations array, made of a name and its text value. The value
            // is typed as String, so Gson's string adapter turns a JSON number or boolean into its
            // text. For example, {"value": 3} becomes "3" and {"value": true} becomes "true", and
            // consumers must convert it back themselves.
            data class Customization(
                @SerializedName("name")
                val name: CustomizationName,
                @SerializedName("value")
                val value: String,
            )
        }
    }
}
