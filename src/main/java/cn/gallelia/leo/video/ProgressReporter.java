/*
 * Throttles watch-time uploads for a logged-in user and sends them through VideoApiClient. One
 * lastReportTime timestamp gates the calls: the first call only starts the clock, and later calls
 * post only once enough time has passed.
 */
package cn.gallelia.leo.video;

import android.text.TextUtils;

import cn.gallelia.android.user.AppUserInfo;

public class ProgressReporter {
    private long lastReportTime;
    private VideoPlayerActivity activity;

    public ProgressReporter(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    public void reportWatchTime(String cardId, long mediaId, String courseId, String lessonId, int cardType, long durationInSec) {
        if (!AppUserInfo.getInstance().isLogin()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastReportTime == 0) {
            lastReportTime = now;
            return;
        }
        long seconds = (now - lastReportTime) / 1000;
        // Whole seconds are used: 45500 ms gives 45 and posts, while 30 or fewer returns early
        // without moving the timestamp, so elapsed time keeps growing until it exceeds 30.
        if (seconds >= 100 || seconds <= 30) {
            return;
        }
        if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(lessonId)) {
            // Without both ids, the media id becomes the card id and zero course and lesson ids
            // are sent; a zero media id sends nothing.
            if (mediaId != 0) {
                String cardIdNew = String.valueOf( mediaId );
                int courseIdInt = 0;
                int lessonIdInt = 0;
                VideoApiClient.getInstance().postWatchRecord(cardIdNew, courseIdInt,lessonIdInt, 30, cardType, durationInSec);
            }

        } else {
            try {
                int courseIdInt, lessonIdInt;
                String cardIdNew;
                if (TextUtils.isEmpty(cardId)) {
                    cardIdNew = String.valueOf(mediaId);
                } else {
                    cardIdNew = cardId;
                }
                courseIdInt = Integer.parseInt(courseId);
                lessonIdInt = Integer.parseInt(lessonId);
                VideoApiClient.getInstance().postWatchRecord(cardIdNew,courseIdInt, lessonIdInt, 30, cardType, durationInSec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The timestamp advances even when nothing was posted or id parsing threw.
        lastReportTime = now;

    }

}
