/*
 * Room entity for table GAME_RESOURCE_BEAN that describes one downloadable game resource: its id,
 * URL, save path, hash strings, lengths, state, file extension and resource type. State, extension
 * and resource type are stored as ints and mapped to and from the UpdateState, FileType and
 * GameResourceType enums by switch-based getters and enum-taking setters. Fields marked @Ignore
 * exist only at runtime, so listeners, the download service and compressed-file progress return to
 * their defaults whenever a row is loaded. Most String getters turn null or empty into "", so
 * callers can concatenate or compare them without null checks.
 */
package cn.gallelia.android.course3.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.gallelia.android.course3.utils.resoursemanager.FileType;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceOnNextListener;
import cn.gallelia.android.course3.utils.resoursemanager.GameResourceType;
import cn.gallelia.android.course3.utils.resoursemanager.UpdateState;
import cn.gallelia.http.download.HttpDownService;
import cn.gallelia.http.listener.download.DownloadProgressListener;

import java.io.Serializable;

/**
 * description：游戏下载中心实体类
 */
@Entity(tableName = "GAME_RESOURCE_BEAN")
public class GameLocalResourceBean implements Serializable {

    /**
     * Takes only the state, file extension and total length from resource, which must be non-null.
     * The id, URL, read length, paths, hash strings and runtime fields all keep this object's own
     * values.
     */
    public void copy(GameLocalResourceBean resource) {
        setState(resource.getState());
        setFileExt(resource.getFileExt());
        setCountLength(resource.getCountLength());
    }

    /**
     * 下载id
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    @NonNull
    private String id;

    @Ignore
    private long downSize;//控制率,用来做两次读写长度是否发送变化的校验

    @Ignore
    private long compressReadLength;//当前压缩文件的长度

    @Ignore
    private long compressCountLength;//压缩文件总长度

    /**
     * 文件总长度
     */
    @ColumnInfo(name = "COUNT_LENGTH")
    private long countLength;

    /**
     * 文件读取长度
     */
    @ColumnInfo(name = "READ_LENGTH")
    private long readLength;

    /**
     * 资源标识符
     */
    @ColumnInfo(name = "MD5")
    private String md5;

    /**
     * 本地文件md5
     */
    @ColumnInfo(name = "LOCAL_FILE_MD5")
    private String localFileMD5;

    @ColumnInfo(name = "RESOURCE_ID")
    private long resourceId;

    /**
     * 文件名称
     */
    @ColumnInfo(name = "NAME")
    private String name;

    /**
     * 文件扩展名
     */
    @ColumnInfo(name = "EXT_NAME_INT")
    private int fileExtInt;

    /**
     * 状态
     */
    @ColumnInfo(name = "STATE_INT")
    private int stateInt;

    /**
     * 下载地址
     */
    @ColumnInfo(name = "URL")
    private String url;

    /**
     * 本地文件路径
     */
    @ColumnInfo(name = "SAVE_PATH")
    private String savePath;

    /**
     * 游戏版本
     */
    @ColumnInfo(name = "VERSION")
    private String version;

    @ColumnInfo(name = "TYPE_INT")
    private int typeInt;//资源类型

    @ColumnInfo(name = "COMPRESSED")
    private boolean compressed;//是否压缩

    @ColumnInfo(name = "COMPRESSED_PATH")
    private String compressedPath;//已经解压的存放地址

    /*----------------------------------------以下参数不存数据库,启动时初始化为默认值------------------------------------------*/

    @Ignore
    private String checkCode;//校验码,当整个数据激活为队列时，作为重新检查服务器的依据

    @Ignore
    private int connectionTime = 6;//连接保持时间（秒）

    @Ignore
    private GameResourceOnNextListener listener;//监听

    @Ignore
    private HttpDownService service;//下载服务

    @Ignore
    private DownloadProgressListener progressListener;//当前下载的进度监听

    /**
     * Codes 1 to 10 map to known types. Any other code, including the 0 of a new bean, gives
     * UNKNOWN. A round trip through setFileExt works only while each FileType.getType() value
     * matches its case here; for example, ZIP must report 5.
     */
    public FileType getFileExt() {
        switch (getFileExtInt()) {
            case 1:
                return FileType.PNG;
            case 2:
                return FileType.JPG;
            case 3:
                return FileType.GIF;
            case 4:
                return FileType.WEBP;
            case 5:
                return FileType.ZIP;
            case 6:
                return FileType.RAR;
            case 7:
                return FileType.MP3;
            case 8:
                return FileType.WAV;
            case 9:
                return FileType.OGG;
            case 10:
                return FileType.HTML;
            default:
                return FileType.UNKNOWN;
        }
    }

