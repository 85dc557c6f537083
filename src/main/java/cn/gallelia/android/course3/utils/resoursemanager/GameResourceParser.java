/*
 * Turns a list of game question exams into a GameResourceJSBBean for the game page, and collects
 * every remote image, audio file and template archive it needs into downloadGameResources, keyed
 * by the MD5 of the final URL. A parser is made through ConfigBuilder or given a Config with
 * setConfig, and may receive an offline mapping from raw URLs or template ids to local values;
 * parse then fills both the bean and the map. filterDownloaded next checks each entry against the
 * database and disk and returns those still to fetch. idToPath then swaps id placeholders in the
 * bean for full file paths.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.text.TextUtils;

import cn.gallelia.android.course3.db.BWDbManager;
import cn.gallelia.android.course3.db.GameResourceBeanDao;
import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.android.course3.model.bean.GameResourceJSBBean;
import cn.gallelia.android.course3.model.bean.QuestionGameComponent;
import cn.gallelia.framework.utils.Md5Util;
import cn.gallelia.utils.FileUtils;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-instance state, so one parser serves one batch at a time. The config must be set
 * before parse, because every build path reads its width, gif or offline flag.
 */
public class GameResourceParser {


    /**
     * Options read during parsing. width goes into non-stem image URLs and into image check codes,
     * offline turns on lookups in offlineMapping, and gif picks gif or png output for sources
     * ending in .gif. gif starts true only when a Config is created directly.
     */
    static class Config{
        private int width;
        private boolean offline;
        private boolean gif = true;
        public void setWidth(int width) {
            this.width = width;
        }
        public void setOffline(boolean offline) {
            this.offline = offline;
        }
        public void setGif(boolean gif) {
            this.gif = gif;
        }
    }


    /**
     * Builds a parser with a fresh Config. Only width has a setter here, so build copies gif and
     * offline as false. A parser from this builder therefore turns gif sources into png and skips
     * the offline mapping, unless its Config is later changed through getConfig or replaced with
     * setConfig.
     */
    static class ConfigBuilder{
        private int width;
        private boolean gif;
        private boolean offline;
        public ConfigBuilder withWidth(int width){
            this.width = width;
            return this;
        }
        public GameResourceParser build() {
            GameResourceParser gameResourceParser = new GameResourceParser();
            gameResourceParser.config  = new Config();
            gameResourceParser.config.setGif(this.gif);
            gameResourceParser.config.setWidth(this.width);
            gameResourceParser.config.setOffline(this.offline);
            return gameResourceParser;
        }
    }


    /**
     * Host markers that are only matched to log when a resource URL points at them; they change
     * nothing in the built entry. Images are checked against AP_SERVER and audio against
     * IP_SERVER.
     */
    private static String AP_SERVER = "ap.s.course-cdn.example";
    private static String IP_SERVER = "ip.s.course-cdn.example";
    public static final String TAG = "[Game|Parser]";
    private Config config;
    /**
     * Fetched once, when the parser is constructed, from the shared database manager. It is used
     * to reuse stored entries by id and, in filterDownloaded, to insert and update them.
     */
    private GameResourceBeanDao db = BWDbManager.getInstance().getGameResourceBeanDao();
    /**
     * Pending resources from parse, keyed by the MD5 of the final URL. Putting the same URL twice
     * overwrites the entry, so repeated words yield one download. idToPath also uses this map to
     * turn ids into paths.
     */
    private HashMap<String, GameLocalResourceBean> downloadGameResources = new HashMap<>();
    private GameResourceJSBBean gameResourceJSBBean = new GameResourceJSBBean();
    /**
     * Maps a raw source URL or template id to a local value. It is consulted only when
     * config.offline is true, and a hit means no download entry is made for that resource.
     */
    private Map<String,String> offlineMapping = new LinkedHashMap<>();


    /**
     * Builds or reuses the download entry for one image or audio URL, or returns null after
     * logging when the URL is null or empty. The id is the MD5 of the URL after image parameters
     * and the https rewrite are applied. So one picture at two widths gives two entries, while the
     * http and https forms of one address give one. A stored record found by that id is reused,
     * but its save path and check code are always overwritten.
     */
    private GameLocalResourceBean buildGameLocalResourceBean(String name, long id, String url, long length, boolean isImg, boolean isStem) {
        GameLocalResourceBean gameLocalResourceBean = null;
        if (TextUtils.isEmpty(url)) {
            Logger.info(TAG, name + (isImg ? "图片资源空!" : "声音资源空!"));
        } else {
            if (url.contains(isImg ? AP_SERVER : IP_SERVER)) {
                Logger.info(TAG, name + (isImg ? "图片" : "声音") + "私有:" + url);
            }
            url = http2https(isImg ? buildImageURL(url, isStem) : url);
            String md5 = Md5Util.md5(url);
            gameLocalResourceBean = db.queryGameLocalResourceById(md5);
            if (gameLocalResourceBean == null) {
                gameLocalResourceBean = new GameLocalResourceBean();
                gameLocalResourceBean.setUrl(url);
                gameLocalResourceBean.setId(md5);
                gameLocalResourceBean.setResourceId(id);
                gameLocalResourceBean.setName(name);
                // New media entries get type code 2; the template archive built below uses code 1.
                gameLocalResourceBean.setTypeInt(2);
            }
            // A stored or new entry whose extension is FileType.UNKNOWN is reset before use,
            // whatever its saved state.
            if (gameLocalResourceBean.getFileExt() == FileType.UNKNOWN) {
                gameLocalResourceBean.reset();
            }
            gameLocalResourceBean.setSavePath(GameResourcePath.RESOURCE_PATH);
            // Images store the configured width as the check code and audio stores the given size,
            // both as strings. Audio callers that pass 0 therefore store '0'.
            gameLocalResourceBean.setCheckCode(isImg ? "" + config.width : "" + length);
        }
        return gameLocalResourceBean;
    }

