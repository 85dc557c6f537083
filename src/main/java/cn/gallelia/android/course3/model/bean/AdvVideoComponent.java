/*
 * Holds the data for one interactive video component, together with nested beans for its timed
 * interaction nodes and for several kinds of question. Almost all members are plain getters and
 * setters. The main logic is filterInteractNodeInfos, which walks the component's own node list in
 * place. It drops null nodes, splits each unsplit recording node into a start node and a generated
 * stop node when rendering is complete, and removes node data whose type is outside 0 to 3,
 * dropping any node left with no data. The getter returns the stored list itself, so callers of
 * getInteractNodeInfos and of the filter share one list that the filter changes.
 */
package cn.gallelia.android.course3.model.bean;

import android.graphics.PointF;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nullable;

/**
 * Top-level bean for one interactive video component: material IDs and sizes, a type code and the
 * list of timed nodes. Only filterInteractNodeInfos and isMuxVideoComponent compute anything.
 */
public class AdvVideoComponent implements Serializable{
    /**
     * The constants form two sets that reuse the same numbers. TYPE_COMMON to TYPE_GAME run 0 to
     * 2, and TYPE_CHOOSE to TYPE_POINTS_TOUCH run 0 to 3, so a bare int only makes sense alongside
     * the field it came from.
     */
    public static final int TYPE_COMMON = 0;
    /**
     * 说话视频
     */
    public static final int TYPE_SPOKEN = 1;
    /**
     * 游戏视频
     */
    public static final int TYPE_GAME = 2;
    /**
     * 选择题动画
     */
    public static final int TYPE_CHOOSE = 0;
    public static final int TYPE_FACE_TIME = 1;
    /**
     *  facetime 录音
     */
    public static final int TYPE_FACE_TIME_RECORD = 2;

    /**
     * Top of the 0 to 3 range that isTypeSupported accepts, though that method compares literal
     * numbers rather than these constants.
     */
    public static final int TYPE_POINTS_TOUCH = 3;
    private long coverMaterialId;
    private String coverMaterialUrl;
    private String faceTimeAvatarMaterialUrl;
    private int id;
    /**
     * Package-private, unlike its neighbours. filterInteractNodeInfos reaches this same list
     * through the getter and edits it in place.
     */
    List<InteractNodeInfosBean> interactNodeInfos;
    private String title;
    /**
     * Read only by isMuxVideoComponent among the shown methods, which compares it with 2.
     */
    private int type;
    private double videoMaterialDuration;
    private int videoMaterialHeight;
    private int videoMaterialId;
    private String videoMaterialShortId;
    private int videoMaterialWidth;

