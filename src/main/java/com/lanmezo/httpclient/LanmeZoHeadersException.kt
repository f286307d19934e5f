/*
 * Thrown by Authorization.External when its token value is blank.
 */
package com.lanmezo.httpclient

class LanmeZoHeadersException(message: String) : Exception(message)
