/*
 * Converts between the session model and recording v3 wire types. createRecording builds the
 * request from a Session and its usecase, and toRecordingEntity flattens the response's data into
 * a RecordingV3Entity.
 */
package com.lanmezo.universal.agent.recording

import com.lanmezo.universal.model.Session
import net.midanex.sdk.Rtcc

fun Session.createRecording(): RecordingV3Request {

    // The realtime platform name comes from Rtcc.instance() stats at call time, not from the
    // session.
    val attributes = RecordingV3Request.Data.Attributes(
        reference = reference(),
        realtime = Rtcc.instance().stats().realTimePlatformName(),
    )

    // Stays null when the session has no case report id; the same holds for the product, language
    // and location relationships below.
    val caseReport = caseReportId()?.let {
        RecordingV3Request.Data.Relationships.CaseReport(it)
    }

    // The use case relationship is always set, unlike the optional ones around it.
    val useCase = RecordingV3Request.Data.Relationships.UseCase(usecase.id())

    // Ids are converted with toString, so 42 is sent as "42".
    val product = usecase.productId?.let {
        RecordingV3Request.Data.Relationships.AcdProduct(it.toString())
    }

    val language = usecase.languageId?.let {
        RecordingV3Request.Data.Relationships.AcdLanguage(it.toString())
    }
    val location = usecase.locationId?.let {
        RecordingV3Request.Data.Relationships.AcdLocations(it.toString())
    }

    val relationships = RecordingV3Request.Data.Relationships(
        caseReport = caseReport,
        usecase = useCase,
        acdProduct = product,
        acdLanguage = language,
        acdLocation = location,
    )


    val data = RecordingV3Request.Data(attributes = attributes, relationships = relationships)

    return RecordingV3Request(data = data)
}

fun RecordingV3Response.toRecordingEntity(): RecordingV3Entity {
    return RecordingV3Entity(
        id = data.id,
        url = data.attributes.url,
        mode = data.attributes.mode
    )
}
