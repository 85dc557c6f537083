/*
 * Holds one component of a lesson module: its own id, the lesson and module it belongs to, an int
 * component type, display data such as name, icon and button type, and progress flags for
 * assembled, locked and homework done. It may also carry a PrimaryAudio with a duration and a
 * short id. The class is a plain Serializable holder with getters and void setters and no logic of
 * its own. The static int codes at the top are shared by the class rather than stored in each
 * instance.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class Lesson3Component implements Serializable {
    /**
     * The codes run 1 through 11 with no gaps or repeats, so a new code needs an unused number.
     * Being static, they are not written out when an instance is serialized.
     */
    public static final int VIDEO = 1;//教学视频
    public static final int COURSEWARE = 2;//教学课件
    public static final int CHILDREN_SONG = 3;//亲子儿歌
    public static final int QUESTION_GAME = 4;//云游戏
    public static final int FOLLOW_UP = 5;//课后跟练
    public static final int HOMEWORK = 6;//课后作业
    public static final int PICTURE_BOOK = 7;//课后绘本
    public static final int MIDTERM = 8;//学段测
    public static final int VIDEO_ADV = 9;//视频广播剧
    public static final int SCRATCH = 10;//Scratch
    public static final int APP_HORIZONTAL_LESSON = 11;//App步步教
    /**
     * id, componentId and lessonModuleId are three separate long fields; none is derived from
     * another, and each reads 0 until set.
     */
    private long id;//组件ID
    private long lessonId;
    private boolean isShowDivider;
    private boolean assembled;//是否通过
    private String component;
    private long componentId;
    private int componentType;//组件类型
    /**
     * A double, separate from the duration inside PrimaryAudio; setting one does not change the
     * other.
     */
    private double duration;//组件时长
    private String iconUrl;
    private long lessonModuleId;//组件对应的正课
    private boolean locked;
    private String name;
    private boolean homeworkDone;
    private int buttonType;
    /**
     * Can stay null, since nothing here creates a PrimaryAudio; callers must check getPrimaryAudio
     * before using it.
     */
    private PrimaryAudio primaryAudio;

    public int getButtonType() {
        return buttonType;
    }

    public String getComponent() {
        return component;
    }

    public long getComponentId() {
        return componentId;
    }

    public int getComponentType() {
        return componentType;
    }

    public double getDuration() {
        return duration;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getId() {
        return id;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getLessonModuleId() {
        return lessonModuleId;
    }

    public String getName() {
        return name;
    }

    public PrimaryAudio getPrimaryAudio() {
        return primaryAudio;
    }

    public boolean isAssembled() {
        return assembled;
    }

    public boolean isHomeworkDone() {
        return homeworkDone;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowDivider() {
        return isShowDivider;
    }

    public void setAssembled(boolean assembled) {
        this.assembled = assembled;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setHomeworkDone(boolean homeworkDone) {
        this.homeworkDone = homeworkDone;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonModuleId(long lessonModuleId) {
        this.lessonModuleId = lessonModuleId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrimaryAudio(PrimaryAudio primaryAudio) {
        this.primaryAudio = primaryAudio;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
    }

    public static class PrimaryAudio implements Serializable {
        private double duration;
        private String shortId;

        /**
         * The explicit no-arg constructor leaves duration at 0.0 and shortId null until the
         * setters fill them in.
         */
        public PrimaryAudio() {
        }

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
    }
}
