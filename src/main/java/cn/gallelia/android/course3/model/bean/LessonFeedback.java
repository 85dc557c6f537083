/*
 * Models one feedback question with an id, text, a type and a list of Star options, and maps a
 * chosen numeric value back to that option's text.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

public class LessonFeedback implements Serializable {

    private long id;              // 题目id
    private String txt;           // 题目简介
    private int type;              // 问题类型
    private List<Star> stars;      // 选项


    /**
     * Scans stars in order and returns the text of the first star whose value matches. It returns
     * an empty string for null or empty stars and when nothing matches. Example: with stars valued
     * 1 and 5, value 5 gives that star's text and value 3 gives an empty string.
     */
    public String getAnswerTips(int value) {
        if (stars == null || stars.size() == 0) {
            return "";
        }
        for (Star star : stars) {
            if (value == star.getValue()) {
                return star.getTxt();
            }
        }
        return "";
    }

    public long getId() {
        return id;
    }

    public List<Star> getStars() {
        return stars;
    }

    public String getTxt() {
        return txt;
    }

    public int getType() {
        return type;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setStars(List<Star> stars) {
        this.stars = stars;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * An inner class, not static, so every Star holds a reference to its enclosing LessonFeedback.
     */
    public class Star implements Serializable {
        private String txt;
        private int value;

        public String getTxt() {
            return txt;
        }

        public int getValue() {
            return value;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