    /**
     * Queues a question's stem image for download and returns its local id or path. It is built
     * as a stem, so no width is added.
     */
    private String addStemImg(String name, long id, String stemImgUrl) {
        // Audio size 0 is passed, but for an image the check code comes from config.width anyway.
        GameLocalResourceBean gameLocalResourceBeanQuestionImg = buildGameLocalResourceBean(name, id, stemImgUrl, 0L, true, true);
        downloadGameResources.put(gameLocalResourceBeanQuestionImg.getId(), gameLocalResourceBeanQuestionImg);
        return gameLocalResourceBeanQuestionImg.getIdOrFullPath();
    }

    /**
     * Builds the entry for the game template archive at the template's game URL plus
     * '/gameRes.zip', hashed after the https rewrite like media entries. A new entry records the
     * template's id, title, size and type code 1; a stored one is reused. Its unzip folder is
     * UNZIP_PATH/<id>/, which parse hands to the page as the game path.
     */
    private GameLocalResourceBean buildGameLocalResourceBeanByTemplate(QuestionGameComponent.GameQuestionExam gameQuestionExam) {
        String url = gameQuestionExam.getGameTemplate().getGameUrl() + "/gameRes.zip";
        url = http2https(url);
        String id = Md5Util.md5(url);
        GameLocalResourceBean gameLocalResourceBean = db.queryGameLocalResourceById(id);
        if (gameLocalResourceBean == null) {
            gameLocalResourceBean = new GameLocalResourceBean();
            gameLocalResourceBean.setResourceId(gameQuestionExam.getGameTemplate().getId());
            gameLocalResourceBean.setName(gameQuestionExam.getGameTemplate().getGameTitle());
            gameLocalResourceBean.setDownSize(gameQuestionExam.getGameTemplate().getGameSize());
            gameLocalResourceBean.setUrl(url);
            gameLocalResourceBean.setTypeInt(1);
            gameLocalResourceBean.setId(id);
        }
        if (gameLocalResourceBean.getFileExt() == FileType.UNKNOWN) {
            gameLocalResourceBean.reset();
        }
        gameLocalResourceBean.setCompressedPath(GameResourcePath.UNZIP_PATH + "/" + gameLocalResourceBean.getId() + "/");
        gameLocalResourceBean.setSavePath(GameResourcePath.DOWNLOAD_PATH);
        return gameLocalResourceBean;
    }

    /**
     * Maps spoken content onto the generic builder. Name and id come from the target knowledge,
     * the image or audio URL is chosen by isImg, and questionAudioSize becomes the audio check
     * code.
     */
    private GameLocalResourceBean buildGameLocalSpokenResourceBean(QuestionGameComponent.SpokenQuestionContentsBean bean, boolean isImg) {
        return buildGameLocalResourceBean(bean.getTargetKnowledge().getEnglish()
                , bean.getTargetKnowledge().getId()
                , isImg ? bean.getImgUrl() : bean.getAudioUrl()
                , bean.getQuestionAudioSize()
                , isImg
                , false);
    }

    /**
     * Same mapping for a knowledge point, with voiceSize as the audio check code. It is never a
     * stem, so width is added to its image URL.
     */
    private GameLocalResourceBean buildGameLocalResourceBean(QuestionGameComponent.KnowledgePointsBean bean, boolean isImg) {
        return buildGameLocalResourceBean(bean.getEnglish()
                , bean.getId()
                , isImg ? bean.getImgUrl() : bean.getVoiceUrl()
                , bean.getVoiceSize()
                , isImg
                , false);
    }

    /**
     * Appends a query starting with '?imageView2/0', then '/w/<width>' unless the image is a stem,
     * then a format. Sources ending in '.gif' or '.GIF' get gif or png depending on config.gif;
     * all others get webp. Example: stem 'a.GIF' with gif false gives
     * 'a.GIF?imageView2/0/format/png'. A '.Gif' suffix is not matched and gets webp.
     */
    private String buildImageURL(String originalURL, boolean isStem) {
        StringBuilder url = new StringBuilder(originalURL);
        url.append("?imageView2/0");
        if (!isStem) {
            url.append("/w/" + config.width);
        }
        if (originalURL.endsWith(".gif") || originalURL.endsWith(".GIF")) {
            if (config.gif) {
                url.append("/format/gif");
            } else {
                url.append("/format/png");
            }
        } else {
            url.append("/format/webp");
        }
        return url.toString();
    }

    /**
     * Convenience overload that takes id, English and Chinese from a knowledge point.
     */
    private GameResourceJSBBean.GameResource.JSBWord buildJSBWord(QuestionGameComponent.KnowledgePointsBean word, String imgUrl, String audioUrl, float duration) {
        return buildJSBWord(word.getId(), word.getEnglish(), word.getChinese(), imgUrl, audioUrl, duration);
    }

    /**
     * The values passed as imgUrl and voiceUrl may be ids, full paths, offline-mapped values or
     * null. idToPath later replaces any value that matches a download key.
     */
    private GameResourceJSBBean.GameResource.JSBWord buildJSBWord(long id, String english, String chinese, String imgUrl, String voiceUrl, float duration) {
        GameResourceJSBBean.GameResource.JSBWord jsbWord = new GameResourceJSBBean.GameResource.JSBWord();
        jsbWord.setId(id);
        jsbWord.setWord(english);
        jsbWord.setWordZh(chinese);
        jsbWord.setImg(imgUrl);
        jsbWord.setAudio(voiceUrl);
        jsbWord.setAudioDuration(duration);
        return jsbWord;
    }

