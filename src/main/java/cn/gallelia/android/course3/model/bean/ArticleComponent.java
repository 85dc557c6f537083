/*
 * Holds one article-style component as a plain Serializable data object: an id, a name, a cover
 * Image, an int type and classifacation, and an ordered list of raw Node entries, each an int type
 * with a String value. The nested header, footer, audio, image, link, text, title and video
 * classes are typed content blocks. Each implements NodeValue and returns a fixed int from
 * getType(), and no two return the same code, so a caller can branch on it. OneKeyPlayAudio adds a
 * static lookup from an audio shortId to its index in a list. Nothing here converts between Node
 * and the typed blocks.
 */
package cn.gallelia.android.course3.model.bean;

import cn.gallelia.framework.model.BwSourceModel;
import cn.gallelia.framework.model.NodeValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleComponent implements Serializable {

    /**
     * Image is its own Serializable class so that an ArticleComponent holding one can pass through
     * Java serialization. A field whose object is not Serializable makes writeObject throw
     * NotSerializableException. Width and height stay 0 until set.
     */
    public static class Image implements Serializable {
        private String imageUrl;
        private int width;
        private int height;

        public int getHeight() {

            return height;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * One raw entry of nodeList. type is any int the setter is given and value is an uninterpreted
     * String. Nothing here checks type against the getType() codes of the typed blocks below.
     */
    public static class Node implements Serializable {
        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Carries no data. Its only role is the fixed code 1001, which no other block in this class
     * returns.
     */
    public static class ShadowHeader implements Serializable, NodeValue {
        @Override
        public int getType() {
            return 1001;
        }
    }

    /**
     * Same shape as ShadowHeader, with its own code 1002.
     */
    public static class LessonFooter implements Serializable, NodeValue {
        @Override
        public int getType() {
            return 1002;
        }
    }

    public static class PrimaryAudio implements Serializable, NodeValue {
        /**
         * duration is a double and shortId a String. This class enforces no unit or format on
         * either.
         */
        private double duration;

        private String shortId;

        public double getDuration() {
            return duration;
        }

        public String getShortId() {
            return shortId;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        @Override
        public int getType() {
            return 60;
        }
    }

    /**
     * Holds a list of audio sources plus a duration. getType() returns 61, one above
     * PrimaryAudio's 60.
     */
    public static class OneKeyPlayAudio implements Serializable, NodeValue {
        private double duration;
        private ArrayList<BwSourceModel> audios;

        /**
         * Scans the list in order and returns the index of the first entry whose getShortId()
         * equals shortId. The call is shortId.equals, so an entry with a null id simply doesn't
         * match. A null list, a null shortId, an empty list or no match all fall back to 0, the
         * same index a match on the first entry gives. For ids [a, b, b], "b" gives 1 (the
         * earliest duplicate wins) and "z" gives 0. The method is static, so it works on any List,
         * not only this object's audios.
         */
        public static int getAudioPosition(String shortId, List<BwSourceModel> audios) {
            if (audios != null && shortId != null) {
                for (int i = 0; i < audios.size(); i++) {
                    if (shortId.equals(audios.get(i).getShortId())) {
                        return i;
                    }
                }
            }
            return 0;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes the caller makes show up
         * in this object.
         */
        public ArrayList<BwSourceModel> getAudios() {
            return audios;
        }

        public double getDuration() {
            return duration;
        }

        public void setAudios(ArrayList<BwSourceModel> audios) {
            this.audios = audios;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        @Override
        public int getType() {
            return 61;
        }
    }


    /**
     * Like PrimaryAudio but adds coverUrl and a long playTime. Its code is 6.
     */
    public static class NodeAudio implements Serializable, NodeValue {
        private double duration;
        private String coverUrl;
        private String shortId;
        private long playTime;

        public String getCoverUrl() {
            return coverUrl;
        }

        public double getDuration() {
            return duration;
        }


        public long getPlayTime() {
            return playTime;
        }

        public String getShortId() {
            return shortId;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setPlayTime(long playTime) {
            this.playTime = playTime;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        @Override
        public int getType() {
            return 6;
        }
    }

    /**
     * Same fields as Image, but as a typed block with code 5. Image itself is not part of the
     * NodeValue family.
     */
    public static class NodeImage implements Serializable, NodeValue {
        private String imageUrl;

        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int getType() {
            return 5;
        }
    }


    /**
     * Link block with display text, target link and picture URL, all Strings that stay null until
     * set. Its code is 4.
     */
    public static class NodeLink implements Serializable, NodeValue {
        private String text;
        private String link;
        private String pictureUrl;

        public String getLink() {
            return link;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getText() {
            return text;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return 4;
        }
    }

    /**
     * textType is a second int carried inside the text block. It is separate from getType(), which
     * is always 2.
     */
    public static class NodeText implements Serializable, NodeValue {
        private String content;
        private int textType;

        public String getContent() {
            return content;
        }

        public int getTextType() {
            return textType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTextType(int textType) {
            this.textType = textType;
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Title block with content and description. Its code is 3.
     */
    public static class NodeTitle implements Serializable, NodeValue {
        private String content;
        private String description;

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    /**
     * Video block with cover, title, shortId, duration, width and height. Its code is 1, the
     * lowest of the typed codes here.
     */
    public static class NodeVideo implements Serializable, NodeValue {
        private double duration;

        private String coverUrl;
        private String shortId;
        private String title;
        private int width;
        private int height;

        public String getCoverUrl() {
            return coverUrl;
        }

        public double getDuration() {
            return duration;
        }

        public int getHeight() {
            return height;
        }

        public String getShortId() {
            return shortId;
        }

        public String getTitle() {
            return title;
        }

        public int getWidth() {
            return width;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Name the values 0 and 1. setType accepts any int, so type is not limited to these two.
     */
    public static final int VIDEO = 0;
    public static final int ARTICLE = 1;

    /**
     * The field is spelled classifacation, and its getter and setter use the same spelling. Rename
     * all three together if any of them changes.
     */
    private int classifacation;
    private long id;
    private Image image;
    private String name;
    /**
     * Callers receive the entries in the list's own order. The field is null until setNodeList is
     * called.
     */
    private List<Node> nodeList;
    private int type;

    public int getClassifacation() {
        return classifacation;
    }

    public long getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    /**
     * The component's own type. It is unrelated to the getType() codes of the nested NodeValue
     * blocks.
     */
    public int getType() {
        return this.type;
    }

    public void setClassifacation(int classifacation) {
        this.classifacation = classifacation;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
