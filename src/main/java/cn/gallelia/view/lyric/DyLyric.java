/*
 * Holds timed lyric data for word-by-word display: a line start time plus an ordered list of
 * DyWords, each carrying its own timing, text, layout position and learning fields. The layout
 * objects, startPoint and bounds, are created once per word and later only overwritten by copying,
 * so references returned by the getters stay attached to the word. The setters for text fields
 * ignore null or empty input, so a field can be filled in but never cleared. ELLIPSIZE is one
 * shared placeholder word showing "...".
 */
package cn.gallelia.view.lyric;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DyLyric {
    public static final String DEFAULT_TEXT_SPACING = " ";

    private long mStartTime;
    /**
     * Stored and returned by reference: setWordsList replaces the list object, and changes made
     * through getWordsList affect this lyric directly.
     */
    private List<DyWords> mWords = new ArrayList<>();

    public long getStartTime() {
        return mStartTime;
    }

    public List<DyWords> getWordsList() {
        return mWords;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setWordsList(List<DyWords> words) {
        mWords = words;
    }

    /**
     * One timed unit of a lyric line, where startTime and time are in milliseconds.
     */
    public static class DyWords {
        private long id;
        private int type;
        // 开始时间（毫秒）
        private long startTime;
        // 持续时间（毫秒）
        private long time;
        private String content = "";
        // 记录内容起点位置
        private PointF startPoint = new PointF();
        // 记录文字的包围框
        private RectF bounds = new RectF();
        private String english = "";
        private String phonogram = "";
        private String chinese = "";
        private String imgUrl = "";
        private String voiceShortId = "";
        private float indicatorY;

        /**
         * Words start out marked as in a card, and both position indices start at -1 until a
         * setter assigns them.
         */
        private boolean isInCard = true;
        private int position = -1;
        private int positionInCard = -1;

        /**
         * Returns the internal RectF itself, so changing it changes this word's stored bounds.
         */
        public RectF getBounds() {
            return bounds;
        }

        public String getChinese() {
            return chinese;
        }

        public String getContent() {
            return content;
        }

        public String getEnglish() {
            return english;
        }

        public long getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public float getIndicatorY() {
            return indicatorY;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public int getPosition() {
            return position;
        }

        public int getPositionInCard() {
            return positionInCard;
        }

        public PointF getStartPoint() {
            return startPoint;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public String getVoiceShortId() {
            return voiceShortId;
        }

        public boolean isInCard() {
            return isInCard;
        }

        /**
         * Copies the coordinates into the existing RectF instead of keeping the caller's object,
         * so later edits to the argument do not reach this word.
         */
        public void setBounds(@NonNull RectF bounds) {
            this.bounds.set(bounds);
        }

        /**
         * A null or empty value is ignored and the previous value, "" by default, is kept;
         * setEnglish, setImgUrl, setPhonogram and setVoiceShortId follow the same rule.
         */
        public void setChinese(String chinese) {
            if (TextUtils.isEmpty(chinese)) return;
            this.chinese = chinese;
        }

        /**
         * Unlike the constructor, this stores the value with no empty check.
         */
        public void setContent(@NonNull String txt) {
            content = txt;
        }

        public void setEnglish(String english) {
            if (TextUtils.isEmpty(english)) return;
            this.english = english;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            if (TextUtils.isEmpty(imgUrl)) return;
            this.imgUrl = imgUrl;
        }

        public void setInCard(boolean inCard) {
            isInCard = inCard;
        }

        public void setIndicatorY(float indicatorY) {
            this.indicatorY = indicatorY;
        }

        public void setPhonogram(String phonogram) {
            if (TextUtils.isEmpty(phonogram)) return;
            this.phonogram = phonogram;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setPositionInCard(int positionInCard) {
            this.positionInCard = positionInCard;
        }

        /**
         * Copies x and y into the existing PointF, as setBounds does for the rectangle.
         */
        public void setStartPoint(@NonNull PointF startPoint) {
            this.startPoint.set(startPoint);
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVoiceShortId(@NonNull String voiceShortId) {
            if (TextUtils.isEmpty(voiceShortId)) return;
            this.voiceShortId = voiceShortId;
        }

        public DyWords(){
        }
        /**
         * A null or empty txt leaves content as "", so getContent never returns null after this
         * constructor.
         */
        public DyWords(long id,int type,long startTime,long time,String txt){
            this.id = id;
            this.type = type;
            this.startTime = startTime;
            this.time = time;
            if (!TextUtils.isEmpty(txt))
                this.content = txt;

        }
    }

    public static final String ELLIPSIZE_HOLDER = "...";
    /**
     * A single static instance with id and type -1 and zero timing. Because DyWords is mutable,
     * calling a setter on it changes it for every user.
     */
    public static final DyWords ELLIPSIZE = new DyWords(-1, -1, 0, 0, ELLIPSIZE_HOLDER);
}