    public String getFullPath() {
        // Joins the save path, "/", the id and the extension name, with nothing inserted between
        // the id and the extension. An empty save path makes the result start with "/".
        return getSavePath() + "/" + getId() + getFileExt().getName();
    }//判断是否需要添加后缀

    /**
     * Callers get one of two kinds of value: a full path when the extension is known, or the bare
     * id when it is UNKNOWN.
     */
    public String getIdOrFullPath() {
        if (getFileExt() != FileType.UNKNOWN)
            return getFullPath();
        else
            return getId();
    }

    public void setFileExt(FileType fileExt) {
        setFileExtInt(fileExt.getType());
    }

    @NonNull
    public UpdateState getState() {
        // Code 0, which every new bean holds, and any code outside 1 to 6 read as NONE. setState
        // stores UpdateState.getState(), so those values must match the cases here.
        switch (getStateInt()) {
            case 1:
                return UpdateState.START;
            case 2:
                return UpdateState.DOWNING;
            case 3:
                return UpdateState.DOWNED;
            case 4:
                return UpdateState.ERROR;
            case 5:
                return UpdateState.UNZIP;
            case 6:
                return UpdateState.FINISH;
            default:
                return UpdateState.NONE;
        }
    }

    public void setState(UpdateState state) {
        setStateInt(state.getState());
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears only the state and the total length. readLength, the paths and the hash strings
        // keep their values.
        setState(UpdateState.NONE);
        setCountLength(0);
    }

    public GameResourceType getType() {
        // Only code 1 means ZIP. Every other code, including 2 and the default 0, reads as FILE.
        switch (getTypeInt()) {
            case 1:
                return GameResourceType.ZIP;
            case 2:
                return GameResourceType.FILE;
            default:
                return GameResourceType.FILE;
        }
    }

    public void setType(GameResourceType type) {
        setTypeInt(type.getType());
    }

    @NonNull
    public String getId() {
        // A null or empty id reads as "", so the @NonNull primary key always yields a string.
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id;
    }

    @NonNull
    public void setId(String id) {
        // A null argument is stored as "", which keeps the Room primary key non-null.
        if (id == null) {
            this.id = "";
        } else {
            this.id = id;
        }
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public long getCompressReadLength() {
        return compressReadLength;
    }

    public void setCompressReadLength(long compressReadLength) {
        this.compressReadLength = compressReadLength;
    }

    public long getCompressCountLength() {
        return compressCountLength;
    }

    public void setCompressCountLength(long compressCountLength) {
        this.compressCountLength = compressCountLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    @NonNull
    public String getMd5() {
        // Because a missing hash reads as "", comparing getMd5() with getLocalFileMD5() treats two
        // missing hashes as equal.
        if (TextUtils.isEmpty(md5)) return "";
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @NonNull
    public String getLocalFileMD5() {
        if (TextUtils.isEmpty(localFileMD5)) return "";
        return localFileMD5;
    }

    public void setLocalFileMD5(String localFileMD5) {
        this.localFileMD5 = localFileMD5;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    @NonNull
    public String getName() {
        if (TextUtils.isEmpty(name)) return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileExtInt() {
        return fileExtInt;
    }

    public void setFileExtInt(int fileExtInt) {
        this.fileExtInt = fileExtInt;
    }

    public int getStateInt() {
        return stateInt;
    }

    public void setStateInt(int stateInt) {
        this.stateInt = stateInt;
    }

    @NonNull
    public String getUrl() {
        if (TextUtils.isEmpty(url)) return "";
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @NonNull
    public String getSavePath() {
        if (TextUtils.isEmpty(savePath)) return "";
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @NonNull
    public String getVersion() {
        if (TextUtils.isEmpty(version)) return "";
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public boolean getCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @NonNull
    public String getCompressedPath() {
        if (TextUtils.isEmpty(compressedPath)) return "";
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    /**
     * checkCode is not persisted, so it is null after loading until it is set again.
     */
    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Not stored, so every new or loaded instance starts at the field default of 6.
     */
    public int getConnectionTime() {
        return connectionTime;
    }

    public void setConnectionTime(int connectionTime) {
        this.connectionTime = connectionTime;
    }

    @NonNull
    public GameResourceOnNextListener getListener() {
        // Returns the field as set, which is null until setListener is called.
        return listener;
    }

    public void setListener(GameResourceOnNextListener listener) {
        this.listener = listener;
    }

    public HttpDownService getService() {
        return service;
    }

    public void setService(HttpDownService service) {
        this.service = service;
    }

    public DownloadProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

}
