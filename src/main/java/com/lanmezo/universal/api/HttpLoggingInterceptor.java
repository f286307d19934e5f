/*
 * Logs each OkHttp request and its response as two log messages, at a detail level chosen by
 * Level. intercept builds the request text in one StringBuilder and logs it before proceeding. It
 * then resets the same builder for the response line, headers and body. The helper methods add
 * request headers and body headers, spot compressed bodies, choose a charset and guess whether
 * bytes are text. The level lives in a volatile field, so setLevel from another thread takes
 * effect on the next call.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import unnamed.ComposeHelpers;

/**
 * Installed as an OkHttp Interceptor; every message it writes goes through log.
 */
public final class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final StringBuilder builder = new StringBuilder(1024);
        // Reads the volatile level once, so a setLevel from another thread cannot change the
        // detail level halfway through one exchange.
        final Level level   = this.level;

        Request request = chain.request();
        // At NONE nothing is built and the call passes straight through.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        // BODY implies HEADERS, so logHeaders is true at both HEADERS and BODY.
        boolean logBody    = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean     hasBody = requestBody != null;

        // OkHttp gives application interceptors a null connection, so the protocol part is left
        // empty in that case.
        Connection connection = chain.connection();
        builder.append("--> ");
        builder.append(request.method());
        builder.append(' ');
        builder.append(request.url());
        builder.append(' ');
        builder.append(connection != null ? connection.protocol() : "");

        // At BASIC only the body size is shown; contentLength() can be -1 when the length is
        // unknown.
        if (!logHeaders && hasBody) {
            builder.append("\n (");
            builder.append(requestBody.contentLength());
            builder.append("-byte body)");
        }

        if (logHeaders) {
            final RequestBody body = requestBody;

            if (hasBody) {
                // Content-Type and Content-Length come from the body object, because appendHeaders
                // skips those names in the header list.
                appendFirstHeaders(builder, body);
            }
            appendHeaders(builder, request.headers());

            if (logBody && hasBody) {
                // Any Content-Encoding other than identity means compressed bytes, which would log
                // as noise.
                if (bodyEncoded(request.headers())) {
                    builder.append('\n');
                    builder.append("--> END ");
                    builder.append(request.method());
                    builder.append(" (encoded body omitted)");
                } else if (body instanceof MultipartBody) {
                    // Each part is printed like raw multipart: a boundary line, the part's
                    // headers, then its body or a placeholder.
                    MultipartBody mb = (MultipartBody) requestBody;
                    for (MultipartBody.Part part : mb.parts()) {
                        builder.append("\n--");
                        builder.append(mb.boundary());
                        RequestBody b = part.body();
                        boolean hasBody1 = (b != null);
                        if (hasBody1) {
                            appendFirstHeaders(builder, b);
                        }
                        appendHeaders(builder, part.headers());

                        if (!hasBody1) {
                            builder.append('\n');

                        } else if (bodyEncoded(part.headers())) {
                            builder.append('\n');
                            builder.append("(encoded body omitted)");

                        } else {
                            // The part is written into a scratch Buffer so its bytes can be read
                            // as text.
                            Buffer buffer = new Buffer();
                            b.writeTo(buffer);
                            if (isPlaintext(buffer)) {
                                // Cap the logged text at 3072 characters.
                                long bufferSize = buffer.size();
                                int startLength = builder.length();
                                // The cap adds builder characters to buffer bytes; with 3000
                                // characters built and a 500-byte part, only 72 bytes are read,
                                // and an overlong builder gives 0.
                                if (startLength + bufferSize > 3072) {
                                    bufferSize = Math.max(0, 3072 - startLength);
                                }
                                builder.append('\n');
                                builder.append(buffer.readString(bufferSize, getCharset(b.contentType())));
                                builder.append('\n');
                                builder.append("(");
                                builder.append(b.contentLength());
                                builder.append("-byte body)");
                            } else {
                                builder.append('\n');
                                builder.append("(binary ");
                                builder.append(b.contentLength());
                                builder.append("-byte body omitted)");
                            }
                        }
                    }

                    // Writes the closing delimiter, two dashes before and after the boundary, then
                    // the END line with the whole body's length.
                    builder.append('\n');
                    builder.append("--");
                    builder.append(mb.boundary());
                    builder.append("--");
                    builder.append('\n');
                    builder.append("--> END ");
                    builder.append(request.method());
                    builder.append(" (");
                    builder.append(body.contentLength());
                    builder.append("-byte body)");
                } else {
                    // Same capture and cap as for a multipart part, but for the single request
                    // body.
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    if (isPlaintext(buffer)) {
                        long bufferSize = buffer.size();
                        int startLength = builder.length();
                        if (startLength + bufferSize > 3072) {
                            bufferSize = Math.max(0, 3072 - startLength);
                        }
                        builder.append('\n');
                        builder.append(buffer.readString(bufferSize, getCharset(body.contentType())));

                        builder.append('\n');
                        builder.append("--> END ");
                        builder.append(request.method());

                        builder.append(" (");
                        builder.append(body.contentLength());
                        builder.append("-byte body)");
                    } else {
                        builder.append('\n');
                        builder.append("--> END ");
                        builder.append(request.method());

                        builder.append(" (binary ");
                        builder.append(body.contentLength());
                        builder.append("-byte body omitted)");
                    }
                }
            } else {
                builder.append('\n');
                builder.append("--> END ");
                builder.append(request.method());
            }
        }
        // The request is logged before proceeding, so it shows even if the call then hangs or
        // fails. The builder is then cleared for reuse on the response.
        log(builder.toString());
        builder.setLength(0);

        // tookMs covers everything downstream of this interceptor, including the network exchange.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged with HTTP_1_1 as the label when there is no connection, and
            // the exception is rethrown unchanged.
            log("<-- HTTP FAILED: " + request.method() + ' ' + request.url() + ' ' + (connection != null ? connection.protocol() : Protocol.HTTP_1_1) + ' ' + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();

        long contentLength = responseBody.contentLength();
        // A contentLength of -1 means unknown, so the summary says unknown-length instead of a
        // negative count.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        builder.append('\n');
        builder.append("<-- ");
        builder.append(response.code());
        builder.append(response.message().isEmpty() ? "" : ' ' + response.message());
        builder.append(' ');
        builder.append(response.request().url());
        builder.append(" (");
        builder.append(tookMs);
        builder.append("ms");
        // Only BASIC puts the body size in the summary line, because the header levels print the
        // size in the END line.
        builder.append(!logHeaders ? ComposeHelpers.buildThree(", ", bodySize, " body") : "");
        builder.append(')');

        if (logHeaders) {
            // Response headers are printed in full, without the filtering that appendHeaders
            // applies to request headers.
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                builder.append('\n');
                builder.append(headers.name(i));
                builder.append(": ");
                builder.append(headers.value(i));
            }
            // HttpHeaders.hasBody is false for responses that carry no body, such as HEAD replies
            // and 204 or 304 responses.
            if (logBody && HttpHeaders.hasBody(response)) {
                if (bodyEncoded(response.headers())) {
                    builder.append('\n');
                    builder.append("<-- END HTTP (encoded body omitted)");
                } else {
                    BufferedSource source = responseBody.source();

                    // Pulls the whole body into the source's buffer in memory; the bytes stay
                    // there, so the caller can still read the full body afterwards.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.getBuffer();

                    // For binary content it logs what it has built so far, plus the byte count,
                    // and returns early.
                    if (!isPlaintext(buffer)) {
                        log(builder.append('\n')
                                .append("<-- END HTTP (binary ")
                                .append(buffer.size())
                                .append("-byte body omitted)")
                                .toString());
                        return response;
                    }

                    // A declared length of 0 skips the text. An unknown length of -1 still prints
                    // it.
                    if (contentLength != 0) {
                        // Reads from a clone, because readString consumes bytes and the original
                        // buffer must stay whole for the caller.
                        Buffer copy = buffer.clone();
                        long bufferSize = copy.size();
                        int startLength = builder.length();
                        if (startLength + bufferSize > 3072) {
                            bufferSize = Math.max(0, 3072 - startLength);
                        }
                        builder.append('\n');
                        builder.append(copy.readString(bufferSize, getCharset(responseBody.contentType())));
                    }

                    builder.append('\n');
                    builder.append("<-- END HTTP (");
                    builder.append(buffer.size());
                    builder.append("-byte body)");
                }
            } else {
                builder.append('\n');
                builder.append("<-- END HTTP");
            }
        }
        log(builder.toString());

        return response;
    }

    /**
     * Prints request or part headers one per line. Null headers print nothing.
     */
    private static void appendHeaders(StringBuilder builder, Headers headers) {
        if (headers == null) {
            return;
        }
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Skip the auth token and the body headers, which are logged separately.
            if ("X-Authorization-Token".equals(name) || "Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name)) {
                continue;
            }
            builder.append('\n');
            builder.append(name);
            builder.append(": ");
            builder.append(headers.value(i));
        }
    }

    /**
     * Content-Type appears only if the body has one, and Content-Length only if it is known,
     * meaning not -1.
     */
    private static void appendFirstHeaders(StringBuilder builder, RequestBody body) throws IOException {
        if (body.contentType() != null) {
            builder.append('\n');
            builder.append("Content-Type: ");
            builder.append(body.contentType());
        }
        if (body.contentLength() != -1) {
            builder.append('\n');
            builder.append("Content-Length: ");
            builder.append(body.contentLength());
        }
    }

    /**
     * A null header set or a missing Content-Encoding both count as not encoded.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers != null ? headers.get("Content-Encoding") : null;
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Uses the media type's charset parameter when present, and UTF-8 when there is no type or no
     * parameter.
     */
    private static Charset getCharset(MediaType contentType) {
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }

    /**
     * Samples at most the first 64 bytes and checks up to 16 code points. Tab and newline pass,
     * but a NUL byte or other non-whitespace control character marks the data as binary. An empty
     * buffer counts as text.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            // Copies the bytes instead of reading them, so the caller's buffer keeps its full
            // contents.
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /** The possible levels of logging */
    public enum Level {
        /** No logs. */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    /**
     * Defaults to BODY, so a newly made interceptor logs full bodies until setLevel lowers the
     * level.
     */
    private volatile Level level = Level.BODY;

    /**
     * Change the level at which this interceptor logs.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        // Null is rejected because intercept compares the level against each constant; NONE is how
        // logging is turned off.
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @NonNull
    public Level getLevel() {
        return level;
    }

    private static void log(String message) {
        Logger.INSTANCE.i(message, null);
    }
}
