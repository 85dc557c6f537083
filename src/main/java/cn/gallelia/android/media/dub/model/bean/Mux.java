/*
 * Holds an average score, an evaluation text and an id; getEvaluate turns null or empty into "",
 * while the numeric fields read 0 until set.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class Mux {

    private int average;
    private String evaluate;
    private long id;

    public int getAverage() {
        return average;
    }

    @NonNull
    public String getEvaluate() {
        if (TextUtils.isEmpty(evaluate)) {
            return "";
        }
        return evaluate;
    }

    public long getId() {
        return id;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setId(long id) {
        this.id = id;
    }
}
