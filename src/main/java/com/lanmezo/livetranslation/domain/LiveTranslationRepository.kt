/*
 * Provides the available languages as a single asynchronous RxJava result.
 */
package com.lanmezo.livetranslation.domain

import io.reactivex.rxjava3.core.Single

interface LiveTranslationRepository {
    fun fetchLanguages(): Single<List<Language>>
}