    private String http2https(String url) {
        if (url.startsWith("http://")) {
            return url.replaceFirst("http://", "https://");
        }
        return url;
    }

    /**
     * Choice question: the stem becomes the resource's question and every non-null choice becomes
     * a word. Each image and audio value is taken from offlineMapping or queued for download. The
     * stem is set only when both title and audio URL are non-null, but the choices are processed
     * either way. If several choices are true, the last one's knowledge id is kept as the answer.
     */
    private void parseTypeChoose(
            GameResourceJSBBean.GameResource gameResource
            , List<GameResourceJSBBean.GameResource.JSBWord> words
            , QuestionGameComponent.GameQuestionExam.QuestionBean question) {
        String title = question.getQuestionContent().getChoiceQuestionContent().getQuestionTitle();
        String questionAudioUrl = question.getQuestionContent().getChoiceQuestionContent().getQuestionAudioUrl();
        String stemImgUrl = question.getQuestionContent().getChoiceQuestionContent().getStemImgUrl();
        long questionAudioSize = question.getQuestionContent().getChoiceQuestionContent().getQuestionAudioSize();
        // Stays 0 when the stem has no voice configuration.
        float duration = 0;
        if (question.getQuestionContent().getChoiceQuestionContent().getVoiceConf() != null) {
            duration = question.getQuestionContent().getChoiceQuestionContent().getVoiceConf().getDuration();
        }
        if (title != null && questionAudioUrl != null) {
            String stemImgUrlLocal = null;
            String questionAudioUrlLocal = null;
            // Offline lookups use the raw source URL, before the https rewrite or image
            // parameters, so mapping keys must match the URLs as received.
            if(config.offline){
                stemImgUrlLocal = offlineMapping.get(stemImgUrl);
                questionAudioUrlLocal = offlineMapping.get(questionAudioUrl);
            }

            // The stem audio is queued whenever no offline value exists, while the stem image is
            // only queued when its URL is non-empty.
            if (questionAudioUrlLocal == null) {
                GameLocalResourceBean gameLocalResourceBeanStem = buildGameLocalResourceBean(title
                        , question.getId()
                        , questionAudioUrl
                        , questionAudioSize
                        , false
                        , false);
                questionAudioUrlLocal = gameLocalResourceBeanStem.getIdOrFullPath();
                downloadGameResources.put(gameLocalResourceBeanStem.getId(), gameLocalResourceBeanStem);
            }
            if (stemImgUrlLocal == null && stemImgUrl != null && !stemImgUrl.isEmpty()) {
                stemImgUrlLocal = addStemImg(title, question.getId(), stemImgUrl);
            }
            // The question word puts the title in the English slot and leaves Chinese empty.
            gameResource.setQuestion(buildJSBWord(question.getId(), title, "", stemImgUrlLocal, questionAudioUrlLocal, duration));
        }
        for (QuestionGameComponent.ChoiceQuestionAnswerContentsBean choice : question.getAnswerContent().getChoiceQuestionAnswerContents()) {
            if (choice == null) {
                continue;
            }
            QuestionGameComponent.KnowledgePointsBean knowledge = choice.getKnowledge();
            if (choice.getIsTrue()) {
                gameResource.setAnswer(knowledge.getId());
            }
            String imgUrl = null;
            String audioUrl = null;
            if(config.offline){
                imgUrl = offlineMapping.get(knowledge.getImgUrl());
                audioUrl = offlineMapping.get(knowledge.getVoiceUrl());
            }

            if (imgUrl == null && !TextUtils.isEmpty(knowledge.getImgUrl())) {
                GameLocalResourceBean gameLocalResourceBeanImg = buildGameLocalResourceBean(knowledge, true);
                downloadGameResources.put(gameLocalResourceBeanImg.getId(), gameLocalResourceBeanImg);
                imgUrl = gameLocalResourceBeanImg.getIdOrFullPath();
            }
            float wordDuration = knowledge.getVoiceConf() != null ? knowledge.getVoiceConf().getDuration() : 0;
            if (audioUrl == null && !TextUtils.isEmpty(knowledge.getVoiceUrl())) {
                GameLocalResourceBean gameLocalResourceBeanAudio = buildGameLocalResourceBean(knowledge, false);
                downloadGameResources.put(gameLocalResourceBeanAudio.getId(), gameLocalResourceBeanAudio);
                audioUrl = gameLocalResourceBeanAudio.getIdOrFullPath();
            }
            // Words are shuffled later in parse, so this order is not kept.
            words.add(buildJSBWord(knowledge, imgUrl, audioUrl, wordDuration));
        }
    }

