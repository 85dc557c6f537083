/*
 * Room entity for rows of the MUSIC_RECORD table, usually built from a playback source by
 * newMusicRecord. The factory stamps the current time, copies the course and lesson ids, picks the
 * cv category and target id from the encryption version and those ids, and maps the source type to
 * the record type. Getters of the nullable columns turn null into zero, so readers get 0 instead
 * of null for every field except target_id and uuid.
 */
package cn.gallelia.android.model.bean;

import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cn.gallelia.framework.model.BwSourceModel;

@Entity(tableName = "MUSIC_RECORD")
public class MusicRecord {

    /**
     * Room assigns this on insert because autoGenerate is set. A record built in code holds 0
     * until then.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = BaseColumns._ID)
    private int id;//自增Id
    @ColumnInfo(name = "ALBUMID")
    private Long album_id;//分类 如果是歌单、乐阶、课程赋值相应的ID,其他则给"0"
    @ColumnInfo(name = "CV")
    private Integer cv;//分类 默认值 0,无分类   1,乐阶   2,v3乐阶
    @ColumnInfo(name = "COURSEID")
    private Long courseId;//课程ID 默认为“0”
    @ColumnInfo(name = "LESSONCOMPONENTID")
    private Long lessonComponentId;//课组件Id 默认为“0”
    @ColumnInfo(name = "LESSONID")
    private Long lessonId;//课程rank（第几课）默认为“0”
    @ColumnInfo(name = "TARGETID")
    private String target_id;//歌曲ID 默认为“0
    @ColumnInfo(name = "TIME")
    private Integer time;//消耗的时间差 单位是分钟  默认值为“0”
    @ColumnInfo(name = "TIMESTAMP")
    private Long timestamp;// 时间搓默认值“0”
    @ColumnInfo(name = "TYPE")
    private Integer type;//类型  1 音频 2 视频 5搜索
    @ColumnInfo(name = "UUID")
    private String uuid;//时间戳字符串    不能为空

    /**
     * The clock is read twice, so uuid and timestamp may differ slightly. Course and lesson ids
     * are parsed only when non-empty, and a non-numeric string makes Long.parseLong throw
     * NumberFormatException. newTime is stored as given, with no range check.
     */
    public static MusicRecord newMusicRecord(BwSourceModel data, int newTime) {
        MusicRecord musicRecord = new MusicRecord();
        musicRecord.setUuid(String.valueOf(System.currentTimeMillis()));
        musicRecord.setTimestamp(System.currentTimeMillis());
        if (!TextUtils.isEmpty(data.getCourseId())) {
            musicRecord.setCourseId(Long.parseLong(data.getCourseId()));
        }
        if (!TextUtils.isEmpty(data.getLessonId())) {
            musicRecord.setLessonId(Long.parseLong(data.getLessonId()));
        }
        musicRecord.setTime(newTime);
        // A source whose encryptVersion is "v3" gets cv 2 and is keyed by its audio id. Otherwise,
        // a null course or lesson id gives cv 0 keyed by the source id. When both ids are present
        // the record gets cv 1, keyed by the short id, or by the source id if the short id is
        // empty. An empty but non-null course id skips parsing above yet still reaches the cv 1
        // branch.
        if ("v3".equals(data.getEncryptVersion())) {
            musicRecord.setLessonComponentId(data.getComponentId());
            musicRecord.setTarget_id(String.valueOf(data.getAudioId()));
            musicRecord.setCv(2);
        } else if (data.getCourseId() == null || data.getLessonId() == null) {
            musicRecord.setCv(0);
            musicRecord.setTarget_id(String.valueOf(data.getSourceId()));
        } else {
            musicRecord.setCv(1);
            if (TextUtils.isEmpty(data.getShortId())) {
                musicRecord.setTarget_id(String.valueOf(data.getSourceId()));
            }else {
                musicRecord.setTarget_id(data.getShortId());
            }
        }
        // Source type 6 becomes record type 5, -1 becomes 2, and every other value becomes 1.
        switch (data.getSourceType()) {
            case 6:
                musicRecord.setType(5);
                break;
            case -1:
                musicRecord.setType(2);
                break;
            default:
                musicRecord.setType(1);
                break;
        }
        return musicRecord;
    }

    public Long getAlbum_id() {
        return album_id == null ? 0L : album_id;
    }

    public Long getCourseId() {
        return courseId == null ? 0L : courseId;
    }

    public Integer getCv() {
        return cv == null ? 0 : cv;
    }

    public int getId() {
        return id;
    }

    public Long getLessonComponentId() {
        return lessonComponentId == null ? 0L : lessonComponentId;
    }

    public Long getLessonId() {
        return lessonId == null ? 0L : lessonId;
    }

    public String getTarget_id() {
        return target_id;
    }

    public Integer getTime() {
        return time == null ? 0 : time;
    }

    /**
     * The int 0 and the Long unbox to long, so a null timestamp comes back as 0L.
     */
    public Long getTimestamp() {
        return timestamp == null ? 0 : timestamp;
    }

    public Integer getType() {
        return type == null ? 0 : type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAlbum_id(Long album_id) {
        this.album_id = album_id;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setCv(Integer cv) {
        this.cv = cv;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLessonComponentId(Long lessonComponentId) {
        this.lessonComponentId = lessonComponentId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
