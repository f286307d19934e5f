package com.lanmezo.universal.media.mapper

import com.lanmezo.universal.media.Metadata
import com.lanmezo.universal.media.PictureGroupV3Request

/**
 * Builds a picture group request whose groupSize is the given count; location, zoom, capture date
 * and subloc3a are always left null.
 */
internal fun createPictureGroupV3Request(metadata: Metadata, count: Int) = PictureGroupV3Request(
    data = PictureGroupV3Request.Data(
        attributes = PictureGroupV3Request.Data.Attributes(
            reference = metadata.reference()?.takeIf { it.isNotEmpty() }, // Use takeIf to handle empty strings
            groupSize = count,
            latitude = null,
            longitude = null,
            altitude = null,
            zoomOnCapture = null,
            captureDate = null,
            subloc3a = null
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
