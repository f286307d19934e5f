/*
 * Maps each data-channel command to its wire name and, for commands that carry arguments, a format
 * pattern, and converts between these constants and raw bytes in both directions. To send, the
 * overloads either transmit the bare name or format the arguments with the constant's pattern,
 * then pass the bytes to a DataChannelModule (Rtcc.instance().dataChannel() by default) through
 * safeSend; nothing is sent while IgnoreAndFilterInBandDataChannel reports true. To parse, valueOf
 * and outOfBandValueOf check a leading prefix, scan values() in declaration order, return the
 * first constant whose name the bytes match, and store any trailing argument text in a
 * caller-supplied Wrapper.
 */
package com.lanmezo.common;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.Locale;

import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Rtcc;

import unnamed.ComposeHelpers;

@Keep
public enum DataChannelAction {
    POINTER("RTCCPTR", "%04X%04X"),
    DRAW("RTCCDRAW", "%04X%04X"),
    DROP("RTCCDROP", "%04X%04X"),
    /**
     * POINTER2, DRAW2 and DROP2 reuse the names of POINTER, DRAW and DROP, which take parameters
     * and are declared earlier. The parsers therefore return the earlier constant for either
     * payload format, and the 2 variants differ only when sending.
     */
    POINTER2("RTCCPTR", "%04X%04X|%02X|%02X"),
    DRAW2("RTCCDRAW", "%04X%04X|%02X|%02X"),
    DROP2("RTCCDROP", "%04X%04X|%02X|%02X"),
    /**
     * A parameterless constant is matched only when the input is exactly its name, so RTCCERASE
     * followed by any trailing byte does not match ERASE.
     */
    ERASE("RTCCERASE"),
    TORCH_AVAILABLE("RTCCTORCHAVAILABLE"),
    TORCH_UNAVAILABLE("RTCCTORCHUNAVAILABLE"),
    START_LIGHT("RTCCSTARTLIGHT"),
    STARTED_LIGHT("RTCCSTARTEDLIGHT"),
    STOP_LIGHT("RTCCSTOPLIGHT"),
    STOPPED_LIGHT("RTCCSTOPPEDLIGHT"),
    START_MUTE("RTCCSTARTMUTE"),
    STARTED_MUTE("RTCCSTARTEDMUTE"),
    STOP_MUTE("RTCCSTOPMUTE", "%s"),
    STOPPED_MUTE("RTCCSTOPPEDMUTE"),
    CHANGED_SOUND_TO_SPEAKER("RTCCLOUDSPEAKER"),
    CHANGED_SOUND_TO_HEADSET("RTCCEARSPEAKER"),
    START_HOLD("RTCCSTARTHOLD"),
    STARTED_HOLD("RTCCSTARTEDHOLD"),
    STOP_HOLD("RTCCSTOPHOLD"),
    STOPPED_HOLD("RTCCSTOPPEDHOLD"),
    START_CAMERA("RTCCSTARTCAMERA"),
    STARTED_CAMERA("RTCCSTARTEDCAMERA"),
    STOP_CAMERA("RTCCSTOPCAMERA"),
    STOPPED_CAMERA("RTCCSTOPPEDCAMERA"),
    SET_CAMERA_FRONT("RTCCSETCAMERAFRONT"),
    SETTED_CAMERA_FRONT("RTCCSETTEDCAMERAFRONT"),
    SET_CAMERA_REAR("RTCCSETCAMERAREAR"),
    SETTED_CAMERA_REAR("RTCCSETTEDCAMERAREAR"),
    ZOOM_CAMERA("RTCCZOOMCAMERA", "%04X"),
    ZOOMED_CAMERA("RTCCZOOMEDCAMERA", "%04X"),
    FOCUS("RTCCFOCUS"),
    REQUEST_GEOLOCATION("RTCC_REQUEST_GEOLOCATION", "%s"),
    GEOLOCATION_RESPONSE("RTCC_RESPONSE_GEOLOCATION", "%s"),
    STOP_LOCATION("RTCCSTOPLOCATION"),
    START_SCREENCAST("RTCCSTARTSCREENCAST"),
    SCREENCAST_ENTER("RTCCSCREENCAST0"),
    SCREENCAST_ACCEPT("RTCCSCREENCAST2"),
    SCREENCAST_DENY("RTCCSCREENCAST1"),
    STARTED_SCREENCAST("RTCCSTARTEDSCREENCAST"),
    STOP_SCREENCAST("RTCCSTOPSCREENCAST"),
    STOPPED_SCREENCAST("RTCCSTOPPEDSCREENCAST"),
    START_SNAPSHOT("RTCCSTARTSNAPSHOT"),
    STARTED_SNAPSHOT("RTCCSTARTEDSNAPSHOT"),
    SNAPSHOT("RTCCSNAPSHOT"),
    STOP_SNAPSHOT("RTCCSTOPSNAPSHOT"),
    STOPPED_SNAPSHOT("RTCCSTOPPEDSNAPSHOT"),
    START_COLLIMATOR("RTCCSTARTCOLLIMATOR"),
    STARTED_COLLIMATOR("RTCCSTARTEDCOLLIMATOR"),
    STOP_COLLIMATOR("RTCCSTOPCOLLIMATOR"),
    STOPPED_COLLIMATOR("RTCCSTOPPEDCOLLIMATOR"),
    OCR_SUCCESS("RTCCOCRSUCCESS"),
    OCR_ERROR("RTCCOCRERROR"),
    OCR("RTCCOCR", "%s"),
    GET_IP_ADDRESS("RTCCGETIP"),
    IP_ADDRESS("RTCCIP", "%s"),
    GET_PROPERTIES("RTCCGETPROPERTIES"),
    PROPERTIES("RTCCPROPERTIES", "%s"),
    GET_STATE("RTCCGETSTATE"),
    STATE("RTCCSTATE", "%s"),
    GET_DEVICE_STATUS("RTCCGETSTATUS"),
    DEVICE_STATUS("RTCCSTATUS", "%s"),
    START_PICTURE("RTCCSTARTPICTURE"),
    STARTED_PICTURE("RTCCSTARTEDPICTURE"),
    SELECT_MEDIA("RTCCSELECTMEDIA"),
    SELECTING_MEDIA("RTCCSELECTINGMEDIA"),
    CANCELLED_MEDIA("RTCCCANCELLEDMEDIA"),
    SELECT_PHOTO("RTCCSELECTPHOTO"),
    SELECTING_PHOTO("RTCCSELECTINGPHOTO"),
    SELECTED_PHOTO("RTCCSELECTEDPHOTO"),
    CANCELLED_PHOTO("RTCCCANCELLEDPHOTO"),
    SELECT_PICTURE("RTCCSELECTPICTURE"),
    SELECTING_PICTURE("RTCCSELECTINGPICTURE"),
    SELECTED_PICTURE("RTCCSELECTEDPICTURE"),
    CANCELLED_PICTURE("RTCCCANCELLEDPICTURE"),
    STOP_PICTURE("RTCCSTOPPICTURE"),
    STOPPED_PICTURE("RTCCSTOPPEDPICTURE"),
    SELECT_VIDEO("RTCCSELECTVIDEO"),
    SELECTING_VIDEO("RTCCSELECTINGVIDEO"),
    SELECTED_VIDEO("RTCCSELECTEDVIDEO"),
    CANCELLED_VIDEO("RTCCCANCELLEDVIDEO"),
    SEEK_PLAYER("RTCCSEEKPLAYER", "%d"),
    STARTED_PLAYER("RTCCSTARTEDPLAYER"),
    STOP_PLAYER("RTCCSTOPPLAYER"),
    STOPPED_PLAYER("RTCCSTOPPEDPLAYER"),
    RESUME_PLAYER("RTCCRESUMEPLAYER"),
    RESUMED_PLAYER("RTCCRESUMEDPLAYER"),
    PAUSE_PLAYER("RTCCPAUSEPLAYER"),
    PAUSED_PLAYER("RTCCPAUSEDPLAYER"),
    START_SHARE("RTCCSTARTSHARE", "%s"),
    STARTED_SHARE("RTCCSTARTEDSHARE"),
    STOP_SHARE("RTCCSTOPSHARE"),
    STOPPED_SHARE("RTCCSTOPPEDSHARE"),
    PROPOSITION("RTCCPROPOSITION", "%s"),
    MESSAGING("RTCCMSGCHAT", "%s"),
    USB_CAMERA_ENABLE("RTCCUSBCAMERAENABLE"),
    USB_CAMERA_ENABLED("RTCCUSBCAMERAENABLED"),
    USB_CAMERA_DISABLE("RTCCUSBCAMERADISABLE"),
    USB_CAMERA_DISABLED("RTCCUSBCAMERADISABLED"),
    AR_START_IGNORED("RTCC_AR_START_IGNORED", "%s"),
    AR_STARTED("RTCC_AR_STARTED"),
    AR_START("RTCC_AR_START", "%s"),
    AR_STOP("RTCC_AR_STOP"),
    AR_STOPPED("RTCC_AR_STOPPED"),
    AR_POPUP("RTCC_AR_POPUP", "%s"),
    AR_TRACKING("RTCC_AR_TRACKING", "%s"),
    AR_ANCHORS("RTCC_AR_ANCHORS", "%s"),
    AR_UNDO("RTCC_AR_UNDO"),
    AR_RESET("RTCC_AR_RESET"),
    AR_SAVE("RTCC_AR_SAVE"),
    AR_SAVED("RTCC_AR_SAVED", "%s"),
    LIVE_QR_START("RTCC_LIVE_QR_START"),
    LIVE_QR_STARTED("RTCC_LIVE_QR_STARTED"),
    LIVE_QR_DETECTED("RTCC_LIVE_QR_DETECTED", "%s"),
    LIVE_QR_STOP("RTCC_LIVE_QR_STOP"),
    LIVE_QR_STOPPED("RTCC_LIVE_QR_STOPPED"),
    CAPABILITIES_REQUEST("RTCC_CAPABILITIES_REQUEST", "%s"),
    CAPABILITIES_RESPONSE("RTCC_CAPABILITIES_RESPONSE", "%s"),
    CAPABILITIES_UPDATE("RTCC_CAPABILITIES_UPDATE", "%s"),
    CAPABILITIES_CANCEL("RTCC_CAPABILITIES_CANCEL", "%s"),
    SWITCH_REQUEST("RTCC_SWITCH_REQUEST", "%s"),
    SWITCH_ACCEPT("RTCC_SWITCH_ACCEPT", "%s"),
    SWITCH_DECLINE("RTCC_SWITCH_DECLINE", "%s"),
    SWITCH_CANCEL("RTCC_SWITCH_CANCEL", "%s"),
    SWITCH_ACK("RTCC_SWITCHED", "%s"),
    SDF_OPEN("RTCCOPENSDF", "%s"),
    SDF_OPENED("RTCCFLOWREADY"),