    /**
     * Classify question: each pack adds one class to classify, and each of its goods adds showNum
     * words to list. Each of those words is typed with the pack's knowledge id, so items can be
     * matched to classes. For packs and goods alike, the first expand audio or picture wins when
     * it has a URL; otherwise the knowledge's own URL is used.
     */
    private void parseTypeClassify(List<GameResourceJSBBean.GameResource.JSBWord> list
            , List<GameResourceJSBBean.GameResource.JSBWord> classify
            , QuestionGameComponent.GameQuestionExam.QuestionBean question) {
        for (QuestionGameComponent.SortQuestionContentBean.SortQuestionPack pack : question.getQuestionContent().getSortQuestionContent().getSortQuestionPacks()) {
            String classAudio = null;
            // Example: if the first expand audio has a null URL, the knowledge voice URL is used,
            // even when later expand entries have URLs.
            if (pack.getSortExpandAudio() != null
                    && !pack.getSortExpandAudio().isEmpty()
                    && pack.getSortExpandAudio().get(0).getUrl() != null) {
                classAudio = pack.getSortExpandAudio().get(0).getUrl();
            } else {
                classAudio = pack.getKnowledge().getVoiceUrl();
            }

            String classImg = null;
            if (pack.getSortExpandPic() != null
                    && !pack.getSortExpandPic().isEmpty()
                    && pack.getSortExpandPic().get(0).getUrl() != null) {
                classImg = pack.getSortExpandPic().get(0).getUrl();
            } else {
                classImg = pack.getKnowledge().getImgUrl();
            }
            String imgUrl = null;
            String audioUrl = null;
            if(config.offline){
                imgUrl = offlineMapping.get(classImg);
                audioUrl = offlineMapping.get(classAudio);
            }

            String english = pack.getKnowledge().getEnglish();
            String chinese = pack.getKnowledge().getChinese();
            if (audioUrl == null && !TextUtils.isEmpty(classAudio)) {
                // Classify audio is passed size 0, so its check code is '0'.
                GameLocalResourceBean gameLocalResourceBeanAudio = buildGameLocalResourceBean(english
                        , pack.getKnowledge().getId(), classAudio, 0
                        , false, false);
                downloadGameResources.put(gameLocalResourceBeanAudio.getId(), gameLocalResourceBeanAudio);
                audioUrl = gameLocalResourceBeanAudio.getIdOrFullPath();
            }
            if (imgUrl == null && !TextUtils.isEmpty(classImg)) {
                GameLocalResourceBean gameLocalResourceBeanImg = buildGameLocalResourceBean(english
                        , pack.getKnowledge().getId(), classImg, 0
                        , true
                        , false);
                downloadGameResources.put(gameLocalResourceBeanImg.getId(), gameLocalResourceBeanImg);
                imgUrl = gameLocalResourceBeanImg.getIdOrFullPath();
            }
            float classDuration = pack.getKnowledge().getVoiceConf() != null ? pack.getKnowledge().getVoiceConf().getDuration() : 0;
            classify.add(buildJSBWord(pack.getKnowledge().getId(), english, chinese, imgUrl, audioUrl, classDuration));

            for (QuestionGameComponent.SortQuestionContentBean.SortGood good : pack.getSortGoods()) {
                String itemAudio = null;
                if (good.getSortExpandAudio() != null
                        && !good.getSortExpandAudio().isEmpty()
                        && good.getSortExpandAudio().get(0).getUrl() != null) {
                    itemAudio = good.getSortExpandAudio().get(0).getUrl();
                } else {
                    itemAudio = good.getKnowledge().getVoiceUrl();
                }

                String itemImg = null;
                if (good.getSortExpandPic() != null
                        && !good.getSortExpandPic().isEmpty()
                        && good.getSortExpandPic().get(0).getUrl() != null) {
                    itemImg = good.getSortExpandPic().get(0).getUrl();
                } else {
                    itemImg = good.getKnowledge().getImgUrl();
                }
                // A good with showNum 3 adds three identical words. Each pass rebuilds the entry
                // with the same id, so the map still holds one download per URL. A showNum of zero
                // or less adds no words.
                for (int i = 0; i < good.getShowNum(); i++) {
                    GameResourceJSBBean.GameResource.JSBWord word;
                    String itemEnglish = good.getKnowledge().getEnglish();
                    String itemChinese = good.getKnowledge().getChinese();
                    String itemImgLocal = null;
                    String itemAudioLocal = null;
                    if(config.offline){
                        itemImgLocal = offlineMapping.get(itemImg);
                        itemAudioLocal = offlineMapping.get(itemAudio);
                    }

                    if (itemAudioLocal == null && !TextUtils.isEmpty(itemAudio)) {
                        GameLocalResourceBean gameLocalResourceBean = buildGameLocalResourceBean(itemEnglish
                                , good.getKnowledge().getId(), itemAudio, 0
                                , false, false);
                        downloadGameResources.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
                        itemAudioLocal = gameLocalResourceBean.getIdOrFullPath();
                    }
                    if (itemImgLocal == null && !TextUtils.isEmpty(itemImg)) {
                        GameLocalResourceBean gameLocalResourceBean = buildGameLocalResourceBean(itemEnglish
                                , good.getKnowledge().getId(), itemImg, 0
                                , true, false);
                        downloadGameResources.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
                        itemImgLocal = gameLocalResourceBean.getIdOrFullPath();
                    }
                    float audioDuration = good.getKnowledge().getVoiceConf() != null ? good.getKnowledge().getVoiceConf().getDuration() : 0;
                    word = buildJSBWord(good.getKnowledge().getId(), itemEnglish, itemChinese, itemImgLocal, itemAudioLocal, audioDuration);
                    // Links the item to its class through the pack's knowledge id.
                    word.setType(pack.getKnowledge().getId());
                    word.setWordZh(good.getKnowledge().getChinese());
                    list.add(word);
                }
            }
        }
    }

