/*
 * Helpers for the Authorization header: Key is the header name, and each nested class turns a
 * token into the header value through toString by prefixing its scheme word. Only External rejects
 * a blank token, when it is constructed.
 */
package com.lanmezo.httpclient

object LanmeZoHeaders {

    object Authorization {

        const val Key: String = "Authorization"

        class External @Throws(LanmeZoHeadersException::class) constructor(private val token: AuthorizationToken) {

            init {
                if (token.value.isBlank()) {
                    throw LanmeZoHeadersException("AuthorizationToken is blank or empty")
                }
            }

            override fun toString(): String = "External ${token.value}"
        }

        class Bearer(private val token: String) {

            override fun toString(): String = "Bearer $token"
        }

        class Token(private val token: String) {

            override fun toString(): String = "Token $token"
        }
    }
}
