/*
 * Command that loads the language list from the repository on the RxJava io scheduler and wraps
 * the outcome in an Action. A successful list becomes FetchLanguagesSuccess. Any error becomes
 * FetchLanguagesFailure through mapError, so the returned Single does not signal an error
 * downstream.
 */
package com.lanmezo.livetranslation.domain

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

internal class FetchLanguages(
    private val repository: LiveTranslationRepository
) : Command {

    override fun execute(): Single<Action> {
        return repository.fetchLanguages()
            .subscribeOn(Schedulers.io())
            .map<Action> { LiveTranslationInteractorImpl.FetchLanguagesSuccess(it) }
            .onErrorReturn { mapError(it) }
    }

    companion object {
        @JvmStatic
        fun mapError(throwable: Throwable): Action = LiveTranslationInteractorImpl.FetchLanguagesFailure(throwable)
    }
}
