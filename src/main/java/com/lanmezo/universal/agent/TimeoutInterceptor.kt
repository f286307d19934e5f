/*
 * Applies per-call OkHttp timeouts taken from Timeout annotations on the Retrofit method behind
 * the request. For each of connect, write and read, a nested annotation wins, then a non-negative
 * combined field; otherwise the chain keeps its timeout.
 */
package com.lanmezo.universal.agent

import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class TimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Each with...Timeout call returns a new chain, so the adjusted one is reassigned here.
        var chain = chain

        val request = chain.request()

        // Null for requests without a Retrofit Invocation tag, which then proceed unchanged.
        val method = request.tag(Invocation::class.java)?.method()
        val timeout = method?.getAnnotation(Timeout::class.java)

        val connect = method?.getAnnotation(Timeout.Connect::class.java)
        val write = method?.getAnnotation(Timeout.Write::class.java)
        val read = method?.getAnnotation(Timeout.Read::class.java)

        if (connect != null) {
            chain = chain.withConnectTimeout(connect.value, connect.unit)
        } else if (timeout != null && timeout.connect >= 0) {
            chain = chain.withConnectTimeout(timeout.connect, timeout.unit)
        }

        if (write != null) {
            chain = chain.withWriteTimeout(write.value, write.unit)
        } else if (timeout != null && timeout.write >= 0) {
            chain = chain.withWriteTimeout(timeout.write, timeout.unit)
        }

        if (read != null) {
            chain = chain.withReadTimeout(read.value, read.unit)
        } else if (timeout != null && timeout.read >= 0) {
            chain = chain.withReadTimeout(timeout.read, timeout.unit)
        }


        // The overrides apply only to this call.
        return chain.proceed(request)
    }

}
