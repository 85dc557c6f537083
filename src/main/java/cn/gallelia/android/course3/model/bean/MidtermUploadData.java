/*
 * Carries one midterm submission for upload: the lesson component id, time spent, completion
 * timestamp, and two answer lists, one for choice questions and one for spoken questions.
 * ChoiceAnswer ties a question id to the option ids picked for it. SpokenAnswer ties a question id
 * to a float score, its own timestamp and a key string. Every type here is a plain Serializable
 * holder with no checks. Lists are stored as given and stay null until their setter runs.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 期中考试答案等数据的上传对象
 */
public class MidtermUploadData implements Serializable {

    //选择题答题数据
    List<ChoiceAnswer> choiceAnswers;
    //口语题答题数据
    List<SpokenAnswer> spokenAnswers;
    //课时id
    private long lessonComponentId;
    //回答题数用时
    private long cost;
    //回答完成的时间戳
    private long timestamp;

    /**
     * After this constructor both answer lists are null and the numeric fields are zero, so code
     * that builds the upload must set the lists before anything iterates them.
     */
    public MidtermUploadData() {
    }

    public List<ChoiceAnswer> getChoiceAnswers() {
        return choiceAnswers;
    }

    public long getCost() {
        return cost;
    }

    public long getLessonComponentId() {
        return lessonComponentId;
    }

    public List<SpokenAnswer> getSpokenAnswers() {
        return spokenAnswers;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setChoiceAnswers(List<ChoiceAnswer> choiceAnswers) {
        this.choiceAnswers = choiceAnswers;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setLessonComponentId(long lessonComponentId) {
        this.lessonComponentId = lessonComponentId;
    }

    public void setSpokenAnswers(List<SpokenAnswer> spokenAnswers) {
        this.spokenAnswers = spokenAnswers;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One choice-question answer; chosenIds is a list so a single question can record several
     * picked ids, and it is null until setChosenIds is called.
     */
    public static class ChoiceAnswer implements Serializable {
        private long gameQuestionId;

        List<Long> chosenIds;


        public List<Long> getChosenIds() {
            return chosenIds;
        }

        public long getGameQuestionId() {
            return gameQuestionId;
        }

        public void setChosenIds(List<Long> chosenIds) {
            this.chosenIds = chosenIds;
        }

        public void setGameQuestionId(long gameQuestionId) {
            this.gameQuestionId = gameQuestionId;
        }
    }

    /**
     * One spoken-question answer; its timestamp is separate from the outer timestamp, and score,
     * timestamp and key start at zero or null until set.
     */
    public static class SpokenAnswer implements Serializable {
        private long gameQuestionId;
        private float score;
        private long timestamp;
        private String key;

        public long getGameQuestionId() {
            return gameQuestionId;
        }

        public float getScore() {
            return score;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getKey() {
            return key;
        }

        public void setGameQuestionId(long gameQuestionId) {
            this.gameQuestionId = gameQuestionId;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setKey(String key) {
            this.key = key;
        }

    }
}
