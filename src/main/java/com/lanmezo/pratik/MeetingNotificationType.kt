/*
 * Sealed set of three meeting notification kinds, each a singleton holding its type string.
 */
package com.lanmezo.pratik

sealed class MeetingNotificationType(val type:String) {
    object MeetingRequest: MeetingNotificationType("meetingRequest")
    object MeetingRequestCanceled: MeetingNotificationType("meetingRequestCanceled")

    object MeetingDismissNotifications: MeetingNotificationType("dismissNotifications")
}
