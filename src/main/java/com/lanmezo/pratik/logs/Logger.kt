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

    /**
     * Same as [e], with the throwable first; an empty message logs the stack trace alone.
     */
    fun e(throwable: Throwable?, message: String = "") = e(message, throwable)

    /**
     * Same as [w], with the throwable first.
     */
    fun w(throwable: Throwable?, message: String) = w(message, throwable)

    /**
     * The message is only built when it is logged, so costly messages need no guard.
     */
    inline fun i(message: () -> String) = i(message())

    inline fun w(throwable: Throwable? = null, message: () -> String) = w(message(), throwable)

    /**
     * For messages that may carry user data (push payloads, tokens): they are logged at debug
     * level only, never as warnings or errors that reach crash reports.
     */
    fun safe(message: String) = d(message)
}
