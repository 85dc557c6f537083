/*
 * Room entity for one sentence of a parent item, stored in table d_sentence with each field mapped
 * to an s_ or p_ column. It carries the English and Chinese text, the start and end positions and
 * offset, the recording URL, the score and the low score. compareTo orders sentences by their num
 * field, so sorting a list puts them in sequence.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "d_sentence")
public final class Sentence implements Comparable<Sentence>{

    /**
     * sentence id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "s_id")
    private long id;
    /**
     * parentId
     */
    @ColumnInfo(name = "p_id")
    private long parentId;
    /**
     * 句子序号
     */
    @ColumnInfo(name = "s_num")
    private int num;
    /**
     * 英文
     */
    @ColumnInfo(name = "s_english")
    private String english;
    /**
     * 中文
     */
    @ColumnInfo(name = "s_chinese")
    private String chinese;
    /**
     * 开始时间
     */
    @ColumnInfo(name = "s_start_position")
    private long startPosition;
    /**
     * 结束时间
     */
    @ColumnInfo(name = "s_end_position")
    private long endPosition;
    /**
     * 录音的url
     */
    @ColumnInfo(name = "s_record_url")
    private String recordUrl;
    /**
     * 评分的结果
     */
    @ColumnInfo(name = "s_score")
    private int score;
    /**
     * 最低分
     */
    @ColumnInfo(name = "s_low_score")
    private int lowScore;
    /**
     * 字幕偏移值
     */
    @ColumnInfo(name = "s_offset")
    private long offset;

    /**
     * Null and empty both read back as "", so callers can't tell missing Chinese text from an
     * empty string.
     */
    @NonNull
    public String getChinese() {
        if (TextUtils.isEmpty(chinese)) {
            return "";
        }
        return chinese;
    }

    public long getEndPosition() {
        return endPosition;
    }

    @NonNull
    public String getEnglish() {
        if (TextUtils.isEmpty(english)) {
            return "";
        }
        return english;
    }

    public long getId() {
        return id;
    }

    public int getLowScore() {
        return lowScore;
    }

    public int getNum() {
        return num;
    }

    public long getOffset() {
        return offset;
    }

    public long getParentId() {
        return parentId;
    }

    /**
     * Returns "" when no recording URL is set, so an empty check on the result shows whether this
     * sentence has a recording.
     */
    @NonNull
    public String getRecordUrl() {
        if (TextUtils.isEmpty(recordUrl)) {
            return  "";
        }
        return recordUrl;
    }

    public int getScore() {
        return score;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    /**
     * With autoGenerate on s_id, Room treats an id of 0 as unset and assigns a new key on insert,
     * so new rows should keep the default 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setLowScore(int lowScore) {
        this.lowScore = lowScore;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Prints the raw fields, so unset strings appear as null here even though their getters return
     * "".
     */
    @Override
    public String toString() {
        return "Sentence{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", num=" + num +
                ", english='" + english + '\'' +
                ", chinese='" + chinese + '\'' +
                ", startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                ", recordUrl='" + recordUrl + '\'' +
                ", score=" + score +
                ", lowScore=" + lowScore +
                ", offset=" + offset +
                '}';
    }

    /**
     * 按序号从小到大排序
     * @param o sentence
     * @return res
     */
    @Override
    public int compareTo(@NonNull Sentence o) {
        // Ascending by num: a sentence with num 3 compared with one with num 5 gives 3 - 5 = -2,
        // so 3 sorts first; equal nums give 0 and keep their relative order under a stable sort
        // such as Collections.sort.
        return num - o.num;
    }
}
