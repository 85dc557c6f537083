/*
 * Holds a midterm test's cover, name and explanation text, plus its questions as a list of lists
 * of GameQuestionExam, where each inner list is one group.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

public class MidtermComponent implements Serializable {
    private String cover;
    private String examExplain;
    private List<List<QuestionGameComponent.GameQuestionExam>> gameQuestions;
    private String name;

    public String getCover() {
        return cover;
    }

    public String getExamExplain() {
        return examExplain;
    }

    /**
     * Returns the stored nested lists, not a copy, so changes made through them show up in this
     * component.
     */
    public List<List<QuestionGameComponent.GameQuestionExam>> getGameQuestions() {
        return gameQuestions;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExamExplain(String examExplain) {
        this.examExplain = examExplain;
    }

    public void setGameQuestions(List<List<QuestionGameComponent.GameQuestionExam>> gameQuestions) {
        this.gameQuestions = gameQuestions;
    }

    public void setName(String name) {
        this.name = name;
    }
}
