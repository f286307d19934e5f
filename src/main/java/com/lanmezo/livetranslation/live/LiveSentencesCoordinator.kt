/*
 * Marker interface for the live sentences coordinator; it declares no members.
 */
package com.lanmezo.livetranslation.live

interface LiveSentencesCoordinator
