/*
 * Passes string encryption to the native Jni.nEncrypt call.
 */
package com.lanmezo.universal.util

import java.nio.ByteBuffer
import net.midanex.sdk.Jni

internal fun encrypt(source: String): ByteBuffer = Jni.nEncrypt(source)
