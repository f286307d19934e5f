package com.lanmezo.meeting.ui;

/**
 * This Runnable calls runRequestLayout on the meeting no matter what caseIndex holds. Cases 0, 1
 * and the default branch all do the same thing.
 */
public final class VideoConsumerMeetingTask implements java.lang.Runnable {
    public final int caseIndex;
    public final VideoConsumerMeeting meeting;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                VideoConsumerMeeting.runRequestLayout(this.meeting);
                return;
            case 1:
                VideoConsumerMeeting.runRequestLayout(this.meeting);
                return;
            default:
                VideoConsumerMeeting.runRequestLayout(this.meeting);
                return;
        }
    }

    /**
     * The argument order is meeting, then index. The index has no effect on what run() does.
     */
    public VideoConsumerMeetingTask(VideoConsumerMeeting videoConsumerMeeting, int i) {
        this.caseIndex = i;
        this.meeting = videoConsumerMeeting;
    }
}
