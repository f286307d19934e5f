/*
 * Describes one use case as a JSON:API included resource whose nested attributes Moshi maps by the
 * names in the @Json annotations. An instance comes either from deserialization or from from(),
 * which copies a session Reference into the attributes and also pushes provider and use-case
 * settings into the given Config as a side effect. The role-based accessors pick the guest,
 * attendee or agent settings according to Config.role(). Call bar buttons are parsed on first
 * request per bar role and cached in a transient map. updateRole later rewrites the guest or
 * attendee settings in place, so it needs attributes built first.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;
import com.lanmezo.session.ReferenceUpdate;
import com.lanmezo.universal.api.FallbackEnumField;
import com.lanmezo.universal.api.FallbackOnNull;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.api.Transient;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.ToJson;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class Usecase implements JsonApi.Included {
    /**
     * Resource type string returned by type() and written as the "type" member.
     */
    public static final String TYPE = "usecases";
    /**
     * Zero-length array passed to toArray in buttons(); when the list is empty, this shared
     * instance itself is returned and cached.
     */
    private static final CallButton[] EMPTY_BAR = new CallButton[0];
    @Json(name = "type")
    private final String type = TYPE;
    @Json(name = "id")
    final String id;
    @Json(name = "attributes")
    Attributes attributes;
    @Nullable
    public Reference.Customization customizations;
    // Parsed buttons cached per bar role
    @Transient
    private Map<Bar.Role, CallButton[]> bars = new HashMap<>();
    @Nullable
    public Reference.UseCase.PropositionTemplate propositionTemplate;
    public int acdRequestTimeout;
    public boolean useAdvancedAnnotations;
    @Nullable
    public Integer productId;
    @Nullable
    public Reference.UseCase.LiveTranslation liveTranslation = null;
    @Nullable
    public Integer locationId;
    @Nullable
    public Integer languageId;
    public boolean takeUhdSnapshot = false;

    public Usecase(@NonNull String id) {
        this.id = id;
    }

    /**
     * Turns a button array into a Bar whose positions are 1-based in array order, e.g. [A, B]
     * becomes A at position 1 and B at position 2. A null array gives a Bar with the role set and
     * buttons left null.
     */
    private static Bar createBar(CallButton[] buttons, Bar.Role role) {
        Bar bar = new Bar();
        bar.role = role;
        if (buttons == null) {
            return bar;
        }
        bar.buttons = new Bar.Button[buttons.length];
        for (int i = 0; i < bar.buttons.length; i++) {
            bar.buttons[i] = new Bar.Button(buttons[i].key, i + 1);
        }
        return bar;
    }

    /**
     * Builds a use case from a session Reference and writes the acd mask and value, the provider
     * settings and several use-case settings into config as it goes. reference.provider and
     * reference.useCase are dereferenced directly, so both must be present.
     */
    public static Usecase from(Reference reference, Config config) {
        Attributes attributes = new Attributes();
        // The id is the string form of the use-case id, and idInt() parses it back.
        Usecase usecase = new Usecase(String.valueOf(reference.useCase.id));
        usecase.attributes = attributes;

        // Provider
        attributes.hashValue = reference.id;
        config.acdMask(reference.acdMask);
        config.acdValue(reference.acdValue);

        Reference.Provider provider = reference.provider;
        config.appId(provider.appId);
        config.hap(provider.path);
        config.reportChatContent(provider.reportChatContent);
        config.deadPartyTimeout(provider.deadPartyTimeout);

        // Usecase
        usecase.productId = reference.productId;
        usecase.locationId = reference.locationId;
        usecase.languageId = reference.languageId;
        // Objects.equals turns a null takeUhdPicture into false as well as an explicit false.
        usecase.takeUhdSnapshot = Objects.equals(Boolean.TRUE, reference.takeUhdPicture);
        usecase.attributes.mobile = false;
        usecase.propositionTemplate = reference.useCase.propositionTemplate;
        usecase.acdRequestTimeout = reference.useCase.acdRequestTimeout;
        attributes.ocrCollimatorRatio = reference.useCase.ocrRatio;
        attributes.ocrSafeArea = reference.useCase.ocrSafeArea;
        attributes.name = reference.useCase.name;
        usecase.useAdvancedAnnotations = reference.useCase.advancedAnnotations;
        // Modes are compared by identity with their singleton INSTANCE objects; any other value,
        // including null, falls through to DIRECT.
        Reference.CallDistribution mode = reference.useCase.mode;
        if (mode == Reference.CallDistribution.Acd.INSTANCE) {
            attributes.callDistribution = CallDistribution.ACD;
        } else if (mode == Reference.CallDistribution.Code.INSTANCE) {
            attributes.callDistribution = CallDistribution.CODE;
        } else {
            attributes.callDistribution = CallDistribution.DIRECT;
        }
        // Agent, guest, multiparty and attendee are created up front, so none of them is null
        // whatever the user role is. setAttendee writes guest consent and visibility into this
        // placeholder guest, so it must exist before the role branch.
        attributes.agent = new Agent();
        attributes.guest = new Guest();
        attributes.multiparty = new Multiparty();
        attributes.multiparty.attendee = new Attendee();

        // A role that is neither guest nor attendee leaves the default-valued placeholders from
        // above in place.
        Reference.UserRole userRole = reference.useCase.userRole;
        if (userRole == Reference.UserRole.Guest.INSTANCE) {
            setGuest(attributes, reference);
        } else if (userRole == Reference.UserRole.Attendee.INSTANCE) {
            setAttendee(attributes, reference);
        }

        CallButton[] bLocal = CallButton.valuesOf(reference.useCase.buttonsLocal);

        // The first bar is tagged MOBILE and the second ATTENDEE; both are built from
        // reference.useCase.buttonsLocal.
        attributes.bars = new Bar[]{
                createBar(bLocal, Bar.Role.MOBILE),
                createBar(CallButton.valuesOf(reference.useCase.buttonsLocal), Bar.Role.ATTENDEE)
        };

        usecase.customizations = reference.customization;

        usecase.liveTranslation = reference.useCase.liveTranslation;

        config.displayNameMode(reference.useCase.displayNameMode);
        config.displayName(reference.useCase.displayName);
        config.ignoreConsent(reference.useCase.ignoreConsent);

        config.reference(reference.useCase.reference);

        config.caseReportId(reference.useCase.caseReportId);

        return usecase;
    }

    /**
     * Maps each button's role string to a CallButton in ascending position order. Arrays.asList is
     * backed by bar.buttons, so the sort reorders the bar's own array in place.
     */
    @NonNull
    private List<CallButton> parseBar(@NonNull Bar bar) {
        List<Bar.Button> buttons = Arrays.asList(bar.buttons);
        Collections.sort(buttons);
        ArrayList<CallButton> ret = new ArrayList<>(buttons.size());
        for (Bar.Button button : buttons) {
            ret.add(CallButton.parse(button.role));
        }
        return ret;
    }


    /**
     * Returns the parsed buttons of the first non-null bar with the given role. It returns an
     * empty list when there are no bars or no bar matches.
     */
    @NonNull
    private List<CallButton> parseBars(@NonNull Bar.Role role) {
        Bar[] bars = bars();
        if (bars == null || bars.length == 0) {
            return Collections.emptyList();
        }
        for (Bar bar : bars) {
            if (bar == null) {
                continue;
            }
            if (bar.role == role) {
                return parseBar(bar);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Replaces the multiparty placeholder with a fresh one holding the attendee's video and audio
     * settings, then sets consent and visibility on the existing guest object.
     */
    private static void setAttendee(Attributes attributes, Reference reference) {
        Multiparty multiparty = new Multiparty();
        attributes.multiparty = multiparty;
        Attendee attendee = new Attendee();

        multiparty.attendee = attendee;

        // Attendee
        attendee.videoProfile = toVideoProfile(reference.useCase.videoProfile);
        attendee.videoCapture = toVideoCapture(reference.useCase.videoOut);
        attendee.camera = reference.useCase.videoOutStartup;
        attendee.muted = reference.useCase.mute;

        // Guest
        attributes.guest.consent = reference.useCase.guestConsent;
        attributes.guest.alwaysVisible = reference.useCase.alwaysVisible;
    }

    /**
     * Replaces the guest placeholder with a fresh Guest built from the reference. allowUsbCamera
     * starts true and is then overwritten. A survey is converted only when the reference carries
     * one, otherwise guest.survey stays null.
     */
    private static void setGuest(Attributes attributes, Reference reference) {
        // Guest
        Guest guest = new Guest();
        attributes.guest = guest;
        guest.consent = reference.useCase.guestConsent;
        guest.videoProfile = toVideoProfile(reference.useCase.videoProfile);
        guest.videoCapture = toVideoCapture(reference.useCase.videoOut);
        guest.camera = reference.useCase.videoOutStartup;
        guest.pointer = reference.useCase.videoPointerOut;
        guest.muted = reference.useCase.mute;
        Chat chat = new Chat();
        guest.chat = chat;
        chat.messageOverlayTimeout = reference.useCase.chatMessageOverlayTimeout;
        chat.quickbar = reference.useCase.chatQuickActions;
        guest.allowUsbCamera = reference.useCase.allowUsbCamera;
        guest.alwaysVisible = reference.useCase.alwaysVisible;
        Reference.UseCase.Survey survey = reference.useCase.survey;
        if (survey != null) {
            guest.survey = Survey.backport(survey);
        }
        guest.guestVideoWhileTakePicture = reference.useCase.videoOutWhilePicture;
    }

    /**
     * Front maps to FRONT and Back to REAR. Null or any other side gives null, which leaves the
     * capture unset.
     */
    private static VideoCapture toVideoCapture(@Nullable Reference.CameraSide side) {
        if (side instanceof Reference.CameraSide.Front) {
            return VideoCapture.FRONT;
        } else if (side instanceof Reference.CameraSide.Back) {
            return VideoCapture.REAR;
        }
        return null;
    }

    /**
     * Sd maps to SD and Md to MD. Null or any other profile gives null.
     */
    private static VideoProfile toVideoProfile(@Nullable Reference.VideoProfile profile) {
        if (profile instanceof Reference.VideoProfile.Sd) {
            return VideoProfile.SD;
        } else if (profile instanceof Reference.VideoProfile.Md) {
            return VideoProfile.MD;
        }
        return null;
    }

    /**
     * Rewrites the existing attendee in place rather than replacing it, so attributes.multiparty
     * must be non-null. It is null, for instance, after the boolean form of "multiparty" was read.
     */
    private static void updateAttendee(Attributes attributes, ReferenceUpdate referenceUpdate) {
        // User
        User attendee = attributes.multiparty.attendee;
        attendee.videoProfile = toVideoProfile(referenceUpdate.useCase.videoProfile);
        attendee.videoCapture = toVideoCapture(referenceUpdate.useCase.videoOut);
        attendee.camera = referenceUpdate.useCase.videoOutStartup;
        attendee.muted = referenceUpdate.useCase.mute;

        // Guest
        attributes.guest.alwaysVisible = referenceUpdate.useCase.alwaysVisible;
    }


    /**
     * Rewrites the existing guest in place; only its chat settings get a new Chat object. Survey
     * and consent keep their earlier values.
     */
    private static void updateGuest(Attributes attributes, ReferenceUpdate referenceUpdate) {
        // User
        Guest guest = attributes.guest;
        guest.videoProfile = toVideoProfile(referenceUpdate.useCase.videoProfile);
        guest.videoCapture = toVideoCapture(referenceUpdate.useCase.videoOut);
        guest.camera = referenceUpdate.useCase.videoOutStartup;
        guest.pointer = referenceUpdate.useCase.videoPointerOut;
        guest.muted = referenceUpdate.useCase.mute;

        // Chat
        Chat chat = new Chat();
        guest.chat = chat;
        chat.messageOverlayTimeout = referenceUpdate.useCase.chatMessageOverlayTimeout;
        chat.quickbar = referenceUpdate.useCase.chatQuickBar;

        // Guest
        guest.allowUsbCamera = referenceUpdate.useCase.allowUsbCamera;
        guest.alwaysVisible = referenceUpdate.useCase.alwaysVisible;
        guest.guestVideoWhileTakePicture = referenceUpdate.useCase.videoOutWhilePicture;
    }

    /**
     * Applies an update to the guest or attendee settings according to the update's user role; any
     * other role changes nothing.
     */
    public void updateRole(ReferenceUpdate update) {
        Reference.UserRole userRole = update.useCase.userRole;
        if (userRole == Reference.UserRole.Guest.INSTANCE) {
            updateGuest(attributes, update);
        } else if (userRole == Reference.UserRole.Attendee.INSTANCE) {
            updateAttendee(attributes, update);
        }
    }

    public Agent agent() {
        return attributes.agent;
    }

    @Nullable
    public ActiveSpeaker activeSpeaker() {
        return attributes.activeSpeaker;
    }

    /**
     * Only SMS, EMAIL and URL map to attribute flags; any other media value is reported as not
     * allowed.
     */
    public boolean isAllowed(@NonNull Code.Media media) {
        switch (media) {
            case SMS:
                return attributes.sendSms;
            case EMAIL:
                return attributes.sendEmail;
            case URL:
                return attributes.showUrl;
            default:
                return false;
        }
    }

    /**
     * Null when there are no customizations, otherwise the customization's acdExternal value,
     * which may itself be null.
     */
    @Nullable
    public String partner() {
        return customizations == null ? null : customizations.acdExternal;
    }

    /**
     * Parses the string id as a number, e.g. "42" gives 42. Any parse failure, such as "abc",
     * gives -1 instead of throwing.
     */
    public int idInt() {
        try {
            return Integer.valueOf(id());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Uses user(config), which returns null for a role with no matching settings, so the caller's
     * role must resolve to a user.
     */
    public boolean videoOutPointer(@NonNull Config config) {
        return user(config).pointer;
    }

    /**
     * Hosts never keep video out while taking a picture, guests and attendees both use the guest's
     * flag, and any other role gets true.
     */
    public boolean videoOutWhilePicture(@NonNull Config config) {
        switch (config.role()) {
            case HOST:
                return false;
            case ATTENDEE:
            case GUEST:
                return attributes.guest.guestVideoWhileTakePicture;
            default:
                return true;
        }
    }

    /**
     * Guests and attendees share the guest survey and every other role uses the agent's. The
     * result is null when that survey is absent or its mode is null or NONE.
     */
    public com.lanmezo.universal.internal.model.Survey getSurvey(@NonNull Config config) {
        Session.Role role = config.role();
        return (role == Session.Role.GUEST || role == Session.Role.ATTENDEE)
                ? Survey.with(attributes.guest.survey)
                : Survey.with(attributes.agent.survey);
    }

    /**
     * Only guests are restricted by allowUsbCamera; every other role is allowed.
     */
    public boolean isUsbCameraAllowed(@NonNull Config config) {
        switch (config.role()) {
            case GUEST:
                return attributes.guest.allowUsbCamera;
            case HOST:
            case ATTENDEE:
            default:
                return true;
        }
    }



    @Nullable
    public Recording recording() {
        return attributes.recording;
    }

    public boolean pincodeAutoDelete() {
        return attributes.pincodeDeletedAuto;
    }

    public Guest guest() {
        return attributes.guest;
    }

    public Bar[] bars() {
        return attributes.bars;
    }

    public boolean sslPlugin() {
        return customizations == null ? false : customizations.sslPlugin;
    }

    public String name() {
        return attributes.name;
    }

    /**
     * Narrows the stored Double to a Float, e.g. 0.75 becomes 0.75f; null stays null.
     */
    public Float ocrRatio() {
        return attributes.ocrCollimatorRatio == null ? null : attributes.ocrCollimatorRatio.floatValue();
    }

    public Float ocrSafeArea() {
        return attributes.ocrSafeArea == null ? null : attributes.ocrSafeArea.floatValue();
    }

    /**
     * False when no customizations are present; otherwise the rtccUsapTurnDisabled flag.
     */
    public boolean usapTurn() {
        return customizations == null ? false : customizations.rtccUsapTurnDisabled;
    }

    /**
     * False when no customizations are present; otherwise the rtccLocalUdpDisabled flag.
     */
    public boolean localUdp() {
        return customizations == null ? false : customizations.rtccLocalUdpDisabled;
    }

    @Override
    @NonNull
    public String id() {
        return id;
    }

    @Override
    @NonNull
    public String type() {
        return type;
    }

    /**
     * Picks the settings that apply to the caller's role. Attendee settings come from multiparty
     * and are null when multiparty is absent; unknown roles also give null.
     */
    public User user(@NonNull Config config) {
        switch (config.role()) {
            case GUEST:
                return attributes.guest;
            case ATTENDEE:
                Multiparty multiparty = attributes.multiparty;
                return multiparty != null ? multiparty.attendee : null;
            case HOST:
                return attributes.agent;
            default:
                return null;
        }
    }

    @Nullable
    public CallButton[] buttons(@NonNull Bar.Role role) {
        // The map is created again when it is null, so the lookups below can rely on it.
        if (bars == null) {
            bars = new HashMap<>();
        }
        if (bars.containsKey(role)) {
            return bars.get(role);
        }
        // Copied into an ArrayList because parseBars may return an immutable empty list, and the
        // insert below needs a mutable one.
        List<CallButton> buttons = new ArrayList<>(parseBars(role));
        // Agent chat puts a messages button first on the local bar
        if (role == Bar.Role.LOCAL && attributes.agent.chatAsBoolean) {
            buttons.add(0, CallButton.MESSAGES);
        }
        CallButton[] elements = buttons.toArray(EMPTY_BAR);
        bars.put(role, elements);
        return elements;
    }

    /**
     * CODE is treated like an absent default and yields null, the same as a missing value.
     */
    @Nullable
    public Code.Media defaultMedia() {
        if (attributes.defaultMedia == null) {
            return null;
        }
        switch (attributes.defaultMedia) {
            case CODE:
                return null;
            case SMS:
                return Code.Media.SMS;
            case EMAIL:
                return Code.Media.EMAIL;
            case URL:
                return Code.Media.URL;
        }
        // Reached only if the enum gains a constant not covered by the switch.
        return null;
    }

    public String hash() {
        return attributes.hashValue;
    }

    /**
     * Get calldistribution for further business logic.
     */
    public CallDistribution callDistribution() {
        return attributes.callDistribution;
    }


    /**
     * True if the custom reference is required to make the call
     */
    public boolean isReferenceRequired() {
        return attributes.referenceRequired;
    }

    public SavePicture savePicture() {
        return attributes.savePicture;
    }

    public boolean isMobile() {
        return attributes.mobile;
    }

    /**
     * Guest gps on startup.
     * Null when not set
     */
    @Nullable
    public Boolean guestGpsOnStartup() {
        return attributes.guestGpsOnStartup;
    }

    /**
     * True if the custom reference may be auto-filled
     */
    public boolean isReferenceAutifill() {
        return attributes.referenceAutofill;
    }

    /**
     * Built by from() from the Reference mode or read from "call-distribution".
     */
    public enum CallDistribution {
        @Json(name = "direct")
        DIRECT,
        @Json(name = "code")
        CODE,
        @Json(name = "acd")
        ACD
    }

    public enum VideoProfile {
        @Json(name = "md")
        MD,
        @Json(name = "sd")
        SD
    }

    public enum VideoCapture {
        @Json(name = "front")
        FRONT,
        @Json(name = "rear")
        REAR
    }

    /**
     * Settings shared by guest, attendee and agent. Subclasses decide where chat settings come
     * from.
     */
    public abstract static class User {
        @Json(name = "video-profile")
        @FallbackEnumField("")
        public VideoProfile videoProfile;
        @Json(name = "video-capture")
        @FallbackEnumField("")
        public VideoCapture videoCapture;
        @Json(name = "muted")
        public boolean muted;
        @Json(name = "camera")
        public boolean camera;
        @Json(name = "pointer")
        boolean pointer;
        @Json(name = "survey")
        Survey survey;
        /**
         * Not serialized; set only by from() from the reference's guest consent.
         */
        @Transient
        public Reference.UseCase.Consent consent;

        @Nullable
        public abstract Chat chat();


        public Survey survey() {
            return survey;
        }
    }

    public static class Guest extends User {
        public boolean alwaysVisible;
        @Json(name = "chat")
        Chat chat;
        boolean guestVideoWhileTakePicture;
        /**
         * Defaults to true, so a guest read from JSON is allowed a USB camera unless from() or
         * updateRole sets otherwise.
         */
        @Transient
        boolean allowUsbCamera = true;

        @Override
        @Nullable
        public Chat chat() {
            return chat;
        }
    }

    /**
     * Attendees never have chat settings.
     */
    public static class Attendee extends User {
        @Override
        @Nullable
        public Chat chat() {
            return null;
        }
    }

    /**
     * The agent's chat is given as a boolean flag in JSON. The actual Chat settings are created on
     * demand.
     */
    public static class Agent extends User {
        @Json(name = "pickup-mode")
        PickupMode pickupMode;
        @Json(name = "guest-take-picture-menu")
        boolean guestTakePictureMenu;
        @Json(name = "chat")
        boolean chatAsBoolean;
        @Transient
        @Json(name = "_chat")
        @Nullable
        private Chat chat;

        /**
         * Null while chat is off. Otherwise the first call creates a Chat with quickbar on and a
         * 10 overlay timeout, and later calls return that same object.
         */
        @Override
        @Nullable
        public Chat chat() {
            if (!chatAsBoolean) {
                return null;
            }
            if (chat == null) {
                chat = new Chat();
                chat.quickbar = true;
                chat.messageOverlayTimeout = 10;
            }
            return chat;
        }
    }

    /**
     * Reads "multiparty" given either as an object or as a bare boolean. A boolean is read so that
     * the reader moves past it, and the field becomes null.
     */
    public static final class MultipleFormatsMultipartyAdapter {
        @FromJson
        @MultipartyBoolean
        public Multiparty fromJson(JsonReader reader, JsonAdapter<Multiparty> delegate) throws IOException {
            if (reader.peek() == JsonReader.Token.BOOLEAN) {
                reader.nextBoolean(); //discard it
                return null;
            }
            return delegate.fromJson(reader);
        }

        @ToJson
        public void toJson(JsonWriter writer, @MultipartyBoolean Multiparty obj, JsonAdapter<Multiparty> delegate) throws IOException {
            delegate.toJson(writer, obj);
        }
    }

    /**
     * Multiparty may come as an object or as a boolean
     */
    @JsonQualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MultipartyBoolean {
    }

    public enum ActiveSpeaker {
        @Json(name = "host")
        HOST,
        @Json(name = "guest")
        GUEST
    }

    public enum PickupMode {
        @Json(name = "auto")
        AUTO,
        @Json(name = "confirm")
        CONFIRM
    }

    public enum DefaultMedia {
        @Json(name = "code")
        CODE,
        @Json(name = "sms")
        SMS,
        @Json(name = "email")
        EMAIL,
        @Json(name = "url")
        URL
    }

    public enum DefaultMode {
        @Json(name = "code")
        CODE,
        @Json(name = "appointment")
        APPOINTMENT
    }

    /**
     * Mirror of the JSON "attributes" object. Getters on Usecase read these fields, and from()
     * fills only part of them, leaving the rest at Java defaults.
     */
    public static class Attributes {
        @Json(name = "save-picture")
        SavePicture savePicture;
        @Json(name = "guest-gps-on-startup")
        Boolean guestGpsOnStartup;
        @Json(name = "call-distribution")
        CallDistribution callDistribution;
        @Json(name = "agent")
        Agent agent;
        @Json(name = "guest")
        Guest guest;
        /**
         * Read and written through MultipleFormatsMultipartyAdapter because of the qualifier.
         */
        @Json(name = "multiparty")
        @MultipartyBoolean
        Multiparty multiparty;
        @Nullable
        @Json(name = "ocr-collimator-ratio")
        Double ocrCollimatorRatio;
        @Nullable
        @Json(name = "ocr-safe-area")
        Double ocrSafeArea;
        @Json(name = "name")
        String name;
        @Json(name = "bars")
        Bar[] bars;
        @Json(name = "media-default")
        DefaultMedia defaultMedia;
        @Json(name = "mode-default")
        DefaultMode defaultMode;
        @Json(name = "is-default")
        boolean isDefault;
        @Json(name = "pincode-deleted-auto")
        boolean pincodeDeletedAuto;
        @Json(name = "active-speaker")
        @FallbackEnumField("")
        ActiveSpeaker activeSpeaker;
        @Json(name = "recording")
        Recording recording;
        @Json(name = "sms-country-default")
        String smsCountryDefault;
        @Json(name = "send-sms")
        boolean sendSms;
        @Json(name = "send-pincode")
        boolean sendPincode;
        @Json(name = "send-email")
        boolean sendEmail;
        @Json(name = "mobile")
        boolean mobile;
        @Json(name = "show-url")
        boolean showUrl;
        @Json(name = "reference-required")
        boolean referenceRequired;
        @Json(name = "hash-value")
        String hashValue;
        @Json(name = "reference-autofill")
        boolean referenceAutofill;
        @Json(name = "appointment")
        boolean appointment;
    }

    public static class Chat {
        @Json(name = "quickbar")
        boolean quickbar;
        @Json(name = "message-overlay-timeout")
        int messageOverlayTimeout;

        public int messageOverlayTimeout() {
            return messageOverlayTimeout;
        }

        public boolean quickbar() {
            return quickbar;
        }
    }

    public static class Multiparty {
        @Json(name = "attendee")
        Attendee attendee;
    }

    /**
     * A call bar for one role with its buttons; a button's order comes from its position, not from
     * its array index.
     */
    public static class Bar {
        @Json(name = "role")
        public Role role;
        @Json(name = "buttons")
        public Button[] buttons;
        @Json(name = "always-visible")
        public Boolean alwaysvisible;

        public enum Role {
            @Json(name = "guest")
            GUEST,
            @Json(name = "mobile")
            MOBILE,
            @Json(name = "local")
            LOCAL,
            @Json(name = "remote")
            REMOTE,
            @Json(name = "attendee")
            ATTENDEE
        }

        /**
         * Button identified by a role string that CallButton.parse maps, ordered by ascending
         * position.
         */
        public static class Button implements Comparable<Button> {
            @Json(name = "position")
            @FallbackOnNull
            public final int position;
            @Json(name = "role")
            public final String role;
            /**
             * Position 0 sorts before the 1-based positions that createBar assigns.
             */
            public Button(String role) {
                this.role = role;
                this.position = 0;
            }
            public Button(String role, int position) {
                this.role = role;
                this.position = position;
            }
            @Override
            public int compareTo(@NonNull Button o) {
                return Button.intCompare(position, o.position);
            }
            /**
             * Three-way integer comparison, e.g. (1, 3) gives -1, (3, 3) gives 0 and (4, 3) gives
             * 1. It avoids the overflow that subtraction could cause.
             */
            private static int intCompare(int x, int y) {
                return (x < y)
                        ? -1
                        : x == y
                        ? 0
                        : 1;
            }
        }
    }

    /**
     * Recording settings read from JSON. The private constructor is not used by this class itself.
     */
    public static class Recording {
        @Json(name = "name")
        final String name;
        @Json(name = "autostart")
        final boolean autoStart;
        @Json(name = "media")
        final Media media;

        private Recording(String name, boolean autoStart, Media media) {
            this.name = name;
            this.autoStart = autoStart;
            this.media = media;
        }

        public boolean autoStart() {
            return autoStart;
        }

        public Media media() {
            return media;
        }

        public enum Media {
            @Json(name = "audio_only")
            AUDIO,
            @Json(name = "audio_video")
            AUDIO_AND_VIDEO
        }
    }

    /**
     * How pictures are saved: where, under which name, in which format and in which mode.
     */
    public static class SavePicture {
        @Json(name = "media")
        public Media media;
        @Json(name = "name")
        public String name;
        @FallbackEnumField("")
        @Json(name = "type")
        @Nullable
        public Type type;
        @Json(name = "mode")
        public Mode mode;

        public Media media() {
            return media;
        }

        @Nullable
        public Type type() {
            return type;
        }

        public enum Media {
            @Json(name = "cloud")
            CLOUD,
            @Json(name = "local")
            LOCAL
        }

        public enum Type {
            @Json(name = "png")
            PNG,
            @Json(name = "jpg")
            JPG
        }

        public enum Mode {
            @Json(name = "auto")
            AUTO,
            @Json(name = "preview")
            PREVIEW
        }
    }

    /**
     * Survey settings in the JSON shape. with() converts them into the internal Survey model.
     */
    public static class Survey {
        @Json(name = "popup-label")
        String title;
        @Json(name = "button-label")
        String button;
        @Json(name = "url")
        String url;
        @FallbackEnumField("NONE")
        @Json(name = "mode")
        Mode mode;

        /**
         * Converts a Reference survey: immediate gives AUTO and anything else MANUAL, and the raw
         * value becomes the url. Null input gives null.
         */
        @Deprecated
        @Nullable
        public static Survey backport(@Nullable Reference.UseCase.Survey survey) {
            if (survey == null) {
                return null;
            }
            Survey backport = new Survey();
            backport.mode = survey.immediate
                    ? Mode.AUTO
                    : Mode.MANUAL;
            backport.button = survey.button;
            backport.title = survey.title;
            backport.url = survey.raw;
            return backport;
        }

        /**
         * MANUAL builds a survey with title, button label and url, AUTO builds one from the url
         * only, and NONE or a null mode gives null.
         */
        @Nullable
        public static com.lanmezo.universal.internal.model.Survey with(Survey survey) {
            if (survey == null) {
                return null;
            }
            Mode mode = survey.mode();
            if (mode == null) {
                return null;
            }
            switch (mode) {
                case MANUAL:
                    return new com.lanmezo.universal.internal.model.Survey(
                            survey.title(),
                            survey.button(),
                            survey.url()
                    );
                case AUTO:
                    return new com.lanmezo.universal.internal.model.Survey(survey.url());
                default:
                    return null;
            }
        }

        public String button() {
            return button;
        }

        public Mode mode() {
            return mode;
        }

        public String title() {
            return title;
        }

        public String url() {
            return url;
        }

        public enum Mode {
            @Json(name = "manual")
            MANUAL,
            @Json(name = "auto")
            AUTO,
            @Json(name = "none")
            NONE
        }
    }

}