    /**
     * Prunes and completes the node list in place and returns that same list, or null when no list
     * is set. With renderComplete true, recording, capture and ratio nodes are kept as they are,
     * except that a recording node whose recordType is still 0 is split into start and stop. Every
     * other node, and every node when renderComplete is false, keeps only data of types 0 to 3.
     * Such a node is removed if its data list is null or ends up empty.
     */
    @Nullable
    public List<InteractNodeInfosBean> filterInteractNodeInfos(boolean renderComplete) {
        // This is the stored field, not a copy, so each removal and insertion below changes the
        // component's own list.
        List<InteractNodeInfosBean> interactNodeInfos = getInteractNodeInfos();
        if (interactNodeInfos == null) {
            return null;
        }
        // Edits go through the iterator because changing an ArrayList directly while walking it
        // throws ConcurrentModificationException. The list must support remove and add, or the
        // iterator throws UnsupportedOperationException.
        ListIterator<InteractNodeInfosBean> listIterator = interactNodeInfos.listIterator();
        while (listIterator.hasNext()) {
            InteractNodeInfosBean nodeInfosBean = listIterator.next();
            // A null entry is removed before any getter is called on it.
            if (nodeInfosBean == null) {
                listIterator.remove();
                continue;
            }
            // In this branch capture and ratio nodes skip the data pruning, so they survive even
            // with a null or empty data list. When renderComplete is false they take the else
            // branch like any other node.
            if (renderComplete && (nodeInfosBean.getType() == InteractNodeInfosBean.NODE_RECORD
                    || nodeInfosBean.getType() == InteractNodeInfosBean.NODE_CAPTURE
                    || nodeInfosBean.getType() == InteractNodeInfosBean.NODE_RATIO)) {
                // only replace node 3
                if ((nodeInfosBean.getType() == InteractNodeInfosBean.NODE_RECORD) && (nodeInfosBean.getRecordType() == 0)) {
                    // recordType 0 marks a recording node that has not been split yet. Setting the
                    // original to RECORD_START (1) and giving the new node RECORD_STOP (2) means a
                    // second call finds both nonzero and adds no further stop node.
                    nodeInfosBean.setRecordType(InteractNodeInfosBean.RECORD_START);
                    InteractNodeInfosBean recordNode3 = new InteractNodeInfosBean();
                    recordNode3.setType(InteractNodeInfosBean.NODE_RECORD);
                    recordNode3.setRecordType(InteractNodeInfosBean.RECORD_STOP);
                    // The stop node is placed where the start node's window ends. For example,
                    // appearTime 5 with duration 3 gives 8, and duration 0 puts the stop at the
                    // same second as the start.
                    recordNode3.setAppearTime(nodeInfosBean.getAppearTime() + nodeInfosBean.getDuration());
                    // The stop node's duration is -1. Its background, ratio and node data are
                    // never set, so they keep their defaults.
                    recordNode3.setDuration(-1);
                    // ListIterator.add inserts right after the current node and ahead of the
                    // cursor. The next call to next() therefore returns the node that followed the
                    // original, and the new stop node is not revisited in this pass.
                    listIterator.add(recordNode3);
                }
            } else {
                // Reached by common nodes, by node types without a special case, and by every node
                // when renderComplete is false.
                List<InteractNodeDatasBean> interactNodeDatas = nodeInfosBean.getInteractNodeDatas();
                // A node whose data list is null is removed rather than kept with nothing in it.
                if (interactNodeDatas == null) {
                    listIterator.remove();
                    continue;
                }
                // The same in-place pattern one level down: unsupported entries are removed from
                // the node's own data list, so the node object changes too.
                ListIterator<InteractNodeDatasBean> interactNodeDataIterator = interactNodeDatas.listIterator();
                while (interactNodeDataIterator.hasNext()) {
                    InteractNodeDatasBean interactNodeData = interactNodeDataIterator.next();
                    // Types outside 0 to 3 are discarded. For example, a node with data types [1,
                    // 5] keeps only the type-1 entry.
                    if (!isTypeSupported(interactNodeData.getType())) {
                        interactNodeDataIterator.remove();
                    }
                }
                // A node whose data were all unsupported, or whose list was empty from the start,
                // is removed. No node leaves this branch with an empty data list.
                if (interactNodeDatas.size() <= 0) {
                    listIterator.remove();
                }
            }
        }
        // This is the component's own list object, now filtered. Any reference obtained earlier
        // from getInteractNodeInfos already shows the changes.
        return interactNodeInfos;
    }

    public long getCoverMaterialId() {
        return coverMaterialId;
    }

    public String getCoverMaterialUrl() {
        return coverMaterialUrl;
    }

