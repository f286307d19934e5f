/*
 * Describes a signed-in user of three kinds (a token, a uid plus suffix, or a pin plus suffix),
 * each built through a fluent builder that the static with() validates and copies into a new
 * instance. Each user keeps its settings, a registration status and an optional bound Rtcc. onBind
 * and onUnbind set and clear that link. handleRegistration turns native status codes into a Status
 * and posts them on the Rtcc bus, and display name changes reach native code only while the Rtcc
 * is connected. Session and uid values are not stored here but read through the Native interface
 * on each call.
 */
package net.midanex.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.Random;

import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

public abstract class User {
	public static final OldLogger log = OldLogger.get(OldLogger.Internal.USER);
	private boolean advancedAnnotations;
	private boolean attendeeSslPlugin;
	@Nullable
	private String displayName;
	@NonNull
	private final Bundle extras = new Bundle();
	private String liveTranslationLanguage;
	private boolean localUdpDisabled;
	@NonNull
	private final Native nativeInterface;
	@Nullable
	private String ip;
	/**
	 * Set by onBind and cleared by onUnbind; while it is null, handleRegistration posts no
	 * registration events.
	 */
	@Nullable
	private Rtcc rtcc;
	@NonNull
	private final String appid;
	@Nullable
	private final String hap;
	@NonNull
	private Status status = Status.NOT_REGISTERED;
	/**
	 * Overwritten in with() by the builder's value, whose default is also 0.
	 */
	private int environment = 0;
	private boolean usapTurnDisabled;

