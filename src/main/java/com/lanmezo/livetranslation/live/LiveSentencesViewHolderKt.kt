/*
 * Converts interactor live sentences into adapter items field for field, keeping their order.
 */
package com.lanmezo.livetranslation.live

internal fun LiveSentencesInteractor.State.mapToAdapter(): List<LiveSentencesAdapter.Item> {
    return liveSentences.map { liveSentences ->
        LiveSentencesAdapter.Item(
            liveSentences.message,
            liveSentences.color,
            liveSentences.fontSize
        )
    }
}
