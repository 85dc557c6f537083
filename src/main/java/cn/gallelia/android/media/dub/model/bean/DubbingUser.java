/*
 * Holds a user's name and photo string; both getters turn a null or empty field into "", so
 * callers get a non-null value even if a setter was never called or was given null.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class DubbingUser {
    /**
     * 用户名字
     */
    private String name;
    /**
     * 用户照片
     */
    private String userPhoto;

    @NonNull
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    @NonNull
    public String getUserPhoto() {
        if (TextUtils.isEmpty(userPhoto)) {
            return "";
        }
        return userPhoto;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
