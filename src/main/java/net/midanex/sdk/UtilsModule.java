/*
 * Forwards engine tuning calls (audio and video encoding parameters, a dead party timeout) and a
 * cloud connection check to native code, logging each call at debug level first. The Native
 * interface sits between them: its JNI instance unpacks the parameter objects into primitive
 * arguments for the static Jni methods.
 */
package net.midanex.sdk;

import androidx.annotation.MainThread;

import net.midanex.sdk.util.EncodingParameters;
import net.midanex.sdk.util.OldLogger;

public class UtilsModule {
	private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

	private final Native nativeInterface;

	public UtilsModule(final Native nativeInterface) {
		this.nativeInterface = nativeInterface;
	}

	/**
	 * The boolean result of the native call is not passed back to the caller.
	 */
	@MainThread
	public void setEncodingParameters(EncodingParameters.Audio audioParams) {
		log.d("setEncodingParameters(%s)", audioParams);
		nativeInterface.setEncodingParameters(audioParams);
	}

	@MainThread
	public void setEncodingParameters(EncodingParameters.Video videoParams) {
		log.d("setEncodingParameters(%s)", videoParams);
		nativeInterface.setEncodingParameters(videoParams);
	}

	@MainThread
	public void setDeadPartyTimeout(final int timeout) {
		log.d("setDeadPartyTimeout(timeout=%d)", timeout);
		nativeInterface.setDeadPartyTimeout(timeout);
	}

	@MainThread
	public int checkCloudConnection() {
		log.d("checkCloudConnection()");
		// The native int result is returned unchanged.
		return nativeInterface.checkCloudConnection();
	}

	public interface Native {
		Native JNI = new Native() {

			@Override
			public boolean setEncodingParameters(EncodingParameters.Audio audioParams) {
				return Jni.nSetAudioEncodingParameters(
						audioParams.opusComplexity(),
						audioParams.opusBitrate());
			}

			@Override
			public boolean setEncodingParameters(EncodingParameters.Video videoParams) {
				// Video settings become three primitives, with noise sensitivity passed as 1 for
				// true and 0 for false.
				return Jni.nSetVideoEncodingParameters(
						videoParams.vp8CpuUsage(),
						videoParams.threads(),
						videoParams.noiseSensitivity() ? 1 : 0);
			}

			@Override
			public int checkCloudConnection() {
				return Jni.nCheckCloudConnection();
			}

			@Override
			public boolean setDeadPartyTimeout(int timeout) {
				return Jni.nSetDeadPartyTimeout(timeout);
			}
		};

		boolean setEncodingParameters(EncodingParameters.Audio audioParams);
		boolean setEncodingParameters(EncodingParameters.Video videoParams);
		int checkCloudConnection();
		boolean setDeadPartyTimeout(final int timeout);
	}

}
