/*
 * Applies per-call timeouts from the Timeout annotations on the interface method that produced the
 * request. Retrofit tags each request with an Invocation, and its method supplies the annotations.
 * A request without that tag or annotation keeps the chain's timeouts. For each of connect, write
 * and read, a single-purpose annotation wins, and otherwise a non-negative Timeout field is used.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

class TimeoutInterceptor implements Interceptor {

    private static final String TAG = "TimeoutInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Only Retrofit-made requests carry this tag; others give null, and every annotation
        // lookup below is skipped.
        Invocation tag = request.tag(Invocation.class);
        Method method = tag != null ? tag.method() : null;
        Timeout timeout = method != null ? method.getAnnotation(Timeout.class) : null;
        Timeout.Connect connect = method != null ? method.getAnnotation(Timeout.Connect.class) : null;
        Timeout.Read read = method != null ? method.getAnnotation(Timeout.Read.class) : null;
        Timeout.Write write = method != null ? method.getAnnotation(Timeout.Write.class) : null;

        if (connect != null) {
            // withConnectTimeout returns a new chain, so the result must be reassigned for proceed
            // to use it; the change applies only to this call.
            chain = chain.withConnectTimeout(connect.value(), connect.unit());

        } else if (timeout != null && timeout.connect() >= 0) {
            chain = chain.withConnectTimeout(timeout.connect(), timeout.unit());
        }

        if (write != null) {
            chain = chain.withWriteTimeout(write.value(), write.unit());

        } else if (timeout != null && timeout.write() >= 0) {
            chain = chain.withWriteTimeout(timeout.write(), timeout.unit());
        }

        if (read != null) {
            chain = chain.withReadTimeout(read.value(), read.unit());

        } else if (timeout != null && timeout.read() >= 0) {
            chain = chain.withReadTimeout(timeout.read(), timeout.unit());
        }

        return chain.proceed(request);
    }

    public TimeoutInterceptor() {
    }
}
