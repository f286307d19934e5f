/*
 * Sends every later Timber log call through a single ReleaseTree.
 */
package com.lanmezo.core

import timber.log.Timber

internal fun initLogger() = Timber.plant(ReleaseTree())
