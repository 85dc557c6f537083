/*
 * Decides whether adding a baby is still due. A boolean stored through SPUtils marks the step as
 * pending. While it is pending, the step is due if the last stored baby record is missing or lacks
 * a name or birthday. Callers set the flag, then query shouldShowAddBaby.
 */
package cn.gallelia.android.user;

import android.text.TextUtils;

import cn.gallelia.android.db.DatabaseManager;
import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.SPUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class TrainCampRegister {
    private static final String key_pending = "train_camp_register_addbaby";

    static boolean isAddBabyPending() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), key_pending, false);
    }

    static void setAddBabyPending(boolean addBabyPending) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), key_pending, addBabyPending);
    }

    static BabyBean getLastBaby() {
        List<BabyBean> babyBeans = DatabaseManager.getInstance().getBabyDao().getAll();
        if (!CollectionUtil.collectionIsEmpty(babyBeans)) {
            // The last element returned by getAll is treated as the latest baby. An empty or
            // missing list gives null.
            return babyBeans.get(babyBeans.size() - 1);
        } else {
            return null;
        }
    }

    static boolean shouldShowAddBaby() {
        // The database read happens before the flag check, even when the flag turns out to be off.
        BabyBean lastBaby = getLastBaby();
        // With the flag off, the result is false even if no baby exists at all.
        if (!isAddBabyPending()) {
            return false;
        }
        if (lastBaby == null) {
            return true;
        }
        if (isBabyInfoIncomplete(lastBaby)) {
            return true;
        }
        return false;
    }

    private static boolean isBabyInfoIncomplete(@NotNull BabyBean babyBean) {
        return TextUtils.isEmpty(babyBean.getBirthday()) || TextUtils.isEmpty(babyBean.getName());
    }
}
