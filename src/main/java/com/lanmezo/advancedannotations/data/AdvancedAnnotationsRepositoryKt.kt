/*
 * Converts the parsed settings JSON entities into domain Setting objects, one for each entry,
 * keeping entry order.
 */
@file:JvmName("AdvancedAnnotationsRepositoryKt")

package com.lanmezo.advancedannotations.data

import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.pointerSetting

internal fun AnnotationSettingsEntity.mapToDomain(): List<Setting> = settings.map {
    it.mapToDomain()
}

/**
 * A null in any field other than period yields pointerSetting; otherwise pcx and pcy become
 * fractions, so pcx 50 gives 0.5.
 */
private fun SettingEntity.mapToDomain(): Setting = if (null == svgs || null == pcx || null == pcy || null == width || null == height) {
    pointerSetting
} else {
    Setting(
        svgs.map { it.mapToDomain() },
        pcx / 100F,
        pcy / 100F,
        width,
        height,
        period
    )
}

private fun String.mapToDomain(): Setting.SVG = Setting.SVG(this)
