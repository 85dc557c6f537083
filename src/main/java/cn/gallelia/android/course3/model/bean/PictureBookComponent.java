/*
 * Holds a picture book's scenes and metadata, and derives lookup and timed-lyric structures from
 * them. convertExpressions must run before convertSceneDyLyric. The first fills wordsExpressionMap
 * from every scene's lyricsVoiceItems, keyed by type and id. The second builds a DyLyric for each
 * scene's audio by looking up each timed word in that map. Words without a map entry still get a
 * lyric entry but are marked as not in the card. The nested beans are plain Serializable holders
 * for the scene, audio, timed words, background image and book metadata.
 */
package cn.gallelia.android.course3.model.bean;

import androidx.annotation.Nullable;

import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.view.lyric.DyLyric;
import cn.gallelia.view.lyric.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureBookComponent implements Serializable {
    /**
     * These four codes use the same values as LyricsVoiceItemsBean.type.
     */
    public static final int AUDIO_TYPE_WORD = 1;
    public static final int AUDIO_TYPE_PHRASE = 2;
    public static final int AUDIO_TYPE_SENTENCE = 3;
    public static final int AUDIO_TYPE_PATTERN = 4;
    private List<ScenesBean> scenes;
    private PictureBookBean pictureBook;
    /**
     * Keys come from getExpressionKey, so an item with type 1 and id 305 is stored under "1_305".
     * A later item with the same key, even from another scene, replaces the earlier one.
     */
    private Map<String, Expression> wordsExpressionMap = new HashMap<>();

    /**
     * Copies each item's Chinese, English, image URL, short id and phonogram into a new
     * Expression. Null items are skipped, but the list itself must be non-null because the loop
     * dereferences it.
     */
    private void convertModel(List<ScenesBean.LyricsVoiceItemsBean> lyricVoiceItemList) {
        for (ScenesBean.LyricsVoiceItemsBean lyricsVoiceItemsBean : lyricVoiceItemList) {
            if (lyricsVoiceItemsBean == null) {
                continue;
            }
            Expression expression = new Expression();
            expression.setChinese(lyricsVoiceItemsBean.getChinese());
            expression.setEnglish(lyricsVoiceItemsBean.getEnglish());
            expression.setImgUrl(lyricsVoiceItemsBean.getImgUrl());
            expression.setVoiceShortId(lyricsVoiceItemsBean.getShortId());
            expression.setPhonogram(lyricsVoiceItemsBean.getPhonogram());
            // Reads the type field directly and pairs it with getId to form the key, so duplicates
            // overwrite as described for the map.
            wordsExpressionMap.put(getExpressionKey(lyricsVoiceItemsBean.type, lyricsVoiceItemsBean.getId()), expression);
        }

    }

    /**
     * The underscore keeps pairs apart that plain concatenation would merge: (1, 23) gives "1_23"
     * while (12, 3) gives "12_3".
     */
    private String getExpressionKey(int type, long target) {
        return type + "_" + target;
    }

    /**
     * Returns early when audio is null or CollectionUtil reports its words as empty, and in that
     * case any DyLyric already on the audio stays as it was.
     */
    public void convertDyLyric(ScenesBean.AudioBean audio) {
        if (audio == null) {
            return;
        }
        List<ScenesBean.AudioBean.WordsBean> words = audio.getWords();
        if (CollectionUtil.collectionIsEmpty(words)) {
            return;
        }
        DyLyric dyLyric = new DyLyric();

        List<DyLyric.DyWords> dyWordsList = new ArrayList<>();
        // position counts every non-null word, while pos counts only words found in the card. For
        // words A (in card), B (not) and C (in card), positions are 0, 1, 2 and positionInCard
        // values are 0, 1, 1.
        int position = 0;
        int pos = 0;
        for (ScenesBean.AudioBean.WordsBean wordsBean : words) {

            // A skipped null word consumes neither counter.
            if (wordsBean == null) {
                continue;
            }
            long targetId = wordsBean.getTargetId();
            int type = wordsBean.getType();
            Expression expression = getExpression(type, targetId);
            // Being in the card needs both a non-zero targetId and a non-zero type, plus a map
            // hit. A miss forces false and a fresh Expression is used, so the field reads below
            // have an object to call.
            boolean isInCard = targetId != 0 && type != 0;
            if (expression == null) {
                expression = new Expression();
                isInCard = false;
            }
            String english = expression.getEnglish();
            String phonogram = expression.getPhonogram();
            String chinese = expression.getChinese();
            String imgUrl = expression.getImgUrl();
            String voiceShortId = expression.getVoiceShortId();

            // start and end are int in WordsBean and are widened to long here.
            long start = wordsBean.getStart();
            long end = wordsBean.getEnd();
            long duration = end - start;
            // With start 1200 and end 1850 the duration is 650. When end is 0 or not after start,
            // the duration becomes Long.MAX_VALUE, leaving the word open-ended.
            if (end > 0 && duration > 0) {
                duration = end - start;
            } else {
                duration = Long.MAX_VALUE;
            }
            String wordEnglish = wordsBean.getEnglish();
            // wordEnglish is the timed word's own text passed to the constructor, while english,
            // set next, comes from the matched expression.
            DyLyric.DyWords dyWords = new DyLyric.DyWords(targetId, type, start, duration, wordEnglish);
            dyWords.setEnglish(english);
            // 音标中含“美”时在其前换行；不含时保留原音标
            String trimmedPhonogram = phonogram.trim();
            // For a trimmed value of "英[kæt] 美[kæt]", index is positive and the result is "英[kæt]
            // \n美[kæt]". When the mark is first the trimmed text is kept. When the mark is absent
            // (index -1) the untrimmed original is kept.
            int index = trimmedPhonogram.indexOf("美");
            if (index > 0) {
                phonogram = trimmedPhonogram.substring(0, index) + "\n" + trimmedPhonogram.substring(index, trimmedPhonogram.length());
            } else if (index == 0) {
                phonogram = trimmedPhonogram;
            }
            dyWords.setPhonogram(phonogram);
            dyWords.setChinese(chinese);
            dyWords.setImgUrl(imgUrl);
            dyWords.setVoiceShortId(voiceShortId);
            dyWords.setInCard(isInCard);
            // Both counters are stored before they are incremented, so the first word gets
            // position 0.
            dyWords.setPosition(position);
            dyWords.setPositionInCard(pos);
            dyWordsList.add(dyWords);
            position++;
            if (isInCard) {
                pos++;
            }
        }
        dyLyric.setWordsList(dyWordsList);
        // The lyric is attached to the audio bean itself, so later getDyLyric calls return it, and
        // running the conversion again replaces it.
        audio.setDyLyric(dyLyric);
    }

    /**
     * scenes, each scene in it and each scene's lyricsVoiceItems must be non-null, because both
     * loops dereference them.
     */
    public void convertExpressions() {
        for (ScenesBean scenesBean : scenes) {
            convertModel(scenesBean.getLyricsVoiceItems());
        }
    }

    /**
     * If this runs before convertExpressions, every lookup misses and every word is marked as not
     * in the card. A scene with null audio is skipped inside convertDyLyric.
     */
    public void convertSceneDyLyric() {
        for (ScenesBean scenesBean : scenes) {
            convertDyLyric(scenesBean.getAudio());
        }
    }

    @Nullable
    public Expression getExpression(int type, long targetId) {
        return wordsExpressionMap.get(getExpressionKey(type, targetId));
    }

    public PictureBookBean getPictureBook() {
        return pictureBook;
    }

    public List<ScenesBean> getScenes() {
        return scenes;
    }

    /**
     * A missing pictureBook yields false.
     */
    public boolean hasTranslation() {
        return pictureBook != null && pictureBook.getViewType() == 0;
    }

    public void setPictureBook(PictureBookBean pictureBook) {
        this.pictureBook = pictureBook;
    }

    public void setScenes(List<ScenesBean> scenes) {
        this.scenes = scenes;
    }

    /**
     * One scene of the book: its audio with timed words, background image, Chinese text, id, and
     * the expression items that feed the lookup map.
     */
    public static class ScenesBean implements Serializable {
        private AudioBean audio;
        private BgImageBean bgImage;
        private String chinese;
        private int id;
        private List<LyricsVoiceItemsBean> lyricsVoiceItems;

        public AudioBean getAudio() {
            return audio;
        }

        public BgImageBean getBgImage() {
            return bgImage;
        }

        public String getChinese() {
            return chinese;
        }

        public int getId() {
            return id;
        }

        public List<LyricsVoiceItemsBean> getLyricsVoiceItems() {
            return lyricsVoiceItems;
        }

        public void setAudio(AudioBean audio) {
            this.audio = audio;
        }

        public void setBgImage(BgImageBean bgImage) {
            this.bgImage = bgImage;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLyricsVoiceItems(List<LyricsVoiceItemsBean> lyricsVoiceItems) {
            this.lyricsVoiceItems = lyricsVoiceItems;
        }

        /**
         * Source record for an Expression. type and id form the map key, and convertModel does not
         * read duration or materialId.
         */
        public static class LyricsVoiceItemsBean implements Serializable {
            private String chinese;
            private double duration;
            private String english;
            private int id;
            private String imgUrl;
            private int materialId;
            private String phonogram;
            private String shortId;
            /**
             * 1单词,2 短语,3 句子,4 句型
             */
            private int type;

            public String getChinese() {
                return chinese;
            }

            public double getDuration() {
                return duration;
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

            public int getMaterialId() {
                return materialId;
            }

            public String getPhonogram() {
                return phonogram;
            }

            public String getShortId() {
                return shortId;
            }

            public int getType() {
                return type;
            }

            public void setChinese(String chinese) {
                this.chinese = chinese;
            }

            public void setDuration(double duration) {
                this.duration = duration;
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

            public void setMaterialId(int materialId) {
                this.materialId = materialId;
            }

            public void setPhonogram(String phonogram) {
                this.phonogram = phonogram;
            }

            public void setShortId(String shortId) {
                this.shortId = shortId;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * words is the timed input for convertDyLyric, and dyLyric holds the structure that method
         * builds from it.
         */
        public static class AudioBean implements Serializable {
            private double duration;
            private DyLyric dyLyric;
            private int id;
            private String name;
            private String shortId;
            private float speedFactor;
            private List<WordsBean> words;

            public double getDuration() {
                return duration;
            }

            public DyLyric getDyLyric() {
                return dyLyric;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getShortId() {
                return shortId;
            }

            public float getSpeedFactor() {
                return speedFactor;
            }

            public List<WordsBean> getWords() {
                return words;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public void setDyLyric(DyLyric dyLyric) {
                this.dyLyric = dyLyric;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setShortId(String shortId) {
                this.shortId = shortId;
            }

            public void setSpeedFactor(float speedFactor) {
                this.speedFactor = speedFactor;
            }

            public void setWords(List<WordsBean> words) {
                this.words = words;
            }

            /**
             * One timed word of the audio. targetId and type point at an expression key, and a
             * zero in either one means the word is not linked to the card.
             */
            public static class WordsBean implements Serializable {
                private int end;
                private String english;
                private int start;
                private int targetId;
                private int type;

                public int getEnd() {
                    return end;
                }

                public String getEnglish() {
                    return english;
                }

                public int getStart() {
                    return start;
                }

                public int getTargetId() {
                    return targetId;
                }

                public int getType() {
                    return type;
                }

                public void setEnd(int end) {
                    this.end = end;
                }

                public void setEnglish(String english) {
                    this.english = english;
                }

                public void setStart(int start) {
                    this.start = start;
                }

                public void setTargetId(int targetId) {
                    this.targetId = targetId;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }

        /**
         * Background image of a scene, given by URL, width, height and id.
         */
        public static class BgImageBean implements Serializable {
            private int height;
            private int id;
            private String url;
            private int width;

            public int getHeight() {
                return height;
            }

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }

    /**
     * Book-level metadata. FILL (0) and FIT (1) name the two fillMode values, and viewType drives
     * hasTranslation.
     */
    public static class PictureBookBean implements Serializable {
        public static int FILL = 0;
        public static int FIT = 1;
        private String coverPic;
        private int fillMode;
        private int id;
        private String name;
        /**
         * 视图类型，0 时有翻译
         */
        private int viewType;

        public String getCoverPic() {
            return coverPic;
        }

        public int getFillMode() {
            return fillMode;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getViewType() {
            return viewType;
        }

        public void setCoverPic(String coverPic) {
            this.coverPic = coverPic;
        }

        public void setFillMode(int fillMode) {
            this.fillMode = fillMode;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
