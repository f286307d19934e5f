/*
 * Converts the result of analysing one frame into repository types. A success becomes a Progress
 * holding the focus and the blocks, with each block keeping its text and bounding box. An error
 * maps one case to one case.
 */
package com.lanmezo.ocrcapture.lib.repository

import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysis
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisError
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.Result

internal fun Result<ImageAnalysis, ImageAnalysisError>.toOcrCaptureResult(): ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError> =
    when (this) {
        is Result.Success -> {
            // Each successful frame is reported as a Progress value, so a continuous stream of
            // frames yields repeated updates.
            ProgressResult.Progress(success.toOcrCaptureResults())
        }
        is Result.Error -> {
            ProgressResult.Error(error.toOcrCaptureError())
        }
    }

private fun ImageAnalysis.toOcrCaptureResults() = OcrCaptureRepo(
    focus = focus,
    blocks = blocks.map { it.toOcrCaptureResult() }
)

private fun ImageAnalysis.Block.toOcrCaptureResult() = OcrCaptureRepo.Block(
    text,
    boundingBox
)

/**
 * The when has no else branch, so any new ImageAnalysisError case must get a mapping here or
 * compilation fails.
 */
private fun ImageAnalysisError.toOcrCaptureError() = when (this) {
    ImageAnalysisError.Unknown -> OcrCaptureRepoError.Unknown
}
