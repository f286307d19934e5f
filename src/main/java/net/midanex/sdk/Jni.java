package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * Static bridge to the native library; every method is a JNI entry point, so renaming, moving this
 * class or changing a signature breaks the native binding.
 */
public class Jni {

    /**
     *	ACD operations
     */
    public static native boolean
    nAcdCancel();

    /**
     * Both arguments are passed as long; callers with int mask or value arguments widen them
     * implicitly.
     */
    public static native boolean
   nAcdRequest(long mask, long value);


    /**
     *	Dead Party Timeout operations
     */
    public static native boolean nSetDeadPartyTimeout(int seconds);

    /**
     *	DC operations
     */
    public static native void
    nDCShareSendStop( int channel);

    public static native void
    nDCShareDecoderStop();

    /**
     * The frame arrives as a raw byte array with width, height, format and stride passed
     * separately, so stride must describe the row length of this buffer rather than the image
     * width.
     */
    public static native boolean
    nDCShareSend(@NonNull byte[] rgba, int width, int height, int stride, int format, int channel);

    /**
     * The buffer length is passed explicitly, so only the first length bytes are meant
     * to be read even if the array is larger.
     */
    public static native boolean
    nDCThumbnailSend(@NonNull byte[] jpeg, int length, int fileNameHash, String callId);

    public static native boolean
    nDataChannelSendInBand(@NonNull byte[] data);

    public static native boolean
    nDataChannelSendOutOfBand(@NonNull byte[] payload, long messageId, @NonNull String uid);

    /**
     * Varargs lets one payload go to several recipients in a single native call instead of one
     * call per uid.
     */
    public static native boolean
    nDataChannelSendOutOfBandMulti(@NonNull byte[] payload, long messageId, @NonNull String... uids);

    /**
     * Here messageId is an int, unlike the long messageId used by the send methods.
     */
    public static native boolean
    nDataChannelAck(@NonNull String uid, int messageId, int flag);

    /**
     *	Video operations
    */
    public static native void
	nPassiveStreamsOnly(boolean yes);

    /**
     * The Bitmap, byte[] and ByteBuffer variants share the trailing format argument, so keep it
     * last across all three.
     */
    public static native boolean
    nSendVideoBitmap(@NonNull Bitmap bitmap, int x, int y, int format);

    /**
     * width, height and stride are passed beside the array, so the valid region is described by the
     * caller rather than by the array size.
     */
    public static native boolean
    nSendVideoByteArray(@NonNull byte[] data, int width, int height, int stride, int orientation, int format);

    /**
     * A ByteBuffer passed across JNI is read through the buffer object, so its contents must stay
     * valid until this call returns.
     */
    public static native boolean
    nSendVideoByteBuffer(@NonNull ByteBuffer data, int width, int height, int stride, int orientation, int format);

    /**
     *	Share operations
     */
    public static native boolean
    nSendShareBitmap(@NonNull Bitmap bitmap, int x, int y, int format);

    public static native boolean
    nSendShareByteArray(@NonNull byte[] data, int width, int height, int stride, int orientation, int format);

    public static native boolean
    nSendShareByteBuffer(@NonNull ByteBuffer data, int width, int height, int stride, int orientation, int format);

   /**
     *	Video frame callback operations
     */
    public static native Frame
    nCallGetVideoFrame(@NonNull FrameCache cache);


    /**
     * Takes the same FrameCache as nCallGetVideoFrame and returns a Frame in the same way.
     */
    public static native Frame
    nCallGetProgressivexFrame(@NonNull FrameCache cache);

    /**
     *	Share frame callback operations
     */
    public static native Frame
    nCallGetShareFrame(@NonNull FrameCache cache);

    /**
     *	Video Rendering options
     */
    public static native void
    nSetMirrorMode(boolean mode);

    /**
     *	Video Encoding options
     */
    public static native boolean
    nSetEncodingParameters(int bitrateBps, int w, int h, int fps, int gop, int use_mozilla);

    /**
     * Takes VP8 encoder settings, not the size and bitrate of nSetEncodingParameters.
     */
    public static native boolean
    nSetVideoEncodingParameters(int vp8CpuUsage, int threads, int noiseSensitivity);

    /**
     *	Audio Encoding options
     */
    public static native boolean
    nSetAudioEncodingParameters(int opusComplexity, int opusBitrate);

    /**
     *	Meeting Point operations
     */
    public static native void
    nControlMeetingPoint(String mpid, int control, String value);

    /**
     * The reply is not returned; this call has a void result.
     */
    public static native void
    nGetMeetingPoint(String meetingPointID);

