/*
 * Returns the configuration's first locale, or Locale.getDefault when the list is empty; JvmName
 * exposes it to Java as UtilsKt.
 */
@file:JvmName("UtilsKt")

package com.lanmezo.pratik.utils

import android.content.Context

import androidx.core.os.ConfigurationCompat

import java.util.Locale

fun Context.getUserLocale(): Locale = ConfigurationCompat.getLocales(resources.configuration)
    .let { if (it.isEmpty) null else it.get(0) }
    ?: Locale.getDefault()
