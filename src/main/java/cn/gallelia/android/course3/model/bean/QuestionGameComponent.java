/*
 * Models a set of game questions as one Serializable object graph with no logic beyond getters and
 * setters. The root holds a list of GameQuestionExam entries, and each entry pairs a
 * GameTemplateBean with a QuestionBean. A QuestionBean's QuestionContentBean has one slot per
 * question kind, and its AnswerContentBean holds the choice and spell answer lists. Leaf types
 * such as KnowledgePointsBean, VoiceConfig and ExpandBean are reused across the kinds, so a change
 * to one of them affects every kind that embeds it. Every reference field starts null, and each
 * getter returns the stored object itself.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * All nested types are static, so none holds a reference to an instance of this class, and each
 * can be created and serialized on its own. Java serialization of the graph succeeds only if every
 * object reached from a field is serializable, including the runtime List implementations. No
 * serialVersionUID is declared, so the JVM derives one from each class's shape; adding or removing
 * members makes earlier serialized bytes fail to load.
 */
public class QuestionGameComponent implements Serializable {

    //题目类型（1:选择，2:练耳，3:书写,4:口语,5:分类.6:发音）
    public static final int TYPE_CHOOSE = 1;
    /**
     * These codes are only declared here; no member of this class compares questionType against
     * them, so matching a question to its content slot is left to callers.
     */
    public static final int TYPE_EAR = 2;
    public static final int TYPE_WRITE = 3;
    public static final int TYPE_SPOKEN = 4;
    public static final int TYPE_CLASSIFY = 5;
    public static final int TYPE_PHONICS = 6;

    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace the
     * list without the accessors. It is null until set, and callers must handle both null and an
     * empty list.
     */
    List<GameQuestionExam> gameQuestionExam;