    /**
     *	Call lifecycle
     */
    public static native boolean
    nCreateCall(@NonNull String calleeUid);

    public static native boolean
    nCreateCallAttendee(@NonNull String accessCode);

    public static native boolean
    nCreateCallExternal(@NonNull String calleeUid);

    public static native boolean
    nCreateCallHost(@NonNull String accessKey);

    public static native boolean
    nCreateCallMirroring();

    public static native boolean
    nCreateCallSixDigits(@NonNull String calleeUid);

    /**
     * control and callId are raw integers with no Java-side checking.
     */
    public static native void
    nSendCallControl(int control, int callId);

    /**
     *	Device Media controls
     */
    public static native void
    nStartAudio(int frequencyHz, int frameLengthMs, int recordDeviceId, int playDeviceId, boolean echoCancellation, boolean instantApp);

    /**
     * Takes no arguments, unlike nStartAudio.
     */
    public static native void
    nStopAudio();

    public static native void
    nMutePlaying(boolean mute);

    public static native void
    nMuteRecording(boolean mute);

    public static native void
    nSetVersionOverride(String version, String major, String minor);

    public static native void
    nSetUrlReferer(String referer);

    /**
     *	Recording
     */
    public static native void
    nStartRecording(@NonNull String prefix, int mode);


    /**
     *	Translation
     */
    public static native boolean
    nStartTranslation();

    public static native boolean
    nStopTranslation();

    /**
     *	JWT
     */
    public static native int
    nRegisterJWT(String jwtToken);

    /**
     *	Tests
     */
    public static native void
    nRegisterForTests();

    /**
     *	Connect/Disconnect
     */
    public static native int
    nCheckCloudConnection();

    /**
     * Argument order must match the native signature exactly; many adjacent String and boolean
     * parameters make silent swaps easy.
     */
    public static native void
    nConnect(Rtcc rtcc, int envid, int major, int minor, boolean usapTurnDisabled,
             boolean localUdpDisabled, boolean attendeeSslPlugin, boolean advancedAnnotations,
             String liveTranslationLanguage, String sdkVersion, String hardware,
             String appVersion, String packageName, String hap, @NonNull String networkType, String networkCarrier, String jwt, int deviceType);

    /**
     * The meeting variant takes a smaller set of connection arguments with a different order than
     * nConnect.
     */
    public static native void
    nConnectMeeting(Rtcc rtcc, String userName, String password, String meetingpointId, int deviceType, int meetingpointRole, String host, int port, boolean secure);

    public static native void
    nDisconnect();

    /**
     * A separate entry point from nDisconnect and nDisconnectEnd.
     */
    public static native void
    nBrutalDisconnect();

    public static native void
    nDisconnectEnd();

    /**
     *	Presence
     */
    public static native boolean
    nPresenceSet(int presence);

    /**
     * Varargs so several uids can be queried in one native call.
     */
    public static native boolean
    nPresenceGet(@NonNull String... uids);

    public static native boolean
    nPresenceGetRoster();

    /**
     *	Roster
     */
    public static native boolean
    nRosterAdd(@NonNull String... uids);

    public static native boolean
    nRosterRemove(@NonNull String... uids);

    public static native boolean
    nRosterClear();

    /**
     *	Info methods
     */
    public static native String
    nGetSid();

    public static native String
    nGetUid();

    public static native long
    nGetNetworkLatency();

    public static native String
    nGetRealtimePlatformName();

    /**
     * Returns an object built on the native side.
     */
    public static native Call.QualityIndicator
    nGetCallQualityIndicator();

    /**
     *	Logging
     */
    public static native void
    nSetLoggerLevel(int loggerLevelCode);

    public static native void
    nSendParticipantControl(int control, int participantId);

    public static native void
    nSendConfControl(int controlAction);

    public static native void
    nSetNetworkInfo(@NonNull String freezeInfo, @NonNull String containerInfo);

    public static native void
    nSetDisplayName(String newDisplayName);

    public static native void
    nBuildStartupLog();

    public static native void
    nLogHapEventBegin();

    public static native void
    nLogHapEventError(String json);

    /**
     * The returned buffer is produced natively; read it before the next native call in case the
     * memory is reused.
     */
    public static native ByteBuffer
    nDumpAnalyticsChunk();

    public static native ByteBuffer
    nDumpStats();

    public static native boolean
    nSendDCMessageMPI(@NonNull String mpid, long messageId, @NonNull byte[] message);

    public static native ByteBuffer
    nEncrypt(String data);

    /**
     * Acts on the passed bitmap and reports success as a boolean.
     */
    public static native boolean
    nConvertBGR2RGB(@NonNull Bitmap bitmap);

}
