package com.lanmezo.advancedannotations.data

import android.content.Context
import com.google.gson.Gson
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.settings.Setting
import io.reactivex.rxjava3.core.Single
import kotlin.text.Charsets

/**
 * Repository which fetches for settings.
 *
 * @param api [API]
 * @param settingsUrl [AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl]
 * @param context [Context]
 *
 */
class AdvancedAnnotationsRepositoryImpl(
    private val api: API?,
    private val settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl?,
    private val context: Context
) : AdvancedAnnotationsRepository {
    /**
     * Fetch settings [Setting] from network or return default local settings if no URL or API is available.
     *
     * @return a single which holds a collection of settings.
     */
    override fun fetchSettings(): Single<List<Setting>> =
        (settingsUrl?.url?.let {
            // If the URL is present but the API is null, this yields null and the local file is
            // used instead.
            api?.fetchSettings(it)?.map { settings -> settings.mapToDomain() }
        } ?: Single.fromCallable { parseLocalFile() })

    /**
     * The asset is read fully into memory as UTF-8, and a missing asset or malformed JSON fails
     * the returned Single.
     */
    private fun parseLocalFile(): List<Setting> = Gson().fromJson<AnnotationSettingsEntity>(
        String(context.assets.open("default/annotations.json").readBytes(), Charsets.UTF_8),
        AnnotationSettingsEntity::class.java
    ).mapToDomain()
}
