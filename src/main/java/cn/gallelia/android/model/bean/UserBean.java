/*
 * Maps the logged-in account both to JSON and to a Room table, one column per field, and also
 * keeps its id in shared preferences. saveSelf writes both stores: the id string first, then the
 * table, which it empties before inserting this object. getUserID reads the id back from
 * preferences alone, without touching the table. Because the id field is an Integer it may be
 * null, and both methods handle that through the empty string.
 */
package cn.gallelia.android.model.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.gallelia.android.db.DatabaseManager;
import cn.gallelia.android.db.UserBeanDao;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The logged-in account, one row of USER_BEAN (UserDaoImpl binds its columns in this order). The
 * server sends the name as user_name and the photo as header_image.
 */
@Entity(tableName = "USER_BEAN")
public class UserBean implements Serializable {
    /**
     * The id of the saved user is mirrored here, the key UserProfile.clearUserProfile blanks.
     */
    @Ignore
    private static final String SP_USERID = "userId";

    /**
     * Integer rather than int, so an account without an id can exist; saveSelf stores such an id
     * as an empty string.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private Integer id;

    @ColumnInfo(name = "NAME")
    @JSONField(name = "user_name")
    private String name;

    /**
     * Kept as the raw int; nothing here names its values.
     */
    @ColumnInfo(name = "GENDER")
    private int gender;

    @ColumnInfo(name = "MOBILE")
    private String mobile;

    @ColumnInfo(name = "PHOTO")
    @JSONField(name = "header_image")
    private String photo;

    @ColumnInfo(name = "BIRTHDAY")
    private String birthday;

    @ColumnInfo(name = "AREA")
    private String area;

    @ColumnInfo(name = "SIGNATURE")
    private String signature;

    @ColumnInfo(name = "TOKEN")
    private String token;

    @ColumnInfo(name = "BINDER_WE_CHAT")
    private boolean binderWeChat;

    @ColumnInfo(name = "WE_CHAT_NAME")
    private String weChatName;

    /**
     * Has no JSON name override, so it maps by the property name account_type, as its getter and
     * setter spell it.
     */
    @ColumnInfo(name = "ACCOUNT_TYPE")
    private int account_type;

    /**
     * The id of the last saved user, 0 when none is saved or after logout.
     */
    public static int getUserID() {
        // Example: after saving id 42 the stored text is "42" and this returns 42; after saving a
        // null id the text is "", parseInt throws, and the catch turns that into 0.
        String id = SPUtils.getString(FrameworkApplication.Companion.getAppContext(), SP_USERID, "");
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Replaces the stored user with this one and records its id.
     */
    public void saveSelf() {
        // The preference is written before the table, with the id as text; a null id becomes an
        // empty string, which getUserID reads back as 0.
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), SP_USERID, id == null ? "" : String.valueOf(id), false);
        // The UserBeanDao comes from getMusicRecordDao, as the declared type of the variable
        // shows.
        UserBeanDao userBeanDao = DatabaseManager.getInstance().getMusicRecordDao();
        userBeanDao.delete();
        userBeanDao.insert(this);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBinderWeChat() {
        return binderWeChat;
    }

    public void setBinderWeChat(boolean binderWeChat) {
        this.binderWeChat = binderWeChat;
    }

    public String getWeChatName() {
        return weChatName;
    }

    public void setWeChatName(String weChatName) {
        this.weChatName = weChatName;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }
}