    SDF_OPEN_ERROR("RTCCFLOWERROR", "%s"),
    SDF_CLOSE("RTCCCLOSESDF"),
    SDF_CLOSED("RTCCCLOSEDSDF"),
    RTCC_REQUEST_TRANSLATE_REMOTE("RTCC_REQUEST_TRANSLATE_REMOTE", "%s"),
    RTCC_RESPONSE_TRANSLATION("RTCC_RESPONSE_TRANSLATION", "%s"),
    ANNOTATION_REQUEST("RTCC_ANNOTATION_REQUEST", "%s"),
    VIDEO_ANNOTATION("@", "%s");

    /**
     * These are the prefixes valueOf accepts, tried in this order; findPrefix returns the first
     * one the input starts with.
     */
    private final static LinkedList<byte[]> prefixes = new LinkedList<>();
    private final static byte[] RTCC_PREFIX;

    static {
        prefixes.add("RTCC".getBytes());
        prefixes.add("@".getBytes());
        // RTCC_PREFIX is the only prefix outOfBandValueOf accepts.
        RTCC_PREFIX = "RTCC".getBytes();
    }

    /**
     * Null marks a constant without arguments; otherwise it holds the format string that the
     * Object... send overloads pass to String.format.
     */
    private final String parameter;
    /**
     * The command name, encoded with the platform default charset. The parsers compare input
     * against it, and the argument-less send overloads transmit it as is.
     */
    private final byte[] baseBytes;

