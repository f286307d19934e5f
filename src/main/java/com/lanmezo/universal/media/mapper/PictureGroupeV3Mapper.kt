package com.lanmezo.universal.media.mapper

import com.lanmezo.universal.media.Metadata
import com.lanmezo.universal.media.PictureGroupV3Request

/**
 * Builds a picture group request whose pictureCount is the given count; the e-mail fields, measures
 * and ocr are always left null.
 */
internal fun createPictureGroupV3Request(metadata: Metadata, count: Int) = PictureGroupV3Request(
    data = PictureGroupV3Request.Data(
        attributes = PictureGroupV3Request.Data.Attributes(
            reference = metadata.reference()?.takeIf { it.isNotEmpty() }, // Use takeIf to handle empty strings
            pictureCount = count,
            emailFrom = null,
            emailTo = null,
            emailSubject = null,
            emailBody = null,
            measures = null,
            ocr = null
        ),
        relationships = PictureGroupV3Request.Data.Relationships(
            PictureGroupV3Request.Data.Relationships.CaseReport(
                metadata.caseReportId()
            ),
            PictureGroupV3Request.Data.Relationships.Usecase(
                metadata.usecaseId().toString()
            ),
            null,
            null,
            null
        )
    )
)
