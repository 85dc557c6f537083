/*
 * Wraps the feedback questions with a submitted flag and counts how many of them are of type 1 or
 * 3.
 */
package cn.gallelia.android.course3.model.bean;

import java.util.List;

public class LessonFeedbackList {
    private List<LessonFeedback> feedBackList;
    private boolean isSubmitted;


    public List<LessonFeedback> getFeedBackList() {
        return feedBackList;
    }

    // 获取评分题的数目
    public int getStarQuestionNumber() {
        // Adds one for each question of type 1 or 3; for example, types [1, 2, 3] give 2.
        // feedBackList must be non-null or the loop throws NullPointerException.
        int number = 0;
        for (LessonFeedback feedback : feedBackList) {
            number += (feedback.getType() == 1 || feedback.getType() == 3) ? 1 : 0;
        }
        return number;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setFeedBackList(List<LessonFeedback> feedBackList) {
        this.feedBackList = feedBackList;
    }

    public void setSubmit(boolean submit) {
        isSubmitted = submit;
    }
}
