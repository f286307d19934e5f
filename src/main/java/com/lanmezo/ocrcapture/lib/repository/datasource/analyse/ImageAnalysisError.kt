/*
 * Models analysis failures with a single catch-all Unknown case.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse

sealed class ImageAnalysisError {
    object Unknown : ImageAnalysisError()
}
