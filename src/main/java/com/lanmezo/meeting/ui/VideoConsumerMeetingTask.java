/*
 * Runnable that asks a VideoConsumerMeeting to lay itself out again when it runs.
 */
package com.lanmezo.meeting.ui;

public final class VideoConsumerMeetingTask implements java.lang.Runnable {
    public final int caseIndex;
    public final VideoConsumerMeeting meeting;

    @Override // java.lang.Runnable
    public final void run() {
        // Every branch, including any index other than 0 and 1, ends in the same requestLayout
        // call, so the index given to the constructor does not change the effect.
        switch (this.caseIndex) {
            case 0:
                this.meeting.requestLayout();
                return;
            case 1:
                this.meeting.requestLayout();
                return;
            default:
                this.meeting.requestLayout();
                return;
        }
    }

    public VideoConsumerMeetingTask(VideoConsumerMeeting videoConsumerMeeting, int i) {
        this.caseIndex = i;
        this.meeting = videoConsumerMeeting;
    }
}
