/*
 * Declares the analytics callbacks a video player fires at each playback stage: prepare, start,
 * buffering, pause, end, failure and completion. Each call carries the course, lesson and video
 * ids plus duration and position values, so one implementation can turn them into reporting
 * events.
 */
package cn.gallelia.leo.video;

//视频播放时的埋点
public interface PlaybackTracker {

    /**
     * Position and total duration arrive as longs, while the duration and played values arrive as
     * strings.
     */
    void reportPause(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, String title, String entityId);

    void reportEnd(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, String entityId);

    void reportFailed(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, int errorType, String errorMessage, String entityId);

    void reportComplete(String durationInSec, String playedInSec, long nowPosition, long totalDuration, String courseId, String lessonId, String videoId, int errorType, String errorMessage, String entityId);

    void reportPrepare(String durationInSec, String playedInSec, String courseId, String lessonId, String videoId, String entityId);

    void reportBuffer(String seq, int seqIndex, String durationInSec, String playedInSec, String courseId, String lessonId, String videoId, String videoName, String collectionId, long bufferTime);

    void reportStart(String durationInSec, String playedInSec, String courseId, String lessonId, String videoId, String entityId);
}
