/*
 * Lets the history interactor ask for the feature to close.
 */
package com.lanmezo.livetranslation.history

interface HistoryCoordinator {
    fun close()
}