    DataChannelAction(String base) {
        this.baseBytes = base.getBytes();
        this.parameter = null;
    }

    DataChannelAction(String base, String parameter) {
        this.baseBytes = base.getBytes();
        this.parameter = ComposeHelpers.concatStrings(base, parameter);
    }

    private static boolean checkPrefix(byte[] bytes, byte[] prefix) {
        // The input must be strictly longer than the prefix, so a message that is only RTCC or
        // only @ has no prefix and valueOf returns null.
        if (bytes.length <= prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (prefix[i] != bytes[i]) return false;
        }
        return true;
    }

    /**
     * Returns the first prefix, in list order, that the input starts with, or null when there is
     * none.
     */
    private static byte[] findPrefix(byte[] bytes) {
        for (byte[] prefix : prefixes) {
            if (checkPrefix(bytes, prefix)) {
                return prefix;
            }
        }
        return null;
    }

    @Nullable
    public static DataChannelAction outOfBandValueOf(@Nullable byte[] bytes,
                                                     @NonNull Wrapper wrapper) {
        // Accepts only RTCC-prefixed input longer than four bytes. @-prefixed input, which valueOf
        // accepts, yields null here.
        if (bytes == null || bytes.length <= RTCC_PREFIX.length) return null;
        for (int i = 0; i < RTCC_PREFIX.length; i++) if (RTCC_PREFIX[i] != bytes[i]) return null;
        int prefixLen = RTCC_PREFIX.length;
        for (DataChannelAction value : DataChannelAction.values()) {
            boolean noParameter = value.parameter == null;
            // A parameterless constant is a candidate only when the input length equals its name
            // length; a constant with parameters matches any input that starts with its name. For
            // example, RTCCZOOMCAMERA0010 (18 bytes) matches ZOOM_CAMERA, whose name is 14 bytes,
            // and extra becomes the remaining 4 bytes, 0010.
            if (!noParameter || bytes.length == value.baseBytes.length) {
                if (startWith(bytes, value.baseBytes, prefixLen)) {
                    // On every match extra is overwritten, with null for a parameterless constant
                    // and with the bytes after the name otherwise. When the method returns null
                    // before the loop, the wrapper keeps whatever it held.
                    wrapper.extra = noParameter ? null : new String(bytes, value.baseBytes.length, bytes.length - value.baseBytes.length);
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Any exception from sendInBand is printed and turned into false, so callers get a failure
     * flag instead of a throw. Formatting errors in the Object... overloads happen before this
     * call and still propagate.
     */
    private static boolean safeSend(@NonNull DataChannelModule dataChannelModule, @NonNull byte[] bytes) {
        try {
            return dataChannelModule.sendInBand(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares only from offset up to the prefix length, because callers have already matched the
     * first offset bytes against the shared prefix. A source shorter than the prefix never
     * matches.
     */
    private static boolean startWith(byte[] source, byte[] prefix, int offset) {
        if (source == null || prefix == null) return false;
        if (source.length < prefix.length) return false;
        for (int i = offset; i < prefix.length; i++) {
            if (source[i] != prefix[i]) return false;
        }
        return true;
    }

    @Nullable
    public static DataChannelAction valueOf(@Nullable byte[] bytes,
                                            @NonNull Wrapper wrapper) {
        if (bytes == null) return null;
        // Picks RTCC or @, whichever the input starts with first; that prefix's length becomes the
        // offset for startWith.
        byte[] prefix = findPrefix(bytes);
        if (prefix == null) return null;
        int prefixLen = prefix.length;
        for (DataChannelAction value : DataChannelAction.values()) {
            boolean noParameter = value.parameter == null;
            if (!noParameter || bytes.length == value.baseBytes.length) {
                if (startWith(bytes, value.baseBytes, prefixLen)) {
                    wrapper.extra = noParameter ? null : new String(bytes, value.baseBytes.length, bytes.length - value.baseBytes.length);
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Sends only the command name, even for a constant with parameters, and returns false without
     * sending while IgnoreAndFilterInBandDataChannel reports true.
     */
    public boolean send() {
        if (IgnoreAndFilterInBandDataChannel.INSTANCE.getValue()) return false;
        return safeSend(Rtcc.instance().dataChannel(), baseBytes);
    }

    /**
     * Same as send(), but on the given module; a null module gives false.
     */
    public boolean send(@Nullable DataChannelModule dataChannelModule) {
        if (IgnoreAndFilterInBandDataChannel.INSTANCE.getValue()) return false;
        return dataChannelModule != null && safeSend(dataChannelModule, baseBytes);
    }

    /**
     * Java picks the exact match, so a call with no arguments goes to send() and not here. The
     * pattern is applied with Locale.US so the digits do not depend on the device locale; for
     * example, %04X renders 16 as 0010.
     */
    public boolean send(Object... parameter) {
        boolean bypassFilter;
        switch (name()) {
            // These actions are sent even while in-band filtering is active.
            case "CAPABILITIES_RESPONSE":
            case "CAPABILITIES_UPDATE":
            case "SWITCH_ACCEPT":
            case "SWITCH_DECLINE":
            case "MESSAGING":
                bypassFilter = true;
                break;
            default:
                bypassFilter = false;
        }

        // While filtering is on, only the five actions listed above are still sent.
        if (IgnoreAndFilterInBandDataChannel.INSTANCE.getValue() && !bypassFilter) {
            return false;
        }

        byte[] bytes = String.format(Locale.US, this.parameter, parameter).getBytes();
        return safeSend(Rtcc.instance().dataChannel(), bytes);
    }

    /**
     * Unlike send(Object...), this overload has no bypass list, so every action is dropped while
     * filtering is on. Formatting runs before the null check on the module, so format errors
     * surface even when the module is null.
     */
    public boolean send(@Nullable DataChannelModule dataChannelModule, Object... parameters) {
        if (IgnoreAndFilterInBandDataChannel.INSTANCE.getValue()) return false;
        byte[] bytes = String.format(Locale.US, parameter, parameters).getBytes();
        return dataChannelModule != null && safeSend(dataChannelModule, bytes);
    }

    public String getBase() {
        // Decodes the stored name with the default charset and leaves out any format pattern; for
        // ZOOM_CAMERA this gives RTCCZOOMCAMERA.
        return new String(baseBytes);
    }

    /**
     * Out-parameter for the parsers: after a match, extra holds the text that follows the command
     * name, or null for a parameterless constant.
     */
    public static final class Wrapper {
        public String extra;
    }
}
