/*
 * Stores the most recent login type as an int through SPUtils under one key. A stored 0, which is
 * also the default when nothing is saved, counts as no type recorded.
 */
package cn.gallelia.android.user;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;

public class LastLoginStore {
    static int getLastLoginType() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), "gallelia_last_login_type", 0);
    }

    static boolean hasLastLoginType() {
        return 0 != getLastLoginType();
    }

    static void setLastLoginType(int type) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), "gallelia_last_login_type", type);
    }
}
