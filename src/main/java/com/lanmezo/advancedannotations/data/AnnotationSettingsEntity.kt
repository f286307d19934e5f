/*
 * Top-level settings JSON holder, whose list is read from the "res" key.
 */
package com.lanmezo.advancedannotations.data

import com.google.gson.annotations.SerializedName

data class AnnotationSettingsEntity(@SerializedName("res") val settings: List<SettingEntity>)
