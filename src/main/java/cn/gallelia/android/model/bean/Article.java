/*
 * A plain bean with a getter and setter for each of its six fields, filled from the server's
 * article answer.
 */
package cn.gallelia.android.model.bean;

/**
 * A news article as the server sends it; NewsDetailLoader renders it into the article page's
 * template, whose placeholders name these fields.
 */
public class Article {
    /**
     * An int, so it is 0 until setId runs.
     */
    private int id;
    private String title;
    private String author;
    /**
     * Kept as the server's text; nothing here parses or formats it.
     */
    private String createTime;
    private String cover;
    /**
     * The article body as text; like the other strings, it is null until set.
     */
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