    /**
     * Ear question: each non-null target word becomes one word, with its image and audio mapped
     * offline or queued when the URL is non-empty. No question or answer is set.
     */
    private void parseTypeEar(List<GameResourceJSBBean.GameResource.JSBWord> words, QuestionGameComponent.GameQuestionExam.QuestionBean question) {
        for (QuestionGameComponent.KnowledgePointsBean targetWord : question.getQuestionContent().getGrindingEarsQuestionContent().getTargetWords()) {
            if (targetWord == null) {
                continue;
            }
            String imgUrl = null;
            String audioUrl = null;
            if(config.offline){
                imgUrl = offlineMapping.get(targetWord.getImgUrl());
                audioUrl = offlineMapping.get(targetWord.getVoiceUrl());
            }
            if (imgUrl == null && !TextUtils.isEmpty(targetWord.getImgUrl())) {
                GameLocalResourceBean gameLocalResourceBeanImg = buildGameLocalResourceBean(targetWord, true);
                downloadGameResources.put(gameLocalResourceBeanImg.getId(), gameLocalResourceBeanImg);
                imgUrl = gameLocalResourceBeanImg.getIdOrFullPath();
            }
            if (audioUrl == null && !TextUtils.isEmpty(targetWord.getVoiceUrl())) {
                GameLocalResourceBean gameLocalResourceBeanAudio = buildGameLocalResourceBean(targetWord, false);
                downloadGameResources.put(gameLocalResourceBeanAudio.getId(), gameLocalResourceBeanAudio);
                audioUrl = gameLocalResourceBeanAudio.getIdOrFullPath();
            }
            float duration = 0;
            if (targetWord.getVoiceConf() != null) {
                duration = targetWord.getVoiceConf().getDuration();
            }
            words.add(buildJSBWord(targetWord, imgUrl, audioUrl, duration));
        }
    }

    /**
     * Phonics question, built from the first spell answer content only; that content's knowledge
     * English names the question. parse passes its words list as list and its classify list as
     * words. So cull options land in classes and mix options land in the shuffled words. A cull
     * option marked isCull is typed with its own spell id, any other cull option with 0, and every
     * mix option with its own id.
     */
    private void parseTypePhonics(GameResourceJSBBean.GameResource gameResource
            , List<GameResourceJSBBean.GameResource.JSBWord> list
            , List<GameResourceJSBBean.GameResource.JSBWord> words
            , QuestionGameComponent.GameQuestionExam.QuestionBean question) {
        QuestionGameComponent.SpellQuestionContentBean contentBean = question.getQuestionContent().getSpellQuestionContent();
        String questionAudioUrl = contentBean.getQuestionAudioUrl();
        String stemImgUrl = contentBean.getStemImgUrl();
        String questionImgUrlLocal = null;
        String questionAudioUrlLocal = null;
        if(config.offline){
            questionAudioUrlLocal = offlineMapping.get(questionAudioUrl);
            questionImgUrlLocal = offlineMapping.get(stemImgUrl);
        }
        QuestionGameComponent.SpellQuestionAnswerContentsBean contentsBean = question.getAnswerContent().getSpellQuestionAnswerContents().get(0);
        String name = contentsBean.getKnowledge().getEnglish();
        float duration = 0;
        if (question.getQuestionContent().getSpellQuestionContent().getVoiceConf() != null) {
            duration = question.getQuestionContent().getSpellQuestionContent().getVoiceConf().getDuration();
        }

        // The question audio is queued whenever no offline value exists, with size 0 and no
        // emptiness check on its URL.
        if (questionAudioUrlLocal == null) {
            GameLocalResourceBean gameLocalResourceBeanQuestionAudio = buildGameLocalResourceBean(name
                    , question.getId()
                    , questionAudioUrl
                    , 0L
                    , false
                    , false);
            downloadGameResources.put(gameLocalResourceBeanQuestionAudio.getId(), gameLocalResourceBeanQuestionAudio);
            questionAudioUrlLocal = gameLocalResourceBeanQuestionAudio.getIdOrFullPath();
        }
        if (questionImgUrlLocal == null && stemImgUrl != null && !stemImgUrl.isEmpty()) {
            questionImgUrlLocal = addStemImg(name, question.getId(), stemImgUrl);
        }
        gameResource.setQuestion(buildJSBWord(question.getId(), name, "", questionImgUrlLocal, questionAudioUrlLocal, duration));
        for (QuestionGameComponent.SpellQuestionAnswerContentsBean.SpellCullOptionBean spellCullOption : contentsBean.getSpellCullOptions()) {
            String audioUrl = spellCullOption.getSpellInfo().getSpellPhoneticAudio().getUrl();
            String audioUrlLocal = null;
            if(config.offline){
                audioUrlLocal = offlineMapping.get(audioUrl);
            }
            float duration1 = spellCullOption.getSpellInfo().getSpellPhoneticAudio().getVoiceConf() != null ? spellCullOption.getSpellInfo().getSpellPhoneticAudio().getVoiceConf().getDuration() : 0;
            long id = spellCullOption.getSpellId();
            String english = spellCullOption.getSpellInfo().getName();
            if (audioUrlLocal == null) {
                GameLocalResourceBean gameLocalResourceBeanAudio = buildGameLocalResourceBean(english, id, audioUrl, 0, false, false);
                downloadGameResources.put(gameLocalResourceBeanAudio.getId(), gameLocalResourceBeanAudio);
                audioUrlLocal = gameLocalResourceBeanAudio.getIdOrFullPath();
            }
            // Phonics option words carry only audio; Chinese and image are empty strings.
            GameResourceJSBBean.GameResource.JSBWord word = buildJSBWord(spellCullOption.getSpellId(), english, "", "", audioUrlLocal, duration1);
            if (spellCullOption.isCull()) {
                word.setType(word.getId());
            } else {
                word.setType(0L);
            }
            words.add(word);
        }
        for (QuestionGameComponent.SpellQuestionAnswerContentsBean.SpellCullOptionBean spellMixOption : contentsBean.getSpellMixOptions()) {
            String audioUrl = spellMixOption.getSpellInfo().getSpellPhoneticAudio().getUrl();
            String audioUrlLocal = null;
            if(config.offline){
                audioUrlLocal = offlineMapping.get(audioUrl);
            }
            float duration1 = spellMixOption.getSpellInfo().getSpellPhoneticAudio().getVoiceConf() != null ? spellMixOption.getSpellInfo().getSpellPhoneticAudio().getVoiceConf().getDuration() : 0;
            long id = spellMixOption.getSpellId();
            String english = spellMixOption.getSpellInfo().getName();
            if (audioUrlLocal == null) {
                GameLocalResourceBean gameLocalResourceBeanAudio = buildGameLocalResourceBean(english, id, audioUrl, 0, false, false);
                downloadGameResources.put(gameLocalResourceBeanAudio.getId(), gameLocalResourceBeanAudio);
                audioUrlLocal = gameLocalResourceBeanAudio.getIdOrFullPath();
            }
            GameResourceJSBBean.GameResource.JSBWord word = buildJSBWord(spellMixOption.getSpellId(), english, "", "", audioUrlLocal, duration1);
            word.setType(word.getId());
            list.add(word);
        }
    }

