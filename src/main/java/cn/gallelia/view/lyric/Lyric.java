/*
 * Holds a parsed lyric: tag metadata such as title, artist and album, plus a list of timed
 * Sentence entries. LyricParser fills the metadata through the setters and the sentences through
 * addSentence, then sorts the list in place by time, using Sentence.compareTo. Sentence also keeps
 * an older StaticLayout path, init then getHeight and getStaticLayout, which measures the text for
 * centered drawing.
 */
package cn.gallelia.view.lyric;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.view.log.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class Lyric {
    private String mAlbum = "";
    private String mAuthor = "";
    private String mArtist = "";
    private String mCreator = "";
    private String mTitle = "";
    private String mVersion = "";

    /**
     * Entries are appended in call order; sorting happens only when a caller sorts this list, as
     * the parser does after reading.
     */
    private List<Sentence> mSentences = new ArrayList<>();


    /**
     * Sentence is an inner class with a package-private constructor, so callers outside the
     * package create sentences through this method, bound to this Lyric.
     */
    public void addSentence(long time, String content) {
        mSentences.add(new Sentence(time, content));
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getCreator() {
        return mCreator;
    }

    public List<Sentence> getSentences() {
        return mSentences;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    /**
     * Replaces the list by reference; later edits to the argument show up here.
     */
    public void setSentences(List<Sentence> sentences) {
        mSentences = sentences;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        // Each sentence's toString is written on its own line after the metadata.
        StringBuilder sentences = new StringBuilder();
        for (Sentence sentence : getSentences()) {
            sentences.append(sentence.toString());
            sentences.append("\n");
        }

        return "Lyric{" +
                "mAlbum='" + mAlbum + '\'' +
                ", mAuthor='" + mAuthor + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mCreator='" + mCreator + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mVersion='" + mVersion + "'\n" +
                sentences.toString() +
                '}';
    }

    public class Sentence implements Comparable<Sentence> {
        // 开始时间（毫秒）
        private long time;
        private String content = "";
        @Deprecated
        private StaticLayout staticLayout;

        /**
         * A null or empty content is normalized to "", so getContent never returns null.
         */
        Sentence(long time, String content) {
            this.time = time;
            this.content = content;

            if (TextUtils.isEmpty(content)) {
                this.content = "";
            }
        }

        public String getContent() {
            return content;
        }

        @Deprecated
        public int getHeight() {
            // Returns 0 until init has built the layout.
            if (staticLayout == null) return 0;
            return staticLayout.getHeight();
        }

        @Deprecated
        public StaticLayout getStaticLayout() {
            return staticLayout;
        }

        public long getTime() {
            return time;
        }

        @Deprecated
        public void init(Context context, TextPaint paint, int size) {
            // Lays the text out centered within size pixels, with a line-spacing multiplier of 1
            // and 4dp of extra spacing converted to pixels.
            staticLayout = new StaticLayout(content, paint, size, Layout.Alignment.ALIGN_CENTER, 1f, DisplayUtils.dp2px(context, 4f), false);
        }

        @Override
        public String toString() {
            return "[time]" + time + ", content=" + content;
        }

        @Override
        public int compareTo(@NonNull Sentence o) {
            // Orders ascending by start time: 1000 against 2500 gives 1000 - 2500 = -1500, so the
            // 1000 ms sentence sorts first.
            return (int) (time - o.time);
        }
    }
}
