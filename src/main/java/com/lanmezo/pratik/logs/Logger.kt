package com.lanmezo.pratik.logs

import android.annotation.SuppressLint
import android.util.Log
import timber.log.Timber

@SuppressLint("LogNotTimber")
object Logger{
    /**
     * Resolves to "Logger"; used only for the fallback Log.w when Timber itself throws.
     */
    private val Tag: String = Logger::class.java.simpleName
    val tag: String get() = Tag

    @JvmOverloads
    fun d(message: String, throwable: Throwable? = null) {
        try {
            // The trailing null fills Timber's vararg args, so the message is still run through
            // String.format and a stray "%" can throw, landing in the catch below.
            Timber.d(throwable, message, null)
        } catch (e: Exception) {
            // Logging failures fall back to android.util.Log so a logging call never propagates an
            // exception to the caller.
            Log.w(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun e(message: String, throwable: Throwable? = null) {
        try {
            Timber.e(throwable, message, null)
        } catch (e: Exception) {
            Log.w(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun i(message: String, throwable: Throwable? = null) {
        try {
            Timber.i(throwable, message, null)
        } catch (e: Exception) {
            Log.w(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun v(message: String, throwable: Throwable? = null) {
        try {
            Timber.v(throwable, message, null)
        } catch (e: Exception) {
            Log.w(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun w(message: String, throwable: Throwable? = null) {
        try {
            Timber.w(throwable, message, null)
        } catch (e: Exception) {
            Log.w(tag, "Unable to log: $message", e)
        }
    }

    @JvmOverloads
    fun wtf(message: String, throwable: Throwable? = null) {
        try {
            Timber.wtf(throwable, message, null)
        } catch (e: Exception) {
            Log.w(tag, "Unable to log: $message", e)
        }
    }
}