    /**
     * Spoken question: adds one word for the target knowledge, or nothing when the spoken content
     * is null. Image and audio are queued whenever no offline value exists, with no emptiness
     * check, and audio uses questionAudioSize as its check code.
     */
    private void parseTypeSpoken(List<GameResourceJSBBean.GameResource.JSBWord> images, QuestionGameComponent.GameQuestionExam.QuestionBean question) {
        QuestionGameComponent.SpokenQuestionContentsBean spokenContent = question.getQuestionContent().getSpokenQuestionContent();
        if (spokenContent == null) {
            return;
        }
        String imgUrl = null;
        String audioUrl = null;
        if(config.offline){
            imgUrl = offlineMapping.get(spokenContent.getImgUrl());
            audioUrl = offlineMapping.get(spokenContent.getAudioUrl());
        }
        if (imgUrl == null) {
            GameLocalResourceBean gameLocalSpokenResourceBeanAudio = buildGameLocalSpokenResourceBean(spokenContent, true);
            downloadGameResources.put(gameLocalSpokenResourceBeanAudio.getId(), gameLocalSpokenResourceBeanAudio);
            imgUrl = gameLocalSpokenResourceBeanAudio.getIdOrFullPath();
        }
        if (audioUrl == null) {
            GameLocalResourceBean gameLocalSpokenResourceBeanImg = buildGameLocalSpokenResourceBean(spokenContent, false);
            downloadGameResources.put(gameLocalSpokenResourceBeanImg.getId(), gameLocalSpokenResourceBeanImg);
            audioUrl = gameLocalSpokenResourceBeanImg.getIdOrFullPath();
        }
        float duration = 0;
        if (spokenContent.getVoiceConf() != null) {
            duration = spokenContent.getVoiceConf().getDuration();
        }
        images.add(buildJSBWord(spokenContent.getTargetKnowledge(), imgUrl, audioUrl, duration));
    }

    /**
     * Write question: the target word is both the answer id and the question, and every relation
     * word becomes a word. For each, image and audio are mapped offline or queued when their URL
     * is non-empty.
     */
    private void parseTypeWrite(GameResourceJSBBean.GameResource gameResource
            , List<GameResourceJSBBean.GameResource.JSBWord> words
            , QuestionGameComponent.GameQuestionExam.QuestionBean question) {
        QuestionGameComponent.DescribeQuestionContent describeContent = question.getQuestionContent().getDescribeQuestionContent();
        gameResource.setAnswer(describeContent.getTargetWord().getId());

        String imgUrl = null;
        String audioUrl = null;
        if(config.offline){
            imgUrl = offlineMapping.get(describeContent.getTargetWord().getImgUrl());
            audioUrl = offlineMapping.get(describeContent.getTargetWord().getVoiceUrl());

        }
        if (imgUrl == null && !TextUtils.isEmpty(describeContent.getTargetWord().getImgUrl())) {
            GameLocalResourceBean gameLocalResourceBeanImgForTarget = buildGameLocalResourceBean(describeContent.getTargetWord(), true);
            downloadGameResources.put(gameLocalResourceBeanImgForTarget.getId(), gameLocalResourceBeanImgForTarget);
            imgUrl = gameLocalResourceBeanImgForTarget.getIdOrFullPath();
        }
        if (audioUrl == null && !TextUtils.isEmpty(describeContent.getTargetWord().getVoiceUrl())) {
            GameLocalResourceBean gameLocalResourceBeanAudioForTarget = buildGameLocalResourceBean(describeContent.getTargetWord(), false);
            downloadGameResources.put(gameLocalResourceBeanAudioForTarget.getId(), gameLocalResourceBeanAudioForTarget);
            audioUrl = gameLocalResourceBeanAudioForTarget.getIdOrFullPath();
        }
        float audioDuration = 0;
        if (describeContent.getTargetWord().getVoiceConf() != null) {
            audioDuration = describeContent.getTargetWord().getVoiceConf().getDuration();
        }
        gameResource.setQuestion(buildJSBWord(describeContent.getTargetWord(), imgUrl, audioUrl, audioDuration));
        for (QuestionGameComponent.KnowledgePointsBean relationWord : describeContent.getRelationWords()) {
            String relationImgUrl = null;
            String relationAudioUrl = null;
            if(config.offline){
                relationImgUrl = offlineMapping.get(relationWord.getImgUrl());
                relationAudioUrl = offlineMapping.get(relationWord.getVoiceUrl());

            }
            if (relationImgUrl == null && !TextUtils.isEmpty(relationWord.getImgUrl())) {
                GameLocalResourceBean gameLocalResourceBeanImgForRelation = buildGameLocalResourceBean(relationWord, true);
                downloadGameResources.put(gameLocalResourceBeanImgForRelation.getId(), gameLocalResourceBeanImgForRelation);
                relationImgUrl = gameLocalResourceBeanImgForRelation.getIdOrFullPath();
            }
            if (relationAudioUrl == null && !TextUtils.isEmpty(relationWord.getVoiceUrl())) {
                GameLocalResourceBean gameLocalResourceBeanAudioForRelation = buildGameLocalResourceBean(relationWord, false);
                downloadGameResources.put(gameLocalResourceBeanAudioForRelation.getId(), gameLocalResourceBeanAudioForRelation);
                relationAudioUrl = gameLocalResourceBeanAudioForRelation.getIdOrFullPath();
            }
            words.add(buildJSBWord(relationWord, relationImgUrl, relationAudioUrl, relationWord.getVoiceConf() != null ? relationWord.getVoiceConf().getDuration() : 0));
        }
    }