    public List<GameQuestionExam> getGameQuestionExam() {
        return gameQuestionExam;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through this
     * bean.
     */
    public void setGameQuestionExam(List<GameQuestionExam> gameQuestionExam) {
        this.gameQuestionExam = gameQuestionExam;
    }

    /**
     * Audio metadata shared by knowledge points, by choice, spoken and spell question content, and
     * by phonetic audio entries. This class does not fix the units of its four values; duration
     * and speedFactor are floats, while bitRate and size are longs.
     */
    public static class VoiceConfig implements Serializable {

        private long bitRate;
        private float duration;
        private long size;
        private float speedFactor;

        public long getBitRate() {
            return bitRate;
        }

        public float getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        public float getSpeedFactor() {
            return speedFactor;
        }

        public void setBitRate(long bitRate) {
            this.bitRate = bitRate;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setSpeedFactor(float speedFactor) {
            this.speedFactor = speedFactor;
        }
    }

    //拓展
    public static class ExpandBean implements Serializable {

        /**
         * ExpandBean pairs an id with a url and is the element type of the extra audio and picture
         * lists in sort packs and sort goods; nothing links the id to the url.
         */
        private long id;
        private String url;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One word-level entry: Chinese and English text, an image url, a voice url with its size and
     * a VoiceConfig, plus integer id and type codes. It is the most reused leaf, embedded by
     * choice content and answers, target word lists, sort packs and goods, spoken targets, spell
     * answers and describe content.
     */
    public static class KnowledgePointsBean implements Serializable {

        private String chinese;
        private String english;
        /**
         * An int, whereas most other ids in this graph are long, so values beyond the int range
         * cannot be held here.
         */
        private int id;
        private String imgUrl;
        /**
         * An opaque int code; nothing here relates it to the TYPE_* constants of the enclosing
         * class.
         */
        private int type;
        private VoiceConfig voiceConf;
        /**
         * Stored separately from voiceConf, whose own size field can hold a different value.
         */
        private long voiceSize;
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

        public VoiceConfig getVoiceConf() {
            return voiceConf;
        }

        public long getVoiceSize() {
            return voiceSize;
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

        public void setVoiceConf(VoiceConfig voiceConf) {
            this.voiceConf = voiceConf;
        }

        public void setVoiceSize(long voiceSize) {
            this.voiceSize = voiceSize;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }
    }

    /**
     * Describes the game that presents a question: title, description, image, url, size, version
     * strings and several integer codes. It carries no question data; GameQuestionExam links it to
     * a QuestionBean.
     */
    public static class GameTemplateBean implements Serializable {

        private int answerType;
        private String gameDescribe;
        private String gameImg;
        private int gameSize;
        private String gameTitle;
        private String gameUrl;
        /**
         * Versions are kept as strings, so ordering them is up to the caller; a plain String
         * comparison orders by characters, so "10" sorts before "9".
         */
        private String gameVersion;
        private String hallVersion;
        private int id;
        /**
         * rangeMin and rangeMax are set independently, and nothing checks that rangeMin is not
         * greater than rangeMax.
         */
        private int rangeMax;
        private int rangeMin;
        private int subType;

        public int getAnswerType() {
            return answerType;
        }

        public String getGameDescribe() {
            return gameDescribe;
        }

        public String getGameImg() {
            return gameImg;
        }

        public int getGameSize() {
            return gameSize;
        }

        public String getGameTitle() {
            return gameTitle;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public String getGameVersion() {
            return gameVersion;
        }

        public String getHallVersion() {
            return hallVersion;
        }

        public int getId() {
            return id;
        }

        public int getRangeMax() {
            return rangeMax;
        }

        public int getRangeMin() {
            return rangeMin;
        }

        public int getSubType() {
            return subType;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public void setGameDescribe(String gameDescribe) {
            this.gameDescribe = gameDescribe;
        }

        public void setGameImg(String gameImg) {
            this.gameImg = gameImg;
        }

        public void setGameSize(int gameSize) {
            this.gameSize = gameSize;
        }

        public void setGameTitle(String gameTitle) {
            this.gameTitle = gameTitle;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public void setGameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
        }

        public void setHallVersion(String hallVersion) {
            this.hallVersion = hallVersion;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRangeMax(int rangeMax) {
            this.rangeMax = rangeMax;
        }

        public void setRangeMin(int rangeMin) {
            this.rangeMin = rangeMin;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }
    }

    /**
     * One entry of the root list. gameQuestionId identifies the pairing, while the template and
     * question beans carry their own ids, so all three are separate values. Either bean may be
     * null until it is set.
     */
    public static class GameQuestionExam implements Serializable {

        private long gameQuestionId;
        private GameTemplateBean gameTemplate;
        private QuestionBean question;

        public long getGameQuestionId() {
            return gameQuestionId;
        }

        public GameTemplateBean getGameTemplate() {
            return gameTemplate;
        }

        public QuestionBean getQuestion() {
            return question;
        }

        public void setGameQuestionId(long gameQuestionId) {
            this.gameQuestionId = gameQuestionId;
        }

        public void setGameTemplate(GameTemplateBean gameTemplate) {
            this.gameTemplate = gameTemplate;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        /**
         * A question with a title, an integer type code, a boolean state and two containers:
         * questionContent for the prompt and answerContent for the options. Its questionTitle is
         * separate from the one in ChoiceQuestionContentBean, and nothing keeps the two equal.
         */
        public static class QuestionBean implements Serializable {

            private AnswerContentBean answerContent;
            private long id;
            private QuestionContentBean questionContent;
            private String questionTitle;
            private int questionType;
            /**
             * Read through getState rather than an is-prefixed getter; false until set.
             */
            private boolean state;

            public AnswerContentBean getAnswerContent() {
                return answerContent;
            }

            public long getId() {
                return id;
            }

            public QuestionContentBean getQuestionContent() {
                return questionContent;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public int getQuestionType() {
                return questionType;
            }

            public boolean getState() {
                return state;
            }

            public void setAnswerContent(AnswerContentBean answerContent) {
                this.answerContent = answerContent;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setQuestionContent(QuestionContentBean questionContent) {
                this.questionContent = questionContent;
            }

            public void setQuestionTitle(String questionTitle) {
                this.questionTitle = questionTitle;
            }

            public void setQuestionType(int questionType) {
                this.questionType = questionType;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            /**
             * Holds answer options for only two kinds, choice and spell, and both lists may be
             * null. The element types are declared directly in QuestionGameComponent; their simple
             * names resolve here because they are members of an enclosing class.
             */
            public static class AnswerContentBean implements Serializable {
                private List<ChoiceQuestionAnswerContentsBean> choiceQuestionAnswerContents;


                private List<SpellQuestionAnswerContentsBean> spellQuestionAnswerContents;

                public List<ChoiceQuestionAnswerContentsBean> getChoiceQuestionAnswerContents() {
                    return choiceQuestionAnswerContents;
                }

                public List<SpellQuestionAnswerContentsBean> getSpellQuestionAnswerContents() {
                    return spellQuestionAnswerContents;
                }

                public void setChoiceQuestionAnswerContents(List<ChoiceQuestionAnswerContentsBean> choiceQuestionAnswerContents) {
                    this.choiceQuestionAnswerContents = choiceQuestionAnswerContents;
                }

                public void setSpellQuestionAnswerContents(List<SpellQuestionAnswerContentsBean> spellQuestionAnswerContents) {
                    this.spellQuestionAnswerContents = spellQuestionAnswerContents;
                }


            }

            /**
             * Has one field per content kind, and nothing limits it to one populated slot, so
             * readers must check each slot for null before use. The GrindingEars and Choice
             * content types are nested in this class, while the Describe, Sort, Spell and Spoken
             * types sit directly in QuestionGameComponent, so moving any of them changes the
             * qualified names that other code uses.
             */
            public static class QuestionContentBean implements Serializable {
                private ChoiceQuestionContentBean choiceQuestionContent;
                private DescribeQuestionContent describeQuestionContent;
                private GrindingEarsQuestionContentBean grindingEarsQuestionContent;
                private SortQuestionContentBean sortQuestionContent;
                private SpellQuestionContentBean spellQuestionContent;
                private SpokenQuestionContentsBean spokenQuestionContent;

                public ChoiceQuestionContentBean getChoiceQuestionContent() {
                    return choiceQuestionContent;
                }

                public DescribeQuestionContent getDescribeQuestionContent() {
                    return describeQuestionContent;
                }

                public GrindingEarsQuestionContentBean getGrindingEarsQuestionContent() {
                    return grindingEarsQuestionContent;
                }

                public SortQuestionContentBean getSortQuestionContent() {
                    return sortQuestionContent;
                }

                public SpellQuestionContentBean getSpellQuestionContent() {
                    return spellQuestionContent;
                }

                public SpokenQuestionContentsBean getSpokenQuestionContent() {
                    return spokenQuestionContent;
                }

                public void setChoiceQuestionContent(ChoiceQuestionContentBean choiceQuestionContent) {
                    this.choiceQuestionContent = choiceQuestionContent;
                }

                public void setDescribeQuestionContent(DescribeQuestionContent describeQuestionContent) {
                    this.describeQuestionContent = describeQuestionContent;
                }

                public void setGrindingEarsQuestionContent(GrindingEarsQuestionContentBean grindingEarsQuestionContent) {
                    this.grindingEarsQuestionContent = grindingEarsQuestionContent;
                }

                public void setSortQuestionContent(SortQuestionContentBean sortQuestionContent) {
                    this.sortQuestionContent = sortQuestionContent;
                }

                public void setSpellQuestionContent(SpellQuestionContentBean spellQuestionContent) {
                    this.spellQuestionContent = spellQuestionContent;
                }

                public void setSpokenQuestionContent(SpokenQuestionContentsBean spokenQuestionContent) {
                    this.spokenQuestionContent = spokenQuestionContent;
                }

                /**
                 * num is stored independently of targetWords, so it need not equal the list size;
                 * a null or empty target list is not rejected.
                 */
                public static class GrindingEarsQuestionContentBean implements Serializable {

                    private int num;
                    private List<KnowledgePointsBean> targetWords;

                    public int getNum() {
                        return num;
                    }

                    public List<KnowledgePointsBean> getTargetWords() {
                        return targetWords;
                    }

                    public void setNum(int num) {
                        this.num = num;
                    }

                    public void setTargetWords(List<KnowledgePointsBean> targetWords) {
                        this.targetWords = targetWords;
                    }
                }

                /**
                 * Prompt for a choice question: a title, a stem image url, a question audio url
                 * with its size and a VoiceConfig, and the knowledge points shown with it. The
                 * correct option is not marked here; ChoiceQuestionAnswerContentsBean carries the
                 * isTrue flag for each option.
                 */
                public static class ChoiceQuestionContentBean implements Serializable {

                    private List<KnowledgePointsBean> knowledgePoints;
                    private long questionAudioSize;
                    private String questionAudioUrl;
                    private String questionTitle;
                    private String stemImgUrl;
                    /**
                     * Qualified as QuestionGameComponent.VoiceConfig, the same class that the
                     * simple name VoiceConfig reaches in KnowledgePointsBean.
                     */
                    private QuestionGameComponent.VoiceConfig voiceConf;

                    public List<KnowledgePointsBean> getKnowledgePoints() {
                        return knowledgePoints;
                    }

                    public long getQuestionAudioSize() {
                        return questionAudioSize;
                    }

                    public String getQuestionAudioUrl() {
                        return questionAudioUrl;
                    }

                    public String getQuestionTitle() {
                        return questionTitle;
                    }

                    public String getStemImgUrl() {
                        return stemImgUrl;
                    }

                    public QuestionGameComponent.VoiceConfig getVoiceConf() {
                        return voiceConf;
                    }

                    public void setKnowledgePoints(List<KnowledgePointsBean> knowledgePoints) {
                        this.knowledgePoints = knowledgePoints;
                    }

                    public void setQuestionAudioSize(long questionAudioSize) {
                        this.questionAudioSize = questionAudioSize;
                    }

                    public void setQuestionAudioUrl(String questionAudioUrl) {
                        this.questionAudioUrl = questionAudioUrl;
                    }

                    public void setQuestionTitle(String questionTitle) {
                        this.questionTitle = questionTitle;
                    }

                    public void setStemImgUrl(String stemImgUrl) {
                        this.stemImgUrl = stemImgUrl;
                    }

                    public void setVoiceConf(QuestionGameComponent.VoiceConfig voiceConf) {
                        this.voiceConf = voiceConf;
                    }
                }
            }
        }
    }


    /**
     * One option of a choice answer: image and voice urls, a KnowledgePointsBean, and isTrue, read
     * and written through getIsTrue and setIsTrue. Nothing limits how many options in a list are
     * marked true, and a list may have none.
     */
    public static class ChoiceQuestionAnswerContentsBean implements Serializable {

        private String imgUrl;
        private boolean isTrue;
        private KnowledgePointsBean knowledge;
        private String voiceUrl;

        public String getImgUrl() {
            return imgUrl;
        }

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
     * Sort content in two levels. It holds a list of packs, each with a knowledge point, extra
     * audio and picture lists, and its own list of goods; each good again has a knowledge point, a
     * showNum count and extra lists.
     */
    public static class SortQuestionContentBean implements Serializable {

        private List<SortQuestionPack> sortQuestionPacks;

        public List<SortQuestionPack> getSortQuestionPacks() {
            return sortQuestionPacks;
        }

        public void setSortQuestionPacks(List<SortQuestionPack> sortQuestionPacks) {
            this.sortQuestionPacks = sortQuestionPacks;
        }


        public static class SortQuestionPack implements Serializable {

            private KnowledgePointsBean knowledge;
            private List<ExpandBean> sortExpandAudio;
            private List<ExpandBean> sortExpandPic;
            /**
             * Typed with the sibling nested class SortGood, so packs and goods both have
             * ExpandBean lists, but only goods carry showNum.
             */
            private List<SortGood> sortGoods;

            public KnowledgePointsBean getKnowledge() {
                return knowledge;
            }

            public List<ExpandBean> getSortExpandAudio() {
                return sortExpandAudio;
            }

            public List<ExpandBean> getSortExpandPic() {
                return sortExpandPic;
            }

            public List<SortGood> getSortGoods() {
                return sortGoods;
            }

            public void setKnowledge(KnowledgePointsBean knowledge) {
                this.knowledge = knowledge;
            }

            public void setSortExpandAudio(List<ExpandBean> sortExpandAudio) {
                this.sortExpandAudio = sortExpandAudio;
            }

            public void setSortExpandPic(List<ExpandBean> sortExpandPic) {
                this.sortExpandPic = sortExpandPic;
            }

            public void setSortGoods(List<SortGood> sortGoods) {
                this.sortGoods = sortGoods;
            }
        }


        public static class SortGood implements Serializable {

            private KnowledgePointsBean knowledge;
            /**
             * An int with no range check; zero or negative values are stored as given.
             */
            private int showNum;
            private List<ExpandBean> sortExpandAudio;
            private List<ExpandBean> sortExpandPic;

            public KnowledgePointsBean getKnowledge() {
                return knowledge;
            }

            public int getShowNum() {
                return showNum;
            }

            public List<ExpandBean> getSortExpandAudio() {
                return sortExpandAudio;
            }

            public List<ExpandBean> getSortExpandPic() {
                return sortExpandPic;
            }

            public void setKnowledge(KnowledgePointsBean knowledge) {
                this.knowledge = knowledge;
            }

            public void setShowNum(int showNum) {
                this.showNum = showNum;
            }

            public void setSortExpandAudio(List<ExpandBean> sortExpandAudio) {
                this.sortExpandAudio = sortExpandAudio;
            }

            public void setSortExpandPic(List<ExpandBean> sortExpandPic) {
                this.sortExpandPic = sortExpandPic;
            }
        }

    }


    /**
     * Prompt for a spoken question: an audio id, url and size, an image url, a VoiceConfig, a
     * target knowledge point, and key, which is kept as an opaque string.
     */
    public static class SpokenQuestionContentsBean implements Serializable {

        private long audioId;
        private String audioUrl;
        private String imgUrl;
        private String key;
        private long questionAudioSize;
        private KnowledgePointsBean targetKnowledge;
        private QuestionGameComponent.VoiceConfig voiceConf;

        public long getAudioId() {
            return audioId;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getKey() {
            return key;
        }

        public long getQuestionAudioSize() {
            return questionAudioSize;
        }

        public KnowledgePointsBean getTargetKnowledge() {
            return targetKnowledge;
        }

        public QuestionGameComponent.VoiceConfig getVoiceConf() {
            return voiceConf;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setQuestionAudioSize(long questionAudioSize) {
            this.questionAudioSize = questionAudioSize;
        }

        public void setTargetKnowledge(KnowledgePointsBean targetKnowledge) {
            this.targetKnowledge = targetKnowledge;
        }

        public void setVoiceConf(QuestionGameComponent.VoiceConfig voiceConf) {
            this.voiceConf = voiceConf;
        }
    }


    /**
     * Prompt for a spell question: an audio url, a stem image url and a VoiceConfig. questionAudio
     * is a long kept next to the url, with no link between the two.
     */
    public static class SpellQuestionContentBean implements Serializable {

        private long questionAudio;
        private String questionAudioUrl;
        private String stemImgUrl;
        private QuestionGameComponent.VoiceConfig voiceConf;

        public long getQuestionAudio() {
            return questionAudio;
        }

        public String getQuestionAudioUrl() {
            return questionAudioUrl;
        }

        public String getStemImgUrl() {
            return stemImgUrl;
        }

        public QuestionGameComponent.VoiceConfig getVoiceConf() {
            return voiceConf;
        }

        public void setQuestionAudio(long questionAudio) {
            this.questionAudio = questionAudio;
        }

        public void setQuestionAudioUrl(String questionAudioUrl) {
            this.questionAudioUrl = questionAudioUrl;
        }

        public void setStemImgUrl(String stemImgUrl) {
            this.stemImgUrl = stemImgUrl;
        }

        public void setVoiceConf(QuestionGameComponent.VoiceConfig voiceConf) {
            this.voiceConf = voiceConf;
        }
    }

    /**
     * Answer side of a spell question: a knowledge point plus two option lists. spellCullOptions
     * and spellMixOptions both use SpellCullOptionBean as their element type, so each mix option
     * also carries an isCull flag.
     */
    public static class SpellQuestionAnswerContentsBean implements Serializable {

        private KnowledgePointsBean knowledge;
        private List<SpellCullOptionBean> spellCullOptions;
        private List<SpellCullOptionBean> spellMixOptions;

        public KnowledgePointsBean getKnowledge() {
            return knowledge;
        }

        public List<SpellCullOptionBean> getSpellCullOptions() {
            return spellCullOptions;
        }

        public List<SpellCullOptionBean> getSpellMixOptions() {
            return spellMixOptions;
        }

        public void setKnowledge(KnowledgePointsBean knowledge) {
            this.knowledge = knowledge;
        }

        public void setSpellCullOptions(List<SpellCullOptionBean> spellCullOptions) {
            this.spellCullOptions = spellCullOptions;
        }

        public void setSpellMixOptions(List<SpellCullOptionBean> spellMixOptions) {
            this.spellMixOptions = spellMixOptions;
        }

        /**
         * Option entry. isCull is read with isCull() and written with setCull, and spellId is
         * stored next to spellInfo, whose own id is a separate value.
         */
        public static class SpellCullOptionBean implements Serializable {

            private boolean isCull;
            private long spellId;
            private SpellInfoBean spellInfo;

            public long getSpellId() {
                return spellId;
            }

            public SpellInfoBean getSpellInfo() {
                return spellInfo;
            }

            public boolean isCull() {
                return isCull;
            }

            public void setCull(boolean cull) {
                isCull = cull;
            }

            public void setSpellId(long spellId) {
                this.spellId = spellId;
            }

            public void setSpellInfo(SpellInfoBean spellInfo) {
                this.spellInfo = spellInfo;
            }
        }

        /**
         * Holds name and phonetic text plus a SpellPhoneticAudioBean. Reaching audio settings
         * means walking from option to info to phonetic audio to VoiceConfig, and any of these may
         * be null.
         */
        public static class SpellInfoBean implements Serializable {

            private long id;
            private String name;
            private String phonetic;
            private SpellPhoneticAudioBean spellPhoneticAudio;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhonetic() {
                return phonetic;
            }

            public SpellPhoneticAudioBean getSpellPhoneticAudio() {
                return spellPhoneticAudio;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhonetic(String phonetic) {
                this.phonetic = phonetic;
            }

            public void setSpellPhoneticAudio(SpellPhoneticAudioBean spellPhoneticAudio) {
                this.spellPhoneticAudio = spellPhoneticAudio;
            }
        }

        /**
         * Phonetic audio entry with a numeric id, a string shortId, a url and a VoiceConfig; the
         * two ids are stored independently.
         */
        public static class SpellPhoneticAudioBean implements Serializable {

            private long id;
            private String shortId;
            private String url;
            private QuestionGameComponent.VoiceConfig voiceConf;

            public long getId() {
                return id;
            }

            public String getShortId() {
                return shortId;
            }

            public String getUrl() {
                return url;
            }

            public QuestionGameComponent.VoiceConfig getVoiceConf() {
                return voiceConf;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setShortId(String shortId) {
                this.shortId = shortId;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVoiceConf(QuestionGameComponent.VoiceConfig voiceConf) {
                this.voiceConf = voiceConf;
            }
        }
    }

    /**
     * Content made of one targetWord and a list of relationWords, all KnowledgePointsBean; nothing
     * requires the target to appear in the list or to be absent from it.
     */
    public static class DescribeQuestionContent implements Serializable {

        private List<KnowledgePointsBean> relationWords;
        private KnowledgePointsBean targetWord;

        public List<KnowledgePointsBean> getRelationWords() {
            return relationWords;
        }

        public KnowledgePointsBean getTargetWord() {
            return targetWord;
        }

        public void setRelationWords(List<KnowledgePointsBean> relationWords) {
            this.relationWords = relationWords;
        }

        public void setTargetWord(KnowledgePointsBean targetWord) {
            this.targetWord = targetWord;
        }
    }
}
