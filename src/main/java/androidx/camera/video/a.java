/*
 * Gathers two static string-building helpers, used together as b(prefix) followed by a(builder,
 * value, suffix), and an EncoderFactory that builds a new EncoderImpl for each request.
 */
package androidx.camera.video;

import androidx.camera.video.internal.encoder.Encoder;
import androidx.camera.video.internal.encoder.EncoderConfig;
import androidx.camera.video.internal.encoder.EncoderFactory;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.camera.video.internal.encoder.InvalidConfigException;

import java.util.concurrent.Executor;

public final class a implements EncoderFactory {
    // appends the number and the suffix, then returns the whole text
    public static String a(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Starts a builder that already holds the prefix; a later call to a appends the number and the
     * suffix and then turns the builder into a string.
     */
    public static StringBuilder b(String prefix) {
        return new StringBuilder().append(prefix);
    }

    @Override // androidx.camera.video.internal.encoder.EncoderFactory
    public final Encoder createEncoder(Executor executor, EncoderConfig encoderConfig) throws InvalidConfigException {
        return new EncoderImpl(executor, encoderConfig);
    }
}