    /**
     * Drops pending downloads and starts a new bean, but keeps config and offlineMapping, so the
     * parser can serve another batch with the same settings. Without this call, parse keeps adding
     * to the old map.
     */
    public void clear() {
        downloadGameResources.clear();
        gameResourceJSBBean = new GameResourceJSBBean();
    }

    /**
     * Decides which pending entries still need downloading by checking each against its database
     * record by id. With no record, the entry is inserted and returned. If the record is not
     * FINISH, or its file is missing or differs in length from getCountLength, the record is reset
     * and updated and the entry is returned. A finished ZIP must also pass a file-count check, and
     * fails the same way. Otherwise the record is copied into the pending entry, which is left
     * out.
     */
    public HashMap<String, GameLocalResourceBean> filterDownloaded() {
        HashMap<String, GameLocalResourceBean> downloadMap = new HashMap<>();
        // Iterates over a snapshot array of the pending entries.
        GameLocalResourceBean[] gameLocalResourceBeans = downloadGameResources.values().toArray(new GameLocalResourceBean[downloadGameResources.size()]);
        for (GameLocalResourceBean gameLocalResourceBean : gameLocalResourceBeans) {
            GameLocalResourceBean gameLocalResourceBeanLocal = db.queryGameLocalResourceById(gameLocalResourceBean.getId());
            if (gameLocalResourceBeanLocal != null) {
                if (gameLocalResourceBeanLocal.getFileExt() == FileType.UNKNOWN) {
                    gameLocalResourceBeanLocal.reset();
                }
                // Paths are reapplied from the current path constants before the file checks
                // below. ZIP records get the unzip folder and the download path; all other records
                // get the resource path.
                if (gameLocalResourceBeanLocal.getType() == GameResourceType.ZIP) {
                    gameLocalResourceBeanLocal.setCompressedPath(GameResourcePath.UNZIP_PATH + "/" + gameLocalResourceBeanLocal.getId() + "/");
                    gameLocalResourceBeanLocal.setSavePath(GameResourcePath.DOWNLOAD_PATH);
                } else {
                    gameLocalResourceBeanLocal.setSavePath(GameResourcePath.RESOURCE_PATH);
                }
                if (gameLocalResourceBeanLocal.getState() != UpdateState.FINISH) {
                    gameLocalResourceBeanLocal.reset();
                    db.update(gameLocalResourceBeanLocal);
                    // The returned map holds the pending entry from downloadGameResources, not the
                    // database record.
                    downloadMap.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
                } else {
                    File file = new File(gameLocalResourceBeanLocal.getFullPath());
                    if (!file.exists() || file.length() != gameLocalResourceBeanLocal.getCountLength()) {
                        gameLocalResourceBeanLocal.reset();
                        db.update(gameLocalResourceBeanLocal);
                        downloadMap.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
                    } else {
                        if (gameLocalResourceBeanLocal.getType() == GameResourceType.ZIP) {
                            // Example: if FileUtils.getFileNumber returns 37 for the unzip folder,
                            // the stored local MD5 must equal the MD5 of '37'. Any other count
                            // forces a new download.
                            if (!gameLocalResourceBeanLocal.getLocalFileMD5().equals(Md5Util.md5("" + FileUtils.getFileNumber(new File(gameLocalResourceBeanLocal.getCompressedPath()))))) {
                                gameLocalResourceBeanLocal.reset();
                                db.update(gameLocalResourceBeanLocal);
                                downloadMap.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
                            } else {
                                // The finished record is copied into the pending entry, so the
                                // object idToPath reads reflects the finished download.
                                gameLocalResourceBean.copy(gameLocalResourceBeanLocal);
                            }
                        } else {
                            gameLocalResourceBean.copy(gameLocalResourceBeanLocal);
                        }
                    }
                }
            } else {
                // A resource seen for the first time is stored in the database before it is
                // downloaded.
                db.insert(gameLocalResourceBean);
                downloadMap.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
            }
        }
        Logger.info(TAG, "[updateResources]-->要下载数:" + downloadMap.size());
        return downloadMap;
    }


    public Config getConfig() {
        return config;
    }

    /**
     * Returns the live map, not a copy, so changes by the caller affect filterDownloaded and
     * idToPath.
     */
    public HashMap<String, GameLocalResourceBean> getDownloadGameResources() {
        return downloadGameResources;
    }

    public GameResourceJSBBean getGameResourceJSBBean() {
        return gameResourceJSBBean;
    }

    /**
     * Returns the map in use; a caller may fill it in place instead of calling setOfflineMapping.
     */
    public Map<String, String> getOfflineMapping() {
        return offlineMapping;
    }

