/*
 * Holds the configuration of one session as nested data classes: a Reference ties together the
 * provider to connect to, the use case that shapes the call, customization flags and the
 * authorization data. Fixed choices such as role, distribution mode, camera side, video profile
 * and toolbar buttons are sealed classes whose cases are singleton objects, so they compare by
 * identity and a `when` over them can be exhaustive. Values are set once at construction, and the
 * only mutable field is the consent status. The @JvmField annotations expose every property to
 * Java as a plain public field with no getter.
 */
package com.lanmezo.session

import com.lanmezo.httpclient.AuthorizationToken
import java.net.URL

/**
 * Nullable fields such as the ids and the routing mask and value may be absent, while the
 * authorization token and hash are always required at construction.
 */
data class Reference(
    @JvmField val id: String?,
    @JvmField val useCase: UseCase,
    @JvmField val provider: Provider,
    @JvmField val productId: Int?,
    @JvmField val locationId: Int?,
    @JvmField val languageId: Int?,
    @JvmField val customization: Customization,
    @JvmField val acdMask: Long?,
    @JvmField val acdValue: Long?,
    @JvmField val authorizationToken: AuthorizationToken,
    @JvmField val authorizationHash: String,
    @JvmField val takeUhdPicture: Boolean?
) {
    /**
     * Describes the provider endpoint: the host is required, and the path, app id and optional
     * feature settings may be null.
     */
    data class Provider(
        @JvmField val appId: String?,
        @JvmField val host: String,
        @JvmField val path: String?,
        @JvmField val reportChatContent: Boolean?,
        @JvmField val deadPartyTimeout: Int,
        @JvmField val annotationUrl: String?,
        @JvmField val rtccJwtAuth: String?
    )

    /**
     * Most boolean and integer options here are non-null and must be given explicitly, while
     * sub-objects such as survey, consent and analytics are null when the use case does not define
     * them.
     */
    data class UseCase(
        @JvmField val id: Int?,
        @JvmField val userRole: UserRole,
        @JvmField val mode: CallDistribution?,
        @JvmField val name: String?,
        @JvmField val videoOut: CameraSide?,
        @JvmField val videoOutStartup: Boolean,
        @JvmField val videoProfile: VideoProfile?,
        @JvmField val videoPointerOut: Boolean,
        @JvmField val mute: Boolean,
        @JvmField val videoOutWhilePicture: Boolean,
        @JvmField val survey: Survey?,
        @JvmField val buttonsLocal: List<Button>?,
        @JvmField val alwaysVisible: Boolean,
        @JvmField val chatMessageOverlayTimeout: Int,
        @JvmField val chatQuickActions: Boolean,
        @JvmField val allowUsbCamera: Boolean,
        @JvmField val propositionTemplate: PropositionTemplate,
        @JvmField val ocrRatio: Double?,
        @JvmField val ocrSafeArea: Double?,
        @JvmField val guestConsent: Consent?,
        @JvmField val advancedAnnotations: Boolean,
        @JvmField val liveTranslation: LiveTranslation,
        @JvmField val caseReportId: String,
        @JvmField val reference: String?,
        @JvmField val displayNameMode: String?,
        @JvmField val displayName: String?,
        @JvmField val ignoreConsent: Boolean,
        @JvmField val analytics: Analytics?,
        @JvmField val rtccMpi: String?,
        @JvmField val acdRequestTimeout: Int,
    ) {
        // The generated equals and hashCode include the mutable status, so a consent changes
        // equality after its status is updated.
        data class Consent(
            @JvmField val consentId: Int?,
            @JvmField val title: String?,
            @JvmField val message: String?,
            @JvmField val positiveButton: String?,
            @JvmField val negativeButton: String?,
            @JvmField val termsLabel: String?,
            @JvmField val termsUrl: String?,
            @JvmField var status: Status = Status.Pending
        ) {
            /**
             * Checks only for Accepted, so a Refused or Pending consent both give false.
             */
            fun isAccepted(): Boolean {
                return status == Status.Accepted
            }

            /**
             * When both this and isAccepted return false, the status is Refused.
             */
            fun isPending(): Boolean {
                return status == Status.Pending
            }

            /**
             * Each case is a singleton object, so the == checks above compare identity.
             */
            sealed class Status {
                object Pending : Status()
                object Accepted : Status()
                object Refused : Status()
            }
        }

        data class Analytics(
            @JvmField val uploadUrl: URL,
            @JvmField val token: String
        )

        // Every field defaults to null, so LiveTranslation() builds an instance where each option
        // is unset.
        data class LiveTranslation(
            @JvmField val liveTranslation: Boolean? = null,
            @JvmField val captionDisplayMode: String? = null,
            @JvmField val captionFontSize: String? = null,
            @JvmField val captionHeight: Int? = null,
            @JvmField val captionSentenceTimeout: Long? = null,
            @JvmField val captionColors: List<String>? = null,
            @JvmField val attendeeLanguage: String? = null,
            @JvmField val guestLanguage: String? = null,
            @JvmField val attendeeLanguageMode: String? = null,
            @JvmField val guestLanguageMode: String? = null,
            @JvmField val transcriptHistory: Boolean? = null,
            @JvmField val liveTranslationAutoStart: Boolean? = null
        )

        data class PropositionTemplate(
            @JvmField val title: String?,
            @JvmField val button: String?,
            @JvmField val signature: Boolean?
        )

        // Title and button default to null, but raw has no default and must always be passed, even
        // as null.
        data class Survey(
            @JvmField val immediate: Boolean,
            @JvmField val title: String? = null,
            @JvmField val button: String? = null,
            @JvmField val raw: String?
        )
    }

    /**
     * Each case is a single object, so a list of buttons can hold each one any number of times and
     * in any order.
     */
    sealed class Button {
        object ShareMedia : Button()
        object StartMicro : Button()
        object OpenChat : Button()
        object PauseCamera : Button()
        object StartTorch : Button()
        object StartCamera : Button()
        object SwitchCamera : Button()
        object StartScreencast : Button()
        object SwitchSpeaker : Button()
        object EraseDrawing : Button()
        object HangupCall : Button()
    }

    /**
     * Apart from the nullable external routing value, all flags are non-null booleans.
     */
    data class Customization(
        @JvmField val acdExternal: String?,
        @JvmField val pluginShareOverlayDisabled: Boolean,
        @JvmField val rtccLocalUdpDisabled: Boolean,
        @JvmField val rtccUsapTurnDisabled: Boolean,
        @JvmField val sslPlugin: Boolean
    )

    sealed class UserRole {
        object Attendee : UserRole()
        object Guest : UserRole()
    }

    /**
     * The use case stores this as nullable, so a null mode means no distribution was set.
     */
    sealed class CallDistribution {
        object Code : CallDistribution()
        object Acd : CallDistribution()
        object Direct : CallDistribution()
    }

    sealed class CameraSide {
        object Back : CameraSide()
        object Front : CameraSide()
    }

    sealed class VideoProfile {
        object Sd : VideoProfile()
        object Md : VideoProfile()
    }
}
