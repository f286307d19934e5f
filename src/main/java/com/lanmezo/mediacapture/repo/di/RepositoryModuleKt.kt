/*
 * Qualifier names that tell the two injected File directories apart.
 */
package com.lanmezo.mediacapture.repo.di

internal const val CACHE_DIR = "CACHE_DIR"
internal const val STORAGE_DIR = "STORAGE_DIR"
