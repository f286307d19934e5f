/*
 * Signals a param code that RtccHelper.toParam cannot map to a chunk kind.
 */
package net.midanex.sdk

class UnknownAnalyticsParamException(message: String?) : Exception(message)
