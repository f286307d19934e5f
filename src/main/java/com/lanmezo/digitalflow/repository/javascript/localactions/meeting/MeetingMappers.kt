package com.lanmezo.digitalflow.repository.javascript.localactions.meeting

import com.lanmezo.digitalflow.repository.LocalActionRequest

/* LocalAction request */

fun MeetingRequestEntity.toLocalActionRequestMeeting() = LocalActionRequest.ExpectedResponse.Meeting(
    callback = callback
)
