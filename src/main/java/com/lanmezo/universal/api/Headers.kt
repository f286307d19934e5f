/*
 * Collects header names and header values for the HTTP layer. ContentType and Accept hold whole
 * "Name: value" lines, while Authorization holds bare header names plus small wrapper types whose
 * toString renders a scheme followed by the credential. Each wrapper can be built only through its
 * companion `with` factory, and its string form is what goes into a header value.
 */
package com.lanmezo.universal.api

import androidx.annotation.CheckResult
import kotlin.jvm.JvmStatic

class Headers {

    object ContentType {
        /**
         * The header name is part of the string, so this fits only where a full header line is
         * expected, not as a bare value.
         */
        const val JsonApi: String = "Content-Type: application/vnd.api+json; charset=UTF-8"
    }

    object Accept {
        const val JsonApi: String = "Accept: application/vnd.api+json"
    }

    object Authorization {
        /**
         * AuthV3 is the standard Authorization header; the other three names are custom X-
         * headers.
         */
        const val AuthV3 = "Authorization"
        const val Raw = "X-Authorization"
        const val Hash = "X-Authorization-Hash"
        const val Token = "X-Authorization-Token"

        /**
         * Represents an external authorization token.
         *
         * @param token The authorization token.
         */
        class External private constructor(private val token: String) {

            override fun toString(): String = "External $token"

            companion object {
                /**
                 * JvmStatic lets Java call External.with(token) directly, and CheckResult flags
                 * callers that discard the new instance.
                 */
                @JvmStatic
                @CheckResult
                fun with(token: String) = External(token)
            }
        }

        /**
         * Represents a token reference.
         *
         * @param reference The token reference.
         */
        class TokenReference private constructor(private val reference: String?) {
            /**
             * A null reference prints as the text null inside the quotes, so with(null) gives
             * Token reference="null".
             */
            override fun toString(): String = String.format("Token reference=\"%s\"", reference)

            companion object {
                @JvmStatic
                @CheckResult
                fun with(reference: String?) = TokenReference(reference)
            }
        }

        /**
         * Represents a plane V3 token.
         *
         * @param token The token.
         */
        class PlaneTokenV3 private constructor(private val token: String) {
            override fun toString(): String = "Token $token"

            companion object {
                @JvmStatic
                @CheckResult
                fun with(token: String) = PlaneTokenV3(token)
            }
        }

        /**
         * Represents an apikey.
         *
         * @param key The apikey.
         */
        class ApiKey private constructor(private val key: String) {
            override fun toString(): String = "Apikey $key"

            companion object {
                @JvmStatic
                @CheckResult
                fun with(key: String) = ApiKey(key)
            }
        }

        /**
         * Represents a bearer token.
         *
         * @param token The bearer token.
         */
        class Bearer private constructor(private val token: String) {
            /**
             * For example, Bearer.with("abc").toString() gives "Bearer abc".
             */
            override fun toString(): String = "Bearer $token"

            companion object {
                @JvmStatic
                @CheckResult
                fun with(token: String) = Bearer(token)
            }
        }
    }
}
