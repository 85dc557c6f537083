/*
 * Holds the state the app hands to an H5 game page and turns it, through Gson, into a string that
 * can sit inside a double-quoted JavaScript literal. Callers fill in status, message, progress,
 * the game path, the last-level flag, a free-form extendInfo map, the level list and an optional
 * exam summary, then call beanToJSONString. The nested types follow the JSON shape. ExamInfo
 * carries level counts, and each GameResource groups a question, an answer, candidate words and
 * classes, all built from JSBWord entries.
 */
package cn.gallelia.android.course3.model.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用与H5交互的Bean
 */
public class GameResourceJSBBean implements Serializable {
    private String message;
    private int status;
    private float progress;
    private String gamePath; // 游戏路径
    private boolean isLast;  // 是否是最后一关
    /**
     * Static, so Gson leaves it out of the JSON even though it sits among the instance fields.
     */
    public static final String EXTEND_SHOW_CHINESE = "isDisplayChinese";
    // JS 需要传递到H5的数据
    private Map<String, Object> extendInfo = new HashMap<>();
    // 关卡配置数据
    private List<GameResource> data;

    private ExamInfo examInfo;

    /**
     * Package-private, yet Gson still writes it to the JSON like the private fields.
     */
    int theme;

    /**
     * Gson reads fields, not getters, so the keys are the field names (isLast stays isLast). Null
     * objects such as an unset data or examInfo are dropped, while primitives always appear with
     * their current or default values.
     */
    public String beanToJSONString() {
        Gson gson = new Gson();
        String aJSONString = gson.toJson(this);
        // Backslashes are doubled before quotes are escaped, so the result can sit inside a
        // double-quoted JavaScript string; in the other order, the backslash added before each
        // quote would be doubled again. Example: {"message":"a\"b"} becomes {"message":"a\\"b"},
        // then {\"message\":\"a\\\"b\"}.
        return aJSONString.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public List<GameResource> getData() {
        return data;
    }

    public ExamInfo getExamInfo() {
        return examInfo;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public String getGamePath() {
        return gamePath;
    }

    public boolean getLast() {
        return isLast;
    }

    public String getMessage() {
        return message;
    }

    public float getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public int getTheme() {
        return theme;
    }

    public void setData(List<GameResource> data) {
        this.data = data;
    }

    /**
     * Returns this so the exam summary can be set inside a chain, unlike the void setters around
     * it.
     */
    public GameResourceJSBBean setExamInfo(ExamInfo examInfo) {
        this.examInfo = examInfo;
        return this;
    }

    /**
     * A repeated key overwrites the earlier value in the current map.
     */
    public void setExtend(String type, Object extend) {
        extendInfo.put(type, extend);
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }


    /**
     * Both setters return this, so an ExamInfo can be built in one chained expression.
     */
    public static class ExamInfo implements Serializable {
        private int finishedLevels;
        private int totalLevels;

        public int getFinishedLevels() {
            return finishedLevels;
        }

        public int getTotalLevels() {
            return totalLevels;
        }

        public ExamInfo setFinishedLevels(int finishedLevels) {
            this.finishedLevels = finishedLevels;
            return this;
        }

        public ExamInfo setTotalLevels(int totalLevels) {
            this.totalLevels = totalLevels;
            return this;
        }
    }

    public static class GameResource implements Serializable {
        List<JSBWord> classes;
        JSBWord question;
        List<JSBWord> words;
        long answer;

        public long getAnswer() {
            return answer;
        }

        public List<JSBWord> getClasses() {
            return classes;
        }

        public JSBWord getQuestion() {
            return question;
        }

        public List<JSBWord> getWords() {
            return words;
        }

        public void setAnswer(long answer) {
            this.answer = answer;
        }

        public void setClasses(List<JSBWord> classes) {
            this.classes = classes;
        }

        public void setQuestion(JSBWord question) {
            this.question = question;
        }

        public void setWords(List<JSBWord> words) {
            this.words = words;
        }

        public static class JSBWord implements Serializable {
            String audio;
            float audioDuration;
            long id;
            String img;
            long type;
            String word;
            String wordZh;

            public String getAudio() {
                return audio;
            }

            public float getAudioDuration() {
                return audioDuration;
            }

            public long getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public long getType() {
                return type;
            }

            public String getWord() {
                return word;
            }

            public String getWordZh() {
                return wordZh;
            }

            public void setAudio(String audio) {
                this.audio = audio;
            }

            public void setAudioDuration(float audioDuration) {
                this.audioDuration = audioDuration;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setType(long type) {
                this.type = type;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public void setWordZh(String wordZh) {
                this.wordZh = wordZh;
            }
        }
    }
}
