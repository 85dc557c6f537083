/*
 * Static helpers for the dubbing feature: progress and scoring figures derived from recorded
 * sentences, display formatting of counts, a comparison of video addresses, and a one-time guide
 * flag kept in preferences. saveLocalDubbing copies a server DubbingDetail into a local Dubbing
 * row and its sentence rows through DubbingRepository. getEvaluate builds on convertScore, so both
 * share the same score bands.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.preference.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 配音通用代码块
 */
public final class DubbingCommon {

    private static final String KEY_DUBBING_GUIDE = "key_dubbing_guide";

    private DubbingCommon() {
        //no instance
    }

    /**
     * 计算配音进度，配音已完成的句子数/总的句子数
     */
    public static String calculateProgress(@NonNull List<Sentence> sentences) {
        // An empty list gives "0" and a fully recorded list gives "1"; anything between is a
        // two-decimal ratio of sentences with a non-empty record URL, formatted in the default
        // locale, so 1 of 3 gives "0.33".
        if (sentences.isEmpty()) {
            return "0";
        }

        int sentenceCount = sentences.size();
        int count = 0;
        for (Sentence sentence : sentences) {
            if (!TextUtils.isEmpty(sentence.getRecordUrl())) {
                count++;
            }
        }

        if (count == sentenceCount) {
            return "1";
        }

        return String.format(Locale.getDefault(), "%.2f", count * 1.0f / sentenceCount);
    }

    /*
       option : 判断原视频是否为已更新视频
     */
    public static boolean checkDiffResUrl(@NonNull String httpUrl, @NonNull String newHttpUrl) {
        String oldPath = httpUrl;
        String newPath = newHttpUrl;
        try {
            // Only the path parts are compared, so two addresses that differ just in host or query
            // count as the same video; if parsing throws, the full strings are compared instead.
            String path = Uri.parse(oldPath).getPath();
            newPath = Uri.parse(newPath).getPath();
            oldPath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !oldPath.equals(newPath);
    }

    /**
     * 转化播放量，带单位万
     */
    public static String convertDisplayCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }

        // Counts of 10000 and up are shown in units of 万 with one decimal: 12345 gives "1.2万", and
        // 20000 formats as "2.0", whose trailing ".0" is removed to give "2万".
        String shortCount = String.format(Locale.getDefault(), "%.1f", count * 1.0f / 10000);
        if (shortCount.endsWith(".0")) {
            shortCount = shortCount.replace(".0", "");
        }
        return shortCount + "万";
    }

    /**
     * 组件配音总得分，总的句子得分/句子数
     */
    public static int getAverage(List<Sentence> sentences) {
        if (!CollectionUtil.collectionIsEmpty(sentences)) {
            int sentenceCount = sentences.size();
            int totalScore = 0;
            for (Sentence sentence : sentences) {
                // Negative scores count as 0 and the division truncates, so scores 80, 85 and -1
                // give 165 / 3 = 55.
                totalScore += Math.max(sentence.getScore(), 0);
            }
            return (int) (totalScore * 1.0f / sentenceCount);
        }
        return 0;
    }

    /**
     * 根据得分估算评价
     */
    public static String getEvaluate(int score) {
        float star = convertScore(score);
        // Scores up to 35 map to at most 1 star and give Good, as do negative scores, which
        // convertScore maps to 0; 36 to 65 give Great; 66 and up give Perfect.
        if (star >= 0f && star <= 1f) {
            return "Good";
        } else if (star >= 1.5f && star <= 2f) {
            return "Great";
        } else {
            return "Perfect";
        }
    }

    /**
     * 根据接口数据保存本地数据
     */
    @WorkerThread
    public static void saveLocalDubbing(@NonNull DubbingRepository repository, @NonNull DubbingDetail detail) {
        long dubbingId = detail.getId();

        // Fields not set below, such as status and completeId, keep their zero defaults on the new
        // row.
        Dubbing dubbing = new Dubbing();
        dubbing.setId(dubbingId);
        dubbing.setName(detail.getTitle());
        dubbing.setCover(detail.getPosterImgUrl());
        dubbing.setDesc(detail.getSummary());
        dubbing.setDegree(detail.getHardLevel());
        dubbing.setRawUrl(detail.getVideoInfo().getUrl());
        dubbing.setBgUrl(detail.getAudioUrl());
        dubbing.setDuration(detail.getDuration() * 1000);

        List<DubbingDetail.Sentence> sentences = detail.getDubSliceList();
        int wordCount = 0;
        int sentenceCount = 0;
        if (!sentences.isEmpty()) {
            List<Sentence> sentenceList = new ArrayList<>();
            int count = sentences.size();
            for (int i = 0; i < count; i++) {
                DubbingDetail.Sentence sentence = sentences.get(i);
                Sentence localSentence = new Sentence();
                localSentence.setParentId(dubbingId);
                // num is the 1-based position in the list, so the first slice gets 1.
                localSentence.setNum(i + 1);
                localSentence.setEnglish(sentence.getDubText());
                localSentence.setChinese(sentence.getChineseText());
                localSentence.setStartPosition(sentence.getStart());
                localSentence.setEndPosition(sentence.getEnd());
                localSentence.setLowScore(sentence.getLowScore());
                wordCount += sentence.getWordCount();
                sentenceCount += sentence.getSentenceCount();

                sentenceList.add(localSentence);
            }

            // When stored sentences exist for this id and their count differs from the new list,
            // they are deleted before saving. An empty slice list skips this whole block and
            // leaves stored sentences as they are.
            int localCount = repository.getSentenceCount(dubbingId);
            if (localCount > 0 && localCount != sentenceList.size()) {
                repository.deleteLocalSentences(dubbingId);
            }
            repository.saveLocalSentences(sentenceList);
        }

        dubbing.setWordCount(wordCount);
        dubbing.setSentenceCount(sentenceCount);

        DubbingResManager dubbingResManager = DubbingResManager.get();
        dubbing.setAmount(String.valueOf(detail.getDubUserCounter()));
        // getResDirById also creates the per-dubbing folder if it does not exist yet.
        dubbing.setResDir(dubbingResManager.getResDirById(dubbingId).getAbsolutePath());

        repository.saveLocalDubbing(dubbing);
    }

    /**
     * preference中存储是否显示了使用指引，只显示一次
     */
    public static boolean showDubbingGuide(Context context) {
        PreferenceUtils optionUtils = PreferenceUtils.getInstance(context);
        // The flag defaults to true, so the first call returns true and stores false, and every
        // later call returns false.
        boolean guide = optionUtils.getBoolean(KEY_DUBBING_GUIDE, true);

        if (guide) {
            optionUtils.putBoolean(KEY_DUBBING_GUIDE, false);
        }

        return guide;
    }

    /**
     * 转化句子得分为星星
     *
     * @param score 得分
     * @return 星星数量
     */
    public static float convertScore(int score) {
        // Bands are inclusive, so 50 gives 1.5 and 51 gives 2; any score of 81 or more gives 3,
        // and negative scores fall through to 0.
        if (score >= 0 && score <= 20) {
            return 0.5f;
        } else if (score >= 21 && score <= 35) {
            return 1f;
        } else if (score >= 36 && score <= 50) {
            return 1.5f;
        } else if (score >= 51 && score <= 65) {
            return 2f;
        } else if (score >= 66 && score <= 80) {
            return 2.5f;
        } else if (score >= 81) {
            return 3f;
        }
        return 0f;
    }

    public static final String TAG = "[Dub]";
}
