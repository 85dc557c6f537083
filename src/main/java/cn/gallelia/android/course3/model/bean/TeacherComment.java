package cn.gallelia.android.course3.model.bean;

import android.content.Context;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TeacherComment implements Serializable, MultiItemEntity {

    private long courseId;
    private String courseName;
    private long unitId;
    private String unitName;
    /**
     * 课程id
     */
    private long lessonId;
    private String lessonName;

    private String commentVoiceUrl;
    /**
     * 聊天内容
     */
    private String commentText;
    /**
     * 时间戳
     */
    private long commentUpdateTime;
    /**
     * 是否已读过
     */
    private boolean commentRead;

    private long userId;
    private String uid;
    /**
     * 知识掌握星星数
     */
    private int knowledgeOverallStar;

    public static void decreaseUnReadCount(int count) {
        int current = getUnReadCount();
        setUnReadCount(Math.max(0, current - count));
    }

    public static String formatUnReadCount(int count) {
        if (count >= 100) {
            return "99+";
        }
        return String.valueOf(count);
    }

    public static Long getJNBridgeCommentId() {
        Context context = FrameworkApplication.Companion.getAppContext();
        Long commentTmpId = SPUtils.getLong(context, ID, 0L);
        if (commentTmpId == 0) {
            return commentTmpId;
        }
        SPUtils.remove(context, ID);
        SPUtils.putInt(context, COUNT,
                Math.max(SPUtils.getInt(context, COUNT, 0) - 1, 0));
        return commentTmpId;
    }

    public static int getUnReadCount() {
        getJNBridgeCommentId();
        return Math.max(0, SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), COUNT, 0));
    }

    public static void saveJNBridgeCommentId(Long commentId) {
        SPUtils.putLong(
                FrameworkApplication.Companion.getAppContext(), ID, commentId);
    }

    public static void setUnReadCount(int count) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), COUNT, count);
    }

    public String getCommentText() {
        return commentText;
    }

    public long getCommentUpdateTime() {
        return commentUpdateTime;
    }

    public String getCommentVoiceUrl() {
        return commentVoiceUrl;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getKnowledgeOverallStar() {
        return knowledgeOverallStar;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getUid() {
        return uid;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCommentRead() {
        return commentRead;
    }

    public void setCommentRead(boolean commentRead) {
        this.commentRead = commentRead;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCommentUpdateTime(long commentUpdateTime) {
        this.commentUpdateTime = commentUpdateTime;
    }

    public void setCommentVoiceUrl(String commentVoiceUrl) {
        this.commentVoiceUrl = commentVoiceUrl;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setKnowledgeOverallStar(int knowledgeOverallStar) {
        this.knowledgeOverallStar = knowledgeOverallStar;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    @Override
    public int getItemType() {
        return 1;
    }


    private static final transient String ID = "comment_temp_id";
    //点评未读数量
    private static final transient String COUNT = "user_comment_unread";
}