    /**
     * Replaces id placeholders in every word, class and question of the bean with the full path of
     * the matching pending entry. A value is replaced only when it is a key of
     * downloadGameResources, so offline-mapped values pass through unchanged. Entries that
     * filterDownloaded updated through copy give their updated path.
     */
    public void idToPath(){
        // Needs parse to have run since the last clear, since only parse calls setData on the
        // current bean.
        for(GameResourceJSBBean.GameResource resource : gameResourceJSBBean.getData()){
            if(resource.getWords()!=null){
                for(GameResourceJSBBean.GameResource.JSBWord word : resource.getWords()){
                    String id = word.getImg();
                    if(downloadGameResources.containsKey(id)){
                        GameLocalResourceBean gameLocalResourceBean = downloadGameResources.get(id);
                        // The null check covers a key mapped to null, which containsKey alone
                        // would let through.
                        if(gameLocalResourceBean != null){
                            word.setImg(gameLocalResourceBean.getFullPath());
                        }
                    }
                    String audio = word.getAudio();
                    if(downloadGameResources.containsKey(audio)){
                        GameLocalResourceBean gameLocalResourceBean = downloadGameResources.get(audio);
                        if(gameLocalResourceBean != null){
                            word.setAudio(gameLocalResourceBean.getFullPath());
                        }
                    }
                }
            }
            if (resource.getClasses()!=null){
                for(GameResourceJSBBean.GameResource.JSBWord word : resource.getClasses()){

                    String id = word.getImg();
                    if(downloadGameResources.containsKey(id)){
                        GameLocalResourceBean gameLocalResourceBean = downloadGameResources.get(id);
                        if(gameLocalResourceBean != null){
                            word.setImg(gameLocalResourceBean.getFullPath());
                        }
                    }
                    String audio = word.getAudio();
                    if(downloadGameResources.containsKey(audio)){
                        GameLocalResourceBean gameLocalResourceBean = downloadGameResources.get(audio);
                        if(gameLocalResourceBean != null){
                            word.setAudio(gameLocalResourceBean.getFullPath());
                        }
                    }

                }
            }
            if(resource.getQuestion() != null){
                GameResourceJSBBean.GameResource.JSBWord word = resource.getQuestion();
                String id = word.getImg();
                if(downloadGameResources.containsKey(id)){
                    GameLocalResourceBean gameLocalResourceBean = downloadGameResources.get(id);
                    if(gameLocalResourceBean != null){
                        word.setImg(gameLocalResourceBean.getFullPath());
                    }
                }
                String audio = word.getAudio();
                if(downloadGameResources.containsKey(audio)){
                    GameLocalResourceBean gameLocalResourceBean = downloadGameResources.get(audio);
                    if(gameLocalResourceBean != null){
                        word.setAudio(gameLocalResourceBean.getFullPath());
                    }
                }
            }
        }
    }

    /**
     * Builds the bean from a non-empty exam list: get(0) needs at least one exam, and only the
     * first exam's template decides the game path. Offline, the template id as a string is looked
     * up first. Otherwise the template archive is queued and its unzip folder is used. Each exam
     * then yields one GameResource in input order; unknown question types leave empty words and
     * classes.
     */
    public void parse(List<QuestionGameComponent.GameQuestionExam> gameQuestionExams) {
        QuestionGameComponent.GameQuestionExam firstGame = gameQuestionExams.get(0);
        String gameUrl = null;
        if(config.offline){
            String id = firstGame.getGameTemplate().getId() + "";
            gameUrl = offlineMapping.get(id);
        }
        if(gameUrl == null){
            GameLocalResourceBean gameLocalResourceBean = buildGameLocalResourceBeanByTemplate(firstGame);
            downloadGameResources.put(gameLocalResourceBean.getId(), gameLocalResourceBean);
            gameUrl = gameLocalResourceBean.getCompressedPath();
        }
        // Ensures a trailing slash, so an offline value 'games/abc' becomes 'games/abc/'.
        if (!gameUrl.endsWith("/")) {
            gameUrl += "/";
        }
        gameResourceJSBBean.setGamePath(gameUrl);
        List<GameResourceJSBBean.GameResource> gameResources = new ArrayList<>();
        for (QuestionGameComponent.GameQuestionExam gameQuestionExam : gameQuestionExams) {
            GameResourceJSBBean.GameResource gameResource = new GameResourceJSBBean.GameResource();
            List<GameResourceJSBBean.GameResource.JSBWord> words = new ArrayList<>();
            List<GameResourceJSBBean.GameResource.JSBWord> classify = new ArrayList<>();
            QuestionGameComponent.GameQuestionExam.QuestionBean question = gameQuestionExam.getQuestion();
            // question types: 1 choose, 2 ear, 3 write, 4 spoken, 5 classify, 6 phonics
            switch (question.getQuestionType()) {
                case 1:
                    parseTypeChoose(gameResource, words, question);
                    break;
                case 6:
                    parseTypePhonics(gameResource, words, classify, question);
                    break;
                case 5:
                    parseTypeClassify(words, classify, question);
                    break;
                case 2:
                    parseTypeEar(words, question);
                    break;
                case 3:
                    parseTypeWrite(gameResource, words, question);
                    break;
                case 4:
                    parseTypeSpoken(words, question);
                    break;
                default:
                    break;
            }
            // Only words are shuffled; classes keep pack or cull order. For phonics, the mix
            // options are shuffled and the cull options are not.
            Collections.shuffle(words);
            gameResource.setWords(words);
            gameResource.setClasses(classify);
            gameResources.add(gameResource);
        }
        // Replaces the data list, while downloadGameResources keeps entries from earlier parse
        // calls until clear.
        gameResourceJSBBean.setData(gameResources);
        Logger.info(TAG, "[updateResources]-->资源总数:" + downloadGameResources.size());
    }

    /**
     * Replaces the whole Config, including its gif value. When the parser was not built with
     * ConfigBuilder, this must happen before parse.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * A null argument is ignored and the previous mapping stays. Otherwise the given map itself is
     * stored, so later lookups read whatever it holds.
     */
    public void setOfflineMapping(Map<String, String> offlineMappingNew){
        if(offlineMappingNew != null){
            this.offlineMapping  = offlineMappingNew;
        }
    }
}
