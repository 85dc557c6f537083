/*
 * Turns player callbacks into lesson video start and end analytics events through AppAnchors.
 * Every reporting method acts only when playedInSec equals "from_video_collection"; other values
 * send nothing. Pause, end, failure and completion each post an end-type event, differing in
 * status label and progress value. Start posts a start event, and prepare and buffer post nothing.
 */
package cn.gallelia.leo.video;

import cn.gallelia.android.course3.statistics.AppAnchors;

import java.util.Locale;

import app.logging.Logger;

public class PlaybackTrackerImpl implements PlaybackTracker {
    @Override
    public void reportPause(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, String title, String entityId) {
        if ("from_video_collection".equals(playedInSec)) {
            // Progress is the position as a fraction of the total, with a negative position
            // clamped to zero, sent as a two-decimal string formatted in the default locale.
            float progress = Math.max(nowPosition, 0) / (float) totalDuration;
            AppAnchors.postLessonVideoEnd(durationInSec, lessonId, courseId, videoId, String.valueOf(totalDuration), "暂停",
                    String.format(Locale.getDefault(), "%.2f", progress), "视频合集", entityId, 0);
        }
    }

    @Override
    public void reportEnd(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, String entityId) {
        if ("from_video_collection".equals(playedInSec)) {
            // Nothing is sent when the total duration is zero or negative.
            if (totalDuration > 0) {
                // The tiny offset keeps the divisor just above the total, and the clamp below caps
                // overshoot: position 90000 of total 120000 gives about 0.75, sent as "0.75",
                // while 125000 gives 1.04 and is capped to 1.00.
                float ratio = (nowPosition / (totalDuration + 0.0001F));
                if (ratio > 1.0f) {
                    ratio = 1.0f;
                }
                AppAnchors.postLessonVideoEnd(durationInSec, lessonId, courseId, videoId, String.valueOf(totalDuration), "结束",
                        String.format(Locale.getDefault(), "%.2f", ratio), "视频合集", entityId, 0);
            }
        }
    }

    @Override
    public void reportFailed(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, int errorType, String errorMessage, String entityId) {
        if ("from_video_collection".equals(playedInSec)) {
            float progress = Math.max(totalDuration, 0) / (float) nowPosition;
            AppAnchors.postLessonVideoEnd(durationInSec, lessonId, courseId, videoId, String.valueOf(nowPosition), "失败",
                    String.format(Locale.getDefault(), "%.2f", progress), "视频合集", entityId, 0);
        }
    }

    @Override
    public void reportComplete(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, int errorType, String errorMessage, String entityId) {
        if ("from_video_collection".equals(playedInSec)) {
            // Completion always reports full progress as the fixed string "1.0" rather than
            // computing it from the position.
            AppAnchors.postLessonVideoEnd(durationInSec, lessonId, courseId, videoId, String.valueOf(nowPosition), "结束", "1.0", "视频合集", entityId, 0);
        }
    }

    @Override
    public void reportPrepare(String durationInSec, String playedInSec, String courseId, String lessonId, String videoId, String entityId) {
    }

    @Override
    public void reportBuffer(String seq, int seqIndex, String durationInSec, String playedInSec, String courseId, String lessonId, String videoId, String videoName, String collectionId, long bufferTime) {
    }

    @Override
    public void reportStart(String durationInSec, String playedInSec, String courseId, String lessonId, String videoId, String entityId) {
        // Any exception from the start report is caught and logged, so analytics failures do not
        // reach the caller.
        try {
            if ("from_video_collection".equals(playedInSec)) {
                AppAnchors.postLessonVideoStart(durationInSec, lessonId, courseId, videoId, "视频合集", entityId, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("VideoPlayerActivity", "startPlaying",e);
        }
    }
}
