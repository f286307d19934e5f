/*
 * Declares the history state, a list of sentences, and the `Hide` action.
 */
package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.domain.Sentence

interface HistoryInteractor {
    data class State(val sentences: List<Sentence>)

    object Hide : Action
}