	/**
	 * Builds a 16-character string, drawing each character independently and uniformly from the 62
	 * digits and lower- and upper-case letters below; SecureRandom makes the result hard to
	 * predict.
	 */
	@SuppressLint("TrulyRandom")
	private static String generateRandomSuffix() {
		final char[] chars = "0123456789azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN".toCharArray();
		final Random random = new SecureRandom();
		final StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			sb.append(chars[random.nextInt(chars.length)]);
		}
		return sb.toString();
	}

	@Override
	public abstract String toString();

	/**
	 * Validates the builder and creates the matching subclass. The appid and display name are
	 * checked for every kind, then the token for Internal, or the suffix for External and
	 * SixDigits; any other builder class is rejected. Each failure throws IllegalArgumentException
	 * naming the field and its value before any User is made. The unchecked cast at the end holds
	 * because each builder subclass binds U to the user class created for it; for example,
	 * internal(...) yields a builder typed to Internal.
	 */
	@NonNull
	public static <U extends User> U with(final Builder<U, ?> user) throws IllegalArgumentException {
		if (user == null) {
			throw new IllegalArgumentException("[user] must not be null");
		}

		final String appid = user.appid();
		if (!Input.APP_ID.isValid(appid)) {
			throw new IllegalArgumentException(String.format("[appid] must be [%s] but is [%s]", Input.APP_ID, appid));
		}

		final String displayName = user.displayName();
		if (!Input.DISPLAY_NAME.isValid(displayName)) {
			throw new IllegalArgumentException(String.format("[displayName] must be [%s] but is [%s]", Input.DISPLAY_NAME, displayName));
		}

		final String hap = user.hap();
		final User newUser;
		if (user instanceof Internal.Builder) {
			final String token = ((Internal.Builder) user).token();
			if (!Input.TOKEN.isValid(token)) {
				throw new IllegalArgumentException(String.format("[token] must be [%s] but is [%s]", Input.TOKEN, token));
			}
			newUser = new Internal(Native.JNI, appid, hap, token);
		} else if (user instanceof External.Builder) {
			final String uid = ((External.Builder) user).uid();
			final String suffix = ((External.Builder) user).suffix();
			if (!Input.SUFFIX.isValid(suffix)) {
				throw new IllegalArgumentException(String.format("[suffix] must be [%s] but is [%s]", Input.SUFFIX, suffix));
			}
			newUser = new External(Native.JNI, appid, hap, uid, suffix);
		} else if (user instanceof SixDigits.Builder) {
			final String pin = ((SixDigits.Builder) user).pin();
			final String suffix = ((SixDigits.Builder) user).suffix();
			if (!Input.SUFFIX.isValid(suffix)) {
				throw new IllegalArgumentException(String.format("[suffix] must be [%s] but is [%s]", Input.SUFFIX, suffix));
			}
			newUser = new SixDigits(Native.JNI, appid, hap, pin, suffix);
		} else {
			throw new IllegalArgumentException(String.format("[%s] class is invalid for a user builder", user.getClass().toString()));
		}

		// The constructors take only the appid, hap and identity, so the remaining builder
		// settings are copied onto the new user here. putAll copies the builder's extras mappings,
		// so entries added to the builder's bundle later do not reach this user.
		newUser.displayName = user.displayName();
		newUser.extras.putAll(user.extras());
		newUser.usapTurnDisabled = user.usapTurnDisabled();
		newUser.localUdpDisabled = user.localUdpDisabled();
		newUser.attendeeSslPlugin = user.attendeeSslPlugin();
		newUser.advancedAnnotations = user.advancedAnnotations();
		newUser.liveTranslationLanguage = user.liveTranslationLanguage();
		newUser.environment = user.environment();

		return (U) newUser;
	}

	/**
	 * Subclass constructors pass the Native implementation through here; with() always supplies
	 * Native.JNI, but direct construction can pass any other implementation.
	 */
	public User(@NonNull final Native nativeInterface, @NonNull final String appid, @Nullable final String hap) {
		this.nativeInterface = nativeInterface;
		this.appid = appid;
		this.hap = hap;
	}

	@Nullable
	public String displayName() {
		return displayName;
	}

	/**
	 * Maps the native status code: 0 becomes NOT_REGISTERED, 1 and 2 both become REGISTERED, and
	 * any other code leaves the previous status unchanged. The event then carries the resulting
	 * status and the given reason, and is posted only while an Rtcc is bound. For example, code 5
	 * arriving after a registration reposts REGISTERED.
	 */
	@MainThread
	public void handleRegistration(final int status, final int reason) {
		switch (status) {
			case 0:
				this.status = Status.NOT_REGISTERED;
				break;
			case 1:
			case 2:
				this.status = Status.REGISTERED;
				break;
		}
		if (rtcc != null) {
			rtcc.bus.post(new RegistrationEvent(this.status, reason));
		}
	}

	@Nullable
	@MainThread
	public String ip() {
		return this.ip;
	}

	/**
	 * Drops the Rtcc link and resets the status, so a later bind starts unregistered until
	 * handleRegistration reports otherwise.
	 */
	@MainThread
	public void onUnbind() {
		this.rtcc = null;
		this.status = Status.NOT_REGISTERED;
	}

	/**
	 * Pushes the stored name to native code only when an Rtcc is bound and reports CONNECTED.
	 * Otherwise it returns after the precondition checks and leaves the name stored for a later
	 * call. A null name is sent as an empty string, and overrides must call this implementation.
	 */
	@CallSuper
	@MainThread
	public void updateDisplayName() {
		if (!Preconditions.enforceRtcc(log, rtcc)) {
			return;
		}
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
			return;
		}
		nativeInterface.setDisplayName(displayName != null ? displayName : "");
	}

	/**
	 * An invalid name is logged and dropped, keeping the previous one. A valid name is stored
	 * first, then handed to updateDisplayName, which sends it only when connected.
	 */
	@MainThread
	public void displayName(final String displayName) {
		log.d("displayName(%s)", displayName);
		if (!Input.DISPLAY_NAME.isValid(displayName)) {
			log.e("[displayName] must be [%s] but is [%s]", Input.DISPLAY_NAME, displayName);
			return;
		}
		this.displayName = displayName;
		updateDisplayName();
	}

	@MainThread
	public void ip(@Nullable final String ip) {
		this.ip = ip;
	}

	/**
	 * Returns a fresh 16-character suffix on each call; the External and SixDigits builders use it
	 * as their default suffix.
	 */
	@NonNull
	public static String randomSuffix() {
		return generateRandomSuffix();
	}

	/**
	 * Each factory returns the builder that with() recognises for its kind, holding the given
	 * appid and identifier.
	 */
	@NonNull
	@MainThread
	public static External.Builder external(@NonNull final String appid, @NonNull final String uid) {
		return new External.Builder(appid, uid);
	}

	@NonNull
	@MainThread
	public static Internal.Builder internal(@NonNull final String appid, @NonNull final String token) {
		return new Internal.Builder(appid, token);
	}

	@NonNull
	@MainThread
	public static SixDigits.Builder sixDigits(@NonNull final String appid, @NonNull final String pin) {
		return new SixDigits.Builder(appid, pin);
	}

	public boolean advancedAnnotations() {
		return advancedAnnotations;
	}

	@NonNull
	@MainThread
	public String appid() {
		return appid;
	}

	public boolean attendeeSslPlugin() {
		return attendeeSslPlugin;
	}

	public int environment() {
		return environment;
	}

	/**
	 * Returns the live bundle, not a copy, so changes made through it are kept by this user.
	 */
	@NonNull
	@MainThread
	public Bundle extras() {
		return extras;
	}

	@Nullable
	@MainThread
	public String hap() {
		return hap;
	}

	public String liveTranslationLanguage() {
		return liveTranslationLanguage;
	}

	public boolean localUdpDisabled() {
		return localUdpDisabled;
	}

	@MainThread
	public void onBind(final Rtcc rtcc) {
		this.rtcc = rtcc;
	}

	@Nullable
	@MainThread
	public Rtcc rtcc() {
		return rtcc;
	}

	/**
	 * Read from native code on every call rather than cached here, and may be null.
	 */
	@Nullable
	@MainThread
	public String sid() {
		return nativeInterface.getSid();
	}

	@NonNull
	@MainThread
	public Status status() {
		return status;
	}

	/**
	 * Also queried from native code each time it is called.
	 */
	@Nullable
	@MainThread
	public String uidLocal() {
		return nativeInterface.getUid();
	}

	public boolean usapTurnDisabled() {
		return usapTurnDisabled;
	}

	/**
	 * Sits between the user and native code. JNI forwards each call to the matching static Jni
	 * method, and the constructors accept any other implementation.
	 */
	public interface Native {
		Native JNI = new Native() {
			@Override
			public String getSid() {
				return Jni.nGetSid();
			}

			@Override
			@Nullable
			public String getUid() {
				return Jni.nGetUid();
			}

			@Override
			public void setDisplayName(@NonNull final String displayName) {
				Jni.nSetDisplayName(displayName);
			}
		};

		String getSid();

		@Nullable
		String getUid();

		void setDisplayName(@NonNull String displayName);
	}

	/**
	 * A user identified by a token, which with() checks against Input.TOKEN.
	 */
	public static class Internal extends User {
		private final String token;

		public Internal(@NonNull final User.Native nativeInterface, @NonNull final String appid, @Nullable final String hap, final String token) {
			super(nativeInterface, appid, hap);
			this.token = token;
		}

		@Override
		public String toString() {
			return "Internal{" +
					"token='" + token + '\'' +
					'}';
		}

		public String token() {
			return token;
		}

		public static class Builder extends User.Builder<User.Internal, User.Internal.Builder> {
			protected final String token;

			public Builder(final String appid, final String token) {
				super(appid);
				this.token = token;
			}

			public final String token() {
				return token;
			}

			@Override
			public String toString() {
				return "Builder-Internal{" +
						"appid='" + appid + '\'' +
						", token='" + token + '\'' +
						", displayName='" + displayName + '\'' +
						", extras=" + extras +
						'}';
			}
		}
	}

	/**
	 * A user identified by a uid and a suffix; with() checks the suffix against Input.SUFFIX.
	 */
	public static class External extends User {
		private final String uid;
		private final String suffix;

		public External(@NonNull final User.Native nativeInterface, @NonNull final String appid, @Nullable final String hap, final String uid, final String suffix) {
			super(nativeInterface, appid, hap);
			this.uid = uid;
			this.suffix = suffix;
		}

		@Override
		public String toString() {
			return "External{" +
					"uid='" + uid + '\'' +
					", suffix='" + suffix + '\'' +
					'}';
		}

		public String suffix() {
			return suffix;
		}

		public String uid() {
			return uid;
		}

		public static class Builder extends User.Builder<User.External, User.External.Builder> {
			protected final String uid;
			/**
			 * Defaults to a fresh random suffix when the builder is created, so calling
			 * suffix(String) is optional; a supplied value replaces it and is validated in with().
			 */
			protected String suffix = randomSuffix();

			public Builder(final String appid, final String uid) {
				super(appid);
				this.uid = uid;
			}

			public final String suffix() {
				return suffix;
			}

			public final Builder suffix(final String suffix) {
				this.suffix = suffix;
				return this;
			}

			public final String uid() {
				return uid;
			}

			@Override
			public String toString() {
				return "Builder-External{" +
						"appid='" + appid + '\'' +
						", uid='" + uid + '\'' +
						", suffix='" + suffix + '\'' +
						", displayName='" + displayName + '\'' +
						", extras=" + extras +
						'}';
			}
		}
	}

	/**
	 * A user identified by a pin and a suffix, built the same way as External.
	 */
	public static class SixDigits extends User {
		private final String pin;
		private final String suffix;

		public SixDigits(@NonNull final User.Native nativeInterface, @NonNull final String appid, @Nullable final String hap, final String pin, final String suffix) {
			super(nativeInterface, appid, hap);
			this.pin = pin;
			this.suffix = suffix;
		}

		@Override
		public String toString() {
			return "SixDigits{" +
					"pin='" + pin + '\'' +
					", suffix='" + suffix + '\'' +
					'}';
		}

		public String pin() {
			return pin;
		}

		public String suffix() {
			return suffix;
		}

		public static class Builder extends User.Builder<User.SixDigits, User.SixDigits.Builder> {
			protected final String pin;
			/**
			 * Uses the same random default as the External builder.
			 */
			protected String suffix = randomSuffix();

			public Builder(final String appid, final String pin) {
				super(appid);
				this.pin = pin;
			}

			public final String suffix() {
				return suffix;
			}

			public final Builder suffix(final String suffix) {
				this.suffix = suffix;
				return this;
			}

			public final String pin() {
				return pin;
			}

			@Override
			public String toString() {
				return "Builder-SixDigits{" +
						"appid='" + appid + '\'' +
						", pin='" + pin + '\'' +
						", suffix='" + suffix + '\'' +
						", displayName='" + displayName + '\'' +
						", extras=" + extras +
						'}';
			}
		}
	}

	/**
	 * Has only two states; handleRegistration collapses native codes 1 and 2 into REGISTERED.
	 */
	public enum Status {
		REGISTERED,
		NOT_REGISTERED
	}

	/**
	 * A self-typed builder: B is the concrete builder, so every setter returns it and calls chain
	 * without casts, while U fixes which user class with() returns. Fields hold their values until
	 * with() validates and copies them. Unset booleans are false, environment is 0 and strings are
	 * null.
	 */
	public static abstract class Builder<U extends User, B extends Builder<U, B>> {
		protected final String appid;
		protected final Bundle extras = new Bundle();
		protected boolean advancedAnnotations;
		protected boolean attendeeSslPlugin;
		protected String displayName;
		protected String hap;
		protected String liveTranslationLanguage;
		protected boolean localUdpDisabled;
		protected int environment;
		protected boolean usapTurnDisabled;

		public Builder(final String appid) {
			this.appid = appid;
		}

		@Nullable
		public final String displayName() {
			return displayName;
		}

		@Nullable
		public final String hap() {
			return hap;
		}

		public String liveTranslationLanguage() {
			return liveTranslationLanguage;
		}

		/**
		 * No check is made here; with() rejects an invalid name.
		 */
		public final B displayName(final String displayName) {
			this.displayName = displayName;
			return (B) this;
		}

		public final B hap(final String hap) {
			this.hap = hap;
			return (B) this;
		}

		public final B liveTranslationLanguage(final String liveTranslationLanguage) {
			this.liveTranslationLanguage = liveTranslationLanguage;
			return (B) this;
		}

		public boolean advancedAnnotations() {
			return advancedAnnotations;
		}

		@NonNull
		public final String appid() {
			return appid;
		}

		public boolean attendeeSslPlugin() {
			return attendeeSslPlugin;
		}

		public int environment() {
			return environment;
		}

		/**
		 * Returns the builder's own bundle, so entries are added to it directly before calling
		 * with().
		 */
		@NonNull
		public final Bundle extras() {
			return extras;
		}

		public boolean localUdpDisabled() {
			return localUdpDisabled;
		}

		public final B rtccAdvancedAnnotations(final boolean advancedAnnotations) {
			this.advancedAnnotations = advancedAnnotations;
			return (B) this;
		}

		public final B rtccAttendeeSslPlugin(final boolean plugin) {
			this.attendeeSslPlugin = plugin;
			return (B) this;
		}

		public final B rtccEnvironment(final int environment) {
			this.environment = environment;
			return (B) this;
		}

		public final B rtccLocalUdpDisabled(final boolean localUdpDisabled) {
			this.localUdpDisabled = localUdpDisabled;
			return (B) this;
		}

		public final B rtccUsapTurnDisabled(final boolean usapTurnDisabled) {
			this.usapTurnDisabled = usapTurnDisabled;
			return (B) this;
		}

		@Override
		public String toString() {
			return "Builder{" +
					"appid='" + appid + '\'' +
					", displayName='" + displayName + '\'' +
					", extras=" + extras +
					'}';
		}

		public boolean usapTurnDisabled() {
			return usapTurnDisabled;
		}
	}
}