    public String getFaceTimeAvatarMaterialUrl() {
        return faceTimeAvatarMaterialUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list without copying, so edits made by callers and by
     * filterInteractNodeInfos are shared.
     */
    public List<InteractNodeInfosBean> getInteractNodeInfos() {
        return interactNodeInfos;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public double getVideoMaterialDuration() {
        return videoMaterialDuration;
    }

    public int getVideoMaterialHeight() {
        return videoMaterialHeight;
    }

    public int getVideoMaterialId() {
        return videoMaterialId;
    }

    public String getVideoMaterialShortId() {
        return videoMaterialShortId;
    }

    public int getVideoMaterialWidth() {
        return videoMaterialWidth;
    }

    /**
     * True only when type is 2, the value of both TYPE_GAME and TYPE_FACE_TIME_RECORD.
     */
    public boolean isMuxVideoComponent() {
        return type == TYPE_GAME;
    }

    public void setCoverMaterialId(long coverMaterialId) {
        this.coverMaterialId = coverMaterialId;
    }

    public void setCoverMaterialUrl(String coverMaterialUrl) {
        this.coverMaterialUrl = coverMaterialUrl;
    }

    public void setFaceTimeAvatarMaterialUrl(String faceTimeAvatarMaterialUrl) {
        this.faceTimeAvatarMaterialUrl = faceTimeAvatarMaterialUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the caller's list as given; a later filterInteractNodeInfos call modifies that same
     * list.
     */
    public void setInteractNodeInfos(List<InteractNodeInfosBean> interactNodeInfos) {
        this.interactNodeInfos = interactNodeInfos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoMaterialDuration(double videoMaterialDuration) {
        this.videoMaterialDuration = videoMaterialDuration;
    }

    public void setVideoMaterialHeight(int videoMaterialHeight) {
        this.videoMaterialHeight = videoMaterialHeight;
    }

    public void setVideoMaterialId(int videoMaterialId) {
        this.videoMaterialId = videoMaterialId;
    }

    public void setVideoMaterialShortId(String videoMaterialShortId) {
        this.videoMaterialShortId = videoMaterialShortId;
    }

    public void setVideoMaterialWidth(int videoMaterialWidth) {
        this.videoMaterialWidth = videoMaterialWidth;
    }

    /**
     * Accepts exactly 0, 1, 2 and 3, the values of TYPE_CHOOSE through TYPE_POINTS_TOUCH. Any
     * negative or larger value returns false.
     */
    private boolean isTypeSupported(int type) {
        return type == 0
                || type == 1
                || type == 2
                || type == 3;
    }


    /**
     * One timed node on the video: when it appears, how long it lasts, its kind and its data
     * entries. filterInteractNodeInfos reads type, recordType, appearTime and duration, and may
     * create new instances of this class.
     */
    public static class InteractNodeInfosBean implements Serializable{
        /**
         * 古老节点
         */
        public static final int NODE_COMMON = 0;
        /**
         * 拍照
         */
        public static final int NODE_CAPTURE = 1;
        /**
         * 视频比例调整
         */
        public static final int NODE_RATIO = 2;
        /**
         * 录音
         */
        public static final int NODE_RECORD = 3;
        /**
         * 1/2
         */
        public static final int RATIO_HALF = 0;
        /**
         * RATIO_HALF and RATIO_SMALL are the two values listed for videoRatio in its field
         * comment.
         */
        public static final int RATIO_SMALL = 1;
        /**
         * The recordType values written by filterInteractNodeInfos. 0, the int default, marks a
         * recording node not yet split into start and stop.
         */
        public static final int RECORD_START = 1;
        public static final int RECORD_STOP = 2;

        /**
         * appearTime : 0                   出现时间，秒
         * bgMaterialId : 11572             背景图的素材id
         * duration : 0                     持续时长，为0的时候永久显示
         * type : 0                                    节点类型
         */

        private int appearTime;
        private long bgMaterialId;
        private String bgMaterialUrl;
        /**
         * Added to appearTime by filterInteractNodeInfos to time the generated stop node;
         * generated stop nodes carry -1 here.
         */
        private int duration;
        /**
         * Compared with the NODE_* constants. Only NODE_RECORD, NODE_CAPTURE and NODE_RATIO get
         * special handling in filterInteractNodeInfos.
         */
        private int type;
        /**
         * 0:1/2.1：3/4
         */
        private int videoRatio;
        /**
         * Used in the shown code only for NODE_RECORD nodes, where it takes the values 0,
         * RECORD_START or RECORD_STOP.
         */
        private int recordType;
        /**
         * Package-private like the outer list; filterInteractNodeInfos removes unsupported entries
         * from it in place.
         */
        List<InteractNodeDatasBean> interactNodeDatas;

        public int getAppearTime() {
            return appearTime;
        }

        public long getBgMaterialId() {
            return bgMaterialId;
        }

        public String getBgMaterialUrl() {
            return bgMaterialUrl;
        }

        public int getDuration() {
            return duration;
        }

        public List<InteractNodeDatasBean> getInteractNodeDatas() {
            return interactNodeDatas;
        }

        public int getRecordType() {
            return recordType;
        }

        public int getType() {
            return type;
        }

        public int getVideoRatio() {
            return videoRatio;
        }

        public void setAppearTime(int appearTime) {
            this.appearTime = appearTime;
        }

        public void setBgMaterialId(long bgMaterialId) {
            this.bgMaterialId = bgMaterialId;
        }

        public void setBgMaterialUrl(String bgMaterialUrl) {
            this.bgMaterialUrl = bgMaterialUrl;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setInteractNodeDatas(List<InteractNodeDatasBean> interactNodeDatas) {
            this.interactNodeDatas = interactNodeDatas;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideoRatio(int videoRatio) {
            this.videoRatio = videoRatio;
        }
    }

    /**
     * One data entry of a node: an int type that isTypeSupported checks against 0 to 3, plus a
     * content string that nothing here parses.
     */
    public static class InteractNodeDatasBean implements Serializable{
        private String content;
        private int type;

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A field holder for a follow-up question; no field is computed from another. Unlike the other
     * setters, setAsStartQuestion returns the bean.
     */
    public static class AdvVideoFollowUpQuestionBean implements Serializable{
        /**
         * 老节点，是否作为是起始节点；
         */
        private boolean asStartQuestion;
        /**
         * 宝宝读出来的音频地址；可能为空；
         */
        private String babyVoiceUrl;
        /**
         * 知识点中文
         */
        private String knowledgeChinese;
        /**
         * 知识点英文
         */
        private String knowledgeEnglish;
        /**
         * 知识点id
         */
        private long knowledgeId;
        /**
         * 知识点英文图片素材图片
         */
        private String knowledgeImgUrl;
        /**
         * 知识点英文类别：字母，单词，句子
         */
        private int knowledgeType;
        /**
         * 知识点语音播放时长
         */
        private float knowledgeVoiceDuration;
        /**
         * 知识点英文语音素材地址
         */
        private String knowledgeVoiceUrl;
        /**
         * 口型；可能为空，UI端需要判断；
         */
        private String mouthShapeUrl;
        /**
         * 随机生成的questionID
         */
        private long questionId;
        /**
         * 如果异形跟读，增加一张图片，内容是当前跟读的知识点或者单词的汇总，自己定的图；
         */
        private String questionImgUrl;
        /**
         * 通用键值，用于判断随机播放，如果值不存在自动存入
         */
        private String questionKey;

        /**
         * 程序使用字段；如果true，弹题弹时候同时播放,并且隐藏icon；
         */
        private boolean hiddenIcon;

        /**
         * 程序使用字段；这道题目获得第一牛的时候，设置成true；再拖动识别后，恢复成false；不作为step增加分数；
         */
        private boolean questionState;
        /**
         * 如果异形跟读，增加一个描述，内容是当前跟读的知识点或者单词的纯文字汇总，自己定的图；
         * （暂定，app也可以做图片处理，在多点跟循环中，所以这个字段不用改，暂定是一个string）
         */
        private String questionTitle;

        /**
         * 当前跟读类型，普通跟读：1；多点跟读：2；
         */
        private int questionType;
        private String voiceUrl;

        public String getBabyVoiceUrl() {
            return babyVoiceUrl;
        }

        public String getKnowledgeChinese() {
            return knowledgeChinese;
        }

        public String getKnowledgeEnglish() {
            return knowledgeEnglish;
        }

        public long getKnowledgeId() {
            return knowledgeId;
        }

        public String getKnowledgeImgUrl() {
            return knowledgeImgUrl;
        }

        public int getKnowledgeType() {
            return knowledgeType;
        }

        public float getKnowledgeVoiceDuration() {
            return knowledgeVoiceDuration;
        }

        public String getKnowledgeVoiceUrl() {
            return knowledgeVoiceUrl;
        }

        public String getMouthShapeUrl() {
            return mouthShapeUrl;
        }

        public long getQuestionAudioId() {
            return questionAudioId;
        }

        public String getQuestionAudioUrl() {
            return questionAudioUrl;
        }

        public long getQuestionId() {
            return questionId;
        }

        public String getQuestionImgUrl() {
            return questionImgUrl;
        }

        public String getQuestionKey() {
            return questionKey;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public boolean isAsStartQuestion() {
            return asStartQuestion;
        }

        public boolean isHiddenIcon() {
            return hiddenIcon;
        }

        public boolean isQuestionState() {
            return questionState;
        }

        /**
         * Returns this so the call can be chained, for example new
         * AdvVideoFollowUpQuestionBean().setAsStartQuestion(true).
         */
        public AdvVideoFollowUpQuestionBean setAsStartQuestion(boolean asStartQuestion) {
            this.asStartQuestion = asStartQuestion;
            return this;
        }

        public void setBabyVoiceUrl(String babyVoiceUrl) {
            this.babyVoiceUrl = babyVoiceUrl;
        }

        public void setHiddenIcon(boolean hiddenIcon) {
            this.hiddenIcon = hiddenIcon;
        }

        public void setKnowledgeChinese(String knowledgeChinese) {
            this.knowledgeChinese = knowledgeChinese;
        }

        public void setKnowledgeEnglish(String knowledgeEnglish) {
            this.knowledgeEnglish = knowledgeEnglish;
        }

        public void setKnowledgeId(long knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public void setKnowledgeImgUrl(String knowledgeImgUrl) {
            this.knowledgeImgUrl = knowledgeImgUrl;
        }

        public void setKnowledgeType(int knowledgeType) {
            this.knowledgeType = knowledgeType;
        }

        public void setKnowledgeVoiceDuration(float knowledgeVoiceDuration) {
            this.knowledgeVoiceDuration = knowledgeVoiceDuration;
        }

        public void setKnowledgeVoiceUrl(String knowledgeVoiceUrl) {
            this.knowledgeVoiceUrl = knowledgeVoiceUrl;
        }

        public void setMouthShapeUrl(String mouthShapeUrl) {
            this.mouthShapeUrl = mouthShapeUrl;
        }

        public void setQuestionAudioId(long questionAudioId) {
            this.questionAudioId = questionAudioId;
        }

        public void setQuestionAudioUrl(String questionAudioUrl) {
            this.questionAudioUrl = questionAudioUrl;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public void setQuestionImgUrl(String questionImgUrl) {
            this.questionImgUrl = questionImgUrl;
        }

        public void setQuestionKey(String questionKey) {
            this.questionKey = questionKey;
        }

        public void setQuestionState(boolean questionState) {
            this.questionState = questionState;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        /**
         * questionAudioId : 5860
         */
        private long questionAudioId;
        /**
         * Declared after the accessors along with questionAudioId; the position of a field in the
         * class has no effect in Java.
         */
        private String questionAudioUrl;
    }

    /**
     * A field holder for a choice question: title, image and audio, answer options, related
     * knowledge points and a list of screen coordinates.
     */
    public static class AdvVideoChoiceQuestionBean implements Serializable{
        /**
         * questionId : 5053
         * questionTitle : 测试数据1
         * questionType : 3
         * questionState : true
         * questionAudio : 5503
         * coordinates : []
         */

        private long questionId;
        private String questionTitle;
        private String questionImgUrl;
        private String questionAudioUrl;
        private int questionType;
        private boolean questionState;
        /**
         * A numeric audio ID stored next to questionAudioUrl; nothing here links the two.
         */
        private long questionAudio;
        private List<KnowledgePointsBean> knowledgePoints;
        private List<ChoiceQuestionAnswerContentsBean> answerContents;
        /**
         * Holds android.graphics.PointF objects as given; the sample in the field comment shows it
         * can be an empty list.
         */
        private List<PointF> coordinates;

        public List<ChoiceQuestionAnswerContentsBean> getAnswerContents() {
            return answerContents;
        }

        public List<PointF> getCoordinates() {
            return coordinates;
        }

        public List<KnowledgePointsBean> getKnowledgePoints() {
            return knowledgePoints;
        }

        public long getQuestionAudio() {
            return questionAudio;
        }

        public String getQuestionAudioUrl() {
            return questionAudioUrl;
        }

        public long getQuestionId() {
            return questionId;
        }

        public String getQuestionImgUrl() {
            return questionImgUrl;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public int getQuestionType() {
            return questionType;
        }

        public boolean isQuestionState() {
            return questionState;
        }

        public void setAnswerContents(List<ChoiceQuestionAnswerContentsBean> answerContents) {
            this.answerContents = answerContents;
        }

        public void setCoordinates(List<PointF> coordinates) {
            this.coordinates = coordinates;
        }

        public void setKnowledgePoints(List<KnowledgePointsBean> knowledgePoints) {
            this.knowledgePoints = knowledgePoints;
        }

        public void setQuestionAudio(long questionAudio) {
            this.questionAudio = questionAudio;
        }

        public void setQuestionAudioUrl(String questionAudioUrl) {
            this.questionAudioUrl = questionAudioUrl;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public void setQuestionImgUrl(String questionImgUrl) {
            this.questionImgUrl = questionImgUrl;
        }

        public void setQuestionState(boolean questionState) {
            this.questionState = questionState;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }


    }

    /**
     * Wraps a list of QuestionGameComponent.GameQuestionExam items and adds no logic.
     */
    public static class AdvVideoGameQuestionBean implements Serializable{

        private List<QuestionGameComponent.GameQuestionExam> gameQuestionList;

        public List<QuestionGameComponent.GameQuestionExam> getGameQuestionList() {
            return gameQuestionList;
        }

        public void setGameQuestionList(List<QuestionGameComponent.GameQuestionExam> gameQuestionList) {
            this.gameQuestionList = gameQuestionList;
        }
    }
    /**
     * A point-touch question: one question audio plus several touch points, each with its own
     * position, size, image and audio.
     */
    public static class AdvVideoPointTouchQuestionBean implements Serializable{

        private List<AdvVideoTouchPoint> multipleChoices;
        private long questionAudioId;
        private String questionAudioUrl;
        private boolean asStartQuestion;

        public List<AdvVideoTouchPoint> getMultipleChoices() {
            return multipleChoices;
        }

        public long getQuestionAudioId() {
            return questionAudioId;
        }

        public String getQuestionAudioUrl() {
            return questionAudioUrl;
        }

        public boolean isAsStartQuestion() {
            return asStartQuestion;
        }

        /**
         * A chaining setter like the one on AdvVideoFollowUpQuestionBean; the other setters in
         * this class return void.
         */
        public AdvVideoPointTouchQuestionBean setAsStartQuestion(boolean asStartQuestion) {
            this.asStartQuestion = asStartQuestion;
            return this;
        }

        public void setMultipleChoices(List<AdvVideoTouchPoint> multipleChoices) {
            this.multipleChoices = multipleChoices;
        }

        public void setQuestionAudioId(long questionAudioId) {
            this.questionAudioId = questionAudioId;
        }

        public void setQuestionAudioUrl(String questionAudioUrl) {
            this.questionAudioUrl = questionAudioUrl;
        }
    }
    /**
     * A touch target: an x/y position, a size given as width and length, and the image and audio
     * attached to it.
     */
    public static class AdvVideoTouchPoint implements Serializable{

        /**
         * audioUrl :
         * imgUrl :
         * length : 0
         * width : 0
         * x : 2000
         * y : 2000
         */

        private String audioUrl;
        private String imgUrl;
        /**
         * The two annotations cross over. This width field is bound to the JSON key "length", and
         * the length field below is bound to "width", so a value sent as length is read through
         * getWidth.
         */
        @JSONField(name = "length")
        private float width;
        @JSONField(name = "width")
        private float length;
        private float x;
        private float y;

        /**
         * Leaves both URLs null and every size and coordinate at 0.
         */
        public AdvVideoTouchPoint() {
        }

        /**
         * Sets only the position. The URLs stay null, so getTag on such a point returns
         * "nullnull".
         */
        public AdvVideoTouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public float getLength() {
            return length;
        }

        /**
         * Joins the two URLs with no separator, and Java turns a null part into the text "null".
         * For example, imgUrl "a.png" with audioUrl null gives "a.pngnull".
         */
        public String getTag() {
            return imgUrl + audioUrl;
        }

        public float getWidth() {
            return width;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLength(float length) {
            this.length = length;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        /**
         * Takes an int and widens it into the float field, so only the two-argument constructor
         * can store a fractional position; setY works the same way.
         */
        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }


    }
    /**
     * One answer option of a choice question: an image, a voice URL, a linked knowledge point and
     * the isTrue flag.
     */
    public static class ChoiceQuestionAnswerContentsBean implements Serializable{
        /**
         * imgUrl :
         * isTrue : false
         * voiceUrl :
         */

        private String imgUrl;
        private boolean isTrue;
        private KnowledgePointsBean knowledge;
        private String voiceUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * Named getIsTrue and setIsTrue, so under JavaBeans naming the property is isTrue, the
         * same as the field.
         */
        public boolean getIsTrue() {
            return isTrue;
        }

        public KnowledgePointsBean getKnowledge() {
            return knowledge;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsTrue(boolean isTrue) {
            this.isTrue = isTrue;
        }

        public void setKnowledge(KnowledgePointsBean knowledge) {
            this.knowledge = knowledge;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }


    }

    /**
     * A knowledge point with Chinese and English text, an ID, a type code and image and voice
     * URLs. It is referenced both by choice questions and by their answer options.
     */
    public static class KnowledgePointsBean implements Serializable{
        /**
         * chinese : 测试红色
         * english : red
         * id : 4522
         * type : 4
         */

        private String chinese;
        private String english;
        private int id;
        private String imgUrl;
        /**
         * A plain int code. The field comment's sample value is 4, so this code is not held to the
         * 0 to 3 range that isTypeSupported applies to node data.
         */
        private int type;
        private String voiceUrl;

        public String getChinese() {
            return chinese;
        }

        public String getEnglish() {
            return english;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getType() {
            return type;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }


    }
}
