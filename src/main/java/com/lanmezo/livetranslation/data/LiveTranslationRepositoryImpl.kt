/*
 * Repository that fetches languages from the configured URL and maps them to domain objects.
 */
package com.lanmezo.livetranslation.data

import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationRepository
import io.reactivex.rxjava3.core.Single

internal class LiveTranslationRepositoryImpl (private val api: API, private val liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl)
    : LiveTranslationRepository {

    /**
     * Nothing runs until subscription; a failed request reaches subscribers as the Single's error,
     * skipping the mapping.
     */
    override fun fetchLanguages(): Single<List<Language>> {
        return api.fetchLanguage(liveTranslationUrl.url).map {
            it.mapToDomain()
        }
    }
}
