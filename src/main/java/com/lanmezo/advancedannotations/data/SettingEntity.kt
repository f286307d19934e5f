/*
 * One settings JSON entry with every field nullable; a null in any field but period makes mapping
 * return pointerSetting.
 */
package com.lanmezo.advancedannotations.data

import com.google.gson.annotations.SerializedName

data class SettingEntity(
    @SerializedName("svg") val svgs: List<String>?,
    @SerializedName("pcx") val pcx: Float?,
    @SerializedName("pcy") val pcy: Float?,
    @SerializedName("w") val width: Int?,
    @SerializedName("h") val height: Int?,
    @SerializedName("period") val period: Long?
)
